/*
 * Creates package checkers; each call returns a new PackageCheckerImp behind the IPackageChecker
 * interface.
 */
package com.fenvetix.shanghutong.packchecklib;

import com.fenvetix.shanghutong.packchecklib.Implement.PackageCheckerImp;
import com.fenvetix.shanghutong.packchecklib.Interface.IPackageChecker;

public class PackageCheckerFactory {
    public static IPackageChecker createPackageChecker() {
        return new PackageCheckerImp();
    }
}
