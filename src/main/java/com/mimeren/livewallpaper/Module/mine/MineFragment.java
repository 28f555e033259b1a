package com.mimeren.livewallpaper.Module.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.mimeren.livewallpaper.R;
import com.mimeren.livewallpaper.db.DBHelper;
import com.mimeren.livewallpaper.fragment.BaseFragment;
import com.mimeren.livewallpaper.fragment.LocalVideoFragment;
import com.mimeren.livewallpaper.fragment.RemoteVideoFragment;
import com.mimeren.livewallpaper.resource.SubsectionResources;
import com.mimeren.livewallpaper.resources.VideoBean;

import java.util.ArrayList;

/**
 * Mine tab: the downloaded videos and the device's own videos, one list shown at a time. The
 * downloads can be selected in edit mode and deleted.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {
    /**
     * The instance made by newInstance; RemoteVideoFragment hands it to its adapter.
     */
    public static MineFragment mineFragment;
    private static final String TAG_REMOTE = "remote";
    private static final String TAG_LOCAL = "local";
    private static final int COLOR_TAB_SELECTED = 0xFFFF4081;
    private static final int COLOR_TAB_NORMAL = 0xFF666666;
    private RemoteVideoFragment remoteVideoFragment;
    private LocalVideoFragment localVideoFragment;
    private TextView editTv;
    private TextView deleteTv;
    private TextView tabDownload;
    private TextView tabLocal;
    private boolean editing;
    private LocalBroadcastManager localBroadcastManager;

    /**
     * A finished download reloads the downloads list.
     */
    private final BroadcastReceiver addReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver is registered only after remoteVideoFragment has been set, and it is
            // removed in onDestroyView, so the field is never null here.
            remoteVideoFragment.addDownload(intent.getStringExtra(":added"));
        }
    };

    /**
     * Each call replaces the static mineFragment, so it always holds the most recently created
     * instance.
     */
    public static MineFragment newInstance() {
        mineFragment = new MineFragment();
        return mineFragment;
    }

    public boolean isEditing() {
        return editing;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void beginProcess() {
        editTv = rootView.findViewById(R.id.mine_edit);
        deleteTv = rootView.findViewById(R.id.mine_delete);
        tabDownload = rootView.findViewById(R.id.mine_tab_download);
        tabLocal = rootView.findViewById(R.id.mine_tab_local);
        editTv.setOnClickListener(this);
        deleteTv.setOnClickListener(this);
        tabDownload.setOnClickListener(this);
        tabLocal.setOnClickListener(this);

        // Child fragments restored by the manager are reused instead of being added a second time.
        FragmentManager fm = getChildFragmentManager();
        remoteVideoFragment = (RemoteVideoFragment) fm.findFragmentByTag(TAG_REMOTE);
        localVideoFragment = (LocalVideoFragment) fm.findFragmentByTag(TAG_LOCAL);
        // Both children are added in one transaction, so they are restored together. Checking the
        // remote one alone is enough to tell whether they exist.
        if (remoteVideoFragment == null) {
            remoteVideoFragment = RemoteVideoFragment.newInstance();
            localVideoFragment = LocalVideoFragment.newInstance();
            fm.beginTransaction()
                    .add(R.id.mine_container, remoteVideoFragment, TAG_REMOTE)
                    .add(R.id.mine_container, localVideoFragment, TAG_LOCAL)
                    .commit();
        }
        // Every new view starts on the downloads tab, whatever tab was shown before.
        showTab(true);

        // ACTION_ADD is sent through LocalBroadcastManager, as MainActivity receives it.
        localBroadcastManager = LocalBroadcastManager.getInstance(mContext.getApplicationContext());
        // Registered once per beginProcess and unregistered in onDestroyView. The same
        // application-wide manager must be used for both calls.
        localBroadcastManager.registerReceiver(addReceiver, new IntentFilter("com.mimeren.wallpaper.ACTION_ADD"));
    }

    @Override
    public void onDestroyView() {
        localBroadcastManager.unregisterReceiver(addReceiver);
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mine_edit:
                setEditing(!editing);
                break;
            case R.id.mine_delete:
                deleteSelected();
                break;
            case R.id.mine_tab_download:
                showTab(true);
                break;
            case R.id.mine_tab_local:
                showTab(false);
                break;
        }
    }

    private void showTab(boolean downloads) {
        // Leaving the downloads tab ends edit mode first, so the delete button and any selection
        // do not stay behind on the local tab.
        if (!downloads && editing) {
            setEditing(false);
        }
        getChildFragmentManager().beginTransaction()
                .show(downloads ? remoteVideoFragment : localVideoFragment)
                .hide(downloads ? localVideoFragment : remoteVideoFragment)
                .commit();
        tabDownload.setSelected(downloads);
        tabLocal.setSelected(!downloads);
        tabDownload.setTextColor(downloads ? COLOR_TAB_SELECTED : COLOR_TAB_NORMAL);
        tabLocal.setTextColor(downloads ? COLOR_TAB_NORMAL : COLOR_TAB_SELECTED);
        // Only the downloads can be edited.
        editTv.setVisibility(downloads ? View.VISIBLE : View.GONE);
    }

    private void setEditing(boolean edit) {
        editing = edit;
        editTv.setText(edit ? R.string.screens_mine_edit_done : R.string.screens_mine_edit);
        deleteTv.setVisibility(edit ? View.VISIBLE : View.GONE);
        // Starts and ends each edit with nothing selected; the redraw shows or hides the marks.
        remoteVideoFragment.disSelectAll();
    }

    /**
     * Deletes each selected download (file, record and ACTION_DELETE through DBHelper), removes it
     * from the list, then sends "completed" so the downloads list updates its empty view.
     */
    private void deleteSelected() {
        // The loop walks a copy of the list, so entries removed by delete do not disturb the
        // iteration.
        for (VideoBean bean : new ArrayList<>(SubsectionResources.getResource(RemoteVideoFragment.REMOTE_CATEGORY))) {
            if (bean.isSelected()) {
                DBHelper.getInstance().deleteDownloadInfo(bean);
                remoteVideoFragment.delete(bean.getFileUrl());
            }
        }
        // This goes out as a global broadcast, not through LocalBroadcastManager. setPackage
        // limits delivery to this app's own receivers.
        mContext.sendBroadcast(new Intent("completed").setPackage(mContext.getPackageName()));
        // This also clears the selection and hides the delete button.
        setEditing(false);
    }
}
