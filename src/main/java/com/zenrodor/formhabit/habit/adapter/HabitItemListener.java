package com.zenrodor.formhabit.habit.adapter;

/**
 * Taps on a habit cell, by its position in the list the adapter shows.
 */
public interface HabitItemListener {
    /**
     * position is the index in the adapter's current list, read when the tap happens.
     */
    void onItemClick(int position);

    void onItemLongClick(int position);
}
