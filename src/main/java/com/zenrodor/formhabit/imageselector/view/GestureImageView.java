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

	public GestureImageView(Context paramContext, AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
		scale = 1;
		initGesture(paramContext);
	}

	public GestureImageView(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
		super(paramContext, paramAttributeSet, paramInt);
		scale = 1;
		initGesture(paramContext);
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
	protected void onSizeChanged(int paramInt1, int paramInt2, int paramInt3, int paramInt4) {
		super.onSizeChanged(paramInt1, paramInt2, paramInt3, paramInt4);
		// Recenters only on a real size change. The drawable stays at its intrinsic size and is
		// shifted to the middle: a 1080 px wide view with a 600 px image gives a left offset of
		// 240. Without a drawable yet there is nothing to shift.
		if ((paramInt1 != paramInt3) || (paramInt2 != paramInt4)) {
			if (this.getDrawable() != null) {
				int i = (paramInt1 - this.getDrawable().getIntrinsicWidth()) / 2;
				int j = (paramInt2 - this.getDrawable().getIntrinsicHeight()) / 2;
				matrix.setTranslate(i, j);
				this.setImageMatrix(matrix);
			}
			// The view's midpoint, kept so later transforms can use it as a pivot.
			centerX = paramInt1 / 2;
			centerY = paramInt2 / 2;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent paramMotionEvent) {
		// The scale detector runs first and always sees the event, even when the gesture detector
		// consumes it.
		boolean bool1 = scaleDetector.onTouchEvent(paramMotionEvent);
		boolean bool2 = (this.gestureDetector.onTouchEvent(paramMotionEvent)) || (bool1);
		// Default ImageView handling runs only when neither detector consumed the event.
		return (bool2) || (super.onTouchEvent(paramMotionEvent));
	}

}
