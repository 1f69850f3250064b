/*
 * Holds the shared string keys for page URL, data, parameters, the present flag, the server URL,
 * the flavor and the build type.
 */
package com.fenvetix.appcomponent.lakalaweex.config;

public class WxConstants {

    public static final String PAGE_URL = "url";
    public static final String PAGE_DATA = "data";
    public static final String PAGE_PARAM = "param";


    public static final String IS_PRESENT = "is_present";

    /**
     * 用户自定义类型 ： ServerUrl 保存当前 serverUrl 的值
     */
    public static final String SERVER_URL = "server_url";
    public static final String FLAVOR = "flavor";
    public static final String BUILDTYPE = "buildType";
}
