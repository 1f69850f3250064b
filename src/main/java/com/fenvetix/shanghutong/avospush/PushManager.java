/*
 * Sets up LeanCloud push. init connects HMS and turns on HMS push, but only on devices whose brand
 * matches the checked names. initPush sets the default notification channel and subscribes to the
 * "public" channel with WeexHomeActivity as the tap target. It also registers HMS push on those
 * devices and saves the current installation in the background, storing its id in the static
 * installationId. initPush logs exceptions thrown during setup instead of propagating them.
 */
package com.fenvetix.shanghutong.avospush;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import cn.leancloud.AVException;
import cn.leancloud.AVInstallation;
import cn.leancloud.AVObject;
import cn.leancloud.callback.AVCallback;
import cn.leancloud.hms.AVMixPushManager;
import cn.leancloud.push.PushService;
import cn.leancloud.utils.StringUtil;

import com.fenvetix.shanghutong.ClientApplication;
import com.fenvetix.shanghutong.activity.WeexHomeActivity;
import com.fenvetix.shanghutong.utils.LogUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class PushManager {
    /**
     * Set asynchronously in onNext, so it can still be null right after initPush returns, and
     * stays null if the save fails.
     */
    public static String installationId;
    // OPPO推送
    private static final String OPPO_APPKEY ="YOUR_OPPO_APP_KEY";
    private static final String OPPO_APPSECRET = "YOUR_OPPO_APP_SECRET";
    // 小米推送
    private static final String ximi_appId="YOUR_XIAOMI_APP_ID";
    private static final String ximi_appKey="YOUR_XIAOMI_APP_KEY";

    public static void init(final Activity mActivity) {
        Log.d("PushManager","======init=====");
        if(isHuaweiPhone()){
            //连接华为 HMS
            AVMixPushManager.connectHMS(mActivity);
            //打开华为 HMS 推送
            AVMixPushManager.turnOnHMSPush(mActivity, new AVCallback<Void>() {
                @Override
                protected void internalDone0(Void aVoid, AVException e) {
                    if (null != e) {
                        System.out.println("failed to turn on HMS Push, cause: " + e.getMessage());
                    } else {
                        System.out.println("succeed to turn on HMS Push.");
                    }
                }
            });
        }

    }

    public static void initPush(Context context){
        try{
            Log.d("PushManager","======initPush=====");
            // Same channel id that AVOSNotificationManager.sendAvosBgNotice passes to PushService.
            PushService.setDefaultChannelId(ClientApplication.getInstance(), "10000018");
            PushService.subscribe(context, "public", WeexHomeActivity.class);
            PushService.setDefaultPushCallback(ClientApplication.getInstance(), WeexHomeActivity.class);
            if(isHuaweiPhone()==true) {
                //注册华为 HMS 推送
                AVMixPushManager.registerHMSPush(ClientApplication.getInstance(), "");
            }
            // saveInBackground returns an RxJava Observable; the observer below only records and
            // logs the installation id.
            AVInstallation.getCurrentInstallation().saveInBackground().subscribe(new Observer<AVObject>() {
                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onNext(AVObject avObject) {
                    // Both branches read the id from the current installation, so installationId
                    // is set whether or not an object was delivered.
                    if (avObject == null) {
                        installationId = AVInstallation.getCurrentInstallation().getInstallationId();
                        AVInstallation.getCurrentInstallation().getObjectId();
                        LogUtils.e("installationId:" + installationId);
                    } else {
                        installationId = AVInstallation.getCurrentInstallation().getInstallationId();
                        LogUtils.e("installationId:" + installationId);
                        LogUtils.e("" + avObject.toString());
                    }

                }

                @Override
                public void onError(Throwable e) {
                    System.out.println("保存失败，错误信息：" + e.getMessage());
                }

                @Override
                public void onComplete() {
                }
            });
        }catch (Exception e){
            LogUtils.d(e.getMessage());
        }
    }

    /**
     * 判断是否为华为或荣耀手机
     */
    private static boolean isHuaweiPhone() {
        // Compares Build.BRAND with the two brand strings, ignoring case, so an upper-case brand
        // value also matches; the catch returns false if the comparison throws.
        String phoneBrand = Build.BRAND;
        boolean flag = false;
        try {
            if (phoneBrand.equalsIgnoreCase("huawei")||phoneBrand.equalsIgnoreCase("honor")) {
                flag = true;
            }
        } catch (Exception e) {
        }
        return flag;
    }

    /**
     * 判断是否为小米手机
     */
    private static boolean isXiaomiPhone() {
        // Matches a substring of the lower-cased manufacturer, so any manufacturer string
        // containing the token counts; a null or empty value gives false.
        String phoneManufacturer = Build.MANUFACTURER;
        if (!StringUtil.isEmpty(phoneManufacturer)) {
            if (phoneManufacturer.toLowerCase().contains("xiaomi")) {
                return true;
            }
        }
        return false;
    }

}
