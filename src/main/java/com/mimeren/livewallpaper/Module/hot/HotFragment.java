/*
 * Shows a two-column grid of wallpaper videos for subsection 0, loading pages of 12 items from the
 * network as the user scrolls and replacing the list on pull-to-refresh. The paging cursor lives
 * in shared preferences under "currentpage" and "pullpage", mirrored by the currentPage and
 * pullPage fields. Both loaders share the isLoadingMore flag, so only one request is in flight at
 * a time. onCreate builds the adapter when cached items exist and registers on the event bus, and
 * beginProcess wires the grid, scroll and refresh listeners, starting the first load when no
 * adapter exists yet. Becoming visible posts a Long that onEvent turns into one adapter redraw,
 * and the sound toggle is written to both a content provider and preferences.
 */
package com.mimeren.livewallpaper.Module.hot;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.mimeren.livewallpaper.R;
import com.mimeren.livewallpaper.WallpaperApplication;
import com.mimeren.livewallpaper.activity.SearchActivity;
import com.mimeren.livewallpaper.adapter.SubsectionAdapter;
import com.mimeren.livewallpaper.constant.ClickEvent;
import com.mimeren.livewallpaper.db.DBHelper;
import com.mimeren.livewallpaper.fragment.BaseFragment;
import com.mimeren.livewallpaper.net.NetworkUtil;
import com.mimeren.livewallpaper.resource.SubsectionResources;
import com.mimeren.livewallpaper.resources.ContentBean;
import com.mimeren.livewallpaper.resources.VideoBean;
import com.mimeren.livewallpaper.utils.LogUtils;
import com.mimeren.livewallpaper.utils.PreferencesUtil;
import com.raldeza.livewallpaper.HTContentProvider;
import com.raldeza.livewallpaper.HTParamesProcessor;
import com.raldeza.livewallpaper.SharedPreferencesUtil;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The event is used to refresh the list directly.
 */
public class HotFragment extends BaseFragment {
    /**
     * Set by newInstance, so it refers to the most recently created instance.
     */
    public static HotFragment hotFragment = null;
    @BindView(R.id.subsectionRecycler)
    RecyclerView subsectionRecycler;
    @BindView(R.id.ContentEmpty)
    FrameLayout contentEmpty;
    @BindView(R.id.content_fl)
    FrameLayout content_fl;

    @BindView(R.id.search_rl)
    RelativeLayout search_rl;

