/*
 * Lists the user's habits, each with an icon, the habit name and the count of days kept up.
 * Tapping a row or its right icon opens HabitDetailActivity for a result through
 * RenrenAdapter.openActivity. The row's UserHabit goes along as the "userHabit" extra.
 */
package com.zenrodor.formhaibit.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrodor.formhabit.R;
import com.zenrodor.formhabit.activity.ExerciseMyselfActivity;
import com.zenrodor.formhabit.activity.HabitDetailActivity;
import com.zenrodor.formhabit.pojo.UserHabit;

import java.util.ArrayList;

public class UserHabitLvAdapter extends RenrenAdapter {
	private Activity mContext;
	private ArrayList<UserHabit> mUserHabitList;

	/**
	 * The caller's list is kept by reference; null becomes empty, so getCount returns 0.
	 */
	public UserHabitLvAdapter(Activity pContext,
			ArrayList<UserHabit> pUserHabits) {
		super(pContext);
		if (pUserHabits != null) {
			mUserHabitList = pUserHabits;
		} else {
			this.mUserHabitList = new ArrayList<UserHabit>();
		}
		
		this.mContext = pContext;
	}

	/**
	 * Null is ignored, and an empty list clears all rows. Because clear runs before the copy,
	 * passing the adapter's own list leaves it empty. The copy is shallow.
	 */
	public void updateList(ArrayList<UserHabit> pHabits) {
		if (pHabits != null) {
			mUserHabitList.clear();
			mUserHabitList.addAll((ArrayList<UserHabit>) pHabits.clone());
		}
	}

	@Override
	public int getCount() {
		return mUserHabitList.size();
	}

	@Override
	public Object getItem(int position) {
		return mUserHabitList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder _Holder;
		
		if(convertView == null){
			convertView = View.inflate(mContext, R.layout.view_habit_item, null);
			
			_Holder = new ViewHolder();
			_Holder.ivLeftIcon = (ImageView) convertView.findViewById(R.id.iv_left_icon);
			_Holder.ivRightIcon = (ImageView) convertView.findViewById(R.id.iv_right_icon);
			_Holder.tvItemContent = (TextView) convertView.findViewById(R.id.tv_item_content);
			_Holder.tvItemDes = (TextView) convertView.findViewById(R.id.tv_item_des);
			
			convertView.setTag(_Holder);
		} else {
			_Holder = (ViewHolder) convertView.getTag();
		}
		final UserHabit _UserHabit = mUserHabitList.get(position);
		// When the UserHabit or its habit is null, binding is skipped, so the row keeps the text
		// and icon of the view it was recycled from.
		if(_UserHabit != null && _UserHabit.getHabit() != null){
			int _IconId = _UserHabit.getHabit().getHabitIconId().intValue();
			// Icon ids 1, 2 and 3 each pick a drawable; any other id leaves the left icon
			// unchanged.
			switch (_IconId) {
			case 1:
				_Holder.ivLeftIcon.setImageResource(R.drawable.all_1080x1920_83);
				break;
			case 2:
				_Holder.ivLeftIcon.setImageResource(R.drawable.all_1080x1920_84);
				break;
			case 3:
				_Holder.ivLeftIcon.setImageResource(R.drawable.all_1080x1920_85);
				break;
			}
			
			_Holder.tvItemContent.setText(_UserHabit.getHabit().getHabitName());
			// For example, a getLastDays of 12 puts 12 into the fixed text as the day count.
			_Holder.tvItemDes.setText("已经坚持了" + _UserHabit.getLastDays() + "天");
		}
		_Holder.ivRightIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// REQ_SIGIN is greater than 0, so the detail screen is started for a result with that
				// request code.
				openActivity(HabitDetailActivity.class, "userHabit", _UserHabit, ExerciseMyselfActivity.REQ_SIGIN);
			}
		});
		
		// The whole row starts the same activity as the right icon, with the same extra and
		// request code.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openActivity(HabitDetailActivity.class, "userHabit", _UserHabit, ExerciseMyselfActivity.REQ_SIGIN);
			}
		});
		
		return convertView;
	}
	
	private class ViewHolder{
		ImageView ivLeftIcon;
		TextView tvItemContent;
		TextView tvItemDes;
		ImageView ivRightIcon;
	}

}
