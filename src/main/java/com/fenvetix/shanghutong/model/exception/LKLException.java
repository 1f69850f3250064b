/*
 * Defines the checked exception for the trade layer and a lookup that turns a server return code
 * into a localized tip. Each transaction type has its own table from code to string resource, so
 * one code can mean different things per type. getErrorMsg picks the table by TRANS_TYPE, looks up
 * the code and falls back to the caller's own message when no tip applies. Every tip and
 * INTERFACE_CREATE_FAIL is resolved once, when the class is first loaded, through
 * ClientApplication's resources. The application instance must therefore be available before this
 * class is touched.
 */
package com.fenvetix.shanghutong.model.exception;

import com.fenvetix.shanghutong.ClientApplication;
import com.fenvetix.shanghutong.R;
import com.fenvetix.shanghutong.utils.StringUtils;

import java.util.HashMap;

/**
 * 异常
 */

public class LKLException extends Exception {
	
	/**
	 * 接口创建失败
	 */
	public static final String INTERFACE_CREATE_FAIL =  ClientApplication.getInstance().getResources().getString(R.string.trade_err_code_interface_creator_fail);
	
	/**
	 *  交易异常错误码枚举
	 *
	 */
	public enum TRANS_TYPE {
		/**
		 * 二维码创建订单
		 */
		QRCREATEORDER,
		/**
		 * 消费
		 */
		CONSUME,
		/**
		 * 查询订单
		 */
		QUERYORDER,
		/**
		 * 二维码刷新订单
		 */
		QRREFRESHORDER,
		/**
		 * 退货
		 */
		REFUND,
		/**
		 * 网络超时
		 */
		NET
	}
	
	
	/**
	 * Tip table for QRCREATEORDER. Like every table below, it is filled in an anonymous subclass's
	 * instance initializer at class load and is only read afterwards.
	 */
	private static final HashMap<String, String> QRCreateOrderErrorTip = new HashMap<String, String>() {
        {
            put("PT10FF", ClientApplication.getInstance().getResources().getString(R.string.trade_err_code_notice_generate_fail));
        }
    };
    
    private static final HashMap<String, String> ConsumeErrorTip = new HashMap<String, String>() {
        {
            put("PT10FF", ClientApplication.getInstance().getResources().getString(R.string.trade_err_code_notice_trade_failure));
        }
    };
    
    /**
     * Tip table for QUERYORDER. It holds the most codes: pending, lost, timed out, closed, bad
     * parameter and the generic PT10FF failure.
     */
    private static final HashMap<String, String> QueryOrderErrorTip = new HashMap<String, String>() {
        {
            put("PT00C0", ClientApplication.getInstance().getResources().getString(R.string.trade_err_code_notice_waiting));
            put("PT1004", ClientApplication.getInstance().getResources().getString(R.string.trade_err_code_notice_order_lose));
            put("PT1006", ClientApplication.getInstance().getResources().getString(R.string.trade_err_code_notice_order_timeout));
            put("PT1007", ClientApplication.getInstance().getResources().getString(R.string.trade_err_code_notice_order_closed));
            put("PT1008", ClientApplication.getInstance().getResources().getString(R.string.trade_err_code_notice_param_err));
            put("PT10FF", ClientApplication.getInstance().getResources().getString(R.string.trade_err_code_notice_trade_failure));
        }
    };

	
	/**
	 * Tip table for QRREFRESHORDER. PT1004 here maps to the order-not-exist string, not to the
	 * order-lost string it gets under QUERYORDER.
	 */
	private static final HashMap<String, String> QRRefreshOrderErrorTip = new HashMap<String, String>() {
        {
        	put("PT1004", ClientApplication.getInstance().getResources().getString(R.string.trade_err_code_interface_order_not_exist));
        	put("PT1005", ClientApplication.getInstance().getResources().getString(R.string.trade_err_code_interface_order_used));
        	put("PT10FF", ClientApplication.getInstance().getResources().getString(R.string.trade_err_code_interface_refresh_fail));
        }
    };
    
    private static final HashMap<String, String> RefundErrorTip = new HashMap<String, String>() {
        {
        	put("PT00C0", ClientApplication.getInstance().getResources().getString(R.string.trade_err_code_interface_refunding));
        	put("PT1001", ClientApplication.getInstance().getResources().getString(R.string.trade_err_code_record_refunding));
        	put("PT1002", ClientApplication.getInstance().getResources().getString(R.string.trade_err_code_record_date_un));
        	put("PT1003", ClientApplication.getInstance().getResources().getString(R.string.trade_err_code_record_refund_un));
        	put("PT10FF", ClientApplication.getInstance().getResources().getString(R.string.trade_err_code_record_refund_failure));
        }
    };
    
    /**
     * Tip table for NET. It is keyed by "00" rather than a PT code.
     */
    private static final HashMap<String, String> NetErrorTip = new HashMap<String, String>() {
        {
            put("00", ClientApplication.getInstance().getResources().getString(R.string.trade_err_code_net_timeout));
        }
    };
	/**
	 * 构造
	 * @param s
	 */
	public LKLException(String s) {
		// The text becomes the detail message. getInstance in LKLCodePayTrade passes
		// INTERFACE_CREATE_FAIL here.
		super(s);
	}
	
	/**
	 * 根据某一交互错误码获取错误提示
	 * @param code
	 */
	public static String getErrorMsg(String code, TRANS_TYPE type, String deputies){
		// A null type makes the enum switch throw NullPointerException. For a known type, the code
		// is looked up in that type's table. The found string is returned when
		// StringUtils.isNotEmpty accepts it; otherwise deputies is returned as given. Example:
		// ("PT1005", QRREFRESHORDER, msg) gives the order-used tip. ("PT1006", QUERYORDER, msg)
		// gives the timeout tip.
		switch (type) {
		case QRCREATEORDER:
			String msg1 = QRCreateOrderErrorTip.get(code);
			return StringUtils.isNotEmpty(msg1)?msg1:deputies;
		case CONSUME:
			String msg2 = ConsumeErrorTip.get(code);
			return StringUtils.isNotEmpty(msg2)?msg2:deputies;
		case QUERYORDER:
			String msg3 = QueryOrderErrorTip.get(code);
			return StringUtils.isNotEmpty(msg3)?msg3:deputies;
		case QRREFRESHORDER:
			String msg4 = QRRefreshOrderErrorTip.get(code);
			return StringUtils.isNotEmpty(msg4)?msg4:deputies;
		case REFUND:
			String msg5 = RefundErrorTip.get(code);
			return StringUtils.isNotEmpty(msg5)?msg5:deputies;
		case NET:
			String msg6 = NetErrorTip.get(code);
			return StringUtils.isNotEmpty(msg6)?msg6:deputies;
		default:
			return deputies;
		}
	}
}
