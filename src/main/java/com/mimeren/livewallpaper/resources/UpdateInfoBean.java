/*
 * Read-only update record filled by Gson. content must be URL-decoded as UTF-8 before display.
 * flag is kept as a raw int.
 */
package com.mimeren.livewallpaper.resources;

/**
 * Description：更新信息（应用和引擎组件共用）
 */
public class UpdateInfoBean {
    private String versionNo;
    /**
     * 更新说明，URL 编码的 UTF-8 文本
     */
    private String content;
    /**
     * 安装包下载地址
     */
    private String url;
    private int flag;

    public String getVersionNo() {
        return versionNo;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public int getFlag() {
        return flag;
    }
}
