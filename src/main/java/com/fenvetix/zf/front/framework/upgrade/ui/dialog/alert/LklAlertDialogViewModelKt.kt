/*
 * Provides a binding adapter that chooses the right button's background from a visibility value:
 * GONE gives the down drawable, any other value the right drawable.
 */
@file:JvmName("LklAlertDialogViewModelKt")

package com.fenvetix.zf.front.framework.upgrade.ui.dialog.alert

import android.view.View
import androidx.databinding.BindingAdapter
import com.fenvetix.zf.front.framework.upgrade.R

@BindingAdapter("lklUpgradeRightBackground")
fun View.setLklUpgradeRightBackground(isForce: Int) {
    setBackgroundResource(
        if (isForce == View.GONE) R.drawable.lkl_upgrade_select_down_fg
        else R.drawable.lkl_upgrade_select_right_fg
    )
}
