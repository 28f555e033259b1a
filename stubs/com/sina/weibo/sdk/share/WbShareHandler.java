package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

/**
 * Stand-in for the Weibo SDK: shareMessage hands the built message to Weibo (com.sina.weibo) as
 * an ACTION_SEND text/plain Intent (EXTRA_TITLE = text title, EXTRA_TEXT = text + "\n" + link)
 * started from the activity. The result comes back as an Intent to the activity's onNewIntent
 * with int extra "_weibo_resp_errcode" (0 success, 1 cancel, other fail); doResultIntent reports
 * it and ignores Intents without that extra; not the real library.
 */
public class WbShareHandler {
    private static final String RESP_ERRCODE = "_weibo_resp_errcode";

    private final Activity activity;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public boolean registerApp() {
        // No Weibo service to register with.
        return true;
    }

    /**
     * Sends only textObject, unlike the Weibo SDK; the image, web page part and clientOnly are
     * ignored.
     */
    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage("com.sina.weibo");
        intent.putExtra(Intent.EXTRA_TITLE, message.textObject.title);
        intent.putExtra(Intent.EXTRA_TEXT, message.textObject.text + "\n" + message.textObject.actionUrl);
        activity.startActivity(intent);
    }

    public void doResultIntent(Intent intent, WbShareCallback callback) {
        if (intent == null || !intent.hasExtra(RESP_ERRCODE)) {
            return;
        }
        int code = intent.getIntExtra(RESP_ERRCODE, -1);
        if (code == 0) {
            callback.onWbShareSuccess();
        } else if (code == 1) {
            callback.onWbShareCancel();
        } else {
            callback.onWbShareFail();
        }
    }
}
