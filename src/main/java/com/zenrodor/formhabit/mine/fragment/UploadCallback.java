package com.zenrodor.formhabit.mine.fragment;

import com.zenrodor.formhabit.bean.UserInfo;
import com.zenrodor.formhabit.util.ResponseHandler;

/**
 * Answer of the picture upload: the user with the new picture, which the header then shows.
 */
class UploadCallback extends ResponseHandler<UserInfo> {
    private final MineFrag frag;

    UploadCallback(MineFrag frag) {
        super(frag.getActivity());
        this.frag = frag;
    }

    @Override
    public void onSuccess(UserInfo user) {
        // If the fragment is detached or no user came back, the header keeps the old picture.
        if (frag.getActivity() == null || user == null) {
            return;
        }
        // The whole user is replaced by the answer, not only the picture.
        frag.userInfo = user;
        frag.bindUserInfo();
    }
}
