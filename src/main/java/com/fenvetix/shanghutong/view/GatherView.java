/*
 * Handles the payment-collection screen's side of a trade: it styles the toolbar, counts down the
 * time left for the trade, and opens the success screen. showPopWindow shows a non-cancelable
 * countdown dialog and starts a one-second timer that updates the number on the UI thread. When
 * time runs out, the timer is discarded, polling through the optional StaticPollMgr stops, and a
 * timeout dialog offers to leave or to resume status checks.
 */
package com.fenvetix.shanghutong.view;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.fenvetix.shanghutong.R;
import com.fenvetix.shanghutong.activity.GatherSuccessActivity;
import com.fenvetix.shanghutong.activity.base.BaseActivity;
import com.fenvetix.shanghutong.common.BaseHandler;
import com.fenvetix.shanghutong.model.bean.LKLTradeResult;
import com.fenvetix.shanghutong.model.bean.SuccessBean;
import com.fenvetix.shanghutong.utils.DialogManager;
import com.fenvetix.shanghutong.utils.NumberUtil;
import com.fenvetix.shanghutong.utils.StaticPollMgr;
import com.fenvetix.shanghutong.widget.CommDialog;
import com.fenvetix.shanghutong.widget.SetViewDialog;

import java.util.Timer;
import java.util.TimerTask;

public class GatherView implements BaseHandler.HandleCallBack {

    private final FragmentActivity mContext;
    private StaticPollMgr mManager;
    /**
     * The label is sent only by the first toSuccess overload, and it stays empty unless the mode
     * passed in is 1 or 2.
     */
    private String sourcePage = "";
    private SetViewDialog myDialog;
    private TimerTask task;
    private TextView numTextView;

    private final SetViewDialog.ViewCtrl vLsn = new SetViewDialog.ViewCtrl() {

        @Override
        public void findView(View v) {
            numTextView = v.findViewById(R.id.tvNumTextView);
        }

    };


    // 确定与取消事件，是一个对象
    private final DialogManager.AlertDialogClickListener lsn = new DialogManager.AlertDialogClickListener() {
        @Override
        public void clickCallBack(CommDialog.ButtonTypeEnum typeEnum, CommDialog alertDialog) {
            // The left and middle buttons both close the dialog and finish the activity. The right
            // button resumes status checks through the poll manager, if one was supplied, and
            // closes both the timeout dialog and the countdown dialog.
            if (typeEnum == CommDialog.ButtonTypeEnum.LEFT_BUTTON) {
                alertDialog.dismissAllowingStateLoss();
                if (mContext != null) {
                    mContext.finish();
                }

            } else if (typeEnum == CommDialog.ButtonTypeEnum.RIGHT_BUTTON) {
                if (mManager != null) {
                    mManager.startAskStatusOnly();
                }
                alertDialog.dismissAllowingStateLoss();
                hidePopWindow();
            } else if (typeEnum == CommDialog.ButtonTypeEnum.MIDDLE_BUTTON) {
                alertDialog.dismissAllowingStateLoss();
                mContext.finish();
            }

        }
    };
    private int recLen = 60;
    private Timer timer;

    public GatherView(BaseActivity mContext, int isSwipeReadCard) {
        this.mContext = mContext;

        // At timeout this Timer is cancelled and set to null, after which getTimer returns null.
        timer = new Timer();

        // Modes 1 and 2 pick the page label. Mode 2 also gets the main-color toolbar with a white
        // title and its own back icon; every other mode gets the default back icon.
        if (isSwipeReadCard == 1) {
            sourcePage = "扫一扫";

        } else if (isSwipeReadCard == 2) {
            sourcePage = "收款码";
        }

        mContext.getToolbar().hideBottomLine();

        if (isSwipeReadCard == 2) {
            mContext.setToolbarBackgroundColor(ContextCompat.getColor(mContext, R.color.main_color));
            mContext.getToolbar().setTitleTextColor(ContextCompat.getColor(mContext, R.color.white));
            Drawable drawable = ContextCompat.getDrawable(mContext, R.mipmap.icon_left_nav);
            mContext.getToolbar().setNavigationIcon(drawable);
        } else {
            Drawable drawable = ContextCompat.getDrawable(mContext, R.mipmap.activity_left_icon);
            mContext.getToolbar().setNavigationIcon(drawable);
        }

    }

