/*
 * Fixed settings for the Weex pages: the development server, the entry page, and the Intent extra
 * keys that FenvetixWeex uses to hand a page to WxPageActivity.
 */
package com.fenvetix.appcomponent.lklpureweex;

public class      Constant {
    public static final String WeexServerIp = "10.177.93.120";
    public static final String WeexServer = "http://" + WeexServerIp + ":38888/mfbp-web/dist";
    public static final String WeexIndexPage = "/business/index.js?fullscreen=true";
    public static final boolean isProc = true;


    /**
     * Intent extra keys shared with the activity that reads them.
     */
    public static final String IS_PRESENT = "is_present";
    public static final String PAGE_URL = "url";
    public static final String PAGE_PARAM = "param";
    public static final String PAGE_REMOTE_DIST_PATH = "page_remote_dist_path";
    public static final String PAGE_IMAGE_PATH_KEY = "path_key";

    public static final String HotRefreshWebSocketUrl = "ws://10.177.93.120:8082/";
}
