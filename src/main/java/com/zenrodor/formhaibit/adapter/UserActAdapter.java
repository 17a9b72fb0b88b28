/*
 * Lists one user's posts, each row showing that user's nickname and avatar beside the post text
 * and image. The user is fixed for the whole adapter: the one passed in, or the stored current
 * user from SPUtils when null. Only the text and the post image change from row to row.
 */
package com.zenrodor.formhaibit.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrodor.formhabit.R;
import com.zenrodor.formhabit.pojo.User;
import com.zenrodor.formhabit.pojo.UserActivity;
import com.zenrodor.formhabit.utils.ImageLoader;
import com.zenrodor.formhabit.utils.SPUtils;

import java.util.ArrayList;

public class UserActAdapter extends RenrenAdapter {
	private Activity mContext;
	private ArrayList<UserActivity> mActsList;
	private User mUser;
	
	/**
	 * The list is kept by reference; null becomes empty.
	 */
	public UserActAdapter(Activity pContext, ArrayList<UserActivity> pActsList, User pUser) {
		super(pContext);
		if(pActsList == null){
			this.mActsList = new ArrayList<UserActivity>();
		} else {
			this.mActsList = pActsList;
		}
		
		if(pUser == null){
			this.mUser = SPUtils.getUser(pContext);
		} else {
			this.mUser = pUser;
		}
		
		this.mContext = pContext;
	}
	
	/**
	 * pActsList must not be null, since clone is called on it. clear runs first, so passing the
	 * adapter's own list empties it. The copy is shallow.
	 */
	public void updateList(ArrayList<UserActivity> pActsList){
		mActsList.clear();
		mActsList.addAll((ArrayList<UserActivity>) pActsList.clone());
	}

	@Override
	public int getCount() {
		return mActsList.size();
	}

	@Override
	public Object getItem(int position) {
		return mActsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder _Holder;
		
		if(convertView == null){
			convertView = View.inflate(mContext, R.layout.view_user_act_item, null);
			_Holder = new ViewHolder();
			
			_Holder.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
			_Holder.tvNickName = (TextView) convertView.findViewById(R.id.tv_nick_name);
			_Holder.tvContent = (TextView) convertView.findViewById(R.id.tv_act_content);
			_Holder.ivActImage = (ImageView) convertView.findViewById(R.id.iv_act_image);
			
			convertView.setTag(_Holder);
		} else {
			_Holder = (ViewHolder) convertView.getTag();
		}
		
		UserActivity _UserAct = mActsList.get(position);
		
		_Holder.tvNickName.setText(mUser.getNickName());
		_Holder.tvContent.setText(_UserAct.getContentTxt());
		
		// The avatar loads only when mUser has an image with a non-empty URL. Otherwise the view
		// keeps what it showed, which for a recycled row is this same user's avatar.
		if(mUser.getAvatarImage() != null && !TextUtils.isEmpty((mUser.getAvatarImage().getImageUrl()))){
			ImageLoader.getInstance(mContext).displayImage(mUser.getAvatarImage().getImageUrl(), _Holder.ivAvatar, R.drawable.all_1080x1920_71);
		}
		
		// Without an image URL the row shows no post image.
		if(_UserAct.getActImage() != null && !TextUtils.isEmpty((_UserAct.getActImage().getImageUrl()))){
			ImageLoader.getInstance(mContext).displayImage(_UserAct.getActImage().getImageUrl(), _Holder.ivActImage, R.drawable.all_1080x1920_123);
		} else {
			ImageLoader.getInstance(mContext).displayImage(null, _Holder.ivActImage, 0);
		}
		
		return convertView;
	}
	
	private class ViewHolder {
		private ImageView ivAvatar;
		private TextView tvNickName;
		private TextView tvContent;
		private ImageView ivActImage;
		@SuppressWarnings("unused")
		private TextView tvAllTips;
	}
}
