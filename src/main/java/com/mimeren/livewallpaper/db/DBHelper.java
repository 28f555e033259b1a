/*
 * Keeps a record of each downloaded video in one SQLite table, keyed by the remote fileUrl, behind
 * an eagerly created singleton. initDBHelper must run before any other method, because openHelper
 * stays null until then. Saving replaces any row with the same fileUrl. Lookups go by fileUrl
 * (getLocalUrl) or by local path (contains). getAllDownloadedInfos emits the rows as VideoBeans in
 * order of save time, and delete removes the local file along with its row.
 */
package com.mimeren.livewallpaper.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.mimeren.livewallpaper.resources.VideoBean;

import io.reactivex.Observable;

import java.io.File;

/**
 * Description：已下载壁纸的记录（SQLite）。保存和删除时发本地广播
 * com.mimeren.wallpaper.ACTION_ADD（":added"）/ ACTION_DELETE（":deleted"），值为视频的 fileUrl。
 */
public class DBHelper {

    public static final String ACTION_ADD = "com.mimeren.wallpaper.ACTION_ADD";
    public static final String ACTION_DELETE = "com.mimeren.wallpaper.ACTION_DELETE";

    private static final String DB_NAME = "download.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "download";

    private static final String ID = "id";
    private static final String NAME = "name";
    private static final String FILE_URL = "fileUrl";
    private static final String LOCAL_URI = "localUri";
    private static final String VIMAGE_URL = "vimageUrl";
    private static final String HIMAGE_URL = "himageUrl";
    private static final String HAS_VOICE = "hasVoice";
    private static final String SIZE = "size";
    private static final String TIME = "time";

    /**
     * Built when the class loads, but holds no context or database until initDBHelper is called.
     */
    private static final DBHelper instance = new DBHelper();

    private Context mContext;
    private SQLiteOpenHelper openHelper;

    public static DBHelper getInstance() {
        return instance;
    }

    private DBHelper() {
    }

    public void initDBHelper(Context context) {
        // Keeps the application context, which lives as long as the process, so the singleton does
        // not keep alive the Activity or Service that called it.
        mContext = context.getApplicationContext();
        // SQLiteOpenHelper opens the file lazily; onCreate runs on the first getReadableDatabase
        // or getWritableDatabase call when download.db does not exist yet.
        openHelper = new SQLiteOpenHelper(mContext, DB_NAME, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " ("
                        + ID + " INTEGER, "
                        + NAME + " TEXT, "
                        + FILE_URL + " TEXT PRIMARY KEY, "
                        + LOCAL_URI + " TEXT, "
                        + VIMAGE_URL + " TEXT, "
                        + HIMAGE_URL + " TEXT, "
                        + HAS_VOICE + " INTEGER, "
                        + SIZE + " TEXT, "
                        + TIME + " INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * 保存（或替换）一条下载记录，然后发 ACTION_ADD 广播
     */
    public void saveDownloadInfo(VideoBean videoBean) {
        ContentValues values = new ContentValues();
        values.put(ID, videoBean.getId());
        values.put(NAME, videoBean.getName());
        values.put(FILE_URL, videoBean.getFileUrl());
        values.put(LOCAL_URI, videoBean.getLocalUri());
        values.put(VIMAGE_URL, videoBean.getVimageUrl());
        values.put(HIMAGE_URL, videoBean.getHimageUrl());
        // SQLite has no boolean type, so this is stored as 1 or 0 and read back with == 1.
        values.put(HAS_VOICE, videoBean.isHasVoice() ? 1 : 0);
        values.put(SIZE, videoBean.getSize());
        // The time of this save, not of the download. The listing is ordered by it, so saving an
        // existing video again moves it to the end.
        values.put(TIME, System.currentTimeMillis());
        // With CONFLICT_REPLACE, saving a fileUrl that is already stored deletes the old row and
        // inserts this one. A repeat download therefore updates localUri and time instead of
        // failing.
        openHelper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);

        Intent intent = new Intent(ACTION_ADD);
        intent.putExtra(":added", videoBean.getFileUrl());
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * 已下载且文件还在时返回本地路径，否则返回 null
     */
    public String getLocalUrl(VideoBean videoBean) {
        String localUri = null;
        // Matches on the primary key, so at most one row comes back.
        Cursor cursor = openHelper.getReadableDatabase().query(TABLE, new String[]{LOCAL_URI},
                FILE_URL + " = ?", new String[]{videoBean.getFileUrl()}, null, null, null);
        if (cursor.moveToFirst()) {
            localUri = cursor.getString(0);
        }
        cursor.close();
        // If the file was deleted outside the app, this returns null just as if there were no
        // record, but the row stays in the table.
        if (!TextUtils.isEmpty(localUri) && new File(localUri).exists()) {
            return localUri;
        }
        return null;
    }

    /**
     * 本地路径是否是一条下载记录
     */
    public boolean contains(String localPath) {
        Cursor cursor = openHelper.getReadableDatabase().query(TABLE, new String[]{FILE_URL},
                LOCAL_URI + " = ?", new String[]{localPath}, null, null, null);
        // True when at least one row has this local path.
        boolean contains = cursor.moveToFirst();
        cursor.close();
        return contains;
    }

    /**
     * 全部下载记录，最早的在前（列表把每条插到顶部，最新的就在最上面）；线程由订阅方指定
     */
    public Observable<VideoBean> getAllDownloadedInfos() {
        // Nothing is read until subscription, and each subscription runs the query again and emits
        // a new VideoBean for every row.
        return Observable.<VideoBean>create(e -> {
            // Null columns selects every column; ascending time puts the oldest save first.
            Cursor cursor = openHelper.getReadableDatabase().query(TABLE, null, null, null, null, null, TIME + " ASC");
            while (cursor.moveToNext()) {
                VideoBean videoBean = new VideoBean();
                // getColumnIndexOrThrow throws if a column is missing; inside create that error
                // reaches the subscriber's onError.
                videoBean.setId(cursor.getLong(cursor.getColumnIndexOrThrow(ID)));
                videoBean.setName(cursor.getString(cursor.getColumnIndexOrThrow(NAME)));
                videoBean.setFileUrl(cursor.getString(cursor.getColumnIndexOrThrow(FILE_URL)));
                videoBean.setLocalUri(cursor.getString(cursor.getColumnIndexOrThrow(LOCAL_URI)));
                videoBean.setVimageUrl(cursor.getString(cursor.getColumnIndexOrThrow(VIMAGE_URL)));
                videoBean.setHimageUrl(cursor.getString(cursor.getColumnIndexOrThrow(HIMAGE_URL)));
                videoBean.setHasVoice(cursor.getInt(cursor.getColumnIndexOrThrow(HAS_VOICE)) == 1);
                videoBean.setSize(cursor.getString(cursor.getColumnIndexOrThrow(SIZE)));
                e.onNext(videoBean);
            }
            cursor.close();
            e.onComplete();
        });
    }

    /**
     * 删除下载的文件和记录，然后发 ACTION_DELETE 广播
     */
    public void deleteDownloadInfo(VideoBean videoBean) {
        // A null or empty localUri skips the file step, but the row is still deleted.
        if (!TextUtils.isEmpty(videoBean.getLocalUri())) {
            new File(videoBean.getLocalUri()).delete();
        }
        // Deletes by fileUrl, the same key that saveDownloadInfo replaces on.
        openHelper.getWritableDatabase().delete(TABLE, FILE_URL + " = ?", new String[]{videoBean.getFileUrl()});

        Intent intent = new Intent(ACTION_DELETE);
        intent.putExtra(":deleted", videoBean.getFileUrl());
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }
}
