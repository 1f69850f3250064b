/*
 * Payment success page. It reads a SuccessBean from the "successResult" extra, records an
 * analytics event with channel, source page and amount, and fills in channel text, amount, time,
 * order number and remark. It then invokes any Weex callback registered under "paySuccess". When a
 * new intent reaches this running activity, onNewIntent fills the views again from that intent's
 * bean. Empty fields leave the earlier values on screen.
 */
package com.fenvetix.shanghutong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenvetix.appcomponent.lakalaweex.module.DataCollectionModule;
import com.fenvetix.shanghutong.R;
import com.fenvetix.shanghutong.activity.base.BaseActivity;
import com.fenvetix.shanghutong.model.bean.SuccessBean;
import com.fenvetix.shanghutong.utils.AmountUtils;
import com.fenvetix.shanghutong.utils.LogUtils;
import com.fenvetix.shanghutong.utils.NumberUtil;
import com.fenvetix.shanghutong.utils.StringUtils;
import com.fenvetix.shanghutong.utils.WeexObserverManager;
import com.taobao.weex.bridge.JSCallback;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 收款成功页面
 *
 */
public class GatherSuccessActivity extends BaseActivity {


    @BindView(R.id.iv_gather_code)
    ImageView ivGatherCode;
    @BindView(R.id.tv_gather_sum)
    TextView tvGatherSum;
    @BindView(R.id.tvSuccessSum)
    TextView tvSuccessSum;
    @BindView(R.id.relLay_gather_order_sum)
    LinearLayout relLayGatherOrderSum;
    @BindView(R.id.tvOrderNo)
    TextView tvOrderNo;
    @BindView(R.id.relLay_gather_order_no)
    RelativeLayout relLayGatherOrderNo;
    @BindView(R.id.tvSuccessTime)
    TextView tvSuccessTime;
    @BindView(R.id.relLay_gather_order_time)
    RelativeLayout relLayGatherOrderTime;
    @BindView(R.id.relLay_gather_order_remark)
    RelativeLayout relLayGatherOrderRemark;
    @BindView(R.id.tvRemark)
    TextView tvRemark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_pay_success);
        LogUtils.d("交易成功,跳转...");
        ButterKnife.bind(this);

        setTitle(R.string.trade_enter_trade_detail);
        //初始化数据
        SuccessBean successResult = getIntent().getParcelableExtra("successResult");
        // sourcePage is used only as the collection_type value of the analytics event.
        String sourcePage = getIntent().getStringExtra("sourcePage");
        //收款成功界面埋点
        if (successResult != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("page_type", "成功");
            map.put("pay_type", successResult.getChannel());
            map.put("collection_type", sourcePage);
            // The amount string is converted to a float so the event carries a number.
            float amount = AmountUtils.toFloat(successResult.getAmount());
            map.put("collection_money", amount);
            DataCollectionModule module = new DataCollectionModule();
            module.setEvent("Collection_Result_View", map,2);
        }

        // initData returns at once on a null bean, so a missing extra leaves the layout's default
        // text.
        initData(successResult);
        //通知Weex端收款成功
        JSCallback weexCallBack = WeexObserverManager.getInstance().getWeexCallBack("paySuccess");
        // The Weex callback is invoked whether or not a SuccessBean arrived, and only when one is
        // registered under "paySuccess".
        if (weexCallBack !=null) {
            weexCallBack.invoke("paySuccess");
        }
    }

    private void initData(SuccessBean successResult) {
        if(successResult==null)return;
        //设置交易支付类型(微信,支付宝,UQCode)
        String channel = successResult.getChannel();
        if(!StringUtils.isEmpty(channel)){
            // Each channel matches either a name or a numeric code, checked in this order. The
            // bank, UnionPay QR and Suning cases use contains, so any channel containing BANK is
            // shown as a bank card. A non-empty channel that matches none of them gets the generic
            // text; an empty channel leaves the text unchanged.
            if(channel.equals("ALIPAY")||channel.equals("1")){//支付宝
                tvGatherSum.setText(getResources().getString(R.string.bind_code_scan_gather_suc_aipay));
            }else if(channel.equals("WECHAT")||channel.equals("2")){//微信
                tvGatherSum.setText(getResources().getString(R.string.bind_code_scan_gather_suc_wx));
            }else if(channel.contains("BANK")||channel.equals("3")){//银行卡
                tvGatherSum.setText(getResources().getString(R.string.bind_code_scan_gather_suc_bank));
            }else if(channel.contains("UQRCODEPAY")||channel.equals("8")){//银联二维码
                tvGatherSum.setText(getResources().getString(R.string.bind_code_scan_gather_suc_ylcode));
            }else if(channel.contains("SUNING")||channel.equals("9")){//苏宁
                tvGatherSum.setText(getResources().getString(R.string.bind_code_scan_gather_suc_suning));
            }else {
                tvGatherSum.setText(getResources().getString(R.string.bind_code_scan_gather_suc));
            }
        }

        //设置交易金额
        String amount = successResult.getAmount();
        if(!StringUtils.isEmpty(amount)){
            // Only amounts longer than 10 characters are converted by transl2Str2Amount; shorter
            // strings are shown as given. Either way the 元 unit is appended.
            if(amount.length()>10){
                amount= NumberUtil.transl2Str2Amount(amount);
            }
            tvSuccessSum.setText(amount.concat("元"));
        }
        //设置交易日期时间
        String date = successResult.getDate();
        String time = successResult.getTime();
        // Both date and time must be present, but only the date string is passed to formatMyDate.
        if(!StringUtils.isEmpty(date)&&!StringUtils.isEmpty(time)){
            String datetime = formatMyDate(date);
            tvSuccessTime.setText(datetime);
        }
        //设置交易订单号
        String orderNo = successResult.getOrderNo();
        if(!StringUtils.isEmpty(orderNo)){
            tvOrderNo.setText(orderNo);
        }
        //设置交易备注
        String remark = successResult.getRemark();
        if(!StringUtils.isEmpty(remark)){
            tvRemark.setText(remark);
        }
    }

    /**
     * 格式化时间
     */
    private static String formatMyDate(String time) {
        SimpleDateFormat sdf;
        Date d;
        String afterTime="";
        try {
            // A 14-digit yyyyMMddHHmmss string is reformatted as yyyy-MM-dd HH:mm:ss. Input that
            // does not parse with this pattern is returned unchanged through the catch block.
            sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            d = sdf.parse(time);
            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            afterTime=sdf.format(d);
        } catch (Exception e) {
            e.printStackTrace();
            return time;
        }
        return afterTime;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Errors while refreshing from the new intent are logged instead of thrown, and the views
        // keep their current content.
        try {
            SuccessBean successResult = intent.getParcelableExtra("successResult");
            initData(successResult);
        } catch (Exception e) {
           LogUtils.i("Activity initialize exception!");
        }
    }

}
