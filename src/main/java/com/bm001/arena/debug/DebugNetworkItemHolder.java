/*
 * Binds one captured network record (DebugNetworkData) into a list row showing the URL, a
 * page/route description, a green or red status marker, timing, and the request and response
 * bodies. The base holder inflates getViewLayout, calls initViewConfig to look up the views, then
 * calls showView with data set. Tapping the row opens a draggable DebugNetworkDetailPopup for the
 * same record on the current foreground activity.
 */
package com.bm001.arena.debug;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.basis.R;
import com.bm001.arena.basis.pullrefresh.RecyclerBaseViewHolder;
import com.bm001.arena.widget.text.SuperTextView;
import com.lxj.xpopup.XPopup;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DebugNetworkItemHolder extends RecyclerBaseViewHolder<DebugNetworkData> {
    private TextView mTvUrl;
    private TextView mTvDesc;
    private SuperTextView mStvCodeColor;
    private TextView mTvCode;
    private TextView mTvTime;
    private TextView mTvRequest;
    private TextView mTvResponse;

    /**
     * Created lazily on the first showView and reused on later rebinds; the pattern keeps only
     * minutes, seconds and milliseconds, so hour and date are not shown.
     */
    private SimpleDateFormat mSimpleDateFormat;

    public DebugNetworkItemHolder(ViewGroup parent) {
        super(parent);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.holder_debug_network_item;
    }

    @Override
    protected void initViewConfig() {
        mTvUrl = (TextView) $(R.id.tv_url);
        mTvDesc = (TextView) $(R.id.tv_desc);
        mStvCodeColor = (SuperTextView) $(R.id.stv_code_color);
        mTvCode = (TextView) $(R.id.tv_code);
        mTvTime = (TextView) $(R.id.tv_time);
        mTvRequest = (TextView) $(R.id.tv_request);
        mTvResponse = (TextView) $(R.id.tv_response);
    }

    @Override
    protected boolean preventRefreshView() {
        return false;
    }

    @Override
    protected void showView() {
        mTvUrl.setText(data.url);
        StringBuilder builder = new StringBuilder();
        // The description is built only when a route is present; otherwise the text is cleared so
        // a recycled row does not keep the previous record's description.
        if (!TextUtils.isEmpty(data.route)) {
            builder.append("页面：");
            builder.append(data.pageName);
            builder.append("：");
            builder.append(data.route);
            builder.append(" 描述：");
            builder.append(data.desc);
            mTvDesc.setText(builder.toString());
        } else {
            mTvDesc.setText("");
        }
        // Only a code of exactly 200 paints green; any other value, including other 2xx codes,
        // paints red.
        mStvCodeColor.setSolid(data.code == 200 ? Color.GREEN : Color.RED);
        mTvCode.setText(String.valueOf(data.code));
        if (mSimpleDateFormat == null) {
            mSimpleDateFormat = new SimpleDateFormat("mm:ss:SSS");
        }
        // Resetting the length reuses the same builder without carrying the description text into
        // the time text.
        builder.setLength(0);
        // The text reads like "05:12:340~05:12:890 耗时：550" in the default time zone; data.time is
        // appended as stored, not computed from the two timestamps.
        builder.append(mSimpleDateFormat.format(new Date(data.sentRequestAtMillis)));
        builder.append("~");
        builder.append(mSimpleDateFormat.format(new Date(data.receivedResponseAtMillis)));
        builder.append(" 耗时：").append(data.time);
        mTvTime.setText(builder.toString());
        // Only the request body is indented through JsonUtil; the response is shown raw.
        // requestData must be non-null, because JsonFormart synchronizes on its argument.
        mTvRequest.setText(JsonUtil.JsonFormart(data.requestData));
        mTvResponse.setText(data.responseData);

        // A new listener is set on every bind; it reads the holder's data field when clicked, so
        // it opens whatever record is bound at that moment.
        mHolderRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is built on the foreground activity, not on this view's context.
                Activity activity = ArenaBaseActivity.getForegroundActivity();
                new XPopup.Builder(activity)
                        .isDestroyOnDismiss(true)
                        .moveUpToKeyboard(false)
                        .dismissOnTouchOutside(false)
                        .enableDrag(true)
                        .asCustom(new DebugNetworkDetailPopup(activity, data))
                        .show();
            }
        });
    }
}
