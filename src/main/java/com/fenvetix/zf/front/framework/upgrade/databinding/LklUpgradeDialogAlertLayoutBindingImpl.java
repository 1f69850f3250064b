/*
 * Concrete alert dialog binding that copies LiveData values from the view model into six views and
 * routes three click sources to the click proxy. Setters and LiveData change hooks only set bits
 * in mDirtyFlags and request a rebind. executeBindings later swaps the flags to zero under the
 * lock, re-reads only the LiveData whose own bit, the vm bit or the invalidate-all bit is set,
 * re-subscribes to it, and pushes the values to the views. Click listeners are created once and
 * look up mClick at click time, so changing the proxy needs no view update.
 */
package com.fenvetix.zf.front.framework.upgrade.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenvetix.zf.front.framework.upgrade.BR;

public class LklUpgradeDialogAlertLayoutBindingImpl extends LklUpgradeDialogAlertLayoutBinding implements com.fenvetix.zf.front.framework.upgrade.generated.callback.OnClickListener.Listener {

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
  /**
   * Receives the cancel text, the left visibility value and the cancel click listener.
   */
  @NonNull
  private final android.widget.TextView mboundView3;
  /**
   * Only its visibility is bound, and it uses the same value as mboundView3.
   */
  @NonNull
  private final android.view.View mboundView4;
  /**
   * Shows the confirm text, takes its background from the left visibility value and holds the
   * confirm click listener.
   */
  @NonNull
  private final android.widget.TextView mboundView5;
  // listeners
  @Nullable
  private final android.view.View.OnClickListener mCallback2;
  /**
   * Each listener carries a source id that selects the branch in _internalCallbackOnClick: 1 for
   * the root, 2 for mboundView3 and 3 for mboundView5.
   */
  @Nullable
  private final android.view.View.OnClickListener mCallback3;
  @Nullable
  private final android.view.View.OnClickListener mCallback1;

  // bits 0-6: vm live data fields, 7: vm, 8: click, 9: invalidate all
  private long mDirtyFlags = 0xffffffffffffffffL;

