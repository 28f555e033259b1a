/*
 * Shows the videos recorded in the local download database as a two-column grid, with an
 * empty-state panel and a button back to the home screen. beginProcess sets up the grid and
 * adapter, then starts the database load behind a storage-permission request. It also registers a
 * broadcast receiver, which onDestroy unregisters. Items arrive on the main thread, and the empty
 * panel is updated when loading completes or when a "completed" broadcast arrives.
 */
package com.mimeren.livewallpaper.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.mimeren.livewallpaper.Module.mine.MineFragment;
import com.mimeren.livewallpaper.R;
import com.mimeren.livewallpaper.activity.MainActivity;
import com.mimeren.livewallpaper.adapter.RemoteVideoAdapter;
import com.mimeren.livewallpaper.db.DBHelper;
import com.mimeren.livewallpaper.resource.SubsectionResources;
import com.mimeren.livewallpaper.resources.VideoBean;
import com.mimeren.livewallpaper.utils.NextObserver;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RemoteVideoFragment extends BaseFragment {
    /**
     * Category key shared by the adapter and SubsectionResources; delete() passes the position
     * SubsectionResources returns for this key straight to the adapter as a row position.
     */
    public static final int REMOTE_CATEGORY = -101;
    @BindView(R.id.subsectionRecycler)
    RecyclerView subsectionRecycler;
    @BindView(R.id.Empty)
    LinearLayout emptyLayout;
    @BindView(R.id.go_home)
    TextView go_home;
    private RemoteVideoAdapter videoAdapter;
    String[] permissions = new String[]{"android.permission.READ_EXTERNAL_STORAGE"};
    /**
     * Request code handed to requestPermissions together with the permissions array.
     */
    private final int READ_EXTERNAL_STORAGE = 1;

    public RemoteVideoFragment() {
    }

    private void updateUI() {
        // The view bindings null emptyLayout when they are cleared, but the receiver stays
        // registered until onDestroy, so updateUI can run when there is no view.
        if (emptyLayout != null) {
            if (videoAdapter.getItemCount() == 0) {
                emptyLayout.setVisibility(View.VISIBLE);
            } else {
                emptyLayout.setVisibility(View.GONE);
            }
        }
    }

    @OnClick(R.id.go_home)
    void goHome() {
        // Assumes the host activity is MainActivity; any other host fails this cast.
        MainActivity mainActivity = (MainActivity) getActivity();
        mainActivity.setHome();
    }

    public static RemoteVideoFragment newInstance() {
        return new RemoteVideoFragment();
    }

    @Override
    protected void beginProcess() {
        subsectionRecycler.setLayoutManager(new GridLayoutManager(mContext, 2, GridLayoutManager.VERTICAL, false));
        videoAdapter = new RemoteVideoAdapter(MineFragment.mineFragment, REMOTE_CATEGORY);
        subsectionRecycler.setAdapter(videoAdapter);
        getAllVideo();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION);
        // Registered on the activity rather than the fragment, and live until onDestroy
        // unregisters it.
        getActivity().registerReceiver(myReceiver, intentFilter);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mydownload_category;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void getAllVideo() {
        // The database query is passed as the callback to BaseFragment.requestPermissions, which
        // asks for read access to external storage.
        requestPermissions(READ_EXTERNAL_STORAGE, permissions, () -> {
            // The query runs on the io scheduler and delivers on the main thread; binding until
            // DESTROY_VIEW disposes it with the view, so onNext never reaches an unbound view.
            DBHelper.getInstance().getAllDownloadedInfos().subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                    .subscribe(new NextObserver<VideoBean>() {
                        @Override
                        public void onNext(VideoBean value) {
                            // Each item is inserted at position 0, so the grid shows them in the
                            // reverse of the order the database emits them.
                            videoAdapter.addSingleData(value, 0);
                        }

                        @Override
                        public void onComplete() {
                            // The empty panel is decided once, after the whole query has finished,
                            // not per item.
                            updateUI();
                        }
                    });
        }, null);
    }

    public void disSelectAll() {
        // Returns quietly when called before beginProcess has bound the view and built the
        // adapter.
        if (subsectionRecycler == null || videoAdapter == null)
            return;
        videoAdapter.disSelectAll();
    }

    public void delete(String fileUrl) {
        // A negative position means SubsectionResources found no row for this file, and the
        // adapter is left untouched.
        int pos = SubsectionResources.delete(REMOTE_CATEGORY, fileUrl);
        if (pos >= 0) {
            SubsectionResources.deleteItem(REMOTE_CATEGORY, pos);
            videoAdapter.notifyItemRemoved(pos);
        }
    }

    public void addDownload(String file) {
        // Before beginProcess has built the adapter this does nothing; afterwards it calls setData
        // and then runs the full query again.
        if (videoAdapter != null) {
            videoAdapter.setData();
            getAllVideo();
        }
    }

    private String ACTION = "completed";
    private BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("cyhcyh", "intent.getaction = " + intent.getAction());
            // Only the "completed" action is acted on, and it only refreshes the empty panel.
            if (intent.getAction().equals(ACTION)) {
                updateUI();
            }
        }
    };

    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(myReceiver);
        super.onDestroy();
    }
}
