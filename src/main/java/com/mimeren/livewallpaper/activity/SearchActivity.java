/*
 * Runs a search screen with two panels: the words panel with hot words and the Realm-stored
 * history, and the result panel, which search() switches to. Each search path (typed key, hot
 * word, history row) goes through search(), which saves the key, resets paging and loads page 1;
 * the scroll listener asks loadPage() for later pages. Results live in a SubsectionAdapter under
 * SEARCH_CATEGORY, which is cleared when the screen starts. The Realm instance opened in
 * beginProcess is shared by the history methods and closed in onDestroy.
 */
package com.mimeren.livewallpaper.activity;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.TextView;

import com.mimeren.livewallpaper.R;
import com.mimeren.livewallpaper.WallpaperApplication;
import com.mimeren.livewallpaper.adapter.SearchHistoryAdapter;
import com.mimeren.livewallpaper.adapter.SubsectionAdapter;
import com.mimeren.livewallpaper.bean.HotWord;
import com.mimeren.livewallpaper.bean.SearchKey;
import com.mimeren.livewallpaper.db.DBHelper;
import com.mimeren.livewallpaper.net.NetworkUtil;
import com.mimeren.livewallpaper.resource.SubsectionResources;
import com.mimeren.livewallpaper.resources.ContentBean;
import com.mimeren.livewallpaper.resources.VideoBean;
import com.mimeren.livewallpaper.utils.NextObserver;
import com.mimeren.livewallpaper.utils.ToastUtils;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.disposables.Disposable;
import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

/**
 * Search screen: hot words and the saved search history (newest first, each deletable); searching
 * a key saves it to the history and shows the matching videos, paged, in a grid.
 */
