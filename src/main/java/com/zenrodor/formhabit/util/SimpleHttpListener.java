package com.zenrodor.formhabit.util;

import android.content.Context;

/**
 * Callback of an ApiClient request whose answer carries nothing the caller reads: onLoadSuccess
 * runs when the server accepted it; a failure shows its message (ResponseHandler's default).
 */
public class SimpleHttpListener extends ResponseHandler<Object> {

	public SimpleHttpListener(Context context) {
		super(context);
	}

	@Override
	public void onSuccess(Object result) {
		// With Object as the type, content passes unconverted, so any accepted answer lands here.
		onLoadSuccess();
	}

	public void onLoadSuccess() {
	}
}
