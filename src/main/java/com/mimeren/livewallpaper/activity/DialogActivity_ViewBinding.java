/*
 * Connects DialogActivity's views for ButterKnife. The constructor looks up each required view by
 * id, casts it into the activity's field and attaches click listeners, and unbind() reverses each
 * step. The two clickable views are also kept in this class's fields, so unbind can still reach
 * them after it has cleared the activity's fields. unbind works once; a second call throws.
 */
package com.mimeren.livewallpaper.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mimeren.livewallpaper.R;

/**
 * Binds the three text views of DialogActivity; clicks on back and install both go to
 * onViewClicked(View).
 */
public class DialogActivity_ViewBinding implements Unbinder {
  private DialogActivity target;

  private View tvBackView;

  private View tvInstallView;

  @UiThread
  public DialogActivity_ViewBinding(DialogActivity target) {
    // The one-argument form searches the activity's whole decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DialogActivity_ViewBinding(final DialogActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing, and the description string names the field
    // and method in that error.
    view = Utils.findRequiredView(source, R.id.tv_back, "field 'tvBack' and method 'onViewClicked'");
    target.tvBack = Utils.castView(view, R.id.tv_back, "field 'tvBack'", TextView.class);
    tvBackView = view;
    // DebouncingOnClickListener drops a second click that arrives before the first has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // tvPhonemodel gets no listener, so only the field is set.
    target.tvPhonemodel = Utils.findRequiredViewAsType(source, R.id.tv_phonemodel, "field 'tvPhonemodel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_install, "field 'tvInstall' and method 'onViewClicked'");
    target.tvInstall = Utils.castView(view, R.id.tv_install, "field 'tvInstall'", TextView.class);
    tvInstallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DialogActivity target = this.target;
    // target is set to null on the first unbind, so a repeated call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBack = null;
    target.tvPhonemodel = null;
    target.tvInstall = null;

    // Listeners are removed so the views no longer hold the activity.
    tvBackView.setOnClickListener(null);
    tvBackView = null;
    tvInstallView.setOnClickListener(null);
    tvInstallView = null;
  }
}
