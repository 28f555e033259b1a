/*
 * Static lookups on the app's own package: manifest meta-data, versionName, a writable cache
 * directory path, and whether the active live wallpaper is the app's own service, decided by
 * ServicesManager. The no-argument cache path uses WallpaperApplication.getInstance(), so that
 * instance must exist first.
 */
package com.mimeren.livewallpaper.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;

import com.mimeren.livewallpaper.WallpaperApplication;
import com.raldeza.livewallpaper.ServicesManager;

import java.io.File;

/**
 * Description：应用信息
 */
public class AppUtils {

    /**
     * 读 application 的 meta-data，没有时返回 null
     */
    public static String getMetaDataValue(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // Meta-data values can be any type. toString turns, for example, integer meta-data 5
            // into "5". The null check stops an absent key from throwing.
            if (metaData != null && metaData.get(name) != null) {
                return metaData.get(name).toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 当前的 versionName
     */
    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Returns an empty string rather than null, so callers can compare or display the
            // result without a null check.
            return "";
        }
    }

    public static String getAvailableCacheDirPath() {
        return getAvailableCacheDirPath(WallpaperApplication.getInstance());
    }

    /**
     * 外部存储可用时用外部缓存目录，否则用内部缓存目录
     */
    public static String getAvailableCacheDirPath(Context context) {
        File dir = null;
        // The external cache is used only when external storage is mounted. getExternalCacheDir
        // can still return null, which is why the check below falls back.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalCacheDir();
        }
        // The internal cache directory is the fallback whenever no external directory was
        // obtained.
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getAbsolutePath();
    }

    /**
     * 当前动态壁纸是否是本应用的 HTWallpaperService
     */
    public static boolean isOurWallpaperRunning(Context context) {
        // The check is left entirely to ServicesManager, matched against its localService.
        return ServicesManager.isLiveWallpaperServiceRunning(context, ServicesManager.localService);
    }
}
