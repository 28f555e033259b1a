/*
 * Drives the search screen under Robolectric, reaching SearchActivity either built bare or through
 * startMain and openSearch, which start it from the search box on a MainActivity tab with the
 * intent that tab produced. Only the opened-from-a-tab path shows hot words and a hint; a bare
 * build has neither. Results are read through results, which waits until the result grid holds an
 * expected count, runs the looper, checks which panels show and gathers item names via texts and
 * itemAt. The tests assert the history list's contents, so reset must empty the stored history
 * before each test.
 */
package com.mimeren.livewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.mimeren.livewallpaper.activity.MainActivity;
import com.mimeren.livewallpaper.activity.SearchActivity;
import com.mimeren.livewallpaper.activity.SplashActivity;
import com.mimeren.livewallpaper.adapter.MainTabAdapter;
import com.mimeren.livewallpaper.bean.SearchKey;
import com.mimeren.livewallpaper.resource.SubsectionResources;
import com.raldeza.livewallpaper.detail.view.RecyclerDetailActivity;

import io.realm.Realm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    @Before
    public void reset() {
        Host.reset();
        // History is kept as SearchKey rows in the default Realm, and Realm writes must run inside
        // a transaction; deleting them all makes the history list start at zero items, which the
        // first two tests assert.
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.where(SearchKey.class).findAll().deleteAllFromRealm();
        realm.commitTransaction();
    }

    @Test
    public void searchFromHotAndCategoryBoxesShowsResultsAndHistory() {
        MainActivity main = startMain();
        SearchActivity search = openSearch(main, 0);
        // Hot words are the TextView children of search_hot_words in display order; the first, 星空,
        // also becomes the input box's hint.
        ViewGroup hotWords = search.findViewById(R.id.search_hot_words);
        List<String> words = new ArrayList<>();
        for (int i = 0; i < hotWords.getChildCount(); i++) {
            words.add(((TextView) hotWords.getChildAt(i)).getText().toString());
        }
        assertEquals(Arrays.asList("星空", "夜景", "海浪", "萌猫", "樱花"), words);
        EditText box = search.findViewById(R.id.search_et);
        assertEquals("星空", box.getHint().toString());
        assertEquals(0, ((RecyclerView) search.findViewById(R.id.search_history)).getAdapter().getItemCount());

        // Clicking the third hot word (index 2, 海浪) searches it at once without the go button and
        // yields one result.
        hotWords.getChildAt(2).performClick();
        assertEquals(Arrays.asList("海浪拍岸"), results(search, 1));
        box.setText("夜景");
        search.findViewById(R.id.search_go).performClick();
        RecyclerView grid = search.findViewById(R.id.search_result);
        assertEquals(Arrays.asList("城市夜景", "外滩夜景", "摩天轮夜景"), results(search, 3));
        // Clicking position 1 of the three results starts RecyclerDetailActivity with
        // SEARCH_CATEGORY under :videoList and the clicked position 1 under :currentPosition.
        itemAt(grid, 1).performClick();
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(RecyclerDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(SearchActivity.SEARCH_CATEGORY, detail.getIntExtra(":videoList", 0));
        assertEquals(1, detail.getIntExtra(":currentPosition", -1));
        box.setText("海浪");
        // The keyboard's search action on the box runs the same search as the go button.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(Arrays.asList("海浪拍岸"), results(search, 1));
        search.findViewById(R.id.search_back).performClick();
        assertTrue(search.isFinishing());

        // Reopened from tab 1, the history lists 海浪 then 夜景, newest first, with a single 海浪
        // although it was searched twice, once by hot word.
        SearchActivity again = openSearch(main, 1);
        RecyclerView history = again.findViewById(R.id.search_history);
        assertEquals(Arrays.asList("海浪", "夜景"), texts(history, R.id.search_tv));
        // The clean icon on row 0 deletes that entry; idle lets the removal reach the adapter
        // before the list is read again.
        itemAt(history, 0).findViewById(R.id.searchClean_iv).performClick();
        idle();
        assertEquals(Arrays.asList("夜景"), texts(history, R.id.search_tv));
    }

    @Test
    public void emptyInputAsksForTextWithoutHotWordsAndSearchesTheHintWithThem() {
        // Built without the intent from a tab, the activity has no hot words, so the box has no
        // hint to fall back on.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        assertNull(((EditText) search.findViewById(R.id.search_et)).getHint());
        // An empty search with no hint only shows a toast: the result panel stays gone and no
        // history entry is written.
        search.findViewById(R.id.search_go).performClick();
        idle();
        assertEquals(search.getString(R.string.screens_search_input_empty), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, search.findViewById(R.id.search_result_panel).getVisibility());
        assertEquals(0, ((RecyclerView) search.findViewById(R.id.search_history)).getAdapter().getItemCount());

        // With hot words present, an empty search uses the hint 星空, returns its three matches and
        // copies the hint into the box.
        SearchActivity withWords = openSearch(startMain(), 0);
        withWords.findViewById(R.id.search_go).performClick();
        assertEquals(Arrays.asList("银河星空", "动漫星空列车", "星空延时"), results(withWords, 3));
        assertEquals("星空", ((EditText) withWords.findViewById(R.id.search_et)).getText().toString());
    }

    @Test
    public void searchWithoutMatchShowsEmptyText() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.search_et)).setText("不存在的壁纸");
        search.findViewById(R.id.search_go).performClick();
        View empty = search.findViewById(R.id.search_empty);
        // Waits for the empty view rather than an item count, because the count is already 0
        // before the search runs.
        Host.waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) search.findViewById(R.id.search_result)).getAdapter().getItemCount());
    }

    /**
     * Goes through SplashActivity so MainActivity is built from the intent the splash screen
     * actually started, not a bare one.
     */
    private static MainActivity startMain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Host.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
    }

    /**
     * Idles first so the tab's fragment has a view, clicks its search_rl, checks the started
     * intent targets SearchActivity and builds that activity from the same intent so its extras
     * arrive.
     */
    private static SearchActivity openSearch(MainActivity main, int tab) {
        idle();
        ((MainTabAdapter) main.getViewPager().getAdapter()).getItem(tab).getView().findViewById(R.id.search_rl).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        idle();
        return search;
    }

    /**
     * Fails inside the wait if the grid never reaches exactly count items; on success the result
     * panel must show and the empty view must be gone.
     */
    private static List<String> results(SearchActivity search, int count) {
        RecyclerView grid = search.findViewById(R.id.search_result);
        Host.waitFor(() -> grid.getAdapter().getItemCount() == count);
        idle();
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_result_panel).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.search_empty).getVisibility());
        return texts(grid, R.id.item_name);
    }

    private static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.add(((TextView) itemAt(list, i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /**
     * RecyclerView only has view holders for laid-out positions, so it scrolls and lays out first;
     * otherwise findViewHolderForAdapterPosition returns null and reading itemView throws.
     */
    private static View itemAt(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Advances the main looper's clock by 500 ms, running posted tasks and delayed ones due within
     * that window; anything scheduled later stays pending.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
