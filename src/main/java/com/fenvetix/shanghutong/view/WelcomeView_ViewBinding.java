/*
 * Finds the logo ImageView and the Lottie view in the source and assigns them to WelcomeView's
 * package-private fields; unbind nulls them again.
 */
package com.fenvetix.shanghutong.view;

import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.airbnb.lottie.LottieAnimationView;
import com.fenvetix.shanghutong.R;

public class WelcomeView_ViewBinding<T extends WelcomeView> implements Unbinder {
  protected T target;

  public WelcomeView_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // Optional lookup: a missing view leaves the field null.
    target.ivBootPageLogo3 = finder.findOptionalViewAsType(source, R.id.activity_welcome_logo, "field 'ivBootPageLogo3'", ImageView.class);
    // Required lookup: a missing view throws instead.
    target.animationView = finder.findRequiredViewAsType(source, R.id.animation_view, "field 'animationView'", LottieAnimationView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // A second unbind throws because target is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivBootPageLogo3 = null;
    target.animationView = null;

    this.target = null;
  }
}
