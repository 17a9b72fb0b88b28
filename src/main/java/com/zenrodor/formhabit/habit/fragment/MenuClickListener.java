package com.zenrodor.formhabit.habit.fragment;

import android.view.View;

/**
 * A tap on the menu's background closes the menu.
 */
class MenuClickListener implements View.OnClickListener {
    private final HabitFrag frag;

    MenuClickListener(HabitFrag frag) {
        this.frag = frag;
    }

    @Override
    public void onClick(View v) {
        // Closes without action; pageIndex keeps the pressed row until the next long press.
        frag.popupMenu.dismiss();
    }
}
