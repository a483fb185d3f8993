/*
 * Renders one ShareBtnData as a list row with an icon, a name, an optional description and a "new"
 * marker, and passes the item to an IShareCallback when the row is tapped. initViewConfig binds
 * the views that showView later fills from data, so it has to run before showView.
 */
package com.bm001.ehome.fragment.aunt;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm001.arena.basis.pullrefresh.RecyclerBaseViewHolder;
import com.bm001.ehome.R;
import com.bm001.ehome.bean.ShareBtnData;

public class ShareBtnHolder extends RecyclerBaseViewHolder<ShareBtnData> {

    private ImageView mIvIcon;
    private TextView mIvNewFlag;
    private View mDescContainer;
    private TextView mTvDesc;
    private TextView mTvName;

    /**
     * May be null; a tap on the row then does nothing.
     */
    private final IShareCallback mShareCallback;

    public ShareBtnHolder(ViewGroup viewGroup, IShareCallback callback) {
        super(viewGroup);
        mShareCallback = callback;
    }

    @Override
    protected void showView() {
        mIvIcon.setImageResource(data.icon);
        // INVISIBLE rather than GONE keeps the marker's space, so the views around it do not shift
        // between flagged and unflagged rows.
        mIvNewFlag.setVisibility(data.newFlag ? View.VISIBLE : View.INVISIBLE);
        // A null or empty desc hides the whole container. The text is written only when desc is
        // non-empty, and skipping it otherwise has no visible effect because the container is
        // GONE.
        mDescContainer.setVisibility(TextUtils.isEmpty(data.desc) ? View.GONE : View.VISIBLE);
        if(!TextUtils.isEmpty(data.desc)){
            mTvDesc.setText(data.desc);
        }
        mTvName.setText(data.name);
        // The listener reads the holder's data field at click time, so it reports whatever item
        // the row shows when it is tapped.
        mHolderRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mShareCallback != null){
                    mShareCallback.share(data);
                }
            }
        });
    }

    @Override
    protected int getViewLayout() {
        return R.layout.holder_share_btn;
    }

    @Override
    protected boolean preventRefreshView() {
        return false;
    }

    @Override
    protected void initViewConfig() {
        mIvIcon = $(R.id.iv_icon);
        mIvNewFlag = $(R.id.tv_new_flag);
        mDescContainer = $(R.id.rl_desc_container);
        mTvDesc = $(R.id.tv_desc);
        mTvName = $(R.id.tv_name);
    }
}
