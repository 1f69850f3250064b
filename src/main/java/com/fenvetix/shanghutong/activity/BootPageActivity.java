/*
 * Boot or guide screen that hands its layout to BootPageView and hides the system navigation keys.
 * When BootPageView reports a click, it records the current app version under "APP_VERSION". It
 * then runs the inherited refresh-timeout check and closes itself. Intents from the parent are
 * started as normal activities.
 */
package com.fenvetix.shanghutong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fenvetix.appcomponent.lakalaweex.util.AppUtil;
import com.fenvetix.shanghutong.ClientApplication;
import com.fenvetix.shanghutong.R;
import com.fenvetix.shanghutong.utils.SharedPreferencesUtils;
import com.fenvetix.shanghutong.view.BootPageView;

public class BootPageActivity extends AutoLoginActivity implements BootPageView.IBootPage {

    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boot_page);
        new BootPageView(this, this);
        //隐藏底部虚拟按键
        hideBottomUIMenu();
    }

    @Override
    public void onClick(View view) {
            // The version is saved before checkRefreshTimeout runs, so the stored value is already
            // current when the next screen starts.
            String nowVersion = AppUtil.getInstance(this).getAppVersionName();
            SharedPreferencesUtils.put(ClientApplication.getInstance(), "APP_VERSION", nowVersion);
            checkRefreshTimeout();
            // The boot page always finishes after the check, so going back never returns to it.
            finish();
    }

    @Override
    protected void jumpActivity(Intent intent) {
        startActivity(intent);
    }
}
