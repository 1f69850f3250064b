/*
 * Factory that ButterKnife calls to build the view bindings for BindExtActivity.
 */
package com.fenvetix.shanghutong.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class BindExtActivity_ViewBinder implements ViewBinder<BindExtActivity> {
  @Override
  public Unbinder bind(Finder finder, BindExtActivity target, Object source) {
    return new BindExtActivity_ViewBinding<>(target, finder, source);
  }
}
