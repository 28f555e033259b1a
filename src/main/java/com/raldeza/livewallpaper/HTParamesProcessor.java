package com.raldeza.livewallpaper;

import android.content.ContentValues;

/**
 * Takes the wallpaper parameters handed to HTContentProvider and stores them in
 * SharedPreferencesUtil under the field names, where HTWallpaperService reads them.
 */
public class HTParamesProcessor {

    public enum ParamesField {
        /**
         * boolean: play the wallpaper with sound
         */
        hasVoice,
        /**
         * String: local path of the wallpaper video
         */
        url
    }

    /**
     * Keys missing from values leave the stored setting unchanged, so one insert can change the
     * sound alone.
     */
    public static void process(ContentValues values) {
        if (values.containsKey(ParamesField.hasVoice.name())) {
            SharedPreferencesUtil.write(ParamesField.hasVoice.name(), values.getAsBoolean(ParamesField.hasVoice.name()));
        }
        if (values.containsKey(ParamesField.url.name())) {
            SharedPreferencesUtil.write(ParamesField.url.name(), values.getAsString(ParamesField.url.name()));
        }
    }
}
