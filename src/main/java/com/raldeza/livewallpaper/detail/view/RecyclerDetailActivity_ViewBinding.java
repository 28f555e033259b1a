/*
 * Connects RecyclerDetailActivity to its layout: it finds the pager and guide views, wires the
 * back and share buttons to back() and share(view), and fills the four string fields from
 * resources. The one-argument constructor searches the activity's decor view; unbind clears the
 * views and listeners, and it may be called only once.
 */
package com.raldeza.livewallpaper.detail.view;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mimeren.rr.R;

public class RecyclerDetailActivity_ViewBinding implements Unbinder {
    private RecyclerDetailActivity target;

    private View detailBackView;
    private View detailShareView;

    @UiThread
    public RecyclerDetailActivity_ViewBinding(RecyclerDetailActivity target) {
        // The decor view lets the lookups search the whole window.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public RecyclerDetailActivity_ViewBinding(RecyclerDetailActivity target, View source) {
        this.target = target;

        View view;
        // A view that is missing or of another type throws, and the message names the field.
        target.recycler = Utils.findRequiredViewAsType(source, R.id.Detail_Recycler, "field 'recycler'", RecyclerView.class);
        target.guideDetail = Utils.findRequiredViewAsType(source, R.id.guideDetail, "field 'guideDetail'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.Detail_Back, "method 'back'");
        detailBackView = view;
        // The debounced listener drops clicks that follow too closely after one it has accepted.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.back();
            }
        });
        view = Utils.findRequiredView(source, R.id.Detail_Share, "method 'share'");
        detailShareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.share(p0);
            }
        });

        // The strings are read once, so they follow the configuration in effect when binding
        // happens.
        Context context = source.getContext();
        Resources res = context.getResources();
        target.setSuccess = res.getString(R.string.set_success);
        target.downloadingMessage = res.getString(R.string.downloading);
        target.cancel = res.getString(R.string.cancel);
        target.confirm = res.getString(R.string.confirm);
    }

    @Override
    @CallSuper
    public void unbind() {
        RecyclerDetailActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared first, so a second call to unbind throws the exception above.
        this.target = null;

        target.recycler = null;
        target.guideDetail = null;

        detailBackView.setOnClickListener(null);
        detailBackView = null;
        detailShareView.setOnClickListener(null);
        detailShareView = null;
    }
}
