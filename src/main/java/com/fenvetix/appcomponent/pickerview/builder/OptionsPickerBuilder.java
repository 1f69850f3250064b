/*
 * Collects picker settings through chained setters, each of which returns this. build() passes the
 * settings and the select listener into OptionsPickerView's constructor. The defaults are
 * restoreItem off, blue cancel and submit texts, and an empty black title on light grey. Each
 * build() call creates a new view with its own Dialog.
 */
package com.fenvetix.appcomponent.pickerview.builder;

import android.content.Context;
import android.graphics.Color;

import com.fenvetix.appcomponent.pickerview.listener.OnOptionsSelectListener;
import com.fenvetix.appcomponent.pickerview.view.OptionsPickerView;

/**
 * 条件选择器的配置, build() 得到选择器
 */
public class OptionsPickerBuilder {

    private final Context context;
    private final OnOptionsSelectListener listener;
    /**
     * When this is false, lower wheels keep their index, clamped to the new list length.
     */
    private boolean restoreItem;
    private String cancelText = "取消";
    /**
     * Colors are ARGB ints; alpha FF is opaque.
     */
    private int cancelColor = 0xFF057DFF;
    private String titleText = "";
    private int titleColor = Color.BLACK;
    private int titleBgColor = 0xFFF5F5F5;
    private String submitText = "确定";
    private int submitColor = 0xFF057DFF;

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * 切换上一级时, 下级是否回到第一项
     */
    public OptionsPickerBuilder isRestoreItem(boolean isRestoreItem) {
        this.restoreItem = isRestoreItem;
        return this;
    }

    public OptionsPickerBuilder setCancelText(String text) {
        this.cancelText = text;
        return this;
    }

    public OptionsPickerBuilder setCancelColor(int color) {
        this.cancelColor = color;
        return this;
    }

    public OptionsPickerBuilder setTitleText(String text) {
        this.titleText = text;
        return this;
    }

    public OptionsPickerBuilder setTitleColor(int color) {
        this.titleColor = color;
        return this;
    }

    public OptionsPickerBuilder setTitleBgColor(int color) {
        this.titleBgColor = color;
        return this;
    }

    public OptionsPickerBuilder setSubmitText(String text) {
        this.submitText = text;
        return this;
    }

    public OptionsPickerBuilder setSubmitColor(int color) {
        this.submitColor = color;
        return this;
    }

    /**
     * The builder holds no option data; it is supplied later through setPicker on the view.
     */
    public <T> OptionsPickerView<T> build() {
        return new OptionsPickerView<>(context, listener, restoreItem, cancelText, cancelColor,
                titleText, titleColor, titleBgColor, submitText, submitColor);
    }
}
