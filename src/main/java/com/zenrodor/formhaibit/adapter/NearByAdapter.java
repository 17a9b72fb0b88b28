/*
 * Shows users in a list split by two header rows, at positions 0 and 4, using one layout for users
 * and another for headers. getItemViewType picks the type from the position alone, and getView
 * inflates or reuses the matching holder, then binds either a user or a header text. Tapping a
 * user row opens UserFeedsActivity with that user. Tapping the row's action icon sends a friend
 * request through addFriend, which keeps a RenrenAdapter progress dialog up until the request
 * ends.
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
import com.zenrodor.formhabit.activity.UserFeedsActivity;
import com.zenrodor.formhabit.bean.ResultBean;
import com.zenrodor.formhabit.pojo.User;
import com.zenrodor.formhabit.utils.APIUtils;
import com.zenrodor.formhabit.utils.ImageLoader;
import com.zenrodor.formhabit.utils.SPUtils;

import java.util.ArrayList;

public class NearByAdapter extends RenrenAdapter {
	/**
	 * These are the values getItemViewType returns; ListView expects them to lie in the range 0 to
	 * VIEW_TYPE_COUNT - 1.
	 */
	private final static int TYPE_ITEM = 0;
	private final static int TYPE_SEPARATOR = 1;
	private final static int VIEW_TYPE_COUNT = 2;

	private Activity mActivity;
	private ArrayList<User> mUsers;

	/**
	 * The caller's list is kept by reference; null becomes an empty list.
	 */
	public NearByAdapter(Activity pContext, ArrayList<User> pUsers) {
		super(pContext);
		this.mActivity = pContext;

		if (pUsers != null) {
			this.mUsers = pUsers;
		} else {
			this.mUsers = new ArrayList<User>();
		}
	}

	/**
	 * Null is ignored. clear runs before the copy, so passing the constructor's list leaves it
	 * empty. The copy is shallow, and notifyDataSetChanged is not called here.
	 */
	public void updateData(ArrayList<User> pUsers) {
		if (pUsers != null) {
			this.mUsers.clear();
			if(pUsers.size() > 0){
				this.mUsers.addAll((ArrayList<User>) pUsers.clone());
			}
		}
	}

	/**
	 * Two view types make ListView keep separate pools of recycled views, so the convertView given
	 * for a position was built for that position's type and its tag casts to the matching holder.
	 */
	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE_COUNT;
	}

	// Rows 0 and 4 are section headers
	@Override
	public int getItemViewType(int position) {
		return (position == 0 || position == 4) ? TYPE_SEPARATOR : TYPE_ITEM;
	}

	@Override
	public int getCount() {
		// The caller puts a null at each header position, so the list size counts the headers too.
		return mUsers.size();
	}

	@Override
	public Object getItem(int position) {
		// The list holds the header nulls at 0 and 4, so a user row is the entry at its position.
		return (position == 0 || position == 4 ? "DivedeLine" : mUsers.get(position));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder _FriendsHolder = null;
		ViewHolderTips _TipsHolder = null;
		int type = getItemViewType(position);
		if (convertView == null) {
			switch (type) {
			case TYPE_ITEM:
				convertView = View.inflate(mActivity,
						R.layout.view_friends_item, null);
				
				_FriendsHolder = new ViewHolder();
				_FriendsHolder.ivFriendsIcon = (ImageView) convertView
						.findViewById(R.id.iv_avatar);
				_FriendsHolder.tvUserName = (TextView) convertView
						.findViewById(R.id.tv_name);
				_FriendsHolder.ivRightIcon = (ImageView) convertView
						.findViewById(R.id.iv_action);
				
				convertView.setTag(_FriendsHolder);
				break;
			case TYPE_SEPARATOR:
				convertView = View.inflate(mActivity, R.layout.view_near_by_top,
						null);
				
				_TipsHolder=new ViewHolderTips();
				_TipsHolder.ivLeftImg = (ImageView) convertView.findViewById(R.id.iv_left_img);
				_TipsHolder.tvTips = (TextView) convertView.findViewById(R.id.tv_tips);
				_TipsHolder.tvMargin = (TextView) convertView.findViewById(R.id.tv_margin);
				
				convertView.setTag(_TipsHolder);
				break;
			}

		} else {
			switch (type) {
			case TYPE_ITEM:
				_FriendsHolder = (ViewHolder) convertView.getTag();
				break;
			case TYPE_SEPARATOR:
				_TipsHolder = (ViewHolderTips) convertView.getTag();
				break;
			}
			
		}
		
		switch (type) {
		case TYPE_ITEM:
			// Indexed by the raw position, as the list holds the header nulls too.
			final User _Friend = mUsers.get(position);
			if(_Friend != null){
				if(!TextUtils.isEmpty(_Friend.getNickName())){
					_FriendsHolder.tvUserName.setText(_Friend.getNickName());
				} else {
					_FriendsHolder.tvUserName.setText("加载中……");
				}
				if(_Friend.getAvatarImage() != null){
					ImageLoader.getInstance(mActivity).displayImage(
							_Friend.getAvatarImage().getImageUrl(),
							_FriendsHolder.ivFriendsIcon,
							R.drawable.all_1080x1920_71);
				} else {
					_FriendsHolder.ivFriendsIcon.setImageResource(R.drawable.all_1080x1920_71);
				}
			}
			// Both listeners are set again on every bind, so a recycled row acts on the user it
			// now shows.
			_FriendsHolder.ivRightIcon.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					addFriend(_Friend);
				}
			});
			
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						// A request code of -1 is not above 0, so openActivity calls startActivity
						// and no result comes back. The user goes in as the "user" extra.
						openActivity(UserFeedsActivity.class, "user", _Friend, -1);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			
			break;
		case TYPE_SEPARATOR:
			// Position 0 hides the margin view and position 4 shows it, each with its own header
			// text.
			if(position == 0){
				_TipsHolder.tvMargin.setVisibility(View.GONE);
				_TipsHolder.tvTips.setText("推荐的人");
			} else if(position == 4){
				_TipsHolder.tvMargin.setVisibility(View.VISIBLE);
				_TipsHolder.tvTips.setText("附近的人");
			}
			break;
		}

		return convertView;
	}

	
	private class ViewHolder {
		private ImageView ivFriendsIcon;
		private TextView tvUserName;
		private ImageView ivRightIcon;
	}
	
	private class ViewHolderTips{
		private ImageView ivLeftImg;
		private TextView tvTips;
		private TextView tvMargin;
	}
	
	/**
	 * The dialog opens before the request and both callbacks close it. On success the toast shows
	 * the server's description, or a fixed failure text when the body parses to null. On failure
	 * it shows the library's message. The request carries the stored user id from SPUtils and the
	 * tapped user.
	 */
	private void addFriend(User pFriend){
		showProgressDialog("正在添加好友……");
		
		APIUtils.getAPIUtils(mActivity).addFriends(new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				ResultBean _Result = JSON.parseObject(responseInfo.result, ResultBean.class);
				
				String _Tips = "操作失败！";
				if(_Result != null){
					_Tips = _Result.getResDes();
				}
				
				showMsg(_Tips);
				dismissProgressDialog();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				showMsg(msg);
				dismissProgressDialog();
			}
		}, SPUtils.getUID(mActivity), pFriend);
		
	}
}
