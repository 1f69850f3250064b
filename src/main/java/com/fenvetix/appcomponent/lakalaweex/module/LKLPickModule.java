/*
 * Shows bottom option pickers for Weex scripts. singlePicker takes a JSON array of strings, and
 * doublePicker takes a JSON array of one-key objects that map a parent label to its child labels.
 * The list fields hold the data for the picker being built and are reset to null after a
 * selection. isShowView blocks a new picker until the dismiss listener clears it. Style comes from
 * a fresh PickerStyleMode, and each non-empty value is applied to the builder. The callback
 * receives an index, a list of two indices, or -1 on cancel. Both methods return false even when a
 * picker is shown.
 */
package com.fenvetix.appcomponent.lakalaweex.module;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.fenvetix.appcomponent.lakalaweex.model.PickerStyleMode;
import com.fenvetix.appcomponent.pickerview.builder.OptionsPickerBuilder;
import com.fenvetix.appcomponent.pickerview.listener.OnDismissListener;
import com.fenvetix.appcomponent.pickerview.listener.OnOptionsSelectListener;
import com.fenvetix.appcomponent.pickerview.view.OptionsPickerView;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * @Description:选择器Module 避免多次点击
 */
public class LKLPickModule extends WXModule {

    /**
     * First-column labels for the current picker.
     */
    private List<String> mList;
    /**
     * Second-column labels. Entry i holds the children of mList entry i.
     */
    private List<List<String>> mListChild;
    /**
     * Never filled in this class, so it is null whenever a picker is built.
     */
    private List<List<List<String>>> mListChildChild;
    /**
     * True from show() until the dismiss listener runs.
     */
    private boolean isShowView = false;

    @JSMethod
    public boolean singlePicker(String params, final JSCallback callback) {
        // While a picker is open, a second call returns false without invoking the callback.
        if (isShowView) return false;
        // Assumes the Weex instance context is an Activity.
        Activity activity = (Activity) mWXSDKInstance.getContext();
        if (activity == null || TextUtils.isEmpty(params)) return false;
        // For example, '["A","B"]' gives a two-item list.
        mList = JSON.parseObject(params, new TypeReference<List<String>>() {
        });

        // A default-constructed style mode is used; params carry no style.
        PickerStyleMode styleMode = new PickerStyleMode();
        String confirmTitle = styleMode.getConfirmTitle();
        String cancelTitle = styleMode.getCancelTitle();
        String confirmTitleColor = styleMode.getConfirmTitleColor();
        String cancelTitleColor = styleMode.getCancelTitleColor();
        String title = styleMode.getTitle();
        String titleColor = styleMode.getTitleColor();
        String titleBackgroundColor = styleMode.getTitleBackgroundColor();

        // JSON "null" parses to null and is reported to the script as -1.
        if (mList == null) {
            callback.invoke(-1);
            return false;
        }
        // Clears child lists left from an earlier doublePicker, so only one column is passed to
        // the picker.
        if (mListChild != null) mListChild = null;
        if (mListChildChild != null) mListChildChild = null;
        OnOptionsSelectListener listener = new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // options1 indexes mList. Picking "B" from '["A","B"]' sends 1.
                callback.invoke(options1);
                // Cancel does not reset the lists. The next picker call assigns mList again.
                mList = null;
                //必须清空，否则会一直使用之前设置的值
                if (mListChild != null) mListChild = null;
                if (mListChildChild != null) mListChildChild = null;
            }

