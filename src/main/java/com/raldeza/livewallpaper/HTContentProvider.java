/*
 * Write-only provider. insert hands the ContentValues to HTParamesProcessor.process and returns
 * the given uri. query and getType return null, and update and delete return 0. onCreate needs no
 * setup and reports success.
 */
package com.raldeza.livewallpaper;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * Receives the wallpaper parameters (hasVoice, url) by insert and hands them to HTParamesProcessor.
 * The manifest declares it with the authority below.
 */
public class HTContentProvider extends ContentProvider {

    /**
     * The authority string here must match the one the manifest declares, or inserts through this
     * uri find no provider.
     */
    public static Uri uri = Uri.parse("content://com.mimeren.livewallpaper.htprovider");

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // When called from another process, this runs on a binder thread, not the main thread.
        HTParamesProcessor.process(values);
        // Returns the incoming uri unchanged, with no row id appended.
        return uri;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
