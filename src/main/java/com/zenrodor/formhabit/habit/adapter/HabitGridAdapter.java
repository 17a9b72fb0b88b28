/*
 * Binds a list of habits to grid cells and turns taps into position callbacks on one optional
 * listener. setHabits swaps the list and redraws. getView fills a recycled or inflated cell and
 * attaches fresh click handlers that capture that cell's position. Positions refer to the list
 * last passed to setHabits.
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
 * Cells of a habit grid: picture, name and number of members. Taps go to the item listener by
 * position in the list given to setHabits.
 */
public class HabitGridAdapter extends BaseAdapter {
    private final Context context;
    /** Display mode chosen by the caller (the category pages use 1). */
    private final int mode;
    private ArrayList<HabitInfo> habits;
    private HabitItemListener itemListener;

    public HabitGridAdapter(Context context, int mode) {
        this.context = context;
        this.mode = mode;
    }

    /**
     * Passing null empties the grid, since getCount then returns 0.
     */
    public void setHabits(ArrayList<HabitInfo> habits) {
        this.habits = habits;
        notifyDataSetChanged();
    }

    public void setItemListener(HabitItemListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached before any data arrives, and
        // getItem is never asked for a row.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled cell keeps its inflated layout; every field below is overwritten, so
            // nothing from its previous habit stays visible.
            convertView = View.inflate(context, R.layout.view_habit_grid_item, null);
        }
        HabitInfo habit = getItem(position);
        ImageDisplayer.getInstance(context).display(habit.getHabitImageId(),
                (ImageView) convertView.findViewById(R.id.iv_habit_image), R.mipmap.default_error);
        ((TextView) convertView.findViewById(R.id.tv_habit_name)).setText(habit.getHabitName());
        ((TextView) convertView.findViewById(R.id.tv_habit_count)).setText(
                context.getString(R.string.habit_total_num, habit.getHabitTotalNum()));
        // The handlers are replaced on every bind because each captures the final position. A
        // recycled cell must report its new row, not the one it first showed.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so one set after binding still takes effect.
                // With none set, the tap is ignored.
                if (itemListener != null) {
                    itemListener.onItemClick(position);
                }
            }
        });
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemListener != null) {
                    itemListener.onItemLongClick(position);
                }
                // Returning true consumes the long press even without a listener, so a long press
                // never also fires the click handler.
                return true;
            }
        });
        return convertView;
    }
}
