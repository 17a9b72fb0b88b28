/*
 * Shows a habit's ranked users as list rows. The place number comes from the row's position in the
 * list given to setUsers, not from any field of the user, so the list must already be ordered.
 */
package com.zenrodor.formhabit.habit.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrodor.formhabit.R;
import com.zenrodor.formhabit.bean.UserInfo;
import com.zenrodor.formhabit.util.ImageDisplayer;

import java.util.ArrayList;

/**
 * Rows of a habit's rank: place, avatar, nickname and days checked in, in the server's order.
 */
public class HabitRankAdapter extends BaseAdapter {
    private final Activity activity;
    private ArrayList<UserInfo> users;

    public HabitRankAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setUsers(ArrayList<UserInfo> users) {
        // This does not notify the list view; the caller must call notifyDataSetChanged after
        // setting users.
        this.users = users;
    }

    @Override
    public int getCount() {
        // A null list shows no rows, so getItem is never reached without data.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row is reused as is; place, avatar, name and days are all rewritten
            // below.
            convertView = View.inflate(activity, R.layout.view_habit_rank_item, null);
        }
        // The place is position + 1, so the first row shows 1 and the tenth shows 10.
        UserInfo user = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_rank)).setText(String.valueOf(position + 1));
        ImageDisplayer.getInstance(activity).display(user.getUserAvatarImageId(),
                (ImageView) convertView.findViewById(R.id.iv_avatar), R.mipmap.default_error);
        ((TextView) convertView.findViewById(R.id.tv_nick_name)).setText(user.getUserNickName());
        ((TextView) convertView.findViewById(R.id.tv_total_days)).setText(
                activity.getString(R.string.habit_rank_days, user.getUhTotaldays()));
        return convertView;
    }
}
