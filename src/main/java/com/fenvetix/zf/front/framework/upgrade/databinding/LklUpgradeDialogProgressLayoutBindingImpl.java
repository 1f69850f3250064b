/*
 * Concrete progress binding that shows the view model's msg LiveData in one text view. setVm and
 * the msg change hook set dirty bits and request a rebind; executeBindings then clears the flags
 * under the lock, re-subscribes to the current msg LiveData and sets the text.
 */
package com.fenvetix.zf.front.framework.upgrade.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenvetix.zf.front.framework.upgrade.BR;

public class LklUpgradeDialogProgressLayoutBindingImpl extends LklUpgradeDialogProgressLayoutBinding  {

  @Nullable
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = null;
  }
  // views
  @NonNull
  private final android.widget.LinearLayout mboundView0;
  @NonNull
  private final android.widget.TextView mboundView1;

  // bit 0: vm.msg, 1: vm, 2: invalidate all
  private long mDirtyFlags = 0xffffffffffffffffL;

  public LklUpgradeDialogProgressLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // Two views are mapped: index 0 is the root layout and index 1 is the message text view.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }
  private LklUpgradeDialogProgressLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // One local field, slot 0, for the msg LiveData.
    super(bindingComponent, root, 1
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView1 = (android.widget.TextView) bindings[1];
    this.mboundView1.setTag(null);
    setRootTag(root);
    // Overwrites the all-ones start value with just bit 2 so that the first pass runs.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    if (BR.vm == variableId) {
      setVm((com.fenvetix.zf.front.framework.upgrade.ui.dialog.progress.LklProgressDialogViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setVm(@Nullable com.fenvetix.zf.front.framework.upgrade.ui.dialog.progress.LklProgressDialogViewModel Vm) {
    this.mVm = Vm;
    synchronized(this) {
      // Bit 1 is inside the 0x7 mask, so a new view model re-reads and re-subscribes msg.
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.vm);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeVmMsg((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
    }
    return false;
  }
  private boolean onChangeVmMsg(androidx.lifecycle.MutableLiveData<java.lang.String> VmMsg, int fieldId) {
    // Only a whole-value change marks bit 0; other field ids return false and cause no rebind.
    if (fieldId == BR._all) {
      synchronized(this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String vmMsgGetValue = null;
    com.fenvetix.zf.front.framework.upgrade.ui.dialog.progress.LklProgressDialogViewModel vm = mVm;
    androidx.lifecycle.MutableLiveData<java.lang.String> vmMsg = null;

    // 0x7 covers every bit, so any pending change re-reads msg; with no vm the registration is
    // cleared and the text becomes null.
    if ((dirtyFlags & 0x7L) != 0) {

          if (vm != null) {
            // read vm.msg
            vmMsg = vm.getMsg();
          }
          // Moves the observer to the current LiveData and drops the one held for a replaced view
          // model.
          updateLiveDataRegistration(0, vmMsg);


          if (vmMsg != null) {
            // read vm.msg.getValue()
            vmMsgGetValue = vmMsg.getValue();
          }
    }
    // Uses the same mask as above, so the text is set on every pass that reads msg.
    if ((dirtyFlags & 0x7L) != 0) {

      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, vmMsgGetValue);
    }
  }
}
