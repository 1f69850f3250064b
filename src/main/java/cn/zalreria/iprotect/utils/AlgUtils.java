package cn.zalreria.iprotect.utils;

import android.content.Context;

/**
 * Static wrappers over native routines. The static block loads the library on first use of the
 * class. If it is missing, UnsatisfiedLinkError is thrown and the class stays unusable.
 */
public class AlgUtils {
	public static final String MD5WithRSA = "MD5WithRSA_BC";
	public static final String SHA1WithRSA = "SHA1WithRSA_BC";

	private native static String getNativeHMAC(boolean isTest, String key, String seckey, String timestamp);

	private native static String getNative3DES(boolean isTest, String key);

	private native static String getNativeSign(boolean isTest, String digest, String data);

	private native static int getNativeCipherText(String appPubKey, String svrPubKey, String algCode,
	                                              String timestamp, String attrStr, StringBuffer buf);

	private native static int saveNativeKeyInfo(Context context, String key, String data);

	private native static int readNativeKeyInfo(Context context, String key, StringBuffer buf);

	static {
		System.loadLibrary(CBuildConfig.loadLibraryName);
	}

	/**
	 * Overloads without isTest pass false.
	 */
	public static String getHMAC(String key, String seckey, String timestamp) {
		return getNativeHMAC(false, key, seckey, timestamp);
	}

	public static String getHMAC(boolean isTest, String key, String seckey, String timestamp) {
		return getNativeHMAC(isTest, key, seckey, timestamp);
	}

	public static String get3DES(boolean isTest, String key) {
		return getNative3DES(isTest, key);
	}

	public static String get3DES(String key) {
		return getNative3DES(false, key);
	}

	public static String getSignData(boolean bIsTest, String digest, String data) {
		return getNativeSign(bIsTest, digest, data);
	}

	/**
	 * 生成动态密码的密文
	 * 
	 * @param appPubKey 应用的公钥模
	 * @param timestamp 时间戳
	 * @param attrStr 属性字符串
	 * @param buffer 输出参数，密文输出缓冲区
	 */
	public static int getCipherText(String appPubKey, String timestamp, String attrStr,
			StringBuffer buffer) {
		// The server key and algorithm code reach the native side as null. The int is the native
		// status, and the ciphertext is appended to the buffer.
		return getNativeCipherText(appPubKey, null, null, timestamp, attrStr, buffer);
	}

	/**
	 * 生成动态密码的密文
	 * 
	 * @param appPubKey 应用的公钥模
	 * @param svrPubKey 服务器公钥模
	 * @param timestamp 时间戳
	 * @param attrStr 属性字符串
	 * @param buffer 输出参数，密文输出缓冲区
	 */
	public static int getCipherText(String appPubKey, String svrPubKey, String timestamp,
			String attrStr, StringBuffer buffer) {
		return getNativeCipherText(appPubKey, svrPubKey, null, timestamp, attrStr, buffer);
	}

	/**
	 * 按指定算法生成动态密码的密文
	 * 
	 * @param appPubKey 应用的公钥模
	 * @param svrPubKey 服务器公钥模
	 * @param algCode 算法代码
	 * @param timestamp 时间戳
	 * @param attrStr 属性字符串
	 * @param buffer 输出参数，密文输出缓冲区
	 */
	public static int getCipherText(String appPubKey, String svrPubKey, String algCode,
			String timestamp, String attrStr, StringBuffer buffer) {
		return getNativeCipherText(appPubKey, svrPubKey, algCode, timestamp, attrStr, buffer);
	}

	/**
	 * 保存安全信息
	 * 
	 * @param context 上下文
	 * @param keyInfo 安全信息
	 */
	public static int saveKeyInfo(Context context, String keyInfo) {
		// Stored under the device pseudo ID. readKeyInfo looks it up under the same ID, so both
		// must see an unchanged ID.
		return saveNativeKeyInfo(context, CommonUtils.getUniquePsuedoID(), keyInfo);
	}

	/**
	 * 读取安全信息
	 * 
	 * @param context 上下文
	 * @param keyInfo 输出参数，安全信息
	 */
	public static int readKeyInfo(Context context, StringBuffer keyInfo) {
		return readNativeKeyInfo(context, CommonUtils.getUniquePsuedoID(), keyInfo);
	}
}
