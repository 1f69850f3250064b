/*
 * Builds a name-based UUID from seven Build fields, so devices with identical values share the
 * same ID.
 */
package cn.zalreria.iprotect.utils;

import android.os.Build;

import java.util.UUID;

public class CommonUtils {

	/**
	 * 由设备信息生成的伪唯一ID，同一设备上不变，不需要任何权限
	 */
	public static String getUniquePsuedoID() {
		String device = Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE + Build.MANUFACTURER
				+ Build.MODEL + Build.PRODUCT;
		return UUID.nameUUIDFromBytes(device.getBytes()).toString();
	}
}
