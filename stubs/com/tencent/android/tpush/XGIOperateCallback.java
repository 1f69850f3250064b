// Stand-in for the Tencent push SDK (TPNS, com.tencent.android.tpush), which no registry serves.
package com.tencent.android.tpush;

/**
 * Answer to an operation such as registerPush.
 */
public interface XGIOperateCallback {

    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
