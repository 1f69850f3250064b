/*
 * Shows a full-screen progress dialog whose message comes from fragment arguments through a view
 * model bound into a data-binding layout. newInstance stores the text under "dialog_msg", onCreate
 * sets the style and passes the arguments to the view model, and onCreateView binds that view
 * model as the layout variable vm.
 */
package com.fenvetix.zf.front.framework.upgrade.ui.dialog.progress

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import com.fenvetix.zf.front.framework.upgrade.BR
import com.fenvetix.zf.front.framework.upgrade.R
import com.fenvetix.zf.front.framework.upgrade.databinding.LklUpgradeDialogProgressLayoutBinding

/**
 * 进度弹框
 */
private const val TAG = "LklAlertDialog"

class LklProgressDialog : DialogFragment() {
    private val viewModel by viewModels<LklProgressDialogViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set in onCreate, before the dialog is built; 0 is the normal style, so
        // only the theme changes.
        setStyle(0, R.style.Lkl_Upgrade_Dialog_FullScreen)
        viewModel.initData(arguments)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val binding = LklUpgradeDialogProgressLayoutBinding.inflate(inflater)
        // Without a lifecycle owner, the LiveData that the layout reads would not refresh the
        // bound views.
        binding.lifecycleOwner = this
        binding.setVariable(BR.vm, viewModel)
        return binding.root
    }

    companion object {
        fun newInstance(msg: String = ""): LklProgressDialog {
            return LklProgressDialog().apply {
                arguments = bundleOf().apply {
                    putString("dialog_msg", msg)
                }
            }
        }
    }

}
