/*
 * Shows a full-screen, bottom-anchored popup that shares one fixed web page link, titled and
 * described from string resources, to WeChat (chat or timeline), QQ or Weibo. The constructor
 * inflates the layout, binds strings and click handlers, and registers the WeChat and QQ SDK
 * instances up front. The Weibo handler is only created on a Weibo share. Before each share, the
 * target app's package name is looked up in an installed-package list that is cached for five
 * minutes. The popup is its own Weibo and QQ result callback, so results from either SDK reach the
 * toast and dismiss methods at the bottom.
 */
package com.mimeren.livewallpaper.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import butterknife.BindString;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mimeren.livewallpaper.R;
import com.mimeren.livewallpaper.utils.ImageUtils;
import com.mimeren.livewallpaper.utils.ToastUtils;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * Implements both SDK callback interfaces so this instance can be passed directly as the listener
 * for QQ shares and Weibo result intents.
 */
public class SharePopup extends PopupWindow implements WbShareCallback, IUiListener {
    /**
     * These string fields are filled when ButterKnife.bind runs in the constructor, so they are
     * not usable before then.
     */
    @BindString(R.string.share_title)
    String shareTitle;
    @BindString(R.string.share_content)
    String shareContent;
    @BindString(R.string.share_cancel)
    String shareCancel;
    @BindString(R.string.share_success)
    String shareSuccess;
    @BindString(R.string.share_fail)
    String shareFail;
    @BindString(R.string.install_wechat)
    String installWechat;
    @BindString(R.string.install_sina)
    String installSina;
    @BindString(R.string.install_qq)
    String installQQ;
    /**
     * The activity passed in; every share, toast and package lookup goes through it.
     */
    private Activity mContext;
    /**
     * Fills the format in share_content for every platform's description, so callers should set it
     * with setMessage before a share button can be pressed.
     */
    private String name;
    private IWXAPI wechatApi;
    /**
     * Only assigned inside share2SinaMicroblog, and onNewIntent reads it.
     */
    private WbShareHandler shareHandler;
    private Tencent mTencent;
    private IUiListener listener;
    /**
     * The installed-package list and the time it was read, reused by getCachedList so that
     * repeated availability checks do not query PackageManager each time.
     */
    private List<PackageInfo> cachedList;
    private long lastDetectTime = 0;

