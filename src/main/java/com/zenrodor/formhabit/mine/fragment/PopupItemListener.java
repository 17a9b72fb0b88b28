package com.zenrodor.formhabit.mine.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.zenrodor.formhabit.bean.FeedInfoRes;

import java.util.ArrayList;

/**
 * Picks a filter: row 0 ("全部习惯") shows all feeds again, row n only the feeds of the n-th
 * habit of habitDetails (the order showFeeds built the names in). Then the popup closes.
 */
class PopupItemListener implements AdapterView.OnItemClickListener {
    private final MineFrag frag;
    private final PopupWindow popup;
    private final ArrayList<String> names;

    PopupItemListener(MineFrag frag, PopupWindow popup, ArrayList<String> names) {
        this.frag = frag;
        this.popup = popup;
        this.names = names;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        frag.filterIndex = position;
        frag.filterText.setText(names.get(position));
        ArrayList<FeedInfoRes> shown = frag.feeds;
        // A null habitDetails or a row past its end falls back to all feeds. With 3 habits, rows 1
        // to 3 map to habitDetails 0 to 2.
        if (position > 0 && frag.habitDetails != null && position <= frag.habitDetails.size()) {
            shown = frag.habitDetails.get(position - 1).getFeedlist();
        }
        frag.feedAdapter.setData(shown);
        frag.feedAdapter.notifyDataSetChanged();
        popup.dismiss();
    }
}
