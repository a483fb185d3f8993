package io.agora.openlive.activities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.agora.openlive.R;
import io.agora.openlive.activities.textview.SpannableUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter that renders IMMessage entries as styled single-line chat text. The style
 * depends on the message type: nickname plus text, icon plus notification text, or a join notice.
 * addData appends to the list and refreshes, and bind styles each row through SpannableUtil's
 * builder.
 */
public class MyRVAdapter extends RecyclerView.Adapter<MyRVAdapter.MyTVHolder> {
    private final LayoutInflater mLayoutInflater;
    private final Context mContext;
    private ArrayList<IMMessage> mData = new ArrayList<>();
    private final int mNickNameColor;

    class MyTVHolder extends RecyclerView.ViewHolder {
        TextView mTextView;

        MyTVHolder(View itemView) {
            super(itemView);
            mTextView = (TextView) itemView.findViewById(R.id.tv_txt);
        }
    }

    public MyRVAdapter(Context context) {
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
        // Nicknames are drawn in this light blue in text and join-room rows.
        mNickNameColor = Color.parseColor("#8CE7FF");
    }

    @Override
    public MyTVHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new MyTVHolder(mLayoutInflater.inflate(R.layout.live_streaming_message_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(final MyTVHolder myTVHolder, int i) {
        IMMessage message = mData.get(i);
        String txt = message.text;
        if (!TextUtils.isEmpty(txt)) {
            switch (message.type) {
                case IMMessage.MESSAGE_TYPE_TEXT:
                    // The nickname is followed by ": " in nickname color, then the text in white.
                    // For example, nickname "Ann" and text "hi" render as "Ann: hi", with "Ann: "
                    // in blue.
                    SpannableUtil.getBuilder(myTVHolder.mTextView, true, "", mContext).append(message.nickName + ": ").setForegroundColor(mNickNameColor).append(txt).setForegroundColor(Color.WHITE).show();
                    break;
                case IMMessage.MESSAGE_TYPE_GROUP_NOTIFICATION:
                    // The icon is decoded from resources on every bind of a notification row. A
                    // single space is appended and given the icon, then the text, and both are
                    // colored yellow.
                    Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.live_streaming_im_group_pub_info);
                    int color = Color.parseColor("#FBD817");
                    SpannableUtil.getBuilder(myTVHolder.mTextView, false, "", mContext)
                            .append(" ")
                            .setForegroundColor(color)
                            .setBitmap(bitmap)
                            .append(txt)
                            .setForegroundColor(color)
                            .show();
                    break;
                case IMMessage.MESSAGE_TYPE_JOIN_ROOM:
                    // Join rows have no colon: nickname, a space, then the text, all in the
                    // nickname color.
                    SpannableUtil.getBuilder(myTVHolder.mTextView, true, "", mContext).append(message.nickName+" ").setForegroundColor(mNickNameColor).append(txt).setForegroundColor(mNickNameColor).show();
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public void addData(IMMessage messgae) {
        // Entries with empty text are dropped here, so bind normally sees non-empty text. Each add
        // rebinds the whole list rather than only the new row.
        if (TextUtils.isEmpty(messgae.text)) return;
        mData.add(messgae);
        notifyDataSetChanged();
    }

    /**
     * This is the adapter's own list, so changes made through it are not shown until the next
     * addData refresh.
     */
    public List<IMMessage> getData() {
        return mData;
    }
}
