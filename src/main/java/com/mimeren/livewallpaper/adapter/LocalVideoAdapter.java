/*
 * Fills and shows the SubsectionResources list for one id with the device's videos. The list is
 * emptied when each adapter is created, and videos then arrive one at a time through
 * addSingleItem. Binding passes each video's local URI to VideoThumbLoader to fill the thumbnail
 * view. A tap gives only the id and position to SubsectionAdapter.openDetail, so the detail screen
 * reads the same shared list.
 */
package com.mimeren.livewallpaper.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimeren.livewallpaper.R;
import com.mimeren.livewallpaper.resource.SubsectionResources;
import com.mimeren.livewallpaper.resources.VideoBean;
import com.mimeren.livewallpaper.utils.VideoThumbLoader;

import java.util.List;

/**
 * Grid of the device's own videos with thumbnails taken from the files. A tap opens the detail
 * screen on this list.
 */
public class LocalVideoAdapter extends RecyclerView.Adapter<LocalVideoAdapter.ViewHolder> {
    private final Context mContext;
    /**
     * Key of the shared list in SubsectionResources; it is passed on a tap so the detail screen
     * can find that list.
     */
    private final int id;
    private final List<VideoBean> list;

    public LocalVideoAdapter(Context context, int id) {
        this.mContext = context;
        this.id = id;
        // The fragment reads the whole media store again for each new adapter, so the list starts
        // empty instead of collecting duplicates.
        SubsectionResources.clearResource(id);
        // This is the shared list itself, so videos added here are the ones the detail screen sees
        // for this id.
        list = SubsectionResources.getResource(id);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_local_video, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        VideoBean bean = list.get(position);
        // The thumbnail comes from the file at the video's local URI, not from a remote image URL
        // as in the other grids.
        VideoThumbLoader.getInstance().showThumbByAsyncTack(bean.getLocalUri(), holder.thumb);
        holder.name.setText(bean.getName());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void addSingleItem(VideoBean bean) {
        list.add(bean);
        // Appends, so the new index is the size after the add minus one; for example, a third
        // video lands at index 2.
        notifyItemInserted(list.size() - 1);
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView thumb;
        TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.item_image);
            name = itemView.findViewById(R.id.item_name);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // Only the id and position are passed, so the detail screen opens on this exact list
            // at the tapped video.
            SubsectionAdapter.openDetail(mContext, id, position);
        }
    }
}
