/*
 * Builds the bet settings screen for one habit group. The group arrives as a serializable intent
 * extra, and its name prefixes the title next to a 完成 action button.
 */
package com.zenrodor.formhabit;

import android.os.Bundle;
import android.view.View;

import com.zenrodor.formhabit.activity.BaseActivity;
import com.zenrodor.formhabit.pojo.HabitGroup;

/**
 * 打赌设置
 */
public class BetSettingActivity extends BaseActivity {

    HabitGroup mHabitGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appendMainBody(R.layout.activity_bet_setting);

        // The caller must supply habitGroup. Without it the cast yields null and the title call
        // below throws.
        mHabitGroup = (HabitGroup) getIntent().getSerializableExtra(
                "habitGroup");
        initTitle(mHabitGroup.getGroupName() + "-打赌设置", true, "完成",
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                    }
                });

    }

}
