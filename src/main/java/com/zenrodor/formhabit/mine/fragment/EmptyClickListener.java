package com.zenrodor.formhabit.mine.fragment;

import android.view.View;

/**
 * A tap on the empty footer loads the profile and the feeds again.
 */
class EmptyClickListener implements View.OnClickListener {
    private final MineFrag frag;

    EmptyClickListener(MineFrag frag) {
        this.frag = frag;
    }

    @Override
    public void onClick(View v) {
        // Retries everything at once, the profile as well as the feeds.
        frag.reloadAll(true);
    }
}
