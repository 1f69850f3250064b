/*
 * Binds GatherCodeActivity's five view fields from the layout and nulls them in unbind. All
 * lookups happen in the constructor.
 */
package com.fenvetix.shanghutong.activity;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.fenvetix.shanghutong.R;

/**
 * 描述：收款码界面
 *
 */
public class GatherCodeActivity_ViewBinding<T extends GatherCodeActivity> implements Unbinder {
  protected T target;

  /**
   * A missing id or a view of another type makes findRequiredViewAsType fail and report the quoted
   * field name.
   */
  public GatherCodeActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.tvGatherAmount = finder.findRequiredViewAsType(source, R.id.tvGatherAmount, "field 'tvGatherAmount'", TextView.class);
    target.tvGatherRefresh = finder.findRequiredViewAsType(source, R.id.tvGatherRefresh, "field 'tvGatherRefresh'", TextView.class);
    target.frmScan = finder.findRequiredViewAsType(source, R.id.frm_scan, "field 'frmScan'", ImageView.class);
    target.btnSwitchScan = finder.findRequiredViewAsType(source, R.id.btnSwitchScan, "field 'btnSwitchScan'", TextView.class);
    target.btnFinishGather = finder.findRequiredViewAsType(source, R.id.btnFinishGather, "field 'btnFinishGather'", Button.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // unbind may be called once only; a second call throws because target has already been
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvGatherAmount = null;
    target.tvGatherRefresh = null;
    target.frmScan = null;
    target.btnSwitchScan = null;
    target.btnFinishGather = null;

    this.target = null;
  }
}
