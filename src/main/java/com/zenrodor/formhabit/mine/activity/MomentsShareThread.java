package com.zenrodor.formhabit.mine.activity;

/**
 * Shares the app's page to the WeChat Moments timeline through the share helper, off the main
 * thread; a failure is reported through the activity's handler.
 */
class MomentsShareThread extends Thread {
    private final AddFriendsActivity activity;

    MomentsShareThread(AddFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            // true picks the Moments timeline. Any exception becomes MSG_WECHAT_FAILED, because
            // the toast has to be shown on the main thread.
            activity.socialShareManager.shareWechat(activity.shareUrl, activity.shareTitle,
                    activity.shareContent, activity.shareImageUrl, true);
        } catch (Exception e) {
            activity.handler.sendEmptyMessage(RecommendHandler.MSG_WECHAT_FAILED);
        }
    }
}
