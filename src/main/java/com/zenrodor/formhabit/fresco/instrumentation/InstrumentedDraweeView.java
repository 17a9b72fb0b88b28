/*
 * Wraps Fresco's SimpleDraweeView so that each image request can be measured. Each of the four
 * constructors calls initInstrumentation after the superclass constructor, pairing the view with
 * an Instrumentation object and an InstrumentationListener. trackRequest hands a description and a
 * RequestStats to that Instrumentation. onDraw forwards every frame to it after the normal
 * drawing. setImageURI builds the controller through FrescoConfig and attaches the listener, so
 * that controller events reach the same instrumentation.
 */
package com.zenrodor.formhabit.fresco.instrumentation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.net.Uri;
import android.util.AttributeSet;

import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.SimpleDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zenrodor.formhabit.fresco.config.FrescoConfig;

public class InstrumentedDraweeView extends SimpleDraweeView {

    Instrumentation instrumentation;

    private ControllerListener<Object> listener;

    public InstrumentedDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
        initInstrumentation();
    }

    public InstrumentedDraweeView(Context context) {
        super(context);
        initInstrumentation();
    }

    public InstrumentedDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initInstrumentation();
    }

    public InstrumentedDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initInstrumentation();
    }

    /**
     * Creates the Instrumentation and the listener, both bound to this view; setImageURI and
     * getListener hand out this listener.
     */
    private void initInstrumentation() {
        instrumentation = new Instrumentation(this);
        listener = new InstrumentationListener(this);
    }

    public void trackRequest(final String description, final RequestStats requestStats) {
        instrumentation.init(description, requestStats);
    }

    /**
     * The Instrumentation draws on the same canvas, after super.onDraw has drawn the image. The
     * suppression covers the lint check on calling a method named onDraw directly.
     */
    @SuppressLint("WrongCall")
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        instrumentation.onDraw(canvas);
    }

    @Override
    public void setImageURI(Uri uri, Object callerContext) {
        SimpleDraweeControllerBuilder builder = FrescoConfig.configureBuilder(getControllerBuilder(), uri, callerContext,
                getController());
        // The SimpleDraweeControllerBuilder interface has no setControllerListener method. Other
        // builder types still build a controller, but without the instrumentation listener.
        if (builder instanceof AbstractDraweeControllerBuilder) {
            ((AbstractDraweeControllerBuilder) builder).setControllerListener(listener);
        }
        setController(builder.build());
    }

    public ControllerListener<Object> getListener() {
        return listener;
    }
}
