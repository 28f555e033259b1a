/*
 * Shows saved search keys in a RecyclerView, one row per SearchKey with its text and a clear icon.
 * Taps are reported by list index to an optional OnItemClickListener, split into a tap on the row
 * and a tap on the clear icon. The list is held by reference and handed out unchanged by getList,
 * so the adapter and its caller share the same list object.
 */
package com.mimeren.livewallpaper.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mimeren.livewallpaper.R;
import com.mimeren.livewallpaper.bean.SearchKey;

import java.util.List;

public class SearchHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    List<SearchKey> list;
    Context mContext;

    public SearchHistoryAdapter(Context mContext, List<SearchKey> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row has the same layout, so viewType is ignored and each holder is a
        // HistorySearchViewHolder, which onBindViewHolder casts to without a check.
        return new HistorySearchViewHolder(LayoutInflater.from(mContext).inflate(R.layout.search_item, null));
    }


    /**
     * Stays null until setItemClickListener is called; both click handlers test it, so taps made
     * before a listener is set are dropped.
     */
    private OnItemClickListener mItemClickListner;


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((HistorySearchViewHolder) holder).bindData(list.get(position), position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows rather than throwing.
        return list != null ? list.size() : 0;
    }

    class HistorySearchViewHolder extends RecyclerView.ViewHolder{

        TextView search_tv;
        ImageView searchClean_iv;
        RelativeLayout search_rl;

        public HistorySearchViewHolder(View itemView) {
            super(itemView);
            search_tv = itemView.findViewById(R.id.search_tv);
            searchClean_iv = itemView.findViewById(R.id.searchClean_iv);
            search_rl = itemView.findViewById(R.id.search_rl);
        }

        /**
         * The index passed in is captured by both click handlers and stored as the row's tag, so
         * callbacks report the index the row had when it was last bound.
         */
        void bindData(SearchKey searchKey,final int position) {
            search_tv.setText(searchKey.getSearchKey());
            search_rl.setTag(position);
            search_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mItemClickListner != null) mItemClickListner.onItemClick(position);
                }
            });
            searchClean_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mItemClickListner != null) mItemClickListner.onDeleteClick(position);
                }
            });
        }


    }

    public List<SearchKey> getList() {
        return list;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.mItemClickListner = itemClickListener;
    }

    /**
     * onItemClick fires for a tap on the row body and onDeleteClick for a tap on the clear icon;
     * both receive the list index.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);

        void onDeleteClick(int position);

    }
}
