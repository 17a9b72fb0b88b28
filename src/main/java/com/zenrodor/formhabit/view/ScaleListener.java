package com.zenrodor.formhabit.view;

import android.view.ScaleGestureDetector;

/**
 * Pinch zoom of a MatrixImageView: the total scale stays within [minZoom, maxZoom] of the fitted
 * size, the image scales around the fingers' focus and is then kept within the view's bounds.
 */
class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

	private final MatrixImageView view;

	ScaleListener(MatrixImageView view) {
		this.view = view;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		// Zoom mode stops the touch listener from dragging during the pinch.
		view.touchMode = MatrixTouchListener.MODE_ZOOM;
		return true;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		float newScale = view.currentScale * detector.getScaleFactor();
		newScale = Math.max(view.minZoom, Math.min(view.maxZoom, newScale));
		// The factor is taken after clamping, so the matrix scale stays equal to currentScale: at
		// 2.0 with maxZoom 2.5, a pinch of 1.5 applies only 1.25.
		float factor = newScale / view.currentScale;
		view.currentScale = newScale;
		view.drawMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
		view.fitToBounds();
		view.setImageMatrix(view.drawMatrix);
		return true;
	}
}
