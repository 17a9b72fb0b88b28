package com.zenrodor.formhabit.fresco.sample;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import com.zenrodor.formhabit.fresco.instrumentation.InstrumentedDraweeView;
import com.zenrodor.formhabit.fresco.instrumentation.RequestStats;

import java.util.List;

/**
 * One instrumented drawee view per image URL; each row's request is counted in the shared
 * RequestStats. The rows are built in code (the int the screen passes is its list's id, not a
 * layout).
 */
public class ImageListAdapter<V extends InstrumentedDraweeView> extends ArrayAdapter<String> {

  private final RequestStats requestStats;
  private final int rowHeight;

  public ImageListAdapter(Context context, int resourceId, List<String> urls, RequestStats requestStats) {
    super(context, resourceId, urls);
    this.requestStats = requestStats;
    // 200 dp in pixels, truncated: density 2.75 gives 550 px, 1.5 gives 300 px.
    this.rowHeight = (int) (200 * context.getResources().getDisplayMetrics().density);
  }

  @SuppressWarnings("unchecked")
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    V view;
    // New rows get the fixed height and the grey placeholder once; recycled rows keep both from
    // when they were built.
    if (convertView == null) {
      view = (V) new InstrumentedDraweeView(getContext());
      view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, rowHeight));
      view.getHierarchy().setPlaceholderImage(new ColorDrawable(Color.LTGRAY));
    } else {
      view = (V) convertView;
    }
    String url = getItem(position);
    // Set before the URI, because setting the URI submits the request this label and these stats
    // should count; position 0 shows as "Image 1".
    view.trackRequest("Image " + (position + 1), requestStats);
    view.setImageURI(Uri.parse(url));
    return view;
  }
}
