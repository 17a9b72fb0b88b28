/*
 * Shows one image feed post in detail, with its publisher, picture, text, thumbs-up avatars and
 * comments, and lets the user like it, comment on it, reply to a comment or delete their own
 * comment. onCreate reads the feed from the intent and calls loadFeedDetail, which binds the
 * layout, requests fresh details through FeedDetailCallback, or does both. bindViews looks up
 * every view and, only when feedInfo is set, fills them and attaches listener objects built with
 * this activity; it then calls showThumbsUp and showComments, which rebuild the like row and the
 * comment list from feedInfo. replyPosition is shared state: showCommentMenu sets it and
 * sendComment reads it to fill in the reply fields.
 */
package com.zenrodor.formhabit.world.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenrodor.formhabit.R;
import com.zenrodor.formhabit.analytics.AppConfig;
import com.zenrodor.formhabit.base.BaseActivity;
import com.zenrodor.formhabit.bean.ClickableText;
import com.zenrodor.formhabit.bean.FeedComment;
import com.zenrodor.formhabit.bean.FeedInfoRes;
import com.zenrodor.formhabit.bean.HabitInfo;
import com.zenrodor.formhabit.bean.UserInfo;
import com.zenrodor.formhabit.socialaccount.ConfirmDialog;
import com.zenrodor.formhabit.util.ApiClient;
import com.zenrodor.formhabit.util.DataCache;
import com.zenrodor.formhabit.util.KeyboardUtil;
import com.zenrodor.formhabit.util.SpanUtils;
import com.zenrodor.formhabit.util.UserSession;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class FeedDetailImageActivity extends BaseActivity {
    // Views
    private ImageView feedImage;
    private SimpleDraweeView avatarView;
    private TextView nickNameText;
    private TextView sendTimeText;
    private TextView recordDaysText;
    private TextView habitNameText;
    private TextView contentText;
    private TextView addressText;
    ImageView zanIcon;
    TextView zanCountText;
    ImageView pingIcon;
    ImageView shareIcon;
    private LinearLayout zanLayout, pingLayout, shareLayout;
    private LinearLayout thumbsUpLayout;
    private TextView zanMoreText;
    private LinearLayout commentLayout;
    private RelativeLayout thumbsUpRow;
    private LinearLayout commentRow;
    private Button sendButton;
    EditText commentInput;
    /**
     * Set from the "show_key_board" intent extra in onCreate; false when the extra is absent.
     */
    private boolean showKeyboard = false;
    private Handler handler = new FeedDetailHandler(this);
    // Params
    FeedInfoRes feedInfo;
    ArrayList<HabitInfo> habitInfos;
    /**
     * Index into feedInfo's comment list of the comment being replied to; -1 means a plain
     * comment. showCommentMenu sets it and sendComment reads it.
     */
    int replyPosition = -1;
    /**
     * The liked and unliked icons for zanIcon; showThumbsUp picks one from feedInfo.isThumbsUp().
     */
    Drawable zanSelectedDrawable;
    Drawable zanDrawable;
    /**
     * Holds the string cached under "getFeedDetails"; null means nothing was cached, which makes
     * loadFeedDetail skip bindViews.
     */
    String feedDetailJson;
    // Cache

    DataCache dataCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleWithListener("动态详情", new TitleBackListener(this));
        // Must be set before loadFeedDetail, which reads the cache through it.
        dataCache = DataCache.getInstance(this);

        showKeyboard = getIntent().getBooleanExtra("show_key_board", false);
        // Both drawables are loaded before loadFeedDetail, because bindViews calls showThumbsUp
        // and that method sets one of them on zanIcon.
        zanSelectedDrawable = getResources().getDrawable(R.mipmap.btn_feed_zan2);
        zanSelectedDrawable.setBounds(0, zanSelectedDrawable.getIntrinsicWidth(), 0,
                zanSelectedDrawable.getIntrinsicHeight());
        zanDrawable = getResources().getDrawable(R.mipmap.btn_feed_zan1);
        zanDrawable.setBounds(0, zanSelectedDrawable.getIntrinsicWidth(), 0, zanSelectedDrawable.getIntrinsicHeight());
        // May be null when the extra is missing; loadFeedDetail and bindViews then skip the fetch
        // and the data binding.
        feedInfo = (FeedInfoRes) getIntent().getSerializableExtra("feed_detail");
        loadFeedDetail();
    }

    /**
     * With no cached "getFeedDetails" string, the views are not bound here and only the network
     * fetch runs. With a cached string, the layout is bound from the intent feed first, then the
     * fetch runs. Without an intent feed nothing is fetched and only the empty layout is bound.
     */
    public void loadFeedDetail() {
        feedDetailJson = dataCache.get("getFeedDetails");// 缓存取出来的字符串
        if (feedDetailJson == null && feedInfo != null) {
            fetchFeedDetail();
        } else {
            bindViews();
            if (feedInfo != null) {
                fetchFeedDetail();
            }
        }
    }

    /**
     * This replaces the content layout on every call, so every view field is looked up again. It
     * must run before showThumbsUp and showComments, which use these fields.
     */
    final void bindViews() {
        setContentLayout(R.layout.activity_feed_detail_image);

        feedImage = (ImageView) findViewById(R.id.sdv_feed_img);
        avatarView = (SimpleDraweeView) findViewById(R.id.sdv_avatar);
        nickNameText = (TextView) findViewById(R.id.tv_nick_name);
        sendTimeText = (TextView) findViewById(R.id.tv_send_time);
        recordDaysText = (TextView) findViewById(R.id.tv_record_days);
        habitNameText = (TextView) findViewById(R.id.tv_habit_name);
        contentText = (TextView) findViewById(R.id.ctv_feed_content);
        addressText = (TextView) findViewById(R.id.tv_address);
        zanIcon = (ImageView) findViewById(R.id.iv_zan);
        zanCountText = (TextView) findViewById(R.id.tv_zan);
        pingIcon = (ImageView) findViewById(R.id.iv_ping);
        shareIcon = (ImageView) findViewById(R.id.iv_share);
        thumbsUpLayout = (LinearLayout) findViewById(R.id.ll_thumbs_up_layout);
        zanMoreText = (TextView) findViewById(R.id.tv_zan_more);
        commentLayout = (LinearLayout) findViewById(R.id.ll_comment_layout);
        thumbsUpRow = (RelativeLayout) findViewById(R.id.rl_thumbs_up_row);
        commentRow = (LinearLayout) findViewById(R.id.ll_comment_row);
        zanLayout = (LinearLayout) findViewById(R.id.ll_zan);
        pingLayout = (LinearLayout) findViewById(R.id.ll_ping);
        shareLayout = (LinearLayout) findViewById(R.id.ll_share);
        sendButton = (Button) findViewById(R.id.btn_send);
        commentInput = (EditText) findViewById(R.id.edt_comment);
        // Attached even when feedInfo is null, unlike the listeners that follow.
        contentText.setOnLongClickListener(new ContentLongClickListener(this));
        if (feedInfo != null) {
            sendButton.setOnClickListener(new SendCommentListener(this));
            zanLayout.setOnClickListener(new ThumbsUpClickListener(this));
            shareLayout.setOnClickListener(new ShareClickListener(this));
            pingLayout.setOnClickListener(new CommentClickListener(this));
            // Images are cached in memory and on disk, and decoded as RGB_565 (2 bytes per pixel
            // instead of 4 for ARGB_8888); the feed_loading drawable shows until the load
            // finishes.
            DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
                    .bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(R.drawable.feed_loading).build();
            ImageLoader.getInstance().displayImage(
                    (feedInfo.getFeedImageId() != null && (feedInfo.getFeedImageId().startsWith("http://") || feedInfo.getFeedImageId().startsWith("https://")) ? "" : "http://img.photos.example/") + feedInfo.getFeedImageId() + AppConfig.imageSuffix + "/thumbnail/"
                            + AppConfig.screenWidth * 94 / 100 + "x", feedImage, options);
            feedImage.setOnClickListener(new FeedImageClickListener(this));
            UserInfo publisher = feedInfo.getPublisherBO();
            // With no publisher, the avatar, nick name and record days keep their layout defaults.
            if (publisher != null) {
                loadImageUrl(screenWidth * 6, screenWidth * 6, avatarView, publisher.getUserAvatarImageId(),
                        R.mipmap.icon_avatar_default, ScalingUtils.ScaleType.CENTER_CROP);
                avatarView.setOnClickListener(new PublisherAvatarListener(this, publisher));
                nickNameText.setText(publisher.getUserNickName());
                recordDaysText.setText(publisher.getUhTotaldays());
                recordDaysText.setOnClickListener(new RecordDaysClickListener(this));
            }
            sendTimeText.setText(feedInfo.getCreatedAt());
            habitNameText.setText(feedInfo.getHabitName());
            habitNameText.setOnClickListener(new HabitNameClickListener(this));

            // The content view is only made visible when there is text; otherwise it keeps the
            // visibility set in the layout.
            if (!TextUtils.isEmpty(feedInfo.getFeedContent())) {
                contentText.setVisibility(View.VISIBLE);
                contentText.setText(feedInfo.getFeedContent());
            }
            // The city is used first; the business circle is used only when the city is empty.
            StringBuffer address = new StringBuffer();
            if (feedInfo.getPublishAddressInfo() != null
                    && !TextUtils.isEmpty(feedInfo.getPublishAddressInfo().getFeedCity())) {
                address.append(feedInfo.getPublishAddressInfo().getFeedCity());
            } else if (feedInfo.getPublishAddressInfo() != null
                    && !TextUtils.isEmpty(feedInfo.getPublishAddressInfo().getFeedBusinessCircle())) {
                address.append(feedInfo.getPublishAddressInfo().getFeedBusinessCircle());
            }
            addressText.setVisibility(View.GONE);
            zanIcon.setOnClickListener(new ThumbsUpIconListener(this));
            // showThumbsUp and showComments dereference feedInfo, which the enclosing
            // check guarantees is non-null.
            showThumbsUp();
            pingIcon.setOnClickListener(new CommentIconListener(this));
            showComments();
            shareIcon.setOnClickListener(new ShareIconListener(this));
        }
    }

    // 重置赞的view
    public void showThumbsUp() {
        // 赞
        if (feedInfo.isThumbsUp()) {
            // The icon follows the server's liked flag, not a local toggle.
            zanIcon.setImageDrawable(zanSelectedDrawable);
        } else {
            zanIcon.setImageDrawable(zanDrawable);
        }
        ArrayList<UserInfo> starList = feedInfo.getFeedStarsList();

        // The row is shown only when at least one user liked the post.
        if (starList != null && starList.size() > 0) {
            thumbsUpRow.setVisibility(View.VISIBLE);
            // Clears the avatars from the previous call so that repeated calls do not stack them.
            thumbsUpLayout.removeAllViews();
            // Always adds six slots. Slots past the end of the list are made INVISIBLE rather than
            // GONE, so they keep their space. With 2 likers, slots 0 and 1 show avatars and slots
            // 2 to 5 are blank.
            for (int index = 0; index < 6; index++) {
                View child = getInflater().inflate(R.layout.view_feed_thumbs_up_avatar, null);
                SimpleDraweeView view = (SimpleDraweeView) child.findViewById(R.id.sdfThumbsUpAvatar);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                params.rightMargin = getResources().getDimensionPixelOffset(R.dimen.x30);
                child.setLayoutParams(params);
                thumbsUpLayout.addView(child);
                if (index >= starList.size()) {
                    view.setVisibility(View.INVISIBLE);
                    view.setClickable(false);
                } else {
                    view.setVisibility(View.VISIBLE);
                    final UserInfo temp = starList.get(index);
                    // Each avatar is requested at one sixth of screenWidth on both sides.
                    loadImageUrl(screenWidth / 6, screenWidth / 6, view, temp.getUserAvatarImageId(),
                            R.mipmap.icon_avatar_default, ScalingUtils.ScaleType.CENTER_CROP);
                    view.setOnClickListener(new ThumbsUpAvatarListener(this, temp));
                }
            }
        } else {
            thumbsUpRow.setVisibility(View.GONE);
        }
        // The total is shown only when it is more than the six slots can hold; a count of 9 shows
        // "9". Otherwise the text is made INVISIBLE, which keeps its space.
        if (feedInfo.getFeedStarsNums() > 6) {
            zanMoreText.setVisibility(View.VISIBLE);
            zanMoreText.setText(feedInfo.getFeedStarsNums() + "");
            zanMoreText.setOnClickListener(new ThumbsUpMoreListener(this));
        } else {
            zanMoreText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 点赞
     */
    public synchronized void toggleThumbsUp(FeedInfoRes feedInfo, boolean isByFootor) {
        // Uses the feedInfo passed in, not the field, and hands it to ThumbsUpCallback. Its
        // publisher must be non-null, because the publisher's id is read here.
        ApiClient.getInstance(this).thumbsUpFeed(new ThumbsUpCallback(this, feedInfo), UserSession.getUserId(this),
                feedInfo.getFeedId(), feedInfo.getPublisherBO().getUserId(), isByFootor);
    }

    // 重置评论的view
    public void showComments() {

        ArrayList<FeedComment> commentList = feedInfo.getFeedCommentList();
        if (commentList != null && commentList.size() > 0) {
            commentRow.setVisibility(View.VISIBLE);
            // Removes the old comment views so that the list is not duplicated when this runs
            // again.
            commentLayout.removeAllViews();
            for (int index = 0; index < commentList.size(); index++) {
                FeedComment comment = commentList.get(index);
                comment.setFcContent(comment.getFcContent());
                TextView textView = (TextView) getInflater().inflate(R.layout.view_feed_comment, null);
                renderComment(textView, comment);
                // The listener keeps this comment's index in feedInfo's list, which is the
                // position showCommentMenu and deleteComment later use.
                textView.setOnClickListener(new CommentItemClickListener(this, index));
                commentLayout.addView(textView);
            }
        } else {
            commentRow.setVisibility(View.GONE);
        }
    }

    final void sendComment() {
        // The progress dialog is shown before the request is sent.
        showProgress("正在拼命发送>>>");
        FeedComment comment = new FeedComment();
        comment.setUserId(UserSession.getUserId(this));
        comment.setFeedId(feedInfo.getFeedId());
        // Leading and trailing spaces are trimmed from the text.
        comment.setFcContent(commentInput.getText().toString().trim());
        // 是否回复
        comment.setUserNickName(UserSession.getUserInfo(this).getUserNickName());
        // replyPosition must still be a valid index into the current comment list, because the
        // reply user id, nick name and avatar are copied from the comment at that index.
        if (replyPosition > -1) {
            comment.setReplyUserId(feedInfo.getFeedCommentList().get(replyPosition).getUserId());
            comment.setReplyUserNickName(feedInfo.getFeedCommentList().get(replyPosition).getUserNickName());
            comment.setReplyAvatarImageId(feedInfo.getFeedCommentList().get(replyPosition).getUserAvatarImageId());
        }
        comment.setPublishUserId(feedInfo.getPublisherBO().getUserId());
        comment.setPublishUserNickName(feedInfo.getPublisherBO().getUserNickName());
        // SendCommentCallback gets the same comment object that was built here.
        ApiClient.getInstance(this).sendComment(new SendCommentCallback(this, comment), comment);
    }

    /**
     * Builds the comment text from parts added in reading order: the author's nick, then, for a
     * reply only, "回复" and the replied-to nick, then ": " and the content. For example, A replying
     * "hi" to B gives "A回复B: hi". Only the two nicks get the color and a click listener.
     */
    private void renderComment(TextView commentView, FeedComment comment) {
        int color = getResources().getColor(R.color.new_font_color_4);
        ArrayList<ClickableText> clickableList = new ArrayList<ClickableText>();
        ClickableText clickableText = new ClickableText();
        clickableText.setmText(comment.getUserNickName());
        clickableText.setmTextColor(color);
        clickableText.setmListener(new CommentNickClickListener(this, comment, commentView));
        clickableList.add(clickableText);

        if (!TextUtils.isEmpty(comment.getReplyUserNickName())) {
            clickableText = new ClickableText();
            clickableText.setmText("回复");
            clickableList.add(clickableText);

            clickableText = new ClickableText();
            clickableText.setmText(comment.getReplyUserNickName());
            clickableText.setmTextColor(color);
            clickableText.setmListener(new ReplyNickClickListener(this, comment, commentView));
            clickableList.add(clickableText);
        }
        clickableText = new ClickableText();
        clickableText.setmText(": ");
        clickableList.add(clickableText);

        clickableText = new ClickableText();
        clickableText.setmText(comment.getFcContent());
        clickableList.add(clickableText);
        SpanUtils.setClickableTexts(this, commentView, clickableList);
    }

    void showCommentMenu(final FeedInfoRes feedInfoBO, final int pos) {
        // Opens the comment input bar if it is hidden, before the comment at pos is checked.
        if (findViewById(R.id.v_comment_input).getVisibility() == View.GONE) {
            findViewById(R.id.v_comment_input).setVisibility(View.VISIBLE);
        }
        // Stored before the range checks below, so a later sendComment uses this index even if pos
        // was out of range here.
        replyPosition = pos;
        String userId = UserSession.getUserId(this);
        if (feedInfoBO != null && feedInfoBO.getFeedCommentList() != null
                && feedInfoBO.getFeedCommentList().size() > pos) {
            // The user's own comment opens a delete confirmation dialog. Anyone else's comment
            // only changes the input hint to "回复 <nick>". The session user id must be non-null,
            // because equals is called on it.
            if (userId.equals(feedInfoBO.getFeedCommentList().get(pos).getUserId())) {
                final ConfirmDialog confirmDialog = new ConfirmDialog(this);
                View contentView = View.inflate(this, R.layout.delete_dialog, null);
                Button trueButton = (Button) contentView.findViewById(R.id.btn_del_true);
                Button falseButton = (Button) contentView.findViewById(R.id.btn_del_false);
                // The confirm button gets the feed, the position and the dialog, so it can delete
                // the comment and close the dialog.
                trueButton.setOnClickListener(new DeleteConfirmListener(this, feedInfoBO, pos, confirmDialog));
                falseButton.setOnClickListener(new DeleteCancelListener(this, confirmDialog));
                confirmDialog.setDialogView(contentView);
                confirmDialog.show();
            } else {
                if (pos > -1 && feedInfoBO != null && feedInfoBO.getFeedCommentList() != null
                        && feedInfoBO.getFeedCommentList().size() > pos
                        && !TextUtils.isEmpty(feedInfoBO.getFeedCommentList().get(pos).getUserId())) {
                    commentInput.setHint("回复 " + feedInfoBO.getFeedCommentList().get(pos).getUserNickName());
                }
            }
        }
    }

    void deleteComment(FeedInfoRes feedInfoBO, final int pos) {
        showProgress("正在删除评论……");
        // The comment's fcId is read at pos, so pos must be a valid index. DeleteCommentCallback
        // also gets the feed and pos.
        ApiClient.getInstance(this).deleteComment(new DeleteCommentCallback(this, feedInfoBO, pos),
                feedInfoBO.getFeedCommentList().get(pos).getFcId());
    }

    /**
     * Needs feedInfo to be non-null; both callers in loadFeedDetail check this first.
     */
    private void fetchFeedDetail() {
        // 获取详情
        ApiClient.getInstance(this)
                .getFeedDetails(new FeedDetailCallback(this), UserSession.getUserId(this), feedInfo.getFeedId());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause in onPause for session analytics.
        MobclickAgent.onResume(this);
        if (getInflater() != null) {
            TextView textView = (TextView) getInflater().inflate(R.layout.view_feed_comment, null);
            if (textView != null) {
                textView.setClickable(true);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // commentInput is still null if bindViews never ran, which happens when nothing was cached
        // and the fetch has not returned yet.
        if (commentInput != null) {
            KeyboardUtil.hideKeyboard(commentInput, this);
        }
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

}
