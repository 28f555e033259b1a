/*
 * Fills CateDetailFragment's five view fields with the views found by id under a given root view,
 * and clears them again. Each lookup goes through findRequiredViewAsType, which fails when a view
 * is missing or has another type. unbind can succeed only once per binding, because it drops its
 * target reference before nulling the fields.
 */
package com.mimeren.livewallpaper.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mimeren.livewallpaper.R;

public class CateDetailFragment_ViewBinding implements Unbinder {
  private CateDetailFragment target;

  @UiThread
  public CateDetailFragment_ViewBinding(CateDetailFragment target, View source) {
    this.target = target;

    target.subsectionRecycler = Utils.findRequiredViewAsType(source, R.id.subsectionRecycler, "field 'subsectionRecycler'", RecyclerView.class);
    target.contentEmpty = Utils.findRequiredViewAsType(source, R.id.ContentEmpty, "field 'contentEmpty'", FrameLayout.class);
    target.title_cate = Utils.findRequiredViewAsType(source, R.id.title_cate, "field 'title_cate'", TextView.class);
    target.back_icon = Utils.findRequiredViewAsType(source, R.id.back_icon, "field 'back_icon'", ImageView.class);
    target.about_us = Utils.findRequiredViewAsType(source, R.id.about_us, "field 'about_us'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CateDetailFragment target = this.target;
    // A second unbind finds target already null and throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.subsectionRecycler = null;
    target.contentEmpty = null;
    target.title_cate = null;
    target.back_icon = null;
    target.about_us = null;
  }
}
