package com.zenrodor.formhabit.mine.activity;

/**
 * Shares the app's page to a WeChat chat through the share helper, off the main thread; a
 * failure is reported through the activity's handler.
 */
class WechatShareThread extends Thread {
    private final AddFriendsActivity activity;

    WechatShareThread(AddFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            // false picks a chat rather than Moments. Any exception becomes MSG_WECHAT_FAILED, so
            // the toast shows on the main thread.
            activity.socialShareManager.shareWechat(activity.shareUrl, activity.shareTitle,
                    activity.shareContent, activity.shareImageUrl, false);
        } catch (Exception e) {
            activity.handler.sendEmptyMessage(RecommendHandler.MSG_WECHAT_FAILED);
        }
    }
}
