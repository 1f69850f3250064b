/*
 * Hosts Weex pages and adjusts its behaviour to the page URL. For the page whose URL contains
 * business/index.js, onCreate registers this activity as a MyObserver, starts push and asks for
 * audio permissions. update then speaks push messages through the shared voiceManager, and
 * onDestroy unregisters and releases it. Login and password pages get FLAG_SECURE. getRenderParams
 * gives the Weex renderer the page URL and fixed build options. Scan results come back through
 * onActivityResult and reach JavaScript through the callback that the setter stores.
 */
package com.fenvetix.shanghutong.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import com.alibaba.fastjson.JSONObject;
import com.fenvetix.appcomponent.lakalaweex.WXApplication;
import com.fenvetix.appcomponent.lakalaweex.activity.WxPageActivity;
import com.fenvetix.shanghutong.R;
import com.fenvetix.shanghutong.avospush.PushManager;
import com.fenvetix.shanghutong.baidu.tts.VoiceManager;
import com.fenvetix.shanghutong.common.BaseHandler;
import com.fenvetix.shanghutong.db.impl.DataManagerImpl;
import com.fenvetix.shanghutong.model.bean.Message;
import com.fenvetix.shanghutong.permissions.EasyPermissions;
import com.fenvetix.shanghutong.utils.CheckUtil;
import com.fenvetix.shanghutong.utils.DialogManager;
import com.fenvetix.shanghutong.utils.MyObserver;
import com.fenvetix.shanghutong.utils.MyObserverManager;
import com.fenvetix.shanghutong.utils.NotificationsUtils;
import com.fenvetix.shanghutong.widget.CommDialog;
import com.taobao.weex.bridge.JSCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WeexHomeActivity extends WxPageActivity implements MyObserver, BaseHandler.HandleCallBack {

    /**
     * Static and volatile, so it is shared by every instance; update checks it for null, and
     * onDestroy of the index page releases it and sets it to null.
     */
    private static volatile VoiceManager voiceManager = null;
    private CommDialog dialogNotify;
    protected BaseHandler mHandler;

    /**
     * Kept until it is replaced; handleDecodeInternally does nothing while it is null.
     */
    private JSCallback onScanFinishCallback = null;

    public void setOnScanFinishCallback(JSCallback onScanFinishCallback) {
        this.onScanFinishCallback = onScanFinishCallback;
    }

    public JSCallback getOnScanFinishCallback() {
        return onScanFinishCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This activity is the handler's callback, and handleMessage is empty, so posted messages
        // have no effect.
        mHandler = new BaseHandler(this);
        //全沉浸样式，如果需要全屏的是否需要对顶部进行防遮挡
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (mUrl.contains("business/index.js")) {
            Log.d("WeexHomeActivity", "==================index=============");
            // Removing by key before registering means a recreated index page replaces the earlier
            // entry instead of adding a second one.
            MyObserverManager.getInstance().removeMyObserver(getClass().getSimpleName());
            MyObserverManager.getInstance().regObserver(getClass().getSimpleName(), this);
            //初始化推送
            PushManager.init(this);
            // 初始化语音
            checkCanReceiveNotice();
        }
        // 防页面被截屏
        if (mUrl != null) {
            // One class hosts every page, so the flag is set for the login and password pages and
            // explicitly cleared for all others.
            if (mUrl.contains("account/login.js") || mUrl.contains("account/forgetpwd.js")
                    || mUrl.contains("account/changepwd.js")) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE); // 防止截屏设置
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Later getIntent calls see this newest intent rather than the one that created the
        // activity.
        setIntent(intent);
    }

    @Override
    public Map<String, String> getRenderParams() {
        Log.e("aaa", "  -  getRenderParams = " + this.getClass().getName());
        Log.e("aaa", "  -222222  mUrl = " + mUrl);
        // The two literals differ, so the comparison is false, and an empty URL becomes
        // SourceFilesDir + "/business/Launch/index.js".
        if (TextUtils.isEmpty(mUrl)) {
            if ("release".equals("debug")) {
                mUrl = WXApplication.mInstance.WeexServer + "/business/Launch/index.js";
            } else {
                mUrl = WXApplication.mInstance.SourceFilesDir + "/business/Launch/index.js";
            }
        }
        // A new map is built on each call, holding the URL plus fixed server, buildType and flavor
        // values.
        Map<String, String> options = new HashMap<>();
        options.put("url", mUrl);
        options.put("server_url", "https://merchant.example:443/qcode/");
        options.put("buildType", "true");
        options.put("flavor", "PROD_360");
        return options;
    }

    /**
     * Only the middle button opens the notification settings; other buttons get just the default
     * handling from super.
     */
    private final DialogManager.AlertDialogClickListener mLsn = new DialogManager.AlertDialogClickListener() {
        @Override
        public void clickCallBack(CommDialog.ButtonTypeEnum typeEnum, CommDialog alertDialog) {
            super.clickCallBack(typeEnum, alertDialog);
            if (typeEnum == CommDialog.ButtonTypeEnum.MIDDLE_BUTTON) {
                NotificationsUtils.gotoSet(WeexHomeActivity.this);
            }
        }
    };

    private void initAudio() {
    }

    private void checkPermission() {// 发起权限请求
        // If every audio permission is held, audio starts; otherwise only the missing ones are
        // requested, with request code 8 and a rationale string.
        if (EasyPermissions.hasPermissions(this, CheckUtil.PERMISSIONS_AUDIO)) {
            initAudio();
        } else {
            ArrayList<String> toApplyList = new ArrayList<>();
            for (String perm : CheckUtil.PERMISSIONS_AUDIO) {
                // 判断是否已有该权限
                if (!EasyPermissions.hasPermissions(this, perm)) {
                    toApplyList.add(perm);
                }
            }
            String[] tmpList = new String[toApplyList.size()];
            if (!toApplyList.isEmpty()) {
                EasyPermissions.requestPermissions(this, getResources().getString(R.string.baiDu_notice_voice_permission),
                        8, toApplyList.toArray(tmpList));
            }
        }
    }

    private void checkCanReceiveNotice() {
        checkPermission();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //  检查录音权限
        if (EasyPermissions.hasPermissions(this, CheckUtil.PERMISSIONS_AUDIO)) {
            initAudio();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The settings request codes are matched first. The scan cases then go by resultCode: 102
        // gives "scanTerm" and closes this page, 0 (RESULT_CANCELED) gives "scantoqrcode", and
        // 1001 gives "qrcodetoscan". Any other result with data, such as RESULT_OK (-1), passes
        // the "SCAN_REUSLT_CODE" extra as "scan".
        if (requestCode == 10002) { //录音权限
            if (EasyPermissions.hasPermissions(WeexHomeActivity.this, CheckUtil.PERMISSIONS_AUDIO)) {
                initAudio();
            }
        } else if (requestCode == 10003) { //通知权限
            if (NotificationsUtils.isNotificationEnabled(this)) {
                checkPermission();
            }
        } else if (resultCode == 102) {
            handleDecodeInternally("", "scanTerm");
            finish();
        } else if (resultCode == 0) {
            handleDecodeInternally("", "scantoqrcode");
        } else if (resultCode == 1001) {
            handleDecodeInternally("", "qrcodetoscan");
        } else {
            if(data!=null){
                String result = data.getStringExtra("SCAN_REUSLT_CODE");
                handleDecodeInternally(result, "scan");
            }
        }
        // super runs after the local handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sends, for example, {result: true, data: "", type: "scanTerm"}; "result" is true in every
     * case, and an empty data string marks the non-scan outcomes.
     */
    private void handleDecodeInternally(String barCode, String type) {
        if (onScanFinishCallback != null) {
            Map m = new HashMap<>();
            m.put("result", true);
            m.put("data", barCode);
            m.put("type", type);
            onScanFinishCallback.invoke(m);
        }
    }

    @Override
    public void update(HashMap dataMap) {
        // Speaking is on unless the stored NoticeSetting JSON has voiceStatus false; a null parse
        // result or a missing key both count as on.
        if (dataMap.containsKey("pushkey")) {
            Log.d("TencentPush", "update: ");
            String noticeSetting = DataManagerImpl.getInstance(this).queryData("NoticeSetting");
            JSONObject jsonObject = JSONObject.parseObject(noticeSetting);
            if (jsonObject == null
                    || !jsonObject.containsKey("voiceStatus")
                    || jsonObject.getBoolean("voiceStatus")) {
                if (dataMap.get("pushContent") != null) {
                    if (voiceManager != null) {
                        // pushContent is cast to Message, so any other type throws here.
                        String mSpeakText = ((Message) dataMap.get("pushContent")).getVoiceAlert();
                        voiceManager.speak(mSpeakText);
                    }
                }
            }
        } else if (dataMap.containsKey("weex_app_key")) {
            // Only the value "permissions_notice_voice" triggers audio setup; other data is
            // ignored.
            String data = (String) dataMap.get("weex_app_data");
            if ("permissions_notice_voice".equals(data)) {
                initAudio();
            }
        }
    }

    @Override
    public void handleMessage(android.os.Message msg) {
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialogNotify != null) {
            // The dialog is dismissed only if it is showing, and exceptions are printed so that
            // teardown continues.
            if (dialogNotify.getShowsDialog()) {
                try {
                    dialogNotify.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Only the index page registered, so only it unregisters, passing this instance with the
        // key, and releases the shared voice manager.
        if (mUrl.contains("business/index.js")) {
            MyObserverManager.getInstance().removeMyObserver(getClass().getSimpleName(), this);
            // 请在不再使用语音合成时，释放资源
            Log.d("WeexHomeActivity", "voiceManager.release();// 释放资源成功");
            if (voiceManager != null) {
                voiceManager.release();
                voiceManager = null;
            }
        }
        Log.d("WeexHomeActivity", "onDestroy====" + mUrl);
    }
}
