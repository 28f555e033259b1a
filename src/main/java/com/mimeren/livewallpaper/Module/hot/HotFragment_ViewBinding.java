/*
 * Connects HotFragment's annotated view fields to views found in a root view, and sends clicks on
 * the search bar and sound icon to the fragment's handlers; unbind undoes all of it. Each lookup
 * is a required one, which throws if the id is missing or the view has the wrong type. Clicks go
 * through DebouncingOnClickListener, which drops repeat clicks arriving in quick succession.
 * Binding is one-shot: a second unbind throws.
 */
package com.mimeren.livewallpaper.Module.hot;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mimeren.livewallpaper.R;

public class HotFragment_ViewBinding implements Unbinder {
  /**
   * Cleared in unbind, where a null value signals that the bindings are already gone.
   */
  private HotFragment target;

  /**
   * The two clickable views are kept so unbind can remove their listeners.
   */
  private View searchRlView;
  private View voiceIvView;

  @UiThread
  public HotFragment_ViewBinding(final HotFragment target, View source) {
    this.target = target;

    View view;
    target.subsectionRecycler = Utils.findRequiredViewAsType(source, R.id.subsectionRecycler, "field 'subsectionRecycler'", RecyclerView.class);
    target.contentEmpty = Utils.findRequiredViewAsType(source, R.id.ContentEmpty, "field 'contentEmpty'", FrameLayout.class);
    target.content_fl = Utils.findRequiredViewAsType(source, R.id.content_fl, "field 'content_fl'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.search_rl, "field 'search_rl' and method 'SearchClick'");
    target.search_rl = Utils.castView(view, R.id.search_rl, "field 'search_rl'", RelativeLayout.class);
    searchRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam casts the clicked view to the RelativeLayout type that SearchClick expects.
        target.SearchClick(Utils.castParam(p0, "doClick", 0, "SearchClick", 0));
      }
    });
    target.tab_bar_layout = Utils.findRequiredViewAsType(source, R.id.tab_bar_layout, "field 'tab_bar_layout'", RelativeLayout.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.voice_iv, "field 'voice_iv' and method 'SouncClick'");
    target.voice_iv = Utils.castView(view, R.id.voice_iv, "field 'voice_iv'", ImageView.class);
    voiceIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.SouncClick(Utils.castParam(p0, "doClick", 0, "SouncClick", 0));
      }
    });
    target.etSearchKey = Utils.findRequiredViewAsType(source, R.id.etSearchKey, "field 'etSearchKey'", TextView.class);
    target.tips_iv = Utils.findRequiredViewAsType(source, R.id.tips_iv, "field 'tips_iv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HotFragment target = this.target;
    // Calling unbind a second time throws instead of clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.subsectionRecycler = null;
    target.contentEmpty = null;
    target.content_fl = null;
    target.search_rl = null;
    target.tab_bar_layout = null;
    target.swipeRefreshLayout = null;
    target.voice_iv = null;
    target.etSearchKey = null;
    target.tips_iv = null;

    // Removing the listeners drops the views' references to the fragment through the anonymous
    // click classes.
    searchRlView.setOnClickListener(null);
    searchRlView = null;
    voiceIvView.setOnClickListener(null);
    voiceIvView = null;
  }
}
