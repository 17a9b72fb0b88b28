/*
 * Base fragment with a common body container that switches between a loading animation, subclass
 * content and an empty state. It also offers helpers for toasts, starting activities, a reusable
 * progress dialog and Fresco image loading. onViewCreated finds the body, caps the screen size and
 * shows the loading view; subclasses then call setBodyContent to replace it. Most helpers check
 * getActivity first and do nothing while the fragment is detached. The image helpers route network
 * urls, relative paths and resource ids into one controller builder.
 */
package com.zenrodor.formhabit.base;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.zenrodor.formhabit.R;
import com.zenrodor.formhabit.config.AppConfig;
import com.zenrodor.formhabit.util.ScreenUtils;

import java.io.Serializable;

@SuppressLint("NewApi")
public class BaseFragment extends Fragment {
    /**
     * Null until onViewCreated; every body swap except showEmptyView clears it first.
     */
    private RelativeLayout bodyLayout;
    /**
     * Created on first use and reused, so repeated calls only change the message.
     */
    private ProgressDialog progressDialog;
    private ListView bodyListView;
    /**
     * Set in onViewCreated and capped at 720 wide and 1280 high.
     */
    public int screenWidth;
    public int screenHeight;

    public BaseFragment() {
    }

    public void showToast(String message) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
        }
    }

    public synchronized void openActivity(Class<?> target) {
        if (getActivity() != null) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), target);
            startActivity(intent);
        }
    }

    public synchronized void openActivityWithExtra(Class<?> target, String extraTag, Serializable serializable, int requestCode) {
        if (getActivity() != null) {
            Intent intent = new Intent();
            intent.putExtra(extraTag, serializable);
            intent.setClass(getActivity(), target);
            // With a positive requestCode the activity is started through the host activity, so
            // the result reaches the activity's onActivityResult rather than this fragment's; zero
            // or below starts it with no result.
            if (requestCode > 0) {
                getActivity().startActivityForResult(intent, requestCode);
            } else {
                startActivity(intent);
            }
        }
    }

    /**
     * Returns null when detached, so callers must check the activity before using it.
     */
    protected LayoutInflater getInflater() {
        return getActivity() != null ? LayoutInflater.from(getActivity()) : null;
    }

    protected void showProgressDialog(String message) {
        if (getActivity() != null) {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(getActivity());
            }
            progressDialog.setMessage(message);
            progressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissing on pause keeps the dialog from staying on screen after the user leaves.
        dismissProgressDialog();
    }

    public DraweeController createController(int width, int height, SimpleDraweeView draweeView, String urlString) {
        // Stays null for an empty or null url. Otherwise the image is decoded resized to width by
        // height, auto rotated, may be fetched from the network, and replaces the view's current
        // controller.
        DraweeController controller = null;
        if (!TextUtils.isEmpty(urlString)) {
            ImageRequest request = ImageRequestBuilder
                    .newBuilderWithSource(Uri.parse(urlString))
                    .setAutoRotateEnabled(true)
                    .setResizeOptions(new ResizeOptions(width, height))
                    .setLocalThumbnailPreviewsEnabled(true)
                    .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                    .build();
            PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder()
                    .setOldController(draweeView.getController());
            controller = builder
                    .setImageRequest(request)
                    .setAutoPlayAnimations(true)
                    .build();
        }
        return controller;
    }

    public void setResourceImage(int width, int height, SimpleDraweeView draweeView, int resourceId, int defaultImage, ScalingUtils.ScaleType scaleType) {
        if (draweeView != null) {
            // The id becomes a res uri under the app's package, and a non-positive id falls back
            // to defaultImage.
            if (resourceId > 0) {
                draweeView.setController(createController(width, height, draweeView, "res://com.zenrodor.formhabit/" + resourceId));
            } else {
                draweeView.setController(createController(width, height, draweeView, "res://com.zenrodor.formhabit/" + defaultImage));
            }
            draweeView.getHierarchy().setActualImageScaleType(scaleType);
        }
    }

    public void loadImage(int width, int height, SimpleDraweeView draweeView, String imgUrl, int defaultImage, ScalingUtils.ScaleType scaleType) {
        if (draweeView != null) {
            if (!TextUtils.isEmpty(imgUrl)) {
                // Absolute http or https urls are used as they are. Any other value is a path on
                // the image host and gets AppConfig.imageSuffix appended, which the application
                // extends with half the screen width plus "x".
                if (imgUrl.startsWith("http://") || imgUrl.startsWith("https://")) {
                    draweeView.setController(createController(width, height, draweeView, imgUrl));
                } else {
                    draweeView.setController(createController(width, height, draweeView, "http://img.cdn.example/" + imgUrl + AppConfig.imageSuffix));
                }
                draweeView.getHierarchy().setActualImageScaleType(scaleType);
            } else {
                // An empty url shows defaultImage, passed as both the id and the fallback.
                setResourceImage(width, height, draweeView, defaultImage, defaultImage, scaleType);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_base, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        screenWidth = ScreenUtils.getScreenWidth(getActivity());
        screenHeight = ScreenUtils.getScreenHeight(getActivity());
        // Example: a 1080x1920 screen gives screenWidth 720 and screenHeight 1280, while smaller
        // screens keep their own size.
        screenWidth = screenWidth <= 720 ? screenWidth : 720;
        screenHeight = screenHeight > 1280 ? 1280 : screenHeight;
        bodyLayout = (RelativeLayout) view.findViewById(R.id.ll_frag_main_body);
        // The loading view stays until a subclass calls setBodyContent or showEmptyView.
        showLoadingView();
    }

    public void showLoadingView() {
        if (bodyLayout != null) {
            // Clears the body so only the loading view remains; the image's drawable must be an
            // AnimationDrawable for the cast and start to work.
            bodyLayout.removeAllViews();
            View loadingView = View.inflate(getActivity(), R.layout.view_loading, null);
            bodyLayout.addView(loadingView);
            ImageView loadingImage = (ImageView) loadingView.findViewById(R.id.iv_loading);
            AnimationDrawable animationDrawable = (AnimationDrawable) loadingImage.getDrawable();
            animationDrawable.start();
        }
    }

    protected View setBodyContent(int layout) {
        if (getActivity() != null && bodyLayout != null) {
            bodyLayout.removeAllViews();
            // Inflated without a parent, so its size comes from the match_parent params added
            // below. The method returns the body container, not the inflated layout, and that is
            // null before onViewCreated.
            View bodyView = getInflater().inflate(layout, null);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            bodyLayout.addView(bodyView, params);
        }
        return bodyLayout;
    }

    public void showEmptyView(String text, View.OnClickListener listener) {
        if (getActivity() != null) {
            // Added on top of whatever the body already holds, without clearing it. The text shows
            // the message and runs the given listener; the image gets its own handler tied to that
            // text view.
            View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.view_empty, null);
            final TextView textView = (TextView) emptyView.findViewById(R.id.tv_refresh);
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
            textView.setOnClickListener(listener);
            ImageView emptyImage = (ImageView) emptyView.findViewById(R.id.iv_empty_img);
            emptyImage.setVisibility(View.VISIBLE);
            emptyImage.setOnClickListener(new EmptyImageClickListener(this, textView));
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            bodyLayout.addView(emptyView, params);
        }
    }

    /**
     * Registers the list that setBodyContent's layout holds with this fragment.
     */
    public void setListView(ListView listView) {
        bodyListView = listView;
    }

    public View createEmptyView(String text, View.OnClickListener listener) {
        View emptyView = null;
        if (getActivity() != null) {
            // Same layout and wiring as showEmptyView, but the view is returned instead of added;
            // null when detached.
            emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.view_empty, null);
            final TextView textView = (TextView) emptyView.findViewById(R.id.tv_refresh);
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
            textView.setOnClickListener(listener);
            ((ImageView) emptyView.findViewById(R.id.iv_empty_img)).setOnClickListener(new EmptyViewClickListener(this, textView));
        }
        return emptyView;
    }

    public void playClickAnimation(View view, TextView textView) {
        // Over 200 ms each property goes from 1 to 0.8 and back to 1, a short shrink and fade. The
        // listener receives this fragment and textView.
        PropertyValuesHolder holderA = PropertyValuesHolder.ofFloat("alpha", 1f, 0.8f, 1f);
        PropertyValuesHolder holderB = PropertyValuesHolder.ofFloat("scaleX", 1f, 0.8f, 1f);
        PropertyValuesHolder holderC = PropertyValuesHolder.ofFloat("scaleY", 1f, 0.8f, 1f);
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, holderA, holderB, holderC);
        objectAnimator.setDuration(200);
        objectAnimator.addListener(new ClickAnimatorListener(this, textView));
        objectAnimator.start();
    }
}
