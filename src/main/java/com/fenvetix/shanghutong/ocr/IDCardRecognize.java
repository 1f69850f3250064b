/*
 * Runs the ID-card scanner. recognize() loads the recognition dictionary when DictManager reports
 * it uninitialized, then starts the ID-card scan with this object as its callback. The result
 * arrives through onRecParticularSuccess and goes to onCardDetected. Cancelling, camera denial and
 * failed scans go to onFail.
 */
package com.fenvetix.shanghutong.ocr;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Parcelable;

import com.fenvetix.shanghutong.utils.FileUtil;

import dalravex.cardrec.CardInfo;
import dalravex.cardrec.RecCardManager;
import dalravex.cardrec.Status;
import dalravex.engine.DataCallBack;
import dalravex.exocrengine.DictManager;
import dalravex.exocrengine.EXIDCardResult;

/**
 * 身份证识别：初始化识别核心，打开扫描页，结果交给监听
 */
public class IDCardRecognize implements DataCallBack {

    public interface IIDCardRecognize {
        void onCardDetected(EXIDCardResult cardResult);

        /**
         * @param errorCode 识别失败时扫描到的图片的路径，没有图片时为空串
         */
        void onFail(String errorCode);
    }

    private final Activity activity;
    private final IIDCardRecognize listener;

    public IDCardRecognize(Activity activity, IIDCardRecognize listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void recognize() {
        // The check skips initialization on later scans, and initialization always finishes before
        // the scan is opened.
        if (!DictManager.hasInit()) {
            DictManager.initDict(activity.getApplicationContext());
        }
        RecCardManager.getInstance().recognize(this, activity, RecCardManager.cardType.DALRAVEXCardTypeIDCARD);
    }

    @Override
    public void onRecParticularSuccess(Status status, Parcelable result) {
        // The result is cast without a type check, so a Parcelable of any other type would throw
        // ClassCastException here.
        listener.onCardDetected((EXIDCardResult) result);
    }

    @Override
    public void onRecSuccess(Status status, CardInfo result) {
    }

    @Override
    public void onRecCanceled(Status status) {
        listener.onFail("");
    }

    @Override
    public void onRecFailed(Status status, Bitmap bitmap) {
        // As in the bank-card flow, a failure frame becomes a saved JPEG path, and a missing frame
        // or a failed save gives an empty string.
        listener.onFail(bitmap == null ? "" : FileUtil.saveBitmapToFile(activity.getApplication(), bitmap));
    }

    @Override
    public void onCameraDenied() {
        listener.onFail("");
    }
}
