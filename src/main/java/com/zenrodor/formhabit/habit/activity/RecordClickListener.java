package com.zenrodor.formhabit.habit.activity;

import android.content.Intent;
import android.view.View;

/**
 * "去记录" on the alarm screen: opens the record screen for the reminded habit and closes the
 * alarm, which stops its sound.
 */
class RecordClickListener implements View.OnClickListener {
    private final AlarmActivity activity;

    RecordClickListener(AlarmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, SendFeedActivity.class);
        // Passed under the "habit" key, the same key the other screens use for a habit extra.
        intent.putExtra("habit", activity.habit);
        activity.startActivity(intent);
        // Finishing after the start leaves the record screen in place of the alarm.
        activity.finish();
    }
}