    /**
     * 跳转成功页面
     *
     * @param ilklTransCodeResult
     */
    public void toSuccess(final LKLTradeResult ilklTransCodeResult) {
        if (mContext == null) {
            return;
        }
        // Both date and time are filled from the single trade time value.
        SuccessBean successBean = new SuccessBean();
        successBean.setOrderNo(ilklTransCodeResult.getWeOrderNo());
        successBean.setAmount(NumberUtil.transl2Str2Amount(ilklTransCodeResult.getAmount()));
        successBean.setChannel(ilklTransCodeResult.getPayMode());
        successBean.setDate(ilklTransCodeResult.getTradeTime());
        successBean.setTime(ilklTransCodeResult.getTradeTime());

        Intent intent = new Intent(mContext, GatherSuccessActivity.class);
        intent.putExtra("successResult", successBean);
        intent.putExtra("sourcePage", sourcePage);
        mContext.startActivity(intent);
    }

    /**
     * Unlike the other overload, this one sends no sourcePage extra and uses the bean exactly as
     * the caller built it.
     */
    public void toSuccess(SuccessBean successBean) {


        if (mContext == null) {
            return;
        }

        Intent intent = new Intent(mContext, GatherSuccessActivity.class);
        intent.putExtra("successResult", successBean);
        mContext.startActivity(intent);
    }

    /**
     * 显示倒计时
     */
    public void showPopWindow(FragmentManager manager) {
        // myDialog is never reset to null, so only the first call creates the dialog and starts
        // the countdown. Later calls, even after hidePopWindow, do nothing.
        if (myDialog == null) {
            myDialog = new SetViewDialog(manager, R.layout.widget_dialog_trade_count);
            myDialog.show();
            myDialog.setViewLsn(vLsn);
            myDialog.setCancelable(false);
            updateCount();
        }
    }

    public void hidePopWindow() {
        if (myDialog != null) {
            myDialog.dismissAllowingStateLoss();
        }
        // This stops the countdown but leaves the Timer itself alive, unlike the timeout path,
        // which cancels the Timer.
        if (task != null) {
            task.cancel();
        }
    }

    /**
     * 不断更新交易剩余时间
     */
    private void updateCount() {

        // Cancelling any earlier task first keeps two tasks from decrementing recLen on the same
        // timer.
        if (task != null) {
            task.cancel();
        }

        task = getTask();

        timer.schedule(task, 1000, 1000);  // 1s后启动任务，每1s执行一次
    }

    @Override
    public void handleMessage(Message msg) {
        // Only messages with a positive what refresh the label, and they show recLen as it stands
        // without changing it.
        if (msg.what > 0) {

            if (numTextView != null) {

                numTextView.setText(String.valueOf(recLen));
            }


        }
    }

    private TimerTask getTask() {

        return new TimerTask() {

            @Override
            public void run() {

                mContext.runOnUiThread(new Runnable() {
                    // UI thread
                    @Override
                    public void run() {


                        // Example: the first tick, one second after scheduling, shows 59; the
                        // sixtieth shows 0, and the sixty-first shows -1 and triggers the timeout,
                        // so the countdown runs about 61 seconds.
                        recLen = recLen - 1;
                        numTextView.setText(String.valueOf(recLen));
                        if (recLen < 0) {
                            // A cancelled Timer cannot take new tasks, so it is dropped. recLen
                            // goes back to 60 for any later display.
                            timer.cancel();
                            timer = null;
                            recLen = 60;

                            if (myDialog != null) {
                                myDialog.dismissAllowingStateLoss();
                            }
                            DialogManager.showKnowDialogNoClose(mContext,
                                    mContext.getResources().getString(R.string.code_tip_trade_timeout),
                                    mContext.getResources().getString(R.string.common_confirm),
                                    lsn);
                            // mManager is null unless the three-argument constructor supplied it.
                            if (mManager != null) {
                                mManager.stop();
                            }

                        }

                    }
                });

            }

        };
    }

    /**
     * Same setup as the two-argument constructor, plus the poll manager that is stopped on timeout
     * and resumed from the timeout dialog.
     */
    public GatherView(BaseActivity mContext, int isSwipeReadCard, StaticPollMgr manager) {

        this(mContext, isSwipeReadCard);

        mManager = manager;

    }

    public Timer getTimer() {
        return timer;
    }
}
