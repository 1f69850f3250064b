/*
 * Error codes that PackageCheckerImp passes to onFailure: 1 bad arguments, 2 I/O errors, 3
 * anything else.
 */
package com.fenvetix.shanghutong.packchecklib;

public class Constant {
    /**
     * 参数错误
     */
    public final static int ERR_INVALID_ARGS = 1;
    /**
     * 文件操作错误
     */
    public final static int ERR_IO_EXCEPTION = 2;
    /**
     * 其他错误
     */
    public final static int ERR_OTHER = 3;
}
