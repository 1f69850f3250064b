/*
 * Drives one scan-to-pay session on a BaseActivity. onScanSuccess shows the waiting popup and
 * calls Consume; lsn then either shows success at once or starts StaticPollMgr polling, whose task
 * sends QueryOrder, answered by staLsn. A status-query success and a matching pushed SuccessBean
 * from onMessageReceive both go through mHandler, and whichever is handled first shows the result
 * and drops the other. Failures show a dialog or toast, outcomes are reported as
 * Collection_Scan_Result events, and stopAsk ends the session.
 */
package com.fenvetix.shanghutong.model;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Message;

import com.fenvetix.appcomponent.lakalaweex.module.DataCollectionModule;
import com.fenvetix.shanghutong.ClientApplication;
import com.fenvetix.shanghutong.R;
import com.fenvetix.shanghutong.activity.GatherSuccessActivity;
import com.fenvetix.shanghutong.activity.base.BaseActivity;
import com.fenvetix.shanghutong.common.BaseHandler;
import com.fenvetix.shanghutong.model.bean.LKLTradeResult;
import com.fenvetix.shanghutong.model.bean.PayCodeBean;
import com.fenvetix.shanghutong.model.bean.SuccessBean;
import com.fenvetix.shanghutong.model.trade.ILKLCodePayTrade;
import com.fenvetix.shanghutong.model.trade.LKLCodePayFactory;
import com.fenvetix.shanghutong.utils.AmountUtils;
import com.fenvetix.shanghutong.utils.DialogManager;
import com.fenvetix.shanghutong.utils.LogUtils;
import com.fenvetix.shanghutong.utils.NumberUtil;
import com.fenvetix.shanghutong.utils.StaticPollMgr;
import com.fenvetix.shanghutong.utils.StringUtils;
import com.fenvetix.shanghutong.utils.ToastUtils;
import com.fenvetix.shanghutong.view.GatherView;
import com.fenvetix.shanghutong.widget.CommDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ScanPresenterImpl implements ScanPresenter, IScanCallBack, BaseHandler.HandleCallBack {

    /**
     * Set in onScanSuccess; supplies shop, terminal and amount for status queries and failure
     * reports.
     */
    private PayCodeBean payCodeBean;
    /**
     * Result of Consume, set in lsn.onSuccess; its trade and order numbers drive status queries
     * and its order id is matched against pushed messages.
     */
    private LKLTradeResult iCodeResult;

    private ILKLCodePayTrade iTrade;
    private StaticPollMgr mManager;
    private GatherView mView;
    private BaseActivity context;
    private BaseHandler mHandler;
    /**
     * Amount given to the public constructor, reported on failure before any code is read.
     */
    private double paySum;
    /**
     * True while a QueryOrder is outstanding; both staLsn callbacks clear it, so poll ticks during
     * a pending query send nothing.
     */
    private boolean queryOrderIng;

    /**
     * If the factory throws, none of these fields is set, context and mView included, and only a
     * toast is shown; stopAsk and the public constructor check for this.
     */
    private ScanPresenterImpl(BaseActivity context) {

        try {
            iTrade = LKLCodePayFactory.GetCodePayTradeInstance();
            mManager = new StaticPollMgr();
            mView = new GatherView(context, 1, mManager);
            this.context = context;
            mHandler = new BaseHandler(this);
        } catch (com.fenvetix.shanghutong.model.exception.LKLException e) {
            e.printStackTrace();
            ToastUtils.toast(context, com.fenvetix.shanghutong.model.exception.LKLException.INTERFACE_CREATE_FAIL);
        }

    }

    public ScanPresenterImpl(final BaseActivity context, final double sum) {

        this(context);
        paySum = sum;

        StaticPollMgr.Execute execute = new StaticPollMgr.Execute() {

            @Override
            public void executeRefresh() {
            }

            @Override
            public void executeAskStatus() {

                LogUtils.d("状态轮询进行中");

                // lsn.onSuccess starts polling only after storing iCodeResult, and payCodeBean is
                // set before Consume, so both are filled by the time this runs.
                if (!queryOrderIng) {
                    queryOrderIng = true;
                    iTrade.QueryOrder(payCodeBean.getShopNo(), payCodeBean.getTermId(), iCodeResult.getTradeNo(),
                            iCodeResult.getLklOrderNo(), staLsn);
                }
            }
        };

        if (mManager != null) {
            mManager.prepare(60000, 5000);
            mManager.setExecuteTask(execute);
        }

    }

    private final ILKLTradeListener lsn = new ILKLTradeListener() {

        @Override
        public void onSuccess(final LKLTradeResult iResult) {

            LogUtils.d("主扫回调成功!");
            iCodeResult = iResult;

            // needQuery "0" marks a final result: report it, show success and end the session; any
            // other or empty value leaves the outcome open, so status polling starts.
            if (!StringUtils.isEmpty(iCodeResult.getNeedQuery()) && iCodeResult.getNeedQuery().equals("0")) {

                sensorDataCollectionSuccess(iResult);
                mView.toSuccess(iResult);
                stopAsk();

            } else {
                mManager.startAskStatusOnly();
            }
        }

        @Override
        public void onFail(final String errCode, final String errMsg, int type) {

            LogUtils.d("主扫回调失败!");
            mManager.stop();
            String errorTip = errMsg;

            // Type 2 shows a dialog whose middle button finishes the activity through bacLsn. Any
            // other type replaces the message with the network-failure text, toasted only for type
            // 1, and the report carries whichever text was chosen.
            if (type == 2) {
                DialogManager.showKnowDialogNoClose(context,
                        ClientApplication.getInstance().getResources().getString(R.string.common_tip),
                        errorTip,
                        ClientApplication.getInstance().getResources().getString(R.string.common_confirm),
                        bacLsn
                );

                mView.hidePopWindow();
            } else {

                errorTip = ClientApplication.getInstance().getResources().getString(R.string.network_connection_fail);
                if (type == 1) {
                    ToastUtils.toast(context, errorTip);
                }
            }
            sensorDataCollectionFail(errorTip);
        }
    };

    /**
     * Shared by all three dialogs here: only the middle button dismisses the dialog and finishes
     * the activity.
     */
    private final DialogManager.AlertDialogClickListener bacLsn = new DialogManager.AlertDialogClickListener() {
        @Override
        public void clickCallBack(CommDialog.ButtonTypeEnum typeEnum, CommDialog alertDialog) {
            super.clickCallBack(typeEnum, alertDialog);
            if (typeEnum == CommDialog.ButtonTypeEnum.MIDDLE_BUTTON) {
                alertDialog.dismissAllowingStateLoss();
                context.finish();
            }
        }
    };

    /**
     * Handles each status-query reply and clears queryOrderIng so the next poll tick can query
     * again.
     */
    private final ILKLTradeListener staLsn = new ILKLTradeListener() {

        @Override
        public void onSuccess(final LKLTradeResult iResult) {

            queryOrderIng = false;
            LogUtils.d("状态查询成功,跳转到详情,停止轮询");
            // Success goes through mHandler as message 1000, so handleMessage shows it and drops
            // any queued pushed-success message.
            mHandler.obtainMessage(1000, iResult).sendToTarget();
            sensorDataCollectionSuccess(iResult);
        }

        @Override
        public void onFail(final String errCode, final String errMsg, int type) {

            LogUtils.d("状态查询失败!");
            queryOrderIng = false;
            // With an empty message or after failed construction, nothing is done and polling is
            // left as it is.
            if (!StringUtils.isNotEmpty(errMsg) || context == null || mManager == null) {
                return;
            }
            // PT10FF is treated as final: polling stops and the dialog ends the activity. Other
            // codes keep polling, with a toast and report only for type 1, so each failed tick can
            // toast again.
            if (errCode.equals("PT10FF")) {
                mManager.stop();
                DialogManager.showKnowDialogNoClose(context,
                        context.getResources().getString(R.string.common_tip),
                        errMsg,
                        context.getResources().getString(R.string.common_confirm),
                        bacLsn
                );
                mView.hidePopWindow();
                sensorDataCollectionFail(errMsg);
            } else {

                if (type == 1) {
                    ToastUtils.toast(context, errMsg);
                    sensorDataCollectionFail(errMsg);
                }
            }
        }
    };

    @Override
    public void onScanSuccess(PayCodeBean paramBean, String compOrderId) {

        mView.showPopWindow(context.getSupportFragmentManager());

        // A random UUID string has 36 characters; removing its four hyphens leaves 32 hex digits,
        // so the substring keeps the whole value as the order id.
        String orderId = UUID.randomUUID().toString().replaceAll("-", "").substring(0, 32);
        // Stored before Consume so lsn and the status queries can read it.
        payCodeBean = paramBean;
        iTrade.Consume(paramBean.getShopNo(), paramBean.getTermId(), compOrderId, paramBean.getShopName(),
                paramBean.getAmount(), orderId, lsn);
    }

    @Override
    public void onScanFail() {

        DialogManager.showKnowDialog(
                context,
                context.getResources().getString(R.string.code_tip_trade_timeout),
                context.getResources().getString(R.string.common_confirm),
                bacLsn
        );

        sensorDataCollectionFail("扫码失败");
        mView.hidePopWindow();
    }

    /**
     * 数据上报
     *
     * @param result 交易结果
     */
    private void sensorDataCollectionSuccess(LKLTradeResult result) {
        //数据上报
        Map<String, Object> collectInfo = new HashMap<>();
        collectInfo.put("collection_money", AmountUtils.toFloat(NumberUtil.transl2Str2Amount(result.getAmount())));
        collectInfo.put("pay_type", result.getPayMode());
        collectInfo.put("is_success", true);
        collectInfo.put("fail_reason", "");

        // The success and failure reports share this event name and keys; is_success and
        // fail_reason tell them apart.
        new DataCollectionModule().setEvent("Collection_Scan_Result",
                collectInfo,
                2);
    }

    /**
     * 数据上报
     *
     * @param reason 失败原因
     */
    private void sensorDataCollectionFail(String reason) {
        //数据上报
        Map<String, Object> collectInfo = new HashMap<>();
        // Before a code is read there is no payCodeBean; the amount is then the one the screen got.
        collectInfo.put("collection_money", payCodeBean == null ? (float) paySum
                : AmountUtils.toFloat(NumberUtil.transl2Str2Amount(payCodeBean.getAmount())));
        collectInfo.put("pay_type", "");
        collectInfo.put("is_success", false);
        collectInfo.put("fail_reason", reason);

        new DataCollectionModule().setEvent("Collection_Scan_Result",
                collectInfo,
                2);
    }

    @Override
    public void stopAsk() {

        // Any of these is null after failed construction, and the method then does nothing.
        if (mManager == null || mView == null || context == null) {
            return;
        }
        mManager.stop();
        mView.hidePopWindow();
        context.finish();
    }

    @Override
    public void permissionCall(int requestCode, String[] permissions, int[] grantResults) {

        // Only request code 1 is handled, and only its first result is checked; an empty result
        // array counts as denied.
        switch (requestCode) {
            case 1:
                // 未授予权限时关闭页面
                if (!(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    context.finish();
                }
                break;
        }

    }

    @Override
    public void onDestroy() {

        // Cancels the view's timer and stops polling so neither goes on after the screen is
        // destroyed.
        if (mView.getTimer() != null) {
            mView.getTimer().cancel();
        }
        mManager.stop();
    }

    @Override
    public void onBack() {
        stopAsk();
    }

    @Override
    public void handleMessage(Message msg) {

        // 1000 carries a status-query result and 1001 a pushed SuccessBean; handling either
        // removes an already queued message of the other kind before ending the session.
        switch (msg.what) {
            case 1000:
                if (mView != null) {
                    mView.toSuccess((LKLTradeResult) msg.obj);
                }
                if (mHandler.hasMessages(1001)) {
                    mHandler.removeMessages(1001);
                }
                stopAsk();

                break;
            case 1001:
                if (mView != null) {
                    mView.toSuccess((SuccessBean) msg.obj);
                }
                if (mHandler.hasMessages(1000)) {
                    mHandler.removeMessages(1000);
                }
                stopAsk();
                break;

        }
    }

    /**
     * 接收到成功消息
     */
    public void onMessageReceive(final SuccessBean bean) {

        // Only a push whose order id equals the Consume result's order id, both non-empty, is
        // forwarded; pushes for other orders, or before Consume has answered, are ignored.
        if (iCodeResult != null && StringUtils.isNotEmpty(iCodeResult.getOrderId()) && StringUtils.isNotEmpty(bean.getOrderId()) &&
                iCodeResult.getOrderId().equals(bean.getOrderId())) {
            mHandler.obtainMessage(1001, bean).sendToTarget();
        }

    }

    /**
     * 支付成功
     *
     * @param ilklTransCodeResult 交易结果
     */
    public void toSuccess(final LKLTradeResult ilklTransCodeResult) {
        // Builds the data GatherSuccessActivity shows; date and time both take the trade time, and
        // sourcePage names the scan screen as the origin.
        if (context == null) {
            return;
        }

        SuccessBean result = new SuccessBean();
        result.setOrderNo(ilklTransCodeResult.getWeOrderNo());
        result.setAmount(NumberUtil.transl2Str2Amount(ilklTransCodeResult.getAmount()));
        result.setChannel(ilklTransCodeResult.getPayMode());
        result.setDate(ilklTransCodeResult.getTradeTime());
        result.setTime(ilklTransCodeResult.getTradeTime());

        Intent intent = new Intent(context, GatherSuccessActivity.class);
        intent.putExtra("successResult", result);
        intent.putExtra("sourcePage", "扫一扫");
        context.startActivity(intent);
    }

}
