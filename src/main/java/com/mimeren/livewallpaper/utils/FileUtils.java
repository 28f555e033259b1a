/*
 * Moves a file by streaming its bytes into the destination, overwriting it, and then deleting the
 * source. Missing parent directories are created first.
 */
package com.mimeren.livewallpaper.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Description：文件操作
 */
public class FileUtils {

    /**
     * 把 original 复制到 destination（覆盖），然后删除 original
     */
    public static void copy2DestinationAndDeleteOriginal(File original, File destination) throws IOException {
        // mkdirs' result is not checked. If it fails, opening the output throws
        // FileNotFoundException.
        File parent = destination.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(original);
            out = new FileOutputStream(destination);
            // Copies in 8 KB chunks. Only len bytes are written each time, because the last read
            // can fill part of the buffer.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
        } finally {
            // Both streams are closed even when reading or writing threw.
            IOUtil.closeAll(in, out);
        }
        // Reached only when the copy finished without an exception, so a failed copy leaves the
        // original in place.
        original.delete();
    }
}
