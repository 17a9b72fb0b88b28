package com.zenrodor.formhabit.mine.fragment;

import com.alibaba.fastjson.JSON;
import com.zenrodor.formhabit.bean.JoinedHabitDetails;
import com.zenrodor.formhabit.util.ResponseHandler;

import java.util.ArrayList;

/**
 * Answer of ApiClient.getUserFeeds: the user's feeds grouped by habit. They are cached under
 * "getMyAllFeed"+userId and shown; on an error the cached ones are shown, or the empty tip.
 */
class UserFeedsCallback extends ResponseHandler<String> {
    private final MineFrag frag;

    UserFeedsCallback(MineFrag frag) {
        super(frag.getActivity());
        this.frag = frag;
    }

    @Override
    public void onSuccess(String json) {
        // Dropped once the fragment is detached; the answer is then neither cached nor shown.
        if (frag.getActivity() == null) {
            return;
        }
        // The key is per user, so another user's page never shows these feeds, e.g. user 42 uses
        // "getMyAllFeed42".
        frag.dataCache.put("getMyAllFeed" + frag.userInfo.getUserId(), json);
        frag.habitDetails = (ArrayList<JoinedHabitDetails>) JSON.parseArray(json, JoinedHabitDetails.class);
        frag.showFeeds(true);
    }

    @Override
    public void onFailure(String error) {
        if (frag.getActivity() == null) {
            return;
        }
        // The same key as in onSuccess. On a failure, a cached answer is shown in preference to
        // the empty tip.
        if (frag.dataCache.get("getMyAllFeed" + frag.userInfo.getUserId()) != null) {
            frag.loadCachedFeeds();
        } else {
            frag.showEmptyTips(error);
        }
    }
}
