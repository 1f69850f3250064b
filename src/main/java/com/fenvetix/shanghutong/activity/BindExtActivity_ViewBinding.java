/*
 * Binds BindExtActivity's six view fields from the layout and clears them again. The constructor
 * does all the lookups at once. unbind may only be called once.
 */
package com.fenvetix.shanghutong.activity;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.fenvetix.shanghutong.R;

public class BindExtActivity_ViewBinding<T extends BindExtActivity> implements Unbinder {
  protected T target;

  /**
   * Each lookup goes through findRequiredViewAsType, which fails with the quoted field name if the
   * id is missing from the layout or the view has a different type.
   */
  public BindExtActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.btnMyCode = finder.findRequiredViewAsType(source, R.id.btnMyCode, "field 'btnMyCode'", Button.class);
    target.imageView5 = finder.findRequiredViewAsType(source, R.id.imageView5, "field 'imageView5'", ImageView.class);
    target.relSaveZone = finder.findRequiredViewAsType(source, R.id.relSaveZone, "field 'relSaveZone'", RelativeLayout.class);
    target.ivCodePro = finder.findRequiredViewAsType(source, R.id.ivCodePro, "field 'ivCodePro'", ImageView.class);
    target.tvSettleCodeNo = finder.findRequiredViewAsType(source, R.id.tvSettleCodeNo, "field 'tvSettleCodeNo'", TextView.class);
    target.relWholeCode = finder.findRequiredViewAsType(source, R.id.relWholeCode, "field 'relWholeCode'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call finds target already null and throws, so each binding object must be
    // unbound at most once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnMyCode = null;
    target.imageView5 = null;
    target.relSaveZone = null;
    target.ivCodePro = null;
    target.tvSettleCodeNo = null;
    target.relWholeCode = null;

    // Dropping the reference marks this binding as cleared, which is what the check above relies
    // on.
    this.target = null;
  }
}
