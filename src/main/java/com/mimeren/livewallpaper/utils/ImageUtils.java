/*
 * Encodes a bitmap as PNG bytes in memory. PNG is lossless, so Android ignores the quality value
 * 100.
 */
package com.mimeren.livewallpaper.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Description：图片处理
 */
public class ImageUtils {

    /**
     * Bitmap 转成 PNG 字节
     */
    public static byte[] bmp2ByteArray(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
