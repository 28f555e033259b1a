/*
 * Fills LocalVideoFragment's recycler and empty-view fields from a given root view, failing when
 * either view is missing or has another type. unbind nulls both fields. A second call throws,
 * because the target reference is dropped before the fields are cleared.
 */
package com.mimeren.livewallpaper.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mimeren.livewallpaper.R;

public class LocalVideoFragment_ViewBinding implements Unbinder {
  private LocalVideoFragment target;

  @UiThread
  public LocalVideoFragment_ViewBinding(LocalVideoFragment target, View source) {
    this.target = target;

    target.subsectionRecycler = Utils.findRequiredViewAsType(source, R.id.subsectionRecycler, "field 'subsectionRecycler'", RecyclerView.class);
    target.contentEmpty = Utils.findRequiredViewAsType(source, R.id.ContentEmpty, "field 'contentEmpty'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LocalVideoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.subsectionRecycler = null;
    target.contentEmpty = null;
  }
}
