/*
 * Two data binding adapters let layouts set a view's visibility and its background resource
 * through custom attributes.
 */
package com.fenvetix.zf.front.framework.upgrade.ui.adapter

import android.view.View

import androidx.databinding.BindingAdapter

/**
 * 自定义的 Binding Adapter，勿删
 */
@BindingAdapter("lklUpgradeVisibility")
fun setLklUpgradeVisibility(view: View, visibility: Int) {
    // -1 表示不修改可见性
    if (visibility != -1) {
        view.visibility = visibility
    }
}

/**
 * 自定义的 Binding Adapter，勿删
 */
@BindingAdapter("lklUpgradeBackground")
fun setLklUpgradeBackground(view: View, color: Int) {
    // The int is used as a resource id rather than a colour value, and 0 removes the background.
    view.setBackgroundResource(color)
}
