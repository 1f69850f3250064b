/*
 * Callback pair for a trade call: a result on success, or an error code, a message and a display
 * type on failure.
 */
package com.fenvetix.shanghutong.model;

import com.fenvetix.shanghutong.model.bean.LKLTradeResult;

/**
 * 回调的RseponseBean接口
 */
public interface ILKLTradeListener {

    void onSuccess(final LKLTradeResult iResult);

    /** type
     * 1 Toast提示
     * 2 弹框提示
     */
    void onFail(final String errCode, final String errMsg, int type);
}
