package com.zenrodor.formhabit.socialaccount;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

/**
 * Sharing to Weibo, WeChat and QQ from the app's share screens. The app names no Weibo or WeChat
 * SDK and no QQ share call, so these services are not available: every path answers so, and
 * nothing leaves the machine.
 */
public class ShareHelper {

    private static final String WEIBO_NOT_AVAILABLE = "微博分享暂不可用";
    private static final String QQ_NOT_AVAILABLE = "QQ分享暂不可用";
    private static final String WECHAT_NOT_AVAILABLE = "微信分享暂不可用";

    private final Activity activity;

    public ShareHelper(Activity activity) {
        this.activity = activity;
    }

    /** Whether the Weibo client is there to share through. */
    public boolean isWeiboAvailable() {
        // Always false, so checkThenRun never runs its task and every Weibo path ends in a
        // refusal.
        return false;
    }

    /** Runs the task once Weibo is there; without it the user is told so. */
    public void checkThenRun(Runnable task) {
        if (isWeiboAvailable()) {
            task.run();
        } else {
            // No switch to the main thread here, so checkThenRun must be called there; a Toast
            // needs a Looper.
            Toast.makeText(activity, WEIBO_NOT_AVAILABLE, Toast.LENGTH_SHORT).show();
        }
    }

    /** Whether a Weibo account has authorized the app. */
    public boolean isAuthorized() {
        return false;
    }

    public void authorize(ShareFallbackCallback callback) {
        // Answers at once on the caller's thread, before authorize returns.
        callback.onFailure(WEIBO_NOT_AVAILABLE);
    }

    public void share(String text, String imageUrl, String latitude, String longitude,
                      ShareSuccessCallback callback) {
        callback.onComplete(false, WEIBO_NOT_AVAILABLE);
    }

    public void shareQq(Activity from, String url, String title, String imageUrl, String summary,
                        String appName, String backName) {
        // Shown on from, not on the helper's activity; must be called on the main thread.
        Toast.makeText(from, QQ_NOT_AVAILABLE, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shares a web page to a WeChat chat, or to the Moments timeline; WeChat is not available
     * either. Callable from any thread (the add-friends share threads call it).
     */
    public void shareWechat(String url, String title, String summary, String imageUrl, boolean timeline) {
        // Toast needs a thread with a Looper; runOnUiThread runs the Runnable at once when already
        // on the main thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, WECHAT_NOT_AVAILABLE, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** No share service answers through activity results or new intents. */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void handleIntent(Intent intent) {
    }
}
