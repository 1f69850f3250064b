/*
 * Screen contract for the scan page's title, camera and sum.
 */
package com.fenvetix.shanghutong.view;

/**
 * 扫描view
 */
public interface ScanView {


    /**
     * 初始化标题
     */
    void initTitle();

    void initCamera();
    void initCameraPermissionDenyCallBack();

    void setSum();
}
