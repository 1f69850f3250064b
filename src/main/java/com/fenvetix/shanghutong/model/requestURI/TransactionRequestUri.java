package com.fenvetix.shanghutong.model.requestURI;

import com.fenvetix.shanghutong.common.RequestUriManager;

/**
 * 交易相关接口
 */

public class TransactionRequestUri {
    /**
     * 统一下单
     */
    public static final String QR_TRANSACTION_CREATE = RequestUriManager.getInstance().QR_TRANSACTION_CREATE;
    /**
     * 查询
     */
    public static final String QR_TRANSACTION_QUERY = RequestUriManager.getInstance().QR_TRANSACTION_QUERY;
    /**
     * 订单刷新
     */
    public static final String QR_TRANSACTION_REFRESH = RequestUriManager.getInstance().QR_TRANSACTION_REFRESH;
    /**
     * 退货
     */
    public static final String QR_TRANSACTION_REFUND = RequestUriManager.getInstance().QR_TRANSACTION_REFUND;
    /**
     * 收钱码支付【付钱码方式】
     */
    public static final String QR_TRANSACTION_MICRO_PAY = RequestUriManager.getInstance().QR_TRANSACTION_MICRO_PAY;
}
