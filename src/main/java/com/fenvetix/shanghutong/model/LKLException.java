/*
 * Carries a trade error message and turns a trade error code into a user-facing tip. Each
 * TRANS_TYPE has its own table from code to localized string, so one code can mean different
 * things: PT1004 is a lost order for QUERYORDER but a missing order for QRREFRESHORDER. The tables
 * and INTERFACE_CREATE_FAIL are built when the class is first loaded, reading resources from
 * ClientApplication.getInstance(), so the application instance must exist before anything touches
 * this class.
 */
package com.fenvetix.shanghutong.model;

import com.fenvetix.shanghutong.ClientApplication;
import com.fenvetix.shanghutong.R;
import com.fenvetix.shanghutong.utils.StringUtils;

import java.util.HashMap;

public class LKLException extends Exception {

    public LKLException(String detailMessage) {
        super(detailMessage);
    }

    /**
     * Chooses which code table getErrorMsg consults.
     */
    public enum TRANS_TYPE {
        QRCREATEORDER, CONSUME, QUERYORDER, QRREFRESHORDER, REFUND, NET
    }

    public static final String INTERFACE_CREATE_FAIL =
            ClientApplication.getInstance().getResources().getString(R.string.trade_err_code_interface_creator_fail);

    /**
     * Each table is built once by an instance initializer on an anonymous HashMap subclass; PT10FF
     * appears in every trade table except NET, each time with its own text.
     */
    private static final HashMap<String, String> QRCreateOrderErrorTip = new HashMap<String, String>() {{
        put("PT10FF", ClientApplication.getInstance().getResources().getString(R.string.trade_err_code_notice_generate_fail));
    }};

    private static final HashMap<String, String> ConsumeErrorTip = new HashMap<String, String>() {{
        put("PT10FF", ClientApplication.getInstance().getResources().getString(R.string.trade_err_code_notice_trade_failure));
    }};

    private static final HashMap<String, String> QueryOrderErrorTip = new HashMap<String, String>() {{
        put("PT00C0", ClientApplication.getInstance().getResources().getString(R.string.trade_err_code_notice_waiting));
        put("PT1004", ClientApplication.getInstance().getResources().getString(R.string.trade_err_code_notice_order_lose));
        put("PT1006", ClientApplication.getInstance().getResources().getString(R.string.trade_err_code_notice_order_timeout));
        put("PT1007", ClientApplication.getInstance().getResources().getString(R.string.trade_err_code_notice_order_closed));
        put("PT1008", ClientApplication.getInstance().getResources().getString(R.string.trade_err_code_notice_param_err));
        put("PT10FF", ClientApplication.getInstance().getResources().getString(R.string.trade_err_code_notice_trade_failure));

    }};

    private static final HashMap<String, String> QRRefreshOrderErrorTip = new HashMap<String, String>() {{
        put("PT1004", ClientApplication.getInstance().getResources().getString(R.string.trade_err_code_interface_order_not_exist));
        put("PT1005", ClientApplication.getInstance().getResources().getString(R.string.trade_err_code_interface_order_used));
        put("PT10FF", ClientApplication.getInstance().getResources().getString(R.string.trade_err_code_interface_refresh_fail));
    }};

    private static final HashMap<String, String> RefundErrorTip = new HashMap<String, String>() {{
        put("PT00C0", ClientApplication.getInstance().getResources().getString(R.string.trade_err_code_interface_refunding));
        put("PT1001", ClientApplication.getInstance().getResources().getString(R.string.trade_err_code_record_refunding));
        put("PT1002", ClientApplication.getInstance().getResources().getString(R.string.trade_err_code_record_date_un));
        put("PT1003", ClientApplication.getInstance().getResources().getString(R.string.trade_err_code_record_refund_un));
        put("PT10FF", ClientApplication.getInstance().getResources().getString(R.string.trade_err_code_record_refund_failure));
    }};

    /**
     * Network errors use the code "00" instead of the PT-prefixed trade codes.
     */
    private static final HashMap<String, String> NetErrorTip = new HashMap<String, String>() {{
        put("00", ClientApplication.getInstance().getResources().getString(R.string.trade_err_code_net_timeout));
    }};

    /**
     * Looks the code up in the table for codeType and returns the tip, or stringId when the lookup
     * gives nothing StringUtils.isNotEmpty accepts. Example: ("PT1006", QUERYORDER, s) gives the
     * order-timeout text, while ("PT1006", CONSUME, s) gives s, because the consume table only
     * holds PT10FF. stringId is returned unchanged as the message, not resolved as a resource.
     */
    public static String getErrorMsg(String errCode, TRANS_TYPE codeType, String stringId) {

        switch (codeType) {

            case QRCREATEORDER:
                String msg = QRCreateOrderErrorTip.get(errCode);
                return StringUtils.isNotEmpty(msg) ? msg : stringId;

            case CONSUME:
                msg = ConsumeErrorTip.get(errCode);
                return StringUtils.isNotEmpty(msg) ? msg : stringId;

            case QUERYORDER:
                msg = QueryOrderErrorTip.get(errCode);
                return StringUtils.isNotEmpty(msg) ? msg : stringId;

            case QRREFRESHORDER:
                msg = QRRefreshOrderErrorTip.get(errCode);
                return StringUtils.isNotEmpty(msg) ? msg : stringId;

            case REFUND:
                msg = RefundErrorTip.get(errCode);
                return StringUtils.isNotEmpty(msg) ? msg : stringId;

            case NET:
                msg = NetErrorTip.get(errCode);
                return StringUtils.isNotEmpty(msg) ? msg : stringId;

            // Every TRANS_TYPE constant has its own case, so this branch is not reached for a
            // non-null type; a null codeType throws NullPointerException at the switch instead.
            default:
                return stringId;
        }
    }

}
