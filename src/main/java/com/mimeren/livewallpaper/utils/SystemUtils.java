/*
 * Device and window helpers: whether the app's process is in the foreground, which of five phone
 * makers Build.MANUFACTURER names, and switching the status bar to dark icons.
 */
package com.mimeren.livewallpaper.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.view.View;

import java.util.List;

/**
 * Description：系统相关
 */
public class SystemUtils {

    /**
     * 手机厂商；顺序与 DialogActivity 的 textRes 一致
     */
    public enum RunSystem {
        OTHER, XIAOMI, HUAWEI, MEIZU, OPPO, VIVO
    }

    /**
     * 本应用的进程是否在前台
     */
    public static boolean isCurAppTop(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningAppProcesses may return null, which is handled by falling through to false.
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // Matches the process whose name equals the package name, so only the main process
                // counts. A process named like "pkg:remote" is skipped.
                if (context.getPackageName().equals(process.processName)) {
                    // Returns at the first match. Only IMPORTANCE_FOREGROUND counts, so a visible
                    // but unfocused process gives false.
                    return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        // Reached when there is no list or no process matches.
        return false;
    }

    /**
     * 由 Build.MANUFACTURER 判断厂商
     */
    public static RunSystem getRunSystem(Context context) {
        // A null manufacturer becomes an empty string, which matches none of the makers and gives
        // OTHER.
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        // Substring checks run in this order and the first match wins, e.g. "Xiaomi" lowercases to
        // "xiaomi" and gives XIAOMI.
        if (manufacturer.contains("xiaomi")) {
            return RunSystem.XIAOMI;
        } else if (manufacturer.contains("huawei")) {
            return RunSystem.HUAWEI;
        } else if (manufacturer.contains("meizu")) {
            return RunSystem.MEIZU;
        } else if (manufacturer.contains("oppo")) {
            return RunSystem.OPPO;
        } else if (manufacturer.contains("vivo")) {
            return RunSystem.VIVO;
        }
        return RunSystem.OTHER;
    }

    /**
     * 状态栏用深色图标（Android 6.0 起）
     */
    public static void StatusBarLightMode(Activity activity) {
        // Below API 23 the flag does not exist, so nothing changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            // ORs the flag into the current visibility, so flags already set stay set.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
