/*
 * Selects bottom tab index 3 on the activity before telling the tab listener, so the highlight
 * changes before the page switch runs.
 */
package com.zenrodor.formhabit.base;

import android.view.View;

/**
 * The fourth tab (ll_fourth_tab): highlights it and shows its page.
 */
class PostTabListener implements View.OnClickListener {

    private final BaseActivity activity;
    private final BottomTabListener tabListener;

    PostTabListener(BaseActivity activity, BottomTabListener tabListener) {
        this.activity = activity;
        this.tabListener = tabListener;
    }

    @Override
    public void onClick(View v) {
        activity.selectBottomTab(3);
        tabListener.onPostTabSelected();
    }
}
