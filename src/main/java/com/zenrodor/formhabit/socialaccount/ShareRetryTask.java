/*
 * Serves as the LoginCallback given to the QQ sign-in. It captures every argument of the pending
 * share when it is built, and onLoginComplete replays them unchanged to activity.shareToWeibo. It
 * keeps no state of its own, so each call to onLoginComplete repeats the same share.
 */
package com.zenrodor.formhabit.socialaccount;

/**
 * Keeps the arguments of a share that needed a QQ sign-in first, and sends the share again once
 * the sign-in has given a session.
 */
class ShareRetryTask implements LoginCallback {

    private final ShareActivity activity;
    private final String distype;
    private final String shareUrl;
    private final String comment;
    private final String desc;
    private final String pic;
    private final String format;
    private final String repostType;
    private final String playUrl;
    private final String from;
    private final String fromUrl;
    private final String isNeedFollowWeibo;

    /**
     * The arguments are stored in the order shareToWeibo takes them. Keep this constructor, the
     * fields and the call below aligned whenever that method's parameters change.
     */
    ShareRetryTask(ShareActivity activity, String distype, String shareUrl, String comment,
                   String desc, String pic, String format, String repostType, String playUrl,
                   String from, String fromUrl, String isNeedFollowWeibo) {
        this.activity = activity;
        this.distype = distype;
        this.shareUrl = shareUrl;
        this.comment = comment;
        this.desc = desc;
        this.pic = pic;
        this.format = format;
        this.repostType = repostType;
        this.playUrl = playUrl;
        this.from = from;
        this.fromUrl = fromUrl;
        this.isNeedFollowWeibo = isNeedFollowWeibo;
    }

    /**
     * LoginListener calls this only after it has set the open id and token on
     * ShareActivity.tencentApi and saved them in UserSession. The repeated share therefore runs
     * with the new session.
     */
    @Override
    public void onLoginComplete() {
        activity.shareToWeibo(distype, shareUrl, comment, desc, pic, format, repostType, playUrl,
                from, fromUrl, isNeedFollowWeibo);
    }
}
