package com.fenvetix.appcomponent.imagecompressmanager.intel;

import java.io.File;

/**
 * 图片压缩
 */
public interface onCompileListener {
    /**
     * 图片压缩之前调用
     */
    void onStart();

    /**
     * 图片压缩之后调用
     */
    void onSuccess(File file);

    /**
     * 图片压缩出现异常时调用
     */
    void onError(Throwable e);

}
