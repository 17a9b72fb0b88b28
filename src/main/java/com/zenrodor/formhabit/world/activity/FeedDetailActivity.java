/*
 * Shows one feed post: its image, publisher avatar and name, habit, content, likes and comments,
 * with a bottom bar for liking, commenting and sharing. The post arrives as a serializable Intent
 * extra and is fetched again through ApiClient, whose callbacks are separate classes given this
 * activity. initViews binds the layout and all listeners once feedInfo is known. showThumbsUp and
 * showComments are separate public methods that rebuild the likes row and comment list from
 * feedInfo, so they can be called again. onCommentClick stores the clicked comment's position in
 * replyIndex, which sendComment then uses as the reply target.
 */
package com.zenrodor.formhabit.world.activity;

import android.content.Intent;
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
import com.zenrodor.formhabit.R;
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

public class FeedDetailActivity extends BaseActivity {

	FeedInfoRes feedInfo; // Feed info
	Drawable likedDrawable;
	Drawable unlikedDrawable;
	DataCache dataCache;
	/**
	 * Only its nullness is used, to decide whether views are built before the network request.
	 */
	String feedDetailsResponse;
	ArrayList<HabitInfo> habitList;

	private SimpleDraweeView feedImage, avatarImage;
	private TextView nickNameView, sendTimeView, recordDaysView, habitNameView,
			contentView, addressView;

	ImageView zanIcon, pingIcon, shareIcon;
	TextView zanCountView;
	private LinearLayout zanLayout, pingLayout, shareLayout,
			thumbsUpLayout, commentLayout;
	private RelativeLayout thumbsUpRow;
	private LinearLayout commentRow;
	private Button sendButton;
	private TextView moreZanView;
	EditText commentInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitleWithListener("动态详情", new BackNavigationListener(this));

		// Initialize data cache
		dataCache = DataCache.getInstance(this);

		// Whether should show key board
		showKeyboard = getIntent().getBooleanExtra("show_key_board", false);

		// These are the like button icons; showThumbsUp picks one from feedInfo.isThumbsUp().
		likedDrawable = getResources().getDrawable(
				R.mipmap.btn_feed_zan2);
		likedDrawable.setBounds(0, likedDrawable.getIntrinsicWidth(), 0,
				likedDrawable.getIntrinsicHeight());
		unlikedDrawable = getResources().getDrawable(
				R.mipmap.btn_feed_zan1);
		unlikedDrawable.setBounds(0, likedDrawable.getIntrinsicWidth(), 0,
				likedDrawable.getIntrinsicHeight());

		// Get feed data
		feedInfo = (FeedInfoRes) getIntent().getSerializableExtra("feed_detail");

