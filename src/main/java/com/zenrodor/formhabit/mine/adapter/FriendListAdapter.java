package com.zenrodor.formhabit.mine.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zenrodor.formhabit.R;
import com.zenrodor.formhabit.base.BaseActivity;
import com.zenrodor.formhabit.bean.UserInfo;
import com.zenrodor.formhabit.mine.activity.UserInfoActivity;
import com.zenrodor.formhabit.util.ApiClient;
import com.zenrodor.formhabit.util.ResponseHandler;
import com.zenrodor.formhabit.util.UserSession;

import java.util.ArrayList;

/**
 * User rows (avatar, nickname, motto) with a follow button. A tap on the button follows the user,
 * or unfollows one already followed; a tap on the row opens the user's page for REQUEST_REFRESH,
 * so the host lists fetch again when it closes.
 */
public class FriendListAdapter extends BaseAdapter {

    /** Request code of the user page opened from a row. */
    public static int REQUEST_REFRESH = 30001;

    /**
     * Any Activity is accepted, but avatars load only when it is a BaseActivity (see getView).
     */
    final Activity activity;
    private ArrayList<UserInfo> users;
    /**
     * The row of the last tap on a row or a follow button; 0 until the first tap.
     */
    private int position = 0;
    private boolean changed = false;

    public FriendListAdapter(Activity activity, ArrayList<UserInfo> users) {
        this.activity = activity;
        this.users = users;
    }

    /**
     * Takes the list as given; callers have to call notifyDataSetChanged themselves.
     */
    public void setData(ArrayList<UserInfo> users) {
        this.users = users;
    }

    /** The row last tapped, so the list can come back to it after a refresh. */
    public int getPosition() {
        return position;
    }

    /** True once a follow state was changed through this adapter. */
    public boolean isChanged() {
        return changed;
    }

    @Override
    public int getCount() {
        return users == null ? 0 : users.size();
    }

    @Override
    public UserInfo getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so every view state below is set on each call; otherwise a reused row
        // would keep the last user's text and button.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_user_follow, parent, false);
        }
        final UserInfo user = users.get(position);
        SimpleDraweeView avatar = (SimpleDraweeView) convertView.findViewById(R.id.iv_user_avatar);
        TextView nickName = (TextView) convertView.findViewById(R.id.tv_user_nickname);
        TextView motto = (TextView) convertView.findViewById(R.id.tv_user_motto);
        final TextView follow = (TextView) convertView.findViewById(R.id.tv_user_follow);

        if (activity instanceof BaseActivity) {
            BaseActivity host = (BaseActivity) activity;
            // The avatar is a square a sixth of the screen wide, e.g. 180 px on a 1080 px screen;
            // only a BaseActivity host has the width and the loader.
            host.loadImageUrl(host.screenWidth / 6, host.screenWidth / 6, avatar, user.getUserAvatarImageId(),
                    R.mipmap.icon_avatar_default, ScalingUtils.ScaleType.CENTER_CROP);
        }
        nickName.setText(user.getUserNickName());
        // A motto of "-1" means none and shows as empty.
        motto.setText("-1".equals(user.getUserMotto()) ? "" : user.getUserMotto());

        // No button on the signed-in user's own row.
        if (UserSession.getUserId(activity).equals(user.getUserId())) {
            // INVISIBLE, not GONE, so this row keeps the same layout as the others.
            follow.setVisibility(View.INVISIBLE);
        } else {
            follow.setVisibility(View.VISIBLE);
            follow.setText(user.isFollow() ? "已关注" : "+ 关注");
            follow.setBackgroundResource(user.isFollow() ? R.color.mine_followed : R.color.mine_accent);
        }
        // Listeners are set again on every bind, so a recycled row acts on its current user and
        // position.
        follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Remembered so the host can come back to this row after a refresh.
                FriendListAdapter.this.position = position;
                toggleFollow(user, follow);
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FriendListAdapter.this.position = position;
                Intent intent = new Intent(activity, UserInfoActivity.class);
                intent.putExtra("user_info", user);
                activity.startActivityForResult(intent, REQUEST_REFRESH);
            }
        });
        return convertView;
    }

    /** The server follows, or unfollows when already following, and answers with the target. */
    private void toggleFollow(final UserInfo user, final TextView follow) {
        // Disabled until the answer comes, so a second tap cannot send another toggle while one is
        // pending.
        follow.setEnabled(false);
        ApiClient.getInstance(activity).followUser(new ResponseHandler<UserInfo>(activity) {
            @Override
            public void onSuccess(UserInfo target) {
                follow.setEnabled(true);
                // The server's state wins. Without a target the local state is flipped, e.g.
                // followed becomes not followed.
                user.setIsFollow(target != null ? target.isFollow() : !user.isFollow());
                // Once set, it stays true for the adapter's life; nothing here resets it.
                changed = true;
                // Binds all rows again, so the button shows the new text and colour.
                notifyDataSetChanged();
            }

            @Override
            public void onFailure(String error) {
                // Enabled again on failure too, or the button would stay dead.
                follow.setEnabled(true);
                super.onFailure(error);
            }
        }, UserSession.getUserId(activity), user.getUserId());
    }
}
