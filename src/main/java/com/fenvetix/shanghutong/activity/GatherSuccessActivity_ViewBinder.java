/*
 * Factory that ButterKnife calls to build the view bindings for GatherSuccessActivity.
 */
package com.fenvetix.shanghutong.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * 收款成功页面
 *
 */
public final class GatherSuccessActivity_ViewBinder implements ViewBinder<GatherSuccessActivity> {
  @Override
  public Unbinder bind(Finder finder, GatherSuccessActivity target, Object source) {
    return new GatherSuccessActivity_ViewBinding<>(target, finder, source);
  }
}
