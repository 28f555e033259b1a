/*
 * Grid layout manager whose only change is that a layout pass throwing IndexOutOfBoundsException
 * is printed instead of crashing the app.
 */
package com.mimeren.livewallpaper.resources;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Description：网格布局管理器；数据在布局期间变化时 RecyclerView 会抛 IndexOutOfBoundsException，这里吞掉它
 */
public class WrapContentLinearLayoutManager extends GridLayoutManager {

    public WrapContentLinearLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            // If the adapter's data changes during layout, super throws. Catching it ends this
            // pass early, and the next layout request lays out again. Other exception types still
            // propagate.
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
