/*
 * Splash screen that decides, on every resume, where the app goes next. It compares the version
 * name stored in two preference stores with the current one. A match in both leads to the token
 * check, a match in the first only leads to the boot page, and anything else leads to the privacy
 * page. jumpActivity makes each jump wait one second in the static mHandler, with mRunable holding
 * the pending jump. onStop cancels that jump, so leaving early cancels it, and the next resume
 * schedules it again.
 */
package com.fenvetix.shanghutong.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

import com.fenvetix.appcomponent.lakalaweex.util.AppUtil;
import com.fenvetix.shanghutong.R;
import com.fenvetix.shanghutong.common.ILKLServiceFactory;
import com.fenvetix.shanghutong.model.IOther;
import com.fenvetix.shanghutong.utils.PreferenceUtil;
import com.fenvetix.shanghutong.utils.SharedPreferencesUtils;
import com.fenvetix.shanghutong.utils.StringUtils;
import com.fenvetix.shanghutong.view.WelcomeView;

/**
 * 功能：欢迎页面
 */

public class WelcomeActivity extends AutoLoginActivity {
    /**
     * One key is used in both preference stores that checkfirst compares.
     */
    public static final String APP_SERSION = "APP_VERSION";
    /**
     * Static, and replaced by each onCreate.
     */
    protected static Handler mHandler;
    private Runnable mRunable;
    private IOther iOther;
    private WelcomeView welcomeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //全沉浸样式，如果需要全屏的是否需要对顶部进行防遮挡
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        mHandler = new Handler();
        // A launcher start in a task that already exists just brings that task forward, so this
        // extra splash closes; finish() doesn't return, so the layout is still set below.
        if (!isTaskRoot()) {
            Intent mainIntent = getIntent();
            if (mainIntent != null) {
                String action = mainIntent.getAction();
                if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER) &&
                        Intent.ACTION_MAIN.equals(action)) {
                    finish();
                }
            }
        }
        setContentView(R.layout.activity_welcome_new);
        getToolbar().setVisibility(View.GONE);
    }

    private void checkfirst() {
        // If both stores hold the current version name, the token check runs. If only this store
        // matches, the boot page opens, and if this one is empty or differs, the privacy page
        // opens.
        String inforVersion = PreferenceUtil.getInstance().getString(APP_SERSION);
        String mInfoVersion = AppUtil.getInstance(this).getAppVersionName();
        //判断保存的版本是否为当前版本
        if (!StringUtils.isEmpty(inforVersion) && inforVersion.equals(mInfoVersion)) {
            String bottVersion = SharedPreferencesUtils.opt(this, APP_SERSION, "");
            if (!StringUtils.isEmpty(bottVersion) && bottVersion.equals(mInfoVersion)) {
                // iOther is fetched before the inherited token check runs.
                iOther = ILKLServiceFactory.newInstance().getIOther();
                //查看token是否过期
                checkRefreshTimeout();
                return;
            } else {
                Intent intent = new Intent();
                // NEW_TASK with CLEAR_TASK clears the task, so Back can't return to the splash.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.setClass(this, BootPageActivity.class);
                jumpActivity(intent);
                return;
            }
        } else {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.setClass(this, PrivacyBootWebActivity.class);
            jumpActivity(intent);
            return;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so each return to this screen schedules another jump.
        checkfirst();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mHandler.removeCallbacks(mRunable);
    }

    @Override
    protected void jumpActivity(final Intent intent) {
        // Removing the earlier runnable keeps at most one jump pending, even after repeated
        // resumes.
        mHandler.removeCallbacks(mRunable);
        mRunable = new Runnable() {
            @Override
            public void run() {
                startActivity(intent);
                WelcomeActivity.this.finish();
            }
        };
        // 1 * 1000 ms gives a one-second delay before the target starts and this activity
        // finishes.
        mHandler.postDelayed(mRunable, 1 * 1000);
    }

    /**
     * 跳转到指定界面
     */
    private Intent gotoActivity() {
        // Schedules a clear-task jump to WeexHomeActivity through the same one-second delay and
        // returns the intent it built.
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setClass(this, WeexHomeActivity.class);
        jumpActivity(intent);
        return intent;
    }
}
