/*
 * Binds SnScanActivity's frame: the constructor looks up the required view in source, and unbind
 * clears the field and the target, so a second unbind throws.
 */
package com.fenvetix.shanghutong.activity;

import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.fenvetix.shanghutong.R;

public class SnScanActivity_ViewBinding<T extends SnScanActivity> implements Unbinder {
  protected T target;

  public SnScanActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.frameSnScan = finder.findRequiredViewAsType(source, R.id.frame_sn_scan, "field 'frameSnScan'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.frameSnScan = null;

    this.target = null;
  }
}
