/*
 * Watches every global layout of the decor view and notifies each listener only when the keyboard
 * state changes from closed to open or back.
 */
package io.agora.openlive.activities;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * 通过页面可见区域的变化判断软键盘弹出/收起：可见区域底部比根布局高出超过四分之一屏视为弹出。
 */
public class KeyBoardHelper implements ViewTreeObserver.OnGlobalLayoutListener {
    private final View mDecorView;
    private final List<SoftKeyboardStateListener> mListeners = new ArrayList<>();
    private boolean mIsSoftKeyboardOpened;

    public KeyBoardHelper(View decorView) {
        mDecorView = decorView;
        // Listening starts in the constructor, and this class never removes the listener.
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void addSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        mListeners.add(listener);
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        mDecorView.getWindowVisibleDisplayFrame(r);
        int rootHeight = mDecorView.getRootView().getHeight();
        // Example: a root height of 2000 and a visible bottom of 1200 give a difference of 800.
        // That is above 2000 / 4 = 500, so listeners receive onSoftKeyboardOpened(800).
        int heightDiff = rootHeight - r.bottom;
        // The stored flag makes the callbacks fire once per change rather than on every layout
        // pass while the keyboard stays up.
        if (!mIsSoftKeyboardOpened && heightDiff > rootHeight / 4) {
            mIsSoftKeyboardOpened = true;
            for (SoftKeyboardStateListener listener : mListeners) {
                listener.onSoftKeyboardOpened(heightDiff);
            }
        } else if (mIsSoftKeyboardOpened && heightDiff <= rootHeight / 4) {
            mIsSoftKeyboardOpened = false;
            for (SoftKeyboardStateListener listener : mListeners) {
                listener.onSoftKeyboardClosed();
            }
        }
    }

    /**
     * The opened callback receives the height difference in pixels. The closed callback fires once
     * the difference drops to a quarter of the root height or less.
     */
    public interface SoftKeyboardStateListener {
        void onSoftKeyboardOpened(int keyboardHeightInPx);

        void onSoftKeyboardClosed();
    }
}
