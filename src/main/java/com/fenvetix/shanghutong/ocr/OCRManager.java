/*
 * Single shared entry point for card scanning. Each call builds a fresh recognizer bound to the
 * top activity from ActivityManager and starts it, so each listener receives only its own scan's
 * result.
 */
package com.fenvetix.shanghutong.ocr;

import com.fenvetix.appcomponent.lakalaweex.manager.ActivityManager;

/**
 * 卡片识别入口：在当前页面之上打开银行卡或身份证的扫描页
 */
public class OCRManager {

    private static final OCRManager INSTANCE = new OCRManager();

    public static OCRManager getInstance() {
        return INSTANCE;
    }

    public void bankCardRecognize(BankCardRecognize.IBankCardRecognize listener) {
        new BankCardRecognize(ActivityManager.getInstance().getTopActivity(), listener).recognize();
    }

    /**
     * @param isFont 正面 true，反面 false；扫描页两面都能识别，由调用方核对识别出的一面
     */
    public void iDCardRecognize(boolean isFont, IDCardRecognize.IIDCardRecognize listener) {
        new IDCardRecognize(ActivityManager.getInstance().getTopActivity(), listener).recognize();
    }
}
