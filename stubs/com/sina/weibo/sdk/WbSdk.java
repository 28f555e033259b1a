package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

/**
 * Stand-in for the Weibo SDK: install has nothing to set up; not the real library.
 */
public class WbSdk {

    public static void install(Context context, AuthInfo authInfo) {
        // There is no Weibo service here to register with.
    }
}
