package com.zenrodor.formhabit.world.fragment;

import android.view.View;

import com.zenrodor.formhabit.mine.activity.AddFriendsActivity;

/** With nobody followed, the empty view leads to the people the app recommends. */
class FollowedEmptyClickListener implements View.OnClickListener {
    private final FollowedFeedsFrag fragment;

    FollowedEmptyClickListener(FollowedFeedsFrag fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Only leaves the page; no request is made here.
        fragment.openActivity(AddFriendsActivity.class);
    }
}
