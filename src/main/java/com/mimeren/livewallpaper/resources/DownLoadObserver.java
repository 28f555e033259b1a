/*
 * Base observer for a download stream. Each onNext replaces downloadInfo with the latest progress,
 * so a subclass's onComplete sees the last one. Errors are only printed, and the Disposable is not
 * kept.
 */
package com.mimeren.livewallpaper.resources;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Description：下载观察者，onNext 时保存最新的下载信息，供 onComplete 使用
 */
public abstract class DownLoadObserver implements Observer<DownloadInfo> {
    protected DownloadInfo downloadInfo;

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(DownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
    }
}