            @Override
            public void onCancel() {
                // -1 keeps a cancel distinct from a pick of index 0.
                callback.invoke(-1);
            }
        };
        OptionsPickerBuilder builder = new OptionsPickerBuilder(activity, listener)
                .isRestoreItem(true);
        if (!TextUtils.isEmpty(cancelTitle))
            builder.setCancelText(cancelTitle);
        if (!TextUtils.isEmpty(cancelTitleColor))
            builder.setCancelColor(Color.parseColor(cancelTitleColor));
        if (!TextUtils.isEmpty(title))
            builder.setTitleText(title);//设置Title文字
        if (!TextUtils.isEmpty(titleColor))
            builder.setTitleColor(Color.parseColor(titleColor));
        if (!TextUtils.isEmpty(titleBackgroundColor))
            builder.setTitleBgColor(Color.parseColor(titleBackgroundColor));
        if (!TextUtils.isEmpty(confirmTitle))
            builder.setSubmitText(confirmTitle);//确定按钮文字
        if (!TextUtils.isEmpty(confirmTitleColor))
            builder.setSubmitColor(Color.parseColor(confirmTitleColor));//确定按钮文字颜色
        OptionsPickerView pvOptions = builder.build();
        pvOptions.setPicker(mList, mListChild, mListChildChild);//一级选择器
        pvOptions.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                // Clearing the flag here is what lets the next picker call through.
                isShowView = false;
            }
        });
        // Set just before show, so a call that fails earlier never locks out later calls.
        isShowView = true;
        pvOptions.show();
        // The result reaches the script only through the callback.
        return false;
    }

    @JSMethod
    public boolean doublePicker(String params, final JSCallback callback) {
        if (isShowView) return false;
        Activity activity = (Activity) mWXSDKInstance.getContext();
        if (activity == null || TextUtils.isEmpty(params)) return false;
        // For example, '[{"Fruit":["Apple","Pear"]},{"Veg":["Kale"]}]' gives parents Fruit and
        // Veg, with two children and one child.
        List<Map<String, List<String>>> dataList = JSON.parseObject(params, new TypeReference<List<Map<String, List<String>>>>() {
        });
        PickerStyleMode styleMode = new PickerStyleMode();
        String confirmTitle = styleMode.getConfirmTitle();
        String cancelTitle = styleMode.getCancelTitle();
        String confirmTitleColor = styleMode.getConfirmTitleColor();
        String cancelTitleColor = styleMode.getCancelTitleColor();
        String title = styleMode.getTitle();
        String titleColor = styleMode.getTitleColor();
        String titleBackgroundColor = styleMode.getTitleBackgroundColor();

        mList = new ArrayList<>();
        mListChild = new ArrayList<>();
        for (Map<String, List<String>> children : dataList) {
            Set<String> keySet = children.keySet();
            Iterator<String> iterator = keySet.iterator();
            // Only one key per object is read, and further keys are ignored. An object with no
            // keys makes next() throw NoSuchElementException.
            String key = iterator.next();
            mList.add(key);
            // Parent and child lists grow together, so both keep the same index.
            mListChild.add(children.get(key));
        }
        OnOptionsSelectListener listener = new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                List<Integer> result = new ArrayList<>();
                // Picking Pear in the example above sends [0, 1].
                result.add(options1);
                result.add(option2);
                callback.invoke(result);
                mList = null;
                //必须清空，否则会一直使用之前设置的值
                if (mListChild != null) mListChild = null;
                if (mListChildChild != null) mListChildChild = null;
            }

            @Override
            public void onCancel() {
                // Cancel sends -1, not a list, so scripts must check the type.
                callback.invoke(-1);
            }
        };
        OptionsPickerBuilder builder = new OptionsPickerBuilder(activity, listener)
                .isRestoreItem(true);
        if (!TextUtils.isEmpty(cancelTitle))
            builder.setCancelText(cancelTitle);
        if (!TextUtils.isEmpty(cancelTitleColor))
            builder.setCancelColor(Color.parseColor(cancelTitleColor));
        if (!TextUtils.isEmpty(title))
            builder.setTitleText(title);//设置Title文字
        if (!TextUtils.isEmpty(titleColor))
            builder.setTitleColor(Color.parseColor(titleColor));
        if (!TextUtils.isEmpty(titleBackgroundColor))
            builder.setTitleBgColor(Color.parseColor(titleBackgroundColor));
        if (!TextUtils.isEmpty(confirmTitle))
            builder.setSubmitText(confirmTitle);//确定按钮文字
        if (!TextUtils.isEmpty(confirmTitleColor))
            builder.setSubmitColor(Color.parseColor(confirmTitleColor));//确定按钮文字颜色

        OptionsPickerView pvOptions = builder.build();
        pvOptions.setPicker(mList, mListChild, mListChildChild);//二级选择器

        pvOptions.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                isShowView = false;
            }
        });
        isShowView = true;
        pvOptions.show();
        return false;
    }
}
