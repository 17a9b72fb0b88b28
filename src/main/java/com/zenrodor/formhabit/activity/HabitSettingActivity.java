/*
 * Lets the user edit one setting of a UserHabit passed in the intent's "map" extra: frequency,
 * cycle, privacy or reminder, picked by whichSetting 1 to 4, with only that section shown. Each
 * option is a TextView whose click handler unchecks its group, writes the matching code into
 * mUHabit and checks itself. The starting selection reuses these handlers through performClick.
 * Reminder options open a view with two WheelViews, and every wheel selection recomputes TiXing
 * from both positions according to mWichRemind. On finish the edited habit is returned as the
 * result, and on destroy it is sent to the server through APIUtils.
 */
package com.zenrodor.formhabit.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.zenrodor.formhabit.R;
import com.zenrodor.formhabit.bean.ResultBean;
import com.zenrodor.formhabit.pojo.UserHabit;
import com.zenrodor.formhabit.utils.APIUtils;
import com.zenrodor.formhabit.utils.DensityUtils;
import com.zenrodor.formhabit.view.TosAdapterView;
import com.zenrodor.formhabit.view.TosGallery;
import com.zenrodor.formhabit.view.WheelTextView;
import com.zenrodor.formhabit.view.WheelView;

import java.io.Serializable;
import java.util.HashMap;

