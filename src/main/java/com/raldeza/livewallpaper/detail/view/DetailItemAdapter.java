/*
 * RecyclerView adapter that shows a list of VideoBean items, loaded from SubsectionResources by a
 * data source id. Each item is bound into a SimpleDetailHolder inflated from the fragment_detail
 * layout. More items can be appended later with addData, which notifies only the inserted range.
 */
package com.raldeza.livewallpaper.detail.view;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mimeren.livewallpaper.resource.SubsectionResources;
import com.mimeren.livewallpaper.resources.VideoBean;
import com.mimeren.rr.R;

import java.util.List;

public class DetailItemAdapter extends RecyclerView.Adapter<SimpleDetailHolder> {

    private Activity mContext;

    private List<VideoBean> dataList;

    public DetailItemAdapter(Context mContext, int dataSourceId) {
        // The cast needs an Activity context; any other Context throws ClassCastException here.
        this.mContext = (Activity) mContext;
        dataList = SubsectionResources.getResource(dataSourceId);
    }

    @Override
    public SimpleDetailHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_detail, parent, false);
        return new SimpleDetailHolder(mContext, view);
    }

    @Override
    public void onBindViewHolder(SimpleDetailHolder holder, int position) {
        holder.bindVideoInfo(dataList.get(position));
    }

    public void addData(List<VideoBean> newData) {
        // Null or empty input is ignored, so no empty range is notified.
        if (newData == null || newData.size() == 0) {
            return;
        }
        int dataItemCount = newData.size();
        // The old size is read before addAll so that it marks where the new items start: with 10
        // items and 5 added, rows 10 to 14 are reported as inserted.
        int preSize = dataList.size();
        dataList.addAll(newData);
        notifyItemRangeInserted(preSize, dataItemCount);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
}
