/*
 * Binds a list of feeds to recycled rows and turns taps into navigation. getView reuses each row's
 * FeedViewHolder and attaches a FeedClickListener that carries the row position. The listener
 * dispatches by view id back to openPublisher, openImage or openFeedDetail, which record
 * selectedPosition. setData keeps selectedPosition only while it still fits the new list.
 */
package com.zenrodor.formhabit.world.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zenrodor.formhabit.R;
import com.zenrodor.formhabit.base.BaseActivity;
import com.zenrodor.formhabit.bean.FeedInfoRes;
import com.zenrodor.formhabit.bean.UserInfo;
import com.zenrodor.formhabit.mine.activity.UserInfoActivity;
import com.zenrodor.formhabit.world.activity.FeedDetailActivity;
import com.zenrodor.formhabit.world.activity.FeedDetailImageActivity;
import com.zenrodor.formhabit.world.activity.ViewDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Feed rows (publisher, habit, text, picture, thumbs-up and comment counts) shared by the world
 * pages, the habit pages and the user page. Its taps lead to the feed details, the image viewer
 * and the publisher's page.
 */
public class FeedAdapter extends BaseAdapter {

    /** The detail screens are started for this request and answer 20002 when the feed changed. */
    public static final int REQUEST_FEED_DETAIL = 20001;

    Activity activity;
    private ArrayList<FeedInfoRes> feeds = new ArrayList<FeedInfoRes>();
    // Row last opened by the user; lists restore it after their data is reloaded.
    int selectedPosition = 0;
    private View joinBottomView;

    public FeedAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setData(List<FeedInfoRes> data) {
        // A new list is built each time, so later changes to the caller's list do not reach the
        // adapter. A null argument gives an empty list.
        feeds = new ArrayList<FeedInfoRes>();
        if (data != null) {
            feeds.addAll(data);
        }
        // A position past the end falls back to the top. For example, selected row 7 with 5 new
        // rows gives 0.
        if (selectedPosition >= feeds.size()) {
            selectedPosition = 0;
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * The join bar of a habit the user has not joined lies over the end of the list; the last
     * row keeps room for it.
     */
    public void setJoinBottomView(View joinBottomView) {
        this.joinBottomView = joinBottomView;
    }

    @Override
    public int getCount() {
        return feeds.size();
    }

    @Override
    public FeedInfoRes getItem(int position) {
        return feeds.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FeedViewHolder holder;
        // Rows are recycled: a row and its holder are created only when none is given, otherwise
        // the holder stored in the tag is reused. Every field below must therefore be set on every
        // call.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_feed, parent, false);
            holder = new FeedViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (FeedViewHolder) convertView.getTag();
        }
        FeedInfoRes feed = feeds.get(position);
        // A new listener is made on each bind, because a recycled row's old listener would still
        // point at its former position.
        FeedClickListener clickListener = new FeedClickListener(this, position);

        UserInfo publisher = feed.getPublisherBO();
        if (publisher != null) {
            // Avatars are requested at a sixth of the screen width. A missing publisher clears
            // both the avatar and the name, so a recycled row shows nothing of its former user.
            loadImage(holder.avatar, publisher.getUserAvatarImageId(), R.mipmap.icon_avatar_default, 6);
            holder.nickName.setText(publisher.getUserNickName());
        } else {
            loadImage(holder.avatar, null, R.mipmap.icon_avatar_default, 6);
            holder.nickName.setText("");
        }
        holder.avatar.setOnClickListener(clickListener);
        holder.nickName.setOnClickListener(clickListener);
        holder.sendTime.setText(feed.getCreatedAt());
        holder.habitName.setText(feed.getHabitName());

        if (TextUtils.isEmpty(feed.getFeedContent())) {
            holder.content.setVisibility(View.GONE);
        } else {
            holder.content.setVisibility(View.VISIBLE);
            holder.content.setText(feed.getFeedContent());
        }

        if (hasImage(feed)) {
            holder.picture.setVisibility(View.VISIBLE);
            String imageId = feed.getFeedImageId();
            // A full http(s) address is used as it is, and any other image id is appended to a
            // fixed image host. The picture is requested at the full screen width.
            loadImage(holder.picture, imageId.startsWith("http://") || imageId.startsWith("https://") ? imageId : "http://img.photos.example/" + imageId,
                    R.drawable.feed_loading, 1);
            holder.picture.setOnClickListener(clickListener);
        } else {
            holder.picture.setVisibility(View.GONE);
        }

        holder.zanIcon.setImageResource(feed.isThumbsUp() ? R.mipmap.btn_feed_zan2 : R.mipmap.btn_feed_zan1);
        holder.zanCount.setText(String.valueOf(feed.getFeedStarsNums()));
        holder.commentCount.setText(String.valueOf(feed.getFeedCommentNums()));
        holder.commentLayout.setOnClickListener(clickListener);
        convertView.setOnClickListener(clickListener);

        // The row starts from its bottom padding at inflation, not its current padding. This way a
        // recycled former last row loses the extra room, and the last row does not grow on each
        // bind. The join bar adds its height, which is 0 before the bar is laid out.
        int bottomPadding = holder.bottomPadding;
        if (joinBottomView != null && position == feeds.size() - 1) {
            bottomPadding += joinBottomView.getHeight();
        }
        convertView.setPadding(convertView.getPaddingLeft(), convertView.getPaddingTop(),
                convertView.getPaddingRight(), bottomPadding);
        return convertView;
    }

    static boolean hasImage(FeedInfoRes feed) {
        // An empty image id or "0" means the feed has no picture. Both getView and openFeedDetail
        // rely on this test.
        return !TextUtils.isEmpty(feed.getFeedImageId()) && !"0".equals(feed.getFeedImageId());
    }

    private void loadImage(SimpleDraweeView view, String url, int defaultResId, int sizeDivisor) {
        if (activity instanceof BaseActivity) {
            BaseActivity host = (BaseActivity) activity;
            // The target is square. For example, a 1080-pixel screen with divisor 6 asks for 180
            // by 180.
            int size = host.screenWidth / sizeDivisor;
            host.loadImageUrl(size, size, view, url, defaultResId,
                    ScalingUtils.ScaleType.CENTER_CROP);
        } else if (!TextUtils.isEmpty(url)) {
            view.setImageURI(Uri.parse(url));
        }
    }

    /**
     * A feed with a picture opens the picture detail; a tap on the comment count opens the plain
     * detail with the comment box ready.
     */
    final void openFeedDetail(int position, boolean showKeyboard) {
        selectedPosition = position;
        FeedInfoRes feed = feeds.get(position);
        // The picture detail opens only for a feed with a picture and a tap that did not come from
        // the comment area. For example, tapping a picture feed's comment count opens the plain
        // detail with the keyboard.
        Intent intent = new Intent(activity, hasImage(feed) && !showKeyboard
                ? FeedDetailImageActivity.class : FeedDetailActivity.class);
        intent.putExtra("feed_detail", feed);
        intent.putExtra("show_key_board", showKeyboard);
        activity.startActivityForResult(intent, REQUEST_FEED_DETAIL);
    }

    final void openImage(int position) {
        selectedPosition = position;
        FeedInfoRes feed = feeds.get(position);
        Intent intent = new Intent(activity, ViewDetailActivity.class);
        // The raw image id is passed, without the host prefix that getView adds.
        intent.putExtra("viewdetail_image_url", feed.getFeedImageId());
        intent.putExtra("viewdetail_feedId", feed.getFeedId());
        activity.startActivity(intent);
    }

    final void openPublisher(int position) {
        UserInfo publisher = feeds.get(position).getPublisherBO();
        // A row without a publisher does nothing and keeps the earlier selectedPosition.
        if (publisher == null) {
            return;
        }
        selectedPosition = position;
        Intent intent = new Intent(activity, UserInfoActivity.class);
        intent.putExtra("user_info", publisher);
        activity.startActivity(intent);
    }
}

/** The views of one feed row. */
class FeedViewHolder {
    final SimpleDraweeView avatar;
    final TextView nickName;
    final TextView sendTime;
    final TextView habitName;
    final TextView content;
    final SimpleDraweeView picture;
    final ImageView zanIcon;
    final TextView zanCount;
    final View commentLayout;
    final TextView commentCount;
    final int bottomPadding;

