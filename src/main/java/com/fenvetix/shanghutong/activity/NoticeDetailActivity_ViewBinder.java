/*
 * ButterKnife's entry point for NoticeDetailActivity. It takes the Resources from the source's
 * Context, because the @BindString field needs them, and passes everything to
 * NoticeDetailActivity_ViewBinding, whose returned Unbinder later releases the views.
 */
package com.fenvetix.shanghutong.activity;

import android.content.Context;
import android.content.res.Resources;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class NoticeDetailActivity_ViewBinder
    implements ViewBinder<NoticeDetailActivity> {
  @Override
  public Unbinder bind(final Finder finder, final NoticeDetailActivity target, Object source) {
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    return new NoticeDetailActivity_ViewBinding<>(target, finder, source, res);
  }
}
