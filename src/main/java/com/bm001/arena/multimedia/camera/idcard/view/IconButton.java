/*
 * Icon-font text view that paints a filled circle behind its glyph; the circle is transparent
 * until setButtonColor changes the paint and redraws.
 */
package com.bm001.arena.multimedia.camera.idcard.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.bm001.arena.basis.R;
import com.bm001.arena.widget.IconFontTextView;

public class IconButton extends IconFontTextView {

	private Paint mCirclePaint;
	private int mSize;

	public IconButton(Context context) {
		super(context);

		initPaint();
	}

	public IconButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		initPaint();
	}

	private void initPaint() {
		mCirclePaint = new Paint();
		mCirclePaint.setAntiAlias(true);
		mCirclePaint.setColor(ContextCompat.getColor(getContext(), R.color.transparent));
		mCirclePaint.setStyle(Paint.Style.FILL);
	}

	public void setButtonColor(int buttonColor) {
		mCirclePaint.setColor(buttonColor);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The circle's diameter is the larger measured side, so a 100x80 view gets a radius-50
		// circle centred at (50,50) that runs past the 80 px height.
		mSize = Math.max(getMeasuredWidth(), getMeasuredHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Drawn before super.onDraw so the glyph lands on top of the circle.
		canvas.drawCircle(mSize / 2, mSize / 2, mSize / 2, mCirclePaint);

		super.onDraw(canvas);
	}
}
