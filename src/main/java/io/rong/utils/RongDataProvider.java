/*
 * Keeps an in-memory list of chat user profiles built from the app's User objects and looks them
 * up by id for the IM kit. setConversationUsers turns each User into a UserInfo, with an avatar
 * URI made by joining the server URL and the image path, and replaces any entry with the same id.
 * getConversationUserInfo scans that list. The single instance comes from getInstance, and
 * getConversationUsers hands out the live list itself.
 */
package io.rong.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.zenrodor.formhabit.pojo.User;

import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;

public class RongDataProvider {
    private static RongDataProvider mInstance;
    /**
     * Callers of getConversationUsers get this same object, so their changes show up in later
     * lookups.
     */
    private ArrayList<UserInfo> mUserInfos = new ArrayList<UserInfo>();


    private RongDataProvider() {
    }

    private RongDataProvider(Context context) {
        mInstance = this;
    }

    /**
     * 获得RongDataProvider实例。
     */

    public static RongDataProvider getInstance() {
        // Created lazily on the first call, with no locking.
        if (mInstance == null)
            mInstance = new RongDataProvider();
        return mInstance;
    }

    public ArrayList<UserInfo> getConversationUsers() {
        return this.mUserInfos;
    }

    public UserInfo   getConversationUserInfo(String pUid) {
        for (UserInfo _Info : mUserInfos) {
            // Linear scan that returns the first match; null entries are passed over, and pUid
            // must not be null because equals is called on it.
            if (_Info != null && pUid.equals(_Info.getUserId())) {
                return _Info;
            }

        }
        return null;
    }

    /**
     * Appends to the existing list without clearing it; a user already in it is replaced by the new
     * entry. A null User adds a null entry, which the lookup skips.
     */
    public void setConversationUsers(ArrayList<User> pUserList) {
        for (User pUser : pUserList) {
            UserInfo _Info = null;
            Uri _Avatar = null;
            if (pUser != null) {
                if (pUser.getAvatarImage() != null && !TextUtils.isEmpty(pUser.getAvatarImage().getImageUrl())) {
                    // The relative image path is appended to the configured server URL; a missing
                    // or empty path leaves the avatar null.
                    _Avatar = Uri.parse(com.zenrodor.formhabit.config.AppConfig.serverUrl + pUser.getAvatarImage().getImageUrl());
                }
                _Info = new UserInfo(pUser.getAccountId().toString(), pUser.getNickName(), _Avatar);
                // Removing the old entry keeps at most one UserInfo per user id.
                UserInfo _Old = getConversationUserInfo(_Info.getUserId());
                if (_Old != null) {
                    this.mUserInfos.remove(_Old);
                }
            }

            this.mUserInfos.add(_Info);
        }
    }
}
