/*
 * Runs two independent repeating timers on the main thread: one calls executeRefresh every
 * mCardiacCycle ms and the other calls executeAskStatus every askStatus ms. Call prepare and
 * setExecuteTask, then startRefreshOnly and/or startAskStatusOnly. Each tick reposts itself for as
 * long as an Execute task is set. stop removes pending messages and clears the task, so any tick
 * that still arrives ends its loop.
 */
package com.fenvetix.shanghutong.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class StaticPollMgr {
    private long mCardiacCycle;
    private long askStatus;
    private Execute execute;

    private static final int MSG_TIMEOUT = 1;
    private static final int MSG_ASK_STATUS = 2;

    /**
     * Each thread gets its own Handler, but all of them are bound to the main looper. Reposts from
     * handleMessage therefore go through the main thread's Handler, and stop removes only messages
     * queued through the calling thread's Handler. Starting and stopping on the main thread keeps
     * everything on one Handler.
     */
    private final ThreadLocal<Handler> sPrivateHandler = new ThreadLocal<Handler>() {
        @Override
        protected Handler initialValue() {
            return new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {

                    switch (msg.what) {
                        case MSG_TIMEOUT:
                            if (execute != null) {
                                execute.executeRefresh();
                                Message msgPassive = sPrivateHandler.get().obtainMessage(MSG_TIMEOUT, this);
                                sPrivateHandler.get().sendMessageDelayed(msgPassive, mCardiacCycle);
                            }
                            break;

                        case MSG_ASK_STATUS:
                            if (execute != null) {
                                execute.executeAskStatus();
                                Message msgPassive = sPrivateHandler.get().obtainMessage(MSG_ASK_STATUS, this);
                                sPrivateHandler.get().sendMessageDelayed(msgPassive, askStatus);
                            }
                            break;
                    }
                }
            };
        }
    };

    /**
     * Without this call both periods are 0, so each tick reposts with no delay. For example,
     * prepare(3000, 5000) refreshes every 3 s and asks for status every 5 s.
     */
    public void prepare(long aCardiacCycle, long askStatus) {
        this.mCardiacCycle = aCardiacCycle;
        this.askStatus = askStatus;
    }

    public void setExecuteTask(Execute aExecuteTask) {
        this.execute = aExecuteTask;
    }

    public void stop() {
        sPrivateHandler.get().removeMessages(MSG_TIMEOUT);
        sPrivateHandler.get().removeMessages(MSG_ASK_STATUS);
        setExecuteTask(null);
    }

    /**
     * The first call comes after one full askStatus period, not immediately. Calling this twice
     * before stop queues two self-repeating loops.
     */
    public void startAskStatusOnly() {
        Message msg = sPrivateHandler.get().obtainMessage(MSG_ASK_STATUS, this);
        sPrivateHandler.get().sendMessageDelayed(msg, askStatus);
    }

    public void startRefreshOnly() {
        Message msg = sPrivateHandler.get().obtainMessage(MSG_TIMEOUT, this);
        sPrivateHandler.get().sendMessageDelayed(msg, mCardiacCycle);
    }

    public interface Execute {
        void executeAskStatus();

        void executeRefresh();
    }
}
