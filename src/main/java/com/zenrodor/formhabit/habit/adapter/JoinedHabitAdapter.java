/*
 * Binds the user's joined habits to list rows showing picture, name, total days and whether today
 * is signed. setHabits replaces the list without redrawing, while setDragEnabled redraws so every
 * row shows or hides its drag handle. Positions are indexes into the list last given.
 */
package com.zenrodor.formhabit.habit.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrodor.formhabit.R;
import com.zenrodor.formhabit.bean.HabitInfo;
import com.zenrodor.formhabit.util.ImageDisplayer;

import java.util.ArrayList;

/**
 * Rows of the user's joined habits (the sortable list of the habit page). In sort mode each row
 * shows its drag handle.
 */
public class JoinedHabitAdapter extends BaseAdapter {
    private final Context context;
    private ArrayList<HabitInfo> habits;
    private boolean dragEnabled;

    public JoinedHabitAdapter(Context context) {
        this.context = context;
    }

    public void setHabits(ArrayList<HabitInfo> habits) {
        // This does not call notifyDataSetChanged; the caller must, or a later setDragEnabled call
        // will redraw with the new list.
        this.habits = habits;
    }

    public void setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
        // A redraw is needed because handle visibility is applied only inside getView.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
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
            convertView = View.inflate(context, R.layout.view_joined_habit_item, null);
        }
        // The sign line shows the signed text only when isSign is exactly "1"; any other value,
        // including null, shows not signed.
        HabitInfo habit = getItem(position);
        ImageDisplayer.getInstance(context).display(habit.getHabitImageId(),
                (ImageView) convertView.findViewById(R.id.iv_habit_image), R.mipmap.default_error);
        ((TextView) convertView.findViewById(R.id.tv_habit_name)).setText(habit.getHabitName());
        ((TextView) convertView.findViewById(R.id.tv_habit_days)).setText(
                context.getString(R.string.habit_total_days, habit.getUhTotaldays()));
        ((TextView) convertView.findViewById(R.id.tv_habit_sign)).setText(
                "1".equals(habit.getIsSign()) ? R.string.habit_signed : R.string.habit_not_signed);
        // The handle is set on every bind so recycled rows follow the current mode. GONE also
        // frees the handle's space when sorting is off.
        convertView.findViewById(R.id.iv_drag_handle).setVisibility(dragEnabled ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
