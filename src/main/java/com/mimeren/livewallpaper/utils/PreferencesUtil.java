/*
 * Reads and writes the app's small persistent settings through Android SharedPreferences, spread
 * over three preference files. A default file holds the one-time guide flags, a settings file
 * holds sound, the last wallpaper address, a launch count and update-check data, and a separate
 * file holds the voice-play switch. Every writer uses apply(), so changes show in memory at once
 * and are written to disk in the background. The update-check pair written by setUpdateInfo is
 * read back by lastCheckUpdateTime and getServerVersion, while the guide flags only ever go from
 * false to true.
 */
package com.mimeren.livewallpaper.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.mimeren.livewallpaper.resources.UpdateInfoBean;

public class PreferencesUtil {

    private static final String SOUND_EFFECT="voice";
    private static final String VOICE_PLAY="voiceplay";
    private static final String UPDATE_CHECK_TIME = "update_check_time";
    private static final String SERVER_VERSION = "server_version";
    private static final String GUIDE_MAIN = "guide_main";
    private static final String GUIDE_DETAIL = "guide_detail";

    /**
     * Name of the preference file holding the guide flags; the other keys live in SETTINGS_PREF,
     * except the voice-play switch.
     */
    private static final String DEFAULT_PREF = "LivaWallpaper";

    private static final String SETTINGS_PREF = "settings";

    private static SharedPreferences getDefaultPreference(Context context) {
        return getPreference(context, DEFAULT_PREF);
    }

    private static SharedPreferences getPreference(Context context, String prefName) {
        return context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    /**
     * Opens the same file as getPreference(context, SETTINGS_PREF), so both routes see the same
     * keys.
     */
    public static SharedPreferences getSettingPref(Context context) {
        return context.getSharedPreferences(SETTINGS_PREF, Context.MODE_PRIVATE);
    }

    /**
     * 设置音效的开关状态
     */
    public static void setSoundEffect(Context context,boolean onOrOff) {
        getPreference(context,SETTINGS_PREF).edit().putBoolean(SOUND_EFFECT,onOrOff).apply();
    }


    /**
     * Stores the switch in its own preference file, named after the key itself rather than the
     * settings file; getVoicePlay reads from that same file.
     */
    public static void setVoicePlay(Context context,boolean isvoice){
        getPreference(context,VOICE_PLAY).edit().putBoolean(VOICE_PLAY,isvoice).apply();
    }
    /**
     * 获取音效的开关状态
     */
    public static boolean getSoundEffect(Context context) {
        // Defaults to on when the switch was never set.
        return getPreference(context,SETTINGS_PREF).getBoolean(SOUND_EFFECT,true);
    }



    public static boolean getVoicePlay(Context context) {
        return getPreference(context,VOICE_PLAY).getBoolean(VOICE_PLAY,true);
    }

    /**
     * 存储上次壁纸显示地址
     */
    public static void setUrl(Context mContext, String uri) {
        getPreference(mContext,SETTINGS_PREF).edit().putString("uri",uri).apply();
    }

    /**
     * 获取上次显示的壁纸地址
     */
    public static String getUrl(Context mContext) {
        // Returns an empty string, not null, before any wallpaper address is stored.
        return getPreference(mContext,SETTINGS_PREF).getString("uri","");
    }

    /**
     * Counts calls in the "times" key and returns true only when the stored count is 1, i.e. on
     * the second call ever: stored counts 0, 1, 2 give false, true, false. Each call increments
     * the counter, so calling it more than once per launch shifts which call gets true.
     */
    public static boolean isSecondTime(Context context) {
        SharedPreferences preferences = getSettingPref(context);
        int startTime = preferences.getInt("times", 0);
        // If second time
        preferences.edit().putInt("times", startTime + 1).apply();
        return startTime == 1;
    }

    /**
     * Records the time of this check in milliseconds and the server's version string as two
     * separate edits; updateInfoBean must not be null.
     */
    public static void setUpdateInfo(Context context, UpdateInfoBean updateInfoBean) {
        getPreference(context, SETTINGS_PREF).edit().putLong(UPDATE_CHECK_TIME, System.currentTimeMillis()).apply();
        getPreference(context, SETTINGS_PREF).edit().putString(SERVER_VERSION, updateInfoBean.getVersionNo()).apply();
    }

    public static long lastCheckUpdateTime(Context context) {
        // 0 means no check has been recorded yet.
        return getPreference(context, SETTINGS_PREF).getLong(UPDATE_CHECK_TIME, 0);
    }

    public static String getServerVersion(Context context) {
        return getPreference(context, SETTINGS_PREF).getString(SERVER_VERSION, "");
    }

    /**
     * False until setGuideMain has been called once; nothing here sets it back.
     */
    public static boolean guideMain(Context context) {
        return getPreference(context, DEFAULT_PREF).getBoolean(GUIDE_MAIN, false);
    }

    public static void setGuideMain(Context context) {
        getPreference(context, DEFAULT_PREF).edit().putBoolean(GUIDE_MAIN, true).apply();
    }

    public static boolean guideDetail(Context context) {
        return getPreference(context, DEFAULT_PREF).getBoolean(GUIDE_DETAIL, false);
    }

    public static void setGuideDetail(Context context) {
        getPreference(context, DEFAULT_PREF).edit().putBoolean(GUIDE_DETAIL, true).apply();
    }
}
