package com.zenrodor.formhabit.view;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Touch handling of a MatrixImageView: pinches go to its scale detector, a one-finger drag moves
 * the image within its bounds. A tap and a long press are left to the view's own click and
 * long-click listeners; a drag or a pinch ends without a click. pointCount keeps the most
 * pointers seen in the current gesture.
 */
class MatrixTouchListener implements View.OnTouchListener {

	static final int MODE_NONE = 0;
	static final int MODE_DRAG = 1;
	static final int MODE_ZOOM = 2;

	private final MatrixImageView view;
	private final int touchSlop;
	private boolean moved;

	MatrixTouchListener(MatrixImageView view) {
		this.view = view;
		this.touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The detector gets every event before the drag logic, so it sees both fingers of a pinch
		// from their first down.
		view.scaleDetector.onTouchEvent(event);
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				view.pointCount = 1;
				view.touchMode = MODE_DRAG;
				view.startPoint.set(x, y);
				view.lastPoint.set(x, y);
				moved = false;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				// A second finger turns the gesture into a zoom and marks it moved, so lifting
				// ends without a click.
				view.pointCount = Math.max(view.pointCount, event.getPointerCount());
				view.touchMode = MODE_ZOOM;
				moved = true;
				v.cancelLongPress();
				break;
			case MotionEvent.ACTION_MOVE:
				// A drag starts only past the touch slop; until then the view may still take a tap
				// or a long press.
				if (!moved && (Math.abs(x - view.startPoint.x) > touchSlop
						|| Math.abs(y - view.startPoint.y) > touchSlop)) {
					moved = true;
					v.cancelLongPress();
				}
				if (view.touchMode == MODE_DRAG && moved) {
					// lastPoint stays at the down point until the slop is passed, so the first
					// drag step also covers that distance and the image catches up with the
					// finger.
					float dx = view.clampOffset(x - view.lastPoint.x, view.viewWidth,
							view.displayWidth * view.currentScale);
					float dy = view.clampOffset(y - view.lastPoint.y, view.viewHeight,
							view.displayHeight * view.currentScale);
					view.drawMatrix.postTranslate(dx, dy);
					view.fitToBounds();
					view.setImageMatrix(view.drawMatrix);
					view.lastPoint.set(x, y);
				}
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// The remaining finger does not start a drag from where the lifted one was.
				view.touchMode = MODE_NONE;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				view.touchMode = MODE_NONE;
				if (moved) {
					// Ends the view's own press without a click.
					MotionEvent cancel = MotionEvent.obtain(event);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					v.onTouchEvent(cancel);
					cancel.recycle();
					// Returning true keeps the view's own handler from seeing this UP, so no click
					// fires.
					return true;
				}
				break;
			default:
				break;
		}
		// false hands the event on to the view's own handler, which detects the click and the long
		// press.
		return false;
	}
}
