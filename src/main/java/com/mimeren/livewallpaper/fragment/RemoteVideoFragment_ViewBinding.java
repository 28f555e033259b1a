/*
 * Binds RemoteVideoFragment's recycler, empty panel and home button from the inflated view, and
 * routes debounced home-button clicks to goHome. unbind nulls those fields and clears the click
 * listener. The home button is kept in goHomeView only so that the listener can be removed.
 */
package com.mimeren.livewallpaper.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mimeren.livewallpaper.R;

public class RemoteVideoFragment_ViewBinding implements Unbinder {
  private RemoteVideoFragment target;

  private View goHomeView;

  @UiThread
  public RemoteVideoFragment_ViewBinding(final RemoteVideoFragment target, View source) {
    this.target = target;

    View view;
    target.subsectionRecycler = Utils.findRequiredViewAsType(source, R.id.subsectionRecycler, "field 'subsectionRecycler'", RecyclerView.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.Empty, "field 'emptyLayout'", LinearLayout.class);
    // findRequiredView throws with this description if the layout has no view with this id.
    view = Utils.findRequiredView(source, R.id.go_home, "field 'go_home' and method 'goHome'");
    target.go_home = Utils.castView(view, R.id.go_home, "field 'go_home'", TextView.class);
    goHomeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goHome();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RemoteVideoFragment target = this.target;
    // A second unbind throws, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields are nulled, so the check above fails on any later call.
    this.target = null;

    target.subsectionRecycler = null;
    target.emptyLayout = null;
    target.go_home = null;

    goHomeView.setOnClickListener(null);
    goHomeView = null;
  }
}
