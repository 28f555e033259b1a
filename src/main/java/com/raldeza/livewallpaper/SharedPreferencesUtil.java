/*
 * Static wrappers over one private SharedPreferences file reached through the WallpaperApplication
 * singleton, so every call needs that application instance to exist. Each read or write reopens
 * the file by name, and a value written by one helper is seen by any read of the same key and
 * type. Reads return a fixed default when a key is missing. A second, separate file is exposed for
 * engine settings.
 */
package com.raldeza.livewallpaper;

import android.content.Context;
import android.content.SharedPreferences;

import com.mimeren.livewallpaper.WallpaperApplication;

public class SharedPreferencesUtil {

    private SharedPreferences sharedPreferences;

    public static String readStr(String str) {
        SharedPreferences sharedPreferences = WallpaperApplication.getInstance().getSharedPreferences("KEY_SHAREDPREFERENCES_FLAF",
                Context.MODE_PRIVATE);
        // A missing key reads as an empty string.
        return sharedPreferences.getString(str, "");
    }

    public static boolean readBool(String str) {
        SharedPreferences sharedPreferences = WallpaperApplication.getInstance().getSharedPreferences("KEY_SHAREDPREFERENCES_FLAF",
                Context.MODE_PRIVATE);
        // A missing boolean key reads as true, so a flag such as hasVoice counts as on until it is
        // written as false; the two-argument overload takes a different default.
        return sharedPreferences.getBoolean(str, true);
    }

    public static boolean readBool(String str, boolean bo) {
        SharedPreferences sharedPreferences = WallpaperApplication.getInstance().getSharedPreferences("KEY_SHAREDPREFERENCES_FLAF",
                Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(str, bo);
    }

    public static int readInt(String str) {
        SharedPreferences sharedPreferences = WallpaperApplication.getInstance().getSharedPreferences("KEY_SHAREDPREFERENCES_FLAF",
                Context.MODE_PRIVATE);
        // A missing key reads as -1, which can't be told apart from a stored -1 without exist().
        return sharedPreferences.getInt(str, -1);
    }

    public static void write(String key, String value) {
        SharedPreferences sharedPreferences = WallpaperApplication.getInstance().getSharedPreferences("KEY_SHAREDPREFERENCES_FLAF",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        // commit writes synchronously on the calling thread, and its success result is discarded;
        // the boolean and int writers below do the same.
        editor.commit();
    }

    public static void write(String key, boolean value) {
        SharedPreferences sharedPreferences = WallpaperApplication.getInstance().getSharedPreferences("KEY_SHAREDPREFERENCES_FLAF",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static void write(String key, int value) {
        SharedPreferences sharedPreferences = WallpaperApplication.getInstance().getSharedPreferences("KEY_SHAREDPREFERENCES_FLAF",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static boolean exist(String key) {
        SharedPreferences sharedPreferences = WallpaperApplication.getInstance().getSharedPreferences("KEY_SHAREDPREFERENCES_FLAF",
                Context.MODE_PRIVATE);

        // True whenever the key holds a stored value of any type.
        return sharedPreferences.contains(key);
    }

    /**
     * Gives direct access to the same file the helpers above read and write.
     */
    public static SharedPreferences getSharedPreferences() {
        return WallpaperApplication.getInstance().getSharedPreferences("KEY_SHAREDPREFERENCES_FLAF",
                Context.MODE_PRIVATE);
    }

    public static SharedPreferences getEngineSharedPreferences() {
        // This is a different file from the one above, so keys stored here are never seen by the
        // read and write helpers.
        return WallpaperApplication.getInstance().getSharedPreferences("KEY_SHAREDPREFERENCES_ENGINEFLAG",
                Context.MODE_PRIVATE);
    }

}
