/*
 * Screen that shows a payment QR code for a fixed amount. It starts with the "amt" string and
 * PayCodeBean "codedata" extras, and closes at once if either is missing. After setup, a
 * GatherCodePresentImpl holds the payment logic: loading dialog, permission checks, QR refresh,
 * status polling and resource release. The activity only forwards clicks, permission results,
 * toolbar actions and EventBus SuccessBean events to it. The EventBus registration made in
 * onCreate is removed in onDestroy.
 */
package com.fenvetix.shanghutong.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenvetix.appcomponent.lakalaweex.module.DataCollectionModule;
import com.fenvetix.shanghutong.R;
import com.fenvetix.shanghutong.activity.base.BaseActivity;
import com.fenvetix.shanghutong.model.GatherCodePresent;
import com.fenvetix.shanghutong.model.GatherCodePresentImpl;
import com.fenvetix.shanghutong.model.bean.PayCodeBean;
import com.fenvetix.shanghutong.model.bean.SuccessBean;
import com.fenvetix.shanghutong.utils.DimenUtils;
import com.fenvetix.shanghutong.utils.LogUtils;
import com.fenvetix.shanghutong.utils.NumberUtil;
import com.fenvetix.shanghutong.utils.ReCepCodeUtils;
import com.fenvetix.shanghutong.view.GatherCodeView;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 描述：收款码界面
 *
 */
public class GatherCodeActivity extends BaseActivity implements GatherCodeView {

    private PayCodeBean payCodeBean;
    private String qrCode;
    private String sum;
    private  String amt;
    private String remark="";
    /**
     * Parsed numeric form of sum, used only to build the bean's amount.
     */
    private double paySum;
    /**
     * 收款金额
     */
    @BindView(R.id.tvGatherAmount)
    TextView tvGatherAmount;
    /**
     * 收款二维码刷新
     */
    @BindView(R.id.tvGatherRefresh)
    TextView tvGatherRefresh;
    /**
     * 生成二维码的图片区域
     */
    @BindView(R.id.frm_scan)
    ImageView frmScan;
    /**
     * 切换扫码收款按钮
     */
    @BindView(R.id.btnSwitchScan)
    TextView btnSwitchScan;
    /**
     * 完成收款
     */
    @BindView(R.id.btnFinishGather)
    Button btnFinishGather;

    private GatherCodePresent iPresent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gather_qcode_enter);
        // ButterKnife.bind just below assigns these same fields again.
        tvGatherAmount=(TextView)findViewById(R.id.tvGatherAmount);
        frmScan=(ImageView)findViewById(R.id.frm_scan);
        ButterKnife.bind(this);
        initData();
        // initData calls finish when the extras are missing; returning here skips creating the
        // presenter and registering with EventBus.
        if (isFinishing()) {
            return;
        }
        // The presenter must exist before showLoadingDialog below, because that method delegates
        // to iPresent.
        iPresent=new GatherCodePresentImpl(this,payCodeBean,remark,frmScan,sum);
        EventBus.getDefault().register(this);
        //收款二维码展示界面埋点
        Map<String, Object> map = new HashMap<>();
        DataCollectionModule module = new DataCollectionModule();
        module.setEvent("Collection_QRCode_View", map,2);

        showLoadingDialog();

        //切换扫码方式，先检查权限
        findViewById(R.id.btnSwitchScan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 comes back through onRequestPermissionsResult, which hands it to
                // the presenter.
                iPresent.checkPermission(1);
            }
        });

        //刷新二维码
        findViewById(R.id.tvGatherRefresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Refresh errors are only printed, so a failed refresh leaves the screen as it
                    // was.
                    iPresent.callRefresh();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        //完成
        findViewById(R.id.btnFinishGather).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // sum is non-empty here because initData already checked it. A non-zero amount
                // such as "12.50" ends the status search through the presenter, while "0" or
                // "0.00" just closes the screen.
                if(Double.parseDouble(sum)!=0){
                    iPresent.endStatusSearch();
                }else{
                    finish();
                }
            }
        });
    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        setTitle(R.string.trade_enter_title);

        sum = getIntent().getStringExtra("amt");
        payCodeBean = getIntent().getParcelableExtra("codedata");
        if(!TextUtils.isEmpty(sum)&&payCodeBean!=null){
            // Example: "12.5" parses to 12.5 and is passed on as the string "12.5" for conversion
            // into the bean's amount format.
            paySum =Double.parseDouble(sum);
            payCodeBean.setAmount(NumberUtil.translAmountStr212Str("" + paySum));
        }else {
            LogUtils.d("传值失败");
            finish();
            return;
        }
        // The amount text is the raw extra followed by the currency-unit string resource, e.g.
        // "12.5" plus that suffix.
        tvGatherAmount.setText(sum.concat(getResources().getString(R.string.common_sum)));
        updateCodeIcon(frmScan,qrCode);

        Log.d("GatherCodeActivity","============="+amt);
    }
    /**
     * 更新二维码的图片(无icon)
     */
    private void updateCodeIcon(ImageView img,String code){
        //生成二维码
        Bitmap bp = ReCepCodeUtils.createIconWithoutIcon(code,
                DimenUtils.dp2px(this, 180.0F), DimenUtils.dp2px(this, 180.0F));
        // The bitmap is created without a logo and sized to 180 by 180 dp, converted to pixels.
        img.setImageBitmap(bp);
    }

    @Override
    public void showLoadingDialog() {
        iPresent.showLoadingDialog(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // super runs first; then the presenter receives every permission result, including the one
        // for request code 1.
        iPresent.onPermissionBack(requestCode, permissions, grantResults);
    }

    @Override
    protected void onToolbarItemClick(int type) {
        // Only toolbar item type 0 releases the presenter's resources; other types are ignored.
        if(type==0){
            //释放资源
            iPresent.resFree();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, so this activity stops receiving SuccessBean
        // events once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this for each SuccessBean posted while the activity is registered, and the
     * presenter decides what to do with it.
     */
    @Subscribe
    public void onEvent(SuccessBean bean){
        iPresent.onMessageReceive(bean);
    }

}
