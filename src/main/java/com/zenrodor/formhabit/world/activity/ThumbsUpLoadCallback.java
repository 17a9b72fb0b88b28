/*
 * Fills ThumbsUpActivity's list when the users arrive. initListView builds the list first, then
 * the adapter gets the users and is told to redraw.
 */
package com.zenrodor.formhabit.world.activity;

import com.zenrodor.formhabit.bean.UserInfo;
import com.zenrodor.formhabit.util.ResponseHandler;

import java.util.ArrayList;

/** Answer of getThumbsUpList: lays out the list and fills it with the users. */
class ThumbsUpLoadCallback extends ResponseHandler<ArrayList<UserInfo>> {
    private final ThumbsUpActivity activity;

    ThumbsUpLoadCallback(ThumbsUpActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void onSuccess(ArrayList<UserInfo> result) {
        // The answer can arrive while the screen is finishing, and then nothing is drawn.
        if (activity.isFinishing()) {
            return;
        }
        activity.initListView();
        // A null result shows an empty list.
        activity.adapter.setData(result == null ? new ArrayList<UserInfo>() : result);
        activity.adapter.notifyDataSetChanged();
    }
}
