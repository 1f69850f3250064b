/*
 * Shows a camera scanner fragment inside the page's frame and returns the first decoded text to
 * the caller with RESULT_OK. A camera-permission denial or a failed decode opens a dialog whose
 * confirm button closes the page without setting a result, so the caller sees RESULT_CANCELED. The
 * three callbacks are fields built before onCreate runs. The two scanner callbacks read lsn only
 * when they fire, so declaring lsn after them does no harm.
 */
package com.fenvetix.shanghutong.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenvetix.shanghutong.R;
import com.fenvetix.shanghutong.activity.base.BaseActivity;
import com.fenvetix.shanghutong.utils.DialogManager;
import com.fenvetix.shanghutong.widget.CommDialog;

import lib_zxing.activity.CaptureFragment;
import lib_zxing.activity.CodeUtils;

/**
 * 扫描设备序列号，识别结果放在"SCAN_REUSLT_CODE"中返回
 */
public class SnScanActivity extends BaseActivity {

    @BindView(R.id.frame_sn_scan)
    FrameLayout frameSnScan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sn_scan);
        // Binding has to come after setContentView, since frameSnScan is looked up in that layout
        // and its id is the fragment's container.
        ButterKnife.bind(this);
        setTitle(getResources().getString(R.string.trade_code_scan));
        CaptureFragment mFragment = new CaptureFragment();
        CodeUtils.setFragmentArgs(mFragment, R.layout.activity_scan_camera);
        mFragment.setAnalyzeCallback(callBack);
        mFragment.setCallBack(callback);
        // replace swaps out whatever fragment already sits in the frame, so a page re-created by
        // the system still ends up with a single scanner.
        getSupportFragmentManager().beginTransaction().replace(frameSnScan.getId(), mFragment).commit();
    }

    /**
     * 摄像头权限被禁止时调用
     **/
    private final CaptureFragment.ICamPermissionDenyCallBack callback = new CaptureFragment.ICamPermissionDenyCallBack() {
        @Override
        public void call() {
            DialogManager.showKnowDialog(SnScanActivity.this,
                    getResources().getString(R.string.trade_camera_deny),
                    getResources().getString(R.string.trade_camera_deny_tip),
                    getResources().getString(R.string.common_confirm), lsn);
        }
    };

    private final CodeUtils.AnalyzeCallback callBack = new CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
            Intent data = new Intent();
            data.putExtra("SCAN_REUSLT_CODE", result);
            setResult(RESULT_OK, data);
            finish();
        }

        @Override
        public void onAnalyzeFailed() {
            DialogManager.showKnowDialog(SnScanActivity.this, getResources().getString(R.string.code_scan_try_again),
                    getResources().getString(R.string.common_confirm), lsn);
        }
    };

    /** 关闭弹窗并退出页面 */
    private final DialogManager.AlertDialogClickListener lsn = new DialogManager.AlertDialogClickListener() {
        @Override
        public void clickCallBack(CommDialog.ButtonTypeEnum typeEnum, CommDialog alertDialog) {
            super.clickCallBack(typeEnum, alertDialog);
            // Only a middle-button click dismisses and finishes; any other button type gets only
            // the base handling.
            if (typeEnum == CommDialog.ButtonTypeEnum.MIDDLE_BUTTON) {
                // dismissAllowingStateLoss lets the dialog close even after the activity's state
                // has been saved.
                alertDialog.dismissAllowingStateLoss();
                finish();
            }
        }
    };
}
