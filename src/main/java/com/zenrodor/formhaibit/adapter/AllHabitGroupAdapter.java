/*
 * Lists habit groups with a name and avatar per row, and lets the user join a group from the row's
 * action icon. Rows come from a list held by reference when one is passed in, and updateList
 * replaces them wholesale. A join shows a progress dialog and sends the current user's id and the
 * group. On either outcome it shows a message and hides the dialog; a parsed reply also asks the
 * hosting HabitGroupActivity to refresh.
 */
package com.zenrodor.formhaibit.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.zenrodor.formhabit.R;
import com.zenrodor.formhabit.activity.HabitGroupActivity;
import com.zenrodor.formhabit.bean.ResultBean;
import com.zenrodor.formhabit.pojo.HabitGroup;
import com.zenrodor.formhabit.utils.APIUtils;
import com.zenrodor.formhabit.utils.ImageLoader;
import com.zenrodor.formhabit.utils.SPUtils;

import java.util.ArrayList;

public class AllHabitGroupAdapter extends RenrenAdapter {

    private ArrayList<HabitGroup> mHabitList;

    private Activity mContext;

    public AllHabitGroupAdapter(Activity pContext, ArrayList<HabitGroup> pHabits) {
        super(pContext);
        // A null list becomes an empty one so getCount and getView never see null; a non-null list
        // is kept by reference, not copied.
        if (pHabits != null) {
            this.mHabitList = pHabits;
        } else {
            this.mHabitList = new ArrayList<HabitGroup>();
        }
        this.mContext = pContext;
    }


    /**
     * A null argument leaves the rows untouched, while an empty list clears them. A shallow copy
     * is added, so the HabitGroup objects are shared with the caller. The adapter is not notified
     * here, so the view redraws only after notifyDataSetChanged.
     */
    public void updateList(ArrayList<HabitGroup> pHabits) {
        if (pHabits != null) {
            this.mHabitList.clear();
            if (pHabits.size() > 0) {
                this.mHabitList.addAll((ArrayList<HabitGroup>) pHabits.clone());
            }
        }
    }

    @Override
    public int getCount() {
        return this.mHabitList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.mHabitList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder _GroupHolder;
        // Inflates and caches the child views only for a fresh row; recycled rows reuse the holder
        // from their tag.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.view_friends_item, null);
            _GroupHolder = new ViewHolder();
            _GroupHolder.ivFriendsIcon = (ImageView) convertView.findViewById(R.id.iv_avatar);
            _GroupHolder.tvUserName = (TextView) convertView.findViewById(R.id.tv_name);
            _GroupHolder.ivRightIcon = (ImageView) convertView.findViewById(R.id.iv_action);
            convertView.setTag(_GroupHolder);
        } else {
            _GroupHolder = (ViewHolder) convertView.getTag();
        }
        final HabitGroup _Group = this.mHabitList.get(position);
        if (_Group != null) {
            // A missing name shows a loading text, and a missing avatar shows the default
            // drawable.
            if (!TextUtils.isEmpty(_Group.getGroupName())) {
                _GroupHolder.tvUserName.setText(_Group.getGroupName());
            } else {
                _GroupHolder.tvUserName.setText("加载中……");
            }
            if (_Group.getAvatarImage() != null) {
                ImageLoader.getInstance(this.mContext).displayImage(_Group.getAvatarImage().getImageUrl(), _GroupHolder.ivFriendsIcon, R.drawable.all_1080x1920_71);
            } else {
                _GroupHolder.ivFriendsIcon.setImageResource(R.drawable.all_1080x1920_71);
            }
        }
        // The listener is set on every bind, so a recycled row joins the group it now shows, not
        // the one it first held.
        _GroupHolder.ivRightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                joinGroup(_Group);
            }
        });
        return convertView;
    }

    private void joinGroup(HabitGroup pGroup) {
        this.showProgressDialog("正在加入群……");
        APIUtils.getAPIUtils(this.mContext).joinGroup(new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                ResultBean _Result = JSON.parseObject(responseInfo.result, ResultBean.class);
                String _Tips = "操作失败！";
                // Without a parsed result the fallback failure text is shown. With one, the
                // server's description is shown and the activity is refreshed, which requires the
                // context to be a HabitGroupActivity.
                if (_Result != null) {
                    _Tips = _Result.getResDes();
                    ((HabitGroupActivity) mContext).refresh();
                }
                showMsg(_Tips);
                dismissProgressDialog();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                showMsg(msg);
                dismissProgressDialog();
            }
        }, SPUtils.getUID(this.mContext), pGroup);
    }

    private class ViewHolder {
        private ImageView ivFriendsIcon;
        private TextView tvUserName;
        private ImageView ivRightIcon;
    }
}
