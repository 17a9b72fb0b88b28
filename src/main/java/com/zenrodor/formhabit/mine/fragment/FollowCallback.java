package com.zenrodor.formhabit.mine.fragment;

import android.view.View;

import com.zenrodor.formhabit.bean.UserInfo;
import com.zenrodor.formhabit.util.ResponseHandler;

/**
 * Answer of ApiClient.followUser from a user's page: the followed user with the new fans count.
 * The follow button goes away and the header shows the count.
 */
class FollowCallback extends ResponseHandler<UserInfo> {
    private final MineFrag frag;
    private final View followButton;

    FollowCallback(MineFrag frag, View followButton) {
        super(frag.getActivity());
        this.frag = frag;
        this.followButton = followButton;
    }

    @Override
    public void onSuccess(UserInfo target) {
        // Dismissed before the check, so the progress dialog closes even when the screen is gone.
        frag.dismissProgressDialog();
        // The fragment may have been detached while the request ran; then no view is touched.
        if (frag.getActivity() == null) {
            return;
        }
        frag.hasFollowed = true;
        // Without a target the old follow state and count stay, so the button then remains
        // visible.
        if (target != null) {
            frag.userInfo.setIsFollow(target.isFollow());
            frag.userInfo.setFansNumber(target.getFansNumber());
        }
        followButton.setVisibility(frag.userInfo.isFollow() ? View.GONE : View.VISIBLE);
        frag.fansText.setText(String.valueOf(frag.userInfo.getFansNumber()));
    }

    @Override
    public void onFailure(String error) {
        frag.dismissProgressDialog();
        super.onFailure(error);
    }
}
