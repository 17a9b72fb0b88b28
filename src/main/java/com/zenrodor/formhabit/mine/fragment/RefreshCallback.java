package com.zenrodor.formhabit.mine.fragment;

import android.view.View;

import com.zenrodor.formhabit.bean.UserInfo;
import com.zenrodor.formhabit.util.ResponseHandler;

/**
 * Answer of the 4-argument ApiClient.login: the shown user as the signed-in user sees it. The
 * header is bound again; on another user's page the follow bar shows while that user is not
 * followed.
 */
class RefreshCallback extends ResponseHandler<UserInfo> {
    private final MineFrag frag;

    RefreshCallback(MineFrag frag) {
        super(frag.getActivity());
        this.frag = frag;
    }

    @Override
    public void onSuccess(UserInfo user) {
        // Ignored once the fragment is detached or when no user came back, so the header keeps
        // what it shows.
        if (frag.getActivity() == null || user == null) {
            return;
        }
        frag.userInfo = user;
        frag.bindUserInfo();
        // The own profile has no follow bar to toggle.
        if (!frag.isSelfProfile) {
            frag.bottomFollowLayout.setVisibility(user.isFollow() ? View.GONE : View.VISIBLE);
        }
    }
}
