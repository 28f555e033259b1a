/*
 * Connects CategoryFragment's annotated fields and click methods to views found under a root view,
 * then undoes that on unbind. The constructor sets each field and installs two click listeners
 * that call SearchClick and SouncClick. unbind nulls the same fields and removes both listeners.
 */
package com.mimeren.livewallpaper.Module.category;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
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

public class CategoryFragment_ViewBinding implements Unbinder {
  private CategoryFragment target;

  /**
   * Kept so that unbind can remove the click listener from the same view.
   */
  private View searchRlView;
  private View voiceIvView;

  @UiThread
  public CategoryFragment_ViewBinding(final CategoryFragment target, View source) {
    this.target = target;

    // A required lookup throws if the id is missing or the view has another type, so a layout
    // change shows up at bind time.
    target.subsectionRecycler = Utils.findRequiredViewAsType(source, R.id.subsectionRecycler, "field 'subsectionRecycler'", RecyclerView.class);
    target.contentEmpty = Utils.findRequiredViewAsType(source, R.id.ContentEmpty, "field 'contentEmpty'", FrameLayout.class);
    target.content_fl = Utils.findRequiredViewAsType(source, R.id.content_fl, "field 'content_fl'", FrameLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.search_rl, "field 'search_rl' and method 'SearchClick'");
    target.search_rl = Utils.castView(view, R.id.search_rl, "field 'search_rl'", RelativeLayout.class);
    searchRlView = view;
    // The debouncing listener ignores further clicks until the current one has been handled, so a
    // double tap opens one search screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.SearchClick(Utils.<RelativeLayout>castParam(p0, "doClick", 0, "SearchClick", 0));
      }
    });
    view = Utils.findRequiredView(source, R.id.voice_iv, "field 'voice_iv' and method 'SouncClick'");
    target.voice_iv = Utils.castView(view, R.id.voice_iv, "field 'voice_iv'", ImageView.class);
    voiceIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.SouncClick(Utils.<ImageView>castParam(p0, "doClick", 0, "SouncClick", 0));
      }
    });
    target.tab_bar_layout = Utils.findRequiredViewAsType(source, R.id.tab_bar_layout, "field 'tab_bar_layout'", RelativeLayout.class);
    target.etSearchKey = Utils.findRequiredViewAsType(source, R.id.etSearchKey, "field 'etSearchKey'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CategoryFragment target = this.target;
    // A second unbind throws, because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.subsectionRecycler = null;
    target.contentEmpty = null;
    target.content_fl = null;
    target.search_rl = null;
    target.voice_iv = null;
    target.tab_bar_layout = null;
    target.etSearchKey = null;

    // Removing the listeners stops the released views from calling back into the fragment.
    searchRlView.setOnClickListener(null);
    searchRlView = null;
    voiceIvView.setOnClickListener(null);
    voiceIvView = null;
  }
}
