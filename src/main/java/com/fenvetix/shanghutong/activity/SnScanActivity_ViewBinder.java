/*
 * ButterKnife's entry point for SnScanActivity. It creates SnScanActivity_ViewBinding from the
 * target, finder and source, without passing any Resources.
 */
package com.fenvetix.shanghutong.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SnScanActivity_ViewBinder
    implements ViewBinder<SnScanActivity> {
  @Override
  public Unbinder bind(final Finder finder, final SnScanActivity target, Object source) {
    return new SnScanActivity_ViewBinding<>(target, finder, source);
  }
}
