/*
 * Binds one share button: its icon, optional corner badge, optional tinted description badge, and
 * name. Clicks go to the callback given at construction. Each holder picks its layout from the
 * static grid flag, so whoever creates holders must set that flag first.
 */
package com.bm001.arena.rn.pg.bm.module.share;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm001.arena.android.config.ConfigConstant;
import com.bm001.arena.basis.pullrefresh.RecyclerBaseViewHolder;
import com.bm001.arena.rn.R;
import com.bm001.arena.util.UIUtils;
import com.bumptech.glide.Glide;

public class ShareBtnHolder extends RecyclerBaseViewHolder<ShareBtnData> {

	/**
	 * Shared by every holder and read in getViewLayout, so a change only affects holders inflated
	 * after it.
	 */
	public static boolean mIsGridLayout;

	private ImageView mIvIcon;
	private TextView mIvNewFlag;
	private View mDescContainer;
	private TextView mTvDesc;
	private ImageView mIvDescBg;
	private TextView mTvName;

	private final IShareCallback mShareCallback;


	public ShareBtnHolder(ViewGroup viewGroup, IShareCallback shareCallback) {
		super(viewGroup);
		mShareCallback = shareCallback;
	}

	@Override
	protected void showView() {
		Glide.with(UIUtils.getContext()).load(data.icon).into(mIvIcon);

		// INVISIBLE keeps the badge's space in the layout, unlike the GONE used for the
		// description container.
		mIvNewFlag.setVisibility(data.newFlag? View.VISIBLE:View.INVISIBLE);

		mDescContainer.setVisibility(TextUtils.isEmpty(data.desc)?View.GONE:View.VISIBLE);
		// An empty colour falls back to the theme colour. A string that Color.parseColor rejects
		// is ignored, and the earlier tint stays.
		String descBgColor = !TextUtils.isEmpty(data.descBgColor)? data.descBgColor :
				ConfigConstant.getInstance().mMainThemeColor;
		try {
			mIvDescBg.setColorFilter(Color.parseColor(descBgColor));
		}catch (Exception e){}
		if (!TextUtils.isEmpty(data.desc)) {
			mTvDesc.setText(data.desc);
		}
		mTvName.setText(data.name);

		// The listener is set again on every bind, so a tap reports the data the holder shows at
		// that moment.
		mHolderRootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mShareCallback != null) {
					mShareCallback.share(data);
				}
			}
		});
	}


	@Override
	protected int getViewLayout() {
		if (mIsGridLayout) {
			return R.layout.holder_share_btn_grid;
		} else {
			return R.layout.holder_share_btn;
		}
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
		mIvDescBg = $(R.id.iv_desc_bg);
		mTvName = $(R.id.tv_name);
	}


}
