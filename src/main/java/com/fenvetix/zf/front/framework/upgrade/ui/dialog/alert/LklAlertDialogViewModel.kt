/*
 * Holds the dialog's display state as LiveData read by the bound layout, filled from the arguments
 * Bundle by initData. A null Bundle or a missing key becomes an empty string.
 */
package com.fenvetix.zf.front.framework.upgrade.ui.dialog.alert

import android.os.Bundle
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class LklAlertDialogViewModel : ViewModel() {
    val leftVisibility = MutableLiveData<Int>().apply {
        value = View.VISIBLE
    }
    val titleVisibility = MutableLiveData<Int>().apply {
        value = View.VISIBLE
    }
    val title = MutableLiveData<String>()
    val contentText = MutableLiveData<String>()
    val cancelText = MutableLiveData<String>()
    val confirmText = MutableLiveData<String>()
    val cancelAble = MutableLiveData<Boolean>()

    /**
     * postValue applies the values later on the main thread. Until then, fields keep their initial
     * values: VISIBLE, or null.
     */
    fun initData(bundle: Bundle?) {
        val dialogTitle = bundle?.getString("dialog_title") ?: ""
        titleVisibility.postValue(if (dialogTitle.isEmpty()) View.GONE else View.VISIBLE)
        title.postValue(dialogTitle)
        contentText.postValue(bundle?.getString("dialog_content") ?: "")
        val cancel = bundle?.getString("dialog_cancel_text") ?: ""
        // For example, cancel text "" gives GONE and cancelAble false, while "No" shows the left
        // button.
        leftVisibility.postValue(if (cancel.isEmpty()) View.GONE else View.VISIBLE)
        cancelAble.postValue(cancel.isNotEmpty())
        cancelText.postValue(cancel)
        confirmText.postValue(bundle?.getString("dialog_confirm_text") ?: "")
    }
}
