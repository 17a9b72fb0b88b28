/*
 * Feeds the filter names to the popup's list, one text row per name, reusing recycled rows.
 */
package com.zenrodor.formhabit.mine.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenrodor.formhabit.R;

import java.util.ArrayList;

/**
 * One text row per filter name.
 */
class PopupListAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<String> names;

    PopupListAdapter(Context context, ArrayList<String> names) {
        this.context = context;
        this.names = names;
    }

    @Override
    public int getCount() {
        // A null name list counts as zero rows rather than failing.
        return names == null ? 0 : names.size();
    }

    @Override
    public String getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is, and a new one is cast straight from the inflated layout,
        // so item_popwindow_list must have a TextView as its root or this cast throws
        // ClassCastException.
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = (TextView) LayoutInflater.from(context).inflate(R.layout.item_popwindow_list, parent, false);
        }
        textView.setText(names.get(position));
        return textView;
    }
}
