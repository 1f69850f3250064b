/*
 * Screen contract for a loading dialog and payment-code setup.
 */
package com.fenvetix.shanghutong.view;

public interface GatherCodeView {

    /**
     * 显示正在获取二维码dialog
     */
    void showLoadingDialog();

    /**
     * 初始化收款码
     */
    void initData();
}
