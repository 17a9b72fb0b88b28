/*
 * Shows a profile page: a header with habit count, influence level, name, motto and avatar, then
 * that user's posts, then a footer line reporting whether any posts exist. With a "user" extra it
 * shows that user and adds a "私信" button that opens a private conversation. Without the extra it
 * shows the stored current user under "我的主页". onCreate builds the header, adapter and footer in
 * that order, then requests the posts once.
 */
package com.zenrodor.formhabit.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.zenrodor.formhabit.R;
import com.zenrodor.formhabit.bean.ResultBean;
import com.zenrodor.formhabit.pojo.User;
import com.zenrodor.formhabit.pojo.UserActivity;
import com.zenrodor.formhabit.utils.APIUtils;
import com.zenrodor.formhabit.utils.ImageLoader;
import com.zenrodor.formhabit.utils.SPUtils;
import com.zenrodor.formhabit.view.RoundImage;
import com.zenrodor.formhaibit.adapter.UserActAdapter;

import io.rong.utils.RongDataProvider;

import java.util.ArrayList;

public class UserFeedsActivity extends BaseActivity {
	private ListView lvUserFeeds;
	private ArrayList<UserActivity> mUserActs;
	private TextView tvEnd;
	private User mUser;
	private TextView tvHabitHotal;
	private TextView tvFluence;
	private TextView tvUserName;
	private TextView tvUserMotto;
	private RoundImage ivAvatar;
	private UserActAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appendMainBody(R.layout.activity_user_feeds);
		// A missing extra means the user's own page, read from SPUtils, with no message button.
		mUser = (User) getIntent().getSerializableExtra("user");
		if (mUser==null) {
			mUser = SPUtils.getUser(this);
			 initTitle("我的主页", true);
		} else {
			initTitle(mUser.getNickName() + "的主页", true, "私信",
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent _Intent=new Intent();
							// The nickname is escaped, so the chat reads it back whole as its title.
							Uri _Uri=Uri.parse("rong://" + getPackageName()  
				                    + "/conversation/private?targetId=" + mUser.getAccountId().toString()  
				                    + "&title=" + Uri.encode(mUser.getNickName()));  
							_Intent.setData(_Uri);
							ArrayList<User> _UserList=new ArrayList<User>();
							_UserList.add(SPUtils.getUser(UserFeedsActivity.this));
							_UserList.add(mUser);
							RongDataProvider.getInstance().setConversationUsers(_UserList);
							startActivity(_Intent);
						}
					});
		}

		lvUserFeeds = (ListView) findViewById(R.id.lv_user_feeds);
		mUserActs = new ArrayList<UserActivity>();
		// The header is added before setAdapter, which ListView requires on Android versions
		// before 4.4.
		initHeader();
		mAdapter = new UserActAdapter(this, mUserActs,mUser);
		lvUserFeeds.setAdapter(mAdapter);
		initFooter();
		if (mUser != null) {
			getUserAct();
		}
	}

	/**
	 * The footer starts as "----暂无动态----" and is replaced only when getUserAct receives a valid
	 * list.
	 */
	private void initFooter() {
		tvEnd = new TextView(this);
		tvEnd.setText("----暂无动态----");
		tvEnd.setTextColor(getResources().getColor(R.color.app_main_text_normal_30));
		tvEnd.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		tvEnd.setGravity(Gravity.CENTER);
		int _Padding = (int) getResources().getDimension(R.dimen.app_main_space_small_tiny);
		tvEnd.setPadding(0, _Padding, 0, _Padding);
		tvEnd.setBackgroundResource(R.color.app_main_white_100);
		lvUserFeeds.addFooterView(tvEnd);
	}

	private void initHeader() {
		View _Header = View.inflate(this, R.layout.view_personal_info_top, null);
		tvHabitHotal = (TextView) _Header.findViewById(R.id.tv_habit_total);
		tvFluence = (TextView) _Header.findViewById(R.id.tv_influence_num);
		tvUserName = (TextView) _Header.findViewById(R.id.tv_user_name);
		tvUserMotto = (TextView) _Header.findViewById(R.id.tv_user_motto);
		ivAvatar = (RoundImage) _Header.findViewById(R.id.iv_avatar);

		// Missing counts show "0", an empty motto shows a default text, and a missing avatar URL
		// falls back to a bundled drawable.
		if (mUser != null) {
			if (mUser.getTotalHabits() != null) {
				tvHabitHotal.setText(mUser.getTotalHabits().toString());
			} else {
				tvHabitHotal.setText("0");
			}
			if (mUser.getInfluenceLevel() != null) {
				tvFluence.setText(mUser.getInfluenceLevel().toString());
			} else {
				tvFluence.setText("0");
			}
			tvUserName.setText(mUser.getNickName());
			if (TextUtils.isEmpty(mUser.getUserMotto())) {
				tvUserMotto.setText("没有签名，没有个性");
			} else {
				tvUserMotto.setText(mUser.getUserMotto());
			}
			if (mUser.getAvatarImage() != null && !TextUtils.isEmpty(mUser.getAvatarImage().getImageUrl())) {
				ImageLoader.getInstance(this).displayImage(mUser.getAvatarImage().getImageUrl(), ivAvatar,
						R.drawable.all_1080x1920_127);
			} else {
				ivAvatar.setImageResource(R.drawable.all_1080x1920_127);
			}
		} else {
			// This branch is reached only if SPUtils.getUser returned null; onCreate then skips
			// getUserAct, which reads mUser.getAccountId().
			showMsg("用户信息不完整");
			finish();
		}
		lvUserFeeds.addHeaderView(_Header);

	}

	/**
	 * Success needs resCode 1000 and a resContent that starts with "[", meaning a JSON array. Any
	 * other response is ignored silently, with no message and the footer unchanged.
	 */
	private void getUserAct() {
		APIUtils.getAPIUtils(this).getUserActs(new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.i("XIAOK>>>" + responseInfo.result);
				ResultBean _Result = JSON.parseObject(responseInfo.result, ResultBean.class);
				if (_Result != null && 1000 == _Result.getResCode()&& !TextUtils.isEmpty(_Result.getResContent())
						&& _Result.getResContent().startsWith("[")) {
					ArrayList<UserActivity> _UserActs = (ArrayList<UserActivity>) JSON.parseArray(
							_Result.getResContent(), UserActivity.class);
					if (_UserActs != null) {
						// A non-empty list is appended to mUserActs and the footer reads
						// "----没有了----". An empty list only changes the footer text. In both cases
						// the parsed list is passed to the adapter and the server's description is
						// shown.
						if (_UserActs.size() > 0) {
							mUserActs.addAll(_UserActs);
							tvEnd.setText("----没有了----");
						}else {
							tvEnd.setText("----暂无还没有发表过任何动态----");
						}
						mAdapter.updateList(_UserActs);
						mAdapter.notifyDataSetChanged();
						lvUserFeeds.setFooterDividersEnabled(true);
						showMsg(_Result.getResDes());
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// A failure shows only the library's message, and the footer keeps its initial
				// text.
				showMsg(msg);
			}
		},
				20, 0L, mUser.getAccountId());
	}

}
