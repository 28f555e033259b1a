package com.mimeren.livewallpaper.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mimeren.livewallpaper.R;
import com.mimeren.livewallpaper.views.NoScrollViewPager;

/**
 * Binds the pager, the bottom tabs, the frames and the help entry of MainActivity, and routes
 * clicks on guideMain to helpLock().
 */
public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  private View guideMainView;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Without an explicit root, views are looked up in the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing from the layout or the view has a different
    // type. The layout must therefore contain all of these views.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", NoScrollViewPager.class);
    target.tabLayout_bottom = Utils.findRequiredViewAsType(source, R.id.tabLayout_bottom, "field 'tabLayout_bottom'", TabLayout.class);
    // The ten frames show to show10 map one-to-one to the ids of the same names.
    target.show = Utils.findRequiredViewAsType(source, R.id.show, "field 'show'", FrameLayout.class);
    target.show2 = Utils.findRequiredViewAsType(source, R.id.show2, "field 'show2'", FrameLayout.class);
    target.show3 = Utils.findRequiredViewAsType(source, R.id.show3, "field 'show3'", FrameLayout.class);
    target.show4 = Utils.findRequiredViewAsType(source, R.id.show4, "field 'show4'", FrameLayout.class);
    target.show5 = Utils.findRequiredViewAsType(source, R.id.show5, "field 'show5'", FrameLayout.class);
    target.show6 = Utils.findRequiredViewAsType(source, R.id.show6, "field 'show6'", FrameLayout.class);
    target.show7 = Utils.findRequiredViewAsType(source, R.id.show7, "field 'show7'", FrameLayout.class);
    target.show8 = Utils.findRequiredViewAsType(source, R.id.show8, "field 'show8'", FrameLayout.class);
    target.show9 = Utils.findRequiredViewAsType(source, R.id.show9, "field 'show9'", FrameLayout.class);
    target.show10 = Utils.findRequiredViewAsType(source, R.id.show10, "field 'show10'", FrameLayout.class);
    // guideMain is both a field and a click target, so the raw view is kept to detach its listener
    // in unbind.
    view = Utils.findRequiredView(source, R.id.guideMain, "field 'guideMain' and method 'helpLock'");
    target.guideMain = Utils.castView(view, R.id.guideMain, "field 'guideMain'", TextView.class);
    guideMainView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap opens one dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // helpLock takes no argument, so the clicked view is not passed on.
        target.helpLock();
      }
    });
    // adContainer is required too. A layout without it fails when the activity binds.
    target.adContainer = Utils.findRequiredViewAsType(source, R.id.adContainer, "field 'adContainer'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind fails fast, because target is cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every bound field is nulled, so after unbind the activity holds no views from this binding.
    target.viewPager = null;
    target.tabLayout_bottom = null;
    target.show = null;
    target.show2 = null;
    target.show3 = null;
    target.show4 = null;
    target.show5 = null;
    target.show6 = null;
    target.show7 = null;
    target.show8 = null;
    target.show9 = null;
    target.show10 = null;
    target.guideMain = null;
    target.adContainer = null;

    // The listener is removed so the view no longer holds the anonymous class that references the
    // activity.
    guideMainView.setOnClickListener(null);
    guideMainView = null;
  }
}