  /**
   * mapBindings gathers six views from the inflated layout into an array; indices 1 and 2 become
   * tvTitle and tvMessage, and the rest fill the private view fields.
   */
  public LklUpgradeDialogAlertLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  private LklUpgradeDialogAlertLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Seven local fields, one for each LiveData tracked in executeBindings, with slots 0 to 6
    // matching the cases in onFieldChange.
    super(bindingComponent, root, 7
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[1]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    // Clears each view's tag once the view has been captured into its field.
    this.mboundView0.setTag(null);
    this.mboundView3 = (android.widget.TextView) bindings[3];
    this.mboundView3.setTag(null);
    this.mboundView4 = (android.view.View) bindings[4];
    this.mboundView4.setTag(null);
    this.mboundView5 = (android.widget.TextView) bindings[5];
    this.mboundView5.setTag(null);
    this.tvMessage.setTag(null);
    this.tvTitle.setTag(null);
    // Tags the root with this binding so the binding can be found from the view.
    setRootTag(root);
    // listeners
    mCallback2 = new com.fenvetix.zf.front.framework.upgrade.generated.callback.OnClickListener(this, 2);
    mCallback3 = new com.fenvetix.zf.front.framework.upgrade.generated.callback.OnClickListener(this, 3);
    mCallback1 = new com.fenvetix.zf.front.framework.upgrade.generated.callback.OnClickListener(this, 1);
    // Replaces the all-ones start value with just the invalidate-all bit, which is in every mask,
    // so the first pass runs every block.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x200L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Any bit still set means executeBindings has not yet consumed a change.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // BR.vm is 2 and BR.click is 1; any other id returns false so the caller can tell that the
    // variable does not belong to this layout.
    if (BR.vm == variableId) {
      setVm((com.fenvetix.zf.front.framework.upgrade.ui.dialog.alert.LklAlertDialogViewModel) variable);
    }
    else if (BR.click == variableId) {
      setClick((com.fenvetix.zf.front.framework.upgrade.ui.dialog.alert.LklAlertDialog.ClickProxy) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setVm(@Nullable com.fenvetix.zf.front.framework.upgrade.ui.dialog.alert.LklAlertDialogViewModel Vm) {
    this.mVm = Vm;
    synchronized(this) {
      // Bit 7 is in every value mask, so a new view model re-reads and re-subscribes all seven
      // LiveData fields.
      mDirtyFlags |= 0x80L;
    }
    notifyPropertyChanged(BR.vm);
    super.requestRebind();
  }
  public void setClick(@Nullable com.fenvetix.zf.front.framework.upgrade.ui.dialog.alert.LklAlertDialog.ClickProxy Click) {
    this.mClick = Click;
    synchronized(this) {
      // Bit 8 is in no mask in executeBindings; the listeners read mClick when clicked, so no view
      // needs refreshing.
      mDirtyFlags |= 0x100L;
    }
    notifyPropertyChanged(BR.click);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // localFieldId is the slot that was given to updateLiveDataRegistration; returning true tells
    // the base class to request a rebind.
    switch (localFieldId) {
      case 0 :
        return onChangeVmTitle((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
      case 1 :
        return onChangeVmConfirmText((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
      case 2 :
        return onChangeVmCancelText((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
      case 3 :
        return onChangeVmTitleVisibility((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
      case 4 :
        return onChangeVmCancelAble((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
      case 5 :
        return onChangeVmContentText((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
      case 6 :
        return onChangeVmLeftVisibility((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
    }
    return false;
  }
  /**
   * Each change handler sets the single bit for its slot (title 0x1, confirm 0x2, cancel text 0x4,
   * title visibility 0x8, cancelAble 0x10, content 0x20, left visibility 0x40), and only for a
   * whole-value change (BR._all); any other field id returns false.
   */
  private boolean onChangeVmTitle(androidx.lifecycle.MutableLiveData<java.lang.String> VmTitle, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeVmConfirmText(androidx.lifecycle.MutableLiveData<java.lang.String> VmConfirmText, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
        mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeVmCancelText(androidx.lifecycle.MutableLiveData<java.lang.String> VmCancelText, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
        mDirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeVmTitleVisibility(androidx.lifecycle.MutableLiveData<java.lang.Integer> VmTitleVisibility, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
        mDirtyFlags |= 0x8L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeVmCancelAble(androidx.lifecycle.MutableLiveData<java.lang.Boolean> VmCancelAble, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
        mDirtyFlags |= 0x10L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeVmContentText(androidx.lifecycle.MutableLiveData<java.lang.String> VmContentText, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
        mDirtyFlags |= 0x20L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeVmLeftVisibility(androidx.lifecycle.MutableLiveData<java.lang.Integer> VmLeftVisibility, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
        mDirtyFlags |= 0x40L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Copying and zeroing the flags under the lock means a change that arrives while the views are
    // being updated sets fresh bits and triggers another pass instead of being lost.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    androidx.lifecycle.MutableLiveData<java.lang.String> vmTitle = null;
    java.lang.String vmTitleGetValue = null;
    androidx.lifecycle.MutableLiveData<java.lang.String> vmConfirmText = null;
    java.lang.String vmConfirmTextGetValue = null;
    androidx.lifecycle.MutableLiveData<java.lang.String> vmCancelText = null;
    java.lang.String vmCancelTextGetValue = null;
    int androidxDatabindingViewDataBindingSafeUnboxVmTitleVisibilityGetValue = 0;
    java.lang.Integer vmTitleVisibilityGetValue = null;
    androidx.lifecycle.MutableLiveData<java.lang.Boolean> vmCancelAble = null;
    java.lang.Boolean vmCancelAbleGetValue = null;
    boolean androidxDatabindingViewDataBindingSafeUnboxVmCancelAbleGetValue = false;
    androidx.lifecycle.MutableLiveData<java.lang.String> vmContentText = null;
    java.lang.String vmContentTextGetValue = null;
    int androidxDatabindingViewDataBindingSafeUnboxVmLeftVisibilityGetValue = 0;
    // vm and mClick are read once into locals so that a concurrent setter cannot swap them in the
    // middle of a pass.
    com.fenvetix.zf.front.framework.upgrade.ui.dialog.alert.LklAlertDialogViewModel vm = mVm;
    androidx.lifecycle.MutableLiveData<java.lang.Integer> vmTitleVisibility = null;
    androidx.lifecycle.MutableLiveData<java.lang.Integer> vmLeftVisibility = null;
    java.lang.Integer vmLeftVisibilityGetValue = null;
    com.fenvetix.zf.front.framework.upgrade.ui.dialog.alert.LklAlertDialog.ClickProxy mClick = this.mClick;

    // 0x2ff is bits 0 to 7 plus bit 9, so a pass caused only by bit 8 (click) skips every read.
    if ((dirtyFlags & 0x2ffL) != 0) {


      // Worked case: a title change sets 0x1; 0x1 & 0x281 is nonzero but 0x1 & 0x282 is zero, so
      // only the title is re-read and only tvTitle is set below.
      if ((dirtyFlags & 0x281L) != 0) {

          if (vm != null) {
            // read vm.title
            vmTitle = vm.getTitle();
          }
          // Called even when vmTitle is null, which drops the observer from a previous view
          // model's LiveData; with a live object it observes the new one instead.
          updateLiveDataRegistration(0, vmTitle);


          // With no vm or no LiveData the text stays null and the view is cleared.
          if (vmTitle != null) {
            // read vm.title.getValue()
            vmTitleGetValue = vmTitle.getValue();
          }
      }
      if ((dirtyFlags & 0x282L) != 0) {

          if (vm != null) {
            // read vm.confirmText
            vmConfirmText = vm.getConfirmText();
          }
          updateLiveDataRegistration(1, vmConfirmText);


          if (vmConfirmText != null) {
            // read vm.confirmText.getValue()
            vmConfirmTextGetValue = vmConfirmText.getValue();
          }
      }
      if ((dirtyFlags & 0x284L) != 0) {

          if (vm != null) {
            // read vm.cancelText
            vmCancelText = vm.getCancelText();
          }
          updateLiveDataRegistration(2, vmCancelText);


          if (vmCancelText != null) {
            // read vm.cancelText.getValue()
            vmCancelTextGetValue = vmCancelText.getValue();
          }
      }
      if ((dirtyFlags & 0x288L) != 0) {

          if (vm != null) {
            // read vm.titleVisibility
            vmTitleVisibility = vm.getTitleVisibility();
          }
          updateLiveDataRegistration(3, vmTitleVisibility);


          if (vmTitleVisibility != null) {
            // read vm.titleVisibility.getValue()
            vmTitleVisibilityGetValue = vmTitleVisibility.getValue();
          }


          // read androidx.databinding.ViewDataBinding.safeUnbox(vm.titleVisibility.getValue())
          androidxDatabindingViewDataBindingSafeUnboxVmTitleVisibilityGetValue = androidx.databinding.ViewDataBinding.safeUnbox(vmTitleVisibilityGetValue);
      }
      if ((dirtyFlags & 0x290L) != 0) {

          if (vm != null) {
            // read vm.cancelAble
            vmCancelAble = vm.getCancelAble();
          }
          updateLiveDataRegistration(4, vmCancelAble);


          if (vmCancelAble != null) {
            // read vm.cancelAble.getValue()
            vmCancelAbleGetValue = vmCancelAble.getValue();
          }


          // read androidx.databinding.ViewDataBinding.safeUnbox(vm.cancelAble.getValue())
          androidxDatabindingViewDataBindingSafeUnboxVmCancelAbleGetValue = androidx.databinding.ViewDataBinding.safeUnbox(vmCancelAbleGetValue);
      }
      if ((dirtyFlags & 0x2a0L) != 0) {

          if (vm != null) {
            // read vm.contentText
            vmContentText = vm.getContentText();
          }
          updateLiveDataRegistration(5, vmContentText);


          if (vmContentText != null) {
            // read vm.contentText.getValue()
            vmContentTextGetValue = vmContentText.getValue();
          }
      }
      if ((dirtyFlags & 0x2c0L) != 0) {

          if (vm != null) {
            // read vm.leftVisibility
            vmLeftVisibility = vm.getLeftVisibility();
          }
          updateLiveDataRegistration(6, vmLeftVisibility);


          if (vmLeftVisibility != null) {
            // read vm.leftVisibility.getValue()
            vmLeftVisibilityGetValue = vmLeftVisibility.getValue();
          }


          // read androidx.databinding.ViewDataBinding.safeUnbox(vm.leftVisibility.getValue())
          androidxDatabindingViewDataBindingSafeUnboxVmLeftVisibilityGetValue = androidx.databinding.ViewDataBinding.safeUnbox(vmLeftVisibilityGetValue);
      }
    }
    if ((dirtyFlags & 0x290L) != 0) {

      // cancelAble is passed as the clickable argument, so the root's clickable state follows it
      // while mCallback1 stays its listener.
      androidx.databinding.adapters.ViewBindingAdapter.setOnClick(this.mboundView0, mCallback1, androidxDatabindingViewDataBindingSafeUnboxVmCancelAbleGetValue);
    }
    if ((dirtyFlags & 0x284L) != 0) {

      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, vmCancelTextGetValue);
    }
    if ((dirtyFlags & 0x2c0L) != 0) {

      // The same left-visibility number sets the visibility of mboundView3 and mboundView4 and
      // selects the background of mboundView5.
      com.fenvetix.zf.front.framework.upgrade.ui.adapter.BindingAdapterKt.setLklUpgradeVisibility(this.mboundView3, androidxDatabindingViewDataBindingSafeUnboxVmLeftVisibilityGetValue);
      com.fenvetix.zf.front.framework.upgrade.ui.adapter.BindingAdapterKt.setLklUpgradeVisibility(this.mboundView4, androidxDatabindingViewDataBindingSafeUnboxVmLeftVisibilityGetValue);
      com.fenvetix.zf.front.framework.upgrade.ui.dialog.alert.LklAlertDialogViewModelKt.setLklUpgradeRightBackground(this.mboundView5, androidxDatabindingViewDataBindingSafeUnboxVmLeftVisibilityGetValue);
    }
    // Only invalidate-all attaches the cancel and confirm listeners, because they never depend on
    // the view model.
    if ((dirtyFlags & 0x200L) != 0) {

      this.mboundView3.setOnClickListener(mCallback2);
      this.mboundView5.setOnClickListener(mCallback3);
    }
    if ((dirtyFlags & 0x282L) != 0) {

      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, vmConfirmTextGetValue);
    }
    if ((dirtyFlags & 0x2a0L) != 0) {

      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvMessage, vmContentTextGetValue);
    }
    if ((dirtyFlags & 0x281L) != 0) {

      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitle, vmTitleGetValue);
    }
    if ((dirtyFlags & 0x288L) != 0) {

      com.fenvetix.zf.front.framework.upgrade.ui.adapter.BindingAdapterKt.setLklUpgradeVisibility(this.tvTitle, androidxDatabindingViewDataBindingSafeUnboxVmTitleVisibilityGetValue);
    }
  }
  // callback impls
  @Override
  public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
    // localize variables for thread safety
    // click != null
    boolean clickJavaLangObjectNull = false;
    // click
    com.fenvetix.zf.front.framework.upgrade.ui.dialog.alert.LklAlertDialog.ClickProxy click = mClick;



    // The proxy was copied once above, so the null check and the call see the same object; with no
    // proxy a click is ignored.
    switch(sourceId) {
      case 1: {
        // click != null
        clickJavaLangObjectNull = (click) != (null);
        if (clickJavaLangObjectNull) {




          click.outClick();
        }
        break;
      }
      case 2: {
        // click != null
        clickJavaLangObjectNull = (click) != (null);
        if (clickJavaLangObjectNull) {




          click.cancelClick();
        }
        break;
      }
      case 3: {
        // click != null
        clickJavaLangObjectNull = (click) != (null);
        if (clickJavaLangObjectNull) {




          click.confirmClick();
        }
        break;
      }
    }
  }
}
