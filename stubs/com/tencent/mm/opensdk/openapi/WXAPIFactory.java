package com.tencent.mm.opensdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

/**
 * Stand-in for the WeChat open SDK: sendReq hands the built message to WeChat (com.tencent.mm) as
 * an ACTION_SEND text/plain Intent (EXTRA_TITLE = title, EXTRA_TEXT = description + "\n" + link,
 * int extra "scene" = the request's scene); not the real library.
 */
public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new WXAPI(context);
    }

    private static class WXAPI implements IWXAPI {
        private final Context context;

        WXAPI(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            // No WeChat service to register with.
            return true;
        }

        /**
         * No argument check, unlike the SDK, whose sendReq answers false for an invalid request.
         */
        @Override
        public boolean sendReq(SendMessageToWX.Req req) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.setPackage("com.tencent.mm");
            intent.putExtra(Intent.EXTRA_TITLE, req.message.title);
            intent.putExtra(Intent.EXTRA_TEXT, req.message.description + "\n" + req.message.mediaObject.webpageUrl);
            intent.putExtra("scene", req.scene);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        }
    }
}
