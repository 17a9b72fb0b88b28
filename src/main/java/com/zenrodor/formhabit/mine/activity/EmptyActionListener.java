package com.zenrodor.formhabit.mine.activity;

import android.view.View;

/**
 * A tap on the empty footer of the add-friends list asks for recommended users again.
 */
class EmptyActionListener implements View.OnClickListener {
    private final AddFriendsActivity activity;

    EmptyActionListener(AddFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Fetches the recommended users anew; each tap sends one more request.
        activity.fetchFriends();
    }
}
