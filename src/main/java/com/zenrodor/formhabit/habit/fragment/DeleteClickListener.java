package com.zenrodor.formhabit.habit.fragment;

import android.view.View;

/**
 * "删除" in the menu: closes the menu and asks to confirm quitting the pressed habit.
 */
class DeleteClickListener implements View.OnClickListener {
    private final HabitFrag frag;

    DeleteClickListener(HabitFrag frag) {
        this.frag = frag;
    }

    @Override
    public void onClick(View v) {
        frag.popupMenu.dismiss();
        // Menu first, then the confirm dialog for pageIndex as it stands at the tap.
        frag.confirmDelete(frag.pageIndex);
    }
}
