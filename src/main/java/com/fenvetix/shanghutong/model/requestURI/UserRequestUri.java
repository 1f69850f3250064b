/*
 * Holds the user endpoints (login, logout, register, password reset and change, token refresh, SMS
 * code, agreement and account deletion), copied from RequestUriManager into static finals when the
 * class loads. Those constants keep the values seen at that moment. getQrCheckCodeCheck instead
 * reads its base URL from the manager every time it is called and builds a GET query for checking
 * an SMS code.
 */
package com.fenvetix.shanghutong.model.requestURI;

import com.fenvetix.shanghutong.common.RequestUriManager;

/**
 * 用户相关接口
 */

public class UserRequestUri {
    /**
     * 登录
     */
    public static final String QR_USER_LOGIN = RequestUriManager.getInstance().QR_USER_LOGIN;
    /**
     * 注销
     */
    public static final String QR_USER_LOGOUT = RequestUriManager.getInstance().QR_USER_LOGOUT;
    /**
     * 注册
     */
    public static final String QR_USER_REGISTER = RequestUriManager.getInstance().QR_USER_REGISTER;
    /**
     * 忘记密码
     */
    public static final String QR_USER_PASSWORD_FORGET = RequestUriManager.getInstance().QR_USER_PASSWORD_FORGET;
    /**
     * 刷新
     */
    public static final String QR_USER_REFRESH = RequestUriManager.getInstance().QR_USER_REFRESH;
    /**
     * 短信验证码获取
     */
    public static final String QR_CHECK_CODE_GET_CHECK_CODE = RequestUriManager.getInstance().QR_CHECK_CODE_GET_CHECK_CODE;
    /**
     * 短信验证码校验
     */
    public static String getQrCheckCodeCheck(String bToken, String checkCode, String mobileNum, String checkCodeType) {
        // The query key is lowercase "btoken" although the parameter is bToken. Values are
        // concatenated as given in the order btoken, checkCode, mobileNum, checkCodeType. For
        // example, ("b", "1234", "138", "1") gives base +
        // "?btoken=b&checkCode=1234&mobileNum=138&checkCodeType=1".
        return RequestUriManager.getInstance().QR_CHECK_CODE_CHECK +
                "?btoken=" + bToken + "&checkCode=" + checkCode +
                "&mobileNum=" + mobileNum + "&checkCodeType=" + checkCodeType;
    }
    /**
     * 修改密码
     */
    public static final String QR_CHANGE_PASSWORD = RequestUriManager.getInstance().QR_CHANGE_PASSWORD;
    /**
     * 协议认证
     */
    public static final String QR_AGREEMENT_AUTH = RequestUriManager.getInstance().QR_AGREEMENT_AUTH;
    /**
     * 注销
     */
    public static final String QR_DELETE_USER = RequestUriManager.getInstance().QR_DELETE_USER;
    /**
     * 协议查询
     */
    public static final String QR_QUERY_PROTOCOL = RequestUriManager.getInstance().QR_QUERY_PROTOCOL;
}
