/*
 * Declares computing and verifying a check value for a source string with a key, with each outcome
 * delivered to a listener.
 */
package com.fenvetix.shanghutong.packchecklib.Interface;

/**
 * 报文校验接口类
 * <p/>
 */
@SuppressWarnings("unused")
public interface IPackageChecker {
    public void CalcCheckValue(String source, String deskey, IPackageCheckerListener listener);

    public void VerifyCheckValue(String deskey, String checkvalue, String source, IPackageCheckerListener listener);
}
