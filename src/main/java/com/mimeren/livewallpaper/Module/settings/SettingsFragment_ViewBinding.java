/*
 * Butter Knife binding for SettingsFragment: the constructor finds each required view under
 * source, stores the displayed ones in the fragment's fields, and attaches debounced click
 * listeners that call the fragment's handler methods. It then reads four strings from the source
 * view's resources into the fragment. Any view lookup that fails throws during construction, so
 * binding is all or nothing. The listened-to views are kept here so that unbind, which may be
 * called only once per binding, can detach every listener and clear the fragment's view fields.
 */
package com.mimeren.livewallpaper.Module.settings;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mimeren.livewallpaper.R;

public class SettingsFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks this binding as already cleared.
   */
  private SettingsFragment target;

  /**
   * Each of these fields keeps a view that received a click listener so unbind can remove that
   * listener later.
   */
  private View ivVoiceView;

  private View settingQuitView;

  private View clearCacheView;

  private View shareAppView;

  private View joinQQGroupView;

  private View followWBView;

  private View feedbackView;

  private View componentLlView;

  private View checkUpdateView;

  @UiThread
  public SettingsFragment_ViewBinding(final SettingsFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or the view is not a TextView; the description string names the
    // field in that error.
    target.cacheSize = Utils.findRequiredViewAsType(source, R.id.SEtting_CacheSize, "field 'cacheSize'", TextView.class);
    target.versionInfo = Utils.findRequiredViewAsType(source, R.id.Setting_VersionInfo, "field 'versionInfo'", TextView.class);
    // One lookup serves both a field and a click method, so the error description names both.
    view = Utils.findRequiredView(source, R.id.iv_voice, "field 'iv_voice' and method 'controlVoice'");
    target.iv_voice = Utils.castView(view, R.id.iv_voice, "field 'iv_voice'", ImageView.class);
    ivVoiceView = view;
    // Debounced listener, so a rapid second click is dropped instead of calling the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // controlVoice takes an ImageView, so the clicked view is cast before the call.
        target.controlVoice(Utils.<ImageView>castParam(p0, "doClick", 0, "controlVoice", 0));
      }
    });
    target.status_Component = Utils.findRequiredViewAsType(source, R.id.status_Component, "field 'status_Component'", TextView.class);
    view = Utils.findRequiredView(source, R.id.Setting_Quit, "method 'quit'");
    settingQuitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.quit();
      }
    });
    view = Utils.findRequiredView(source, R.id.Setting_ClearCache, "method 'clearCache'");
    clearCacheView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearCache();
      }
    });
    view = Utils.findRequiredView(source, R.id.Setting_ShareApp, "method 'shareApp'");
    shareAppView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // shareApp and checkUpdate receive the clicked view; the other handlers take no argument.
        target.shareApp(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.Setting_JoinQQGroup, "method 'joinQQGroup'");
    joinQQGroupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.joinQQGroup();
      }
    });
    view = Utils.findRequiredView(source, R.id.Setting_FollowWB, "method 'followWB'");
    followWBView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.followWB();
      }
    });
    view = Utils.findRequiredView(source, R.id.Setting_Feedback, "method 'feedback'");
    feedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.feedback();
      }
    });
    view = Utils.findRequiredView(source, R.id.component_ll, "method 'downLoadComponent'");
    componentLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.downLoadComponent();
      }
    });
    view = Utils.findRequiredView(source, R.id.Setting_CheckUpdate, "method 'checkUpdate'");
    checkUpdateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.checkUpdate(p0);
      }
    });

    // The strings are resolved once, at bind time, from the context of the source view.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.confirmTitle = res.getString(R.string.confirm_title);
    target.quitMessage = res.getString(R.string.quit_message);
    target.quitCancel = res.getString(R.string.quit_cancel);
    target.quitConfirm = res.getString(R.string.quit_confirm);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingsFragment target = this.target;
    // A second unbind throws; the target is cleared first so the check holds afterwards.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the four view fields are nulled; the string fields keep their values.
    target.cacheSize = null;
    target.versionInfo = null;
    target.iv_voice = null;
    target.status_Component = null;

    // Removing each listener drops the anonymous class that holds a reference to the fragment.
    ivVoiceView.setOnClickListener(null);
    ivVoiceView = null;
    settingQuitView.setOnClickListener(null);
    settingQuitView = null;
    clearCacheView.setOnClickListener(null);
    clearCacheView = null;
    shareAppView.setOnClickListener(null);
    shareAppView = null;
    joinQQGroupView.setOnClickListener(null);
    joinQQGroupView = null;
    followWBView.setOnClickListener(null);
    followWBView = null;
    feedbackView.setOnClickListener(null);
    feedbackView = null;
    componentLlView.setOnClickListener(null);
    componentLlView = null;
    checkUpdateView.setOnClickListener(null);
    checkUpdateView = null;
  }
}
