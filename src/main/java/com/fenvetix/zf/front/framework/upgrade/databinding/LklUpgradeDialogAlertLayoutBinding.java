/*
 * Typed handle for the alert dialog layout: it exposes the title and message text views, holds the
 * view model and click proxy that the layout reads, and offers inflate and bind entry points that
 * all resolve to the same layout resource. The setters are abstract so the concrete subclass can
 * mark what changed and schedule a rebind; the getters just return the last value set.
 */
package com.fenvetix.zf.front.framework.upgrade.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fenvetix.zf.front.framework.upgrade.R;
import com.fenvetix.zf.front.framework.upgrade.ui.dialog.alert.LklAlertDialog;
import com.fenvetix.zf.front.framework.upgrade.ui.dialog.alert.LklAlertDialogViewModel;

public abstract class LklUpgradeDialogAlertLayoutBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvTitle;

  /**
   * Last view model handed to setVm; read by the subclass on each binding pass, and it may be
   * null.
   */
  @Bindable
  protected LklAlertDialogViewModel mVm;

  /**
   * Last click proxy handed to setClick; it may be null, in which case clicks do nothing in the
   * concrete subclass.
   */
  @Bindable
  protected LklAlertDialog.ClickProxy mClick;

  /**
   * The local field count tells the base class how many observable sources this binding can track
   * at once.
   */
  protected LklUpgradeDialogAlertLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView tvMessage, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvMessage = tvMessage;
    this.tvTitle = tvTitle;
  }

  public abstract void setVm(@Nullable LklAlertDialogViewModel vm);

  @Nullable
  public LklAlertDialogViewModel getVm() {
    return mVm;
  }

  public abstract void setClick(@Nullable LklAlertDialog.ClickProxy click);

  @Nullable
  public LklAlertDialog.ClickProxy getClick() {
    return mClick;
  }

  @NonNull
  public static LklUpgradeDialogAlertLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Falls back to the process-wide default binding component when the caller supplies none.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static LklUpgradeDialogAlertLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LklUpgradeDialogAlertLayoutBinding>inflateInternal(inflater, R.layout.lkl_upgrade_dialog_alert_layout, root, attachToRoot, component);
  }

  @NonNull
  public static LklUpgradeDialogAlertLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LklUpgradeDialogAlertLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so no container layout params are applied and nothing is attached.
    return ViewDataBinding.<LklUpgradeDialogAlertLayoutBinding>inflateInternal(inflater, R.layout.lkl_upgrade_dialog_alert_layout, null, false, component);
  }

  @NonNull
  public static LklUpgradeDialogAlertLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static LklUpgradeDialogAlertLayoutBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Binds a view that is already inflated; the cast assumes the view came from this same layout.
    return (LklUpgradeDialogAlertLayoutBinding)bind(component, view, R.layout.lkl_upgrade_dialog_alert_layout);
  }
}
