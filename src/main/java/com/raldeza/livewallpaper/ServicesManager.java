/*
 * Helpers that let the app check on and start an external wallpaper engine app. They can tell
 * whether a package is installed and at which version, whether a service class is among the
 * running services, and whether the current live wallpaper is a given service. They can also
 * launch the engine through an implicit intent. All methods are static and keep no state, and the
 * constants hold the package and class names that callers pass in for comparison.
 */
package com.raldeza.livewallpaper;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.raldeza.livewallpaper.detail.view.RecyclerDetailActivity;

import java.util.List;

public class ServicesManager {

    public static final String engineApp = "com.microstack.engine";
    public static final String engineService = "com.microstack.engine.service.htengine.HTWallpaperService";
    public static final String daemonService = "com.microstack.engine.daemon.DaemonServiceServer";
    public static final String localService = "com.raldeza.livewallpaper.HTWallpaperService";

    /**
     * The package is looked up with the PackageManager, and a NameNotFoundException is the only
     * sign that it is absent, so any package that is found returns true.
     */
    public static boolean isAppInstalled(Context context, String uri) {
        PackageManager pm = context.getPackageManager();
        boolean installed = false;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    public static boolean isRunning(Context content, String serviceName) {
        boolean isRunning = false;
        ActivityManager serviceMgr = (ActivityManager) content
                .getSystemService(Context.ACTIVITY_SERVICE);
        // At most 600 running services are requested, so a service beyond that cap is reported as
        // not running.
        List<ActivityManager.RunningServiceInfo> serviceList = serviceMgr
                .getRunningServices(600);
        // An empty list returns false at once, before the loop.
        if (!(serviceList.size() > 0)) {
            return false;
        }
        for (int i = 0; i < serviceList.size(); i++) {
            // The full class name is compared exactly, so a package-qualified name such as
            // daemonService must be passed, not a short name.
            if (serviceList.get(i).service.getClassName()
                    .equals(serviceName)) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    public static void stopService(Context content, String serviceName) {
    }

    public static boolean isLiveWallpaperServiceRunning(Context context, String targetServiceName) {
        boolean isTargetApp = false;
        WallpaperManager mWallpaperManager = WallpaperManager
                .getInstance(context);
        // getWallpaperInfo is null when a static wallpaper is set, which gives false; otherwise
        // the current live wallpaper's service class name must equal targetServiceName exactly,
        // for example engineService or localService.
        WallpaperInfo wallpaperInfo = mWallpaperManager.getWallpaperInfo();
        if (wallpaperInfo != null) {
            String currentLiveWallpaperServiceName = wallpaperInfo
                    .getServiceName();

            if (currentLiveWallpaperServiceName.equals(targetServiceName)) {
                isTargetApp = true;
            }
        }
        return isTargetApp;
    }

    public static void openWallpaperEngine(Activity mContext, String url) {

        Intent intent = new Intent();
        // The engine app resolves this implicit action and receives the appUrl, clientId and
        // hasVoice extras; hasVoice reads as true when it was never stored.
        intent.setAction("android.intent.action.HTENGINE");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("appUrl", url);
        intent.putExtra("clientId", "app_1");
        intent.putExtra(HTParamesProcessor.ParamesField.hasVoice.name(), SharedPreferencesUtil.readBool(HTParamesProcessor.ParamesField.hasVoice.name()));

        // The engine's result comes back to the caller's onActivityResult under the
        // INTENT_SET_BACKGROUND request code; startActivityForResult throws
        // ActivityNotFoundException when nothing handles the action, so check isAppInstalled
        // first.
        mContext.startActivityForResult(intent, RecyclerDetailActivity.INTENT_SET_BACKGROUND);

    }

    public static String getInstalledAppsVersion(Context context) {
        String version = "0";
        List<PackageInfo> packs = context.getPackageManager()
                .getInstalledPackages(0);
        for (int i = 0; i < packs.size(); i++) {
            PackageInfo p = packs.get(i);
            // Returns the versionName of the first package matching engineApp, or "0" when the
            // engine is not installed.
            if (p.packageName.equals(ServicesManager.engineApp)) {
                return p.versionName;
            }
        }
        return version;
    }

}
