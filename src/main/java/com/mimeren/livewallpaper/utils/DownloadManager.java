/*
 * Downloads files with OkHttp inside an RxJava chain into an "ht" directory on external storage.
 * Bytes go to a "_tmp" file, which lets a download resume, and the file is renamed to its final
 * name once the whole body is read. For each url, download fetches the content length, checks what
 * is already on disk, then requests the rest with a Range header. It emits the same DownloadInfo
 * after each chunk on the main thread. The running Call for each url sits in a shared concurrent
 * map that the duplicate check, cancel and cancelAllDownloadTasks all use. A separate static
 * download posts through xUtils and opens the saved file with a view intent.
 */
package com.mimeren.livewallpaper.utils;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.mimeren.livewallpaper.WallpaperApplication;
import com.mimeren.livewallpaper.resources.DownLoadObserver;
import com.mimeren.livewallpaper.resources.DownloadInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Description：文件下载管理器 rxjava2+okhttp实现
 */

public class DownloadManager {

    /**
     * Holds the single instance. compareAndSet lets only one thread's instance be published.
     */
    private static final AtomicReference<DownloadManager> INSTANCE = new AtomicReference<>();
    /**
     * Maps each url to its running Call. A url enters when its request starts and leaves through
     * doFinally, cancel or a finished read. Being concurrent, the map can be touched from io
     * threads and the caller's thread alike.
     */
    private Map<String, Call> downCalls;//用来存放各个下载的请求
    private OkHttpClient mClient;

    public static DownloadManager getInstance() {
        // A thread that loses the compareAndSet race drops its own instance, loops, and returns
        // the winner's on the next get.
        for (; ; ) {
            DownloadManager instance = INSTANCE.get();
            if (instance != null) {
                return instance;
            }
            instance = new DownloadManager();
            if (INSTANCE.compareAndSet(null, instance)) {
                return instance;
            }
        }
    }


    private DownloadManager() {
        downCalls = new ConcurrentHashMap<>();
        mClient = new OkHttpClient.Builder().build();
    }

    /**
     * Counts only urls whose request has started, not ones still fetching their length.
     */
    public int getDownloadingTaskNumber(){
        return downCalls == null ? 0 : downCalls.size();
    }

