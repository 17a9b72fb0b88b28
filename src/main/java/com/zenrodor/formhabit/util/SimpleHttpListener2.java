package com.zenrodor.formhabit.util;

import android.content.Context;

import com.zenrodor.formhabit.bean.FeedInfoRes;

/**
 * Callback of the feed-sending ApiClient requests: onLoadSuccess gets the feed the server stored;
 * a failure shows its message (ResponseHandler's default).
 */
public class SimpleHttpListener2 extends ResponseHandler<FeedInfoRes> {

	public SimpleHttpListener2(Context context) {
		super(context);
	}

	@Override
	public void onSuccess(FeedInfoRes result) {
		// result is null when the server's content is null or empty.
		onLoadSuccess(result);
	}

	public void onLoadSuccess(FeedInfoRes feed) {
	}
}
