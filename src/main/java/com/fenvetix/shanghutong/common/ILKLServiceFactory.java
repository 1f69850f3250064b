/*
 * Lazily built shared factory: newInstance returns one process-wide instance, and each getter
 * creates its object (an IBindCodeImpl or an ImpOther) on first call and returns that same object
 * on every later call.
 */
package com.fenvetix.shanghutong.common;

import com.fenvetix.shanghutong.model.IBindCode;
import com.fenvetix.shanghutong.model.IBindCodeImpl;
import com.fenvetix.shanghutong.model.IOther;
import com.fenvetix.shanghutong.model.ImpOther;

/**
 * 业务代码的Factory类
 */
public class ILKLServiceFactory {

    /**
     * Private so that instances come only through newInstance.
     */
    private ILKLServiceFactory() {
    }

    private static ILKLServiceFactory iFactory;

    private IBindCode iBindCode;
    private IOther iOther;

    /**
     * 生成对象
     */
    public static ILKLServiceFactory newInstance() {

        if (iFactory == null) {
            iFactory = new ILKLServiceFactory();

        }
        return iFactory;
    }

    /**
     * 获取IBindCode对象
     */
    public IBindCode getIBindCodeImpl() {

        if (iBindCode == null) {
            iBindCode = new IBindCodeImpl();
        }
        return iBindCode;
    }

    /**
     * 其他对象
     */
    public IOther getIOther() {

        if (iOther == null) {
            iOther = new ImpOther();
        }
        return iOther;
    }

}
