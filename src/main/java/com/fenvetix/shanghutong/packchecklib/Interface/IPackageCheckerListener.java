/*
 * Receives a check's outcome: a value on success, or an error code and message on failure.
 */
package com.fenvetix.shanghutong.packchecklib.Interface;

/**
 * 报文校验通知类
 */
@SuppressWarnings("unused")
public interface IPackageCheckerListener {
    public void onSuccess(String value);

    public void onFailure(int code, String errMsg);
}
