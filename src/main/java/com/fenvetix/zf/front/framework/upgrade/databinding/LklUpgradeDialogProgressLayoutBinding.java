/*
 * Typed handle for the progress dialog layout: it holds the progress view model that the layout
 * reads and offers inflate and bind entry points that all resolve to the same layout resource.
 * setVm is abstract so the concrete subclass can mark the change and schedule a rebind, and getVm
 * returns the last value set.
 */
package com.fenvetix.zf.front.framework.upgrade.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fenvetix.zf.front.framework.upgrade.R;
import com.fenvetix.zf.front.framework.upgrade.ui.dialog.progress.LklProgressDialogViewModel;

public abstract class LklUpgradeDialogProgressLayoutBinding extends ViewDataBinding {
  /**
   * Last view model handed to setVm; it may be null, which leaves the message empty in the
   * concrete subclass.
   */
  @Bindable
  protected LklProgressDialogViewModel mVm;

  /**
   * No views are exposed publicly; the constructor only forwards the local field count.
   */
  protected LklUpgradeDialogProgressLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setVm(@Nullable LklProgressDialogViewModel vm);

  @Nullable
  public LklProgressDialogViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static LklUpgradeDialogProgressLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component when the caller supplies none.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static LklUpgradeDialogProgressLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LklUpgradeDialogProgressLayoutBinding>inflateInternal(inflater, R.layout.lkl_upgrade_dialog_progress_layout, root, attachToRoot, component);
  }

  @NonNull
  public static LklUpgradeDialogProgressLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LklUpgradeDialogProgressLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so no container layout params are applied.
    return ViewDataBinding.<LklUpgradeDialogProgressLayoutBinding>inflateInternal(inflater, R.layout.lkl_upgrade_dialog_progress_layout, null, false, component);
  }

  @NonNull
  public static LklUpgradeDialogProgressLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static LklUpgradeDialogProgressLayoutBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Binds a view that already exists, assuming it was inflated from this same layout.
    return (LklUpgradeDialogProgressLayoutBinding)bind(component, view, R.layout.lkl_upgrade_dialog_progress_layout);
  }
}
