/*
 * Category entry filled by Gson by field name. A missing key leaves id 0 and name null.
 */
package com.mimeren.livewallpaper.resources;

/**
 * Description：分类（id 和名称）
 */
public class HomeBean {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
