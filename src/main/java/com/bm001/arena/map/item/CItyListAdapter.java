/*
 * Binds a list of City items to rows and treats a LocatedCity specially. Its text and colour
 * depend on the locate state, and clicking it while not yet located asks the OnLocateListener to
 * locate instead of reporting an item click. updateLocateState swaps in the new located city and
 * marks the row stale. refreshLocationItem redraws that row only while it is the first visible
 * one, so the host should call it again when the list scrolls back to the top. Both refreshing and
 * scrollToSection need setLayoutManager to have been called.
 */
package com.bm001.arena.map.item;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bm001.arena.basis.R;

import java.util.List;

/**
 * 城市列表：第一项是定位城市（定位中时点击重新定位），其余是按拼音排好的城市
 */
public class CItyListAdapter extends RecyclerView.Adapter<CItyListAdapter.CityViewHolder> {
    /**
     * Two distinct codes that are compared only with each other; any state other than
     * LOCATE_SUCCESS counts as not located.
     */
    public static final int LOCATING = 123;
    public static final int LOCATE_SUCCESS = 132;

    public interface OnLocateListener {
        void locate();
    }

    private List<City> mData;
    private int mLocateState;
    // 定位结果已到但定位项还没刷新
    private boolean mStateChanged;
    private LinearLayoutManager mLayoutManager;
    private OnLocateListener mOnLocateListener;
    private AdapterView.OnItemClickListener mOnItemClickListener;

    public CItyListAdapter(List<City> data, int locateState) {
        mData = data;
        mLocateState = locateState;
    }

    public void setLayoutManager(LinearLayoutManager layoutManager) {
        mLayoutManager = layoutManager;
    }

    public void setOnLocateListener(OnLocateListener listener) {
        mOnLocateListener = listener;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public City get(int position) {
        return mData.get(position);
    }

    public void updateData(List<City> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public void updateLocateState(LocatedCity locatedCity, int state) {
        mLocateState = state;
        // The new city replaces position 0 only when a LocatedCity is already there; otherwise the
        // list is untouched but the state still changes.
        if (!mData.isEmpty() && mData.get(0) instanceof LocatedCity) {
            mData.set(0, locatedCity);
        }
        mStateChanged = true;
        refreshLocationItem();
    }

    /**
     * 定位项在屏幕上时才刷新它，不在时等滑回顶部再刷新
     */
    public void refreshLocationItem() {
        // With no layout manager, or while row 0 is scrolled away, the flag stays set until a
        // later call finds row 0 first visible.
        if (mStateChanged && mLayoutManager != null && mLayoutManager.findFirstVisibleItemPosition() == 0) {
            mStateChanged = false;
            notifyItemChanged(0);
        }
    }

    /**
     * 滚动到索引对应分组的第一个城市
     */
    public void scrollToSection(String index) {
        if (TextUtils.isEmpty(index) || mLayoutManager == null) {
            return;
        }
        // A linear scan that stops at the first match, so on grouped data it lands on the
        // section's first city; an unknown index leaves the scroll as it is.
        for (int i = 0; i < mData.size(); i++) {
            if (index.equals(mData.get(i).getSection())) {
                mLayoutManager.scrollToPositionWithOffset(i, 0);
                return;
            }
        }
    }

    @Override
    public CityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.map_item_city, parent, false);
        return new CityViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CityViewHolder holder, int position) {
        final City city = mData.get(position);
        if (city instanceof LocatedCity) {
            holder.name.setText(mLocateState == LOCATE_SUCCESS ? "当前定位：" + city.getName() : city.getName());
            holder.name.setTextColor(Color.parseColor("#1A8CFF"));
        } else {
            holder.name.setText(city.getName());
            holder.name.setTextColor(Color.parseColor("#222222"));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than bind time because rows may have
                // moved since binding.
                int pos = holder.getAdapterPosition();
                if (city instanceof LocatedCity && mLocateState != LOCATE_SUCCESS) {
                    if (mOnLocateListener != null) {
                        mOnLocateListener.locate();
                    }
                } else if (mOnItemClickListener != null && pos != RecyclerView.NO_POSITION) {
                    // Reuses the AdapterView listener with a null parent and passes the position
                    // as both position and id.
                    mOnItemClickListener.onItemClick(null, v, pos, pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return mData == null ? 0 : mData.size();
    }

    static class CityViewHolder extends RecyclerView.ViewHolder {
        final TextView name;

        CityViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_item_city_name);
        }
    }
}
