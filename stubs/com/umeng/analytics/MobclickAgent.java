package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for the Umeng analytics SDK: events go nowhere; not the real library.
 */
public class MobclickAgent {

    public static void startWithConfigure(UMAnalyticsConfig config) {
        // There is no analytics service here to start.
    }

    public static void onEvent(Context context, String eventId) {
        // Events are not sent anywhere.
    }

    public static class UMAnalyticsConfig {
        public UMAnalyticsConfig(Context context, String appKey, String channelId) {
        }
    }
}
