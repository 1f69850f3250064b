package com.fenvetix.appcomponent.lklpureweex.module;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.fenvetix.appcomponent.pickerview.builder.OptionsPickerBuilder;
import com.fenvetix.appcomponent.pickerview.listener.OnDismissListener;
import com.fenvetix.appcomponent.pickerview.listener.OnOptionsSelectListener;
import com.fenvetix.appcomponent.pickerview.view.OptionsPickerView;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 选择器Module(同 lakalaweex LKLPickModule) 避免多次点击
 */
public class PickerModule extends WXModule {

    private boolean isShowView = false;

    /**
     * 一级选择器: params 为字符串数组, 回调选中下标, 取消为-1
     */
    @JSMethod
    public boolean singlePicker(String params, final JSCallback callback) {
        if (isShowView) return false;
        Activity activity = (Activity) mWXSDKInstance.getContext();
        if (activity == null || TextUtils.isEmpty(params)) return false;
        List<String> list = JSON.parseObject(params, new TypeReference<List<String>>() {
        });
        showPicker(activity, list, null, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                callback.invoke(options1);
            }

            @Override
            public void onCancel() {
                callback.invoke(-1);
            }
        });
        return false;
    }

    /**
     * 二级选择器: params 为 [{一级: [二级...]}...], 回调 [一级下标, 二级下标], 取消为-1
     */
    @JSMethod
    public boolean doublePicker(String params, final JSCallback callback) {
        if (isShowView) return false;
        Activity activity = (Activity) mWXSDKInstance.getContext();
        if (activity == null || TextUtils.isEmpty(params)) return false;
        List<Map<String, List<String>>> dataList = JSON.parseObject(params, new TypeReference<List<Map<String, List<String>>>>() {
        });
        List<String> list = new ArrayList<>();
        List<List<String>> listChild = new ArrayList<>();
        for (Map<String, List<String>> children : dataList) {
            String key = children.keySet().iterator().next();
            list.add(key);
            listChild.add(children.get(key));
        }
        showPicker(activity, list, listChild, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                List<Integer> result = new ArrayList<>();
                result.add(options1);
                result.add(option2);
                callback.invoke(result);
            }

            @Override
            public void onCancel() {
                callback.invoke(-1);
            }
        });
        return false;
    }

    private void showPicker(Activity activity, List<String> list, List<List<String>> listChild, OnOptionsSelectListener listener) {
        OptionsPickerView pvOptions = new OptionsPickerBuilder(activity, listener)
                .isRestoreItem(true).build();
        pvOptions.setPicker(list, listChild, null);
        pvOptions.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                isShowView = false;
            }
        });
        isShowView = true;
        pvOptions.show();
    }
}
