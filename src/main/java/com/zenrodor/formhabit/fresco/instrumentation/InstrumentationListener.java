/*
 * Forwards Fresco controller events from one drawee view to that view's instrumentation object.
 * Submit starts a request, a final image counts as success, a failure counts as failure, and
 * release counts as cancellation. The instrumentation field is read at each event, so whichever
 * object the view holds at that moment receives the call.
 */
package com.zenrodor.formhabit.fresco.instrumentation;

import android.graphics.drawable.Animatable;

import com.facebook.drawee.controller.BaseControllerListener;

/**
 * Reports an InstrumentedDraweeView's controller events to its Instrumentation.
 */
class InstrumentationListener extends BaseControllerListener<Object> {

    private final InstrumentedDraweeView view;

    InstrumentationListener(InstrumentedDraweeView view) {
        this.view = view;
    }

    @Override
    public void onSubmit(String id, Object callerContext) {
        view.instrumentation.onStart();
    }

    @Override
    public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
        view.instrumentation.onSuccess();
    }

    @Override
    public void onFailure(String id, Throwable throwable) {
        view.instrumentation.onFailure();
    }

    @Override
    public void onRelease(String id) {
        view.instrumentation.onCancellation();
    }
}
