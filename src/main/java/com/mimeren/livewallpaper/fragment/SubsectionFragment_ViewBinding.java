/*
 * Binds SubsectionFragment's recycler, empty panel and header from the inflated view. Each view is
 * looked up with findRequiredViewAsType, which throws if the id is absent or the view has another
 * type. unbind nulls the three fields and may be called only once.
 */
package com.mimeren.livewallpaper.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bartoszlipinski.recyclerviewheader2.RecyclerViewHeader;
import com.mimeren.livewallpaper.R;

public class SubsectionFragment_ViewBinding implements Unbinder {
  private SubsectionFragment target;

  @UiThread
  public SubsectionFragment_ViewBinding(SubsectionFragment target, View source) {
    this.target = target;

    target.subsectionRecycler = Utils.findRequiredViewAsType(source, R.id.subsectionRecycler, "field 'subsectionRecycler'", RecyclerView.class);
    target.contentEmpty = Utils.findRequiredViewAsType(source, R.id.ContentEmpty, "field 'contentEmpty'", FrameLayout.class);
    target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", RecyclerViewHeader.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SubsectionFragment target = this.target;
    // A second unbind throws, because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes the check above fail on every later call.
    this.target = null;

    target.subsectionRecycler = null;
    target.contentEmpty = null;
    target.header = null;
  }
}