    /**
     * Looks up the row's views once per inflated row and stores the row's original bottom padding,
     * which getView uses as the base for the last-row adjustment.
     */
    FeedViewHolder(View row) {
        avatar = (SimpleDraweeView) row.findViewById(R.id.sdv_feed_avatar);
        nickName = (TextView) row.findViewById(R.id.tv_feed_nick_name);
        sendTime = (TextView) row.findViewById(R.id.tv_feed_send_time);
        habitName = (TextView) row.findViewById(R.id.tv_feed_habit_name);
        content = (TextView) row.findViewById(R.id.tv_feed_content);
        picture = (SimpleDraweeView) row.findViewById(R.id.sdv_feed_picture);
        zanIcon = (ImageView) row.findViewById(R.id.iv_feed_zan);
        zanCount = (TextView) row.findViewById(R.id.tv_feed_zan_count);
        commentLayout = row.findViewById(R.id.ll_feed_comment);
        commentCount = (TextView) row.findViewById(R.id.tv_feed_comment_count);
        bottomPadding = row.getPaddingBottom();
    }
}

/** Taps on a feed row and its parts. */
class FeedClickListener implements View.OnClickListener {
    private final FeedAdapter adapter;
    private final int position;

    FeedClickListener(FeedAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Dispatch is by view id. The avatar and nick name open the publisher, the picture opens
        // the image viewer, and the comment area opens the detail with the keyboard. Anything
        // else, including the row itself, opens the detail without the keyboard.
        if (id == R.id.sdv_feed_avatar || id == R.id.tv_feed_nick_name) {
            adapter.openPublisher(position);
        } else if (id == R.id.sdv_feed_picture) {
            adapter.openImage(position);
        } else if (id == R.id.ll_feed_comment) {
            adapter.openFeedDetail(position, true);
        } else {
            adapter.openFeedDetail(position, false);
        }
    }
}
