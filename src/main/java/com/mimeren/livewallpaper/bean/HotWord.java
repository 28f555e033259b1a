/*
 * Holds one keywords string, readable only through its getter.
 */
package com.mimeren.livewallpaper.bean;

/**
 * 搜索热词
 */
public class HotWord {
    private String keywords;

    public String getKeywords() {
        return keywords;
    }
}
