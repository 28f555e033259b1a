/*
 * Connects a SimpleDetailHolder to its row layout. The constructor looks up each view by id and
 * stores it in the holder's fields, attaches click listeners that call download() and
 * setWallpaper(), and copies the string resources into the holder's String fields. unbind()
 * reverses this by clearing the view fields and detaching both listeners. It may run only once per
 * binding; a second call throws IllegalStateException.
 */
package com.raldeza.livewallpaper.detail.view;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mimeren.rr.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class SimpleDetailHolder_ViewBinding implements Unbinder {
  private SimpleDetailHolder target;

  /**
   * Kept so unbind can remove the click listeners from the same two views.
   */
  private View downloadView;
  private View setView;

  @UiThread
  public SimpleDetailHolder_ViewBinding(final SimpleDetailHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, so a layout
    // lacking any of these views fails while the holder is being built.
    target.ad = Utils.findRequiredViewAsType(source, R.id.ad, "field 'ad'", FrameLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.Detail_Title, "field 'title'", TextView.class);
    target.isVoice = Utils.findRequiredViewAsType(source, R.id.Detail_isVoice, "field 'isVoice'", TextView.class);
    target.detail = Utils.findRequiredViewAsType(source, R.id.Detail_Detail, "field 'detail'", TextView.class);
    // The download and Set views are looked up once and used both as fields and as click sources.
    View view = Utils.findRequiredView(source, R.id.Detail_Download, "field 'download' and method 'download'");
    target.download = Utils.castView(view, R.id.Detail_Download, "field 'download'", TextView.class);
    downloadView = view;
    // DebouncingOnClickListener ignores further clicks until its reset runs on the main thread, so
    // a quick double tap calls download() only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.download();
      }
    });
    view = Utils.findRequiredView(source, R.id.Detail_Set, "field 'set' and method 'setWallpaper'");
    target.set = Utils.castView(view, R.id.Detail_Set, "field 'set'", AppCompatButton.class);
    setView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setWallpaper();
      }
    });
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.Detail_DownloadProgressbar, "field 'progressBar'", ProgressBar.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.Detail_DownloadProgress, "field 'progress'", TextView.class);
    target.previewImage = Utils.findRequiredViewAsType(source, R.id.Detail_Preview_Image, "field 'previewImage'", SimpleDraweeView.class);

    // Strings are read once from the row's resources, so they follow the locale in effect at
    // binding time.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.file_size = res.getString(R.string.file_size);
    target.voice = res.getString(R.string.voice);
    target.has = res.getString(R.string.has);
    target.hasNot = res.getString(R.string.has_not);
    target.canNotPlay = res.getString(R.string.can_not_play);
    target.cancel = res.getString(R.string.cancel);
    target.confirm = res.getString(R.string.confirm);
    target.downloadingMessage = res.getString(R.string.downloading);
    target.setSuccess = res.getString(R.string.set_success);
    target.downloaded = res.getString(R.string.downloaded);
  }

  @Override
  @CallSuper
  public void unbind() {
    SimpleDetailHolder target = this.target;
    // target also serves as the bound flag: it is null after the first unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ad = null;
    target.title = null;
    target.isVoice = null;
    target.detail = null;
    target.download = null;
    target.set = null;
    target.progressBar = null;
    target.progress = null;
    target.previewImage = null;

    // Listeners are cleared on the stored views so the views no longer reference the holder.
    downloadView.setOnClickListener(null);
    downloadView = null;
    setView.setOnClickListener(null);
    setView = null;
  }
}
