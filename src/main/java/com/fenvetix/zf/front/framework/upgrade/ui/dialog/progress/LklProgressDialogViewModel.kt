/*
 * Holds the dialog's message as LiveData so the bound layout shows it.
 */
package com.fenvetix.zf.front.framework.upgrade.ui.dialog.progress

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class LklProgressDialogViewModel() : ViewModel() {
    /**
     * 提示信息
     */
    val msg = MutableLiveData<String>()

    fun initData(arguments: Bundle?) {
        // If there are no arguments or no "dialog_msg" key, this posts null.
        msg.postValue(arguments?.getString("dialog_msg"))
    }
}
