/*
 * Started service that RefreshTokenManager uses before Lollipop to refresh the login token and
 * keep a wake-up alarm for the next refresh. Each start command runs on a new thread: a first
 * start or another action only arms the alarm and stops, while an ACTION_TOKEN start with isFirst
 * false refreshes. AlarmReceiver, targeted by that alarm, starts the service again through
 * RefreshTokenManager. A successful refresh stores the new login data, re-arms the alarm and
 * stops; a rejected or failed refresh goes to reLogin.
 */
package com.fenvetix.shanghutong.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;

import com.alibaba.fastjson.JSON;
import com.fenvetix.appcomponent.lakalaweex.manager.ActivityManager;
import com.fenvetix.shanghutong.ClientApplication;
import com.fenvetix.shanghutong.activity.WeexHomeActivity;
import com.fenvetix.shanghutong.common.ILKLServiceFactory;
import com.fenvetix.shanghutong.db.dao.IUserDao;
import com.fenvetix.shanghutong.db.impl.UserImpl;
import com.fenvetix.shanghutong.listeners.ResultCallBack;
import com.fenvetix.shanghutong.model.IOther;
import com.fenvetix.shanghutong.model.bean.CommonBean;
import com.fenvetix.shanghutong.model.bean.LoginBean;
import com.fenvetix.shanghutong.model.bean.UserBean;
import com.fenvetix.shanghutong.utils.LogUtils;
import com.fenvetix.shanghutong.utils.StringUtils;

public class RefreshTokenService extends Service {
    /**
     * Action and extra read by onStartCommand; RefreshTokenManager sets both when starting the
     * service.
     */
    public static final String ACTION_TOKEN = "com.fenvetix.qcodeapp.action.token";
    public static final String PARAM_INIT = "com.fenvetix.qcodeapp.param.init";
    private IUserDao dao = null;
    private IOther iOther;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // IOther is fetched again on every start command, before the worker thread uses it.
        iOther = ILKLServiceFactory.newInstance().getIOther();
        if (intent != null) {
            final String action = intent.getAction();
            final boolean isFirst = intent.getBooleanExtra(PARAM_INIT, false);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    dao = UserImpl.getInstance(ClientApplication.getInstance());
                    // Refresh only for ACTION_TOKEN with isFirst false, as sent after
                    // AlarmReceiver fires; otherwise arm the alarm and stop.
                    if (ACTION_TOKEN.equals(action) && !isFirst) {
                        handleRefreshToken();
                    } else {
                        setAlarmTime();
                        stopSelf();
                    }
                }
            }).start();
        }
        // The default return lets the system restart a killed service, possibly with a null
        // intent, which the check above ignores.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 获取Token有效期，并设置定时器在Token过期前两分钟执行
     */
    private void setAlarmTime() {
        try {
            // Cancelling first leaves no alarm when the expiry is missing or unparseable.
            closeAlarmTime();
            UserBean userBean = dao.queryUser(ClientApplication.getInstance());
            String expireTime = userBean.getExpirein();
            if (StringUtils.isEmpty(expireTime)) {
                return;
            }
            long expire = Long.parseLong(expireTime);
            AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);
            long anHour = 1000 * expire - 2 * 60 * 1000;
            // The elapsed-realtime base matches ELAPSED_REALTIME_WAKEUP; expirein "3600" gives
            // 3,600,000 − 120,000 = 3,480,000 ms from now.
            long triggerAtTime = SystemClock.elapsedRealtime() + anHour;
            Intent alarmIntent = new Intent(ClientApplication.getInstance(), AlarmReceiver.class);
            // Request code 0 and the same target intent as closeAlarmTime, so its cancel matches
            // this alarm.
            PendingIntent pi = PendingIntent.getBroadcast(ClientApplication.getInstance(), 0, alarmIntent, 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // From API 23 this fires even in Doze; from KitKat plain set is inexact, so
                // setExact keeps the time.
                manager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, pi);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                manager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, pi);
            } else {
                // Before KitKat a repeating alarm is used. Its first trigger is triggerAtTime, and it
                // repeats every anHour.
                manager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, anHour, pi);
            }
        } catch (Exception e) {
            LogUtils.e("设置Alarm定时任务出错", e);
        }
    }

    /**
     * 关闭定时器
     */
    private void closeAlarmTime() {
        Intent intent = new Intent(ClientApplication.getInstance(), AlarmReceiver.class);
        PendingIntent pi = PendingIntent.getBroadcast(ClientApplication.getInstance(), 0, intent, 0);
        AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);
        manager.cancel(pi);
    }

    /**
     * 执行刷新操作
     */
    private void handleRefreshToken() {
        UserBean userBean = dao.queryUser(ClientApplication.getInstance());
        String refreshToken = userBean.getRefreshtoken();
        // With no refresh token the service stops without arming a new alarm.
        if (StringUtils.isEmpty(refreshToken)) {
            stopSelf();
            return;
        }
        iOther.refreshToken(refreshToken, new ResultCallBack() {
            @Override
            public void onSuccess(CommonBean commonBean) {
                if ("000000".equals(commonBean.getRetCode())) {
                    LoginBean loginBean = JSON.parseObject(commonBean.getRetData(), LoginBean.class);
                    refreshSuccess(loginBean);
                } else {
                    // Any return code other than "000000" ends the session through reLogin.
                    reLogin();
                }
            }

            @Override
            public void onFail() {
                // A failed call is treated like a rejected token.
                reLogin();
            }
        });
    }

    private void refreshSuccess(LoginBean loginBean){
        dao.updateRefreshToken("", loginBean);
        // setAlarmTime re-reads the user, so the next alarm uses whatever expiry this update
        // stored.
        setAlarmTime();
        stopSelf();
    }

    /**
     * The job and alarm are always cancelled and the service always stopped. The session is cleared and login
     * opened only when the app is in the foreground.
     */
    private void reLogin(){
        RefreshTokenManager.closeJobInfo();
        closeAlarmTime();
        if (ActivityManager.isOnForeground()) {
            ActivityManager.getInstance().removeAllActivity();
            dao.delete();
            Intent dialogIntent = new Intent(ClientApplication.getInstance(), WeexHomeActivity.class);
            dialogIntent.putExtra("APP_GOTO_LOGIN", true);
            dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            getApplication().startActivity(dialogIntent);
        }
        stopSelf();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the DAO reference along with the service.
        dao = null;
    }
}
