/*
 * Robolectric tests of the category tab. @Before builds MainActivity, selects tab 1 and waits for
 * the category preview grid, whose cells come from the responses Host serves. The tests cover cell
 * order, a failed preview, teardown during loading, the CateDetailFragment dialog and its paging,
 * the hot-list page left untouched, reuse of cached pages, download marks and the empty view. Each
 * Host.waitFor names the state the next step needs. idle advances the main looper by 500 ms so
 * posted UI work runs.
 */
package com.mimeren.livewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mimeren.livewallpaper.activity.MainActivity;
import com.mimeren.livewallpaper.adapter.MainTabAdapter;
import com.mimeren.livewallpaper.bean.CategoryBean;
import com.mimeren.livewallpaper.db.DBHelper;
import com.mimeren.livewallpaper.fragment.CateDetailFragment;
import com.mimeren.livewallpaper.resource.SubsectionResources;
import com.mimeren.livewallpaper.resources.VideoBean;
import com.raldeza.livewallpaper.SharedPreferencesUtil;
import com.raldeza.livewallpaper.detail.view.RecyclerDetailActivity;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CategoryTest {
    /**
     * The tag CateDetailFragment is shown under. detailDialog and loading look the fragment up by
     * it, and emptyCategoryShowsEmptyView shows its own fragment with it.
     */
    private static final String TAG = "CateDetailFragment";
    private MainActivity main;
    private RecyclerView grid;

    @Before
    public void openCategoryTab() {
        // Runs before the activity is built, so no request is sent before Host is reset.
        Host.reset();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = main.findViewById(R.id.tabLayout_bottom);
        ((View) tabs.getTabAt(1).getCustomView().getParent()).performClick();
        // Page 1's fragment view holds the category grid.
        grid = ((MainTabAdapter) main.getViewPager().getAdapter()).getItem(1).getView().findViewById(R.id.subsectionRecycler);
        // Seven cells: eight categories, one of which has no videos.
        Host.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 7);
        idle();
    }

    /**
     * Each cell is reached through itemAt, which scrolls it into view first, so positions off
     * screen still yield a view.
     */
    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            titles.add(((TextView) itemAt(grid, i).findViewById(R.id.item_name)).getText().toString());
        }
        return titles;
    }

    @Test
    public void categoryTabShowsPreviewsInOrderAndOpensPagedCategory() {
        // The tab click moved the pager to page 1.
        assertEquals(1, main.getViewPager().getCurrentItem());
        // ids 6, 8, 7, 4, 5, 9, 10, 2; 10 has no videos and gets no cell
        assertEquals(Arrays.asList("城市", "海洋", "星空", "动漫", "萌宠", "抽象", "自然风景"), titles());

        // Cell 0 is category id 6. Clicking it shows CateDetailFragment as a dialog.
        itemAt(grid, 0).performClick();
        Dialog dialog = detailDialog();
        assertTrue(dialog.isShowing());
        assertEquals("城市", ((TextView) dialog.findViewById(R.id.title_cate)).getText().toString());
        RecyclerView list = dialog.findViewById(R.id.subsectionRecycler);
        // The first page holds 12 videos.
        Host.waitFor(() -> list.getAdapter().getItemCount() == 12);
        idle();
        assertEquals("城市夜景", ((TextView) itemAt(list, 0).findViewById(R.id.item_name)).getText().toString());

        // Scrolling far past the end triggers loading the next page. The count reaches 14, so that
        // page adds 2. Index 13 is the last entry in SubsectionResources' list for id 6.
        list.smoothScrollBy(0, 100000);
        Host.waitFor(() -> list.getAdapter().getItemCount() == 14);
        assertEquals("雪中城市", SubsectionResources.getResource(6).get(13).getName());

        // Back dismisses the dialog, and the fragment is removed, so the tag no longer finds it.
        dialog.findViewById(R.id.back_icon).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertNull(main.getFragmentManager().findFragmentByTag(TAG));
    }

    @Test
    public void aFailedPreviewLeavesOutOnlyThatCategory() {
        // Set before the new activity is built, so its preview request for category 8 (海洋) fails.
        // Only that cell is missing, and the other six keep their order.
        Host.failNextContent(8);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        grid = ((MainTabAdapter) main.getViewPager().getAdapter()).getItem(1).getView().findViewById(R.id.subsectionRecycler);
        Host.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 6);
        idle();
        assertEquals(Arrays.asList("城市", "星空", "动漫", "萌宠", "抽象", "自然风景"), titles());
    }

    @Test
    public void leavingTheScreenEndsThePreviewChain() throws InterruptedException {
        // a callback's crash reaches RxJava's error handler, not the test
        List<Throwable> crashes = new ArrayList<>();
        // An exception thrown in a callback after teardown goes to this handler. Collecting it
        // lets the test assert that none occurred.
        RxJavaPlugins.setErrorHandler(crashes::add);
        try {
            // Destroyed right after setup, while preview requests may still be pending.
            Robolectric.buildActivity(MainActivity.class).setup().destroy();
            // 20 rounds of 50 ms sleep plus idle give late responses real time and looper time to
            // arrive.
            for (int i = 0; i < 20; i++) {
                Thread.sleep(50);
                idle();
            }
        } finally {
            // Reset in finally so the handler does not stay installed for later tests.
            RxJavaPlugins.reset();
        }
        // An empty list means no callback failed after the activity was destroyed.
        assertEquals(new ArrayList<>(), crashes);
    }

    @Test
    public void categoryDetailPagesThatCategoryAndLeavesTheHotCursor() {
        itemAt(grid, 0).performClick();
        RecyclerView list = detailDialog().findViewById(R.id.subsectionRecycler);
        Host.waitFor(() -> list.getAdapter().getItemCount() == 12);
        // -9 is a sentinel, so a missing key still yields a value to compare.
        int hotPage = SharedPreferencesUtil.getSharedPreferences().getInt("currentpage", -9);
        // Item 7 starts RecyclerDetailActivity. The shadow captures that intent instead of
        // launching it.
        itemAt(list, 7).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        RecyclerDetailActivity detail = Robolectric.buildActivity(RecyclerDetailActivity.class, intent).setup().get();
        RecyclerView pages = detail.findViewById(R.id.Detail_Recycler);
        // A horizontal scroll by one width moves the detail pager forward and loads the category's
        // next page.
        pages.smoothScrollBy(pages.getWidth(), 0);
        Host.waitFor(() -> pages.getAdapter().getItemCount() == 14);
        assertEquals("雪中城市", SubsectionResources.getResource(6).get(13).getName());
        // Paging a category must not move the hot list's stored page.
        assertEquals(hotPage, SharedPreferencesUtil.getSharedPreferences().getInt("currentpage", -9));
    }

    @Test
    public void reopenedCategoryResumesFromCacheAndMarksDownloads() throws Exception {
        // Cell 1 is category 8, which has 6 videos in one page.
        itemAt(grid, 1).performClick();
        RecyclerView list = detailDialog().findViewById(R.id.subsectionRecycler);
        Host.waitFor(() -> list.getAdapter().getItemCount() == 6);
        detailDialog().findViewById(R.id.back_icon).performClick();
        idle();

        itemAt(grid, 1).performClick();
        RecyclerView again = detailDialog().findViewById(R.id.subsectionRecycler);
        // On reopening, the test waits until the fragment has stopped loading. The counts of 6 in
        // the adapter and in SubsectionResources show cached entries were reused, not appended
        // again.
        Host.waitFor(() -> !loading());
        assertEquals(6, again.getAdapter().getItemCount());
        assertEquals(6, SubsectionResources.getResource(8).size());

        VideoBean bean = SubsectionResources.getResource(8).get(0);
        View mark = itemAt(again, 0).findViewById(R.id.item_downloaded);
        assertEquals(View.GONE, mark.getVisibility());
        // The file only needs to exist. It is named from the video id and saved through DBHelper
        // as downloaded.
        File file = new File(main.getFilesDir(), "v" + bean.getId() + ".mp4");
        assertTrue(file.createNewFile());
        bean.setLocalUri(file.getAbsolutePath());
        DBHelper.getInstance().saveDownloadInfo(bean);
        // idle lets the saved download reach the cell, whose mark becomes visible.
        idle();
        assertEquals(View.VISIBLE, itemAt(again, 0).findViewById(R.id.item_downloaded).getVisibility());

        // Deleting the download info removes the file and hides the mark again.
        DBHelper.getInstance().deleteDownloadInfo(bean);
        idle();
        assertFalse(file.exists());
        assertEquals(View.GONE, itemAt(again, 0).findViewById(R.id.item_downloaded).getVisibility());
    }

    @Test
    public void emptyCategoryShowsEmptyView() {
        // Category 10 has no grid cell, so its fragment is built and shown directly with a
        // hand-made CategoryBean.
        CategoryBean empty = new CategoryBean();
        empty.setCateId(10);
        empty.setCateTitle("节日");
        Bundle args = new Bundle();
        args.putParcelable("cateBean", empty);
        CateDetailFragment fragment = new CateDetailFragment();
        fragment.setArguments(args);
        fragment.show(main.getFragmentManager(), TAG);
        Dialog dialog = detailDialog();
        Host.waitFor(() -> !loading());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ContentEmpty).getVisibility());
        assertEquals(0, ((RecyclerView) dialog.findViewById(R.id.subsectionRecycler)).getAdapter().getItemCount());
    }

    private Dialog detailDialog() {
        // executePendingTransactions makes a fragment that was just shown findable by tag. idle
        // then lets its dialog be created.
        main.getFragmentManager().executePendingTransactions();
        idle();
        return ((CateDetailFragment) main.getFragmentManager().findFragmentByTag(TAG)).getDialog();
    }

    private boolean loading() {
        try {
            // isLoadingMore is private, so it is read by reflection. A renamed field fails with
            // AssertionError instead of reading as false.
            Field field = CateDetailFragment.class.getDeclaredField("isLoadingMore");
            field.setAccessible(true);
            return field.getBoolean(main.getFragmentManager().findFragmentByTag(TAG));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static View itemAt(RecyclerView list, int position) {
        // Scrolling and idling first ensures a view holder exists for the position. Otherwise
        // findViewHolderForAdapterPosition returns null.
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void idle() {
        // Advances the main looper's clock by 500 ms, running tasks posted with delays up to that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
