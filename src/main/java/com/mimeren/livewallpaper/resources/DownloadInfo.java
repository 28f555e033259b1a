/*
 * Mutable progress record for one download, keyed by a url fixed at construction. The other fields
 * start at Java defaults (0, null, false) and are set by whoever drives the download. progress
 * over total gives the fraction done: 512 of 2048 is a quarter. Callers should compare total with
 * -1 or 0 before dividing.
 */
package com.mimeren.livewallpaper.resources;

/**
 * Description：一个下载任务的进度信息
 */
public class DownloadInfo {
    private String url;
    /**
     * 文件总长度，未知时为 -1
     */
    private long total;
    /**
     * 已下载的长度
     */
    private long progress;
    private String fileName;
    /**
     * 文件已在本地
     */
    private boolean exist;
    /**
     * 下载已完成
     */
    private boolean finish;

    /**
     * Only url is set here. total, progress, fileName and the two flags keep their defaults until
     * their setters run.
     */
    public DownloadInfo(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public boolean isExist() {
        return exist;
    }

    public void setExist(boolean exist) {
        this.exist = exist;
    }

    public boolean isFinish() {
        return finish;
    }

    public void setFinish(boolean finish) {
        this.finish = finish;
    }
}
