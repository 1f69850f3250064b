/*
 * Callback handed the view of a user-supplied custom picker layout.
 */
package com.fenvetix.appcomponent.pickerview.listener;

import android.view.View;

/** 供用户使用的自定义布局的回调接口*/
public interface CustomListener {

    public void customLayout(View v);
}
