package com.zenrodor.formhabit.mine.adapter;

import android.app.Activity;

import com.zenrodor.formhabit.bean.UserInfo;

import java.util.ArrayList;

/**
 * The user rows of the fans, follows and likes lists: the same rows and follow button as the
 * recommended users of FriendListAdapter.
 */
public class ThumbsUpAdapter extends FriendListAdapter {

    public ThumbsUpAdapter(Activity activity, ArrayList<UserInfo> users) {
        // Adds nothing: the same rows, button and REQUEST_REFRESH as FriendListAdapter.
        super(activity, users);
    }
}
