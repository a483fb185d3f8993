/*
 * Adapts the grouped contact list for the contacts tab, where each item is either a letter header
 * showing its tag or a contact row showing name and phone. onBindViewHolder passes the item at the
 * bound position to ViewHolder.setData. setData switches the row between the two modes and wires a
 * click that sends the phone and name to the picker callback. The list is kept by reference, so
 * any change to it must be followed by a notify call.
 */
package com.bm001.arena.android.action.selectPhone;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bm001.arena.android.action.R;
import com.bm001.arena.android.action.selectPhone.bean.Contacts;

import java.util.List;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {
    private final List<Contacts> mContactsList;
    private Context context;
    private SelectPhoneActivity.ISelectPhoneCallback mSelectPhoneCallback;

    public RecyclerViewAdapter(List<Contacts> contactsList, SelectPhoneActivity.ISelectPhoneCallback selectPhoneCallback) {
        mContactsList = contactsList;
        mSelectPhoneCallback = selectPhoneCallback;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context)
                .inflate(R.layout.contacts_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        holder.setData(mContactsList.get(position));
    }

    @Override
    public int getItemCount() {
        // Headers are list items too, so each letter group adds one row to this count.
        return mContactsList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView tvTag;
        private final TextView tvName;
        private final TextView tvPhone;
        private final View llNameContainer;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTag = itemView.findViewById(R.id.tv_tag);
            tvName = itemView.findViewById(R.id.tv_name);
            tvPhone = itemView.findViewById(R.id.tv_phone);
            llNameContainer = itemView.findViewById(R.id.ll_name_container);
        }

        public void setData(Contacts contacts) {
            // Recycled holders can move between header rows and contact rows, so both branches set
            // the visibility of both views; the getVisibility checks only avoid calls that would
            // change nothing.
            if (contacts.isTag) {
                if (llNameContainer.getVisibility() != View.GONE) {
                    llNameContainer.setVisibility(View.GONE);
                }
                if (tvTag.getVisibility() != View.VISIBLE) {
                    tvTag.setVisibility(View.VISIBLE);
                }
                tvTag.setText(contacts.tag);
            } else {
                // Copied into final locals so the listener captures the values from this bind;
                // rebinding installs a new listener, so a recycled row never reports an earlier
                // contact.
                final String phone = contacts.phone;
                final String name = contacts.name;

                if (llNameContainer.getVisibility() != View.VISIBLE) {
                    llNameContainer.setVisibility(View.VISIBLE);
                }
                llNameContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With a null callback, taps on contact rows do nothing.
                        if (mSelectPhoneCallback != null) {
                            mSelectPhoneCallback.selectPhone(phone, name);
                        }
                    }
                });
                if (tvTag.getVisibility() != View.GONE) {
                    tvTag.setVisibility(View.GONE);
                }
                tvName.setText(contacts.name);
                tvPhone.setText(phone);
            }
        }
    }
}
