package com.fenvetix.shanghutong.module;

import android.Manifest;
import android.app.Activity;
import android.text.TextUtils;

import com.fenvetix.appcomponent.lakalaweex.manager.ActivityManager;
import com.fenvetix.appcomponent.lakalaweex.util.ToastUtil;
import com.fenvetix.appcomponent.permissionManager.PermissionsManager;
import com.fenvetix.shanghutong.ocr.BankCardRecognize;
import com.fenvetix.shanghutong.ocr.IDCardRecognize;
import com.fenvetix.shanghutong.ocr.OCRManager;
import com.fenvetix.shanghutong.utils.FileUtil;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import dalravex.bankcard.EXBankCardInfo;
import dalravex.exocrengine.EXIDCardResult;

import java.util.HashMap;
import java.util.Map;

public class OCRLocalModule extends WXModule {
    /**
     * 银行卡识别
     */
    @JSMethod
    public void bankCardRecognize(final JSCallback callback) {
        // This activity is captured once and reused later to reach the Application when the card
        // image is saved.
        final Activity context = ActivityManager.getInstance().getTopActivity();
        PermissionsManager.getInstance().requestPermissions(context, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new PermissionsManager.onPermissionListener() {
                    @Override
                    public void onSuccess() {
                        OCRManager.getInstance().bankCardRecognize(new BankCardRecognize.IBankCardRecognize() {
                            @Override
                            public void onCardDetected(EXBankCardInfo result) {
                                if (callback != null) {
                                    // A missing result or card image is a failure and returns an
                                    // empty string, not a partial map.
                                    if (result == null || result.fullImage == null) {
                                        callback.invoke("");
                                        return;
                                    }
                                    String s = FileUtil.saveBitmapToFile(context.getApplication(), result.fullImage);
                                    String resource = "resLocal://" + s;
                                    Map<String, String> map = new HashMap<>();
                                    map.put("cardNum", TextUtils.isEmpty(result.strNumbers) ? "" : result.strNumbers);
                                    // Digits and both ASCII and full-width parentheses are removed
                                    // from the bank name, so "ABC Bank(0102)" becomes "ABC Bank".
                                    // Missing values become empty strings, never null.
                                    map.put("bankName", TextUtils.isEmpty(result.strBankName) ? "" : result.strBankName.replaceAll("[0-9()（）]", ""));
                                    map.put("image", resource);
                                    callback.invoke(map);
                                }
                            }

                            @Override
                            public void onFail(final String errorCode) {
                                if (callback != null) {
                                    callback.invoke("");
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailed() {
                        ToastUtil.getInstance().toast("打开相机失败!");
                    }
                });
    }

    /**
     * 身份证识别
     */
    @JSMethod
    public void iDCardRecognize(final boolean isFont, final JSCallback callback) {
        final Activity context = ActivityManager.getInstance().getTopActivity();
        PermissionsManager.getInstance().requestPermissions(context, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new PermissionsManager.onPermissionListener() {
                    @Override
                    public void onSuccess() {
                        // isFont picks the side to read: true returns name, sex, birth, address
                        // and card number; false returns validity date and issuing office.
                        OCRManager.getInstance().iDCardRecognize(isFont, new IDCardRecognize.IIDCardRecognize() {
                            @Override
                            public void onCardDetected(EXIDCardResult cardResult) {
                                if (callback != null) {
                                    if (cardResult == null || cardResult.stdCardIm == null) {
                                        callback.invoke("");
                                        return;
                                    }

                                    // the recognized side must match the requested side
                                    boolean resultFlag = ((cardResult.type == 1) == isFont);
                                    // Traced: isFont true with type 1 passes, isFont true with
                                    // type 2 fails, and isFont false passes for any type except 1.
                                    if (!resultFlag) {
                                        callback.invoke("");
                                        return;
                                    }

                                    String s = FileUtil.saveBitmapToFile(context.getApplication(), cardResult.stdCardIm);
                                    String resource = "resLocal://" + s;
                                    Map<String, String> map = new HashMap<>();
                                    // Only the requested side's fields are returned, each as an
                                    // empty string when unrecognized.
                                    if (isFont) {
                                        map.put("name", TextUtils.isEmpty(cardResult.name) ? "" : cardResult.name);
                                        map.put("sex", TextUtils.isEmpty(cardResult.sex) ? "" : cardResult.sex);
                                        map.put("birth", TextUtils.isEmpty(cardResult.birth) ? "" : cardResult.birth);
                                        map.put("address", TextUtils.isEmpty(cardResult.address) ? "" : cardResult.address);
                                        map.put("cardNum", TextUtils.isEmpty(cardResult.cardnum) ? "" : cardResult.cardnum);
                                    } else {
                                        map.put("validdate", TextUtils.isEmpty(cardResult.validdate) ? "" : cardResult.validdate);
                                        map.put("office", TextUtils.isEmpty(cardResult.office) ? "" : cardResult.office);
                                    }
                                    map.put("image", resource);
                                    callback.invoke(map);
                                }

                            }


                            @Override
                            public void onFail(final String errorCode) {
                                if (callback != null) {
                                    // An empty error code answers with an empty string; a
                                    // non-empty one is used as an image path.
                                    if (TextUtils.isEmpty(errorCode)) {
                                        callback.invoke("");
                                    } else {
                                        Map<String, String> map = new HashMap<>();
                                        if (isFont) {
                                            map.put("name", "");
                                            map.put("sex", "");
                                            map.put("birth", "");
                                            map.put("address", "");
                                            map.put("cardNum", "");
                                        } else {
                                            map.put("validdate", "");
                                        }
                                        String resource = "resLocal://" + errorCode;
                                        map.put("image", resource);
                                        callback.invoke(map);
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailed() {
                        ToastUtil.getInstance().toast("打开相机失败!");
                    }
                });

    }
}
