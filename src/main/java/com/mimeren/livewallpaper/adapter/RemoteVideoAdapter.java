package com.mimeren.livewallpaper.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mimeren.livewallpaper.Module.mine.MineFragment;
import com.mimeren.livewallpaper.R;
import com.mimeren.livewallpaper.resource.SubsectionResources;
import com.mimeren.livewallpaper.resources.VideoBean;

import java.util.List;

/**
 * Grid of the downloaded videos. While MineFragment is editing, a tap toggles the item's selection
 * for deletion; otherwise it opens the detail screen on this list.
 */
public class RemoteVideoAdapter extends RecyclerView.Adapter<RemoteVideoAdapter.ViewHolder> {
    /**
     * Read on every bind and tap, so the edit state is always the fragment's current one.
     */
    private final MineFragment mineFragment;
    private final int id;
    private final List<VideoBean> list;

    public RemoteVideoAdapter(MineFragment mineFragment, int id) {
        this.mineFragment = mineFragment;
        this.id = id;
        // The fragment loads every record again for each new adapter, so the list starts empty
        // instead of collecting duplicates.
        SubsectionResources.clearResource(id);
        // This is the shared list itself. Adding or clearing here also changes what the detail
        // screen sees for this id.
        list = SubsectionResources.getResource(id);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_remote_video, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        VideoBean bean = list.get(position);
        holder.image.setImageURI(bean.getVimageUrl());
        holder.name.setText(bean.getName());
        // The mark shows only while editing. Selection is kept on the bean, so it survives
        // rebinding.
        holder.check.setVisibility(mineFragment.isEditing() ? View.VISIBLE : View.GONE);
        holder.check.setImageResource(bean.isSelected() ? android.R.drawable.checkbox_on_background
                : android.R.drawable.checkbox_off_background);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * position must be in 0..size. Passing 0 puts the item first, so the newest record shows at
     * the top.
     */
    public void addSingleData(VideoBean bean, int position) {
        list.add(position, bean);
        notifyItemInserted(position);
    }

    /**
     * Empties the list.
     */
    public void setData() {
        // Empties the shared list for this id, so the detail screen sees no items either.
        list.clear();
        notifyDataSetChanged();
    }

    /**
     * Clears every selection and redraws, which also shows or hides the check marks for the
     * current edit state.
     */
    public void disSelectAll() {
        // Selections live on the beans, so they stay set until cleared here.
        for (VideoBean bean : list) {
            bean.setSelected(false);
        }
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        SimpleDraweeView image;
        TextView name;
        ImageView check;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.item_image);
            name = itemView.findViewById(R.id.item_name);
            check = itemView.findViewById(R.id.item_check);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // While editing, a tap only flips this item's selection and redraws that one row.
            if (mineFragment.isEditing()) {
                VideoBean bean = list.get(position);
                bean.setSelected(!bean.isSelected());
                notifyItemChanged(position);
            } else {
                // The item view's own context starts the detail screen.
                SubsectionAdapter.openDetail(view.getContext(), id, position);
            }
        }
    }
}
