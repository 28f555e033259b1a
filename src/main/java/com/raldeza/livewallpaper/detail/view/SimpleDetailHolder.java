/*
 * Shows one live-wallpaper video in a RecyclerView row and carries it from download to wallpaper.
 * bindVideoInfo stores the VideoBean, and setupUI picks a preview source and one of the button
 * states. download() fetches the file through DownloadManager, records it with DBHelper, reports
 * it to the server and then shows the Set button. setWallpaper() saves the local path, checks the
 * engine version and then either opens an update dialog, hands the path to the installed engine,
 * or posts Boolean true on EventBus. onEvent(Boolean) finishes the job only in the holder stored
 * in the static pressedHolder, because every holder is registered and receives the event.
 */
package com.raldeza.livewallpaper.detail.view;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mimeren.livewallpaper.WallpaperApplication;
import com.mimeren.livewallpaper.activity.DialogActivity;
import com.mimeren.livewallpaper.activity.SplashActivity;
import com.mimeren.livewallpaper.activity.UpDialogActivity;
import com.mimeren.livewallpaper.db.DBHelper;
import com.mimeren.livewallpaper.net.NetworkUtil;
import com.mimeren.livewallpaper.net.RequestHelper;
import com.mimeren.livewallpaper.resources.DownLoadObserver;
import com.mimeren.livewallpaper.resources.DownloadInfo;
import com.mimeren.livewallpaper.resources.ListBean;
import com.mimeren.livewallpaper.resources.VideoBean;
import com.mimeren.livewallpaper.utils.AppUtils;
import com.mimeren.livewallpaper.utils.DownloadManager;
import com.mimeren.livewallpaper.utils.LogUtils;
import com.mimeren.livewallpaper.utils.PreferencesUtil;
import com.mimeren.livewallpaper.utils.ToastUtils;
import com.mimeren.livewallpaper.utils.UpdateChecker;
import com.mimeren.livewallpaper.utils.VideoThumbLoader;
import com.mimeren.rr.R;
import com.raldeza.livewallpaper.HTContentProvider;
import com.raldeza.livewallpaper.HTParamesProcessor;
import com.raldeza.livewallpaper.HTWallpaperService;
import com.raldeza.livewallpaper.ServicesManager;
import com.raldeza.livewallpaper.SharedPreferencesUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.BehaviorSubject;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SimpleDetailHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.ad)
    FrameLayout ad;
    @BindView(R.id.Detail_Title)
    TextView title;
    @BindView(R.id.Detail_isVoice)
    TextView isVoice;
    @BindView(R.id.Detail_Detail)
    TextView detail;
    @BindView(R.id.Detail_Download)
    TextView download;
    @BindView(R.id.Detail_Set)
    AppCompatButton set;
    @BindView(R.id.Detail_DownloadProgressbar)
    ProgressBar progressBar;
    @BindView(R.id.Detail_DownloadProgress)
    TextView progress;
    @BindView(R.id.Detail_Preview_Image)
    SimpleDraweeView previewImage;
    @BindString(R.string.file_size)
    String file_size;
    @BindString(R.string.voice)
    String voice;
    @BindString(R.string.has)
    String has;
    @BindString(R.string.has_not)
    String hasNot;
    @BindString(R.string.can_not_play)
    String canNotPlay;
    @BindString(R.string.cancel)
    String cancel;
    @BindString(R.string.confirm)
    String confirm;
    @BindString(R.string.downloading)
    String downloadingMessage;
    @BindString(R.string.set_success)
    String setSuccess;
    @BindString(R.string.downloaded)
    String downloaded;

    /**
     * The video currently bound; download callbacks compare it with the bean they captured to tell
     * whether the row was rebound in the meantime.
     */
    private VideoBean videoBean;

    /**
     * Filled by casting the constructor's Context, so the holder must be created with an Activity;
     * it is used to start activities, finish, ask for permissions and send broadcasts.
     */
    private Activity mContext;
    private int id = -1;
    private boolean downloading = false;
    private static final String TAG = "SimpleDetailHolder";
    /**
     * Holds the ad list from the latest ListBean event.
     */
    private  List<NativeExpressADView> adList ;
    /**
     * The holder whose Set button was pressed last; only it acts on the Boolean event.
     */
    private static SimpleDetailHolder pressedHolder;

    public SimpleDetailHolder(Context context, View itemView) {
        super(itemView);
        // Binding must happen first, because bindVideoInfo and both click handlers use the views
        // and strings it fills in.
        ButterKnife.bind(this, itemView);
        // Registering here delivers any sticky ListBean at once, and this holder will also receive
        // every later Boolean event.
        EventBus.getDefault().register(this);
        mContext = (Activity) context;
    }

    public void bindVideoInfo(VideoBean videoInfo) {
        this.videoBean = videoInfo;

        // A recycled holder gets its texts, preview and button state reset from the new bean.
        setupUI();

    }

    /**
     * init UI
     */
    private void setupUI() {
        title.setText(videoBean.getName());
        detail.setText(getFileSizeAndSound(videoBean));
        isVoice.setText(voice + (videoBean.isHasVoice() ? has : hasNot));

        // Resets opacity to full at bind time, so a recycled view does not keep an earlier alpha.
        previewImage.setAlpha(1.0f);

        // A downloaded video takes its thumbnail from the local file; otherwise the server's
        // preview image path is appended to the fixed host. With neither, nothing new is loaded
        // and the view keeps its previous image.
        if (!TextUtils.isEmpty( videoBean.getLocalUri())) {
            if (VideoThumbLoader.getInstance() != null) {
                VideoThumbLoader.getInstance().showThumbByAsyncTack(
                        videoBean.getLocalUri(), previewImage);
            }
        } else {
            if (!TextUtils.isEmpty( videoBean.getVimageUrl())) {
                load(Uri.parse("http://video.livepaper.example"+videoBean.getVimageUrl()), previewImage, null);
            }
        }

        // A non-null local path shows Set. Otherwise a partial file in the ht directory on
        // external storage, named after the file URL's last segment plus "_tmp", shows the resume
        // label. With no partial file, the plain download label is shown.
        if (videoBean.getLocalUri() != null) {
            setStatusSet();
        } else {
            // lastIndexOf keeps the slash, so a file URL ending in "/v/abc.mp4" gives "/abc.mp4",
            // and the file checked is abc.mp4_tmp inside ht.
            String fileName = (videoBean.getFileUrl())
                    .substring(videoBean.getFileUrl().lastIndexOf("/"));
            File tempFile = new File(Environment.getExternalStorageDirectory()
                    + "/ht/", fileName + "_tmp");
            if (tempFile.exists()) {
                setStatusContinue();
            } else {
                setStatusDownload();
            }
        }
    }

    /**
     * get file size
     */
    private String getFileSizeAndSound(VideoBean videoBean) {
        // Joins the localized label with the size exactly as the bean reports it; no unit
        // conversion happens here.
        return file_size + videoBean.getSize();
    }

    // UI functions ----------------------------------------------------------

    /**
     * set download status
     */
    private void setStatusDownload() {
        // Each of the four status methods sets all four views, so whichever ran last decides the
        // whole row; here only the download label remains.
        download.setText(R.string.detail_download);
        download.setVisibility(View.VISIBLE);
        progress.setVisibility(View. GONE);
        progressBar.setVisibility(View. GONE);
        set.setVisibility(View.GONE);
    }

    /**
     * set download continue
     */
    private void setStatusContinue() {
        // This sets the label text; setStatusDownload sets the plain download label back.
        download.setText("继续下载");
        download.setVisibility(View.VISIBLE);
        progress.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        set.setVisibility(View.GONE);
    }

    /**
     * show set wallpaper button
     */
    private void setStatusSet() {
        download.setVisibility(View.GONE);
        progress.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        set.setVisibility(View.VISIBLE);
    }

    /**
     * set download progress
     */
    private void setStatusDownloadProgress() {
        // Only the progress text and bar are shown, which hides both buttons while a download
        // runs.
        download.setVisibility(View.GONE);
        progress.setVisibility(View. VISIBLE);
        progressBar.setVisibility(View. VISIBLE);
        set.setVisibility(View.GONE);
    }

    /**
      处理壁纸设置逻辑
     */
    @OnClick(R.id.Detail_Set)
    void setWallpaper() {
        // Logs the same analytics event that onEvent(Boolean) logs again when it handles this
        // press.
        MobclickAgent.onEvent(mContext, "30");
        // Stored before any event is posted, so the Boolean event below finds this holder as the
        // one to act.
        pressedHolder = this;

        // The local path is stored twice: inserted into HTContentProvider and written to
        // SharedPreferencesUtil, both under the url field name.
        ContentResolver cr = mContext.getBaseContext().getContentResolver();
        ContentValues c = new ContentValues();

        c.put(HTParamesProcessor.ParamesField.url.name(), videoBean.getLocalUri());

        cr.insert(HTContentProvider.uri, c);
        //通知livewallpaper保存url
        SharedPreferencesUtil.write(HTParamesProcessor.ParamesField.url.name(), videoBean.getLocalUri());

        // downloadVersion stays "0" when no engine update info was loaded; a client version of
        // exactly "0" selects DialogActivity below, any other value UpDialogActivity.
        String clientVersion = ServicesManager.getInstalledAppsVersion(mContext);
        String downloadVersion = "0";
        if(SplashActivity.engeenUpdateBeanEx!=null)
            downloadVersion = SplashActivity.engeenUpdateBeanEx.getEngineversion();

        // 引擎有更新时，先检查是否需要更新引擎
        if (null != SplashActivity.engeenUpdateBeanEx && SplashActivity.engeenUpdateBeanEx.getIsupdate() == 1) {
            // 已安装引擎
            if(WallpaperApplication.checkApkExist(mContext,"com.microstack.engine")) {

                    // With the engine installed, a client version older than the server's opens a
                    // dialog; otherwise the engine is started directly with the local path.
                    if (needToUpdate(clientVersion, downloadVersion)) {
                        // 提示框，立刻更新/以后再说
                        if(clientVersion.equals("0"))
                        {
                            Intent intent = new Intent(WallpaperApplication.getInstance(),DialogActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("isDetail",true);
                            mContext.startActivity(intent);
                        }
                        else
                        {
                            Intent intent = new Intent(WallpaperApplication.getInstance(),UpDialogActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("isDetail",true);
                            mContext.startActivity(intent);
                        }
                    } else {
                        // 设置微引擎，并启动
                        ServicesManager.openWallpaperEngine(mContext, videoBean.getLocalUri());
                    }
            }
            // 未安装引擎
            else {
                    // With no engine installed, the same version check and dialogs apply, but when
                    // no update is needed the built-in live wallpaper is used through the Boolean
                    // event.
                    if (needToUpdate(clientVersion, downloadVersion)) {
                        if(clientVersion.equals("0"))
                        {
                            Intent intent = new Intent(WallpaperApplication.getInstance(),DialogActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("isDetail",true);
                            mContext.startActivity(intent);
                        }
                        else
                        {
                            Intent intent = new Intent(WallpaperApplication.getInstance(),UpDialogActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("isDetail",true);
                            mContext.startActivity(intent);
                        }
                    } else {
                        // Without an engine update, posting true hands control to
                        // onEvent(Boolean), which runs on the main thread. Every registered holder
                        // receives it, but only this one, the pressed holder, acts on it.
                        EventBus.getDefault().post(new Boolean(true));
                    }
            }
        } else {
            // With no update info, or an update flag other than 1, the flow goes straight to the
            // built-in wallpaper in onEvent(Boolean).
            EventBus.getDefault().post(new Boolean(true));
        }
    }

    /**
     * download
     */
    @OnClick(R.id.Detail_Download)
    void download() {
        //检查sd卡读写权限
        if(isGrantExternalRW(mContext))
        {
            // The row switches to progress before the request starts, so the download label is
            // hidden and cannot be tapped again.
            downloading = true;
            setStatusDownloadProgress();
            MobclickAgent.onEvent(mContext, "29");
            // The video being downloaded; the holder may be bound to another one by the time it ends.
            final VideoBean bean = videoBean;
            DownloadManager.getInstance().download(NetworkUtil.getVideoDownloadUrl(bean.getFileUrl()), new DownLoadObserver() {

                // downloadInfo is not declared in this class, so it comes from DownLoadObserver.
                // Completion counts only when it exists and reports finished; otherwise the row
                // stays in the progress state.
                @Override public void onComplete() {
                    downloading = false;
                    if (downloadInfo != null && downloadInfo.isFinish()) {
                        // The path is built from the ht directory on external storage and the file
                        // name that the download reports.
                        File file = new File(Environment.getExternalStorageDirectory() + "/ht/", downloadInfo.getFileName());

                        LogUtils.e("download:"+file.getAbsolutePath());

                        // 保存最后下载的视频
                        bean.setLocalUri(file.getAbsolutePath());

                        // Called after setLocalUri, so the bean it receives already carries the
                        // path.
                        DBHelper.getInstance().saveDownloadInfo(bean);

                        // A holder bound to another video meanwhile keeps that video's buttons.
                        if (videoBean == bean) {
                            progress.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                            set.setVisibility(View.VISIBLE);
                        }

                        //发送下载成功的消息出去
                        mContext.sendBroadcast(new Intent("com.mimeren.live.DOWANLOADSUCCESS"));
                        Log.i("cyhdown","下载成功----------");
                        // The server report is sent only for a finished download and uses the
                        // captured bean's id.
                        uploadDownloadtime(bean.getId());
                    }
                }

                @Override public void onNext(DownloadInfo downloadInfo) {
                    super.onNext(downloadInfo);

                    // Percentage from the long progress and total: 512 of 2048 gives 0.25 * 100 =
                    // 25, shown as the downloaded label followed by "25%". The bar uses the raw
                    // counts cast to int.
                    progress.setText(downloaded
                            + (int) ((downloadInfo.getProgress() * 1.0 / downloadInfo.getTotal()) * 100)
                            + "%");
                    progressBar.setMax((int) downloadInfo.getTotal());
                    progressBar.setProgress((int) downloadInfo.getProgress());
                }

                // A failure returns the row to the plain download label, not the resume one, but
                // only while it still shows the same video.
                @Override public void onError(Throwable e) {
                    LogUtils.e("download error:"+e.getMessage());
                    downloading = false;
                    if (videoBean == bean) {
                        setStatusDownload();
                    }
                    super.onError(e);
                }
            });

        }else{
            Toast.makeText(mContext, "需要授予存储权限进行下载...", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Puts the id as text under key "id", wraps it through RequestHelper into a request body and
     * posts it. The reply is read only for logging and errors are only logged, so the UI never
     * reflects the outcome.
     */
    private void uploadDownloadtime(long id)
    {
        Map<String, String> map=new HashMap<>();
        map.put("id",""+id);
        RequestBody postjson = RequestHelper.createRequestBody(RequestHelper.createRequest(map));

        // Bound to lifecycleSubject, which is static and therefore shared by every holder's
        // upload.
        NetworkUtil.downloadtime(postjson)
                .compose(RxLifecycleAndroid.bindActivity(SimpleDetailHolder.lifecycleSubject))
                .subscribe(new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
                Log.i("cyhdown","onSubscribe----------");
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    Log.i("cyhdown","onNext---------- = "+responseBody.string());
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.i("cyhdown","onError---------- = "+e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 判断是否允许读sdcard和写sdcard
     */
    public static boolean isGrantExternalRW(Activity activity) {
        // Returns true below Android M or when write permission is already granted. Otherwise it
        // asks for read and write together with request code 2 and returns false at once, so
        // download() shows its toast and does not retry; the user must tap again after granting.
        boolean permission = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            activity.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    2);

        }else {
            permission = true;
        }
        return permission;
    }

    /**
     * get video info of this holder
     * @return video object
     */
    public VideoBean getVideoInfo() {
        return videoBean;
    }

    public ImageView getPreviewImage() {
        return previewImage;
    }



    private static final BehaviorSubject<ActivityEvent> lifecycleSubject = BehaviorSubject.create();

    /**
     * Sticky, so a ListBean posted before this holder existed still reaches it on registration; it
     * is delivered on the main thread.
     */
    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
    public void onEvent(ListBean event){
        Log.e(TAG, "onEvent: adList"+event );
        adList = event.getAdList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Boolean  event){
        // Every other registered holder returns here, so one press runs the flow only once.
        if (pressedHolder != this) return;
        Log.e(TAG, "Boolean: " );
        MobclickAgent.onEvent(mContext, "30");
        // When this app's wallpaper is not the running one, the path is saved and the system
        // live-wallpaper chooser is opened preset to HTWallpaperService; its result returns to the
        // activity under INTENT_SET_BACKGROUND.
        if (!AppUtils.isOurWallpaperRunning(mContext)) {
            PreferencesUtil.setUrl(mContext, videoBean.getLocalUri());
            Intent intent = new Intent(
                    WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            intent.putExtra(
                    WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                    new ComponentName(mContext, HTWallpaperService.class));

            // resolveActivity checks that some activity handles the intent, because starting an
            // unresolvable intent throws; with no match, a toast is shown instead.
            PackageManager packageManager = mContext.getPackageManager();
            ResolveInfo info = packageManager.resolveActivity(intent,
                    PackageManager.MATCH_DEFAULT_ONLY);
            if (info != null) {
                mContext.startActivityForResult(intent, RecyclerDetailActivity.INTENT_SET_BACKGROUND);
            } else {
                ToastUtils.showToast(mContext, "无法设置壁纸");
            }
        } else {
            // When this wallpaper is already running, only the path is saved; then the success
            // toast is shown, the activity finishes and the home screen is opened.
            PreferencesUtil.setUrl(mContext, videoBean.getLocalUri());
            ToastUtils.showToast(mContext, setSuccess);
            mContext.finish();
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            mContext.startActivity(intent);
        }
    }

    /**
     * 需要更新
     */
    public static boolean needToUpdate(String clientVersion,String serverVersion){
        // When the lengths differ, one ".0" is added to the shorter string, for example "1.2"
        // against "1.2.1" gives "1.2.0" < "1.2.1", which is true. The parts are compared as
        // numbers (UpdateChecker.compareVersions), so "1.9" < "1.10".
        if(clientVersion.length()<serverVersion.length()) {
            // The comparison counts characters, not parts: "10" against "1.2" becomes "10.0"
            // against "1.2".
            clientVersion = clientVersion + ".0";
        }else if(clientVersion.length()>serverVersion.length()) {
            serverVersion = serverVersion + ".0";
        }
        int result = UpdateChecker.compareVersions(clientVersion, serverVersion);
        // Only a strictly lower client version returns true; equal versions return false.
        if(result<0)
            return true;
        return false;
    }

    /**
     * 加载网络图片
     */
    public static void load(Uri uri, SimpleDraweeView draweeView, BasePostprocessor bp) {
        // Progressive rendering lets progressive JPEGs appear in stages while loading;
        // setController replaces whatever request the view had before.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setProgressiveRenderingEnabled(true)
                .build();
        PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .build();
        draweeView.setController(controller);
    }
}
