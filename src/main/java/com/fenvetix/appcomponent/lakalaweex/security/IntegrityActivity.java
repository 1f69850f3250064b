/*
 * Portrait-only blocking message for a failed integrity check, started by
 * SecurityManager.showErrorMessage. It shows the message extra and offers only the OK button,
 * which exits the app and kills the process.
 */
package com.fenvetix.appcomponent.lakalaweex.security;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.fenvetix.appcomponent.lakalaweex.R;
import com.fenvetix.appcomponent.lakalaweex.WXApplication;

public class IntegrityActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_dialog_integrity);

        // Any failure reading extras or filling the view is swallowed, so the OK handler below is
        // still installed.
        try {
            String message = getIntent().getStringExtra("message");
            TextView messageView = (TextView) findViewById(R.id.alert_dialog_message_textview);
            messageView.setText(message);
            int messageId = getIntent().getIntExtra("messageId", -1);
            if (messageId == Integrity.ERROR_ROOT) {
                uploadRootInfo();
            }
        } catch (Exception e) {

        }


        findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exit the app and finish here first; kill then stops the service, clears the
                // dialog flag and ends the process.
                WXApplication.mInstance.exit();
                finish();
                SecurityManager.instance().kill();
            }
        });

    }

    public void uploadRootInfo() {
    }

    /**
     * Consumes every key, so back cannot dismiss the screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return true;
    }

}
