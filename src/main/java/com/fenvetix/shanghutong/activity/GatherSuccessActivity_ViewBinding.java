/*
 * Binds GatherSuccessActivity's ten view fields from the layout and clears them in unbind. The
 * constructor resolves every field immediately, so all ten ids must exist in the layout that is
 * bound. unbind nulls each field and then the target, which makes the binding single-use.
 */
package com.fenvetix.shanghutong.activity;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.fenvetix.shanghutong.R;

/**
 * 收款成功页面
 *
 */
public class GatherSuccessActivity_ViewBinding<T extends GatherSuccessActivity> implements Unbinder {
  protected T target;

  /**
   * Each findRequiredViewAsType call fails with the quoted field name if its id is missing or its
   * view is of another type, so the activity never receives a null or mistyped field.
   */
  public GatherSuccessActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.ivGatherCode = finder.findRequiredViewAsType(source, R.id.iv_gather_code, "field 'ivGatherCode'", ImageView.class);
    target.tvGatherSum = finder.findRequiredViewAsType(source, R.id.tv_gather_sum, "field 'tvGatherSum'", TextView.class);
    target.tvSuccessSum = finder.findRequiredViewAsType(source, R.id.tvSuccessSum, "field 'tvSuccessSum'", TextView.class);
    // The relLay_gather_order_sum view is cast to LinearLayout, so the layout must declare it with
    // that type.
    target.relLayGatherOrderSum = finder.findRequiredViewAsType(source, R.id.relLay_gather_order_sum, "field 'relLayGatherOrderSum'", LinearLayout.class);
    target.tvOrderNo = finder.findRequiredViewAsType(source, R.id.tvOrderNo, "field 'tvOrderNo'", TextView.class);
    target.relLayGatherOrderNo = finder.findRequiredViewAsType(source, R.id.relLay_gather_order_no, "field 'relLayGatherOrderNo'", RelativeLayout.class);
    target.tvSuccessTime = finder.findRequiredViewAsType(source, R.id.tvSuccessTime, "field 'tvSuccessTime'", TextView.class);
    target.relLayGatherOrderTime = finder.findRequiredViewAsType(source, R.id.relLay_gather_order_time, "field 'relLayGatherOrderTime'", RelativeLayout.class);
    target.relLayGatherOrderRemark = finder.findRequiredViewAsType(source, R.id.relLay_gather_order_remark, "field 'relLayGatherOrderRemark'", RelativeLayout.class);
    target.tvRemark = finder.findRequiredViewAsType(source, R.id.tvRemark, "field 'tvRemark'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so each binding must be released
    // exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivGatherCode = null;
    target.tvGatherSum = null;
    target.tvSuccessSum = null;
    target.relLayGatherOrderSum = null;
    target.tvOrderNo = null;
    target.relLayGatherOrderNo = null;
    target.tvSuccessTime = null;
    target.relLayGatherOrderTime = null;
    target.relLayGatherOrderRemark = null;
    target.tvRemark = null;

    // Clearing target is what the null check above relies on to detect a repeated unbind.
    this.target = null;
  }
}
