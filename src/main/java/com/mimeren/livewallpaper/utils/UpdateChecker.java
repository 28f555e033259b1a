/*
 * Checks the server for a newer app or engine version and, for the app, offers to download and
 * install it. checkUpdate and checkEngineUpdate subscribe to network calls bound to the activity's
 * lifecycle. Results flow either into processUpdate, which saves the update info and shows a
 * confirm dialog when needToUpdate finds the server version newer, or into processEngineUpdate,
 * which passes newer engine info to EngineUpdateManager. Accepting the dialog starts update, which
 * downloads the package, shows throttled progress notifications and launches the system installer
 * when done. The activity is held weakly, so entry points return quietly once it is gone, while
 * the application context serves the work that outlives it.
 */
package com.mimeren.livewallpaper.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;

import com.mimeren.livewallpaper.R;
import com.mimeren.livewallpaper.net.NetworkUtil;
import com.mimeren.livewallpaper.resources.DownLoadObserver;
import com.mimeren.livewallpaper.resources.DownloadInfo;
import com.mimeren.livewallpaper.resources.UpdateInfoBean;
import com.mimeren.livewallpaper.views.SimpleDialog;
import com.raldeza.livewallpaper.EngineUpdateManager;
import com.raldeza.livewallpaper.ServicesManager;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.math.BigInteger;
import java.net.URLDecoder;

public class UpdateChecker {
    /**
     * Weak so a pending check doesn't keep a finished activity alive; read with get() and checked
     * for null before each use.
     */
    private final WeakReference<RxAppCompatActivity> appCompatActivity;
    /**
     * When true, a check that finds no newer version tells the user so with a toast; otherwise it
     * stays silent.
     */
    private final boolean showToast;

    /**
     * These texts are resolved once in the constructor, while the activity is alive, so later
     * callbacks need no activity to read resources.
     */
    private final String newVersionFound;
    private final String update;
    private final String cancel;
    private final String notificationDownloading;
    private final String notificationDownloadTitle;
    /**
     * Application context, used for preferences, notifications and starting the installer even
     * after the activity is gone.
     */
    private final Context mContext;
    /**
     * Kept in a field so the button callbacks can dismiss the dialog that owns them.
     */
    private SimpleDialog updateDialog;
    /**
     * Time in milliseconds of the last progress notification, used to post at most about one every
     * 300 ms.
     */
    private long lastUpdateNotification;

    public UpdateChecker(RxAppCompatActivity appCompatActivity, boolean showToast){
        this.appCompatActivity = new WeakReference<>(appCompatActivity);
        mContext = appCompatActivity.getApplicationContext();
        this.showToast = showToast;

        newVersionFound = appCompatActivity.getResources().getString(R.string.new_version_found);
        update = appCompatActivity.getResources().getString(R.string.update);
        cancel = appCompatActivity.getResources().getString(R.string.cancel);
        notificationDownloading = appCompatActivity.getResources().getString(R.string.notification_downloading);
        notificationDownloadTitle = appCompatActivity.getResources().getString(R.string.notification_download_title);
    }

