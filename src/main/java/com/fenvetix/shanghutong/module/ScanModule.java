/*
 * Weex-callable entry points that open the native scanning and payment-code screens. Each method
 * stores the page's JSCallback on the hosting WeexHomeActivity before calling
 * startActivityForResult, so the activity holds the callback before any result returns. The
 * request code tells which screen finished: 100 for scan, 101 for gather code, 102 for table card,
 * 103 for serial number, and 1000 for both scanPay and codePay.
 */
package com.fenvetix.shanghutong.module;

import android.content.Intent;

import com.alibaba.fastjson.JSON;

import com.fenvetix.shanghutong.activity.GatherCodeActivity;
import com.fenvetix.shanghutong.activity.ScanActivity;
import com.fenvetix.shanghutong.activity.ScanTableCardActivity;
import com.fenvetix.shanghutong.activity.SnScanActivity;
import com.fenvetix.shanghutong.activity.WeexHomeActivity;
import com.fenvetix.shanghutong.model.bean.PayCodeBean;
import com.fenvetix.shanghutong.model.bean.ReceiptCodeBean;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

public class ScanModule extends WXModule {
    /**
     * codeDataType must be non-null. Exactly "scan" opens ScanActivity with code 100, and any
     * other value opens GatherCodeActivity with 101. codeData is parsed into a PayCodeBean and
     * passed as "codedata" alongside the raw amount string.
     */
    @JSMethod
    public void scanCode(String codeDataType, String codeDataAmt, String codeData, JSCallback callBack) {

        // This cast requires the Weex instance to be hosted by a WeexHomeActivity; any other
        // context throws ClassCastException.
        WeexHomeActivity activity = (WeexHomeActivity)mWXSDKInstance.getContext();
        activity.setOnScanFinishCallback(callBack);
        if (codeDataType.equals("scan")){
            Intent intent = new Intent(activity, ScanActivity.class);
            intent.putExtra("amt", codeDataAmt);
            intent.putExtra("codedata", JSON.parseObject(codeData, PayCodeBean.class));
            activity.startActivityForResult(intent,100);
        }else{
            Intent intent = new Intent(activity, GatherCodeActivity.class);
            intent.putExtra("amt", codeDataAmt);
            intent.putExtra("codedata", JSON.parseObject(codeData, PayCodeBean.class));
            activity.startActivityForResult(intent,101);
        }

    }

    /**
     * Builds the PayCodeBean from separate arguments instead of parsing JSON. It shares request
     * code 1000 with codePay, so the code alone does not show which of the two screens returned.
     */
    @JSMethod
    public void scanPay(String shopNo, String termId, String shopName,String codeDataAmt, JSCallback callBack) {
        PayCodeBean codeData = new PayCodeBean();
        codeData.setShopNo(shopNo);
        codeData.setTermId(termId);
        codeData.setShopName(shopName);
        codeData.setAmount(codeDataAmt);
        WeexHomeActivity activity = (WeexHomeActivity)mWXSDKInstance.getContext();
        activity.setOnScanFinishCallback(callBack);
        Intent intent = new Intent(activity, ScanActivity.class);
        intent.putExtra("amt", codeDataAmt);
        intent.putExtra("codedata", codeData);
        activity.startActivityForResult(intent,1000);
    }

    @JSMethod
    public void codePay(String shopNo, String termId, String shopName,String codeDataAmt, JSCallback callBack){
        PayCodeBean codeData = new PayCodeBean();
        codeData.setShopNo(shopNo);
        codeData.setTermId(termId);
        codeData.setShopName(shopName);
        codeData.setAmount(codeDataAmt);
        WeexHomeActivity activity = (WeexHomeActivity)mWXSDKInstance.getContext();
        activity.setOnScanFinishCallback(callBack);
        Intent intent = new Intent(activity, GatherCodeActivity.class);
        intent.putExtra("amt", codeDataAmt);
        intent.putExtra("codedata", codeData);
        activity.startActivityForResult(intent,1000);
    }

    @JSMethod
    public void scanSn(JSCallback callBack){
        WeexHomeActivity activity = (WeexHomeActivity)mWXSDKInstance.getContext();
        activity.setOnScanFinishCallback(callBack);
        Intent intent = new Intent(activity, SnScanActivity.class);
        activity.startActivityForResult(intent,103);
    }

    /**
     * Forwards the page-supplied bean unchanged as "requestBean" with request code 102.
     */
    @JSMethod
    public void scanCodeTerm(ReceiptCodeBean bean, JSCallback callBack) {

        WeexHomeActivity activity = (WeexHomeActivity)mWXSDKInstance.getContext();
        activity.setOnScanFinishCallback(callBack);
        Intent intent = new Intent(activity, ScanTableCardActivity.class);
        intent.putExtra("requestBean", bean);
        activity.startActivityForResult(intent,102);
    }
}
