/*
 * Lists the user's habit groups as rows with a name and avatar, and turns a row tap into opening a
 * group conversation plus loading that group's members. getView builds each row from mHabitList. A
 * tap first starts the conversation activity, then getGroupMember publishes members to
 * RongDataProvider in two steps: the current user at once, then the server's list when the request
 * succeeds. mUserList is the state shared between those steps.
 */
package com.zenrodor.formhaibit.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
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
import com.zenrodor.formhabit.bean.ResultBean;
import com.zenrodor.formhabit.pojo.HabitGroup;
import com.zenrodor.formhabit.pojo.User;
import com.zenrodor.formhabit.utils.APIUtils;
import com.zenrodor.formhabit.utils.ImageLoader;
import com.zenrodor.formhabit.utils.SPUtils;

import io.rong.utils.RongDataProvider;

import java.util.ArrayList;

public class MyHabitGroupAdapter extends RenrenAdapter {
	private Activity mContext;
	private ArrayList<HabitGroup> mHabitList;
	
	/**
	 * Users handed to RongDataProvider; emptied on each row tap, and onSuccess replaces this
	 * reference with the parsed member list.
	 */
	ArrayList<User> mUserList = new ArrayList<User>();
	
	/**
	 * The caller's list is kept by reference, not copied, so updateList later clears and refills
	 * the caller's own list. A null list becomes an empty one, so getCount returns 0.
	 */
	public MyHabitGroupAdapter(Activity pContext,
			ArrayList<HabitGroup> pHabitGroup) {
		super(pContext);
		if(pHabitGroup != null){
			mHabitList = pHabitGroup;
		} else {
			mHabitList = new ArrayList<HabitGroup>();
		}
		mContext = pContext;
	}
	
	/**
	 * Null is ignored. Because mHabitList may be the very list passed in, clear runs first:
	 * passing the constructor's list empties it, its size becomes 0 and nothing is added back. The
	 * clone is shallow, and notifyDataSetChanged is not called here, so the caller does that
	 * afterwards.
	 */
	public void updateList(ArrayList<HabitGroup> pHabitGroup){
		if(pHabitGroup != null){
			mHabitList.clear();
			if(pHabitGroup.size() > 0){
				mHabitList.addAll((ArrayList<HabitGroup>) pHabitGroup.clone());
			}
		}
	}

	@Override
	public int getCount() {
		return mHabitList.size();
	}

	@Override
	public Object getItem(int position) {
		return mHabitList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder _GroupHolder;

		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.view_friends_item,
					null);
			_GroupHolder = new ViewHolder();
			_GroupHolder.ivFriendsIcon = (ImageView) convertView
					.findViewById(R.id.iv_avatar);
			_GroupHolder.tvUserName = (TextView) convertView
					.findViewById(R.id.tv_name);
			_GroupHolder.ivRightIcon = (ImageView) convertView
					.findViewById(R.id.iv_action);

			convertView.setTag(_GroupHolder);
		} else {
			_GroupHolder = (ViewHolder) convertView.getTag();
		}
		
		// The row is rebound and its click listener replaced on every call, since a recycled view
		// still carries the listener of the group it showed before.
		final HabitGroup _Group = mHabitList.get(position);
		if(_Group != null){
			if(!TextUtils.isEmpty(_Group.getGroupName())){
				_GroupHolder.tvUserName.setText(_Group.getGroupName());
			} else {
				_GroupHolder.tvUserName.setText("加载中……");
			}
			if(_Group.getAvatarImage() != null){
				ImageLoader.getInstance(mContext).displayImage(
						_Group.getAvatarImage().getImageUrl(),
						_GroupHolder.ivFriendsIcon,
						R.drawable.all_1080x1920_71);
			} else {
				_GroupHolder.ivFriendsIcon.setImageResource(R.drawable.all_1080x1920_71);
			}
		}
		_GroupHolder.ivRightIcon.setVisibility(View.GONE);
		
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent _Intent = new Intent();
				Uri uri = Uri.parse("rong://" + mContext.getPackageName() + "/conversation/group?targetId="+_Group.getGroupId().toString()+"&title="+Uri.encode(_Group.getGroupName()));
				_Intent.setData(uri);
				mContext.startActivity(_Intent);
				getGroupMember(_Group.getGroupId());
			}
		});

		return convertView;
	}
	
	
	private class ViewHolder {
		private ImageView ivFriendsIcon;
		private TextView tvUserName;
		private ImageView ivRightIcon;
	}
	
	/**
	 * Starts the list afresh with the current user and publishes it at once, then replaces it with
	 * the server's member list when that arrives.
	 */
	private void getGroupMember(Long pGroupId){
		mUserList.clear();
		mUserList.add(SPUtils.getUser(mContext));
		RongDataProvider.getInstance().setConversationUsers(mUserList);
		
		
		APIUtils.getAPIUtils(mContext).getGroupMembers(new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				ResultBean _Result = JSON.parseObject(responseInfo.result, ResultBean.class);
				
				if(_Result != null){
					// Only result code 1000 counts as success; any other code leaves the one-user
					// list published.
					if(1000 == _Result.getResCode()){
						if(!TextUtils.isEmpty(_Result.getResContent()) && _Result.getResContent().startsWith("[")){
							mUserList = (ArrayList<User>) JSON.parseArray(_Result.getResContent(), User.class);
							
							// An empty or null parsed list is not published, so RongDataProvider
							// keeps the one-user list, although mUserList already points to the
							// parsed result.
							if(mUserList != null && mUserList.size() > 0){
								RongDataProvider.getInstance().setConversationUsers(mUserList);
							}
						}
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
			}
		}, pGroupId);
	}

}
