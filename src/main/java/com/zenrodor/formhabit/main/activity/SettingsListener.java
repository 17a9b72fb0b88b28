/*
 * Holds the main screen only to start SettingActivity from it, the same action
 * ProfileSettingsListener takes from the user's own page.
 */
package com.zenrodor.formhabit.main.activity;

import android.view.View;

import com.zenrodor.formhabit.mine.activity.SettingActivity;

/**
 * The settings icon of the "我的习惯" title: opens SettingActivity.
 */
class SettingsListener implements View.OnClickListener {
    private final MainActivity activity;

    SettingsListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startPage(SettingActivity.class);
    }
}
