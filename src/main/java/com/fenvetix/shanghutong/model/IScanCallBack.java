/*
 * Tells a listener whether scanning a payment code succeeded or failed.
 */
package com.fenvetix.shanghutong.model;

import com.fenvetix.shanghutong.model.bean.PayCodeBean;

public interface IScanCallBack {
    void onScanSuccess(PayCodeBean paramBean, String compOrderId);

    void onScanFail();
}
