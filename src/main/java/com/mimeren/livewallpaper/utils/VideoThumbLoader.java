/*
 * Loads video thumbnails into ImageViews through a two-level cache shared through a lazily created
 * singleton. showThumbByAsyncTack looks in the in-memory LruCache first, then in a DiskLruCache
 * keyed by an MD5 hash of the path. Only when both miss does it start LoadImageAsyncTask, which
 * shows a placeholder, builds the thumbnail from the video in the background and stores it in both
 * caches. Each ImageView is tagged with its requested path and showBitmap checks that tag, so a
 * view reused for another path ignores late results for the old one.
 */
package com.mimeren.livewallpaper.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.jakewharton.disklrucache.DiskLruCache;
import com.mimeren.livewallpaper.R;
import com.mimeren.livewallpaper.WallpaperApplication;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class VideoThumbLoader {
    /**
     * Sized in bytes as a quarter of the maximum heap, with each entry counted by
     * Bitmap.getByteCount, so the least recently used thumbnails are evicted once that total is
     * passed.
     */
    private LruCache<String, Bitmap> lruCache;
    /**
     * Stays null if opening the cache fails in both the preferred and the fallback directory.
     */
    private DiskLruCache diskLruCache;
    private static VideoThumbLoader instance;

    public static VideoThumbLoader getInstance() {
        // Double-checked locking: the inner test stops two threads that both saw null from each
        // creating an instance.
        if (null == instance) {
            synchronized (VideoThumbLoader.class) {
                if (null == instance) {
                    instance = new VideoThumbLoader();
                }
            }
        }
        return instance;
    }

    private VideoThumbLoader() {
        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        int cacheSize = maxMemory / 4;
        lruCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };

        try {
            if (AppUtils.getAvailableCacheDirPath() != null) {
                // Uses app version 1, one value per entry and a 20 MB limit. The cache sits in the
                // directory AppUtils reports, or in the app's own cache directory when that is
                // null or opening it throws.
                diskLruCache = DiskLruCache.open(new File(AppUtils.getAvailableCacheDirPath() + File.separator + "bitmap-cache"), 1, 1, 20 * 1024 * 1024);
            } else {
                diskLruCache = DiskLruCache.open(new File(WallpaperApplication.getInstance().getCacheDir() + File.separator + "bitmap-cache"), 1, 1, 20 * 1024 * 1024);
            }
        } catch (IOException e) {
            e.printStackTrace();
            try {
                //如果上面使用sdcard异常，则使用应用内部存储
                diskLruCache = DiskLruCache.open(new File(WallpaperApplication.getInstance().getCacheDir() + File.separator + "bitmap-cache"), 1, 1, 20 * 1024 * 1024);
            } catch (IOException e1) {
                e1.printStackTrace();
            }

        }

    }

    private void addVideoThumbToCache(String key, Bitmap bitmap) {
        if (lruCache != null) {
            // Keeps an existing entry instead of replacing it, so the first bitmap stored for a
            // path stays.
            if (getVideoThumbFromCache(key) == null) {
                lruCache.put(key, bitmap);
            }
        }
    }

    private Bitmap getVideoThumbFromCache(String key) {
        if (lruCache != null) {
            return lruCache.get(key);
        }
        return null;
    }

    public void showThumbByAsyncTack(String path, ImageView imageView) {
        // The tag marks this view's latest request before any lookup, so showBitmap can reject
        // results for earlier paths.
        imageView.setTag(path);
        WeakReference<ImageView> imageViewWeakReferencc = new WeakReference<>(imageView);
        Bitmap bitmap = getVideoThumbFromCache(path);
        if (bitmap == null) {
            InputStream inputStream = null;
            try {
                // The disk lookup and decode run on the calling thread. With no snapshot the
                // stream stays null and nothing is read from disk.
                DiskLruCache.Snapshot snapshat = diskLruCache.get(hashKeyForDisk(path));
                if (snapshat != null) {
                    inputStream = snapshat.getInputStream(0);
                } else {
                    inputStream = null;
                }
                bitmap = BitmapFactory.decodeStream(inputStream);
                showBitmap(imageViewWeakReferencc, bitmap, path);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // A background task starts only when neither cache yields a bitmap.
            if (bitmap == null) {
                new LoadImageAsyncTask(imageViewWeakReferencc, path).execute(path);
            }
        } else {
            showBitmap(imageViewWeakReferencc, bitmap, path);
        }

    }

    private void showBitmap(WeakReference<ImageView> imageViewWeakReference, Bitmap bitmap, String path) {
        ImageView imageView = imageViewWeakReference.get();
        // Skips views that were collected, retagged for another path, or given a null bitmap, so
        // they keep whatever they show.
        if (imageView != null && imageView.getTag().equals(path) && bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * An inner class, so the background work can reach the loader's caches; the view is held
     * weakly so a pending task doesn't keep it alive.
     */
    private class LoadImageAsyncTask extends AsyncTask<String, Void, Bitmap> {
        private WeakReference<ImageView> imageViewWeakref;
        private String path;

        LoadImageAsyncTask(WeakReference<ImageView> imageView, String path) {
            this.imageViewWeakref = imageView;
            this.path = path;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ImageView imageView = imageViewWeakref.get();
            if (imageView != null) {
                // Runs on the UI thread before the background work, so the view shows a
                // placeholder while the thumbnail is built and keeps it if none can be made.
                imageView.setImageResource(R.drawable.placeholder);
            }
        }

        @Override
        protected Bitmap doInBackground(String... strings) {
            Bitmap bitmap = null;
            try {
                // MINI_KIND asks for a small thumbnail. A null result skips both cache writes and
                // leaves the placeholder.
                bitmap = ThumbnailUtils.createVideoThumbnail(strings[0], MediaStore.Video.Thumbnails.MINI_KIND);
                if (bitmap != null) {
                    if (getVideoThumbFromCache(strings[0]) == null) {
                        addVideoThumbToCache(path, bitmap);
                    }
                    DiskLruCache.Editor editor = null;
                    OutputStream outputStream = null;
                    boolean exception = false;
                    // The entry is committed only when the JPEG was written at quality 100 without
                    // error; any failure aborts the edit, so no partial file stays in the disk
                    // cache.
                    try {
                        editor = diskLruCache.edit(hashKeyForDisk(path));
                        outputStream = editor.newOutputStream(0);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                        outputStream.flush();

                    } catch (Exception e) {
                        e.printStackTrace();
                        exception = true;
                    } finally {
                        if (outputStream != null) {
                            outputStream.close();
                        }
                        if (editor != null) {
                            if (exception) {
                                editor.abort();
                            } else {
                                editor.commit();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Catches failures from createVideoThumbnail and from closing the stream or ending
                // the edit, so the task still returns whatever bitmap it has.
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            showBitmap(imageViewWeakref, bitmap, path);
        }

    }

    /**
     * Turns a path into a fixed-form key. MD5 gives 32 lowercase hex characters, which fit the
     * limited character set DiskLruCache accepts for keys, where slashes in a path would not. If
     * MD5 is unavailable, the decimal hashCode is used instead.
     */
    private String hashKeyForDisk(String key) {
        String cacheKEY;
        try {
            final MessageDigest mDigest = MessageDigest.getInstance("MD5");
            mDigest.update(key.getBytes());
            cacheKEY = bytesToHexString(mDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            cacheKEY = String.valueOf(key.hashCode());
        }
        return cacheKEY;
    }

    private String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF treats the byte as unsigned: byte -1 gives "ff" instead of a
            // sign-extended "ffffffff".
            String hex = Integer.toHexString(0xFF & bytes[i]);
            // Pads one-digit values so each byte takes two characters, e.g. 10 becomes "0a".
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString();
    }

}
