package com.raldeza.livewallpaper;

import android.content.SharedPreferences;

import com.mimeren.livewallpaper.resources.UpdateInfoBean;

/**
 * Keeps the engine component's update info (version and download url) and the update flag in
 * SharedPreferencesUtil.getEngineSharedPreferences().
 */
public class EngineUpdateManager {

    private static final String VERSION_NO = "versionNo";
    private static final String URL = "url";
    private static final String FLAG = "flag";

    /**
     * Created eagerly. The preferences are fetched on each call, so this follows whatever
     * SharedPreferencesUtil returns.
     */
    private static final EngineUpdateManager instance = new EngineUpdateManager();

    public static EngineUpdateManager getInstance() {
        return instance;
    }

    private EngineUpdateManager() {
    }

    private SharedPreferences preferences() {
        return SharedPreferencesUtil.getEngineSharedPreferences();
    }

    /**
     * The engine version offered for download; "0" until one was written.
     */
    public String getVersionNo() {
        return preferences().getString(VERSION_NO, "0");
    }

    /**
     * The engine package's download url; empty until one was written.
     */
    public String getUrl() {
        // A stored null url was removed by the editor, so it also reads as "".
        return preferences().getString(URL, "");
    }

    public void writeVersionInfo(UpdateInfoBean updateInfoBean) {
        // putString with null removes the key, so a null versionNo reads back as "0". apply writes
        // in the background, but reads in this process see the values at once.
        preferences().edit()
                .putString(VERSION_NO, updateInfoBean.getVersionNo())
                .putString(URL, updateInfoBean.getUrl())
                .apply();
    }

    /**
     * Stores the flag of the app update info.
     */
    public void storeflag(int flag) {
        // Any value other than 1 reads back as false.
        preferences().edit().putInt(FLAG, flag).apply();
    }

    /**
     * True when the stored flag is 1; false when it is anything else or was never stored.
     */
    public boolean getFlag() {
        return preferences().getInt(FLAG, 0) == 1;
    }
}
