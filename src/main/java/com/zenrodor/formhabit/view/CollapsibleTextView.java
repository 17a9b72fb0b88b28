/*
 * Shows a description with an operation label beneath it and decides, after layout, whether the
 * label is needed. While laidOut is false, the next onLayout counts the lines: three or fewer
 * hides the label and sets state 0, and more lines posts an ExpandRunnable that works on this
 * view. setDesc and clicks on the label both clear the flag and request a layout, so the check
 * runs again; the spread and shrink-up strings are loaded once in the constructor.
 */
package com.zenrodor.formhabit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrodor.formhabit.R;

/**
 * 折叠TextView控件
 */
public class CollapsibleTextView extends LinearLayout implements
		View.OnClickListener, View.OnLongClickListener {
	TextView descTextView;
	TextView opTextView;
	/**
	 * 0 means the text fits in three lines.
	 */
	int toggleState;
	private boolean laidOut;
	String shrinkUpText;
	String spreadText;

	public CollapsibleTextView(Context context) {
		this(context, null);

	}

	public CollapsibleTextView(Context context,
			AttributeSet attrs) {
		super(context, attrs);
		this.shrinkUpText = context.getString(R.string.desc_shrinkup);
		this.spreadText = context.getString(R.string.desc_spread);
		View view = inflate(context, R.layout.collapsible_textview,
				this);
		view.setPadding(0, -1, 0, 0);
		this.descTextView = ((TextView) view.findViewById(R.id.desc_tv));
		this.opTextView = ((TextView) view.findViewById(R.id.desc_op_tv));
		this.opTextView.setOnClickListener(this);
	}

	/**
	 * 设置字段
	 * 
	 * @param text
	 * @param type
	 */
	public final void setDesc(CharSequence text,
			TextView.BufferType type) {
		this.descTextView.setText(text, type);
		// New text always starts in state 2 (collapse on the next check) and forces the line-count
		// check to run again on the next layout.
		this.toggleState = 2;
		this.laidOut = false;
		requestLayout();
	}

	@Override
	public void onClick(View v) {
		this.laidOut = false;
		requestLayout();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t,
			int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// The flag limits the line check to the first layout after setDesc or a click, not every
		// layout pass.
		if (!this.laidOut) {
			this.laidOut = true;
			if (this.descTextView.getLineCount() <= 3) {
				this.toggleState = 0;
				this.opTextView.setVisibility(View.GONE);
				this.descTextView.setMaxLines(3 + 1);
				return;
			}
			// Posting makes the runnable run after this layout pass instead of inside onLayout.
			post(new ExpandRunnable(this));
		}
	}

	@Override
	public boolean onLongClick(View v) {
		return false;
	}
}
