/*
 * Closes each given stream in turn, skipping nulls and printing any IOException instead of
 * throwing it, so one failed close does not stop the rest.
 */
package com.mimeren.livewallpaper.utils;

import java.io.Closeable;
import java.io.IOException;

/**
 * Description：关闭流
 */
public class IOUtil {

    public static void closeAll(Closeable... closeables) {
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
