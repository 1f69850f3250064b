/*
 * Adapts the shared HTTP callback into typed callbacks. On success the raw response data is
 * round-tripped through fastjson into a CommonBean and handed to the abstract onSuccess. On
 * failure, a scan-finish callback on a top WeexHomeActivity is told the status and error first,
 * and then the abstract onFail runs.
 */
package com.fenvetix.shanghutong.listeners;

import com.alibaba.fastjson.JSON;
import com.fenvetix.appcomponent.lakalaweex.manager.ActivityManager;
import com.fenvetix.appcomponent.lakalaweex.model.Response;
import com.fenvetix.shanghutong.activity.WeexHomeActivity;
import com.fenvetix.shanghutong.model.bean.CommonBean;
import com.fenvetix.shanghutong.utils.LogUtils;
import com.fenvetix.shanghutong.utils.MTSHttpUtil;

import java.util.HashMap;
import java.util.Map;

public abstract class ResultCallBack<T> implements MTSHttpUtil.HttpCallback{


    @Override
    public void onSuccess(Response response) {
        // response.data is serialized back to a JSON string and parsed again so that whatever map
        // or object the HTTP layer produced becomes a CommonBean.
        String json = JSON.toJSONString(response.data);
        LogUtils.d(json);
        CommonBean commonBean = JSON.parseObject(json, CommonBean.class);
        onSuccess(commonBean);
    }

    @Override
    public void onFail(Response response) {
        // Only a WeexHomeActivity on top of the stack is notified; any other top activity, or
        // none, gives a null context and skips straight to onFail().
        Object topActivity = ActivityManager.getInstance().getTopActivity();
        WeexHomeActivity context = topActivity instanceof WeexHomeActivity ? (WeexHomeActivity) topActivity : null; // 在扫一扫中先回调失败
        if (context != null && context.getOnScanFinishCallback() != null) {
            Map<Object, Object> data = new HashMap<>();
            data.put("status", response.status);
            data.put("error", response.errInfo);
            // invokeAndKeepAlive passes the status and error map without releasing the callback,
            // so later scan results can still use it.
            context.getOnScanFinishCallback().invokeAndKeepAlive(data);
        }
        onFail();
    }

    public abstract void onSuccess(CommonBean commonBean);

    public abstract void onFail();
}
