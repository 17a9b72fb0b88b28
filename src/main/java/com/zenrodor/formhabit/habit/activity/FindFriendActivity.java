/*
 * Shows a friend search screen whose title bar holds a search field and a "搜索" button, over the
 * activity_find_friend layout.
 */
package com.zenrodor.formhabit.habit.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.zenrodor.formhabit.R;
import com.zenrodor.formhabit.base.BaseActivity;

/**
 * 查找好友
 */
public class FindFriendActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_find_friend);
        setTitleSearch("搜索好友", new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true marks the keyboard's search action as handled. Any other action
                // returns false, so default handling applies.
                if (actionId == EditorInfo.IME_ACTION_SEARCH){
                    return true;
                }
                return false;
            }
        }, "搜索", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }
}
