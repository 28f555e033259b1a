/*
 * Shows a list's videos as horizontal pages that snap one item at a time, and plays the page the
 * user settles on through one video view that is moved from page to page. beginProcess reads the
 * list id and start position from the intent, sets up the pager and its scroll listener, and plays
 * the start position once layout is done. Each scroll that comes to rest calls play, which
 * detaches the player from its old page through reset, attaches it to the new page and reports the
 * play to the server. For lists with an id of -10 or above, swiping forward near the end fetches
 * the next page of 12 items and appends it to the adapter, with isLoadingMore keeping requests
 * from overlapping. The lifecycle callbacks pause, re-initialize and release the same player, and
 * a result for INTENT_SET_BACKGROUND sends the user home when a checked wallpaper service is
 * running.
 */
package com.raldeza.livewallpaper.detail.view;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.mimeren.livewallpaper.activity.BaseActivity;
import com.mimeren.livewallpaper.db.DBHelper;
import com.mimeren.livewallpaper.net.NetworkUtil;
import com.mimeren.livewallpaper.net.RequestHelper;
import com.mimeren.livewallpaper.resource.SubsectionResources;
import com.mimeren.livewallpaper.resources.ContentBean;
import com.mimeren.livewallpaper.resources.VideoBean;
import com.mimeren.livewallpaper.utils.AppUtils;
import com.mimeren.livewallpaper.utils.DownloadManager;
import com.mimeren.livewallpaper.utils.LogUtils;
import com.mimeren.livewallpaper.utils.PreferencesUtil;
import com.mimeren.livewallpaper.utils.SystemUtils;
import com.mimeren.livewallpaper.utils.ToastUtils;
import com.mimeren.livewallpaper.views.SharePopup;
import com.mimeren.livewallpaper.views.SimpleDialog;
import com.mimeren.rr.R;
import com.raldeza.livewallpaper.ServicesManager;
import com.raldeza.livewallpaper.SharedPreferencesUtil;
import com.tencent.tauth.Tencent;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

