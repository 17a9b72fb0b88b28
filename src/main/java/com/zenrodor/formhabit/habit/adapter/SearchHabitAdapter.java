/*
 * Shows habit search results as rows with picture, name and member count. Each row's click opens
 * one of two detail screens, chosen from the habit's joined flag and passed the habit itself. The
 * result list and server time are fixed at construction, so a new search needs a new adapter.
 */
package com.zenrodor.formhabit.habit.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrodor.formhabit.R;
import com.zenrodor.formhabit.bean.HabitInfo;
import com.zenrodor.formhabit.habit.activity.HabitDetailsActivity;
import com.zenrodor.formhabit.habit.activity.JoinedHabitDetailsActivity;
import com.zenrodor.formhabit.util.ImageDisplayer;

import java.util.ArrayList;

/**
 * Rows of a habit search. Tapping a row opens the habit: its joined screen when the user is in
 * it, its details otherwise.
 */
public class SearchHabitAdapter extends BaseAdapter {
    private final Context context;
    /**
     * The list is held as given; a null list shows no rows.
     */
    private final ArrayList<HabitInfo> habits;
    /** Server time of the search answer. */
    private final long flushTs;

    public SearchHabitAdapter(Context context, ArrayList<HabitInfo> habits, long flushTs) {
        this.context = context;
        this.habits = habits;
        this.flushTs = flushTs;
    }

    @Override
    public int getCount() {
        return habits == null ? 0 : habits.size();
    }

    @Override
    public HabitInfo getItem(int position) {
        return habits.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.view_search_habit_item, null);
        }
        // Final so the click handler below captures this row's habit. The handler is replaced on
        // each bind, so a recycled row opens its current habit.
        final HabitInfo habit = getItem(position);
        ImageDisplayer.getInstance(context).display(habit.getHabitImageId(),
                (ImageView) convertView.findViewById(R.id.iv_habit_image), R.mipmap.default_error);
        ((TextView) convertView.findViewById(R.id.tv_habit_name)).setText(habit.getHabitName());
        ((TextView) convertView.findViewById(R.id.tv_habit_count)).setText(
                context.getString(R.string.habit_total_num, habit.getHabitTotalNum()));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A joined habit opens the joined screen and any other opens the plain details.
                // For example, getJoin true goes to JoinedHabitDetailsActivity.
                Intent intent = new Intent(context, habit.getJoin()
                        ? JoinedHabitDetailsActivity.class : HabitDetailsActivity.class);
                // Both target screens receive the habit under the same "habit" key.
                intent.putExtra("habit", habit);
                context.startActivity(intent);
            }
        });
        return convertView;
    }
}
