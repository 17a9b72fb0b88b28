package com.zenrodor.formhabit.mine.fragment;

import android.view.View;

/**
 * A tap on the filter bar opens the list of the user's habits under it; the arrow turns while
 * the list is open (PopupDismissListener turns it back).
 */
class FilterClickListener implements View.OnClickListener {
    private final MineFrag frag;

    FilterClickListener(MineFrag frag) {
        this.frag = frag;
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored while the list is open, so a second popup never stacks on the first;
        // PopupDismissListener clears the flag.
        if (frag.isFilterShowing) {
            return;
        }
        frag.isFilterShowing = true;
        frag.filterArrow.setRotation(180);
        frag.showFilterPopup(frag.filterLayout, frag.filterNames);
    }
}
