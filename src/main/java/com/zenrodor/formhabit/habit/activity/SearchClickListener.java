package com.zenrodor.formhabit.habit.activity;

import android.content.Intent;
import android.view.View;

/**
 * The "搜索习惯" box in the all-habits title: opens the habit search.
 */
class SearchClickListener implements View.OnClickListener {
    private final AllHabitActivity activity;

    SearchClickListener(AllHabitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A plain start, not for a result: nothing comes back from the search to this page.
        activity.startActivity(new Intent(activity, SearchHabitActivity.class));
    }
}
