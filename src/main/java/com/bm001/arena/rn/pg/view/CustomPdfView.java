/*
 * A PDFView that, after each layout request, posts a task that measures and lays the view out
 * again with exact specs taken from its current bounds.
 */
package com.bm001.arena.rn.pg.view;

import android.content.Context;
import android.util.AttributeSet;

import com.github.barteksc.pdfviewer.PDFView;

public class CustomPdfView extends PDFView {
    public CustomPdfView(Context context, AttributeSet set) {
        super(context, set);
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
        post(measureAndLayout);
    }

    /**
     * One shared runnable; each layout request posts it again.
     */
    private final Runnable measureAndLayout = new Runnable() {
        @Override
        public void run() {
            measure(
                    MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
            layout(getLeft(), getTop(), getRight(), getBottom());
        }
    };

}
