/*
 * Base for the app's screens. On creation each activity is added to AppActivityManager and gets
 * its own BaseHandler, and on destruction it is removed. After every setContentView it styles the
 * toolbar of the LKLCompatActivity layout, and a tap on the navigation item (id 0) finishes the
 * screen. It also reports resume and pause to AVAnalytics, and offers a loading dialog, keyboard
 * hiding, immersive full screen, a shared click throttle and an exit broadcast receiver.
 */
package com.fenvetix.shanghutong.activity.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;

import com.fenvetix.avoscloud.AVAnalytics;
import com.fenvetix.shanghutong.R;
import com.fenvetix.shanghutong.common.BaseHandler;
import com.fenvetix.shanghutong.utils.AppActivityManager;
import com.fenvetix.shanghutong.utils.FitStateUI;
import com.fenvetix.shanghutong.utils.ProgressManager;

/**
 * activity基类
 */

public abstract class BaseActivity extends LKLCompatActivity implements
        BaseHandler.HandleCallBack
{
    /**
     * This activity's own handler, made in onCreate.
     */
    protected BaseHandler mHandler;
    /**
     * Time of the last isFastClick call, in milliseconds. It is static, so one value is shared by
     * every activity, and it starts at 0, so the first call passes.
     */
    private static long lastClickTime;
    /**
     * 连续点击时间间隔
     */
    private static final int MIN_CLICK_DELAY_TIME = 5 * 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /**
         * 每生成一个Activity，就将Activity添加到AppActivityManager中
         */
        AppActivityManager.getAppManager().addActivity(this);
        // The handler is built with this activity as its BaseHandler.HandleCallBack, and
        // handleMessage below is that callback.
        mHandler = new BaseHandler(this);
        FitStateUI.setStatusBarDarkIcon(this,true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        /**
         * 每销毁一个Activity，就将Activity从AppActivityManager中移除
         */
        AppActivityManager.getAppManager().removeActivity(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // The super call builds the root layout and creates the toolbar, so getToolbar() is null
        // until it has run and all the styling below must follow it. setToolbarBackgroundColor
        // also paints the status bar strip the same color.
        super.setContentView(layoutResID);
        setToolbarBackgroundColor(ContextCompat.getColor(this, R.color.status_bar_default_color));
        getToolbar().showBottomLine();
        getToolbar().setNavigationIcon(ContextCompat.getDrawable(this, R.mipmap.ic_back_arrow));
        getToolbar().setTitleTextSize(R.dimen.font_size_normal);
        getToolbar().setTitleTextColor(Color.parseColor("#333333"));
        getToolbar().setActionTextColor(Color.parseColor("#3db3f9"));
        getToolbar().setNavigationTextColor(Color.parseColor("#3db3f9"));
        getToolbar().setSubNavigationTextColor(Color.parseColor("#333333"));
        getToolbar().setSubNavigationTextSize(R.dimen.font_size_small);
        getToolbar().setActionTextSize(R.dimen.font_size_small);
        getToolbar().setNavigationTextSize(R.dimen.font_size_small);
    }

    protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any intent delivered here closes the activity; initBroadcastReceiver registers it
            // for the "ExitActivity" action only.
            finish();
        }
    };

    /**
     * Empty by default; subclasses override it to act on messages.
     */
    @Override
    public void handleMessage(Message msg) {
        
    }

    @Override
    protected void onToolbarItemClick(int type, View v) {
        // The view is dropped and the id alone decides the action: 0 navigation, 1 sub-navigation,
        // 2 title, 3 action, as wired in LKLCompatActivity.
        onToolbarItemClick(type);
    }

    protected void onToolbarItemClick(int type) {
        // By default only the navigation item, the back arrow set in setContentView, closes the
        // screen; other ids do nothing unless a subclass overrides this.
        if (type == 0) {
            finish();
        }
    }

    protected void showLoading() {
        ProgressManager.showProgressDialog(this);
    }

    protected void hideLoading() {
        ProgressManager.closeProgressDialog();
    }

    public void hideBottomUIMenu() {
        //隐藏虚拟按键，并且全屏

        getToolbar().setVisibility(View.GONE);
        hideSystemBar();
        // On API 19 and above the system navigation and status bars are hidden too;
        // IMMERSIVE_STICKY lets them reappear briefly on a swipe and then hide again.
        if (Build.VERSION.SDK_INT >= 19) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Paired with AVAnalytics.onPause in onPause, so each visible stretch of the screen is
        // reported.
        AVAnalytics.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AVAnalytics.onPause(this);
    }

    protected void hideKeyboard(){
    // Does nothing when no view has focus, since the window token comes from the focused view.
    if(getCurrentFocus()!=null){
       InputMethodManager manger = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
       manger.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
      }
    }

    /**
     * 判断距上次点击是否已超过最小间隔，超过时返回true
     */
    protected static boolean isFastClick() {
        boolean flag = false;
        long curClickTime = System.currentTimeMillis();
        // Every call records its own time, passing or not. For example, calls at t, t+3 s and t+6
        // s return true, false, false, because the rejected call at t+3 s also restarts the 5000
        // ms wait.
        if ((curClickTime - lastClickTime) >= MIN_CLICK_DELAY_TIME) {
            flag = true;
        }
        lastClickTime = curClickTime;
        return flag;
    }

    /**
     * 初始化广播
     */
    protected void initBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ExitActivity");
        registerReceiver(broadcastReceiver, intentFilter);
    }
}