    @BindView(R.id.tab_bar_layout)
    RelativeLayout tab_bar_layout;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.voice_iv)
    ImageView voice_iv;

    @BindView(R.id.etSearchKey)
    TextView etSearchKey;

    @BindView(R.id.tips_iv)
    ImageView tips_iv;


    private SubsectionAdapter subsectionAdapter;

    /**
     * Page size sent with every content request from both loaders.
     */
    private static int PAGE_ITEM_COUNT = 12;
    private int currentPage = 0;
    /**
     * Stays -1 until the refresh loader runs in this instance; the paging loader only wraps back
     * to page 1 after that.
     */
    private int pullPage = -1;
    /**
     * Starts at 1000 and is replaced by the server's page count in the paging onNext; the refresh
     * loader reads it but never updates it.
     */
    private int totalPages = 1000;
    /**
     * Set at the start of either loader and cleared in onComplete or onError, so a scroll during a
     * refresh, or the reverse, is ignored.
     */
    private boolean isLoadingMore = false;
    /**
     * False once the server total is no larger than the number of items the adapter holds, which
     * stops scroll-triggered paging.
     */
    private boolean loadMoreEnable = true;
    private int subsectionId;

    private static final String TAG = "SubsectionFragment";


    public static HotFragment newInstance() {
        hotFragment = new HotFragment();
        return hotFragment;
    }


    /**
     * Set when the fragment becomes visible and consumed by onEvent, so several posts cause only
     * one redraw.
     */
    private boolean refresh;
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser) {
            if (mContext != null) {
                voice_iv.setSelected(PreferencesUtil.getSoundEffect(mContext));
            }
            refresh = true;
            if(subsectionAdapter != null){
                new Thread(){
                    @Override
                    public void run() {
                        super.run();
                        try {
                            sleep(300);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // The value is ignored; only its Long type routes the event to onEvent.
                        EventBus.getDefault().post(new Long(0));
                    }
                }.start();
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Rebinds every row when the fragment is shown again.
        if(!hidden){
            subsectionAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Long aLong) {
        // The flag makes repeated posts collapse into one notifyDataSetChanged until the next time
        // the fragment becomes visible.
        if(refresh) {
            Log.e(TAG, "onEvent: notifyDataSetChanged()");
            subsectionAdapter.notifyDataSetChanged();
            refresh = false;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        subsectionId = 0;
        LogUtils.e("create:" + subsectionId);
        // The adapter is built here only when cached items exist, in which case beginProcess skips
        // the first load. For example, with 12 cached items and a stored total of 30, paging stays
        // enabled.
        int size = SubsectionResources.getResource(subsectionId).size();
        if (size > 0) {
            loadMoreEnable = SubsectionResources.getTotal(subsectionId) > size;
            subsectionAdapter = new SubsectionAdapter(subsectionId, getActivity());
        }
        // Registration is needed for onEvent to receive the Long posted from setUserVisibleHint;
        // onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);

    }

    @OnClick(R.id.voice_iv)
    public void SouncClick(ImageView select){
        // The icon's selected state is the sound setting, and each click flips it, persists it and
        // pushes it out through setVoice.
        select.setSelected(!select.isSelected());
        PreferencesUtil.setSoundEffect(mContext,select.isSelected());
        setVoice(select.isSelected());
    }

    private void setVoice(boolean selected){
        // The flag is written twice: once inserted into the content provider and once stored under
        // the same hasVoice key through SharedPreferencesUtil.
        ContentResolver cr = mContext.getContentResolver();
        ContentValues c = new ContentValues();
        c.put(HTParamesProcessor.ParamesField.hasVoice.name(), selected);
        cr.insert(HTContentProvider.uri, c);
        SharedPreferencesUtil.write(HTParamesProcessor.ParamesField.hasVoice.name(), selected);
    }

    @Override
    protected void beginProcess() {
        // Uses the first hot word's keywords as the search hint when the list is present and not
        // empty.
        if(WallpaperApplication.getInstance().getHotWordsEx()!=null && WallpaperApplication.getInstance().getHotWordsEx().size()>0){
            etSearchKey.setText(WallpaperApplication.getInstance().getHotWordsEx().get(0).getKeywords());
        }

        voice_iv.setSelected(PreferencesUtil.getSoundEffect(mContext));
        // Re-pushes the stored sound setting each time the view is set up, so the provider matches
        // preferences.
        setVoice(PreferencesUtil.getSoundEffect(mContext));

        // GridLayoutManager extends LinearLayoutManager, which is why the scroll listener can cast
        // to LinearLayoutManager for visible positions.
        subsectionRecycler.setLayoutManager(new GridLayoutManager(mContext, 2, LinearLayoutManager.VERTICAL, false));
        if (subsectionAdapter == null) {
            // With no cached pages the stored paging cursor restarts: currentpage 0 means the next
            // load is page 1, and pullpage -1 means no refresh page is recorded yet. A cached
            // list goes on from the stored cursor.
            SharedPreferencesUtil.write("currentpage",0);
            SharedPreferencesUtil.write("pullpage",-1);
            subsectionAdapter = new SubsectionAdapter(subsectionId, getActivity());
            Log.i("qaqa","获取资源去了");
            getMoreSubscriptionContent();
        }
        subsectionRecycler.setAdapter(subsectionAdapter);
        subsectionRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (recyclerView.getAdapter() == null || recyclerView.getLayoutManager() == null) {
                    return;
                }
                int lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                int totalItemCount = recyclerView.getAdapter().getItemCount();
                if (tips_iv != null) tips_iv.setVisibility(View.GONE);

                if(distanceY > 0 && totalItemCount!=0){
                    // The next page is requested when the last visible item is within 4 of the
                    // end: with 24 items and last visible position 19, 19 + 4 = 23 ≥ 23, so it
                    // loads.
                    if (lastVisibleItem + 4 >= totalItemCount - 1 && !isLoadingMore && loadMoreEnable) {
                        getMoreSubscriptionContent();
                    }
                }
            }

            // Holds the dy from the most recent onScrolled call, which onScrollStateChanged reads
            // to know the scroll direction.
            private int distanceY;

            private static final int HIDE_THRESHOLD = 20;
            private int scrolledDistance = 0;
            private boolean controlsVisible = true;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LogUtils.d("dx:" + dx + ",dy:" + dy);
                distanceY = dy;
                Log.i("qa333","999999----------------");
                int firstVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();

                if (firstVisibleItem == 0) {
                    if (!controlsVisible) {
                        onShow();
                        controlsVisible = true;
                    }
                } else {
                    // For example, while the bar is visible, dy values of 15 and then 10 bring the
                    // total to 25, and the next call hides the bar and resets the counter.
                    if (scrolledDistance > HIDE_THRESHOLD && controlsVisible) {
                        onHide();
                        controlsVisible = false;
                        scrolledDistance = 0;
                    } else if (scrolledDistance < -HIDE_THRESHOLD && !controlsVisible) {
                        onShow();
                        controlsVisible = true;
                        scrolledDistance = 0;
                    }
                }

                if ((controlsVisible && dy > 0) || (!controlsVisible && dy < 0)) {
                    scrolledDistance += dy;
                }
            }
        });

        // The guide tip appears once: the first time it shows for 3 seconds, and setGuideMain
        // records that it has been seen.
        if (PreferencesUtil.guideMain(mContext)) {
            tips_iv.setVisibility(View.GONE);
        } else {
            tips_iv.setVisibility(View.VISIBLE);

            tips_iv.postDelayed(() -> {
                // The runnable may run after the view is unbound, so tips_iv can be null here.
                if (tips_iv != null) tips_iv.setVisibility(View.GONE);
            }, 3000);

            PreferencesUtil.setGuideMain(mContext);
        }


        //Set the pull-down refresh listener
        initPullRefresh();
    }

    private void initPullRefresh() {
        // Sets the refresh spinner's resting position to 260 pixels from the top.
        swipeRefreshLayout.setProgressViewEndTarget(false, 260);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.i("qa333","88888888888----------------");
                if (tips_iv != null) tips_iv.setVisibility(View.GONE);
                // The cached list is cleared before the refresh request, whose result then
                // replaces the adapter data.
                SubsectionResources.getResource(subsectionId).clear();
                getMoreSubscriptionContentPull();

            }
        });
    }

    private void onHide() {
        // Slides the tab bar up by its own height over 800 ms, accelerating.
        tab_bar_layout.animate().translationY(-tab_bar_layout.getHeight()).setDuration(800).setInterpolator(new AccelerateInterpolator(2)).start();
    }

    private void onShow() {
        tab_bar_layout.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hot;
    }
    @OnClick(R.id.search_rl)
    void SearchClick(RelativeLayout relativeLayout) {
        startActivity(new Intent(getActivity(), SearchActivity.class));
    }

    @Override
    public void onResume() {
        voice_iv.setSelected(PreferencesUtil.getSoundEffect(mContext));
        //采集分时段页和全部页面点击率
        MobclickAgent.onEvent(getContext(), ClickEvent.getSubsectionClickEventId(subsectionId, false) );
        super.onResume();
    }

    public void onPause() {
        super.onPause();
    }

    public void onDestroy() {
        // Pairs with the register call in onCreate, so onEvent stops receiving posts after
        // destruction.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 翻页
     */
    private void getMoreSubscriptionContent() {
        // The paging loader takes the stored cursor plus one. After a refresh it wraps to page 1
        // past totalPages, and it stops on reaching the page the refresh loaded. For example, if a
        // refresh loaded page 3, paging goes 4, 5, then 1, 2, and at 3 it returns without a
        // request.
        Log.i("load page","load page coming-------"+isLoadingMore);
        if (isLoadingMore) {
            return;
        }
        isLoadingMore = true;
        currentPage = SharedPreferencesUtil.getSharedPreferences().getInt("currentpage",0) + 1;
        // Wrapping to page 1 happens only after a refresh has set pullPage, and only once the page
        // is past totalPages. Before that, the page keeps increasing past totalPages.
        if(pullPage != -1 && currentPage > totalPages){
            currentPage = 1;
        }
        if(currentPage == SharedPreferencesUtil.getSharedPreferences().getInt("pullpage",-1)){
            // The flag is cleared here because no request is made, so no callback would clear it.
            isLoadingMore = false;
            return;
        }
        LogUtils.e(subsectionId + " load page:" + currentPage);
        // The cursor is saved before the request so the next call moves on; onError moves it back
        // one.
        SharedPreferencesUtil.write("currentpage",currentPage);
        NetworkUtil.getContent(subsectionId, currentPage, PAGE_ITEM_COUNT)
                .compose(this.<ContentBean>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new Observer<ContentBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ContentBean contentBean) {
                        LogUtils.e("total:" + contentBean.getTotalElements());
                        // The server's page count replaces the default of 1000 and is also stored
                        // under "totalPage".
                        totalPages = contentBean.getTotalPages();
                        SharedPreferencesUtil.write("totalPage",totalPages);
                        if (subsectionRecycler != null && subsectionAdapter != null) {
                            for (VideoBean videoBean : contentBean.getContent()) {
                                // Each item gets the local path recorded in the database, if any,
                                // before it reaches the adapter.
                                videoBean.setLocalUri(DBHelper.getInstance().getLocalUrl(videoBean));
                            }
                            subsectionAdapter.addData(contentBean.getContent());
                            // For example, a total of 30 with 24 items held keeps paging on, while
                            // 36 items held turns it off.
                            loadMoreEnable = contentBean.getTotalElements() > subsectionAdapter.getItemCount();
                            SubsectionResources.updateTotal(subsectionId, contentBean.getTotalElements());
                            updateVisibility();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        isLoadingMore = false;
                        // The page was not loaded, so the cursor goes back and the next scroll
                        // asks for it again.
                        SharedPreferencesUtil.write("currentpage",currentPage - 1);
                        updateVisibility();
                    }

                    @Override
                    public void onComplete() {
                        isLoadingMore = false;
                    }
                });
    }

    /**
     * 下拉刷新
     */
    private void getMoreSubscriptionContentPull() {
        // The refresh loader takes the stored cursor plus one, wrapping to 1 past totalPages, and
        // records that page as both pullpage and currentpage. The next scroll load therefore
        // continues after it. For example, a cursor of 5 with totalPages 5 gives 6 > 5, so page 1
        // is loaded.
        if (isLoadingMore) {
            return;
        }
        isLoadingMore = true;
        //如果到最后一页了,默认是从第一页加载
        currentPage = SharedPreferencesUtil.getSharedPreferences().getInt("currentpage",0) + 1;
        if (currentPage > totalPages) {
            currentPage = 1;
        }
        LogUtils.e(subsectionId + " load page:" + currentPage);
        pullPage = currentPage;
        SharedPreferencesUtil.write("pullpage",pullPage);
        SharedPreferencesUtil.write("currentpage",currentPage);
        NetworkUtil.getContent(subsectionId, currentPage, PAGE_ITEM_COUNT)
                .compose(this.<ContentBean>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new Observer<ContentBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ContentBean contentBean) {
                        LogUtils.e("total:" + contentBean.getTotalElements() + "页数 = " + contentBean.getTotalPages());
                        if (subsectionRecycler != null && subsectionAdapter != null) {
                            for (VideoBean videoBean : contentBean.getContent()) {
                                videoBean.setLocalUri(DBHelper.getInstance().getLocalUrl(videoBean));
                            }
                            // setData replaces the list, unlike addData in the paging loader,
                            // which appends.
                            subsectionAdapter.setData(contentBean.getContent());
                            // Paging goes on after a refresh while the server total exceeds the
                            // items held, as in the paging onNext.
                            loadMoreEnable = contentBean.getTotalElements() > subsectionAdapter.getItemCount();
                            SubsectionResources.updateTotal(subsectionId, contentBean.getTotalElements());
                            updateVisibility();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        isLoadingMore = false;
                        // Only the spinner is stopped; the cursor and pullpage stay at the
                        // requested page.
                        if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);
                        updateVisibility();
                    }

                    @Override
                    public void onComplete() {
                        isLoadingMore = false;
                        // The spinner stops when the refresh stream completes.
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

    private void updateVisibility() {
        // With no items, the empty view replaces the content and the guide tip is hidden;
        // otherwise the content is shown.
        if (subsectionAdapter.getItemCount() == 0) {
            tips_iv.setVisibility(View.GONE);
            contentEmpty.setVisibility(View.VISIBLE);
            content_fl.setVisibility(View.GONE);
        } else {
            content_fl.setVisibility(View.VISIBLE);
            contentEmpty.setVisibility(View.GONE);
        }
    }

    public void addDownload(String fileURL) {
        // A negative position means no row needs redrawing; otherwise only that row is rebound.
        int refreshPos = SubsectionResources.add(subsectionId, fileURL);
        if (refreshPos >= 0 && subsectionAdapter != null) {
            subsectionAdapter.notifyItemChanged(refreshPos);
        }
    }

    public void deleteDownload(String fileURL) {
        // Same contract as addDownload: the returned position, if not negative, is the row rebound
        // after removal.
        int refreshPos = SubsectionResources.delete(subsectionId, fileURL);
        if (refreshPos >= 0) {
            subsectionAdapter.notifyItemChanged(refreshPos);
        }
    }
}
