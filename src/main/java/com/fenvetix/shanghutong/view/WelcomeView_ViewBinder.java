/*
 * Gives ButterKnife a WelcomeView_ViewBinding for each bind request, which fills WelcomeView's
 * view fields.
 */
package com.fenvetix.shanghutong.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class WelcomeView_ViewBinder implements ViewBinder<WelcomeView> {
  @Override public Unbinder bind(Finder finder, WelcomeView target, Object source) {
    return new WelcomeView_ViewBinding<>(target, finder, source);
  }
}
