/*
 * Maps grid positions to images, shifted by one when the camera cell is shown. On each getView it
 * reads the selected paths it shares with the selector to set the ticks. It never changes that
 * list itself: callers change it and then call notifyDataSetChanged.
 */
package com.zenrodor.formhabit.imageselector.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenrodor.formhabit.R;
import com.zenrodor.formhabit.imageselector.bean.Image;

import java.util.List;

/**
 * The image selector's grid: an optional camera cell first, then one cell per image, ticked when
 * its path is among the selected ones.
 */
public class ImageGridAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final boolean showCamera;
    private final List<Image> images;
    /**
     * Kept by reference, so ticks follow the caller's changes after each redraw.
     */
    private final List<String> selected;

    public ImageGridAdapter(Context context, boolean showCamera, List<Image> images, List<String> selected) {
        this.inflater = LayoutInflater.from(context);
        this.showCamera = showCamera;
        this.images = images;
        this.selected = selected;
    }

    public boolean isCameraCell(int position) {
        return showCamera && position == 0;
    }

    @Override
    public int getCount() {
        return images.size() + (showCamera ? 1 : 0);
    }

    @Override
    public Image getItem(int position) {
        // With the camera shown, position 0 gives null and position 1 gives images[0]. Without it,
        // position 0 gives images[0].
        return isCameraCell(position) ? null : images.get(showCamera ? position - 1 : position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : inflater.inflate(R.layout.item_image_selector, parent, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_image);
        TextView cameraText = (TextView) view.findViewById(R.id.tv_camera);
        View checkMark = view.findViewById(R.id.iv_checked);
        // A recycled view reused as the camera cell must have its pending load cancelled and its
        // picture cleared. Otherwise a late load could paint a photo onto it.
        if (isCameraCell(position)) {
            ImageLoader.getInstance().cancelDisplayTask(imageView);
            imageView.setImageDrawable(null);
            cameraText.setVisibility(View.VISIBLE);
            checkMark.setVisibility(View.GONE);
        } else {
            Image image = getItem(position);
            cameraText.setVisibility(View.GONE);
            checkMark.setVisibility(selected.contains(image.path) ? View.VISIBLE : View.GONE);
            ImageLoader.getInstance().displayImage("file://" + image.path, imageView);
        }
        return view;
    }
}
