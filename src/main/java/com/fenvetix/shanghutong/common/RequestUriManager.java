/*
 * getInstance builds one IRequestUri on its first call and returns that same shared object on
 * every later call.
 */
package com.fenvetix.shanghutong.common;

/**
 * 类功能描述:RequestUriManager类,提供IRequestUri单例
 */
public class RequestUriManager {

    private static IRequestUri iRequestUri;

    public static IRequestUri getInstance() {
        if (iRequestUri == null) {
            iRequestUri = new IRequestUri();
        }
        return iRequestUri;
    }

}
