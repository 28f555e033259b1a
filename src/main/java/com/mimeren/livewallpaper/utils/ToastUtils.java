/*
 * Shows a short toast. Toast.makeText needs a thread with a Looper, normally the main thread.
 */
package com.mimeren.livewallpaper.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Description：提示
 */
public class ToastUtils {

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
