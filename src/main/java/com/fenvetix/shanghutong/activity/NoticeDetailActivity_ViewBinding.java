/*
 * Generated binder for NoticeDetailActivity. The constructor looks up each @BindView id in the
 * source and assigns the matching activity field, then reads the @BindString text from the given
 * Resources. unbind nulls the view fields and drops the target, so a second call is rejected.
 */
package com.fenvetix.shanghutong.activity;

import android.content.res.Resources;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.fenvetix.shanghutong.R;

public class NoticeDetailActivity_ViewBinding<T extends NoticeDetailActivity>
    implements Unbinder {
  /**
   * Holds the bound activity until unbind. A null value marks the bindings as already cleared.
   */
  protected T target;

  public NoticeDetailActivity_ViewBinding(final T target, Finder finder, Object source,
      Resources res) {
    this.target = target;

    // findRequiredViewAsType fails when the id is absent or has another type. The quoted
    // description names the field in that error.
    target.ivReBacIcon = finder.findRequiredViewAsType(source, R.id.ivReBacIcon, "field 'ivReBacIcon'", ImageView.class);
    target.tvReBacType = finder.findRequiredViewAsType(source, R.id.tvReBacType, "field 'tvReBacType'", TextView.class);
    target.tvReBacSum = finder.findRequiredViewAsType(source, R.id.tvReBacSum, "field 'tvReBacSum'", TextView.class);
    target.tvReBacSta = finder.findRequiredViewAsType(source, R.id.tvReBacSta, "field 'tvReBacSta'", TextView.class);
    target.tvReBacWay = finder.findRequiredViewAsType(source, R.id.tvReBacWay, "field 'tvReBacWay'", TextView.class);
    target.tvReBacSto = finder.findRequiredViewAsType(source, R.id.tvReBacSto, "field 'tvReBacSto'", TextView.class);
    target.tvReBacSta2 = finder.findRequiredViewAsType(source, R.id.tvReBacSta2, "field 'tvReBacSta2'", TextView.class);
    target.tvReBacTm = finder.findRequiredViewAsType(source, R.id.tvReBacTm, "field 'tvReBacTm'", TextView.class);
    target.tvReBacOrd = finder.findRequiredViewAsType(source, R.id.tvReBacOrd, "field 'tvReBacOrd'", TextView.class);
    target.tvReBacOrdName = finder.findRequiredViewAsType(source, R.id.tvReBacOrdName, "field 'tvReBacOrdName'", TextView.class);
    target.tvReBacRk = finder.findRequiredViewAsType(source, R.id.tvReBacRk, "field 'tvReBacRk'", TextView.class);

    // The string is resolved once, at bind time, so a later resource change is not picked up.
    target.mFundPackMoney = res.getString(R.string.fund_pack_money);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, since the view fields would already be null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Only the view fields are cleared. mFundPackMoney keeps its string.
    target.ivReBacIcon = null;
    target.tvReBacType = null;
    target.tvReBacSum = null;
    target.tvReBacSta = null;
    target.tvReBacWay = null;
    target.tvReBacSto = null;
    target.tvReBacSta2 = null;
    target.tvReBacTm = null;
    target.tvReBacOrd = null;
    target.tvReBacOrdName = null;
    target.tvReBacRk = null;

    this.target = null;
  }
}
