/*
 * Factory that ButterKnife calls to build the view bindings for GatherCodeActivity.
 */
package com.fenvetix.shanghutong.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * 描述：收款码界面
 *
 */
public final class GatherCodeActivity_ViewBinder implements ViewBinder<GatherCodeActivity> {
  @Override
  public Unbinder bind(Finder finder, GatherCodeActivity target, Object source) {
    return new GatherCodeActivity_ViewBinding<>(target, finder, source);
  }
}
