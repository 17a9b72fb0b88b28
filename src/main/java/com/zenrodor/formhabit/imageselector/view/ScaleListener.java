package com.zenrodor.formhabit.imageselector.view;

import android.view.ScaleGestureDetector;

/**
 * Pinch zoom of a GestureImageView around the fingers' focus, its total scale kept within
 * [1, 4] of the drawable's own size.
 */
class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

	private static final float MIN_SCALE = 1f;
	private static final float MAX_SCALE = 4f;

	private final GestureImageView view;
	private float scale = 1f;

	ScaleListener(GestureImageView view) {
		this.view = view;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		// scale holds the total; the clamp keeps it within [1, 4].
		float newScale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
		// Only the clamped step is applied, e.g. at 3.5 a factor of 2 gives 4, so 4 / 3.5 ≈ 1.14.
		float factor = newScale / scale;
		scale = newScale;
		view.matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
		view.setImageMatrix(view.matrix);
		return true;
	}
}
