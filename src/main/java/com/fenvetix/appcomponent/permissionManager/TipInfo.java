/*
 * Serializable holder for the tip dialog's title, body and two button texts. All of them are set
 * in the constructor and read through getters, with no setters. showTip starts as true and nothing
 * in this class changes it.
 */
package com.fenvetix.appcomponent.permissionManager;

import java.io.Serializable;

/**
 * Texts of the dialog that PermissionsActivity shows before asking; it travels in the intent.
 */
public class TipInfo implements Serializable {

    private String title;
    private String content;
    private String cancel;
    private String ensure;
    private boolean showTip = true;

    public TipInfo(String title, String content, String cancel, String ensure) {
        this.title = title;
        this.content = content;
        this.cancel = cancel;
        this.ensure = ensure;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCancel() {
        return cancel;
    }

    public String getEnsure() {
        return ensure;
    }

    public boolean isShowTip() {
        return showTip;
    }
}