    public void checkUpdate() {
        RxAppCompatActivity rxAppCompatActivity = appCompatActivity.get();
        if (rxAppCompatActivity == null) {
            return;
        }
        // bindToLifecycle ends the subscription at the matching lifecycle end of the activity, so
        // processUpdate is not reached for a dead screen; errors are only logged.
        NetworkUtil.checkUpdate()
                .compose(rxAppCompatActivity.bindToLifecycle())
                .subscribe(new Observer<UpdateInfoBean>() {
                    @Override
                    public void onError(Throwable e) {
                        LogUtils.e(e.getMessage());
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(UpdateInfoBean updateInfoBean) {
                        processUpdate(updateInfoBean);
                    }
                });
    }

    public void checkEngineUpdate() {
        // Any exception thrown while setting up the request is swallowed, so an engine check never
        // breaks its caller.
        try {
            RxAppCompatActivity rxAppCompatActivity = appCompatActivity.get();
            if (rxAppCompatActivity == null) {
                return;
            }
            NetworkUtil.checkEngineUpdate()
                    .compose(rxAppCompatActivity.bindToLifecycle())
                    .subscribe(new Observer<UpdateInfoBean>() {
                        @Override
                        public void onError(Throwable e) {
                            LogUtils.e(e.getMessage());
                            e.printStackTrace();
                        }

                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(UpdateInfoBean updateInfoBean) {
                            processEngineUpdate(updateInfoBean);
                        }
                    });
        } catch (Exception ignored) {
        }
    }
    private void processEngineUpdate(UpdateInfoBean updateInfoBean) {
        // Compares the engine version reported by ServicesManager with the server's; only a
        // strictly newer server version is handed to EngineUpdateManager.
        String versionNo = ServicesManager.getInstalledAppsVersion(mContext);
        if (needToUpdate(versionNo,updateInfoBean.getVersionNo())) {
            EngineUpdateManager.getInstance().writeVersionInfo(updateInfoBean);
        }
    }

    private void processUpdate(final UpdateInfoBean updateInfoBean) {
        // The flag and update info are saved before the activity check, so they are recorded even
        // if the screen has already gone.
        EngineUpdateManager.getInstance().storeflag(updateInfoBean.getFlag());
        PreferencesUtil.setUpdateInfo(mContext, updateInfoBean);

        RxAppCompatActivity rxAppCompatActivity = appCompatActivity.get();
        if (rxAppCompatActivity == null) {
            return;
        }
        //如果需要更新，则更新文件
        String thisVersion = AppUtils.getVersion(mContext);
        if (needToUpdate(thisVersion, updateInfoBean.getVersionNo())) {
            try {
                // The content text arrives URL-encoded and is decoded as UTF-8. The update button
                // records an analytics event, closes the dialog and starts the download; cancel
                // records another event and only closes it.
                updateDialog = new SimpleDialog(rxAppCompatActivity, newVersionFound,
                        URLDecoder.decode(updateInfoBean.getContent(), "utf-8"),
                        update, v -> {
                    MobclickAgent.onEvent(mContext, "38");
                    updateDialog.dismiss();
                    update(updateInfoBean.getUrl());
                }, cancel, v -> {
                    MobclickAgent.onEvent(mContext, "39");
                    updateDialog.dismiss();
                });
                // The user has to pick a button; touching outside doesn't close the dialog.
                updateDialog.setCanceledOnTouchOutside(false);
                updateDialog.show();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else if (showToast) {
            ToastUtils.showToast(rxAppCompatActivity, "已是最新版本");
        }
    }

    // Pads the shorter version with ".0" and compares the versions part by part (compareVersions)
    public static boolean needToUpdate(String thisVersion, String serverVersion) {
        // Padding compares string lengths, not part counts: "1.2" against "1.2.1" becomes "1.2.0"
        // against "1.2.1", compareVersions gives a negative value at the third part, and the
        // method returns true.
        if (thisVersion.length() < serverVersion.length()) {
            thisVersion += ".0";
        } else if (thisVersion.length() > serverVersion.length()) {
            serverVersion += ".0";
        }

        int c = compareVersions(thisVersion, serverVersion);

        // True only when the server version is strictly newer; equal versions give false.
        return  c < 0;
    }

    /**
     * Compares dotted versions part by part, numbers by their value, so "1.10" is after "1.9"; a
     * missing part counts as 0, and a part that is not a number is compared as text.
     */
    public static int compareVersions(String version, String other) {
        // Splits on literal dots, so "2.0b" against "2.0a" compares "2" with "2", then "0b" with
        // "0a" as text, returning a positive value.
        String[] parts = version.split("\\."), otherParts = other.split("\\.");
        for (int i = 0; i < Math.max(parts.length, otherParts.length); i++) {
            String part = i < parts.length ? parts[i] : "0";
            String otherPart = i < otherParts.length ? otherParts[i] : "0";
            // BigInteger keeps very long numeric parts from overflowing. A mixed pair such as "10"
            // against "9a" falls back to text order, where "10" sorts first.
            int c = part.matches("\\d+") && otherPart.matches("\\d+")
                    ? new BigInteger(part).compareTo(new BigInteger(otherPart)) : part.compareTo(otherPart);
            if (c != 0) {
                return c;
            }
        }
        // Reached when all parts are equal, including when one side only adds zero parts, as with
        // "1.0" against "1".
        return 0;
    }

    /**
     * The progress notification always uses id 0, so each post replaces the previous one and
     * cancel(0) removes it.
     */
    private void update(String url) {
        final NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        DownloadManager.getInstance().download(url, new DownLoadObserver() {
            @Override
            public void onComplete() {
                // Copies the finished file from the "ht" folder on external storage to a fixed APK
                // path under Download, deleting the original. It then opens that file with the
                // package installer, using a new task because the application context has no task
                // of its own.
                if(downloadInfo!=null){
                    try {
                        File dest = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "/Download/Dolphin.apk");
                        FileUtils.copy2DestinationAndDeleteOriginal(new File(Environment.getExternalStorageDirectory() + "/ht/", downloadInfo.getFileName()), dest);
                        final Intent install = new Intent(Intent.ACTION_VIEW);
                        final Uri downloadFileUri = Uri.fromFile(dest);
                        install.setDataAndType(downloadFileUri, "application/vnd.android.package-archive");
                        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(install);
                    } catch (IOException e) {
                        // A failed copy is only logged, and no installer opens.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onNext(DownloadInfo downloadInfo) {
                super.onNext(downloadInfo);
                long now = System.currentTimeMillis();
                // Throttles posts to one per 300 ms; the first update always passes because the
                // field starts at 0.
                if (now - lastUpdateNotification > 300) {
                    // Total and progress are cast to int for setProgress. FLAG_NO_CLEAR stops the
                    // user from swiping the notification away while it is shown.
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext)
                            .setProgress((int) downloadInfo.getTotal(), (int) downloadInfo.getProgress(), false)
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setContentInfo(notificationDownloading)
                            .setContentTitle(notificationDownloadTitle)
                            .setAutoCancel(true);

                    Notification notification = builder.build();
                    notification.flags |= Notification.FLAG_NO_CLEAR;
                    notificationManager.notify(0, notification);
                    lastUpdateNotification = now;
                }

                // Once progress equals total the notification is removed, even if one was just
                // posted in this same call.
                if (downloadInfo.getTotal() == downloadInfo.getProgress()) {
                    notificationManager.cancel(0);
                }
            }
        });
    }
}
