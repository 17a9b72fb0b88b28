package com.zenrodor.formhabit.main.activity;

import android.view.View;

import com.zenrodor.formhabit.mine.activity.SettingActivity;

/**
 * The settings icon of the user's own page title: opens SettingActivity.
 */
class ProfileSettingsListener implements View.OnClickListener {
    private final MainActivity activity;

    ProfileSettingsListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Opens the same screen as the settings icon on the "我的习惯" title.
        activity.startPage(SettingActivity.class);
    }
}
