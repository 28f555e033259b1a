package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the QQ (Tencent) SDK: shareToQQ hands the built message to QQ
 * (com.tencent.mobileqq) as an ACTION_SEND text/plain Intent (EXTRA_TITLE = "title", EXTRA_TEXT =
 * "summary" + "\n" + "targetUrl") started for result with REQUEST_QQ_SHARE; onActivityResultData
 * turns that result into the listener's callback; not the real library.
 */
public class Tencent {
    public static final int REQUEST_QQ_SHARE = 10103;

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /**
     * Reads only title, summary and targetUrl; other params such as imageUrl are ignored, unlike
     * the QQ SDK.
     */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage("com.tencent.mobileqq");
        intent.putExtra(Intent.EXTRA_TITLE, params.getString("title"));
        intent.putExtra(Intent.EXTRA_TEXT, params.getString("summary") + "\n" + params.getString("targetUrl"));
        activity.startActivityForResult(intent, REQUEST_QQ_SHARE);
    }

    /**
     * RESULT_OK gives onComplete(data), RESULT_CANCELED onCancel(), any other code onError. Answers
     * false for request codes that are not a QQ share.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_QQ_SHARE) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK) {
            listener.onComplete(data);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
        } else {
            listener.onError(new UiError(resultCode, "share failed", null));
        }
        return true;
    }
}