public class SearchActivity extends BaseActivity implements SearchHistoryAdapter.OnItemClickListener {
    /**
     * SubsectionResources key of the results; below -10, so the detail screen does not page it as
     * a server list.
     */
    public static final int SEARCH_CATEGORY = -103;
    /**
     * Number of videos asked for per page.
     */
    private static final int PAGE_ITEM_COUNT = 12;
    private EditText searchEt;
    private View wordsPanel;
    private View resultPanel;
    private TextView emptyTv;
    private Realm realm;
    private final List<SearchKey> history = new ArrayList<>();
    private SearchHistoryAdapter historyAdapter;
    private SubsectionAdapter resultAdapter;
    private String currentKey;
    /**
     * Next page to request; it starts at 1 for each key and advances only when a page arrives.
     */
    private int currentPage;
    /**
     * Blocks a second load while one is running.
     */
    private boolean isLoadingMore;
    /**
     * Becomes false once the adapter holds as many items as the server's total.
     */
    private boolean loadMoreEnable;
    /**
     * Latest subscription, kept so a new search can drop it.
     */
    private Disposable searchCall;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_search;
    }

    @Override
    protected void beginProcess() {
        searchEt = findViewById(R.id.search_et);
        wordsPanel = findViewById(R.id.search_words_panel);
        resultPanel = findViewById(R.id.search_result_panel);
        emptyTv = findViewById(R.id.search_empty);
        findViewById(R.id.search_back).setOnClickListener(v -> finish());
        findViewById(R.id.search_go).setOnClickListener(v -> searchInput());
        // Returns true only for the search action, which consumes it; other actions keep their
        // default handling.
        searchEt.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchInput();
                return true;
            }
            return false;
        });

        // The first hot word is the hint and the default key.
        List<HotWord> hotWords = WallpaperApplication.getInstance().getHotWordsEx();
        GridLayout hotGrid = findViewById(R.id.search_hot_words);
        if (hotWords != null) {
            for (HotWord hotWord : hotWords) {
                TextView word = (TextView) getLayoutInflater().inflate(R.layout.item_hot_word, hotGrid, false);
                word.setText(hotWord.getKeywords());
                // Each word's listener captures its own HotWord.
                word.setOnClickListener(v -> search(hotWord.getKeywords()));
                hotGrid.addView(word);
            }
            // The hint is set only from a non-empty list, so get(0) has an element to read.
            if (hotWords.size() > 0) {
                searchEt.setHint(hotWords.get(0).getKeywords());
            }
        }

        realm = Realm.getDefaultInstance();
        RecyclerView historyRecycler = findViewById(R.id.search_history);
        historyRecycler.setLayoutManager(new LinearLayoutManager(this));
        historyAdapter = new SearchHistoryAdapter(this, history);
        historyAdapter.setItemClickListener(this);
        historyRecycler.setAdapter(historyAdapter);
        refreshHistory();

        // Old results stored under this key are cleared before the adapter for the key is created.
        SubsectionResources.clearResource(SEARCH_CATEGORY);
        RecyclerView resultRecycler = findViewById(R.id.search_result);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        resultRecycler.setLayoutManager(layoutManager);
        resultAdapter = new SubsectionAdapter(SEARCH_CATEGORY, this);
        resultRecycler.setAdapter(resultAdapter);
        resultRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The next page loads while scrolling down within 4 items of the end.
                if (dy > 0 && !isLoadingMore && loadMoreEnable
                        && layoutManager.findLastVisibleItemPosition() + 4 >= resultAdapter.getItemCount() - 1) {
                    // Example: with 24 items (last index 23), a last visible position of 19 gives
                    // 19 + 4 = 23 >= 23, so the next page loads.
                    loadPage();
                }
            }
        });
    }

    /**
     * Searches the typed key; an empty box searches the hint hot word, or asks for input when there
     * is none.
     */
    private void searchInput() {
        // Trimmed, so a box with only spaces counts as empty.
        String key = searchEt.getText().toString().trim();
        if (key.isEmpty() && searchEt.getHint() != null) {
            key = searchEt.getHint().toString();
        }
        // The hint can itself be empty, so the check comes after the fallback.
        if (key.isEmpty()) {
            ToastUtils.showToast(this, getString(R.string.screens_search_input_empty));
            return;
        }
        search(key);
    }

    private void search(String key) {
        // Saved before the request, so the key is in the history even if the search fails.
        saveKey(key);
        searchEt.setText(key);
        searchEt.setSelection(key.length());
        // A request still running for the previous key is dropped.
        if (searchCall != null) {
            searchCall.dispose();
        }
        currentKey = key;
        currentPage = 1;
        // Reset here because a disposed request never reaches onError or onComplete to clear it.
        isLoadingMore = false;
        loadMoreEnable = true;
        // The list is cleared so an earlier key's results don't mix in; the empty text stays
        // hidden until the load ends.
        resultAdapter.setData(new ArrayList<>());
        emptyTv.setVisibility(View.GONE);
        wordsPanel.setVisibility(View.GONE);
        resultPanel.setVisibility(View.VISIBLE);
        loadPage();
    }

    private void loadPage() {
        // Set before the request starts, so scrolling cannot start a second load at the same time.
        isLoadingMore = true;
        NetworkUtil.search(currentKey, currentPage, PAGE_ITEM_COUNT)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new NextObserver<ContentBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        searchCall = d;
                    }

                    @Override
                    public void onNext(ContentBean contentBean) {
                        for (VideoBean videoBean : contentBean.getContent()) {
                            // Each result gets the local path DBHelper holds for it.
                            videoBean.setLocalUri(DBHelper.getInstance().getLocalUrl(videoBean));
                        }
                        resultAdapter.addData(contentBean.getContent());
                        currentPage++;
                        // Example: with a total of 30, two pages give 24 items and loading goes
                        // on; the third page brings 30 and stops it.
                        loadMoreEnable = contentBean.getTotalElements() > resultAdapter.getItemCount();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // loadMoreEnable stays as it was and currentPage did not advance, so a
                        // later scroll asks for the same page again.
                        isLoadingMore = false;
                        showEmpty();
                    }

                    @Override
                    public void onComplete() {
                        isLoadingMore = false;
                        showEmpty();
                    }
                });
    }

    private void showEmpty() {
        // Shown only when no result has loaded.
        emptyTv.setVisibility(resultAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Stores the key with the current time; an equal older key is deleted first, so the key moves
     * to the top of the history.
     */
    private void saveKey(String key) {
        realm.beginTransaction();
        // Realm writes must happen inside a transaction; deleting an equal key first keeps each
        // key in the history just once.
        realm.where(SearchKey.class).equalTo("searchKey", key).findAll().deleteAllFromRealm();
        realm.copyToRealm(new SearchKey(key, System.currentTimeMillis()));
        realm.commitTransaction();
        refreshHistory();
    }

    private RealmResults<SearchKey> queryHistory() {
        // Newest first, by insertTime.
        return realm.where(SearchKey.class).findAll().sort("insertTime", Sort.DESCENDING);
    }

    private void refreshHistory() {
        // The list object is shared with the adapter, so it is refilled in place rather than
        // replaced.
        history.clear();
        history.addAll(queryHistory());
        historyAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(int position) {
        search(history.get(position).getSearchKey());
    }

    @Override
    public void onDeleteClick(int position) {
        // The query has the same order as the shown list, so the position matches.
        realm.beginTransaction();
        // A new query is run and its row at the clicked position is deleted.
        queryHistory().deleteFromRealm(position);
        realm.commitTransaction();
        refreshHistory();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        realm.close();
    }
}
