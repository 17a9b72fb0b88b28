package com.zenrodor.formhabit.base;

/**
 * Told which bottom tab the user picked; BaseActivity.setupBottomTabs wires the four tabs to it.
 */
public interface BottomTabListener {

    /** The habit tab (selectBottomTab 0). */
    void onHabitTabSelected();

    /** The world tab (selectBottomTab 1). */
    void onWorldTabSelected();

    /** The "my" tab (selectBottomTab 2). */
    void onProfileTabSelected();

    /** The fourth tab (selectBottomTab 3). */
    void onPostTabSelected();
}