public class HabitSettingActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Reminder kinds held in mWichRemind and accepted by initRemindSelect; only REMIND_NO is
	 * written into TiXing as a value, the others choose how setRemindHour computes it.
	 */
	private static final int REMIND_NO = 0;
	private static final int REMIND_DAY_HOUR = 1;
	private static final int REMIND_PRE_DAY_HOUR = 2;
	private static final int REMIND_PRE_WEEK_HOUR = 3;
	private static final int REMIND_PRE_MONTH_HOUR = 4;

	/**
	 * The habit being edited; every click handler and setRemindHour write into it, and finish and
	 * updateHabit hand it on. Null when the intent has no map or no habit in it, in which case the
	 * screen closes at once.
	 */
	private UserHabit mUHabit;
	/**
	 * Left-hand markers for the selected and unselected option, shared by all four groups.
	 */
	private Drawable mCheck, mUnCheck;

	private View vFrequency, vCycle, vPrivate, vRemind;
	private TextView tvPerDay, tvPerWeek, tvPerMonth;
	private TextView tvHalfMonth, tvAMonth, tvThreeMonth, tvHalfYear, tvAYear;
	private TextView tvSelf, tvFriends, tvEveryOne;
	private TextView tvRemindNo, tvRemindDayHour, tvRemindPreDayHour,
			tvRemindPreWeekHour, tvRemindPreMonthHour;

	private View mBottomDialog;
	private WheelView mFirst, mSecond;
	/**
	 * Which reminder kind the wheels currently feed; set by the reminder clicks and read by
	 * setRemindHour, which writes nothing while it is REMIND_NO.
	 */
	private int mWichRemind = REMIND_NO;
	/**
	 * Last wheel positions read by setRemindHour, zero-based, so position 0 is the label 01.
	 */
	private int mFirstSelectPos = 0, mSecondSelectPos = 0;
	/**
	 * Labels for the right-hand hour wheel, 01 to 23: 23 entries at positions 0 to 22.
	 */
	private String[] mHoursArr = new String[] { "01", "02", "03", "04", "05",
			"06", "07", "08", "09", "10", "11", "12", "13", "14", "15", "16",
			"17", "18", "19", "20", "21", "22", "23" };
	/**
	 * Left-wheel labels for days (01 to 06), swapped in by the days-before option; the week and
	 * month arrays below play the same part for their options.
	 */
	private String[] mDaysArr = new String[] { "01", "02", "03", "04", "05",
			"06", };
	private String[] mWeekArr = new String[] { "01", "02", "03", "04", "05", };
	private String[] mMonthArr = new String[] { "01", "02", "03", "04", "05",
			"06", "07", "08", "09", "10", "11" };

	/**
	 * 1 frequency, 2 cycle, 3 privacy, 4 reminder; any other value closes the screen in initView.
	 */
	private int mWhichSetting = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appendMainBody(R.layout.activity_habit_setting);

		// The extra must be a HashMap; when present it has to hold an Integer under whichSetting
		// for the unboxing below, and the UserHabit to edit.
		@SuppressWarnings("unchecked")
		HashMap<String, Serializable> map = (HashMap<String, Serializable>) getIntent()
				.getSerializableExtra("map");
		if (null != map) {
			mWhichSetting = (Integer) map.get("whichSetting");
			mUHabit = (UserHabit) map.get("userHabit");
		}

		initView();
	}

	private void initView() {

		// Bounds are set because setCompoundDrawables draws a drawable at its own bounds; without
		// them the markers would have zero size and not show.
		mCheck = getResources().getDrawable(R.drawable.all_1080x1920_45);
		mCheck.setBounds(0, 0, mCheck.getIntrinsicWidth(),
				mCheck.getIntrinsicHeight());
		mUnCheck = getResources().getDrawable(R.drawable.all_1080x1920_46);
		mUnCheck.setBounds(0, 0, mUnCheck.getIntrinsicWidth(),
				mUnCheck.getIntrinsicHeight());

		// 习惯频率
		vFrequency = findViewById(R.id.v_frequency);
		tvPerDay = (TextView) findViewById(R.id.tv_per_day);
		tvPerDay.setOnClickListener(this);
		tvPerWeek = (TextView) findViewById(R.id.tv_per_week);
		tvPerWeek.setOnClickListener(this);
		tvPerMonth = (TextView) findViewById(R.id.tv_per_month);
		tvPerMonth.setOnClickListener(this);

		// 习惯周期
		vCycle = findViewById(R.id.v_cycle);
		tvHalfMonth = (TextView) findViewById(R.id.tv_half_month);
		tvHalfMonth.setOnClickListener(this);
		tvAMonth = (TextView) findViewById(R.id.tv_a_month);
		tvAMonth.setOnClickListener(this);
		tvThreeMonth = (TextView) findViewById(R.id.tv_three_month);
		tvThreeMonth.setOnClickListener(this);
		tvHalfYear = (TextView) findViewById(R.id.tv_half_year);
		tvHalfYear.setOnClickListener(this);
		tvAYear = (TextView) findViewById(R.id.tv_a_year);
		tvAYear.setOnClickListener(this);

		// 隐私设置
		vPrivate = findViewById(R.id.v_private);
		tvSelf = (TextView) findViewById(R.id.tv_self);
		tvSelf.setOnClickListener(this);
		tvFriends = (TextView) findViewById(R.id.tv_friends);
		tvFriends.setOnClickListener(this);
		tvEveryOne = (TextView) findViewById(R.id.tv_every_one);
		tvEveryOne.setOnClickListener(this);

		// 提醒设置
		vRemind = findViewById(R.id.v_remind);
		tvRemindNo = (TextView) findViewById(R.id.tv_remind_no);
		tvRemindNo.setOnClickListener(this);
		tvRemindDayHour = (TextView) findViewById(R.id.tv_remind_day_hour);
		tvRemindDayHour.setOnClickListener(this);
		tvRemindPreDayHour = (TextView) findViewById(R.id.tv_remind_pre_day_hour);
		tvRemindPreDayHour.setOnClickListener(this);
		tvRemindPreWeekHour = (TextView) findViewById(R.id.tv_remind_pre_week_hour);
		tvRemindPreWeekHour.setOnClickListener(this);
		tvRemindPreMonthHour = (TextView) findViewById(R.id.tv_remind_pre_month_hour);
		tvRemindPreMonthHour.setOnClickListener(this);

		// Starting reminder labels use 1 (and 1, 1), the values both wheels show at position 0,
		// whatever TiXing the habit holds.
		tvRemindDayHour.setText(String.format(
				getString(R.string.habit_setting_remind_day_hour), 1));
		tvRemindPreDayHour.setText(String.format(
				getString(R.string.habit_setting_remind_pre_day_hour), 1, 1));
		tvRemindPreWeekHour.setText(String.format(
				getString(R.string.habit_setting_remind_pre_week_hour), 1, 1));
		tvRemindPreMonthHour.setText(String.format(
				getString(R.string.habit_setting_remind_pre_month_hour), 1, 1));

		// The wheel view must exist before any selection below, because a reminder click through
		// performClick reaches mBottomDialog in dealRemind.
		initPopDialog();

		if (null != mUHabit) {

			String title = "习惯设置";
			if (mWhichSetting == 1) {
				title = "频率设置";
				vFrequency.setVisibility(View.VISIBLE);
				// The init* methods select by calling performClick, which runs onClick. So opening
				// a screen also writes the current value back into mUHabit, and any value outside
				// the handled cases (an unset one too) leaves nothing selected.
				initFrequencySelect(mUHabit.getPinLv() == null ? 0 : mUHabit.getPinLv());
			} else if (mWhichSetting == 2) {
				title = "周期设置";
				vCycle.setVisibility(View.VISIBLE);
				initCycleSelect(mUHabit.getZhouQi() == null ? 0 : mUHabit.getZhouQi());
				// Monthly frequency (3) hides the half-month and half-year cycle options; the
				// hiding runs after initCycleSelect has made its selection.
				if (Integer.valueOf(3).equals(mUHabit.getPinLv())) {// 每月
					tvHalfMonth.setVisibility(View.GONE);
					tvHalfYear.setVisibility(View.GONE);
				}
			} else if (mWhichSetting == 3) {
				title = "隐私设置";
				vPrivate.setVisibility(View.VISIBLE);
				// Permission is narrowed with byteValue and then widened to int for the switch;
				// null counts as 0, which selects nothing.
				initPermmsionSelect(mUHabit.getPermission() == null ? 0 : mUHabit.getPermission().byteValue());
			} else if (mWhichSetting == 4) {
				title = "提醒设置";
				vRemind.setVisibility(View.VISIBLE);
				// Only a habit without a reminder opens on "no reminder" (its performClick writes
				// 0); a stored TiXing is an hour offset, not a type, and is kept as it is.
				if (mUHabit.getTiXing() == null)
					initRemindSelect(REMIND_NO);
			} else {
				showMsg("习惯信息不完整，请稍候重试");
				finish();
			}
			initTitle(title, true);
		} else {
			showMsg("习惯信息不完整，请稍候重试");
			finish();
		}
	}

	// 初始化习惯频率
	void initFrequencySelect(int pinglv) {
		// Codes 1, 2 and 3 match what onClick stores. Example: pinLv 2 clicks tvPerWeek,
		// dealFrequency unchecks all three, setPinLv(2) writes the same code back and the week
		// option is checked.
		switch (pinglv) {
		case 1:
			tvPerDay.performClick();
			break;
		case 2:
			tvPerWeek.performClick();
			break;
		case 3:
			tvPerMonth.performClick();
			break;
		default:
			break;
		}
	}

	// 初始化习惯周期
	void initCycleSelect(int cycle) {
		// Codes 1 to 5 run from half a month to a year, the same values onClick stores for each
		// cycle option.
		switch (cycle) {
		case 1:
			tvHalfMonth.performClick();
			break;
		case 2:
			tvAMonth.performClick();
			break;
		case 3:
			tvThreeMonth.performClick();
			break;
		case 4:
			tvHalfYear.performClick();
			break;
		case 5:
			tvAYear.performClick();
			break;
		default:
			break;
		}
	}

	// 初始化习惯隐私设置
	void initPermmsionSelect(int permission) {
		switch (permission) {
		case 1:
			tvSelf.performClick();
			break;
		case 2:
			tvFriends.performClick();
			break;
		case 3:
			tvEveryOne.performClick();
			break;
		default:
			break;
		}
	}

	// 初始化习惯提醒设置
	void initRemindSelect(int tixingTepy) {
		// Only REMIND_NO is passed from initView; the other kinds would open the wheel view just
		// as a user click does.
		switch (tixingTepy) {

		case REMIND_NO:
			tvRemindNo.performClick();
			break;
		case REMIND_DAY_HOUR:
			tvRemindDayHour.performClick();
			break;
		case REMIND_PRE_DAY_HOUR:
			tvRemindPreDayHour.performClick();
			break;
		case REMIND_PRE_WEEK_HOUR:
			tvRemindPreWeekHour.performClick();
			break;
		case REMIND_PRE_MONTH_HOUR:
			tvRemindPreMonthHour.performClick();
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Each group keeps the same order: its deal helper unchecks the whole group first, then
		// the code is stored and the clicked option checked, so one option per group shows as
		// selected.
		switch (v.getId()) {
		case R.id.tv_half_month:
			dealCycle();
			mUHabit.setZhouQi(1);
			tvHalfMonth.setCompoundDrawables(mCheck, null, null, null);
			break;
		case R.id.tv_a_month:
			dealCycle();
			mUHabit.setZhouQi(2);
			tvAMonth.setCompoundDrawables(mCheck, null, null, null);
			break;
		case R.id.tv_three_month:
			dealCycle();
			mUHabit.setZhouQi(3);
			tvThreeMonth.setCompoundDrawables(mCheck, null, null, null);
			break;
		case R.id.tv_half_year:
			dealCycle();
			mUHabit.setZhouQi(4);
			tvHalfYear.setCompoundDrawables(mCheck, null, null, null);
			break;
		case R.id.tv_a_year:
			dealCycle();
			mUHabit.setZhouQi(5);
			tvAYear.setCompoundDrawables(mCheck, null, null, null);
			break;

		// Picking a frequency goes through dealFrequency, which also restores the two cycle
		// options that monthly frequency hides.
		case R.id.tv_per_day:
			dealFrequency();
			mUHabit.setPinLv(1);
			tvPerDay.setCompoundDrawables(mCheck, null, null, null);
			break;
		case R.id.tv_per_week:
			dealFrequency();
			mUHabit.setPinLv(2);
			tvPerWeek.setCompoundDrawables(mCheck, null, null, null);
			break;
		case R.id.tv_per_month:
			dealFrequency();
			mUHabit.setPinLv(3);
			tvPerMonth.setCompoundDrawables(mCheck, null, null, null);
			break;

		case R.id.tv_self:
			dealPrivate();
			// Permission is stored as a byte: 1 self, 2 friends, 3 everyone.
			mUHabit.setPermission((byte) 1);
			tvSelf.setCompoundDrawables(mCheck, null, null, null);
			break;
		case R.id.tv_friends:
			dealPrivate();
			mUHabit.setPermission((byte) 2);
			tvFriends.setCompoundDrawables(mCheck, null, null, null);
			break;
		case R.id.tv_every_one:
			dealPrivate();
			mUHabit.setPermission((byte) 3);
			tvEveryOne.setCompoundDrawables(mCheck, null, null, null);
			break;

		case R.id.tv_remind_no:
			dealRemind();
			// TiXing 0 means no reminder. A daily reminder stores its hour (1 to 23), never 0.
			mUHabit.setTiXing(REMIND_NO);
			tvRemindNo.setCompoundDrawables(mCheck, null, null, null);
			break;
		// TiXing is not written here but once the hour wheel reports a selection; the day wheel
		// row is hidden only after dealRemind has shown it again.
		case R.id.tv_remind_day_hour:
			dealRemind();
			tvRemindDayHour.setCompoundDrawables(mCheck, null, null, null);
			mWichRemind = REMIND_DAY_HOUR;
			mBottomDialog.findViewById(R.id.rl_first).setVisibility(View.GONE);
			showBottomDialog(mBottomDialog);
			break;
		// The day, week and month options reset the left wheel to their own array at position 0
		// and relabel its unit, while the hour wheel keeps its position.
		case R.id.tv_remind_pre_day_hour:
			dealRemind();
			tvRemindPreDayHour.setCompoundDrawables(mCheck, null, null, null);
			mWichRemind = REMIND_PRE_DAY_HOUR;
			initWheelSelector(mFirst, new NumberAdapter(mDaysArr), 0);// 提醒时间左边:天
			((TextView) mBottomDialog.findViewById(R.id.tv_wheel_left_tips))
					.setText("天");
			showBottomDialog(mBottomDialog);
			break;
		case R.id.tv_remind_pre_week_hour:
			dealRemind();
			tvRemindPreWeekHour.setCompoundDrawables(mCheck, null, null, null);
			mWichRemind = REMIND_PRE_WEEK_HOUR;
			initWheelSelector(mFirst, new NumberAdapter(mWeekArr), 0);// 提醒时间左边:周
			((TextView) mBottomDialog.findViewById(R.id.tv_wheel_left_tips))
					.setText("周");
			showBottomDialog(mBottomDialog);
			break;
		case R.id.tv_remind_pre_month_hour:
			dealRemind();
			tvRemindPreMonthHour.setCompoundDrawables(mCheck, null, null, null);
			mWichRemind = REMIND_PRE_MONTH_HOUR;
			initWheelSelector(mFirst, new NumberAdapter(mMonthArr), 0);// 提醒时间左边:月
			((TextView) mBottomDialog.findViewById(R.id.tv_wheel_left_tips))
					.setText("月");
			showBottomDialog(mBottomDialog);
			break;

		default:
			break;
		}
	}

	/**
	 * Unchecks every frequency option and shows again the two cycle options that monthly frequency
	 * hides.
	 */
	private void dealFrequency() {
		tvPerDay.setCompoundDrawables(mUnCheck, null, null, null);
		tvPerWeek.setCompoundDrawables(mUnCheck, null, null, null);
		tvPerMonth.setCompoundDrawables(mUnCheck, null, null, null);

		// 只有每月定制时，习惯周期才是半月、半年不可选
		tvHalfMonth.setVisibility(View.VISIBLE);
		tvHalfYear.setVisibility(View.VISIBLE);
	}

	private void dealCycle() {
		tvHalfMonth.setCompoundDrawables(mUnCheck, null, null, null);
		tvAMonth.setCompoundDrawables(mUnCheck, null, null, null);
		tvThreeMonth.setCompoundDrawables(mUnCheck, null, null, null);
		tvHalfYear.setCompoundDrawables(mUnCheck, null, null, null);
		tvAYear.setCompoundDrawables(mUnCheck, null, null, null);
	}

	private void dealPrivate() {
		tvSelf.setCompoundDrawables(mUnCheck, null, null, null);
		tvFriends.setCompoundDrawables(mUnCheck, null, null, null);
		tvEveryOne.setCompoundDrawables(mUnCheck, null, null, null);
	}

	/**
	 * Both wheel rows are shown first, so the day-hour option hiding rl_first does not carry over
	 * to the other reminder kinds.
	 */
	private void dealRemind() {
		mBottomDialog.findViewById(R.id.rl_second).setVisibility(View.VISIBLE);
		mBottomDialog.findViewById(R.id.rl_first).setVisibility(View.VISIBLE);

		tvRemindNo.setCompoundDrawables(mUnCheck, null, null, null);
		tvRemindDayHour.setCompoundDrawables(mUnCheck, null, null, null);
		tvRemindPreDayHour.setCompoundDrawables(mUnCheck, null, null, null);
		tvRemindPreWeekHour.setCompoundDrawables(mUnCheck, null, null, null);
		tvRemindPreMonthHour.setCompoundDrawables(mUnCheck, null, null, null);
	}

	/**
	 * Inflates the wheel view once and keeps it in mBottomDialog; the left wheel starts on days,
	 * the right one on hours.
	 */
	private void initPopDialog() {
		mBottomDialog = getLayoutInflater().inflate(
				R.layout.view_wheel_selector, null);

		mFirst = (WheelView) mBottomDialog.findViewById(R.id.wv_first);
		initWheelSelector(mFirst, new NumberAdapter(mDaysArr), 0);// 提醒时间左边:天

		mSecond = (WheelView) mBottomDialog.findViewById(R.id.wv_second);
		initWheelSelector(mSecond, new NumberAdapter(mHoursArr), 0);// 提醒时间右边:小时
	}

	/**
	 * Selection is applied before the listener is attached. The selected child is enlarged only if
	 * the wheel has laid it out already; otherwise getSelectedView returns null and the step is
	 * skipped.
	 */
	void initWheelSelector(WheelView wheelView, NumberAdapter adapter,
			int location) {
		wheelView.setScrollCycle(true);
		wheelView.setAdapter(adapter);
		wheelView.setSelection(location, true);
		if (wheelView.getSelectedView() != null)
			((WheelTextView) wheelView.getSelectedView()).setTextSize(30);
		wheelView.setUnselectedAlpha(0.5f);
		wheelView.setOnItemSelectedListener(mListener);
	}

	/**
	 * Reads both wheels on every selection, whichever one moved, and derives TiXing from the
	 * current kind. For days before, it is 24 × day index + hour index: left position 2 (label 03)
	 * and right position 4 (label 05) store 52, while the label shows 3 and 5. Weeks step by 168
	 * and months by 720, so the largest month value is 720 × 10 + 22 = 7222.
	 */
	private void setRemindHour() {
		mFirstSelectPos = mFirst.getSelectedItemPosition();
		mSecondSelectPos = mSecond.getSelectedItemPosition();

		if (mWichRemind == REMIND_DAY_HOUR) {
			tvRemindDayHour.setText(String.format(
					getString(R.string.habit_setting_remind_day_hour),
					mSecondSelectPos + 1));
			// Only the hour wheel counts here: the hour shown (position+1, 1 to 23) is stored, so
			// the first hour is not taken for "no reminder" (0).
			mUHabit.setTiXing(mSecondSelectPos + 1);
		} else if (mWichRemind == REMIND_PRE_DAY_HOUR) {
			tvRemindPreDayHour.setText(String.format(
					getString(R.string.habit_setting_remind_pre_day_hour),
					mFirstSelectPos + 1, mSecondSelectPos + 1));
			mUHabit.setTiXing(24 * mFirstSelectPos + mSecondSelectPos);
		} else if (mWichRemind == REMIND_PRE_WEEK_HOUR) {
			tvRemindPreWeekHour.setText(String.format(
					getString(R.string.habit_setting_remind_pre_week_hour),
					mFirstSelectPos + 1, mSecondSelectPos + 1));
			mUHabit.setTiXing(24 * 7 * mFirstSelectPos + mSecondSelectPos);
		} else if (mWichRemind == REMIND_PRE_MONTH_HOUR) {
			tvRemindPreMonthHour.setText(String.format(
					getString(R.string.habit_setting_remind_pre_month_hour),
					mFirstSelectPos + 1, mSecondSelectPos + 1));
			mUHabit.setTiXing(24 * 30 * mFirstSelectPos + mSecondSelectPos);
		}
	}

	/**
	 * Built as a field initializer, so it exists before onCreate reaches initWheelSelector. It
	 * restyles the children around the selection, then recomputes the reminder.
	 */
	private TosAdapterView.OnItemSelectedListener mListener = new TosAdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(TosAdapterView<?> parent, View view,
				int position, long id) {
			if (view != null) {
				int index = 0;

				((WheelTextView) view).setTextSize(30);
				// The child index comes from the view's tag, which must parse as an int; the
				// children at index ±1 go back to size 25, the adapter's default, and the selected
				// one gets 30.
				index = Integer.parseInt(view.getTag().toString());

				/** 激活下一个 */
				int childCount = parent.getChildCount();
				if (index < childCount - 1) {
					View vnext = parent.getChildAt(index + 1);
					((WheelTextView) vnext).setTextSize(25);
				}

				/** 设置上一个 */
				if (index > 0) {
					View ppre = parent.getChildAt(index - 1);
					((WheelTextView) ppre).setTextSize(25);
				}

				// Runs on each selection change, so TiXing follows the wheels as each selection
				// arrives.
				setRemindHour();
			}
		}

		@Override
		public void onNothingSelected(TosAdapterView<?> parent) {
		}
	};

	/** The caller (HabitDetailActivity) gets the edited habit back, so its copy does not go stale. */
	@Override
	public void finish() {
		// Without a habit no result is set, so the caller gets the default RESULT_CANCELED.
		if (mUHabit != null)
			setResult(RESULT_OK, new Intent().putExtra("userHabit", mUHabit));
		super.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 关闭界面保存用户个人习惯设置
		updateHabit();
	}

	/**
	 * Sends mUHabit through APIUtils and reports by message: resCode 1000 counts as success, any
	 * other code as failure, a body that parses to null as an unknown server error, and a request
	 * failure with a retry hint.
	 */
	private void updateHabit() {
		APIUtils.getAPIUtils(this).updateHabit(
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.i("debug>>" + responseInfo.result);
						ResultBean result = JSON.parseObject(responseInfo.result, ResultBean.class);
						if (null != result) {
							if (1000 == result.getResCode()) {
								showMsg("操作成功！");
							}else {
								showMsg("操作失败！");
							}
						}else {
							showMsg("服务器未知错误！");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						showMsg("习惯设置，请稍候重试");
					}
				}, mUHabit);
	}

	private class NumberAdapter extends BaseAdapter {

		/**
		 * Row height in dp, turned into pixels once in the constructor.
		 */
		int mHeight = 50;
		String[] mData = null;

		public NumberAdapter(String[] arr) {
			mHeight = DensityUtils.dp2px(HabitSettingActivity.this, mHeight);
			mData = arr;
		}

		@Override
		public int getCount() {
			return mData == null ? 0 : mData.length;
		}

		@Override
		public View getItem(int position) {
			// Builds a new row on each call instead of reusing one.
			return getView(position, null, null);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			WheelTextView child = null;
			// New rows get the fixed height, centred text of size 25 and the normal text colour;
			// reused rows keep that styling and only get new text.
			if (convertView == null) {
				convertView = new WheelTextView(HabitSettingActivity.this);
				convertView.setLayoutParams(new TosGallery.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, mHeight));
				child = (WheelTextView) convertView;
				child.setTextSize(25);
				child.setGravity(Gravity.CENTER);
				child.setTextColor(getResources().getColor(
						R.color.app_main_text_normal));
			}

			if (child == null) {
				child = (WheelTextView) convertView;
			}

			String name = "";
			// Positions past the end show the last label rather than throwing.
			if (position < mData.length) {
				name = mData[position];
			} else {
				name = mData[mData.length - 1];
			}
			child.setText(name);
			return convertView;
		}

	}

}
