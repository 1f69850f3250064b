/*
 * Creates the binding that fills a BootPageView's view fields from the given source when
 * ButterKnife binds it.
 */
package com.fenvetix.shanghutong.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class BootPageView_ViewBinder implements ViewBinder<BootPageView> {
  @Override
  public Unbinder bind(Finder finder, BootPageView target, Object source) {
    return new BootPageView_ViewBinding<>(target, finder, source);
  }
}
