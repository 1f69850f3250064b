/*
 * Wraps the bank-card scanner. recognize() starts the scan with this object as its callback, and
 * each scanner outcome goes to the listener given at construction. A recognized card reaches
 * onCardDetected. Camera denial, cancelling and failure all reach onFail, and only a failed scan
 * that supplies a bitmap yields a non-empty path.
 */
package com.fenvetix.shanghutong.ocr;

import android.app.Activity;
import android.graphics.Bitmap;

import com.fenvetix.shanghutong.utils.FileUtil;

import dalravex.bankcard.BankManager;
import dalravex.bankcard.DataCallBack;
import dalravex.bankcard.EXBankCardInfo;

/**
 * 银行卡识别：打开扫描页，结果交给监听
 */
public class BankCardRecognize implements DataCallBack {

    public interface IBankCardRecognize {
        void onCardDetected(EXBankCardInfo result);

        /**
         * @param errorCode 识别失败时扫描到的图片的路径，没有图片时为空串
         */
        void onFail(String errorCode);
    }

    private final Activity activity;
    private final IBankCardRecognize listener;

    public BankCardRecognize(Activity activity, IBankCardRecognize listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void recognize() {
        BankManager.getInstance().recognize(this, activity);
    }

    @Override
    public void onCameraDenied() {
        listener.onFail("");
    }

    @Override
    public void onRecSuccess(int status, EXBankCardInfo cardInfo) {
        listener.onCardDetected(cardInfo);
    }

    @Override
    public void onRecFailed(int status, Bitmap bitmap) {
        // The failed frame is written as a JPEG to the cache directory; if saving fails, FileUtil
        // returns an empty string, which is passed on.
        listener.onFail(bitmap == null ? "" : FileUtil.saveBitmapToFile(activity.getApplication(), bitmap));
    }

    @Override
    public void onRecCanceled(int status) {
        listener.onFail("");
    }
}
