/*
 * Fills the four indicator dots and the pager of a BootPageView by id from the bound source, and
 * clears them again on unbind.
 */
package com.fenvetix.shanghutong.view;

import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.fenvetix.shanghutong.R;

public class BootPageView_ViewBinding<T extends BootPageView> implements Unbinder {
  protected T target;

  public BootPageView_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType fails, naming the quoted field in its message, if source lacks the id
    // or the view found there is of another type.
    target.ivBootPagePoint1 = finder.findRequiredViewAsType(source, R.id.activity_boot_page_point1, "field 'ivBootPagePoint1'", ImageView.class);
    target.ivBootPagePoint2 = finder.findRequiredViewAsType(source, R.id.activity_boot_page_point2, "field 'ivBootPagePoint2'", ImageView.class);
    target.ivBootPagePoint3 = finder.findRequiredViewAsType(source, R.id.activity_boot_page_point3, "field 'ivBootPagePoint3'", ImageView.class);
    target.ivBootPagePoint4 = finder.findRequiredViewAsType(source, R.id.activity_boot_page_point4, "field 'ivBootPagePoint4'", ImageView.class);
    target.vp = finder.findRequiredViewAsType(source, R.id.activity_boot_page_vp, "field 'vp'", ViewPager.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // unbind may be called only once; a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivBootPagePoint1 = null;
    target.ivBootPagePoint2 = null;
    target.ivBootPagePoint3 = null;
    target.ivBootPagePoint4 = null;
    target.vp = null;

    // Dropping target lets the BootPageView and its views be collected even while this binding
    // object is still referenced.
    this.target = null;
  }
}
