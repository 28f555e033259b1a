/*
 * Shows one category's videos in a full-screen dialog as a list that pulls pages of
 * PAGE_ITEM_COUNT items from NetworkUtil as the user scrolls near its end. onCreate reads the
 * category from the arguments. When SubsectionResources already holds items for that category,
 * onCreate resumes paging from the page after them. onCreateDialog finds the views and calls
 * beginProcess, which attaches the adapter, starts a first load if none was made, and adds the
 * scroll listener. Local broadcasts about added or deleted downloads redraw the matching row. An
 * EventBus Long event redraws the whole list once after the fragment becomes visible.
 */
package com.mimeren.livewallpaper.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.mimeren.livewallpaper.R;
import com.mimeren.livewallpaper.adapter.SubsectionAdapter;
import com.mimeren.livewallpaper.bean.CategoryBean;
import com.mimeren.livewallpaper.constant.ClickEvent;
import com.mimeren.livewallpaper.db.DBHelper;
import com.mimeren.livewallpaper.net.NetworkUtil;
import com.mimeren.livewallpaper.resource.SubsectionResources;
import com.mimeren.livewallpaper.resources.ContentBean;
import com.mimeren.livewallpaper.resources.VideoBean;
import com.mimeren.livewallpaper.resources.WrapContentLinearLayoutManager;
import com.mimeren.livewallpaper.utils.LogUtils;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.BehaviorSubject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CateDetailFragment extends DialogFragment implements View.OnClickListener{
 
    /**
     * Items per request, also used to turn a cached item count into a page number: 30 cached items
     * give page 30 / 12 + 1 = 3.
     */
    private static int PAGE_ITEM_COUNT =12;
    private static final String TAG = "CateDetailFragment";
    /**
     * How close to the end a downward scroll must reach to start the next load: with 40 items,
     * loading starts once position 35 is the last visible, since 35 + 5 - 1 >= 39.
     */
    public static final int START_COUNT = 5;
    private static final String SUBSECTION = "CateDetailFragment";
    @BindView(R.id.subsectionRecycler)
    RecyclerView subsectionRecycler;

    private SubsectionAdapter subsectionAdapter;
    /**
     * Category id read from the arguments and used as the key for SubsectionResources, the adapter
     * and the analytics event; it stays 0 when no arguments were given.
     */
    private int subsectionId;
    private Dialog mDialog;
    /**
     * Next page to request, counted from 1; it only advances after a page has been added to the
     * adapter.
     */
    private int currentPage = 1;
    /**
     * Keeps a second request from starting while one is running; onComplete or onError clears it.
     */
    private boolean isLoadingMore = false;
    /**
     * Goes false once the known total is no larger than the items already held, which stops
     * scroll-triggered loads.
     */
    private boolean loadMoreEnable = true;
    /**
     * Replaced by the "cateBean" argument in onCreate; this default instance is what
     * onCreateDialog reads the title from when there are no arguments.
     */
    private CategoryBean categoryBean=new CategoryBean();
    /**
     * Set when the fragment becomes visible and cleared by onEvent, so only the first Long event
     * after that redraws the list.
     */
    private boolean refresh;
    @BindView(R.id.ContentEmpty)
    FrameLayout contentEmpty;
    /**
     * One lifecycle subject for each instance; onDestroy emits DESTROY on it, which ends the load
     * subscription.
     */
    private final BehaviorSubject<ActivityEvent> lifecycleSubject= BehaviorSubject.create();
    @BindView(R.id.title_cate)
    TextView title_cate;
    @BindView(R.id.back_icon)
    ImageView back_icon;
    @BindView(R.id.about_us)
    ImageView about_us;
    private BroadcastReceiver receiver;
    private LocalBroadcastManager localBroadcastManager;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Becoming visible posts a Long on EventBus from a background thread after 300 ms; onEvent
     * then redraws on the main thread. Nothing is posted before the adapter exists.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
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
                        EventBus.getDefault().post(new Long(0l));
                    }
                }.start();
            }
        }
    }



    /**
     * Redraws every row when the fragment is shown again.
     */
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
        Log.i("dbgdbgdbg1", "subsection id = " + subsectionId);
        Bundle bundle=getArguments();
        if (bundle != null) {
            categoryBean=bundle.getParcelable("cateBean");
            subsectionId = categoryBean.getCateId();
            Log.i("dbgdbgdbg1", "onCreateDialog = " + subsectionId);
        }
        currentPage=1;
        LogUtils.e("create:"+subsectionId);
        // Number of items already cached for this category. With 30 cached items and a total of
        // 50, paging resumes at page 3 with loading still enabled. Creating the adapter here makes
        // beginProcess skip its first network load.
        int cur=SubsectionResources.getResource(subsectionId).size();
        if(cur>0){
            currentPage=cur/PAGE_ITEM_COUNT+1;
            loadMoreEnable=SubsectionResources.getTotal(subsectionId)>cur;
            subsectionAdapter=new SubsectionAdapter(subsectionId,getActivity());

        }

        // Sends ADD and DELETE broadcasts to addDownload and deleteDownload, with the file URL
        // taken from the ":added" or ":deleted" extra.
        receiver=new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.equals("com.mimeren.wallpaper.ACTION_ADD")){
                    Bundle bundle = intent.getExtras();
                    String fileURL= bundle.getString(":added");
                    addDownload(fileURL);
                }else if (action.equals("com.mimeren.wallpaper.ACTION_DELETE")){
                    Bundle bundle = intent.getExtras();
                    String fileURL = bundle.getString(":deleted");
                    deleteDownload(fileURL);
                }

            }
        };

        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity().getApplicationContext());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.mimeren.wallpaper.ACTION_ADD");
        intentFilter.addAction("com.mimeren.wallpaper.ACTION_DELETE");
        // This registration, like the EventBus one below, is undone in onDestroy.
        localBroadcastManager.registerReceiver(receiver, intentFilter);
        EventBus.getDefault().register(this);
    }
    @Override
    public void onDestroy() {
        // DESTROY is emitted first, which ends any running load before the receivers are removed.
        lifecycleSubject.onNext(ActivityEvent.DESTROY);
        localBroadcastManager.unregisterReceiver(receiver);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    /**
     * Needs subsectionRecycler to be set, so it runs from onCreateDialog after the views are
     * found.
     */
    protected void beginProcess() {
        subsectionRecycler.setLayoutManager(new WrapContentLinearLayoutManager(getActivity(), 2, LinearLayoutManager.VERTICAL, false));
        // The first page is fetched here only when onCreate found nothing cached for this
        // category.
        if (subsectionAdapter == null) {
            subsectionAdapter = new SubsectionAdapter(subsectionId,getActivity());
            Log.i("dbgdbg", "获取资源去了");
            getMoreSubscriptionContent();
        }
        subsectionRecycler.setAdapter(subsectionAdapter);
        // distanceY holds the last dy seen by onScrolled, so a load starts only when scrolling
        // stops after a downward movement near the end.
        subsectionRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private int distanceY;
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (recyclerView.getAdapter() == null || recyclerView.getLayoutManager() == null) {
                    return;
                }
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastVisibilityItem = layoutManager.findLastVisibleItemPosition();
                int totalCount = recyclerView.getAdapter().getItemCount();
                // A load needs a downward last move, a non-empty list, the last visible item
                // within START_COUNT of the end, no running request and more items on the server.
                if (distanceY > 0 && totalCount != 0 && (lastVisibilityItem + START_COUNT - 1) >= totalCount - 1 && !isLoadingMore && loadMoreEnable) {
                    getMoreSubscriptionContent();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LogUtils.d("dx:" + dx + ",dy:" + dy);
                this.distanceY = dy;
            }
        });

    }

    /**
     * Views are looked up directly in the dialog's content view, and the window is set to fill the
     * screen before beginProcess attaches the adapter.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mDialog=new Dialog(getActivity(), R.style.BottomDialog);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.frag_cate_detail);
        mDialog.setCanceledOnTouchOutside(true);
        subsectionRecycler=mDialog.findViewById(R.id.subsectionRecycler);
        contentEmpty=mDialog.findViewById(R.id.ContentEmpty);
        title_cate=mDialog.findViewById(R.id.title_cate);
        back_icon=mDialog.findViewById(R.id.back_icon);
        about_us=mDialog.findViewById(R.id.about_us);
        title_cate.setText(categoryBean.getCateTitle());
        back_icon.setOnClickListener(this);
        about_us.setOnClickListener(this);
        Window window = mDialog.getWindow();
        WindowManager.LayoutParams wl=window.getAttributes();
        wl.gravity= Gravity.CENTER;
        wl.width=WindowManager.LayoutParams.MATCH_PARENT;
        wl.height=WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wl);
        beginProcess();
        return mDialog;

    }


    @Override
    public void onResume() {
        // The analytics event is sent with this category id each time the fragment resumes.
        MobclickAgent.onEvent(getActivity(), ClickEvent.getSubsectionClickEventId(subsectionId, false));
        super.onResume();
        // Recomputes the page and loadMoreEnable from the cache, which may have grown elsewhere.
        // With 25 cached items the page becomes 25 / 12 + 1 = 3, and the list redraws only if that
        // differs from currentPage.
        if(subsectionAdapter!=null) {
            int cur = SubsectionResources.getResource(subsectionId).size();
            int curPage = cur / PAGE_ITEM_COUNT + 1;
            loadMoreEnable = SubsectionResources.getTotal(subsectionId) > cur;
            if (curPage != currentPage) {
                currentPage = curPage;
                subsectionAdapter.notifyDataSetChanged();
            }
        }
        updateVisibility();
    }
    /**
     * Requests currentPage of this category; a call made while a request is running does nothing.
     */
    private void getMoreSubscriptionContent() {
        if (!isLoadingMore) {
            isLoadingMore = true;
            LogUtils.e(subsectionId + " load page:" + currentPage);
            NetworkUtil.getContent(subsectionId, currentPage, PAGE_ITEM_COUNT)
                    .compose(RxLifecycleAndroid.bindActivity(lifecycleSubject))
                    .subscribe(new Observer<ContentBean>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(ContentBean contentBean) {
                            LogUtils.e("total:"+contentBean.getTotalElements());
                            // When the recycler or adapter is gone, the page is dropped and
                            // currentPage does not advance.
                            if (subsectionRecycler != null && subsectionAdapter != null) {
                                for (VideoBean vb:contentBean.getContent()){
                                    // Each item gets the local path DBHelper has stored for it, so
                                    // entries already on the device can point to their local file.
                                    vb.setLocalUri(DBHelper.getInstance().getLocalUrl(vb));
                                }
                                subsectionAdapter.addData(contentBean.getContent());
                                currentPage++;
                                // With a total of 30 and 24 items in the adapter, loading stays
                                // enabled; at 30 items it stops.
                                loadMoreEnable = contentBean.getTotalElements() > subsectionAdapter.getItemCount();
                                // Stores the total so onCreate and onResume can decide
                                // loadMoreEnable without a request.
                                SubsectionResources.updateTotal(subsectionId, contentBean.getTotalElements());
                                updateVisibility();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // The flag is cleared here too, so a failed request does not block
                            // later scroll loads.
                            isLoadingMore = false;
                            updateVisibility();
                        }

                        @Override
                        public void onComplete() {
                            isLoadingMore = false;
                        }
                    });
        }
    }
    /**
     * The empty view shows only when an adapter exists and holds no items; with no adapter it is
     * hidden.
     */
    private void updateVisibility() {
        if (subsectionAdapter != null && subsectionAdapter.getItemCount() == 0) {
            contentEmpty.setVisibility(View.VISIBLE);
        } else {
            contentEmpty.setVisibility(View.GONE);
        }
    }


    /**
     * Only the back icon is handled; a click on about_us reaches the default case and does
     * nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back_icon:
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    /**
     * SubsectionResources.add returns the position of the matching item in this category, or a
     * negative value when there is none; only that row is redrawn.
     */
    public void addDownload(String fileURL){
        int refreshPos = SubsectionResources.add(subsectionId, fileURL);
        if (refreshPos >= 0){
            subsectionAdapter.notifyItemChanged(refreshPos);
        }
    }

    /**
     * Works like addDownload, with SubsectionResources.delete giving the row to redraw.
     */
    public void deleteDownload(String fileURL){
        int refreshPos = SubsectionResources.delete(subsectionId, fileURL);
        if (refreshPos >= 0){
            subsectionAdapter.notifyItemChanged(refreshPos);
        }
    }

    /**
     * Runs on the main thread because of ThreadMode.MAIN, even though the event is posted from the
     * background thread in setUserVisibleHint.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Long event) {
        if(refresh) {
            Log.e(TAG, "onEvent: notifyDataSetChanged()");
            subsectionAdapter.notifyDataSetChanged();
            refresh = false;
        }
    }
}
