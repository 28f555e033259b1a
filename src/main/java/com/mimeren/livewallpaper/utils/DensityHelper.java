/*
 * activate scales the app's DisplayMetrics once, then registers a lifecycle callback that writes
 * the same values into each activity's metrics as it is created. density and scaledDensity are
 * computed only once, from the app's width at activate time, so later activities get those values
 * whatever their own width. Call activate before the first activity is created, or that activity
 * keeps its system density.
 */
package com.mimeren.livewallpaper.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.DisplayMetrics;

/**
 * Description：屏幕适配。把 density 改成 屏幕宽度像素 / 设计宽度，
 * 这样设计稿上的 designWidth 个 dp 正好是屏幕宽度。应用和每个 Activity 的 DisplayMetrics 都改。
 */
public class DensityHelper {

    private final Application application;
    private final int designWidth;

    public DensityHelper(Application application, int designWidth) {
        this.application = application;
        this.designWidth = designWidth;
    }

    public void activate() {
        DisplayMetrics appMetrics = application.getResources().getDisplayMetrics();
        // Example: widthPixels 1080 with designWidth 360 gives density 3.0, so 360 dp spans the
        // whole screen.
        final float density = (float) appMetrics.widthPixels / designWidth;
        // Keeps the user's font scale. If scaledDensity was 3.3 against density 3.0 (ratio 1.1), a
        // new density of 2.5 gives scaledDensity 2.75.
        final float scaledDensity = density * (appMetrics.scaledDensity / appMetrics.density);
        apply(appMetrics, density, scaledDensity);
        // Each call to activate registers one more callback, so calling it twice writes the values
        // twice per activity.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // onActivityCreated is dispatched from Activity.onCreate. Views inflated after
                // super.onCreate therefore use the scaled metrics.
                apply(activity.getResources().getDisplayMetrics(), density, scaledDensity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    private static void apply(DisplayMetrics metrics, float density, float scaledDensity) {
        metrics.density = density;
        metrics.scaledDensity = scaledDensity;
        // DENSITY_DEFAULT is 160, so density 3.0 gives 480. The cast truncates, so 2.7 gives 432.
        metrics.densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
    }
}
