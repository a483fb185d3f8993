/*
 * Shows a flat list of NationData items in a RecyclerView, where each item is either a letter
 * header or a nation that can be picked. onBindViewHolder passes the item at the bound position to
 * ViewHolder.setData. setData switches the row between header mode and name mode. In name mode it
 * also wires a click that hands the nation to the callback given at construction. The list is kept
 * by reference, not copied, so any change to it must be followed by a RecyclerView notify call.
 */
package com.bm001.arena.android.action.selectNation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bm001.arena.android.action.R;
import com.bm001.arena.android.action.selectNation.bean.NationData;

import java.util.List;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {
    private final List<NationData> mNationDataList;
    private Context context;
    private SelectNationActivity.ISelectNationCallback mSelectNationCallback;

    public RecyclerViewAdapter(List<NationData> nationDataList, SelectNationActivity.ISelectNationCallback selectNationCallback) {
        mNationDataList = nationDataList;
        mSelectNationCallback = selectNationCallback;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context)
                .inflate(R.layout.nation_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        holder.setData(mNationDataList.get(position));
    }

    @Override
    public int getItemCount() {
        // Header items are part of the list, so each letter group adds one row to this count.
        return mNationDataList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView tvTag;
        private final TextView tvName;
        private final View llNameContainer;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTag = itemView.findViewById(R.id.tv_tag);
            tvName = itemView.findViewById(R.id.tv_name);
            llNameContainer = itemView.findViewById(R.id.ll_name_container);
        }

        public void setData(final NationData contacts) {
            // Holders are recycled between header rows and nation rows, so each branch sets the
            // visibility of both views instead of relying on the layout defaults; the
            // getVisibility checks only skip setVisibility calls that would change nothing.
            if (contacts.isTag) {
                if (llNameContainer.getVisibility() != View.GONE) {
                    llNameContainer.setVisibility(View.GONE);
                }
                if (tvTag.getVisibility() != View.VISIBLE) {
                    tvTag.setVisibility(View.VISIBLE);
                }
                tvTag.setText(contacts.cinitial);
            } else {
                if (llNameContainer.getVisibility() != View.VISIBLE) {
                    llNameContainer.setVisibility(View.VISIBLE);
                }
                // A new listener is set on every bind, so a click reports the nation bound now and
                // not one from an earlier use of this recycled holder; with a null callback the
                // click does nothing.
                llNameContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mSelectNationCallback != null) {
                            mSelectNationCallback.selectNation(contacts);
                        }
                    }
                });
                if (tvTag.getVisibility() != View.GONE) {
                    tvTag.setVisibility(View.GONE);
                }
                tvName.setText(contacts.name);
            }
        }
    }
}
