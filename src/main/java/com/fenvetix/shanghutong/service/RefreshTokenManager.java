/*
 * Schedules the token refresh: on Lollipop and later as a JobScheduler job for
 * RefreshTokenJobService, earlier by starting RefreshTokenService. setJobInfo derives the delay
 * from the stored user's expiry and closeJobInfo cancels the job; both use JOB_ID, which
 * RefreshTokenJobService also checks before working.
 */
package com.fenvetix.shanghutong.service;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.fenvetix.shanghutong.ClientApplication;
import com.fenvetix.shanghutong.db.dao.IUserDao;
import com.fenvetix.shanghutong.db.impl.UserImpl;
import com.fenvetix.shanghutong.model.bean.UserBean;
import com.fenvetix.shanghutong.utils.LogUtils;
import com.fenvetix.shanghutong.utils.StringUtils;

public class RefreshTokenManager {
    static final int JOB_ID = 1000;

    public static void startRefreshToken(final Context context, boolean isFirst) {
        // isFirst only matters on the service path; job scheduling reads the user from the DAO, so
        // it runs on a new thread.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    setJobInfo(context);
                }
            }).start();
        } else {
            Intent intent = new Intent(context, RefreshTokenService.class);
            // RefreshTokenService refreshes when isFirst is false and only arms its alarm when
            // true.
            intent.putExtra(RefreshTokenService.PARAM_INIT, isFirst);
            intent.setAction(RefreshTokenService.ACTION_TOKEN);
            context.startService(intent);
        }
    }

    static void setJobInfo(final Context context) {
        try {
            // Cancelling first means a missing expiry leaves no job pending rather than an old
            // one.
            closeJobInfo();
            IUserDao userDao = UserImpl.getInstance(ClientApplication.getInstance());
            UserBean userBean = userDao.queryUser(ClientApplication.getInstance());
            String expireTime = userBean.getExpirein();
            if (StringUtils.isEmpty(expireTime)) {
                return;
            }
            long expire = Long.parseLong(expireTime);
            // Expiry is taken as seconds and the job is set two minutes early: expirein "7200"
            // gives 7,200,000 − 120,000 = 7,080,000 ms.
            long anHour = 1000 * expire - 2 * 60 * 1000;
            ComponentName jobService = new ComponentName(context, RefreshTokenJobService.class);
            JobInfo.Builder builder = new JobInfo.Builder(JOB_ID, jobService);
            builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_NONE);
            builder.setMinimumLatency(anHour);
            // Equal minimum latency and deadline make the job run at that delay; no network
            // condition is required.
            builder.setOverrideDeadline(anHour);
            builder.setBackoffCriteria(anHour, JobInfo.BACKOFF_POLICY_LINEAR);
            JobInfo jobInfo = builder.build();
            JobScheduler mJobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            mJobScheduler.schedule(jobInfo);
        } catch (Exception e) {
            // Errors, including a non-numeric expiry, are logged instead of thrown.
            LogUtils.e("设置JobScheduler任务信息出错", e);
        }
    }

    public static void closeJobInfo() {
        // Before Lollipop there is no JobScheduler, so this does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            JobScheduler mJobScheduler = (JobScheduler) ClientApplication.getInstance().getSystemService(Context.JOB_SCHEDULER_SERVICE);
            mJobScheduler.cancel(JOB_ID);
        }
    }
}
