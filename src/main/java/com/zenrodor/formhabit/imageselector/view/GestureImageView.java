package com.zenrodor.formhabit.imageselector.view;

import android.content.Context;
import android.graphics.Matrix;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * ImageView drawn through its own Matrix, with pinch and other gestures handed to two detectors.
 */
public class GestureImageView extends ImageView {
	private float scale;

	private ScaleGestureDetector scaleDetector;

	private GestureDetectorCompat gestureDetector;

	Matrix matrix;

	private int touchSlop;

	int centerX, centerY;

	public GestureImageView(Context context) {
		super(context);
		scale = 1;
		initGesture(context);
	}

	public GestureImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scale = 1;
		initGesture(context);
	}

	public GestureImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scale = 1;
		initGesture(context);
	}

	private void initGesture(Context context) {
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();// 记录系统判定为拖动的最小距离
		setScaleType(ImageView.ScaleType.MATRIX);// 使用矩阵变换绘制图片
		matrix = new Matrix();
		scaleDetector = new ScaleGestureDetector(context, new ScaleListener(this));
		gestureDetector = new GestureDetectorCompat(context, new GestureListener(this));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Recenters only on a real size change. The drawable stays at its intrinsic size and is
		// shifted to the middle: a 1080 px wide view with a 600 px image gives a left offset of
		// 240. Without a drawable yet there is nothing to shift.
		if ((w != oldw) || (h != oldh)) {
			if (this.getDrawable() != null) {
				int dx = (w - this.getDrawable().getIntrinsicWidth()) / 2;
				int dy = (h - this.getDrawable().getIntrinsicHeight()) / 2;
				matrix.setTranslate(dx, dy);
				this.setImageMatrix(matrix);
			}
			// The view's midpoint, kept so later transforms can use it as a pivot.
			centerX = w / 2;
			centerY = h / 2;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The scale detector runs first and always sees the event, even when the gesture detector
		// consumes it.
		boolean scaleHandled = scaleDetector.onTouchEvent(event);
		boolean handled = (this.gestureDetector.onTouchEvent(event)) || (scaleHandled);
		// Default ImageView handling runs only when neither detector consumed the event.
		return (handled) || (super.onTouchEvent(event));
	}

}
