/*
 * Shows the signed-in user's home page: a profile header, a row with today's date, and a grid of
 * the user's habits with a footer note for when there are none. onCreate reads the stored user,
 * adds both headers and the footer, attaches the adapter, and only then requests the habits. A
 * successful reply with a non-empty JSON array replaces the adapter's list and hides the footer.
 * Without a positive stored UID, the login screen is opened instead of fetching.
 */
package com.zenrodor.formhabit.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.zenrodor.formhabit.R;
import com.zenrodor.formhabit.bean.ResultBean;
import com.zenrodor.formhabit.pojo.User;
import com.zenrodor.formhabit.pojo.UserHabit;
import com.zenrodor.formhabit.utils.APIUtils;
import com.zenrodor.formhabit.utils.ImageLoader;
import com.zenrodor.formhabit.utils.SPUtils;
import com.zenrodor.formhabit.view.GridViewWithHeaderAndFooter;
import com.zenrodor.formhabit.view.RoundImage;
import com.zenrodor.formhaibit.adapter.GridViewAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class QuickCheckInActivity extends BaseActivity {
	private GridViewWithHeaderAndFooter gvHabit;
	private TextView tvEnd;
	/**
	 * Stays null until the first non-empty reply; the adapter is built while it is still null.
	 */
	private ArrayList<UserHabit> mHabits;
	private GridViewAdapter mAdapter;
	private User mUser;
	private TextView tvHabitHotal, tvFluence, tvUserName, tvUserMotto;
	private RoundImage ivAvatar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appendMainBody(R.layout.activity_quick_check_in);
		initTitle("我的主页", true);
		// Must be read before dealHeader, which fills the header from it.
		mUser = SPUtils.getUser(this);
		gvHabit = (GridViewWithHeaderAndFooter) findViewById(R.id.gv_my_habits);
		dealHeader();
		dealFooter();
		mAdapter = new GridViewAdapter(this, mHabits);
		gvHabit.setAdapter(mAdapter);
		getMyHabits();

	}

	/**
	 * Builds two header views: the profile summary, then a row showing today's date.
	 */
	public void dealHeader() {
		// 习惯引领信息
		View _Header = View.inflate(this, R.layout.view_personal_info_top, null);
		tvHabitHotal = (TextView) _Header.findViewById(R.id.tv_habit_total);
		tvFluence = (TextView) _Header.findViewById(R.id.tv_influence_num);
		tvUserName = (TextView) _Header.findViewById(R.id.tv_user_name);
		tvUserMotto = (TextView) _Header.findViewById(R.id.tv_user_motto);
		ivAvatar = (RoundImage) _Header.findViewById(R.id.iv_avatar);

		if (mUser != null) {
			// 习惯总数
			if (mUser.getTotalHabits() != null)
				tvHabitHotal.setText(mUser.getTotalHabits().toString());
			else
				tvHabitHotal.setText("0");

			// 影响力
			if (mUser.getInfluenceLevel() != null)
				tvFluence.setText(mUser.getInfluenceLevel().toString());
			else
				tvFluence.setText("0");

			// 昵称
			tvUserName.setText(mUser.getNickName());
			// 签名
			if (TextUtils.isEmpty(mUser.getUserMotto())) {
				tvUserMotto.setText("没有签名，没有个性");
			} else {
				tvUserMotto.setText(mUser.getUserMotto());
			}

			if (mUser.getAvatarImage() == null
					|| TextUtils.isEmpty(mUser.getAvatarImage().getImageUrl())) {
				ivAvatar.setImageResource(R.drawable.all_1080x1920_127);
			} else {
				ImageLoader.getInstance(QuickCheckInActivity.this).displayImage(
						mUser.getAvatarImage().getImageUrl(), ivAvatar,
						R.drawable.all_1080x1920_127);
			}

		} else {
			// finish() does not return early, so the headers below are still added.
			showMsg("用户信息不完整");
			finish();
		}
		gvHabit.addHeaderView(_Header);
		// 日期添加
		View _HeaderSpaceing = View.inflate(QuickCheckInActivity.this,
				R.layout.view_quick_sign_middle_space, null);
		TextView tvDate = (TextView) _HeaderSpaceing.findViewById(R.id.tv_date);
		// For example, month 3, day 5 is formatted as "03月05日".
		SimpleDateFormat _DateFormat = new SimpleDateFormat("MM月dd日");
		tvDate.setText(_DateFormat.format(new Date()));
		gvHabit.addHeaderView(_HeaderSpaceing);

	}

	/** 处理footerview */
	private void dealFooter() {
		// Visible until getMyHabits receives at least one habit.
		tvEnd = new TextView(this);
		tvEnd.setText("----还没有创建习惯----");
		tvEnd.setTextColor(getResources().getColor(R.color.app_main_text_normal_30));
		tvEnd.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		tvEnd.setGravity(Gravity.CENTER);
		// getDimension returns pixels as a float, and the cast truncates it; the same value is
		// used for top and bottom padding.
		int _Padding = (int) getResources()
				.getDimension(R.dimen.app_main_space_small_tiny);
		tvEnd.setPadding(0, _Padding, 0, _Padding);
		tvEnd.setBackgroundResource(R.color.app_main_white_100);
		gvHabit.addFooterView(tvEnd);
	}

	private void getMyHabits() {
		// A UID of zero or less is treated as not signed in.
		if (SPUtils.getUID(this) > 0L) {
			String _Uid = SPUtils.getUID(this).toString();
			APIUtils.getAPIUtils(this).getUserHabits(new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException error, String msg) {
					showMsg(msg);
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					LogUtils.i("XIAOK>>>" + responseInfo.result);
					ResultBean _Result = JSON.parseObject(responseInfo.result, ResultBean.class);
					// Parsing happens only for resCode 1000 with content starting with "[", so
					// parseArray always receives an array. A 1000 reply with other content does
					// nothing.
					if (_Result != null && 1000 == _Result.getResCode()
							&& !TextUtils.isEmpty(_Result.getResContent())
							&& _Result.getResContent().startsWith("[")) {
						mHabits = (ArrayList<UserHabit>) JSON.parseArray(_Result
								.getResContent(), UserHabit.class);
						// An empty array leaves the adapter unchanged and the footer visible.
						if (mHabits != null && mHabits.size() > 0) {
							mAdapter.updateList(mHabits);
							mAdapter.notifyDataSetChanged();
							tvEnd.setVisibility(View.GONE);
						}

					} else if (_Result != null && 1000 != _Result.getResCode()) {
						// Any other code shows the server's description.
						showMsg(_Result.getResDes());
					}

				}
			}, _Uid);
		} else {
			openActivity(LoginActivity.class);
		}

	}
}