import js.nch.videoplay.VideoPlayView;
import js.nch.videoplay.VideoPlayViewManage;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class RecyclerDetailActivity extends BaseActivity {
    /**
     * Request code checked in onActivityResult; results for any other code go to the share popup,
     * if one has been created.
     */
    public static final int INTENT_SET_BACKGROUND = 274;
    @BindView(R.id.Detail_Recycler)
    RecyclerView recycler;
    /**
     * The one player for the screen: play moves it into the FrameLayout of the current page, and
     * reset removes it first, so it sits in at most one page at a time.
     */
    private VideoPlayView videoPlayView;
    private SimpleDialog quitDialog;

    @BindView(R.id.guideDetail)
    RelativeLayout guideDetail;

    /**
     * Goes through onBackPressed so that the button and the system back key both cancel downloads
     * before closing.
     */
    @OnClick(R.id.Detail_Back)
    void back() {
        MobclickAgent.onEvent(mContext, "37");
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
    }

    /**
     * Cancels the download manager's tasks before closing the screen.
     */
    @Override
    public void onBackPressed() {
        DownloadManager.getInstance().cancelAllDownloadTasks();
        finish();
    }

    /**
     * One SharePopup is reused across taps, and its message is refreshed each time with the name
     * of the page now showing.
     */
    @OnClick(R.id.Detail_Share)
    void share(View view) {
        MobclickAgent.onEvent(mContext, "31");
        if (null == sharePopup) {
            sharePopup = new SharePopup(this);
        }
        sharePopup.setMessage(getName());
        sharePopup.show(view);
    }

    private SharePopup sharePopup;

    /**
     * Once a swipe has settled with PagerSnapHelper, the last visible item is the page on screen.
     * Any failure, such as a position of -1 or one past the end of the list, is printed and gives
     * null.
     */
    private String getName() {

        int currentPos = ((LinearLayoutManager) recycler.getLayoutManager()).findLastVisibleItemPosition();
        String nameGet = null;
        try {
            nameGet = SubsectionResources.getResource(dataSourceId).get(currentPos).getName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nameGet;
    }

    /**
     * Forwards a new intent to the share popup when one exists; nothing else is done with it.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (null != sharePopup) {
            sharePopup.onNewIntent(intent);
        }
    }

    /**
     * True for list ids of -10 or above; only then can scrolling trigger loading.
     */
    private boolean fromRemote = false;
    private int totalCount;
    private int dataSourceId;
    /**
     * Page asked for by the latest load; it is recomputed before each request, from the items held
     * or, for list 0, from shared preferences.
     */
    private int currentPage = 1;
    /**
     * Set while a request is in flight and cleared in onError or onComplete, so at most one fetch
     * runs at a time.
     */
    private boolean isLoadingMore = false;
    /**
     * Goes false once the server's total is no more than the items held, which stops further
     * loading.
     */
    private boolean loadMoreEnable = true;

    @Override
    protected void beginProcess() {
        // The same call is made again in onResume.
        videoPlayView = VideoPlayViewManage.getManage().initialize(this);

        // Loops the preview: on completion the player seeks back to the start and plays again.
        videoPlayView.setCompletionListener(new VideoPlayView.CompletionListener() {
            @Override
            public void completion(IMediaPlayer mp) {
                mp.seekTo(0);
                mp.start();
            }
        });
        videoPlayView.setShowContoller(false);
        videoPlayView.setContorllerVisiable();
        // When a video is ready, the preview image of the page on screen fades out over one second
        // and playback starts. A missing holder ends in the catch, and the video still starts.
        videoPlayView.mVideoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer iMediaPlayer) {
                SimpleDetailHolder holder = null;
                if (recycler != null) {
                    holder = (SimpleDetailHolder) recycler.findViewHolderForAdapterPosition(getLastVisiblePosition());
                }

                AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0f);
                alphaAnimation.setDuration(1000);
                alphaAnimation.setFillAfter(true);
                try {
                    holder.getPreviewImage().setAnimation(alphaAnimation);
                    alphaAnimation.start();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                iMediaPlayer.start();
            }
        });
        SystemUtils.StatusBarLightMode(this);

        Bundle data = getIntent().getExtras();
        dataSourceId = data.getInt(":videoList");
        // Ids below -10 leave fromRemote false, so no paging happens. For the rest, loading is
        // allowed while the stored total exceeds the items held; for example, 24 held of 30 gives
        // true.
        if (dataSourceId >= -10) {
            fromRemote = true;
            int size = SubsectionResources.getResource(dataSourceId).size();
            totalCount = SubsectionResources.getTotal(dataSourceId);
            loadMoreEnable = (totalCount > size);
        }
        // Start page, 0 when the extra is absent.
        int currentPosition = data.getInt(":currentPosition", 0);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recycler.setLayoutManager(layoutManager);

        // Snaps each fling to a single item, so scrolling always comes to rest on a whole page.
        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        pagerSnapHelper.attachToRecyclerView(recycler);
        DetailItemAdapter detailItemAdapter = new DetailItemAdapter(this, dataSourceId);
        recycler.setAdapter(detailItemAdapter);
        recycler.scrollToPosition(currentPosition);
        // Plays the page a scroll settles on. For remote lists, it also starts the next fetch when
        // the user moves forward within 4 items of the end.
        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {

            int lastPosition = -1;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                int visibleItemCount = layoutManager.getChildCount();

                LogUtils.e("当前屏幕可见：" + visibleItemCount);
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    LogUtils.e("当前屏幕可见：" + "SCROLL_STATE_SETTLING");
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    LogUtils.e("当前屏幕可见：" + "SCROLL_STATE_DRAGGING");
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LogUtils.e("当前屏幕可见：" + "SCROLL_STATE_IDLE");
                    lastPosition = getLastVisiblePosition();
                    LogUtils.e("当前屏幕可见：" + "lastPosition " + lastPosition);
                    // An open dialog is closed before the video is switched.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    play(lastPosition);
                }
                LogUtils.e("当前屏幕可见：" + "fromRemote " + fromRemote);
                if (fromRemote) {
                    int last = getLastVisiblePosition();
                    int count = 0;
                    try {
                        count = getAdapter().getItemCount();
                    } catch (Exception e) {

                    }
                    // Load the next page when swiping forward near the end of the list
                    if (distanceX > 0) {
                        // Example: with 24 items, count - 1 is 23, so a last visible position of
                        // 19 or more triggers a load. A count of 0 means the adapter could not be
                        // read.
                        if (count != 0 && last + 4 >= count - 1) {
                            if (isLoadingMore) {
                                return;
                            }
                            // Stops here once the server's total has been reached; isLoadingMore
                            // is checked again inside getMoreSubscriptionContent.
                            if (!loadMoreEnable) {
                                return;
                            }
                            getMoreSubscriptionContent();
                        }
                    }
                }
            }

            // Horizontal delta of the latest onScrolled call, positive when moving toward later
            // items; it may come from the settling phase, not from the drag itself.
            private int distanceX;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                Log.i("当前屏幕", "dx = " + dx);

                distanceX = dx;

            }
        });
        // Posted so that the first play runs after the RecyclerView has laid out its children; run
        // at once, findViewHolderForAdapterPosition would find no holder and nothing would play.
        recycler.post(() -> play(currentPosition));

        // The guide shows only while its preference is unset; the preference is written at once,
        // and the overlay hides itself after 3 seconds.
        if (PreferencesUtil.guideDetail(mContext)) {
            guideDetail.setVisibility(View.GONE);
        } else {
            guideDetail.setVisibility(View.VISIBLE);
            guideDetail.postDelayed(() -> {
                        // The check covers an overlay that was already hidden or unbound before
                        // the delay ran out.
                        if (null != guideDetail && guideDetail.getVisibility() != View.GONE) {
                            guideDetail.setVisibility(View.GONE);
                        }
                    }
                    , 3000);
            PreferencesUtil.setGuideDetail(mContext);
        }
    }

    /**
     * Appends the next page of 12 items to the adapter for dataSourceId and stores the server's
     * new total.
     */
    private void getMoreSubscriptionContent() {
        if (isLoadingMore) {
            return;
        }
        isLoadingMore = true;
        // Example: with 24 items held, the page is 24 / 12 + 1 = 3; with 30 held, a partial page,
        // it is also 3, so page 3 is asked for again.
        if (dataSourceId != 0) {
            // Only the Hot list (id 0) has a cursor in shared preferences. Other lists take the
            // next page from the items held, as CateDetailFragment does.
            currentPage = SubsectionResources.getResource(dataSourceId).size() / 12 + 1;
        } else {
            // The Hot list's page cursor lives in shared preferences, not in currentPage. A run
            // continues from the last page fetched, starting at 1 when nothing is stored.
            currentPage = SharedPreferencesUtil.getSharedPreferences().getInt("currentpage", 0) + 1;
            // When "pullpage" is set, paging wraps back to 1 once the cursor is past "totalPage",
            // which defaults to 1000.
            if (SharedPreferencesUtil.getSharedPreferences().getInt("pullpage", -1) != -1) {
                // Example: a stored cursor of 1000 gives 1001, which is past the default 1000 and
                // wraps to 1.
                if (currentPage > SharedPreferencesUtil.getSharedPreferences().getInt("totalPage", 1000)) {
                    currentPage = 1;
                }
            }
            // The page equal to "pullpage" is never requested; loading stops there, as on the Hot
            // tab.
            if (currentPage == SharedPreferencesUtil.getSharedPreferences().getInt("pullpage", -1)) {
                // 跳过这页
                isLoadingMore = false;
                // The cursor is not advanced, so each later swipe near the end returns here again.
                return;
            }
            // The cursor is persisted before the request starts; a failed fetch moves it back.
            SharedPreferencesUtil.write("currentpage", currentPage);
        }
        LogUtils.e("load page " + currentPage);
        // Bound to the DESTROY event, so results stop arriving once the activity is destroyed.
        NetworkUtil.getContent(dataSourceId,
                currentPage, 12)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<ContentBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ContentBean contentBean) {
                        LogUtils.e("total:" + contentBean.getTotalElements());
                        // Results that arrive after the views are unbound are dropped.
                        if (null != recycler) {
                            DetailItemAdapter adapter = getAdapter();
                            if (null != adapter) {
                                // Each item's local uri is filled from DBHelper before the item
                                // reaches the adapter.
                                for (VideoBean bean : contentBean.getContent()) {
                                    bean.setLocalUri(DBHelper.getInstance().getLocalUrl(bean));
                                }
                                adapter.addData(contentBean.getContent());

                                // Example: a total of 30 with 24 items after appending gives true;
                                // 30 of 30 gives false and paging stops. Storing the total lets
                                // the next opening of this list work out loadMoreEnable at once.
                                loadMoreEnable = (contentBean.getTotalElements()) > adapter.getItemCount();
                                SubsectionResources.updateTotal(dataSourceId, contentBean.getTotalElements());
                            }
                        }
                    }

                    // onComplete is not reached after an error, so the flag is cleared here and the
                    // next swipe asks for the same page again.
                    @Override
                    public void onError(Throwable e) {
                        isLoadingMore = false;
                        // Other lists need no rollback, because their page is recomputed from the
                        // items held.
                        if (dataSourceId == 0) {
                            SharedPreferencesUtil.write("currentpage", currentPage - 1);
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Also cleared on success; loadMoreEnable then decides whether another
                        // request may follow.
                        isLoadingMore = false;
                    }
                });
    }

    /**
     * Null when no adapter is set; a failed cast is swallowed and also gives null.
     */
    private DetailItemAdapter getAdapter() {
        DetailItemAdapter adapter = null;
        try {
            adapter = (DetailItemAdapter) recycler.getAdapter();
        } catch (Exception e) {
        }
        return adapter;
    }

    /**
     * Gives -1 when the recycler is unbound, shows no items, or the lookup throws.
     */
    private int getLastVisiblePosition() {
        int lastPosition = -1;
        try {
            if (recycler != null) {
                lastPosition = ((LinearLayoutManager) recycler.getLayoutManager()).findLastVisibleItemPosition();
            }
        } catch (Exception e) {

        }
        return lastPosition;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_detail_recycler;
    }

    /**
     * Position the player was last attached to; play skips that position while a video is playing.
     * It starts at 0.
     */
    private int prepostion;
    Context context;

    /**
     * Success is judged by whether a checked wallpaper service is running, not by resultCode. On
     * success the screen shows a toast, closes and opens the home screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == INTENT_SET_BACKGROUND) {
            if (AppUtils.isOurWallpaperRunning(mContext) || ServicesManager.isLiveWallpaperServiceRunning(mContext,
                    "com.microstack.engine.service.htengine.HTWallpaperService")) {
                ToastUtils.showToast(mContext, setSuccess);
                finish();
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                startActivity(intent);
            }
        } else {
            if (null != sharePopup) {
                Tencent.onActivityResultData(requestCode, resultCode, data, sharePopup);
            }
        }
    }

    /**
     * Every service except audio is looked up through the original context, unchanged.
     */
    @Override
    protected void attachBaseContext(Context newBase) {

        super.attachBaseContext(new ContextWrapper(newBase) {
            // The audio service is taken from the application context
            @Override
            public Object getSystemService(String name) {
                if (Context.AUDIO_SERVICE.equals(name))
                    return getApplicationContext().getSystemService(name);
                return super.getSystemService(name);
            }
        });
    }

    /**
     * While this dialog is showing, onResume leaves the player alone; the scroll listener
     * dismisses it before switching videos.
     */
    Dialog dialog;
    /**
     * When true, onPause leaves the video running; onResume sets it back to false.
     */
    private boolean isStarActivity = false;

    @Override
    protected void onResume() {
        super.onResume();
        if (dialog != null && dialog.isShowing()) {
            LogUtils.e("当前屏幕可见：" + "onResume ");
        } else {
            videoPlayView = VideoPlayViewManage.getManage().initialize(this);
            // Replays the last page only while its holder is still laid out; play then either
            // keeps the video or reattaches it, depending on isPlay.
            if (prepostion > -1) {
                SimpleDetailHolder holder = (SimpleDetailHolder) recycler.findViewHolderForAdapterPosition(prepostion);
                if (null != holder) {
                    play(prepostion);
                }
            }
            isStarActivity = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!isStarActivity) {
            videoPlayView.mVideoView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Playback is stopped only if running, but the player is always released.
        if (videoPlayView.isPlay()) {
            videoPlayView.stopPlayVideo();
        }
        videoPlayView.release();

    }

    /**
     * Filled from string resources when the views are bound; setSuccess is the toast shown after a
     * wallpaper is set.
     */
    @BindString(R.string.set_success)
    String setSuccess;
    @BindString(R.string.downloading)
    String downloadingMessage;
    @BindString(R.string.cancel)
    String cancel;
    @BindString(R.string.confirm)
    String confirm;

    /**
     * Nothing happens when pos is already the attached page and a video is playing. Otherwise the
     * player is detached first, so a holder that is not laid out leaves no page with the player.
     */
    private void play(int pos) {
        if (prepostion != pos || !videoPlayView.isPlay()) {
            reset();
            SimpleDetailHolder holder = null;
            try {
                holder = (SimpleDetailHolder) recycler.findViewHolderForAdapterPosition(pos);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (null != holder) {
                FrameLayout video_view = holder.itemView.findViewById(R.id.video_view);
                // The container is cleared, and the player is stopped and released before being
                // added again, so no earlier stream carries over to the new page.
                video_view.removeAllViews();
                videoPlayView.stopPlayVideo();
                videoPlayView.release();
                videoPlayView.showView();

                video_view.addView(videoPlayView);
                // Playback itself starts in the prepared listener set in beginProcess.
                videoPlayView.mVideoView.setVideoURI(Uri.parse(holder.getVideoInfo().getPreviewVideoUrl()));
                // Set only after a holder is found, so a failed lookup lets the next call retry
                // the same position.
                prepostion = pos;
                Log.i("cyhplay", "play video id = " + holder.getVideoInfo().getId());
                // Each attach sends a play report, so returning to a page reports it again.
                uploadPlaytime(holder.getVideoInfo().getId());
            }
        }
    }

    /**
     * Sends the id through RequestHelper; the response body is only logged, and errors are logged
     * and ignored.
     */
    private void uploadPlaytime(long id) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", "" + id);
        RequestBody postjson = RequestHelper.createRequestBody(
                RequestHelper.createRequest(map));
        NetworkUtil.playtime(postjson)
                .compose(bindToLifecycle())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.i("cyhplay", "onSubscribe----------");
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            Log.i("cyhplay", "onNext---------- = " + responseBody.string());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i("cyhplay", "onError---------- = " + e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Detaches the player from its current page and resets that page's preview image to full
     * alpha.
     */
    private void reset() {

        ViewGroup last = (ViewGroup) videoPlayView.getParent();
        if (last != null && (last.getChildCount() > 0)) {
            // The player's container sits inside the page layout, so its parent is searched for
            // the preview image.
            View parentView = (View) last.getParent();
            if (parentView != null) {
                View preview = parentView.findViewById(R.id.Detail_Preview_Image);
                preview.setAlpha(1.0f);
            }
            last.removeAllViews();
        }
    }


}
