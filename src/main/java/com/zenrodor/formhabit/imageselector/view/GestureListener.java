package com.zenrodor.formhabit.imageselector.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Drags the image of a GestureImageView with one finger.
 */
class GestureListener extends GestureDetector.SimpleOnGestureListener {

	private final GestureImageView view;

	GestureListener(GestureImageView view) {
		this.view = view;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Claims the gesture so the moves that follow reach onScroll.
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// distanceX/Y are old minus new position, so they are negated to move the image with the
		// finger.
		view.matrix.postTranslate(-distanceX, -distanceY);
		// The matrix is set again so the view takes the change.
		view.setImageMatrix(view.matrix);
		return true;
	}
}
