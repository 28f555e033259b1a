/*
 * Holds one page of a paged video listing, filled by Gson from the server JSON by field name. A
 * key missing from the JSON leaves content null and the counts 0.
 */
package com.mimeren.livewallpaper.resources;

import java.util.List;

/**
 * Description：分页内容（服务器返回的一页视频）
 */
public class ContentBean {
    /**
     * 本页的视频
     */
    private List<VideoBean> content;
    /**
     * 全部视频的条数；int，因为调用方直接交给 SubsectionResources.updateTotal(int, int)
     */
    private int totalElements;
    /**
     * 总页数
     */
    private int totalPages;

    public List<VideoBean> getContent() {
        return content;
    }

    public int getTotalElements() {
        return totalElements;
    }

    public int getTotalPages() {
        return totalPages;
    }
}
