/*
 * Lists the videos in the device media store that DBHelper does not already hold, using the local
 * category id. beginProcess sets up the adapter and calls BaseFragment's requestPermissions with a
 * callback that runs the media-store query. The query runs on an IO thread, and each matching row
 * is passed to the main thread and added to the adapter one at a time. When the stream ends or
 * fails, the empty view is shown or hidden depending on whether any item arrived. delete removes
 * one entry under LOCAL_CATEGORY from SubsectionResources and animates its removal.
 */
package com.mimeren.livewallpaper.fragment;

import android.Manifest;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.mimeren.livewallpaper.R;
import com.mimeren.livewallpaper.adapter.LocalVideoAdapter;
import com.mimeren.livewallpaper.db.DBHelper;
import com.mimeren.livewallpaper.resource.SubsectionResources;
import com.mimeren.livewallpaper.resources.VideoBean;
import com.mimeren.livewallpaper.resources.WrapContentLinearLayoutManager;
import com.mimeren.livewallpaper.utils.MathUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class LocalVideoFragment extends BaseFragment {
    /**
     * Category id shared by the adapter and SubsectionResources for local videos.
     */
    public static final int LOCAL_CATEGORY = -102;
    @BindView(R.id.subsectionRecycler)
    RecyclerView subsectionRecycler;
    @BindView(R.id.ContentEmpty)
    FrameLayout contentEmpty;
    LocalVideoAdapter localVideoAdapter;

    public LocalVideoFragment() {
    }



    public static LocalVideoFragment newInstance() {
        return new LocalVideoFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void beginProcess() {
        subsectionRecycler.setLayoutManager(new WrapContentLinearLayoutManager(mContext, 2, LinearLayoutManager.VERTICAL, false));
        localVideoAdapter = new LocalVideoAdapter(mContext, LOCAL_CATEGORY);
        subsectionRecycler.setAdapter(localVideoAdapter);
        getInternalVideos();
    }

    String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Request code passed with the storage permission request.
     */
    private final int READ_EXTERNAL_STORAGE = 1;

    private void getInternalVideos() {
        // The callback starts the query; the IO-thread subscription keeps the ContentResolver work
        // off the main thread.
        requestPermissions(READ_EXTERNAL_STORAGE, permissions, () -> {
            getLocalVideoObservable().subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<VideoBean>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(VideoBean value) {
                            localVideoAdapter.addSingleItem(value);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // What was read stays listed, and the empty view is updated as on completion.
                            onComplete();
                        }

                        @Override
                        public void onComplete() {
                            if (contentEmpty != null) {
                                // Posting to the view runs the visibility change from the view's
                                // message queue.
                                contentEmpty.post(() -> contentEmpty.setVisibility(localVideoAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE));
                            }
                        }
                    });
        }, null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_category;
    }

    /**
     * Queries id, title, size and file path for external videos. Each row whose path DBHelper does
     * not contain becomes a VideoBean with a formatted size and hasVoice set to true.
     */
    private Observable<VideoBean> getLocalVideoObservable() {
        return Observable.create(e -> {
            ContentResolver contentResolver = mContext.getContentResolver();
            Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            String[] projection = {
                    MediaStore.Video.Media._ID,
                    MediaStore.Video.Media.TITLE,
                    MediaStore.Video.Media.SIZE,
                    MediaStore.Video.Media.DATA
            };
            Cursor cursor = contentResolver.query(uri, projection, null, null, null);
            // A null cursor emits nothing, not even onComplete, so the empty view is left as it
            // was.
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    VideoBean beans = new VideoBean();
                    String localUrl = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                    // Rows DBHelper already contains are skipped, so only files it does not know
                    // are listed.
                    if (!DBHelper.getInstance().contains(localUrl)) {
                        beans.setLocalUri(localUrl);
                        beans.setId(cursor.getLong(cursor
                                .getColumnIndexOrThrow(MediaStore.Video.Media._ID)));
                        beans.setName(cursor.getString(cursor
                                .getColumnIndexOrThrow(MediaStore.Video.Media.TITLE)));
                        beans.setSize(MathUtils.byte2Show(cursor.getLong(cursor
                                .getColumnIndexOrThrow(MediaStore.Video.Media.SIZE))));
                        beans.setHasVoice(true);
                        e.onNext(beans);
                    }
                }
                cursor.close();
                e.onComplete();
            }
        });

    }

    /**
     * SubsectionResources.delete returns the item's position, or a negative value when it is not
     * found. Only when a position comes back is the item removed with deleteItem and the adapter
     * told about that row.
     */
    public void delete(String fileUrl) {
        int pos = SubsectionResources.delete(LOCAL_CATEGORY, fileUrl);
        if (pos >= 0) {
            SubsectionResources.deleteItem(LOCAL_CATEGORY, pos);
            localVideoAdapter.notifyItemRemoved(pos);
        }
    }
}
