/*
 * Drives a QR-code collection: it creates an order, draws the returned code, and polls order
 * status until the payment succeeds, fails or times out. Construction queues message 4095 on
 * mHandler, which runs showCode; proLsn then starts mPollMgr, whose Execute callbacks trigger
 * status queries through sLsn and, on timeout, a last query through timeOut. Success arrives
 * either from a poll result (message 1000) or from a pushed SuccessBean (message 1001). Each
 * success path removes the other's queued message and nulls mPollMgr, so the payment is handled
 * once. Results are also reported as data-collection events.
 */
package com.fenvetix.shanghutong.model;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Message;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.fenvetix.appcomponent.dataCollectionManager.DCManager;
import com.fenvetix.appcomponent.lakalaweex.module.DataCollectionModule;
import com.fenvetix.shanghutong.R;
import com.fenvetix.shanghutong.activity.GatherSuccessActivity;
import com.fenvetix.shanghutong.activity.ScanActivity;
import com.fenvetix.shanghutong.activity.base.BaseActivity;
import com.fenvetix.shanghutong.common.BaseHandler;
import com.fenvetix.shanghutong.model.bean.LKLTradeResult;
import com.fenvetix.shanghutong.model.bean.PayCodeBean;
import com.fenvetix.shanghutong.model.bean.SuccessBean;
import com.fenvetix.shanghutong.model.exception.LKLException;
import com.fenvetix.shanghutong.model.trade.ILKLCodePayTrade;
import com.fenvetix.shanghutong.model.trade.LKLCodePayFactory;
import com.fenvetix.shanghutong.permissions.EasyPermissions;
import com.fenvetix.shanghutong.utils.AmountUtils;
import com.fenvetix.shanghutong.utils.CheckUtil;
import com.fenvetix.shanghutong.utils.DialogManager;
import com.fenvetix.shanghutong.utils.DimenUtils;
import com.fenvetix.shanghutong.utils.LogUtils;
import com.fenvetix.shanghutong.utils.NumberUtil;
import com.fenvetix.shanghutong.utils.ProgressManager;
import com.fenvetix.shanghutong.utils.ReCepCodeUtils;
import com.fenvetix.shanghutong.utils.StaticPollMgr;
import com.fenvetix.shanghutong.utils.StringUtils;
import com.fenvetix.shanghutong.utils.ToastUtils;
import com.fenvetix.shanghutong.view.GatherView;
import com.fenvetix.shanghutong.widget.CommDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class GatherCodePresentImpl implements GatherCodePresent, BaseHandler.HandleCallBack {
    /**
     * Routes messages back to this class's handleMessage, so the queued steps (4095, 1000, 1001)
     * run when the handler dispatches them rather than inline.
     */
    private final BaseHandler mHandler = new BaseHandler(this);
    private final GatherView mGatherView;
    private final FragmentActivity context;
    /**
     * Stays null if the trade factory throws in the constructor; the success paths also set it to
     * null to mark the payment as already handled.
     */
    private StaticPollMgr mPollMgr;
    /**
     * Holds the bitmap currently shown in codeIcon so that resFree can recycle it.
     */
    private Bitmap ic;
    private ImageView codeIcon;
    private String sum;
    private ILKLCodePayTrade ilklCodePayTrade;
    private PayCodeBean payCodeBean;
    /**
     * Set only by a successful create-order result that carries a code; the trade number and order
     * numbers used by every later query and refresh come from it.
     */
    private LKLTradeResult iResult;
    private String remark = "";
    /**
     * Guards queryOrder so that a poll tick does nothing while an earlier status query is still
     * pending; success and doFailLogic set it back to false.
     */
    private boolean queryOrderIng; //是否正在查询订单状态
    /**
     * Makes tradeDataCollectionSuccess report once even though doSuccessLogic can run more than
     * once for the same payment.
     */
    private boolean isDataSuccessCollected = false; //交易数据采集成功标记

    public void showLoadingDialog(FragmentActivity fragmentActivity) {
        ProgressManager.showProgressDialog(fragmentActivity);
    }

    private void showCode() {
        // A random UUID string is 36 characters with 4 hyphens; removing the hyphens leaves
        // exactly 32 hex characters, so substring(0, 32) keeps all of them and gives a new order
        // id on each call, including retries.
        String orderId = UUID.randomUUID().toString().replaceAll("-", "").substring(0, 32);
        if (ilklCodePayTrade == null) {
            return;
        }
        // The amount, shop and terminal come from payCodeBean and the remark from the public
        // constructor; proLsn receives the outcome.
        ilklCodePayTrade.QRCreateOrder(payCodeBean.getShopNo(), payCodeBean.getTermId(),
                payCodeBean.getShopName(), "", payCodeBean.getAmount()
                , orderId, "", remark, "", proLsn);

    }

    /**
     * If the factory throws, ilklCodePayTrade and mPollMgr stay null, a toast is shown, and
     * showCode later returns without creating an order.
     */
    private GatherCodePresentImpl(BaseActivity activity) {
        context = activity;
        mGatherView = new GatherView(activity, 2);
        try {
            ilklCodePayTrade = LKLCodePayFactory.GetCodePayTradeInstance();
            mPollMgr = new StaticPollMgr();
        } catch (LKLException e) {
            e.printStackTrace();
            ToastUtils.toast(context, LKLException.INTERFACE_CREATE_FAIL);
        }
        // Queued rather than calling showCode directly, so the order is created only after the
        // public constructor has filled in payCodeBean, remark and codeIcon, which showCode and
        // proLsn read.
        mHandler.obtainMessage(4095, null).sendToTarget();
    }

    public GatherCodePresentImpl(BaseActivity activity, PayCodeBean cBean, String rk,
                                 ImageView codeIcon, String fSum) {
        this(activity);
        payCodeBean = cBean;
        remark = rk;
        this.codeIcon = codeIcon;
        sum = fSum;

    }

    @Override
    public void handleMessage(Message msg) {
        // 4095 starts order creation; 1000 and 1001 are the two success routes, a polled trade
        // result and a pushed SuccessBean.
        switch (msg.what) {

            case 4095:
                showCode();
                break;

            case 1000:
                doSuccessLogic((LKLTradeResult) msg.obj);
                break;

            case 1001:
                doSuccessLogic((SuccessBean) msg.obj);
                break;
        }
    }

    /**
     * Renders the code string as a QR bitmap 180 dp square, logs a data event, shows the bitmap,
     * and closes the loading dialog; it is used both for the first code and for refreshes.
     */
    private void updateCodeIcon(final ImageView img, String content) {
        ic = ReCepCodeUtils.createIconWithoutIcon(content, DimenUtils.dp2px(context, 180), DimenUtils.dp2px(context, 180));
        DCManager.onEvent(context.getString(R.string.data_connect_update_code), context.getString(R.string.data_connect_update_code), "");
        // The ImageView is updated through runOnUiThread so it is touched only on the main thread,
        // whichever thread delivered the trade result.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                img.setImageBitmap(ic);
            }
        });
        ProgressManager.closeProgressDialog();
    }

    /**
     * Handles the create-order result; only a result with a non-empty code starts polling.
     */
    private final ILKLTradeListener proLsn = new ILKLTradeListener() {
        @Override
        public void onSuccess(LKLTradeResult result) {
            // Registered before the code check, so the poller has its callbacks even when the
            // result has no code and this method returns early.
            mPollMgr.setExecuteTask(execute);
            if (result != null && StringUtils.isNotEmpty(result.getCode())) {
                iResult = result;
                updateCodeIcon(codeIcon, result.getCode());
            } else {
                return;
            }
            LogUtils.d("生成订单成功...");
            // Gives the poller 60 * 1000 = 60000 and 5 * 1000 = 5000; status asking and code
            // refresh are then started separately.
            mPollMgr.prepare(60 * 1000, 5 * 1000);
            mPollMgr.startAskStatusOnly();
            mPollMgr.startRefreshOnly();
            LogUtils.d("开启状态轮询和二维码定时刷新...");
        }

        @Override
        public void onFail(final String errorCode, final String errorMsg, int failFlag) {
            ProgressManager.closeProgressDialog();
            LogUtils.d("生成订单失败...");
            // failFlag 1 marks a network failure and only shows a toast; any other value means the
            // server answered, and its message is shown with a choice to quit or retry.
            if (failFlag == 1) {// 此为网络请求失败
                ToastUtils.toast(context, context.getResources().getString(R.string.network_connection_fail));
            } else {// 服务返回的结果
                DialogManager.showDialogNoCache(context, context.getResources().getString(R.string.common_tip), errorMsg,
                        context.getResources().getString(R.string.common_cancel), context.getResources().getString(R.string.trade_generate_new), lsn);
            }
        }

        // Left button closes the screen; right button calls showCode again, which creates a fresh
        // order with a new order id.
        final DialogManager.AlertDialogClickListener lsn = new DialogManager.AlertDialogClickListener() {
            @Override
            public void clickCallBack(CommDialog.ButtonTypeEnum typeEnum, CommDialog alertDialog) {
                super.clickCallBack(typeEnum, alertDialog);
                switch (typeEnum) {
                    case LEFT_BUTTON:
                        alertDialog.dismissAllowingStateLoss();
                        context.finish();
                        break;
                    case RIGHT_BUTTON:
                        alertDialog.dismissAllowingStateLoss();
                        showCode();
                        break;
                }
            }
        };

    };
    /**
     * Callbacks the poller invokes: executeRefresh ends polling and shows the timeout dialog, and
     * executeAskStatus runs one guarded status query.
     */
    private final StaticPollMgr.Execute execute = new StaticPollMgr.Execute() {

        @Override
        public void executeRefresh() {
            // Polling is stopped before the dialog so that no further status queries overlap the
            // user's confirmation.
            mPollMgr.stop();
            DialogManager.showKnowDialogNoClose(context, context.getResources().getString(R.string.code_tip_trade_timeout),
                    context.getResources().getString(R.string.common_confirm), myLsn);
        }

        @Override
        public void executeAskStatus() {
            LogUtils.d("send request for asking status!");
            queryOrder();
        }
    };
    /**
     * On confirming the timeout dialog, one last status query is sent through timeOut; it needs
     * iResult, which is set before polling starts.
     */
    private final DialogManager.AlertDialogClickListener myLsn = new DialogManager.AlertDialogClickListener() {
        @Override
        public void clickCallBack(CommDialog.ButtonTypeEnum typeEnum, CommDialog alertDialog) {
            if (typeEnum == CommDialog.ButtonTypeEnum.MIDDLE_BUTTON) {
                alertDialog.dismissAllowingStateLoss();
                // An empty string is sent when the gateway order number is missing or empty, so
                // the query never passes it as null.
                ilklCodePayTrade.QueryOrder(payCodeBean.getShopNo(), payCodeBean.getTermId()
                        , iResult.getTradeNo(), StringUtils.isEmpty(iResult.getLklOrderNo()) ? "" : iResult.getLklOrderNo(), timeOut);
            }
        }
    };




    /**
     * Result of the last query after a timeout: success follows the normal success path, and
     * failure stops polling, records a failure event and shows the error through doFailLogic.
     */
    private final ILKLTradeListener timeOut = new ILKLTradeListener() {
        @Override
        public void onSuccess(LKLTradeResult result) {
            doSuccessLogic(result);
        }

        @Override
        public void onFail(final String errorCode, final String errorMsg, int type) {
            mPollMgr.stop();
            sensorDataCollectionFail(errorMsg);
            doFailLogic(errorCode, errorMsg);
        }
    };



    /**
     * Poll-based success: it records the data event and then, if polling was still active, marks
     * it finished, drops any queued pushed-success message 1001 and hands the result to the view.
     */
    private void doSuccessLogic(LKLTradeResult result) {
        // Runs before the mPollMgr check, so the success event is sent even if the pushed path
        // already won; isDataSuccessCollected keeps it to a single report.
        tradeDataCollectionSuccess(result);
        if (context != null) {
            if (mPollMgr != null) {
                queryOrderIng = false;
                mPollMgr.stop();
                mPollMgr = null;
                // Removes a queued pushed-success message so the same payment is not handled a
                // second time through doSuccessLogic(SuccessBean).
                if (mHandler.hasMessages(1001))
                    mHandler.removeMessages(1001);
                mGatherView.toSuccess(result);
                context.finish();
            }
        }
        context.finish();
    }

    /**
     * Pushed success: it acts only while mPollMgr is non-null, so it is skipped once a poll result
     * has already been handled, and it sends no data-collection event.
     */
    private void doSuccessLogic(SuccessBean result) {
        if (context == null || mGatherView == null) {
            return;
        }
        if (mPollMgr != null) {
            mPollMgr.stop();
            mPollMgr = null;
            // Removes a queued poll-success message 1000 so that path does not hand the result to
            // the view again after this one.
            if (mHandler.hasMessages(1000))
                mHandler.removeMessages(1000);
            mGatherView.toSuccess(result);
            context.finish();
        }
    }

    /**
     * Ends the current query; only the five listed codes with a non-empty message show a blocking
     * dialog and stop polling. Any other code just clears queryOrderIng, so the next poll tick
     * queries again.
     */
    private void doFailLogic(final String errorCode, final String errorMsg) {
        try {
            queryOrderIng = false;
            // errorCode.equals is inside the try, so a null code throws there and is only logged,
            // after queryOrderIng has already been cleared.
            if (errorCode.equals("PT1007")
                    || errorCode.equals("PT1008")
                    || errorCode.equals("PT10FF")
                    || errorCode.equals("PT1006")
                    || errorCode.equals("PT1005")
            ) {

                if (StringUtils.isNotEmpty(errorMsg) && context != null) {
                    DialogManager.showKnowDialogNoClose(context, context.getResources().getString(R.string.common_tip), errorMsg,
                            context.getResources().getString(R.string.common_confirm), list);
                    mPollMgr.stop();
                }
            }
        } catch (Exception e1) {
            LogUtils.i("ask status err!");
        }
    }




    /**
     * Confirm handler for the terminal error dialogs: the middle button closes the dialog and then
     * the screen.
     */
    private final DialogManager.AlertDialogClickListener list = new DialogManager.AlertDialogClickListener() {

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
     * Result of a QR refresh: a new code redraws the image, a network failure shows a toast, and
     * code PT1005 stops polling.
     */
    private final ILKLTradeListener rLsn = new ILKLTradeListener() {
        @Override
        public void onSuccess(LKLTradeResult result) {
            LogUtils.d("刷新二维码成功!");
            if (result != null && StringUtils.isNotEmpty(result.getCode())) {
                updateCodeIcon(codeIcon, result.getCode());
            }
        }

        @Override
        public void onFail(String errorCode, final String errorMsg, int type) {
            LogUtils.d("刷新二维码失败!");
            if (type == 1) {// 此为网络请求失败
                ToastUtils.toast(context, context.getResources().getString(R.string.network_connection_fail));
            } else {
                if (errorCode.equals("PT1005")) {
                    mPollMgr.stop();
                }
            }
        }
    };

    @Override
    public void callRefresh() {
        // Needs iResult from a successful create; the refreshed code comes back through rLsn.
        ilklCodePayTrade.QRRefreshOrder(payCodeBean.getShopNo(), payCodeBean.getTermId(), iResult.getTradeNo(), rLsn);
    }

    @Override
    public void checkPermission(int requestCode) {
        // With camera permission already held, polling stops and the collection moves to
        // ScanActivity with the amount and code data; result 1001 is set before finishing.
        if (EasyPermissions.hasPermissions(context, Manifest.permission.CAMERA)) {
            mPollMgr.stop();
            Intent i = new Intent(context, ScanActivity.class);
            i.putExtra("amt", sum);
            i.putExtra("codedata", payCodeBean);
            context.startActivity(i);
            context.setResult(1001);
            context.finish();
        } else {
            EasyPermissions.requestPermissions(context, context.getResources().getString(R.string.permission_notice_camera), requestCode, new String[]{Manifest.permission.CAMERA});
        }
    }

    @Override
    public void onPermissionBack(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1 is handled, so checkPermission must be called with 1 for its result
        // to be processed here.
        if (requestCode == 1) {
            // An empty grantResults array, as when the request was interrupted, is treated as a
            // denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (mPollMgr != null) {
                    mPollMgr.stop();
                }
                Intent i = new Intent(context, ScanActivity.class);
                i.putExtra("amt", sum);
                i.putExtra("codedata", payCodeBean);
                context.startActivity(i);
                context.setResult(1001);
                context.finish();
            } else {
                String msg = context.getResources().getString(R.string.trade_camera_deny);
                // 判断用户是否禁止了再次弹出权限提示
                String permission = permissions[0];
                // Only the first permission is checked; checkUserBanPermission decides how to
                // respond when the user has blocked further prompts.
                CheckUtil.getInstance().checkUserBanPermission(context, permission, msg);
            }
        }
    }

    @Override
    public void getDefaultStoreInfo() {

    }

    // 状态轮询
    private final ILKLTradeListener sLsn = new ILKLTradeListener() {
        @Override
        public void onSuccess(LKLTradeResult result) {
            LogUtils.d("状态轮询,当前轮询状态成功");
            doSuccessLogic(result);
            // doSuccessLogic runs now and again when message 1000 is dispatched; the second run
            // only finishes the activity, because mPollMgr is already null and the data event is
            // guarded.
            mHandler.obtainMessage(1000, result).sendToTarget();
        }

        @Override
        public void onFail(final String errorCode, String errorMsg, int type) {
            LogUtils.d("状态轮询,当前轮询状态失败");
            // The five terminal codes are recorded as failure events; doFailLogic then shows them
            // and stops polling. Other codes only clear the in-flight flag so polling continues.
            if (errorCode.equals("PT1007") ||
                    errorCode.equals("PT1008") ||
                    errorCode.equals("PT10FF") ||
                    errorCode.equals("PT1006") ||
                    errorCode.equals("PT1005")) {
                sensorDataCollectionFail(errorMsg);
            }
            doFailLogic(errorCode, errorMsg);
        }
    };

    /**
     * Sends at most one status query at a time; the flag set here is cleared by the success path
     * or by doFailLogic.
     */
    private void queryOrder() {
        if (!queryOrderIng) {
            queryOrderIng = true;
            ilklCodePayTrade.QueryOrder(payCodeBean.getShopNo(), payCodeBean.getTermId(),
                    iResult.getTradeNo(), StringUtils.isEmpty(iResult.getLklOrderNo()) ? "" : iResult.getLklOrderNo(), sLsn);
        }
    }

    @Override
    public void endStatusSearch() {
        // One-off status query outside the poll cycle; it does not check or set queryOrderIng, and
        // its result goes to overLsn.
        ilklCodePayTrade.QueryOrder(payCodeBean.getShopNo(), payCodeBean.getTermId(),
                iResult.getTradeNo(), StringUtils.isEmpty(iResult.getLklOrderNo()) ? "" : iResult.getLklOrderNo(), overLsn);
    }

    /**
     * Failures with an empty message are ignored; otherwise the message is shown on the UI thread
     * and reported as a failure event, and any exception thrown while doing so is swallowed.
     */
    private final ILKLTradeListener overLsn = new ILKLTradeListener() {
        @Override
        public void onSuccess(LKLTradeResult result) {
            doSuccessLogic(result);
        }

        @Override
        public void onFail(final String errorCode, final String errorMsg, int type) {
            try {
                if (StringUtils.isNotEmpty(errorMsg)) {
                    context.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            String errorTip = errorMsg;
                            // Only PT10FF is treated as terminal here: polling stops and a dialog
                            // leads to closing the screen. Other failures show a toast, with type
                            // 1 replacing the server text by the network-failure string.
                            if (errorCode.equals("PT10FF")) {
                                mPollMgr.stop();
                                DialogManager.showKnowDialogNoClose(context, context.getResources().getString(R.string.common_tip), errorMsg,
                                        context.getResources().getString(R.string.common_confirm), list);
                            } else if (type == 1) {// 此为网络请求失败
                                errorTip = context.getResources().getString(R.string.network_connection_fail);
                                ToastUtils.toast(context, errorTip);
                            } else {
                                ToastUtils.toast(context, errorMsg);
                            }
                            // errorTip is the message actually shown, so for a network failure the
                            // recorded reason is the network-failure string, not the server text.
                            volcengineDataCollectFail(errorTip);
                        }

                    });

                }
            } catch (Exception e) {
            }
        }
    };

    @Override
    public void resFree() {
        // Stops polling, releases the QR bitmap and closes the screen.
        mPollMgr.stop();
        if (ic != null) {
            // The bitmap is recycled, cleared from the view and set to null, so the view no longer
            // draws it and a second call skips the recycle.
            ic.recycle();
            codeIcon.setImageBitmap(null);
            ic = null;
        }
        if (context != null) {
            context.finish();
        }
    }

    /**
     * 二维码交易数据采集成功
     * @param result 交易结果
     */
    private void tradeDataCollectionSuccess(LKLTradeResult result) {
        // Returns early after the first report, so repeated success handling sends the two events
        // only once.
        if (isDataSuccessCollected) {
            return;
        }
        isDataSuccessCollected = true;
        // Event type 1 uses PayAmt as the collected amount and Amount as the charged amount, both
        // passed through transl2Str2Amount and then toFloat.
        Map<String, Object> map = new HashMap<>();
        // 设备名称
        map.put("equipment_name", "");
        // 设备标识
        map.put("equipment_id", "");
        // 收款金额，LKLTradeResult的PayAmt
        map.put("amount_money", AmountUtils.toFloat(
                NumberUtil.transl2Str2Amount(result.getPayAmt())));
        // 实际扣款金额，LKLTradeResult的amount
        map.put("transaction_amount", AmountUtils.toFloat(
                NumberUtil.transl2Str2Amount(result.getAmount())));
        // 扣款是否成功，直接写true
        map.put("is_success", true);
        // 失败原因，没有就填空字符串“”
        map.put("fail_reason", "");
        DataCollectionModule dataCollectionModule = new DataCollectionModule();
        dataCollectionModule.setEvent("collection_equipment", map, 1);


        // A new map is built so the type 2 event carries only its own four keys, the pay mode
        // among them.
        map = new HashMap<>();
        // 收款金额，LKLTradeResult的PayAmt
        map.put("collection_money", AmountUtils.toFloat(
                NumberUtil.transl2Str2Amount(result.getPayAmt())));
        // 支付类型，LKLTradeResult的PayMode
        map.put("pay_type", result.getPayMode());
        // 是否成功
        map.put("is_success", true);
        // 失败原因，没有就填空字符串“”
        map.put("fail_reason", "");
        dataCollectionModule.setEvent("Collection_QRCode_Result", map, 2);
    }


    /**
     * 二维码交易数据采集失败
     * @param errorTip failMsg
     */
    private void sensorDataCollectionFail(String errorTip) {
        // With no trade result available, the amount comes from the requested payCodeBean amount
        // and the pay type is left empty.
        DataCollectionModule dataCollectionModule = new DataCollectionModule();
        Map<String, Object> map = new HashMap<>();

        // 收款金额
        map.put("collection_money", AmountUtils.toFloat(
                NumberUtil.transl2Str2Amount(payCodeBean.getAmount())));
        // 支付类型
        map.put("pay_type", "");
        // 是否成功
        map.put("is_success", false);
        // 失败原因
        map.put("fail_reason", errorTip);
        dataCollectionModule.setEvent("Collection_QRCode_Result", map, 2);
    }


    /**
     * 二维码交易数据采集失败
     * @param errorTip failMsg
     */
    private void volcengineDataCollectFail(String errorTip) {
        // Sends the type 1 failure event with amount_money fixed at 0.0 and the requested amount
        // as transaction_amount.
        Map<String, Object> map = new HashMap<>();
        // 设备名称
        map.put("equipment_name", "");
        // 设备标识
        map.put("equipment_id", "");
        //上送0.00
        float collectPayToVolcengineMoney = 0.00f;
        // 收款金额
        map.put("amount_money", collectPayToVolcengineMoney);
        // 实际扣款金额
        map.put("transaction_amount", AmountUtils.toFloat(NumberUtil.transl2Str2Amount(payCodeBean.getAmount())));
        // 扣款是否成功
        map.put("is_success", false);
        // 失败原因
        map.put("fail_reason", errorTip);
        new DataCollectionModule().setEvent("collection_equipment", map, 1);

        // Also sends the type 2 failure event, so one call records both failure events.
        sensorDataCollectionFail(errorTip);
    }


    /**
     * 收到的订单号与当前订单号相同时按支付成功处理
     */
    @Override
    public void onMessageReceive(SuccessBean bean) {
        // Only a pushed notice whose order id equals the current order's non-empty id counts; any
        // other notice is ignored.
        if (iResult != null && StringUtils.isNotEmpty(iResult.getOrderId()) &&
                StringUtils.isNotEmpty(bean.getOrderId()) && iResult.getOrderId().equals(bean.getOrderId())) {
            // Queued as message 1001 so that it is handled on the handler's thread, where
            // doSuccessLogic(SuccessBean) cancels any queued poll success.
            mHandler.obtainMessage(1001, bean).sendToTarget();
        }
    }

    /**
     * 跳转收款成功页面
     * @param ilklTransCodeResult 二维码交易结果
     */
    public void toSuccess(LKLTradeResult ilklTransCodeResult) {
        // Builds the success page extras from the trade result, then replaces this screen with
        // GatherSuccessActivity.
        if (context == null) {
            return;
        }
        SuccessBean bean = new SuccessBean();
        bean.setOrderNo(ilklTransCodeResult.getWeOrderNo());
        bean.setAmount(NumberUtil.transl2Str2Amount(ilklTransCodeResult.getAmount()));
        bean.setChannel(ilklTransCodeResult.getPayMode());
        bean.setDate(ilklTransCodeResult.getTradeTime());
        // Date and time are both filled from the same trade time value.
        bean.setTime(ilklTransCodeResult.getTradeTime());
        Intent intent = new Intent(context, GatherSuccessActivity.class);
        intent.putExtra("successResult", bean);
        intent.putExtra("sourcePage", "收款码");
        context.startActivity(intent);
        context.finish();
    }

}
