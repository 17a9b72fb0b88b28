/*
 * A ProgressBar that draws its percentage as white text centred over the bar. setProgress
 * recomputes the label from progress and getMax before passing the value on to ProgressBar.
 */
package com.zenrodor.formhabit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class MyProgress extends ProgressBar {

	private Paint textPaint;
	private String text;

	public MyProgress(Context context) {
		super(context);
		initPaint();
	}

	public MyProgress(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}

	public MyProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	@Override
	public synchronized void setProgress(int progress) {
		setText(progress);
		// The label is updated before the superclass stores the value and redraws.
		super.setProgress(progress);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		Rect rect = new Rect();
		textPaint.getTextBounds(this.text, 0, this.text.length(), rect);
		// Subtracting the text bounds' centre centres the glyph box itself, including the baseline
		// offset from the negative rect.top.
		int x = (getWidth() / 2) - rect.centerX();
		int y = (getHeight() / 2) - rect.centerY();
		canvas.drawText(this.text, x, y, this.textPaint);
	}

	private void initPaint() {
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(25);
	}

	private void setText(int progress) {
		// Integer division: progress 37 with max 200 gives 3700 / 200 = 18, shown as "18%".
		int percent = (progress * 100) / this.getMax();
		this.text = String.valueOf(percent) + "%";
	}

}
