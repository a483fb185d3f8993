/*
 * RelativeLayout that lets callers react to clicks through a no-argument callback instead of a
 * View.OnClickListener.
 */
package com.bm001.arena.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 可点击的容器，点击时回调CallOnClickListener
 */
public class RippleView extends RelativeLayout {

    public interface CallOnClickListener {
        void onClick();
    }

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallOnClickListener(final CallOnClickListener listener) {
        // Passing null clears the click listener; otherwise the listener is wrapped, and the
        // clicked view is not passed on.
        setOnClickListener(listener == null ? null : new OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                listener.onClick();
            }
        });
    }
}
