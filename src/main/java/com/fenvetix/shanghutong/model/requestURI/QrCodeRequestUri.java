/*
 * Holds the endpoint strings for binding, listing, deleting and editing collection QR codes,
 * copied from RequestUriManager when the class loads. It also builds the query URL for the
 * edit-count lookup from a shop, terminal and login name.
 */
package com.fenvetix.shanghutong.model.requestURI;

import com.fenvetix.shanghutong.common.RequestUriManager;

/**
 * 收钱码相关接口
 */
public class QrCodeRequestUri {
    /**
     * 查询商户已绑定的收钱码
     */
    public static final String QR_QR_CODE_QCODELIST = RequestUriManager.getInstance().QR_QR_CODE_QCODELIST;
    /**
     * 商户收钱码绑定
     */
    public static final String QR_QR_CODE_BIND = RequestUriManager.getInstance().QR_QR_CODE_BIND;
    /**
     * 商户解绑收钱码
     */
    public static final String QR_QR_CODE_DELETE = RequestUriManager.getInstance().QR_QR_CODE_DELETE;
    /**
     * 编辑收钱码
     */
    public static final String QR_QR_CODE_EDIT = RequestUriManager.getInstance().QR_QR_CODE_EDIT;

    /**
     * 查询二维码修改次数
     */
    public static String getQrQrCodeEditTimesQuery(String shopNo, String termNo, String loginName) {
        // Reads the base URL from the manager on each call and appends three query parameters in a
        // fixed order. Values are joined as given. For example, "S1", "T1", "u" gives base +
        // "?shopNo=S1&termNo=T1&loginName=u", and a null argument appears as the text null.
        return RequestUriManager.getInstance().QR_QR_CODE_EDIT_TIMES_QUERY +
                "?shopNo=" + shopNo + "&termNo=" + termNo +
                "&loginName=" + loginName;
    }

}
