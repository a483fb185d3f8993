/*
 * A custom view that draws a grid of 15 hour cells, 6:00 to 21:00, and a filled block for each
 * scheduling entry. Every constructor calls init, which builds the three paints and the pixel
 * offsets from getDip10(). setSchedulingTimeLineDataList stores the list and asks for a redraw.
 * onDraw then draws a vertical line every second cell, then a translucent rectangle for each entry
 * from its start to its end, with its label near the left edge.
 */
package com.bm001.ehome.fragment.cleaning.scheduling.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.bm001.arena.util.UIUtils;

import java.util.List;

public class SchedulingTimeLineView extends View {


    // 默认从6点开始 到 21点 共15格
    private int mTimeLength = 15;
    /**
     * 时间线的画笔
     */
    private Paint mLinePaint;
    /**
     * 时间标记的画笔
     */
    private Paint mLineTimePaint;
    /**
     * 时间标记文字的画笔
     */
    private Paint mLineTimeTextPaint;

    /**
     * The gap at the top of the view, 1.6 getDip10() units, which grid lines cross but blocks
     * leave empty.
     */
    private int mLineTimeYOffset;
    private int mLineTimeTextXOffset;
    /**
     * onDraw subtracts mLineTimeYOffset again, so the label baseline sits 3.8 units below the
     * view's top, or 2.2 units inside the block.
     */
    private int mLineTimeTextYOffset;
    private List<SchedulingTimeLineData> mSchedulingTimeLineDataList;

    /**
     * This constructor calls init() like the others, so the paints are ready for onDraw.
     */
    public SchedulingTimeLineView(Context context) {
        super(context);
        init();
    }

    public SchedulingTimeLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SchedulingTimeLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public SchedulingTimeLineView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }


    private void init() {
        // 时间线
        mLinePaint = new Paint();
        mLinePaint.setAntiAlias(true);
        mLinePaint.setColor(Color.parseColor("#E0E0E0"));
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(UIUtils.getDip10() / 10);

        mLineTimeYOffset = (int) (UIUtils.getDip10() * 1.6);

        // 时间标记块
        mLineTimePaint = new Paint();
        mLineTimePaint.setAntiAlias(true);
        mLineTimePaint.setStyle(Paint.Style.FILL);
        // The leading 30 alpha byte makes blocks translucent, so the grid lines drawn beneath them
        // still show.
        mLineTimePaint.setColor(Color.parseColor("#30F76E3C"));

        mLineTimeTextXOffset = (int) (UIUtils.getDip10() * 0.4);
        mLineTimeTextYOffset = (int) (UIUtils.getDip10() * 3.8);

        // 标记块字体
        mLineTimeTextPaint = new Paint();
        mLineTimeTextPaint.setAntiAlias(true);
        mLineTimeTextPaint.setTextSize((float) (UIUtils.getDip10() * 1.2));
        mLineTimeTextPaint.setColor(Color.parseColor("#AD771C"));

    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = this.getWidth();
        int height = this.getHeight();
        // The canvas is already in the view's own coordinates, so drawing starts at 0.
        int top = 0;
        int left = 0;

        // 画时间线
        int timeLineWidth = width / mTimeLength;
        int bottom = top + height;
        for (int i = 0; i < mTimeLength; i++) {
            // Only odd i pass, so lines fall at the right edge of cells 2, 4 and so on up to 14:
            // seven lines, at 8:00, 10:00 and so on up to 20:00.
            if ((i + 1) % 2 == 0) {
                float pointX = i * timeLineWidth + timeLineWidth;
                canvas.drawLine(pointX, top, pointX, bottom, mLinePaint);
            }
        }


        // A null or empty list leaves just the grid.
        if (mSchedulingTimeLineDataList == null || mSchedulingTimeLineDataList.size() == 0) return;

        // 画时间块
        for (SchedulingTimeLineData data : mSchedulingTimeLineDataList) {
            // Hours map to cell indexes counted from 6:00: 9 gives 3, and hours at or before 6
            // give 0.
            int startX = data.startHour <= 6 ? 0 : data.startHour - 6;
            int endX = data.endHour >= 21 ? mTimeLength : data.endHour - 6;

            // Minutes add their share of one cell, e.g. 30 minutes is half a cell.
            int startLeft = startX * timeLineWidth + timeLineWidth * data.startMinute / 60;
            int startTop = top + mLineTimeYOffset;
            // For an end of 14:45 with 66 px cells, endX is 8 and the edge is 528 + 49 = 577,
            // since 66 * 45 / 60 rounds down in integer math.
            int endRight = endX * timeLineWidth + timeLineWidth * data.endMinute / 60;
            // This works out to top + height, so blocks always reach the bottom of the view.
            int endBottom = top + mLineTimeYOffset + (height - mLineTimeYOffset);

            canvas.drawRect(startLeft, startTop, endRight, endBottom, mLineTimePaint);


            canvas.drawText(data.text, startLeft + mLineTimeTextXOffset, startTop + mLineTimeTextYOffset - mLineTimeYOffset, mLineTimeTextPaint);
        }


    }


    /**
     * The list reference is kept as given and read on every draw. Null is accepted and draws an
     * empty grid.
     */
    public void setSchedulingTimeLineDataList(List<SchedulingTimeLineData> mSchedulingTimeLineDataList) {
        this.mSchedulingTimeLineDataList = mSchedulingTimeLineDataList;

        invalidate();
    }
}
