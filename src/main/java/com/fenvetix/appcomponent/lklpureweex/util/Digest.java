/*
 * Gets a file's MD5 by passing its path and "MD5" to NetWorkUtil.getDigest; a null file throws
 * before hashing.
 */
package com.fenvetix.appcomponent.lklpureweex.util;

import com.fenvetix.appcomponent.lakalaweex.util.NetWorkUtil;

import java.io.File;

public class Digest {

    /**
     * @return 文件的MD5(32位小写十六进制), 文件不存在或读取失败时为空串
     */
    public static String md5(File file) {
        return NetWorkUtil.getDigest(file.getPath(), "MD5");
    }
}
