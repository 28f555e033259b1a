/*
 * Drives the Hot tab and standalone subsection lists against the local server under Robolectric. A
 * list is opened either through LaunchTest.launch or inside a bare FragmentActivity. It is then
 * moved by scrolling to the end or by a pull-to-refresh gesture, and checked through its adapter,
 * the lists cached in SubsectionResources and the page cursors kept in shared preferences. The
 * fields fragment, hot and list point at the list opened last, and await, scrollToEnd and pull act
 * on them, so a test must open a list before calling those. Host.reset clears the cache before
 * each test, but tests that open a second screen rely on what the first one cached.
 */
package com.mimeren.livewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mimeren.livewallpaper.activity.MainActivity;
import com.mimeren.livewallpaper.activity.SearchActivity;
import com.mimeren.livewallpaper.adapter.MainTabAdapter;
import com.mimeren.livewallpaper.fragment.SubsectionFragment;
import com.mimeren.livewallpaper.resource.SubsectionResources;
import com.mimeren.livewallpaper.resources.VideoBean;
import com.mimeren.livewallpaper.utils.PreferencesUtil;
import com.raldeza.livewallpaper.SharedPreferencesUtil;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HotTest {
    private Fragment fragment;
    private View hot;
    private RecyclerView list;

    @Before
    public void setUp() {
        Host.reset();
    }

    private void openHot() {
        // A Hot page holds 12 items, so a fresh screen waits for exactly one page.
        openHot(12);
    }

    private void openHot(int count) {
        MainActivity main = LaunchTest.launch();
        ViewPager pager = main.findViewById(R.id.viewPager);
        // instantiateItem on a pager that has already created position 0 hands back that existing
        // fragment, so the list checked is the one on screen.
        fragment = (Fragment) pager.getAdapter().instantiateItem(pager, 0);
        hot = fragment.getView();
        list = hot.findViewById(R.id.subsectionRecycler);
        await(count);
    }

    /** Waits for the list to hold count items and the fragment's request to have ended. */
    private void await(int count) {
        // isLoadingMore is read by reflection because a matching count alone could pass while a
        // further request is still open and about to change the list.
        Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count
                && !(Boolean) ReflectionHelpers.getField(fragment, "isLoadingMore"));
    }

    private static void scrollToEnd(RecyclerView list) {
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        // Advances the main looper clock by three seconds, so the smooth scroll can finish and any
        // load started by reaching the end can begin.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    private void pull(int page) {
        pull(page, 12);
    }

    private void pull(int page, int count) {
        SwipeRefreshLayout refresh = hot.findViewById(R.id.swipeRefreshLayout);
        // Starts from the top, since SwipeRefreshLayout takes a downward drag as a pull only while
        // its list cannot scroll further up.
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Drags down by 60% of the list height; the assertion below checks that this was far
        // enough to start refreshing.
        LaunchTest.gesture(refresh, 0, list.getHeight() * 0.6f);
        assertTrue(refresh.isRefreshing());
        // No frames are drawn here, so the spinner's move animation is ended by hand; its end starts the refresh.
        ReflectionHelpers.callInstanceMethod(refresh.getChildAt(refresh.indexOfChild(list) == 0 ? 1 : 0), "onAnimationEnd");
        // pullpage records the page a pull loaded; waiting for it and for the spinner to stop
        // keeps the next step from reading the list before the refresh has replaced it.
        Host.waitFor(() -> cursor("pullpage") == page && !refresh.isRefreshing());
        await(count);
    }

    private static int cursor(String key) {
        // -9 is returned for a missing key, a value no page number takes, so a cursor that was
        // never written fails any page comparison.
        return SharedPreferencesUtil.getSharedPreferences().getInt(key, -9);
    }

    private static Set<String> names() {
        // A set, so repeated names collapse and the size checks count distinct names only.
        Set<String> names = new HashSet<>();
        for (VideoBean video : SubsectionResources.getResource(0)) {
            names.add(video.getName());
        }
        return names;
    }

    @Test
    public void hotShowsFirstPageInTwoColumnsAndPagesOnScrollAndPull() {
        openHot();
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals(1, cursor("currentpage"));
        TextView first = list.getChildAt(0).findViewById(R.id.item_name);
        assertEquals(SubsectionResources.getResource(0).get(0).getName(), first.getText().toString());

        // Reaching the end appends the second page: 12 + 12 = 24 items, and currentpage becomes 2.
        scrollToEnd(list);
        await(24);
        assertEquals(2, cursor("currentpage"));
        Set<String> seen = names();
        assertEquals(24, seen.size());

        // After two pages a pull loads page 3 and replaces the list, so none of its 12 names may
        // be among the 24 already seen.
        pull(3);
        assertEquals(3, cursor("currentpage"));
        for (String name : names()) {
            assertFalse(name, seen.contains(name));
        }
    }

    @Test
    public void hotTopBarTipSoundAndSearch() {
        openHot();
        TextView search = hot.findViewById(R.id.etSearchKey);
        assertEquals("星空", search.getText().toString());
        View tip = hot.findViewById(R.id.tips_iv);
        assertEquals(View.VISIBLE, tip.getVisibility());
        // The tip is visible on opening and gone after three seconds of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, tip.getVisibility());

        View voice = hot.findViewById(R.id.voice_iv);
        assertTrue(voice.isSelected());
        // Each readBool default is the opposite of the expected value, so a check passes only if
        // hasVoice was really written: true before the click, false after it.
        assertTrue(SharedPreferencesUtil.readBool("hasVoice", false));
        voice.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(voice.isSelected());
        assertFalse(PreferencesUtil.getSoundEffect(hot.getContext()));
        assertFalse(SharedPreferencesUtil.readBool("hasVoice", true));

        // Drops the intents started while launching, so the next started activity is the one the
        // search tap opens.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        hot.findViewById(R.id.search_rl).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
    }

    private void pageToEnd() {
        // Pages 2, 3 and 4 bring the count to 24, 36 and 40; the last page holds only 4 items.
        for (int count : new int[]{24, 36, 40}) {
            scrollToEnd(list);
            await(count);
        }
        assertEquals(4, cursor("currentpage"));
    }

    @Test
    public void pagingStopsAtServerTotal() {
        openHot();
        pageToEnd();
        assertEquals(4, cursor("totalPage"));
        // Scrolling on the last page fetches nothing more: the count stays 40 and the cursor stays
        // 4.
        scrollToEnd(list);
        await(40);
        assertEquals(4, cursor("currentpage"));
    }

    @Test
    public void refreshWalksEveryPageThenWrapsAndPagingResumesUntilTheRefreshedPage() {
        openHot();
        // Each pull loads the next page in turn; page 4 holds only 4 items, and the pull after it
        // wraps back to page 1.
        pull(2);
        pull(3);
        pull(4, 4);
        pull(1);
        pageToEnd();
        pull(1);
        pageToEnd();
        // After paging from a refreshed page 1 to the end, all four pages are cached with 40
        // distinct names.
        assertEquals(40, names().size());
        scrollToEnd(list);
        await(40);
        assertEquals(4, cursor("currentpage"));
    }

    @Test
    public void aNewHotScreenOverTheCachedPagesGoesOnFromTheNextPage() {
        openHot();
        // Leaves two pages cached in SubsectionResources; nothing clears them before the second
        // screen opens.
        scrollToEnd(list);
        await(24);
        // The new MainActivity shows the 24 cached items, and its next scroll must fetch page 3,
        // giving 36 distinct names with no page fetched twice.
        openHot(24);
        scrollToEnd(list);
        await(36);
        assertEquals(36, names().size());
    }

    @Test
    public void destroyedListsLeaveTheEventBus() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // getItem returns the adapter's Hot fragment, which must stay on the bus while its
        // activity lives.
        Fragment hotFragment = ((MainTabAdapter) main.get().getViewPager().getAdapter()).getItem(0);
        // host points the field fragment at the list it adds, so both lists are checked below.
        ActivityController<FragmentActivity> other = host(6);
        assertTrue(EventBus.getDefault().isRegistered(hotFragment));
        assertTrue(EventBus.getDefault().isRegistered(fragment));
        main.destroy();
        other.destroy();
        assertFalse(EventBus.getDefault().isRegistered(hotFragment));
        assertFalse(EventBus.getDefault().isRegistered(fragment));
    }

    private ActivityController<FragmentActivity> host(int id) {
        // A bare FragmentActivity, so the subsection list is tested without MainActivity around
        // it.
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        Fragment shown = SubsectionFragment.newInstance(id);
        // commitNow builds the fragment's view at once, so getView below returns it.
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, shown).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        // Repoints the shared fields so that await, scrollToEnd and pull act on this list.
        fragment = shown;
        hot = shown.getView();
        list = hot.findViewById(R.id.subsectionRecycler);
        return controller;
    }

    @Test
    public void subsectionListPagesUnderItsHeader() {
        host(6);
        await(12);
        // List 6 uses one item decoration and three columns, and holds 14 items: a full page of
        // 12, then 2 more.
        assertEquals(1, list.getItemDecorationCount());
        assertEquals(3, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        TextView first = list.getChildAt(0).findViewById(R.id.item_name);
        assertEquals("城市夜景", first.getText().toString());
        scrollToEnd(list);
        await(14);
        assertEquals(View.GONE, hot.findViewById(R.id.ContentEmpty).getVisibility());
    }

    @Test
    public void subsectionAsksAgainForAPageThatFailed() {
        host(6);
        await(12);
        // The next content request for list 6 fails; the supplier turns true once that failure has
        // had time to reach the main looper.
        BooleanSupplier failed = Host.failNextContent(6);
        scrollToEnd(list);
        Host.waitFor(failed);
        // After the failure the list still holds 12 items and is no longer loading.
        await(12);
        // Leaving the end and scrolling back to it asks again for the failed page, which now
        // brings the last 2 items.
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        scrollToEnd(list);
        await(14);
    }

    @Test
    public void subsectionResumesFromCacheAndShowsEmptyView() {
        host(6);
        await(12);
        // A second list for the same id shows the 12 cached items at once, with no wait for the
        // server.
        host(6);
        assertEquals(12, list.getAdapter().getItemCount());
        scrollToEnd(list);
        await(14);
        // Ids are counted rather than names, so 14 distinct ids show that the next page was
        // fetched and the first page was not fetched again.
        Set<Long> ids = new HashSet<>();
        for (VideoBean video : SubsectionResources.getResource(6)) {
            ids.add(video.getId());
        }
        assertEquals(14, ids.size());

        // List 10 ends with no items and its empty view turns visible.
        host(10);
        View empty = hot.findViewById(R.id.ContentEmpty);
        Host.waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
