/*
 * Wraps the Logger library's e and d calls behind DEBUG. That flag is private and set to false
 * here, so both methods print nothing.
 */
package com.mimeren.livewallpaper.utils;

import com.orhanobut.logger.Logger;

/**
 * Description：日志打印
 */

public class LogUtils {
    private static boolean DEBUG = false;

    public static void e(String  msg){
        if(DEBUG) {
            Logger.e(msg);
        }
    }

    public static void d(String msg){
        if(DEBUG) {
            Logger.d(msg);
        }
    }


}
