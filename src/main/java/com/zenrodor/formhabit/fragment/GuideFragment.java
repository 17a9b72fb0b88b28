/*
 * Shows one page of a three-page introduction, chosen by an index passed in the fragment's
 * arguments. Pages 0 to 2 each get their own background colour, image and two lines of text; only
 * the last page shows a start button and schedules a message 5 seconds later. Both the button and
 * that message lead to openMainActivity, which opens the login screen and finishes the host
 * activity, while onPause removes the pending message.
 */
package com.zenrodor.formhabit.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrodor.formhabit.R;
import com.zenrodor.formhabit.activity.LoginActivity;

public class GuideFragment extends BaseFragment {
	// 当前引导页的index索引
	private int mGuideIndex = 0;
	// 应用引导页的组件：
	// 引导页的主布局
	LinearLayout llGuideFrg;
	// 广告页的中间图片
	ImageView ivCenter;
	// 广告页的中间语（简单描述）
	TextView tvMiddle;
	// 广告页的备注语（小字）
	TextView tvSmall;
	// 末页开始
	TextView tvGo;
	// 打开下一个活动的标识
	private final int OPEN_NEXT_ACTIVITY = 200;
	// 控制倒计时后开始的标识
	private Handler mHandler = new Handler() {
		// Created during field initialisation, so it is tied to the looper of the thread that
		// builds the fragment; only the OPEN_NEXT_ACTIVITY code does anything.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case OPEN_NEXT_ACTIVITY:// 倒计时结束，打开下一页
				openMainActivity();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle _Bundle = getArguments();
		// getArguments() must be non-null here; a bundle without the key yields 0 and so the first
		// page.
		mGuideIndex = _Bundle.getInt("KEY_GUIDE_FRAG_INDEX");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// frag_guide is the main version's guide page (a single ImageView); this page has its own.
		View _View = inflater
				.inflate(R.layout.frag_old_guide, container, false);
		// 中间部分的图片信息
		ivCenter = (ImageView) _View.findViewById(R.id.iv_guide_image);
		// 中间部分的加粗宣传语
		tvMiddle = (TextView) _View.findViewById(R.id.tv_middle_text);
		// 中间部分的较小宣传语
		tvSmall = (TextView) _View.findViewById(R.id.tv_small_text);
		// 获取引导页的父节点，用于配置背景（统一显示）
		llGuideFrg = (LinearLayout) _View.findViewById(R.id.ll_guide_frg);
		// 开始
		tvGo = (TextView) _View.findViewById(R.id.tv_go);
		return _View;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Any index other than 0, 1 or 2 leaves the inflated layout as it is, with no button and
		// no timer.
		switch (mGuideIndex) {
		case 0:
			llGuideFrg.setBackgroundResource(R.color.app_main_red);
			ivCenter.setImageResource(R.drawable.all_1080x1920_188);
			tvMiddle.setText(R.string.guide_first_center_normal_txt);
			tvSmall.setText(R.string.guide_first_center_small_txt);
			break;
		case 1:
			llGuideFrg.setBackgroundResource(R.color.app_main_yellow);
			ivCenter.setImageResource(R.drawable.all_1080x1920_195);
			tvMiddle.setText(R.string.guide_second_center_normal_txt);
			tvSmall.setText(R.string.guide_second_center_small_txt);
			break;
		case 2:
			llGuideFrg.setBackgroundResource(R.color.app_main_blue);
			ivCenter.setImageResource(R.drawable.all_1080x1920_195);
			tvMiddle.setText(R.string.guide_third_center_normal_txt);
			tvSmall.setText(R.string.guide_third_center_small_txt);
			tvGo.setVisibility(View.VISIBLE);
			// 设置末页的监听
			tvGo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 点击开始，直接打开下一页
					openMainActivity();
				}

			});
			// 5秒后自动打开下一页
			mHandler.sendEmptyMessageDelayed(OPEN_NEXT_ACTIVITY, 5000);
			break;
		default:
			break;
		}
	}

	// 打开主页
	private void openMainActivity() {
		// Both the start button and the timer end here; finish() closes the guide's host, so Back
		// from the login screen does not return to the guide.
		Intent _MainInten = new Intent();
		_MainInten.setClass(getActivity(),
				LoginActivity.class);
		getActivity().startActivity(_MainInten);
		getActivity().finish();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// 取消倒计时
		if (mHandler != null) {
			// Leaving page 2 before the 5 seconds pass cancels the auto-advance, and it is not
			// scheduled again on resume because onViewCreated does not run then.
			mHandler.removeMessages(OPEN_NEXT_ACTIVITY);
		}
	}
}
