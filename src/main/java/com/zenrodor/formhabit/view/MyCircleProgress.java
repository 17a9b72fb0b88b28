/*
 * Draws a ring in the background colour and over it the progress, starting at 270 degrees (the
 * top) and sweeping clockwise in proportion to progress / max. Style 0 draws the progress as an
 * arc stroke, and any other value as a filled pie. Radius, colours, style, stroke width and max
 * come from the CircleProgressBar styleable attributes. The centre y equals the centre x, so the
 * view needs to be at least as tall as it is wide.
 */
package com.zenrodor.formhabit.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zenrodor.formhabit.R;

/**
 * 圆形图形
 */
public class MyCircleProgress extends View {
	/**
	 * Public, so a direct write bypasses the range check in setProgress.
	 */
	public int progress = 0;
	/**
	 * readAttributes overwrites this, with 350 as its own default.
	 */
	private float radius = 300;
	private int backgroundColor = Color.parseColor("#ffffff");// 圆背景色
	private int progressColor = Color.parseColor("#ff871b"); // 圆弧色
	private int style; // 0代表设置圆弧，1代表设置圆饼

	private int strokeWidth = 10;
	private int max = 100; // 外圆最大值（100%）
	Context context;
	Paint paint;
	boolean useCenter;

	public MyCircleProgress(Context context, AttributeSet attr) {
		super(context, attr);
		this.context = context;
		paint = new Paint();
		paint.setAntiAlias(true); // 消除锯齿
		paint.setStyle(Paint.Style.STROKE); // 绘制空心 、 实心是FILL
		readAttributes(attr);
	}

	/**
	 * Does not invalidate, so a new value appears at the next draw.
	 */
	public synchronized void setProgress(int progress) {
		// Out-of-range values show as full.
		if (progress < 0 || progress > max) {
			this.progress = max;
		} else {
			this.progress = progress;
		}
	}

	public int getMax() {

		return max;

	}

	private void readAttributes(AttributeSet attrs) {
		TypedArray a = this.context.obtainStyledAttributes(attrs,
				R.styleable.CircleProgressBar);
		radius = a.getDimension(R.styleable.CircleProgressBar_circleRadius, 350);
		// 读取属性
		this.backgroundColor = a.getColor(R.styleable.CircleProgressBar_circleBackgroundColor, Color.WHITE);
		// 外圆进度色
		this.progressColor = a.getColor(R.styleable.CircleProgressBar_circleProgressColor, Color.parseColor("#ff5f18"));
		this.style = a.getInt(R.styleable.CircleProgressBar_circleStyle, 0);
		// Read as a plain integer, not a dimension, so the value is used as pixels without density
		// scaling.
		this.strokeWidth = a.getInteger(R.styleable.CircleProgressBar_circleStrokeWidth, 47);
		this.max = a.getInteger(R.styleable.CircleProgressBar_circleMax, 100);
		// The TypedArray is recycled only after every value has been read from it.
		a.recycle();
	}

	/**
	 * 画圆饼和背景
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int center_x = getWidth() / 2; // 获取圆心的x坐标
		int center_y = center_x;
		// 背景
		paint.setColor(this.backgroundColor);
		paint.setStrokeWidth(this.strokeWidth);
		paint.setStyle(Paint.Style.STROKE); // 背景圆总是空心
		canvas.drawCircle(center_x, center_y, radius, paint); // 画出圆圈
		if (this.style == 0) {
			this.useCenter = false;
			paint.setStyle(Paint.Style.STROKE); // 设置空心
		} else {
			paint.setStyle(Paint.Style.FILL);
			this.useCenter = true;
		}
		paint.setColor(this.progressColor);
		// The same bounds serve both axes because center_y equals center_x.
		float start = center_x - radius;
		float end = center_x + radius;

		RectF oval = new RectF(start, start, end, end);
		// Integer arithmetic: progress 25 with max 100 gives 9000 / 100 = 90 degrees; progress 1
		// with max 7 truncates to 51.
		canvas.drawArc(oval, 270, 360 * this.progress / this.max,
				this.useCenter, this.paint);
	}
}