		// feedInfo is null when the extra is missing; loadFeedDetail handles that case.
		loadFeedDetail();
		
	}

	/**
	 * With a cached response, views are built at once from the Intent's feed and then refreshed
	 * from the network; with no cache, initViews waits for the request callback. Without a feed
	 * there is nothing to request, so only the empty layout is built.
	 */
	public void loadFeedDetail() {
		// Read from cache
		feedDetailsResponse = dataCache.get("getFeedDetails");
		// The cache key is fixed, not per feed, so a cached response from any feed makes the views
		// build at once from the Intent's data.
		if (feedDetailsResponse == null && feedInfo != null) {
			requestFeedDetail();
		} else {
			initViews();
			if (feedInfo != null) {
				requestFeedDetail();
			}
		}
	}

	/**
	 * This flag is read from the Intent in onCreate, before initViews runs. When it is true,
	 * initViews sends message 1000 to the handler after 10 ms.
	 */
	private boolean showKeyboard = false;

	private Handler handler = new FeedDetailHandler(this);

	final void initViews() {
		// The view fields are looked up only here, so they stay null until the first call.
		setContentLayout(R.layout.activity_feed_detail);
		feedImage = (SimpleDraweeView) findViewById(R.id.sdv_feed_img);
		avatarImage = (SimpleDraweeView) findViewById(R.id.sdv_avatar);
		nickNameView = (TextView) findViewById(R.id.tv_nick_name);
		sendTimeView = (TextView) findViewById(R.id.tv_send_time);
		recordDaysView = (TextView) findViewById(R.id.tv_record_days);
		habitNameView = (TextView) findViewById(R.id.tv_habit_name);

		contentView = (TextView) findViewById(R.id.ctv_feed_content);
		addressView = (TextView) findViewById(R.id.tv_address);

		zanIcon = (ImageView) findViewById(R.id.iv_zan);
		zanCountView = (TextView) findViewById(R.id.tv_zan);
		pingIcon = (ImageView) findViewById(R.id.iv_ping);
		shareIcon = (ImageView) findViewById(R.id.iv_share);
		
		thumbsUpLayout = (LinearLayout) findViewById(R.id.ll_thumbs_up_layout);
		moreZanView=(TextView) findViewById(R.id.tv_zan_more);
		commentLayout = (LinearLayout) findViewById(R.id.ll_comment_layout);
		
		thumbsUpRow = (RelativeLayout) findViewById(R.id.rl_thumbs_up_row);
		commentRow = (LinearLayout) findViewById(R.id.ll_comment_row);
		zanLayout = (LinearLayout) findViewById(R.id.ll_zan);
		pingLayout = (LinearLayout) findViewById(R.id.ll_ping);
		shareLayout = (LinearLayout) findViewById(R.id.ll_share);
		sendButton = (Button) findViewById(R.id.btn_send);
		commentInput = (EditText) findViewById(R.id.edt_comment);
		// This is set before the feedInfo check, so the long click on the content works even
		// without a feed.
		contentView.setOnLongClickListener(new ContentLongClickListener(this));

		// If in key board mode
		if (showKeyboard) {
			handler.sendEmptyMessageDelayed(1000, 10);
		}

		// Without a feed, all listeners and data binding below are skipped, leaving the bare
		// layout.
		if (feedInfo != null) {
			sendButton.setOnClickListener(new SendClickListener(this));
			zanLayout.setOnClickListener(new ThumbsUpClickListener(this));
			shareLayout.setOnClickListener(new ShareClickListener(this));
			pingLayout.setOnClickListener(new PingLayoutClickListener(this));

			// Feed image, show when needed
			if (!TextUtils.isEmpty(feedInfo.getFeedImageId())
					&& !"0".equals(feedInfo.getFeedImageId())) {
				loadImageUrl(screenWidth * 4 / 6, screenWidth * 4 / 6,
						feedImage, (feedInfo.getFeedImageId().startsWith("http://") || feedInfo.getFeedImageId().startsWith("https://")) ? feedInfo.getFeedImageId() : "http://img.photos.example/"+feedInfo.getFeedImageId(),
						R.drawable.feed_loading, ScalingUtils.ScaleType.CENTER_CROP);
				feedImage.setVisibility(View.VISIBLE);
			} else {
				feedImage.setVisibility(View.GONE);
			}
			// The listener is set even when the image is GONE; a GONE view receives no clicks.
			feedImage.setOnClickListener(new FeedImageClickListener(this));

			UserInfo poster = feedInfo.getPublisherBO();
			// The publisher is optional; without it, the avatar, nickname and record days keep the
			// layout's defaults.
			if (poster != null) {
				// Load avatar&nickname
				loadImageUrl(screenWidth * 6, screenWidth * 6, avatarImage,
						poster.getUserAvatarImageId(),
						R.mipmap.icon_avatar_default, ScalingUtils.ScaleType.CENTER_CROP);
				avatarImage.setOnClickListener(new AvatarClickListener(this, poster));
				nickNameView.setText(poster.getUserNickName());

				// Days of record
				recordDaysView.setText(poster.getUhTotaldays());
				recordDaysView.setOnClickListener(new RecordDaysClickListener(this));
			}

			sendTimeView.setText(feedInfo.getCreatedAt());
			habitNameView.setText(feedInfo.getHabitName());
			habitNameView.setOnClickListener(new HabitNameClickListener(this));

			// Feed content
			if (!TextUtils.isEmpty(feedInfo.getFeedContent())) {
				// The view is only made visible here, so empty content keeps the layout's own
				// visibility.
				contentView.setVisibility(View.VISIBLE);
				contentView.setText(feedInfo.getFeedContent());
			}

			// Feed address info; collected, but the address view stays hidden
			{
				// The city wins over the business circle, and both need non-null address info.
				StringBuffer addressStr = new StringBuffer();
				// City Info
				if (feedInfo.getPublishAddressInfo() != null
						&& !TextUtils.isEmpty(feedInfo.getPublishAddressInfo()
								.getFeedCity())) {
					addressStr.append(feedInfo.getPublishAddressInfo()
							.getFeedCity());
				} else if (feedInfo.getPublishAddressInfo() != null
						&& !TextUtils.isEmpty(feedInfo.getPublishAddressInfo()
								.getFeedBusinessCircle())) {
					// Get from business circle
					addressStr.append(feedInfo.getPublishAddressInfo()
							.getFeedBusinessCircle());
				}

				addressView.setVisibility(View.GONE);
			}

			// Bottom bar
			zanIcon.setOnClickListener(new ZanIconClickListener(this));

			showThumbsUp();

			pingIcon.setOnClickListener(new PingIconClickListener(this));
			showComments();

			shareIcon.setOnClickListener(new ShareIconClickListener(this));
		}
	}

	/**
	 * Needs initViews to have run with a non-null feedInfo, since feedInfo and the found views are
	 * used without null checks.
	 */
	public void showThumbsUp() {
		// Like&zan count
		if (feedInfo.isThumbsUp()) {
			zanIcon.setImageDrawable(likedDrawable);
		} else {
			zanIcon.setImageDrawable(unlikedDrawable);
		}

		// Thumbs up star list
		@SuppressWarnings("unchecked")
		ArrayList<UserInfo> star = feedInfo.getFeedStarsList();
		if (star != null && star.size() > 0) {
			thumbsUpRow.setVisibility(View.VISIBLE);
			// Old avatars are removed first, so a rerun does not append a second set.
			thumbsUpLayout.removeAllViews();

			// Six slots are always inflated, so the row keeps a fixed shape. Slots past the list
			// size are INVISIBLE, keeping their space, and not clickable. For example, 2 stars
			// give 2 avatars and 4 empty slots, and stars beyond the sixth are not shown.
			for (int i = 0; i < 6; i++) {
				View thumbs = getInflater().inflate(
						R.layout.view_feed_thumbs_up_avatar, null);
				SimpleDraweeView avatar = (SimpleDraweeView) thumbs
						.findViewById(R.id.sdfThumbsUpAvatar);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.rightMargin = getResources().getDimensionPixelOffset(
						R.dimen.x30);
				thumbs.setLayoutParams(params);
				thumbsUpLayout.addView(thumbs);
				
				if (i >= star.size()) {
					avatar.setVisibility(View.INVISIBLE);
					avatar.setClickable(false);
				}else{
					avatar.setVisibility(View.VISIBLE);
					UserInfo starUserInfo = star.get(i);
					loadImageUrl(screenWidth / 6, screenWidth / 6, avatar,
							starUserInfo.getUserAvatarImageId(),
							R.mipmap.icon_avatar_default, ScalingUtils.ScaleType.CENTER_CROP);
					avatar.setOnClickListener(new StarAvatarClickListener(this, starUserInfo));
				}
			}
		}else{
			thumbsUpRow.setVisibility(View.GONE);
		}

		// This uses the server count, not the list size; 9 stars shows "9". INVISIBLE keeps the
		// view's space when hidden.
		if (feedInfo.getFeedStarsNums() > 6) {
			moreZanView.setVisibility(View.VISIBLE);
			moreZanView.setText(feedInfo.getFeedStarsNums()+"");
			moreZanView.setOnClickListener(new MoreStarsClickListener(this));
		}else{
			moreZanView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * The publisher must be non-null, since its user id is sent. ThumbsUpCallback receives the
	 * same feed object, and cancelOrNot is passed through unchanged.
	 */
	public synchronized void toggleThumbsUp(final FeedInfoRes feed,
			final boolean cancelOrNot) {
		ApiClient.getInstance(this).thumbsUpFeed(new ThumbsUpCallback(this, feed),
				UserSession.getUserId(this), feed.getFeedId(), feed.getPublisherBO()
						.getUserId(), cancelOrNot);
	}

	/**
	 * Rebuilds the comment list from feedInfo. Each item's click
	 * listener stores its list position, so the list must not be reordered while the views are
	 * shown.
	 */
	public void showComments() {
		// Comment list
		ArrayList<FeedComment> comments = feedInfo.getFeedCommentList();
		if (comments != null && comments.size() > 0) {
			commentRow.setVisibility(View.VISIBLE);
			commentLayout.removeAllViews();
			// Every comment is rendered in list order, with no limit, and the loop index is what
			// the click listener keeps.
			for (int i = 0; i < comments.size(); i++) {
				// Get comment info
				FeedComment comment = comments.get(i);
				comment.setFcContent(comment.getFcContent());
				// Create text view
				TextView commentItem = (TextView) getInflater().inflate(
						R.layout.view_feed_comment, null);
				bindCommentText(commentItem, comment);

				// Comment click listener
				final int j = i;
				commentItem.setOnClickListener(new CommentItemClickListener(this, j));
				commentLayout.addView(commentItem);
			}
		} else {
			commentRow.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds the comment from the trimmed input and the session user. When replyIndex is above -1,
	 * the reply fields are copied from that entry of feedInfo's list, so the index must still
	 * point into the list. CommentSendCallback receives the built object.
	 */
	final void sendComment() {
		showProgress("正在拼命发送>>>");

		FeedComment sendComment = new FeedComment();
		sendComment.setUserId(UserSession.getUserId(FeedDetailActivity.this));
		sendComment.setFeedId(feedInfo.getFeedId());
		sendComment.setFcContent(commentInput.getText().toString().trim());
		sendComment.setUserNickName(UserSession.getUserInfo(FeedDetailActivity.this)
				.getUserNickName());

		// If replying
		if (replyIndex > -1) {
			sendComment.setReplyUserId(feedInfo.getFeedCommentList()
					.get(replyIndex).getUserId());
			sendComment.setReplyUserNickName(feedInfo.getFeedCommentList()
					.get(replyIndex).getUserNickName());
			sendComment.setReplyAvatarImageId(feedInfo.getFeedCommentList()
					.get(replyIndex).getUserAvatarImageId());
		}
		// The publisher must be non-null here.
		sendComment.setPublishUserId(feedInfo.getPublisherBO().getUserId());
		sendComment.setPublishUserNickName(feedInfo.getPublisherBO()
				.getUserNickName());

		ApiClient.getInstance(FeedDetailActivity.this).sendComment(
				new CommentSendCallback(this, sendComment), sendComment);
	}

	/**
	 * Builds the line as the name, then optionally "回复" plus the reply name, then ": " and the
	 * content, so a reply reads like "A回复B: hi". Both names are tinted and clickable and the rest
	 * is plain; SpanUtils turns the pieces into the view's text.
	 */
	private void bindCommentText(TextView view, FeedComment comment) {
		int nameColor = getResources().getColor(R.color.new_font_color_4);

		ArrayList<ClickableText> commentTexts = new ArrayList<ClickableText>();
		// UserInfo name
		{
			ClickableText nickName = new ClickableText();
			nickName.setmText(comment.getUserNickName());
			nickName.setmTextColor(nameColor);
			nickName.setmListener(new CommentNickNameClickListener(this, comment, view));
			commentTexts.add(nickName);
		}
		// Reply name
		if (!TextUtils.isEmpty(comment.getReplyUserNickName())) {
			ClickableText replyLabel = new ClickableText();
			replyLabel.setmText("回复");
			commentTexts.add(replyLabel);

			ClickableText reply = new ClickableText();
			reply.setmText(comment.getReplyUserNickName());
			reply.setmTextColor(nameColor);
			reply.setmListener(new ReplyNameClickListener(this, comment, view));
			commentTexts.add(reply);
		}

		ClickableText separator = new ClickableText();
		separator.setmText(": ");
		commentTexts.add(separator);

		ClickableText content = new ClickableText();
		content.setmText(comment.getFcContent());
		commentTexts.add(content);

		SpanUtils.setClickableTexts(this, view, commentTexts);
		// This runs for each bound comment, so rebuilding the list makes the input cursor visible
		// again.
		commentInput.setCursorVisible(true);
	}

	// Index of the comment you are going to reply to
	int replyIndex = -1;

	/**
	 * Shows the input bar and stores the index. If the clicked comment belongs to the current
	 * user, it offers deletion and returns before any hint is set. Otherwise it sets the hint to
	 * reply to that comment's author; for example, index 2 by another user gives "回复 " plus their
	 * nickname.
	 */
	void onCommentClick(FeedInfoRes feed, int replyIndex1) {
		if (this.findViewById(R.id.v_comment_input).getVisibility() == View.GONE) {
			this.findViewById(R.id.v_comment_input).setVisibility(View.VISIBLE);
		}

		// The index is stored even on the delete path, so a sendComment that follows would reply
		// to that comment.
		replyIndex = replyIndex1;

		String currentUserId = UserSession.getUserId(this);
		// Current user delete comment
		if (feed != null
				&& feed.getFeedCommentList() != null
				&& feed.getFeedCommentList().size() > replyIndex
				&& currentUserId.equals(feed.getFeedCommentList()
						.get(replyIndex).getUserId())) {
			ConfirmDialog  dialog = new ConfirmDialog(FeedDetailActivity.this);
			View view = View.inflate(FeedDetailActivity.this, R.layout.delete_dialog, null);
			Button delTrue = (Button) view.findViewById(R.id.btn_del_true);
			Button delFalse = (Button) view.findViewById(R.id.btn_del_false);
			delTrue.setOnClickListener(new DeleteConfirmListener(this, feed,
					replyIndex, dialog));
			delFalse.setOnClickListener(new DeleteCancelListener(this, dialog));
			dialog.setDialogView(view);
			dialog.show();
			return;
		}
		// Current user reply other user
		if (replyIndex1 > -1 && feed != null
				&& feed.getFeedCommentList() != null
				&& feed.getFeedCommentList().size() > replyIndex1
				&& !TextUtils.isEmpty(feed.getFeedCommentList()
						.get(replyIndex1).getUserId())) {
			commentInput.setHint("回复 "
					+ feed.getFeedCommentList().get(replyIndex1)
							.getUserNickName());
		}
	}

	/**
	 * deleteIndex must be valid in feed's list. Only the comment's fcId is sent;
	 * CommentDeleteCallback gets the feed and the index.
	 */
	void deleteComment(FeedInfoRes feed, int deleteIndex) {
		showProgress("正在删除评论……");
		ApiClient
				.getInstance(FeedDetailActivity.this)
				.deleteComment(new CommentDeleteCallback(this, feed, deleteIndex), feed
						.getFeedCommentList().get(deleteIndex).getFcId());
	}

	/**
	 * This needs a non-null feedInfo, and loadFeedDetail only calls it in that case.
	 */
	private void requestFeedDetail() {
		ApiClient.getInstance(this).getFeedDetails(new FeedDetailCallback(this),
				UserSession.getUserId(this), feedInfo.getFeedId());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		if (getInflater() != null) {
			TextView textView = (TextView) getInflater().inflate(
					R.layout.view_feed_comment, null);
			if (textView != null) {
				textView.setClickable(true);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// commentInput is null until initViews runs, which on the request-only path waits for the
		// network callback.
		if (commentInput != null) {
			KeyboardUtil.hideKeyboard(commentInput, this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
