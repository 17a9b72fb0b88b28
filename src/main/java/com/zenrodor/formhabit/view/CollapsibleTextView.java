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
	int collapsedLines;
	private boolean laidOut;
	String shrinkUpText;
	String spreadText;

	public CollapsibleTextView(Context paramContext) {
		this(paramContext, null);

	}

	public CollapsibleTextView(Context paramContext,
			AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
		// Both labels are read once at construction and are not refreshed if the locale changes
		// afterwards.
		this.shrinkUpText = paramContext.getString(R.string.desc_shrinkup);
		this.spreadText = paramContext.getString(R.string.desc_spread);
		View localView = inflate(paramContext, R.layout.collapsible_textview,
				this);
		localView.setPadding(0, -1, 0, 0);
		this.descTextView = ((TextView) localView.findViewById(R.id.desc_tv));
		this.opTextView = ((TextView) localView.findViewById(R.id.desc_op_tv));
		this.opTextView.setOnClickListener(this);
	}

	/**
	 * 设置字段
	 * 
	 * @param paramCharSequence
	 * @param paramBufferType
	 */
	public final void setDesc(CharSequence paramCharSequence,
			TextView.BufferType paramBufferType) {
		this.descTextView.setText(paramCharSequence, paramBufferType);
		// New text always starts collapsed to two lines and forces the line-count check to run
		// again on the next layout.
		this.collapsedLines = 2;
		this.laidOut = false;
		requestLayout();
	}

	@Override
	public void onClick(View paramView) {
		// A tap on the toggle only clears the flag; the expand or collapse decision is made in the
		// next layout pass.
		this.laidOut = false;
		requestLayout();
	}

	@Override
	protected void onLayout(boolean paramBoolean, int paramInt1, int paramInt2,
			int paramInt3, int paramInt4) {
		super.onLayout(paramBoolean, paramInt1, paramInt2, paramInt3, paramInt4);
		// The flag makes the line-count check run once per text or toggle change, not on every
		// layout.
		if (!this.laidOut) {
			this.laidOut = true;
			// Text of three lines or fewer needs no toggle, so the control is hidden and up to
			// four lines are allowed.
			if (this.descTextView.getLineCount() <= 3) {
				this.collapsedLines = 0;
				this.opTextView.setVisibility(View.GONE);
				this.descTextView.setMaxLines(3 + 1);
				return;
			}
			// Posted rather than run inline so that line changes are not applied in the middle of
			// layout.
			post(new ExpandRunnable(this));
		}
	}

	@Override
	public boolean onLongClick(View paramView) {
		return false;
	}
}
