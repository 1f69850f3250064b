package com.fenvetix.appcomponent.retrofitManager.callback;

import java.io.File;

/**
 * Saves the reply body into the given folder, under the last segment of the url.
 */
public abstract class FileCallBack {

    private final String dir;

    public FileCallBack(String dir) {
        this.dir = dir;
    }

    public String getDir() {
        return dir;
    }

    public abstract void onSuccess(File file);

    public abstract void onFail(int code, String message, Throwable e);

    public void progress(float progress, long total) {
    }
}
