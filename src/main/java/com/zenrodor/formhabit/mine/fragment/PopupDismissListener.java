package com.zenrodor.formhabit.mine.fragment;

import android.widget.PopupWindow;

/**
 * Marks the filter list closed and turns the arrow back.
 */
class PopupDismissListener implements PopupWindow.OnDismissListener {
    private final MineFrag frag;

    PopupDismissListener(MineFrag frag) {
        this.frag = frag;
    }

    @Override
    public void onDismiss() {
        // Runs on every close, by an outside touch or a row pick, so the next tap can open the
        // list again.
        frag.isFilterShowing = false;
        frag.filterArrow.setRotation(0);
    }
}
