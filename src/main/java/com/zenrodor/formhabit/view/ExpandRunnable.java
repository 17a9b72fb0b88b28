package com.zenrodor.formhabit.view;

import android.view.View;

/**
 * Toggles a CollapsibleTextView between its collapsed and expanded form after a layout pass.
 * State 2 (new text, or just expanded) collapses the text to three lines and offers "spread";
 * state 1 (collapsed) shows every line and offers "shrink up".
 */
class ExpandRunnable implements Runnable {

	private final CollapsibleTextView view;

	ExpandRunnable(CollapsibleTextView view) {
		this.view = view;
	}

	@Override
	public void run() {
		// Each run flips the state; any state other than 1 or 2 is left as is.
		if (view.toggleState == 2) {
			view.descTextView.setMaxLines(3);
			view.opTextView.setVisibility(View.VISIBLE);
			view.opTextView.setText(view.spreadText);
			view.toggleState = 1;
		} else if (view.toggleState == 1) {
			// Integer.MAX_VALUE lifts the line limit.
			view.descTextView.setMaxLines(Integer.MAX_VALUE);
			view.opTextView.setVisibility(View.VISIBLE);
			view.opTextView.setText(view.shrinkUpText);
			view.toggleState = 2;
		}
	}
}
