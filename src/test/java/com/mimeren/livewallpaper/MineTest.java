/*
 * Exercises the Mine tab inside a full MainActivity. Downloads are real files with DBHelper
 * records, and the device's other videos come from mediaPaths through a content provider
 * registered under the media store authority. openMine and touchMineTab open the tab, and child
 * finds the "remote" or "local" page inside MineFragment. item lays a list out at 1080 by 1920 so
 * that a row's view can be read or clicked. The downloads list is cached in SubsectionResources
 * under -101, and detail intents and selection state refer to that id.
 */
package com.mimeren.livewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimeren.livewallpaper.Module.mine.MineFragment;
import com.mimeren.livewallpaper.activity.MainActivity;
import com.mimeren.livewallpaper.db.DBHelper;
import com.mimeren.livewallpaper.fragment.LocalVideoFragment;
import com.mimeren.livewallpaper.resource.SubsectionResources;
import com.mimeren.livewallpaper.resources.VideoBean;
import com.raldeza.livewallpaper.detail.view.RecyclerDetailActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * The Mine tab: downloads from the DB and the media store's other videos, edit and delete,
 * the empty view; and the SubsectionResources position rule the lists rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class MineTest {
    private static final String OWN_VIDEO = "/storage/emulated/0/Movies/own.mp4";
    private final List<String> mediaPaths = new ArrayList<>();
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() {
        Host.reset();
        // Answers every media store query from mediaPaths, so each test decides which device
        // videos exist by filling that list before the screen opens.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                MatrixCursor cursor = new MatrixCursor(projection);
                for (String path : mediaPaths) {
                    // Values fill the requested columns by position: id as index + 100, name as
                    // the file name without .mp4, size 2048, then the path. For OWN_VIDEO the name
                    // is own.
                    cursor.addRow(new Object[]{mediaPaths.indexOf(path) + 100, new File(path).getName().replace(".mp4", ""), 2048, path});
                }
                return cursor;
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // Takes the screen through to destroy, so it is gone before the next test's reset.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void mineTabListsDownloadsNewestFirstAndOtherLocalVideos() throws IOException {
        VideoBean older = download(1, "城市夜景");
        // The downloaded file is also among the media rows; the check near the end shows it is not
        // counted as another local video.
        mediaPaths.addAll(Arrays.asList(older.getLocalUri(), OWN_VIDEO));
        RecyclerView downloads = openMine(1);
        ImageView tabIcon = main.findViewById(R.id.iv_local);
        // A download saved while the tab is open must reach the list without reopening it.
        download(2, "海浪拍岸");
        Host.waitFor(() -> downloads.getAdapter().getItemCount() == 2);
        // After that download the tab icon is the not-selected local image; touching the Mine tab
        // again sets the selector back.
        assertEquals(R.mipmap.tabbar_notselect_local, shadowOf(tabIcon.getDrawable()).getCreatedFromResId());
        touchMineTab();
        assertEquals(R.drawable.selector_tab_mine, shadowOf(tabIcon.getDrawable()).getCreatedFromResId());
        assertEquals(Arrays.asList("海浪拍岸", "城市夜景"), names(downloads));
        assertEquals(View.GONE, child("remote").findViewById(R.id.Empty).getVisibility());

        item(downloads, 1).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(RecyclerDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen gets the downloads list id -101 and the tapped row. Row 1 is the older
        // download, since the newest comes first.
        assertEquals(-101, detail.getIntExtra(":videoList", 0));
        assertEquals(1, detail.getIntExtra(":currentPosition", -1));
        assertEquals(older.getFileUrl(), SubsectionResources.getResource(-101).get(1).getFileUrl());

        // The local list stays hidden here: binding its thumbs calls BitmapFactory.decodeStream(null),
        // which returns null on a device but throws under Robolectric's legacy graphics.
        List<VideoBean> local = SubsectionResources.getResource(LocalVideoFragment.LOCAL_CATEGORY);
        // Only OWN_VIDEO ends up in the other-videos list; the downloaded file among mediaPaths is
        // left out.
        Host.waitFor(() -> local.size() == 1);
        assertEquals("own", local.get(0).getName());
        assertEquals(OWN_VIDEO, local.get(0).getLocalUri());
    }

    @Test
    public void deleteSelectedDownloadsRemovesFileRecordAndItem() throws IOException {
        VideoBean older = download(1, "城市夜景");
        VideoBean newer = download(2, "海浪拍岸");
        List<String> deleted = new ArrayList<>();
        // Host.reset cleared the LocalBroadcastManager instance, so this receiver sits on this
        // test's manager and records each deleted file URL.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                deleted.add(intent.getStringExtra(":deleted"));
            }
        }, new IntentFilter(DBHelper.ACTION_DELETE));
        RecyclerView downloads = openMine(2);
        TextView edit = main.findViewById(R.id.mine_edit);
        View delete = main.findViewById(R.id.mine_delete);

        // Edit mode shows the delete button and relabels the edit button.
        edit.performClick();
        assertEquals(View.VISIBLE, delete.getVisibility());
        assertEquals(main.getString(R.string.screens_mine_edit_done), edit.getText().toString());
        // Row 0 is the newer download; a tap in edit mode marks its cached bean selected and shows
        // its check mark.
        item(downloads, 0).performClick();
        assertTrue(SubsectionResources.getResource(-101).get(0).isSelected());
        assertEquals(View.VISIBLE, item(downloads, 0).findViewById(R.id.item_check).getVisibility());
        delete.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Delete removes the selected file, its DB record and its row, and broadcasts its file URL
        // once. It also leaves edit mode and keeps the unselected older download.
        assertFalse(new File(newer.getLocalUri()).exists());
        assertFalse(DBHelper.getInstance().contains(newer.getLocalUri()));
        assertEquals(Arrays.asList(newer.getFileUrl()), deleted);
        assertEquals(Arrays.asList("城市夜景"), names(downloads));
        assertEquals(View.GONE, delete.getVisibility());
        assertEquals(main.getString(R.string.screens_mine_edit), edit.getText().toString());
        assertTrue(new File(older.getLocalUri()).exists());

        // Deleting the last download empties the list and shows the download page's empty view.
        edit.performClick();
        item(downloads, 0).performClick();
        delete.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, downloads.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, child("remote").findViewById(R.id.Empty).getVisibility());
    }

    @Test
    public void noDownloadsOrOtherVideosShowEmptyViewsAndGoHomeReturnsToHot() {
        // With no downloads and an empty mediaPaths, both pages of the tab show their empty views.
        openMine(0);
        main.findViewById(R.id.mine_tab_local).performClick();
        View localEmpty = child("local").findViewById(R.id.ContentEmpty);
        Host.waitFor(() -> localEmpty.isShown());
        // The edit button is hidden on the local page.
        assertEquals(View.GONE, main.findViewById(R.id.mine_edit).getVisibility());
        main.findViewById(R.id.mine_tab_download).performClick();
        View empty = child("remote").findViewById(R.id.Empty);
        Host.waitFor(() -> empty.isShown());
        // go_home switches both the bottom tab and the pager back to the Hot page at 0.
        empty.findViewById(R.id.go_home).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((TabLayout) main.findViewById(R.id.tabLayout_bottom)).getSelectedTabPosition());
        assertEquals(0, main.getViewPager().getCurrentItem());
    }

    @Test
    public void subsectionResourcesFindsPositionsByFileUrl() {
        VideoBean a = bean("http://h/a.mp4", "/ht/a.mp4");
        VideoBean b = bean("http://h/b.mp4", "/ht/b.mp4");
        // add and delete return the position of the bean whose file URL matches, or -1 when the
        // URL or the list id is unknown.
        SubsectionResources.addResource(-7, Arrays.asList(a, b));
        assertEquals(1, SubsectionResources.add(-7, "http://h/b.mp4"));
        assertEquals(-1, SubsectionResources.add(-7, "http://h/c.mp4"));
        assertEquals(-1, SubsectionResources.add(-8, "http://h/a.mp4"));
        assertEquals(-1, SubsectionResources.delete(-8, "http://h/a.mp4"));
        assertEquals(-1, SubsectionResources.delete(-7, "http://h/c.mp4"));
        // delete clears the matched bean's local path but keeps the bean in the list; deleteItem
        // then removes by position, here a at 0.
        assertEquals(1, SubsectionResources.delete(-7, "http://h/b.mp4"));
        assertNull(b.getLocalUri());
        assertEquals("/ht/a.mp4", a.getLocalUri());
        SubsectionResources.deleteItem(-7, 0);
        assertEquals(Arrays.asList(b), SubsectionResources.getResource(-7));
    }

    /**
     * Starts the main screen and taps the Mine tab; returns the downloads list once it shows the
     * expected number of downloads.
     */
    private RecyclerView openMine(int expected) {
        // Kept in a field so tearDown can destroy it.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        touchMineTab();
        assertEquals(2, main.getViewPager().getCurrentItem());
        // The wait checks the count and the empty view together: Empty must be VISIBLE when
        // expected is 0 and GONE otherwise.
        RecyclerView downloads = child("remote").findViewById(R.id.subsectionRecycler);
        View empty = child("remote").findViewById(R.id.Empty);
        Host.waitFor(() -> downloads.getAdapter().getItemCount() == expected
                && empty.getVisibility() == (expected == 0 ? View.VISIBLE : View.GONE));
        return downloads;
    }

    /**
     * A finger on the Mine tab: the touch reaches the custom view's listener, then the tab clicks.
     */
    private void touchMineTab() {
        View custom = ((TabLayout) main.findViewById(R.id.tabLayout_bottom)).getTabAt(2).getCustomView();
        long now = SystemClock.uptimeMillis();
        custom.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        ((View) custom.getParent()).performClick();
        // Lets the main looper run what the tap queued, so the page change is done before the
        // caller checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View child(String tag) {
        // Reads the static MineFragment.mineFragment; a tag with no fragment makes
        // findFragmentByTag return null and this call throw.
        return MineFragment.mineFragment.getChildFragmentManager().findFragmentByTag(tag).getView();
    }

    private VideoBean download(long id, String name) throws IOException {
        // For id 2 this writes 512 zero bytes to <external storage>/ht/2.mp4 and gives the bean
        // the server's video/2.mp4 URL.
        File file = new File(Environment.getExternalStorageDirectory() + "/ht/", id + ".mp4");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[512]);
        }
        VideoBean bean = bean(Host.server().baseUrl() + "video/" + id + ".mp4", file.getAbsolutePath());
        bean.setId(id);
        bean.setName(name);
        DBHelper.getInstance().saveDownloadInfo(bean);
        // One second of looper time lets the saved record reach an open Mine list, which the first
        // test waits for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return bean;
    }

    private static VideoBean bean(String fileUrl, String localUri) {
        VideoBean bean = new VideoBean();
        bean.setFileUrl(fileUrl);
        bean.setLocalUri(localUri);
        return bean;
    }

    private static View item(RecyclerView list, int position) {
        // Measuring and laying out makes the list bind its rows; without that,
        // findViewHolderForAdapterPosition can return null right after a change.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Names are read in adapter order, so the comparisons also check the order.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(((TextView) item(list, i).findViewById(R.id.item_name)).getText().toString());
        }
        return names;
    }
}
