package com.mimeren.livewallpaper.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mimeren.livewallpaper.R;
import com.mimeren.livewallpaper.resource.SubsectionResources;
import com.mimeren.livewallpaper.resources.VideoBean;
import com.raldeza.livewallpaper.detail.view.RecyclerDetailActivity;

import java.util.List;

/**
 * Grid of one SubsectionResources list: preview image, name and a mark on downloaded items. A tap
 * opens the detail screen on the same list at that position.
 */
public class SubsectionAdapter extends RecyclerView.Adapter<SubsectionAdapter.ViewHolder> {
    private final int id;
    private final Activity activity;
    /**
     * The shared list itself, so the detail screen and this grid see the same items.
     */
    private final List<VideoBean> list;

    public SubsectionAdapter(int id, Activity activity) {
        this.id = id;
        this.activity = activity;
        // Unlike the local and downloaded lists, this one is not cleared here. Items already in
        // the shared list are shown again.
        list = SubsectionResources.getResource(id);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_subsection, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        VideoBean bean = list.get(position);
        holder.image.setImageURI(bean.getVimageUrl());
        holder.name.setText(bean.getName());
        // The mark depends only on localUri. Null or "" hides it, and any other value shows it.
        holder.downloaded.setVisibility(TextUtils.isEmpty(bean.getLocalUri()) ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Appends a page.
     */
    public void addData(List<VideoBean> data) {
        // The old size is taken before the append and becomes the first inserted index. For
        // example, 20 items plus a page of 10 notifies 20..29, and an empty page notifies a count
        // of 0.
        int start = list.size();
        list.addAll(data);
        notifyItemRangeInserted(start, data.size());
    }

    /**
     * Replaces the whole list with the given items.
     */
    public void setData(List<VideoBean> data) {
        // data must not be this same list, because clear() would empty it before addAll copies it.
        list.clear();
        list.addAll(data);
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        SimpleDraweeView image;
        TextView name;
        TextView downloaded;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.item_image);
            name = itemView.findViewById(R.id.item_name);
            downloaded = itemView.findViewById(R.id.item_downloaded);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            openDetail(activity, id, position);
        }
    }

    /**
     * Opens the detail screen on SubsectionResources list id at position; the other video lists
     * open it the same way.
     */
    static void openDetail(Context context, int id, int position) {
        // Only the list id and position are sent, not the items. The detail screen reads the same
        // SubsectionResources list, so the position must index that list.
        Intent intent = new Intent(context, RecyclerDetailActivity.class);
        intent.putExtra(":videoList", id);
        intent.putExtra(":currentPosition", position);
        context.startActivity(intent);
    }
}
