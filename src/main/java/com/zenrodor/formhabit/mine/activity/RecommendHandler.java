package com.zenrodor.formhabit.mine.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * Main-thread messages of the add-friends shares: MSG_WECHAT_FAILED comes from a WeChat share
 * thread that could not hand the share over; 20 follows the QQ share call, which the share
 * helper has already answered, so it needs nothing more.
 */
class RecommendHandler extends Handler {
    /**
     * Sent from the share threads. It must stay apart from 20, which follows the QQ share and is
     * ignored.
     */
    static final int MSG_WECHAT_FAILED = 10;

    private final AddFriendsActivity activity;

    RecommendHandler(AddFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_WECHAT_FAILED:
                Toast.makeText(activity, "您的微信版本太低，无法调用分享功能！", Toast.LENGTH_SHORT).show();
                break;
            // 20 lands here on purpose: the share helper has already answered the QQ share.
            default:
                break;
        }
    }
}
