/*
 * Payment scanning screen. It takes the amount ("amt") and a PayCodeBean ("codedata") from the
 * intent and builds ScanPresenterImpl with the amount. It also embeds a CaptureFragment camera.
 * Decoded codes go to the presenter's onScanSuccess with the bean, and decode failures go to
 * onScanFail. SuccessBean events from EventBus are forwarded to the presenter as well. The switch
 * button hands the same extras to GatherCodeActivity, and onDestroy releases the presenter and the
 * EventBus registration.
 */
package com.fenvetix.shanghutong.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fenvetix.appcomponent.lakalaweex.module.DataCollectionModule;
import com.fenvetix.shanghutong.R;
import com.fenvetix.shanghutong.activity.base.BaseActivity;
import com.fenvetix.shanghutong.model.ScanPresenterImpl;
import com.fenvetix.shanghutong.model.bean.PayCodeBean;
import com.fenvetix.shanghutong.model.bean.SuccessBean;
import com.fenvetix.shanghutong.utils.DialogManager;
import com.fenvetix.shanghutong.utils.LogUtils;
import com.fenvetix.shanghutong.utils.NumberUtil;
import com.fenvetix.shanghutong.view.ScanView;
import com.fenvetix.shanghutong.widget.CommDialog;

import java.util.HashMap;
import java.util.Map;

import lib_zxing.activity.CaptureFragment;
import lib_zxing.activity.CodeUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ScanActivity extends BaseActivity implements ScanView {

    TextView tvPaySum;
    private ScanPresenterImpl iScanPresenter;
    /**
     * Parsed amount. It stays 0 when either extra is missing.
     */
    private double paySum;
    private CaptureFragment mFragment;
    private PayCodeBean payCodeBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gather_code_bak);
        recordEventLog();
        initTitle();
        tvPaySum = (TextView) findViewById(R.id.tvPaySum);
        final String sum =  getIntent().getStringExtra("amt");
        payCodeBean = getIntent().getParcelableExtra("codedata");
        // Both extras are required. finish() does not end onCreate, so the remaining steps still
        // run, with paySum at 0.
        if(!TextUtils.isEmpty(sum) && payCodeBean != null) {
            // Double.parseDouble throws NumberFormatException for non-numeric text. For example,
            // "12.5" becomes 12.5, and paySum+"" gives "12.5" for the conversion.
            paySum = Double.parseDouble(sum);
            payCodeBean.setAmount(NumberUtil.translAmountStr212Str(paySum+""));
        }else
        {
            LogUtils.d("传值失败");
            finish();
        }
        // The presenter is created before EventBus registration, so onEvent never sees a null
        // presenter.
        iScanPresenter = new ScanPresenterImpl(this,paySum);
        EventBus.getDefault().register(this);
        // Shows the raw extra text followed by "元". setSum shows paySum's double form with the
        // common_sum resource instead.
        tvPaySum.setText(getIntent().getStringExtra("amt")+"元");
        initCamera();
        initCameraPermissionDenyCallBack();
        findViewById(R.id.btnSwitchScan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls stopAsk on the presenter before handing the same amount and bean to
                // GatherCodeActivity. This page then finishes.
                iScanPresenter.stopAsk();
                Intent intent = new Intent(ScanActivity.this,GatherCodeActivity.class);
                intent.putExtra("amt",sum);
                intent.putExtra("codedata",payCodeBean);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public void initTitle() {
        setTitle(getResources().getString(R.string.trade_code_scan));
        getToolbar().showNavigationView();
    }

    @Override
    public void setSum() {
        String sumStr = paySum + getResources().getString(R.string.common_sum);
        tvPaySum.setText(sumStr);
    }

    /**
     * Field initialisers run before onCreate, so the callback exists when initCamera attaches it.
     */
    private final CodeUtils.AnalyzeCallback asCallBack = new CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
            iScanPresenter.onScanSuccess(payCodeBean,result);
        }

        @Override
        public void onAnalyzeFailed() {
            iScanPresenter.onScanFail();
        }
    };

    @Override
    public void initCamera() {


        mFragment= new CaptureFragment();
        CodeUtils.setFragmentArgs(mFragment, R.layout.activity_scan_camera);
        // commit is asynchronous. The callbacks are set on the fragment object, which exists right
        // away, not on its views.
        getSupportFragmentManager().beginTransaction().replace(R.id.frm_scan, mFragment).commit();

        mFragment.setAnalyzeCallback(asCallBack);
        LogUtils.d("初始化摄像头");
    }

    @Override
    public void initCameraPermissionDenyCallBack() {
        // initCamera must run first because it assigns mFragment.
        mFragment.setCallBack(callback);
        LogUtils.d("设置摄像头权限被禁止后的回调");
    }

    /**
     * 摄像头权限被禁止时调用
     **/
    private final CaptureFragment.ICamPermissionDenyCallBack callback = new CaptureFragment.ICamPermissionDenyCallBack() {
        @Override
        public void call() {
            // A dialog whose middle button, through clickListener, closes it and finishes the
            // page.
            DialogManager.showKnowDialog(ScanActivity.this,
                    getResources().getString(R.string.trade_camera_deny),
                    getResources().getString(R.string.trade_camera_deny_tip),
                    clickListener);
            LogUtils.d("无法开启摄像头,请检查是否有访问摄像头的权限,或重启设备后重试");
        }
    };

    /** 关闭弹窗并退出页面 */
    private final DialogManager.AlertDialogClickListener clickListener
            = new DialogManager.AlertDialogClickListener() {
        @Override
        public void clickCallBack(CommDialog.ButtonTypeEnum typeEnum,
                                  CommDialog alertDialog) {
            super.clickCallBack(typeEnum, alertDialog);
            // Only the middle button closes the dialog and the page. Other buttons get only the
            // base handling.
            if(typeEnum==CommDialog.ButtonTypeEnum.MIDDLE_BUTTON){
                alertDialog.dismissAllowingStateLoss();
                finish();
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results reach the presenter only after the base activity has handled them.
        iScanPresenter.permissionCall(requestCode,permissions,grantResults);
    }

    /**
     * 记录页面展示统计事件
     */
    private void recordEventLog() {
        Map<String,Object> collectInfo = new HashMap<>();
        new DataCollectionModule().setEvent("Collection_Scan_View",collectInfo,2);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is released before unregistering, and both run after the base teardown.
        iScanPresenter.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onToolbarItemClick(int type) {
        // Type 0 is routed to the presenter's onBack. Other types are ignored here.
        if(type==0){
            iScanPresenter.onBack();
        }
    }

    /**
     * Uses EventBus's default thread mode, so the handler runs on the thread that posted the
     * SuccessBean.
     */
    @Subscribe
    public void onEvent(SuccessBean bean){
        iScanPresenter.onMessageReceive(bean);
    }
}
