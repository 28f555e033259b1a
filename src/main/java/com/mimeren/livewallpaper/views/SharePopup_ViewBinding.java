/*
 * Connects SharePopup to its inflated layout. The constructor finds each of the five share and
 * cancel views, attaches a click listener that calls the matching SharePopup method, and then
 * copies eight string resources into the popup's fields. unbind reverses the wiring: it drops the
 * target and clears each listener and view reference, and it may be called only once.
 */
package com.mimeren.livewallpaper.views;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mimeren.livewallpaper.R;

public class SharePopup_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; the null check there detects a second call.
     */
    private SharePopup target;

    private View detailShareCancelView;

    private View detailShareWechatFriendView;

    private View detailShareWechatTimelineView;

    private View detailShareQQFriendView;

    private View detailShareSinaView;

    @UiThread
    public SharePopup_ViewBinding(SharePopup target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the layout lacks this id. The text names the bound method for
        // that error message.
        view = Utils.findRequiredView(source, R.id.Detail_Share_Cancel, "method 'cancel'");
        detailShareCancelView = view;
        // DebouncingOnClickListener drops a click that comes in right after another one has been
        // handled, so a quick double tap does not start two shares.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.cancel();
            }
        });
        view = Utils.findRequiredView(source, R.id.Detail_Share_WechatFriend, "method 'share2WechatFriend'");
        detailShareWechatFriendView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Both WeChat views pass the clicked view, so share2WechatFriend can pick the
                // scene by its id.
                target.share2WechatFriend(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.Detail_Share_WechatTimeline, "method 'share2WechatFriend'");
        detailShareWechatTimelineView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.share2WechatFriend(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.Detail_Share_QQFriend, "method 'share2QQFriend'");
        detailShareQQFriendView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.share2QQFriend();
            }
        });
        view = Utils.findRequiredView(source, R.id.Detail_Share_Sina, "method 'share2SinaMicroblog'");
        detailShareSinaView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.share2SinaMicroblog();
            }
        });

        // The strings come from the source view's context resources, so they follow that context's
        // locale and configuration.
        Context context = source.getContext();
        Resources res = context.getResources();
        target.shareTitle = res.getString(R.string.share_title);
        target.shareContent = res.getString(R.string.share_content);
        target.shareCancel = res.getString(R.string.share_cancel);
        target.shareSuccess = res.getString(R.string.share_success);
        target.shareFail = res.getString(R.string.share_fail);
        target.installWechat = res.getString(R.string.install_wechat);
        target.installSina = res.getString(R.string.install_sina);
        target.installQQ = res.getString(R.string.install_qq);

    }

    @Override
    @CallSuper
    public void unbind() {
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        // Clearing each listener drops the views' references to the popup through the click
        // callbacks.
        detailShareCancelView.setOnClickListener(null);
        detailShareCancelView = null;
        detailShareWechatFriendView.setOnClickListener(null);
        detailShareWechatFriendView = null;
        detailShareWechatTimelineView.setOnClickListener(null);
        detailShareWechatTimelineView = null;
        detailShareQQFriendView.setOnClickListener(null);
        detailShareQQFriendView = null;
        detailShareSinaView.setOnClickListener(null);
        detailShareSinaView = null;

    }
}
