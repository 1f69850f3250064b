/*
 * User actions that a scan screen forwards to its presenter.
 */
package com.fenvetix.shanghutong.model;

/**
 * 获取用户操作的接口
 */
interface ScanPresenter {

    void onBack();

    void onDestroy();

    void stopAsk();

    void permissionCall(int requestCode, String[] permissions, int[] grantResults);
}
