/*
 * Turns a byte count into a short size label ending in B, K, M or G.
 */
package com.mimeren.livewallpaper.utils;

import java.text.DecimalFormat;

/**
 * Description：一些计算
 */

public class MathUtils {
    /**
     * Counts at or below 0 show as "0M", and counts under 1024 show as whole bytes, e.g. 512 gives
     * "512B". Larger values divide by 1024 per unit and keep two decimals: 1536 gives "1.50K" and
     * 1048576 gives "1.00M".
     */
    public static String byte2Show(long value) {
        String show;
        if (value <= 0) {
            show = "0M";
        } else {
            // The ".00" pattern drops a leading zero, but every value it formats is at least 1.
            // The decimal separator follows the default locale.
            DecimalFormat decimalFormat = new DecimalFormat(".00");

            if (value < 1024L) {
                show = value + "B";
            } else if (value < 1024 * 1024L) {
                double v = (double) value / 1024.0;
                String format = decimalFormat.format(v);
                show = format + "K";
            } else if (value < 1024 * 1024 * 1024L) {
                double v = (double) value / (1024.0 * 1024);
                String format = decimalFormat.format(v);
                show = format + "M";
            } else {
                double v = (double) value / (1024 * 1024 * 1024.0);
                String format = decimalFormat.format(v);
                show = format + "G";
            }
        }
        return show;
    }
}