    public SharePopup(final Activity context) {
        super(context);
        // With a transparent background and MATCH_PARENT in both directions, the popup window
        // covers the screen, and only the layout's own views are visible.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setFocusable(true);
        setTouchable(true);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        this.mContext = context;

        // Inflated with no parent. Binding happens before setContentView, so the strings and click
        // handlers are ready as soon as the view is shown.
        View view = LayoutInflater.from(context).inflate(R.layout.popup_share, null);
        ButterKnife.bind(this, view);
        setContentView(view);
        // A touch that no child view consumes, such as one on the empty area around the buttons,
        // dismisses the popup. Returning false leaves the event unconsumed.
        getContentView().setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return false;
            }
        });

        regShare();

        setAnimationStyle(R.style.popup);
    }

    public void setMessage(String message) {
        this.name = message;
    }

    /**
     * 注册分享相关api
     */
    private void regShare() {
        //微信api
        wechatApi = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID", true);
        wechatApi.registerApp("YOUR_WECHAT_APP_ID");
        //QQ分享api
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", mContext.getApplicationContext());
    }


    /**
     * Records an analytics event, then closes the popup without sharing.
     */
    @OnClick(R.id.Detail_Share_Cancel)
    void cancel() {
        MobclickAgent.onEvent(mContext, "36");
        dismiss();
    }

    public void show(View v) {
        // Gravity.BOTTOM with zero offsets places the content at the bottom of the window that
        // holds v.
        showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 分享到微信
     */
    @OnClick({R.id.Detail_Share_WechatFriend, R.id.Detail_Share_WechatTimeline})
    public void share2WechatFriend(View view) {
        if (!isWeixinAvailable(mContext)) {
            ToastUtils.showToast(mContext, installWechat);
        } else {
            // One handler serves both WeChat buttons. The clicked view's id chooses both the
            // analytics event and, below, the WeChat scene.
            if (view.getId() == R.id.Detail_Share_WechatFriend) {
                MobclickAgent.onEvent(mContext, "32");
            } else {
                MobclickAgent.onEvent(mContext, "35");
            }
            try {
                WXWebpageObject webpageObject = new WXWebpageObject();
                webpageObject.webpageUrl = "http://www.share-home.example/m";
                WXMediaMessage mediaMessage = new WXMediaMessage(webpageObject);
                mediaMessage.title = shareTitle;
                mediaMessage.description = String.format(shareContent, name);
                Bitmap thumb = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher);
                // The thumbnail is the launcher icon, decoded and converted to a byte array.
                mediaMessage.thumbData = ImageUtils.bmp2ByteArray(thumb);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // Appending the current time gives each request a distinct transaction string.
                req.transaction = "share2wechat" + System.currentTimeMillis();
                req.message = mediaMessage;
                // The Friend button sends to a chat session. Any other view, which here is only
                // the Timeline button, posts to the timeline.
                req.scene = view.getId() == R.id.Detail_Share_WechatFriend ?
                        SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
                wechatApi.sendReq(req);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 分享文本到QQ好友
     */
    @OnClick(R.id.Detail_Share_QQFriend)
    public void share2QQFriend() {
        if (!isQQClientAvailable(mContext)) {
            ToastUtils.showToast(mContext, installQQ);
        } else {
            MobclickAgent.onEvent(mContext, "33");
            Bundle params = new Bundle();
            params.putInt("req_type", 1);
            params.putString("title", shareTitle);
            params.putString("summary", String.format(shareContent, name));
            params.putString("targetUrl", "http://www.share-home.example/m");
            params.putString("appName", shareTitle);
            // Passing this as the listener routes the outcome to onComplete, onError or onCancel
            // below.
            mTencent.shareToQQ(mContext, params, this);
        }
    }

    public void share2QZone() {
        if (!isQQClientAvailable(mContext)) {
            ToastUtils.showToast(mContext, installQQ);
        } else {
            Bundle params = new Bundle();
        }
    }

    /**
     * 分享文本到新浪微博
     */
    @OnClick(R.id.Detail_Share_Sina)
    public void share2SinaMicroblog() {
        if (!isWeiboAvailable(mContext)) {
            ToastUtils.showToast(mContext, installSina);
        } else {
            MobclickAgent.onEvent(mContext, "34");
            // A new handler is created and registered for each Weibo share. It is kept in the
            // field so onNewIntent can hand it the result intent.
            shareHandler = new WbShareHandler(mContext);
            shareHandler.registerApp();

            WebpageObject mediaObject = new WebpageObject();
            mediaObject.identify = Utility.generateGUID();
            mediaObject.title = shareTitle;
            mediaObject.description = String.format(shareContent, name);
            Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher);
            mediaObject.setThumbImage(bitmap);
            mediaObject.actionUrl = "http://www.share-home.example/m";
            // The message bundles a text object, an image object and a web page object, all built
            // from the same title, text and link, with the launcher icon as the picture.
            WeiboMultiMessage weiboMultiMessage = new WeiboMultiMessage();
            TextObject textObject = new TextObject();
            textObject.title = shareTitle;
            textObject.text = String.format(shareContent, name);
            textObject.actionUrl = "http://www.share-home.example/m";
            weiboMultiMessage.textObject = textObject;
            ImageObject imageObject = new ImageObject();
            imageObject.setImageObject(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher));
            weiboMultiMessage.imageObject = imageObject;
            weiboMultiMessage.mediaObject = mediaObject;
            shareHandler.shareMessage(weiboMultiMessage, true);
        }
    }

    /**
     * The host activity should forward its new intent here after a Weibo share. doResultIntent
     * then calls back onWbShareSuccess, onWbShareCancel or onWbShareFail. The handler exists only
     * once share2SinaMicroblog has run.
     */
    public void onNewIntent(Intent intent) {
        shareHandler.doResultIntent(intent, this);
    }

    private List<PackageInfo> getCachedList(Context context) {
        PackageManager packageManager = context.getPackageManager();
        // The list is refreshed when it is null or empty, or when more than 300000 ms (five
        // minutes) have passed. For example, with a read at t=1000, a check at t=200000 reuses the
        // list, while one at t=400000 (399000 elapsed) reads it again.
        if (cachedList == null || cachedList.size() == 0 || (System.currentTimeMillis() - lastDetectTime) > (1000 * 60 * 5)) {
            cachedList = packageManager.getInstalledPackages(0);
            lastDetectTime = System.currentTimeMillis();
        }
        return cachedList;
    }

    private boolean isPackageAvailable(Context context, String pkgName) {
        List<PackageInfo> pinfo = getCachedList(context);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                // Installed names are lowercased before an exact comparison, so pkgName must
                // already be lowercase, as all three callers' names are.
                String pn = pinfo.get(i).packageName.toLowerCase();
                if (pn.equals(pkgName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 检查微信是否安装
     */
    private boolean isWeixinAvailable(Context context) {
        return isPackageAvailable(context, "com.tencent.mm");
    }

    /**
     * 检查QQ是否安装
     */
    private boolean isQQClientAvailable(Context context) {
        return isPackageAvailable(context, "com.tencent.mobileqq");
    }

    /**
     * 检查新浪微博是否安装
     */
    private boolean isWeiboAvailable(Context context) {
        return isPackageAvailable(context, "com.sina.weibo");
    }

    /**
     * Only success dismisses the popup; cancel and failure leave it open so another target can be
     * chosen.
     */
    @Override
    public void onWbShareSuccess() {
        ToastUtils.showToast(mContext, shareSuccess);
        dismiss();
    }

    @Override
    public void onWbShareCancel() {
        ToastUtils.showToast(mContext, shareCancel);
    }

    @Override
    public void onWbShareFail() {
        ToastUtils.showToast(mContext, shareFail);
    }

    /**
     * QQ results follow the same pattern: success shows a toast and dismisses, while error and
     * cancel only show a toast.
     */
    @Override
    public void onComplete(Object o) {
        ToastUtils.showToast(mContext, shareSuccess);
        dismiss();
    }

    @Override
    public void onError(UiError uiError) {
        ToastUtils.showToast(mContext, shareFail);
    }

    @Override
    public void onCancel() {
        ToastUtils.showToast(mContext, shareCancel);
    }
}
