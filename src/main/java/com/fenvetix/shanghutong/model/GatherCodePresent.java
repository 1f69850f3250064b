/*
 * Presenter contract for the collection-code screen: loading, QR refresh, camera permission flow,
 * final status query, releasing resources, and pushed payment notices.
 */
package com.fenvetix.shanghutong.model;

import androidx.fragment.app.FragmentActivity;

import com.fenvetix.shanghutong.model.bean.SuccessBean;

public interface GatherCodePresent {

    /**
     * 查询商户信息
     */
    void getDefaultStoreInfo();

    void showLoadingDialog(FragmentActivity fragmentActivity);

    void callRefresh();

    void checkPermission(int requestCode);

    void onPermissionBack(int requestCode, String[] permissions, int[] grantResults);

    void endStatusSearch();

    void resFree();

    void onMessageReceive(SuccessBean bean);
}
