/*
 * Binds the caller's list of CategoryBean to grid cells, one cell per item in list order, with the
 * image loaded from the bean's image URL. Each ViewHolder is its own click listener. On a tap it
 * reads the current adapter position and sends the bean at that position to CateDetailFragment
 * inside an argument Bundle. The list and activity are set once in the constructor and never
 * replaced.
 */
package com.mimeren.livewallpaper.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mimeren.livewallpaper.R;
import com.mimeren.livewallpaper.bean.CategoryBean;
import com.mimeren.livewallpaper.fragment.CateDetailFragment;

import java.util.List;

/**
 * Category grid: one preview image and title per category. A tap shows that category's list in a
 * full-screen CateDetailFragment.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {
    /**
     * Held by reference and never modified here, so a caller that edits this list must call a
     * notify method afterwards for the grid to match it.
     */
    private final List<CategoryBean> list;
    /**
     * Used only to reach its platform FragmentManager when a cell is tapped.
     */
    private final Activity activity;

    public CategoryAdapter(List<CategoryBean> list, Activity activity) {
        this.list = list;
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CategoryBean bean = list.get(position);
        holder.image.setImageURI(bean.getImageUrl());
        holder.title.setText(bean.getCateTitle());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        SimpleDraweeView image;
        TextView title;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.item_image);
            title = itemView.findViewById(R.id.item_name);
            // The position is read at tap time rather than captured at bind, so a recycled view
            // always opens the item it currently shows.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            // NO_POSITION (-1) comes back while the item is being removed or before a pending
            // layout; skipping the tap avoids calling list.get(-1).
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            Bundle args = new Bundle();
            // The bean travels as a Parcelable, so CateDetailFragment gets a rebuilt copy of its
            // fields.
            args.putParcelable("cateBean", list.get(position));
            CateDetailFragment fragment = new CateDetailFragment();
            fragment.setArguments(args);
            // CateDetailFragment is a platform DialogFragment, so it goes on the platform manager.
            fragment.show(activity.getFragmentManager(), "CateDetailFragment");
        }
    }
}
