package com.zenrodor.formhaibit.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrodor.formhabit.R;
import com.zenrodor.formhabit.activity.UserFeedsActivity;
import com.zenrodor.formhabit.pojo.User;
import com.zenrodor.formhabit.utils.ImageLoader;
import com.zenrodor.formhabit.utils.SPUtils;

import io.rong.utils.RongDataProvider;

import java.util.ArrayList;

public class MyFriendsAdapter extends RenrenAdapter {

    private ArrayList<User> mFriends;

    private Activity mActivity;

    public MyFriendsAdapter(Activity pActivity, ArrayList<User> pFriends) {
        super(pActivity);
        this.mActivity = pActivity;
        // A null list becomes an empty one; a given list is kept by reference.
        if (pFriends != null) {
            this.mFriends = pFriends;
        } else {
            this.mFriends = new ArrayList<User>();
        }
    }

    /**
     * A null argument is ignored, but an empty list clears all rows. The shallow copy is added
     * without notifying the list.
     */
    public void updateData(ArrayList<User> pFriends) {
        if (pFriends != null) {
            this.mFriends.clear();
            if (pFriends.size() > 0) {
                this.mFriends.addAll((ArrayList<User>) pFriends.clone());
            }
        }
    }

    @Override
    public int getCount() {
        return this.mFriends.size();
    }

    @Override
    public Object getItem(int position) {
        return this.mFriends.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder _Holder;
        if (convertView == null) {
            _Holder = new ViewHolder();
            convertView = View.inflate(this.mActivity, R.layout.view_friends_item, null);
            _Holder.ivFriendsIcon = (ImageView) convertView.findViewById(R.id.iv_avatar);
            _Holder.tvUserName = (TextView) convertView.findViewById(R.id.tv_name);
            _Holder.ivRightIcon = (ImageView) convertView.findViewById(R.id.iv_action);
            convertView.setTag(_Holder);
        } else {
            _Holder = (ViewHolder) convertView.getTag();
        }
        final User _Friend = this.mFriends.get(position);
        if (_Friend != null) {
            // An empty nickname shows a loading text; a missing avatar shows the default drawable.
            if (!TextUtils.isEmpty(_Friend.getNickName())) {
                _Holder.tvUserName.setText(_Friend.getNickName());
            } else {
                _Holder.tvUserName.setText("加载中……");
            }
            if (_Friend.getAvatarImage() != null) {
                ImageLoader.getInstance(this.mActivity).displayImage(_Friend.getAvatarImage().getImageUrl(), _Holder.ivFriendsIcon, R.drawable.all_1080x1920_71);
            } else {
                _Holder.ivFriendsIcon.setImageResource(R.drawable.all_1080x1920_71);
            }
        }
        // The friend at bind time is captured, so a recycled row opens the friend it now shows.
        _Holder.ivFriendsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openActivity(UserFeedsActivity.class, "user", _Friend, -1);
            }
        });
        // The shared view_friends_item layout carries the join icon used by the group list; here
        // it is hidden on every bind.
        _Holder.ivRightIcon.setVisibility(View.GONE);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent();
                    // The URI holds this app's package, the friend's account id as targetId and
                    // the encoded nickname as title. For example, a friend with id 42 named Ann
                    // gives targetId=42&title=Ann.
                    Uri uri = Uri.parse("rong://" + mActivity.getPackageName() + "/conversation/private?targetId=" + _Friend.getAccountId().toString() + "&title=" + Uri.encode(_Friend.getNickName()));
                    intent.setData(uri);
                    // The provider is filled before startActivity, so it already holds both users
                    // when the chat screen opens.
                    ArrayList<User> _UserList = new ArrayList<User>();
                    _UserList.add(SPUtils.getUser(mActivity));
                    _UserList.add(_Friend);
                    RongDataProvider.getInstance().setConversationUsers(_UserList);
                    mActivity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return convertView;
    }

    private class ViewHolder {
        private ImageView ivFriendsIcon;
        private TextView tvUserName;
        private ImageView ivRightIcon;
    }
}
