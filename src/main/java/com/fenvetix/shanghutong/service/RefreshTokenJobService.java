/*
 * Runs the scheduled token refresh as a JobScheduler job. onStartJob moves the work to a new
 * thread, which loads the stored user and, if a refresh token exists, asks IOther to refresh it. A
 * "000000" return code stores the returned login data and schedules the next job through
 * RefreshTokenManager.setJobInfo; any other code or a failed call cancels the job and, only when
 * the app is in the foreground, clears the user and opens login. Every path in handleRefreshToken
 * ends with jobFinished(params, false).
 */
package com.fenvetix.shanghutong.service;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;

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
import com.fenvetix.shanghutong.utils.StringUtils;

public class RefreshTokenJobService extends JobService {
    private IUserDao userDao;
    private IOther iOther;

    @Override
    public boolean onStartJob(final JobParameters params) {
        iOther = ILKLServiceFactory.newInstance().getIOther();
        if (params != null && RefreshTokenManager.JOB_ID == params.getJobId()) {
            final JobParameters mParams = params;
            // A new thread is used because onStartJob is invoked on the main thread; the DAO is
            // obtained there before handleRefreshToken needs it.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    userDao = UserImpl.getInstance(ClientApplication.getInstance());
                    handleRefreshToken(mParams);

                }
            }).start();
            // true keeps the job open until jobFinished is called.
            return true;
        } else {
            return true;
        }
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // false asks the scheduler not to retry if the system stops the job early.
        return false;
    }

    /**
     * 执行刷新操作
     */
    private void handleRefreshToken(final JobParameters params) {
        UserBean userBean = userDao.queryUser(ClientApplication.getInstance());
        String refreshToken = userBean.getRefreshtoken();
        if (StringUtils.isEmpty(refreshToken)) {
            jobFinished(params, false);
            return;
        }
        iOther.refreshToken(refreshToken, new ResultCallBack() {
            @Override
            public void onSuccess(CommonBean commonBean) {
                if ("000000".equals(commonBean.getRetCode())) {
                    // retData holds JSON that is parsed into a LoginBean.
                    LoginBean loginBean = JSON.parseObject(commonBean.getRetData(), LoginBean.class);
                    refreshSuccess(loginBean);
                    // The current job is finished first; setJobInfo then cancels JOB_ID and
                    // schedules a fresh one from the stored expiry.
                    jobFinished(params, false);
                    //重新启动任务
                    RefreshTokenManager.setJobInfo(ClientApplication.getInstance());
                } else {
                    reLogin();
                    jobFinished(params, false);
                }
            }

            @Override
            public void onFail() {
                reLogin();
                jobFinished(params, false);
            }
        });
    }

    private void refreshSuccess(LoginBean loginBean) {
        userDao.updateRefreshToken("", loginBean);
    }

    private void reLogin() {
        // Cancelling first stops any later refresh, even when the app is in the background and
        // nothing else is cleared.
        RefreshTokenManager.closeJobInfo();
        if (ActivityManager.isOnForeground()) {
            ActivityManager.getInstance().removeAllActivity();
            userDao.delete();
            Intent dialogIntent = new Intent(ClientApplication.getInstance(), WeexHomeActivity.class);
            // NEW_TASK is needed to start an activity from a service context, and CLEAR_TASK drops
            // the old task.
            dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            dialogIntent.putExtra("APP_GOTO_LOGIN", true);
            getApplication().startActivity(dialogIntent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        userDao = null;
    }
}
