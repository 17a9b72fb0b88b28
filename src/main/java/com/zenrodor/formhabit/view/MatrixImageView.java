/*
 * Shows an image drawn through its own Matrix with ScaleType.MATRIX, with support for dragging and
 * zooming. Touches go to MatrixTouchListener and pinches to a ScaleGestureDetector with
 * ScaleListener; both are given this view and share its matrix, points, touchMode and
 * currentScale. onMeasure fits and centres the image when the size changes while it is unzoomed,
 * and records the fitted display size. fitToBounds then moves the translation back into the range
 * allowed for the scaled size.
 */
package com.zenrodor.formhabit.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;
import com.lidroid.xutils.util.LogUtils;

/**
 * 支持拖拽和缩放的ImageView
 */
public class MatrixImageView extends ImageView {
	private static final String TAG = MatrixImageView.class.getSimpleName();
	// this matrix will be used to scale points of the image
	Matrix drawMatrix;

	/**
	 * Taken from the measure specs, not from the measured dimension.
	 */
	float viewWidth;
	float viewHeight;
	private float lastViewWidth;
	private float lastViewHeight;
	/**
	 * A single nine-entry buffer reused by every getValues call.
	 */
	private float[] matrixValues;
	 /**
	  * The image size at the fitted scale; multiplying by currentScale gives the drawn size.
	  */
	 protected float displayWidth;
     protected float displayHeight;
	int touchMode = 0;
	// PointF represents x and y coordinates in screen pixels
	PointF lastPoint = new PointF();
	PointF startPoint = new PointF();
	int pointCount;
	// 最小缩放是原始的0.5倍
	float minZoom = 0.5f;
	// 最大缩放是原始的3倍
	float maxZoom = 3;
	/**
	 * Relative to the fitted scale, so 1 means not zoomed.
	 */
	float currentScale = 1;
	ScaleGestureDetector scaleDetector;

	public MatrixImageView(Context context) {
		super(context);
		init(context);
	}

	public MatrixImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public int getPointCount() {
		return pointCount;
	}

	private void init(Context context) {
		super.setClickable(true);
		scaleDetector = new ScaleGestureDetector(context,
				new ScaleListener(this));
		drawMatrix = new Matrix();
		matrixValues = new float[9];
		setImageMatrix(drawMatrix);
		setScaleType(ScaleType.MATRIX);
		setOnTouchListener(new MatrixTouchListener(this));
	}

	public void setMaxZoom(float maxZoom) {
		this.maxZoom = maxZoom;
	}

	/**
	 * Reads the current translation and applies the corrections for both axes in a single
	 * postTranslate, and only when one of them is nonzero.
	 */
	final void fitToBounds() {
		drawMatrix.getValues(matrixValues);
		float transX = matrixValues[Matrix.MTRANS_X];
		float transY = matrixValues[Matrix.MTRANS_Y];

		float fixTransX = computeOffset(transX, viewWidth, displayWidth * currentScale);
		float fixTransY = computeOffset(transY, viewHeight, displayHeight * currentScale);

		if (fixTransX != 0 || fixTransY != 0){
			drawMatrix.postTranslate(fixTransX, fixTransY);
		}
	}
	
	/**
	 * Returns the shift that brings translation into the allowed range. An image that fits may
	 * move within [0, view minus drawing]; a larger one within [view minus drawing, 0]. With view
	 * 1000 and drawing 1500 the range is [-500, 0], so -600 returns 100 and 50 returns -50.
	 */
	private float computeOffset(float translation, float viewSize,
			float drawingSize) {
		float minTrans = 0, maxTrans = 0;

		if (drawingSize <= viewSize) {
			maxTrans = viewSize - drawingSize;// 0
		} else {
			minTrans = viewSize - drawingSize;// negative
		}

		if (translation < minTrans) {
			return -translation + minTrans;
		}

		if (translation > maxTrans) {

			return -translation + maxTrans;

		}
		return 0;
	}
	
	/**
	 * Gives 0 on an axis where the drawing fits in the view, otherwise passes the translation
	 * through.
	 */
	final float clampOffset(float translation, float viewSize, float drawingSize) {
	    return (drawingSize <= viewSize) ? 0 : translation;
	}

	/**
	 * 根据控件尺寸计算图片初始缩放和居中偏移量
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	    viewWidth = MeasureSpec.getSize(widthMeasureSpec);
	    viewHeight = MeasureSpec.getSize(heightMeasureSpec);
	    // Compares the stored size against the new one.
	    if (lastViewWidth != this.viewWidth
	        || lastViewHeight != this.viewHeight) {
	      // A zero size is skipped before it is recorded, so the next nonzero measure still counts
	      // as a change.
	      if(viewWidth == 0 || viewHeight == 0){
	    	  return;
	      }
	    	lastViewHeight = this.viewHeight;
	      lastViewWidth = this.viewWidth;
	      // While zoomed the matrix is kept as it is and only fitToBounds runs.
	      if(currentScale == 1){
	    	  
		      Drawable drawable = getDrawable();
		      if (drawable == null || drawable.getIntrinsicWidth() == 0 || drawable.getIntrinsicHeight() == 0) {
		        return;
		      }
		      float _IntrinsicWidth = drawable.getIntrinsicWidth();
		      float _IntrinsicHeight = drawable.getIntrinsicHeight();
		      
		      LogUtils.i("_IntrinsicWidth: "+_IntrinsicWidth+" _IntrinsicWidth: "+_IntrinsicHeight);
		      // Example: a 1080x1920 view and a 540x540 image give scale min(2, 3.56) = 2,
		      // translateX 0 and translateY (1920 - 1080) / 2 = 420, so displayWidth is 1080 and
		      // displayHeight is 1920 - 840 = 1080.
		      float scale = Math.min(this.viewWidth / _IntrinsicWidth, this.viewHeight / _IntrinsicHeight);
		      this.drawMatrix.setScale(scale, scale);
		      float translateY = (this.viewHeight - _IntrinsicHeight *  scale) / 2.0F;
		      float translateX = (this.viewWidth - _IntrinsicWidth *  scale) / 2.0F;
		      this.drawMatrix.postTranslate(translateX, translateY);
		      this.displayWidth = (this.viewWidth - 2.0F * translateX);
		      this.displayHeight = (this.viewHeight - 2.0F * translateY);
		      this.setImageMatrix(this.drawMatrix);
	      }
	      
	      fitToBounds();
	    }
	}
}
