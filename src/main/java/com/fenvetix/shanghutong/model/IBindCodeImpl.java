/*
 * Binds a receipt code by copying the request fields into a string map and posting it to the
 * QR-code bind address through the shared MHttpUtil instance, which hands the reply to the given
 * callback.
 */
package com.fenvetix.shanghutong.model;

import android.text.TextUtils;

import com.fenvetix.shanghutong.listeners.ResultCallBack;
import com.fenvetix.shanghutong.model.bean.ReceiptCodeBean;
import com.fenvetix.shanghutong.model.requestURI.QrCodeRequestUri;
import com.fenvetix.shanghutong.utils.MHttpUtil;

import java.util.HashMap;

public class IBindCodeImpl implements IBindCode {

    @Override
    public void bindCode(final ReceiptCodeBean wxBean, final ResultCallBack handler) {

        // Every bean field is passed as it is, so a getter that returns null puts a null value
        // into the map.
        HashMap<String, String> params = new HashMap<>();
        params.put("shopNo", wxBean.getShopNo());
        params.put("accountNo", wxBean.getAccountNo());
        params.put("termName", wxBean.getTermName());
        params.put("merchantName", wxBean.getMerchantName());
        params.put("promoCode", wxBean.getPromoCode());
        params.put("bindType", wxBean.getBindType());
        params.put("barCodeUrl", wxBean.getBarCodeUrl());
        params.put("compOrgCode", wxBean.getCompOrgCode());

        MHttpUtil.getInstance().sendPost(params, QrCodeRequestUri.QR_QR_CODE_BIND, handler);

    }


    @Override
    public void bindCode(String shopNo, String accountNo, String termName, String promoCode,
                         final ResultCallBack handler) {

        HashMap<String, String> params = new HashMap<>();
        params.put("shopNo", shopNo);
        params.put("accountNo", accountNo);
        params.put("termName", termName);
        // This overload has no merchant name argument, so termName fills merchantName as well.
        params.put("merchantName", termName);
        params.put("qcode", "");
        // A null or empty promo code is sent as an empty string.
        params.put("promoCode", TextUtils.isEmpty(promoCode) ? "" : promoCode);

        MHttpUtil.getInstance().sendPost(params, QrCodeRequestUri.QR_QR_CODE_BIND, handler);

    }

}
