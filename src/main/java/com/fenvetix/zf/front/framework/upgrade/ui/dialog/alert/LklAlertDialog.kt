/*
 * Shows an alert as a DialogFragment with a full-screen style. newInstance puts the title, content
 * and button texts into the arguments Bundle. onCreate passes that Bundle to the view model, and
 * onCreateView binds the view model and one ClickProxy to the layout. setClick lets callers
 * replace the handlers and returns the dialog so calls can be chained.
 */
package com.fenvetix.zf.front.framework.upgrade.ui.dialog.alert

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import com.fenvetix.zf.front.framework.upgrade.BR
import com.fenvetix.zf.front.framework.upgrade.R
import com.fenvetix.zf.front.framework.upgrade.databinding.LklUpgradeDialogAlertLayoutBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class LklAlertDialog : DialogFragment() {

    companion object {
        /**
         * Empty defaults matter: an empty title or cancel text makes the view model hide that part
         * of the dialog.
         */
        fun newInstance(
            title: String = "", content: String = "", cancel: String = "", confirm: String = ""
        ): LklAlertDialog {
            val alertDialog = LklAlertDialog()
            val bundle = bundleOf()
            bundle.putString("dialog_title", title)
            bundle.putString("dialog_content", content)
            bundle.putString("dialog_cancel_text", cancel)
            bundle.putString("dialog_confirm_text", confirm)
            alertDialog.arguments = bundle
            return alertDialog
        }
    }

    private val viewModel by viewModels<LklAlertDialogViewModel>()

    private val clickProxy = ClickProxy()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.Lkl_Upgrade_Dialog_FullScreen)
        // The Bundle keys written in newInstance must match the ones initData reads.
        viewModel.initData(arguments)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val binding = LklUpgradeDialogAlertLayoutBinding.inflate(inflater)
        // The bound views follow the view model's LiveData only while a lifecycle owner is set.
        binding.lifecycleOwner = this
        binding.setVariable(BR.vm, viewModel)
        binding.setVariable(BR.click, clickProxy)
        return binding.root
    }

    inner class ClickProxy {
        // All three clicks dismiss the dialog by default, sharing one action.
        var onOutClick: suspend LklAlertDialog.() -> Unit = { dismiss() }
        /**
         * This copies the onOutClick value present at construction, so reassigning onOutClick
         * later does not change the cancel or confirm handler.
         */
        var onCancelClick: suspend LklAlertDialog.() -> Unit = onOutClick
        var onConfirmClick: suspend LklAlertDialog.() -> Unit = onOutClick
        /**
         * Each click starts its own coroutine on the main thread, in GlobalScope: the confirm handler
         * dismisses the dialog and then goes on with the download.
         */
        fun outClick() = GlobalScope.launch(Dispatchers.Main) {
            onOutClick.invoke(this@LklAlertDialog)
        }

        fun cancelClick() = GlobalScope.launch(Dispatchers.Main) {
            onCancelClick.invoke(this@LklAlertDialog)
        }

        fun confirmClick() = GlobalScope.launch(Dispatchers.Main) {
            onConfirmClick.invoke(this@LklAlertDialog)
        }
    }

    /**
     * The block runs at once on the shared ClickProxy. Handlers are read only when a click
     * happens, so setting them after binding still takes effect.
     */
    fun setClick(block: ClickProxy.() -> Unit): LklAlertDialog {
        clickProxy.block()
        return this
    }
}
