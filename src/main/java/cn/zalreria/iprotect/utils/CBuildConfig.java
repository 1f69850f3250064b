/*
 * Holds the native library name that AlgUtils and CertUtils load statically.
 */
package cn.zalreria.iprotect.utils;

public class CBuildConfig {

	public static String loadLibraryName = "iProtectFENVETIX";
}
