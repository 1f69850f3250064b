/*
 * Scans a code on a table card and binds it to the ReceiptCodeBean passed as "requestBean". A
 * decoded result is stored on the bean and sent to IBindCode.bindCode. On retCode "000000", the
 * returned message is set as the bean's ext and BindExtActivity opens with request code 102. Any
 * return from that request ends this page with result 102. Error messages, decode failures and
 * camera denial show dialogs whose middle button closes the page.
 */
package com.fenvetix.shanghutong.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.fenvetix.shanghutong.R;
import com.fenvetix.shanghutong.activity.base.BaseActivity;
import com.fenvetix.shanghutong.common.ILKLServiceFactory;
import com.fenvetix.shanghutong.listeners.ResultCallBack;
import com.fenvetix.shanghutong.model.IBindCode;
import com.fenvetix.shanghutong.model.bean.CommonBean;
import com.fenvetix.shanghutong.model.bean.ReceiptCodeBean;
import com.fenvetix.shanghutong.utils.DialogManager;
import com.fenvetix.shanghutong.utils.ProgressManager;
import com.fenvetix.shanghutong.utils.StringUtils;
import com.fenvetix.shanghutong.utils.ToastUtils;
import com.fenvetix.shanghutong.widget.CommDialog;

import lib_zxing.activity.CaptureFragment;
import lib_zxing.activity.CodeUtils;

public class ScanTableCardActivity extends BaseActivity {
    /**
     * Obtained from ILKLServiceFactory in onCreate and used only to send the bind request.
     */
    private IBindCode iBindCode = null;
    private ReceiptCodeBean applyBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qcode_scan_tablecard);
        getToolbar().setTitle(getResources().getString(R.string.code_apply));
        // Must be supplied, because the scan callbacks call it without a null check.
        applyBean = getIntent().getParcelableExtra("requestBean");
        iBindCode = ILKLServiceFactory.newInstance().getIBindCodeImpl();
        CaptureFragment mFragment= new CaptureFragment();
        CodeUtils.setFragmentArgs(mFragment, R.layout.activity_scan_camera);
        // The analyze callback is attached before the transaction commits, so the first decode is
        // already routed here.
        mFragment.setAnalyzeCallback(callBack);
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_acc_book_scan,mFragment).commit();

        mFragment.setCallBack(callback);
    }

    /**
     * 摄像头权限被禁止时调用
     **/
    private final CaptureFragment.ICamPermissionDenyCallBack callback = new CaptureFragment.ICamPermissionDenyCallBack() {
        @Override
        public void call() {
            DialogManager.showKnowDialog(ScanTableCardActivity.this,
                    getResources().getString(R.string.trade_camera_deny),
                    getResources().getString(R.string.trade_camera_deny_tip),
                    clickListener);
        }
    };

    /** 关闭弹窗并退出页面 */
    private final DialogManager.AlertDialogClickListener clickListener
            = new DialogManager.AlertDialogClickListener() {
        @Override
        public void clickCallBack(CommDialog.ButtonTypeEnum typeEnum,
                                  CommDialog alertDialog) {
            super.clickCallBack(typeEnum, alertDialog);
            if(typeEnum== CommDialog.ButtonTypeEnum.MIDDLE_BUTTON){
                alertDialog.dismissAllowingStateLoss();
                finish();
            }
        }
    };


    private final CodeUtils.AnalyzeCallback callBack  = new CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
            // The result is stored even when it is empty. The request is sent only for non-empty
            // text, and an empty result shows no dialog.
            applyBean.setBarCodeUrl(result);
            if(!StringUtils.isEmpty(result))
            {
                // The progress dialog is closed in both onSuccess and onFail.
                ProgressManager.showProgressDialog(ScanTableCardActivity.this);
                iBindCode.bindCode(applyBean,resultCallBack);
            }
        }

        @Override
        public void onAnalyzeFailed() {
            DialogManager.showKnowDialog(
                    ScanTableCardActivity.this, getResources().getString(R.string.code_scan_try_again),getResources().getString(R.string.common_confirm),lsn);
        }
    };

    private ResultCallBack resultCallBack = new ResultCallBack() {
        @Override
        public void onSuccess(CommonBean commonBean) {
            ProgressManager.closeProgressDialog();
            // "000000" is the only return code treated as success.
            if("000000".equals(commonBean.getRetCode()))
            {
                Intent i = new Intent(ScanTableCardActivity.this,BindExtActivity.class);
                // The server's retMsg travels on to BindExtActivity as the bean's ext value.
                applyBean.setExt(commonBean.getRetMsg());
                i.putExtra("data",applyBean);
                // Request code 102 is matched in onActivityResult.
                startActivityForResult(i,102);
            }else
            {
                // A failure with an empty retMsg shows nothing and leaves the scanner open.
                if(StringUtils.isNotEmpty(commonBean.getRetMsg())) {
                    DialogManager.showKnowDialogNoClose(
                            ScanTableCardActivity.this, commonBean.getRetMsg(),getResources().getString(R.string.common_confirm),lsn);
                }
            }
        }

        @Override
        public void onFail() {
            ProgressManager.closeProgressDialog();
            // Network failure shows only a toast and keeps the page open.
            ToastUtils.toast(ScanTableCardActivity.this,"网络异常");
        }
    };

    /**
     * Shared by the retry dialog and the server error dialog. The middle button closes the dialog
     * and finishes the page, the same as clickListener does for camera denial.
     */
    private final DialogManager.AlertDialogClickListener lsn = new DialogManager.AlertDialogClickListener() {
        @Override
        public void clickCallBack(CommDialog.ButtonTypeEnum typeEnum,
                                  CommDialog alertDialog) {
            super.clickCallBack(typeEnum, alertDialog);
            if(typeEnum== CommDialog.ButtonTypeEnum.MIDDLE_BUTTON){
                alertDialog.dismissAllowingStateLoss();
                finish();
            }
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code for request 102, including cancel, ends this page and passes 102 back to
        // its caller.
        if(requestCode==102)
        {
            setResult(102);
            finish();
        }
    }


}
