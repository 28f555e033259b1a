/*
 * Shows one subsection's videos in a three-column grid under a header, loading them from the
 * network twelve at a time as the user scrolls near the end. The static SubsectionResources cache,
 * keyed by subsectionId, holds items and totals across fragment instances. onCreate and onResume
 * derive the next page, and whether more items exist, from the cache size. When the cache already
 * has items, onCreate builds the adapter early, so beginProcess skips the first fetch. Becoming
 * visible posts a delayed Long on EventBus, which onEvent turns into one full refresh.
 */
package com.mimeren.livewallpaper.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.bartoszlipinski.recyclerviewheader2.RecyclerViewHeader;
import com.mimeren.livewallpaper.R;
import com.mimeren.livewallpaper.adapter.SubsectionAdapter;
import com.mimeren.livewallpaper.constant.ClickEvent;
import com.mimeren.livewallpaper.db.DBHelper;
import com.mimeren.livewallpaper.net.NetworkUtil;
import com.mimeren.livewallpaper.resource.SubsectionResources;
import com.mimeren.livewallpaper.resources.ContentBean;
import com.mimeren.livewallpaper.resources.VideoBean;
import com.mimeren.livewallpaper.utils.LogUtils;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SubsectionFragment extends BaseFragment {
    private static final String TAG = "SubsectionFragment";
    private static final String SUBSECTION = "subsection";
    /**
     * Page size sent to NetworkUtil.getContent, and also used to turn a cached item count into a
     * page number.
     */
    private static int PAGE_ITEM_COUNT = 12;
    public static final int START_COUNT = 5;
    private int subsectionId;
    @BindView(R.id.subsectionRecycler)
    RecyclerView subsectionRecycler;
    @BindView(R.id.ContentEmpty)
    FrameLayout contentEmpty;
    @BindView(R.id.header)
    RecyclerViewHeader header;
    private SubsectionAdapter subsectionAdapter;
    /**
     * 1-based number of the page to request next.
     */
    private int currentPage = 1;
    /**
     * Prevents a second request from starting while one is still running.
     */
    private boolean isLoadingMore = false;
    /**
     * Becomes false once the adapter holds at least the server's total.
     */
    private boolean loadMoreEnable = true;
    /**
     * Set when the fragment becomes visible and cleared by the first onEvent, so each visibility
     * change causes at most one refresh.
     */
    private boolean refresh;

    public static SubsectionFragment newInstance(int subsectionId) {
        Bundle args = new Bundle();
        args.putInt(SUBSECTION, subsectionId);
        Log.i("create:", "create 了--------");

        SubsectionFragment subsectionFragment = new SubsectionFragment();
        subsectionFragment.setArguments(args);
        return subsectionFragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            refresh = true;
            if (subsectionAdapter != null) {
                // Sleeps 300 ms off the main thread before posting; EventBus then delivers onEvent
                // on the main thread.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        try {
                            sleep(300);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // Every registered SubsectionFragment receives this Long, but only those
                        // with refresh set act on it.
                        EventBus.getDefault().post(new Long(0));
                    }
                }.start();
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            subsectionAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        subsectionId = getArguments().getInt(SUBSECTION);
        currentPage = 1;
        LogUtils.e("create:" + subsectionId);
        int data = SubsectionResources.getResource(subsectionId).size();
        if (data > 0) {
            // Example: 30 cached items give 30 / 12 + 1 = 3, so loading resumes at page 3; 24
            // items also give page 3.
            currentPage = data / PAGE_ITEM_COUNT + 1;
            loadMoreEnable = SubsectionResources.getTotal(subsectionId) > data;
            // With a non-empty cache the adapter exists before the view, so beginProcess reuses it
            // and issues no request.
            subsectionAdapter = new SubsectionAdapter(subsectionId, getActivity());
        }
        // Registered here and unregistered only in onDestroy, so events can arrive while the view
        // is gone.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void beginProcess() {
        // RecyclerViewHeader accepts only a plain LinearLayoutManager or GridLayoutManager, not a
        // subclass such as WrapContentLinearLayoutManager.
        subsectionRecycler.setLayoutManager(new GridLayoutManager(mContext, 3, LinearLayoutManager.VERTICAL, false));
        // 1. Attach RecyclerView
        header.attachTo(subsectionRecycler);
        // A null adapter means the cache was empty in onCreate, so the first page is fetched now.
        if (subsectionAdapter == null) {
            subsectionAdapter = new SubsectionAdapter(subsectionId, getActivity());
            Log.i("cyhcyh", "获取资源去了");
            getMoreSubscriptionContent();
        }
        subsectionRecycler.setAdapter(subsectionAdapter);
        subsectionRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private int distanceY;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (recyclerView.getAdapter() == null || recyclerView.getLayoutManager() == null)
                    return;
                // This cast holds because GridLayoutManager extends LinearLayoutManager.
                int lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                int totalItemCount = recyclerView.getAdapter().getItemCount();
                // Loads when the last scroll moved down and the last visible item is within five
                // of the end. With 24 items, position 19 gives 19 + 4 = 23 >= 23, which triggers a
                // load.
                if ((distanceY > 0) && (totalItemCount != 0) && (lastVisibleItem + 4 >= totalItemCount - 1) && !isLoadingMore && loadMoreEnable) {
                    getMoreSubscriptionContent();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LogUtils.d("dx:" + dx + ",dy:" + dy);
                // Only the latest dy is kept, so onScrollStateChanged sees the direction of the
                // most recent scroll step.
                distanceY = dy;
            }
        });

    }

    @Override
    public void onResume() {
        // Reports an analytics event for this subsection on each resume.
        MobclickAgent.onEvent(getContext(), ClickEvent.getSubsectionClickEventId(subsectionId, false));
        super.onResume();
        if (subsectionAdapter != null) {
            int data = SubsectionResources.getResource(subsectionId).size();
            // When the page derived from the shared cache differs from currentPage, currentPage
            // adopts it and the grid is redrawn in full.
            int page = data / PAGE_ITEM_COUNT + 1;
            loadMoreEnable = SubsectionResources.getTotal(subsectionId) > data;
            if (page != currentPage) {
                currentPage = page;
                subsectionAdapter.notifyDataSetChanged();
            }
        }
    }

    private void getMoreSubscriptionContent() {
        if (!isLoadingMore) {
            // The flag is cleared in onComplete or onError, so after an error the next scroll
            // asks for the same page again.
            isLoadingMore = true;
            LogUtils.e(subsectionId + " load page:" + currentPage);
            // Disposed when the view is destroyed.
            NetworkUtil.getContent(subsectionId, currentPage, PAGE_ITEM_COUNT)
                    .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                    .subscribe(new Observer<ContentBean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(ContentBean contentBean) {
                            LogUtils.e("total:" + contentBean.getTotalElements());
                            // If the view or adapter is gone the batch is dropped, and currentPage
                            // does not advance.
                            if (subsectionRecycler != null && subsectionAdapter != null) {
                                for (VideoBean videoBean : contentBean.getContent()) {
                                    // Each video gets its local path from the download database
                                    // before it reaches the adapter.
                                    videoBean.setLocalUri(DBHelper.getInstance().getLocalUrl(videoBean));
                                }
                                subsectionAdapter.addData(contentBean.getContent());
                                currentPage++;
                                // Example: a total of 30 with 24 items shown keeps loading on;
                                // once the third page brings the count to 30, loading stops.
                                loadMoreEnable = contentBean.getTotalElements() > subsectionAdapter.getItemCount();
                                // Stores the server total in the shared cache, so onCreate and
                                // onResume can later compute loadMoreEnable from it.
                                SubsectionResources.updateTotal(subsectionId, contentBean.getTotalElements());
                                updateVisibility();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            isLoadingMore = false;
                            // Shows the empty panel when a failure leaves the grid with no items.
                            updateVisibility();
                        }

                        @Override
                        public void onComplete() {
                            isLoadingMore = false;
                        }
                    });
        }
    }

    private void updateVisibility() {
        if (subsectionAdapter.getItemCount() == 0) {
            contentEmpty.setVisibility(View.VISIBLE);
        } else {
            contentEmpty.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_category;
    }


    public void addDownload(String fileURL) {
        // SubsectionResources returns the row for fileURL in this subsection, or a negative value
        // when there is none; only that row is redrawn.
        int refreshPos = SubsectionResources.add(subsectionId, fileURL);
        if (refreshPos >= 0) {
            subsectionAdapter.notifyItemChanged(refreshPos);
        }
    }

    public void deleteDownload(String fileURL) {
        // Same contract as addDownload: a negative position means there is nothing to redraw.
        int refreshPos = SubsectionResources.delete(subsectionId, fileURL);
        if (refreshPos >= 0) {
            subsectionAdapter.notifyItemChanged(refreshPos);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Long s) {
        if (refresh) {
            Log.e("SubsectionFragment", "onEvent: notifyDataSetChanged()");
            subsectionAdapter.notifyDataSetChanged();
            refresh = false;
        }
    }
}
