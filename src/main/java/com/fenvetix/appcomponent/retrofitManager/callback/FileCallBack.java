/*
 * Receives a reply that was saved to a file. The path is fixed at construction and read by
 * RetrofitCall when it writes the body, and progress does nothing unless it is overridden.
 */
package com.fenvetix.appcomponent.retrofitManager.callback;

import java.io.File;

/**
 * Saves the reply body as the given file.
 */
public abstract class FileCallBack {

    private final String path;

    public FileCallBack(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public abstract void onSuccess(File file);

    public abstract void onFail(int code, String message, Throwable e);

    public void progress(float progress, long total) {
    }
}
