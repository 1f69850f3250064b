/*
 * Carries the picker's title and button texts and colors as strings. Only getters are present, so
 * this class never changes the values itself.
 */
package com.fenvetix.appcomponent.lakalaweex.model;

/**
 * 选择器样式：为空的项使用选择器默认样式
 */
public class PickerStyleMode {

    private String confirmTitle;
    private String cancelTitle;
    /**
     * Colors are held as plain strings; nothing here parses or checks them.
     */
    private String confirmTitleColor;
    private String cancelTitleColor;
    private String title;
    private String titleColor;
    private String titleBackgroundColor;

    public String getConfirmTitle() {
        return confirmTitle;
    }

    public String getCancelTitle() {
        return cancelTitle;
    }

    public String getConfirmTitleColor() {
        return confirmTitleColor;
    }

    public String getCancelTitleColor() {
        return cancelTitleColor;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public String getTitleBackgroundColor() {
        return titleBackgroundColor;
    }
}