    public void download(String url, DownLoadObserver downLoadObserver) {
        // subscribeOn(io) runs the length request, the disk checks and the transfer on an io
        // thread, while observeOn(mainThread) hands every event to downLoadObserver on the main
        // thread.
        Observable.just(url)
                .filter(new Predicate<String>() {
                    @Override
                    public boolean test(String s) throws Exception {
                        // A url whose call is still registered is filtered out, so this second
                        // observer gets onComplete with no items.
                        return !downCalls.containsKey(s);//call的map已经有了,就证明正在下载,则这次不下载
                    }
                })
                .flatMap(new Function<String, ObservableSource<DownloadInfo>>() {
                    @Override
                    public ObservableSource<DownloadInfo> apply(String s) throws Exception {
                        // This makes a blocking request for the content length, which the io
                        // scheduler below keeps off the calling thread.
                        return Observable.just(createDownInfo(s));
                    }
                })
                .map(new Function<DownloadInfo, DownloadInfo>() {
                    @Override
                    public DownloadInfo apply(DownloadInfo downloadInfo) throws Exception {
                        // Turns what is on disk into a starting offset. For example, a 3000-byte
                        // temp file of a 5000-byte file sets progress to 3000.
                        return getRealFileName(downloadInfo);
                    }
                })
                .flatMap(new Function<DownloadInfo, ObservableSource<DownloadInfo>>() {
                    @Override
                    public ObservableSource<DownloadInfo> apply(DownloadInfo downloadInfo) throws Exception {
                        // The url leaves the call map however the download ends, so it can be tried again
                        return Observable.create(new DownloadSubscribe(downloadInfo))
                                .doFinally(() -> downCalls.remove(downloadInfo.getUrl()));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(downLoadObserver);
    }

    /**
     * Cancelling while the body is being read makes the read throw, which DownloadSubscribe
     * catches. The stream then completes with finish still false, and the temp file is kept for a
     * later resume.
     */
    public void cancel(String url) {
        Call call = downCalls.get(url);
        if (call != null) {
            call.cancel();//取消
        }
        downCalls.remove(url);
    }

    private DownloadInfo createDownInfo(String url) {
        DownloadInfo downloadInfo = new DownloadInfo(url);
        long contentLength = getContentLength(url);
        downloadInfo.setTotal(contentLength);
        String fileName = url.substring(url.lastIndexOf("/"));
        downloadInfo.setFileName(fileName);
        return downloadInfo;
    }

    /**
     * Sets progress to the bytes already held. That is the total when the final file exists.
     * Otherwise it is the temp file's length, or 0 when there is no temp file.
     */
    final DownloadInfo getRealFileName(DownloadInfo downloadInfo) {
        downloadInfo.getFileName();
        long downloadLength = 0;
        File file = new File(Environment.getExternalStorageDirectory()+"/ht/", downloadInfo.getFileName());
        if (file.exists()) {
            downloadInfo.setProgress(downloadInfo.getTotal());
            downloadInfo.setExist(true);
        } else {
            File tmp = new File(Environment.getExternalStorageDirectory()+"/ht/", downloadInfo.getFileName() + "_tmp");
            if (tmp.exists()) {
                downloadLength = tmp.length();
                // An unknown total (-1) says nothing of whether the temp file is complete
                if (downloadInfo.getTotal() > 0 && downloadLength >= downloadInfo.getTotal()) {
                    // A temp file at least as long as a known total counts as complete, e.g. total
                    // 5000 and temp 5000.
                    File tmpComplete = new File(Environment.getExternalStorageDirectory()+"/ht/", downloadInfo.getFileName());
                    if(tmpComplete.exists()){
                        tmp.delete();
                    }else{
                        // Renaming also marks the download as existing, so DownloadSubscribe skips
                        // the request and reports it finished.
                        tmp.renameTo(tmpComplete);
                        downloadInfo.setExist(true);
                    }
                    // Progress is capped at the total: a 5100-byte temp file for a total of 5000
                    // reports 5000.
                    downloadLength = downloadInfo.getTotal();
                }

            }
            downloadInfo.setProgress(downloadLength);
        }
        return downloadInfo;

    }

    /**
     * Cancels every registered call, then empties the map. Reads in progress end as they do after
     * cancel.
     */
    public void cancelAllDownloadTasks(){
        Set<Map.Entry<String,Call>> entrySet = downCalls.entrySet();
        for(Map.Entry<String,Call> entry : entrySet){
            entry.getValue().cancel();
        }
        downCalls.clear();
    }

    /**
     * Runs a full GET and reads only its Content-Length, closing the response without reading the
     * body. Any IOException or status outside 200-299 gives -1.
     */
    private long getContentLength(String downloadUrl) {
        Request request = new Request.Builder()
                .url(downloadUrl)
                .build();
        try {
            Response response = mClient.newCall(request).execute();
            if (response != null && response.isSuccessful()) {
                long contentLength = response.body().contentLength();
                response.close();
                // OkHttp reports an unknown length as -1, and 0 is mapped to -1 as well, so
                // callers see -1 for unknown.
                return contentLength == 0 ? -1L : contentLength;
            }
            response.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return -1L;
    }

    /**
     * Performs the transfer for one DownloadInfo when subscribed. It emits that same mutable
     * object for the starting state and again after every chunk.
     */
    private class DownloadSubscribe implements ObservableOnSubscribe<DownloadInfo> {
        private DownloadInfo downloadInfo;

        public DownloadSubscribe(DownloadInfo downloadInfo) {
            this.downloadInfo = downloadInfo;
        }

        @Override
        public void subscribe(ObservableEmitter<DownloadInfo> e) throws Exception {

            String url = downloadInfo.getUrl();
            long downloadLength = downloadInfo.getProgress();//已经下载好的长度
            long contentLength = downloadInfo.getTotal();//文件的总长度

            //初始进度信息
            e.onNext(downloadInfo);

            if (!downloadInfo.isExist()) {
                // The Range starts at the bytes already held, so only the rest is fetched. For
                // example, progress 3000 and total 5000 asks for bytes=3000-5000.
                Request request = new Request.Builder()
                        .addHeader("RANGE", "bytes=" + downloadLength+"-"+contentLength)
                        .url(url)
                        .build();

                Call call = mClient.newCall(request);
                // The call is registered before execute, so cancel can also abort it while it
                // waits for the server.
                downCalls.put(url, call);//把这个添加到call里,方便取消
                Response response = call.execute();
                // An error answer is no part of the file: the download ends with the error
                if (!response.isSuccessful()) {
                    response.close();
                    throw new IOException("HTTP " + response.code());
                }

                // Bytes go to the "_tmp" file and only a full read renames it, which lets
                // getRealFileName tell a partial download from a finished one.
                File file = new File(Environment.getExternalStorageDirectory()+"/ht/", downloadInfo.getFileName()+"_tmp");
                if (!file.getParentFile().exists())
                    file.getParentFile().mkdirs();

                InputStream is = null;
                FileOutputStream fileOutputStream = null;
                try {
                    is = response.body().byteStream();
                    // Append mode keeps the bytes from earlier attempts, matching the Range
                    // offset.
                    fileOutputStream = new FileOutputStream(file, true);
                    byte[] buffer = new byte[2048];//缓冲数组2kB
                    int len;
                    // Each read of up to 2048 bytes is written, flushed and reported, so the
                    // observer gets one event per read.
                    while ((len = is.read(buffer)) != -1) {
                        fileOutputStream.write(buffer, 0, len);
                        fileOutputStream.flush();
                        downloadLength += len;
                        downloadInfo.setProgress(downloadLength);
                        e.onNext(downloadInfo);
                    }
                    // doFinally removes the url again, which does nothing once the key is gone.
                    downCalls.remove(url);

                    File completeFile = new File(Environment.getExternalStorageDirectory()+"/ht/", downloadInfo.getFileName());
                    // Reached only when the body was read to its end. A read that throws leaves
                    // the temp file in place and finish false.
                    file.renameTo(completeFile);
                    downloadInfo.setFinish(true);
                } catch (Exception e1) {
                    // 下载中断时直接结束，不向下游报错
                } finally {
                    IOUtil.closeAll(is, fileOutputStream);
                }
            } else {
                // Nothing is fetched when the file is already on disk, and the stream ends with
                // finish set to true.
                System.out.print("文件已经存在！！！");//表示本地存在
                downloadInfo.setFinish(true);
            }
            // Completion also follows a swallowed read error, so only the finish flag tells an
            // observer that the file is whole.
            e.onComplete();
        }
    }


    /**
     * Posts to the url through xUtils and saves into an "apk" directory on external storage with
     * autoRename on.
     */
    public static void download(String u) {
        RequestParams params = new RequestParams(u);
        params.setSaveFilePath(Environment.getExternalStorageDirectory() + "/apk/");
        params.setAutoRename(true);
        x.http().post(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onSuccess(File result) {
                Log.e("down", "onSuccess: ");
                //下载成功
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The application context is not an Activity, so starting an Activity from it
                // needs FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The package-archive MIME type lets the system choose an app able to open the
                // downloaded apk.
                intent.setDataAndType(Uri.fromFile(result), "application/vnd.android.package-archive");
                WallpaperApplication.getInstance().startActivity(intent);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failure, cancel and the other callbacks only log; nothing is retried or shown to
                // the user.
                Log.e("down", "onError: ");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Log.e("down", "onCancelled: ");
            }

            @Override
            public void onFinished() {
                Log.e("down", "onFinished: ");
            }

            @Override
            public void onWaiting() {
                Log.e("down", "onWaiting: ");
            }

            @Override
            public void onStarted() {
                Log.e("down", "onStarted: ");
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                Log.e("down", "onLoading: " + current);
            }
        });
    }

}
