/*
 * Keeps in-memory video lists and total counts keyed by an integer type, in static maps that every
 * caller shares. Lists are created on first access and then kept. getResource, addResource and
 * clearResource all work on that one list per type, so a list a caller holds keeps seeing later
 * changes. The url lookups return a position in that list.
 */
package com.mimeren.livewallpaper.resource;

import com.mimeren.livewallpaper.resources.VideoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Description：本地原始资源
 */
public class SubsectionResources {
    /**
     * Once a type's list is made it stays the same object, so a reference taken from getResource
     * sees later adds and clears.
     */
    private static HashMap<Integer, ArrayList<VideoBean>> resouces = new HashMap<>(20);
    private static HashMap<Integer, Integer> totalCount = new HashMap<>(20);

    public static ArrayList<VideoBean> getResource(int fromType) {
        ArrayList<VideoBean> res = resouces.get(fromType);
        if (res == null) {
            res = new ArrayList<>();
            resouces.put(fromType, res);
        }
        return res;
    }

    public static void updateTotal(int fromType, int total) {
        totalCount.put(fromType, total);
    }

    public static int getTotal(int fromType) {
        // A type never given a total reads as 0. For example, getTotal(5) before any
        // updateTotal(5, ...) returns 0 rather than unboxing null.
        return totalCount.get(fromType) == null ? 0 : totalCount.get(fromType);
    }

    public static void addResource(int fromType, List<VideoBean> resource) {
        ArrayList<VideoBean> res = resouces.get(fromType);
        if (res == null) {
            res = new ArrayList<>();
            resouces.put(fromType, res);
        }
        res.addAll(resource);
    }

    /**
     * The existing list is emptied in place rather than replaced, so lists already handed out stay
     * linked to the map.
     */
    public static void clearResource(int fromType) {
        ArrayList<VideoBean> res = resouces.get(fromType);
        if (res == null) {
            res = new ArrayList<>();
            resouces.put(fromType, res);
        } else {
            res.clear();
        }
    }

    /**
     * Finds the first entry whose file url equals fileUrl and clears its local uri, so
     * getPreviewVideoUrl no longer picks it. It returns that index and the entry stays in the
     * list. Returns -1 when the type has no list, the list is empty or nothing matches.
     */
    public static int delete(int fromType, String fileUrl) {
        ArrayList<VideoBean> res = resouces.get(fromType);
        if (res != null && res.size() != 0) {
            for (int i = 0; i < res.size(); i++) {
                String local = res.get(i).getFileUrl();
                if (local != null && local.equals(fileUrl)) {
                    res.get(i).setLocalUri(null);
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * The type's list must already exist and position must be in range, or this call throws.
     */
    public static void deleteItem(int fromType, int position) {
        ArrayList<VideoBean> res = resouces.get(fromType);
        res.remove(position);
    }

    /**
     * Only looks up and changes nothing: returns the index of the first entry with a matching
     * non-null file url, or -1.
     */
    public static int add(int fromType, String fileUrl) {
        ArrayList<VideoBean> res = resouces.get(fromType);
        if (res != null && res.size() != 0) {
            for (int i = 0; i < res.size(); i++) {
                String url = res.get(i).getFileUrl();
                if (url != null && url.equals(fileUrl)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Keys stay in both maps: lists are emptied and totals set to 0, so later getResource calls
     * return the same, now empty, lists.
     */
    public static void clearAllResources() {
        for (Integer integer : resouces.keySet()) {
            clearResource(integer);
        }
        for (Integer integer : totalCount.keySet()) {
            totalCount.put(integer, 0);
        }
    }
}
