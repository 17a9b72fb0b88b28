package com.zenrodor.formhabit.habit.fragment;

import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

/**
 * A long press on a joined habit remembers the row and shows the menu (remind / delete).
 */
class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
    private final HabitFrag frag;

    ItemLongClickListener(HabitFrag frag) {
        this.frag = frag;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // pageIndex tells the menu's actions which row was pressed; returning true keeps a click
        // from following the long press.
        frag.pageIndex = position;
        frag.popupMenu.showAtLocation(frag.listView, Gravity.CENTER, 0, 0);
        return true;
    }
}
