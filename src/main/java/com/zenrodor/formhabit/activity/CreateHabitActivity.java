/*
 * Builds the form for starting a habit: four collapsible sections (frequency, cycle, privacy,
 * reminder) each fill one field of a UserHabit, which is then sent to the server. Tapping a
 * section header shows or hides its option panel and rotates its arrow. It also clicks the stored
 * option, or the first one, so opening a section fills in a default. Reminder rows other than
 * "none" open a bottom wheel dialog, and each wheel change runs setRemindHour, which turns the two
 * wheel positions into one number based on mWichRemind. The title action runs createHabit, which
 * needs all four fields. On success it opens the detail screen, and this screen passes that
 * screen's success result back to its own caller.
 */
package com.zenrodor.formhabit.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.nineoldandroids.animation.ObjectAnimator;
import com.zenrodor.formhabit.R;
import com.zenrodor.formhabit.bean.ResultBean;
import com.zenrodor.formhabit.pojo.Habit;
import com.zenrodor.formhabit.pojo.UserHabit;
import com.zenrodor.formhabit.utils.APIUtils;
import com.zenrodor.formhabit.utils.DensityUtils;
import com.zenrodor.formhabit.utils.SPUtils;
import com.zenrodor.formhabit.view.TosAdapterView;
import com.zenrodor.formhabit.view.TosGallery;
import com.zenrodor.formhabit.view.WheelTextView;
import com.zenrodor.formhabit.view.WheelView;

public class CreateHabitActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the detail screen; onActivityResult matches it to forward that screen's
     * success result.
     */
    private static final int REQ_CREATE_HABIT = 10001;

    private ScrollView mCreateSv;
    private RelativeLayout rlFrequency;
    private RelativeLayout rlCycle;
    private RelativeLayout rlPrivate;
    private RelativeLayout rlRemind;
    private ImageView      ivFrequencyLeftIcon;
    private ImageView      ivCycleLeftIcon;
    private ImageView      ivPrivateLeftIcon;
    private ImageView      ivRemindLeftIcon;

    private View       vFrequency;
    private TextView   tvPerDay;
    private TextView   tvPerWeek;
    private TextView   tvPerMonth;
    private View vCycle;
    private TextView   tvHalfMonth;
    private TextView   tvAMonth;
    private TextView   tvThreeMonth;
    private TextView   tvHalfYear;
    private TextView   tvAYear;
    private View   vPrivate;
    private TextView   tvSelf;
    private TextView   tvFriends;
    private TextView   tvEveryOne;
    private View       vRemind;
    private TextView   tvRemindNo;
    private TextView   tvRemindDayHour;
    private TextView   tvRemindPreDayHour;
    private TextView   tvRemindPreWeekHour;
    private TextView   tvRemindPreMonthHour;

    private UserHabit mUHabit; // 提交数据
    private Drawable mCheck; // 选择的开关
    private Drawable mUnCheck; // 没选择的开关

    private View mBottomDialog; // 弹框
    /**
     * First wheel: a count of days, weeks or months. Each per-N reminder row rebuilds it from
     * mDaysArr, mWeekArr or mMonthArr, and it is hidden for the daily reminder.
     */
    private WheelView mFirst;
    /**
     * Second wheel: the hour, built once from mHoursArr in initPopDialog.
     */
    private WheelView mSecond;
    /**
     * Wheel positions as last read by setRemindHour; they are zero-based, so each label shows the
     * position plus one.
     */
    private int mFirstSelectPos = 0;
    private int mSecondSelectPos = 0;
    /**
     * Reminder kinds tracked in mWichRemind; of these, only REMIND_NO is itself written to the
     * habit as a TiXing value.
     */
    private static final int REMIND_NO = 0;
    private static final int REMIND_DAY_HOUR = 1;
    private static final int REMIND_PRE_DAY_HOUR = 2;
    private static final int REMIND_PRE_WEEK_HOUR = 3;
    private static final int REMIND_PRE_MONTH_HOUR = 4;
    private int mWichRemind = REMIND_NO; // 1=每天的时刻,2每几天的时刻，3每周几的时刻，4每几个月的时刻
    private String[] mHoursArr = {"01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12",
        "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23"};
    /**
     * Counts for the first wheel: 1 to 6 days, 1 to 5 weeks, 1 to 11 months. Position p is shown
     * as p + 1.
     */
    private String[] mDaysArr = {"01", "02", "03", "04", "05", "06"};
    private String[] mWeekArr = {"01", "02", "03", "04", "05"};
    private String[] mMonthArr = {"01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView looks views up by id, so the layout is added before it runs.
        appendMainBody(R.layout.activity_create_habit);
        initView();
    }

    private void initView() {
        // The caller must pass a Habit under "habit"; its name is read below with no null check,
        // and the habit is attached to the one being built.
        Habit _Habit = (Habit) getIntent().getSerializableExtra("habit");
        String _Title = "创建";
        if (mUHabit != null && mUHabit.getHabit() != null)
            _Title = mUHabit.getHabit().getHabitName();
        // A new UserHabit with only the user id and habit set; the four settings stay null until
        // their sections are used, and createHabit checks each of them.
        mUHabit = new UserHabit();
        mUHabit.setUserId(SPUtils.getUID(this));
        mUHabit.setHabit(_Habit);
        // The title action's listener submits the form through createHabit.
        initTitle(_Habit.getHabitName(), true, _Title, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                createHabit();
            }
        });

        // setCompoundDrawables draws a drawable at its own bounds, so both check icons get their
        // intrinsic size here; without it they would have zero size.
        mCheck = getResources().getDrawable(R.drawable.all_1080x1920_45);
        mCheck.setBounds(0, 0, mCheck.getIntrinsicWidth(), mCheck.getIntrinsicHeight());
        mUnCheck = getResources().getDrawable(R.drawable.all_1080x1920_46);
        mUnCheck.setBounds(0, 0, mUnCheck.getIntrinsicWidth(), mUnCheck.getIntrinsicHeight());

        mCreateSv = (ScrollView) findViewById(R.id.sv_create_habit);
        rlFrequency = (RelativeLayout) findViewById(R.id.rl_frequency);
        rlFrequency.setOnClickListener(this);
        rlCycle = (RelativeLayout) findViewById(R.id.rl_cycle);
        rlCycle.setOnClickListener(this);
        rlPrivate = (RelativeLayout) findViewById(R.id.rl_private);
        rlPrivate.setOnClickListener(this);
        rlRemind = (RelativeLayout) findViewById(R.id.rl_remind);
        rlRemind.setOnClickListener(this);

        ivFrequencyLeftIcon = (ImageView) findViewById(R.id.iv_frequency_left_icon);
        ivFrequencyLeftIcon.setOnClickListener(this);
        ivCycleLeftIcon = (ImageView) findViewById(R.id.iv_cycle_left_icon);
        ivCycleLeftIcon.setOnClickListener(this);
        ivPrivateLeftIcon = (ImageView) findViewById(R.id.iv_private_left_icon);
        ivPrivateLeftIcon.setOnClickListener(this);
        ivRemindLeftIcon = (ImageView) findViewById(R.id.iv_remind_left_icon);
        ivRemindLeftIcon.setOnClickListener(this);


        vFrequency = findViewById(R.id.v_frequency);
        tvPerDay = (TextView) findViewById(R.id.tv_per_day);
        tvPerDay.setOnClickListener(this);
        tvPerWeek = (TextView) findViewById(R.id.tv_per_week);
        tvPerWeek.setOnClickListener(this);
        tvPerMonth = (TextView) findViewById(R.id.tv_per_month);
        tvPerMonth.setOnClickListener(this);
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
        vPrivate = findViewById(R.id.v_private);
        tvSelf = (TextView) findViewById(R.id.tv_self);
        tvSelf.setOnClickListener(this);
        tvFriends = (TextView) findViewById(R.id.tv_friends);
        tvFriends.setOnClickListener(this);
        tvEveryOne = (TextView) findViewById(R.id.tv_every_one);
        tvEveryOne.setOnClickListener(this);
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

        // Each label starts with 1 for every number until a wheel choice rewrites it in
        // setRemindHour.
        tvRemindDayHour.setText(String.format(getString(R.string.habit_setting_remind_day_hour), 1));
        tvRemindPreDayHour.setText(String.format(getString(R.string.habit_setting_remind_pre_day_hour), 1, 1));
        tvRemindPreWeekHour.setText(String.format(getString(R.string.habit_setting_remind_pre_week_hour), 1, 1));
        tvRemindPreMonthHour.setText(String.format(getString(R.string.habit_setting_remind_pre_month_hour), 1, 1));

        // Builds the wheel dialog once; all reminder rows reuse it.
        initPopDialog();
    }

    // 选择对应频率
    void initFrequencySelect(int pWhick) {
        // Codes 1 to 3 mean per day, per week, per month. performClick runs the matching onClick
        // case, so the code is stored and the row checked just as a tap would; any other code does
        // nothing.
        switch (pWhick) {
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

    // 选择周期
    void initCycleSelect(int pWhick) {
        // Codes 1 to 5 mean half month, a month, three months, half year, a year; other codes are
        // ignored.
        switch (pWhick) {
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

    // 选择权限设置
    void initPermmsionSelect(int pWhick) {
        // Codes 1 to 3 mean self, friends, everyone.
        switch (pWhick) {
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

    // 选择提醒
    void initRemindSelect(int pWhick) {
        // Takes a REMIND_* kind, not a stored TiXing value; any kind but REMIND_NO opens the wheel
        // dialog through its onClick case.
        switch (pWhick) {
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
        // Header cases toggle the panel, rotate the arrow, then preselect. Row cases clear the
        // group's checks first, then store the code and check the tapped row, so only the tapped
        // row in its group stays checked.
        switch (v.getId()) {
        case R.id.rl_frequency:
            toggleView(vFrequency);
            // Called after toggleView so it sees the new visibility.
            dealLeftIcon(vFrequency, ivFrequencyLeftIcon);
            // Runs on both opening and closing; a missing or non-positive frequency becomes 1 (per
            // day), so just opening the section sets a value createHabit accepts.
            if (mUHabit.getPinLv() == null || mUHabit.getPinLv() <= 0)
                initFrequencySelect(1);
            else
                initFrequencySelect(mUHabit.getPinLv());
            break;
        case R.id.rl_cycle:
            toggleView(vCycle);
            dealLeftIcon(vCycle, ivCycleLeftIcon);
            // Same pattern: with no cycle yet, half month (1) is clicked and stored.
            if (mUHabit.getZhouQi() == null || mUHabit.getZhouQi() <= 0)
                initCycleSelect(1);
            else
                initCycleSelect(mUHabit.getZhouQi());
            break;
        case R.id.rl_private:
            toggleView(vPrivate);
            dealLeftIcon(vPrivate, ivPrivateLeftIcon);
            // Permission is a byte; an unset one becomes 1 (self).
            if (mUHabit.getPermission() == null || mUHabit.getPermission() <= 0)
                initPermmsionSelect(1);
            else
                initPermmsionSelect(mUHabit.getPermission());
            break;
        case R.id.rl_remind:
            toggleView(vRemind);
            dealLeftIcon(vRemind, ivRemindLeftIcon);
            // Only an unset reminder starts on "no reminder". A stored one is an hour offset, not a
            // REMIND_* type, so it is kept with its row still checked.
            if (mUHabit.getTiXing() == null)
                initRemindSelect(REMIND_NO);
            break;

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
            // A monthly habit hides the half-month and half-year cycles. These lines must follow
            // dealFrequency, which shows both again.
            tvHalfMonth.setVisibility(View.GONE);
            tvHalfYear.setVisibility(View.GONE);
            mUHabit.setPinLv(3);
            tvPerMonth.setCompoundDrawables(mCheck, null, null, null);
            break;

        case R.id.tv_self:
            dealPrivate();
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
            // REMIND_NO is the only kind stored directly; the other kinds are stored from
            // setRemindHour.
            mUHabit.setTiXing(REMIND_NO);
            tvRemindNo.setCompoundDrawables(mCheck, null, null, null);
            break;
        case R.id.tv_remind_day_hour:
            dealRemind();
            // TiXing is only written when a wheel selection change reaches setRemindHour.
            tvRemindDayHour.setCompoundDrawables(mCheck, null, null, null);
            mWichRemind = REMIND_DAY_HOUR;
            // The daily reminder needs only an hour, so the count wheel is hidden; dealRemind
            // shows it again on the next reminder tap.
            mBottomDialog.findViewById(R.id.rl_first).setVisibility(View.GONE);
            showBottomDialog(mBottomDialog);
            break;
        case R.id.tv_remind_pre_day_hour:
            dealRemind();
            tvRemindPreDayHour.setCompoundDrawables(mCheck, null, null, null);
            mWichRemind = REMIND_PRE_DAY_HOUR;
            // Replaces the count wheel's adapter with 1 to 6 and resets it to the first item; the
            // hour wheel keeps its position.
            initWheelSelector(mFirst, new NumberAdapter(mDaysArr), 0);
            ((TextView) mBottomDialog.findViewById(R.id.tv_wheel_left_tips)).setText("天");
            showBottomDialog(mBottomDialog);
            break;
        case R.id.tv_remind_pre_week_hour:
            dealRemind();
            tvRemindPreWeekHour.setCompoundDrawables(mCheck, null, null, null);
            mWichRemind = REMIND_PRE_WEEK_HOUR;
            initWheelSelector(mFirst, new NumberAdapter(mWeekArr), 0);
            ((TextView) mBottomDialog.findViewById(R.id.tv_wheel_left_tips)).setText("周");
            showBottomDialog(mBottomDialog);
            break;
        case R.id.tv_remind_pre_month_hour:
            dealRemind();
            tvRemindPreMonthHour.setCompoundDrawables(mCheck, null, null, null);
            mWichRemind = REMIND_PRE_MONTH_HOUR;
            initWheelSelector(mFirst, new NumberAdapter(mMonthArr), 0);
            ((TextView) mBottomDialog.findViewById(R.id.tv_wheel_left_tips)).setText("月");
            showBottomDialog(mBottomDialog);
            break;

        default:
            break;
        }
    }

    private void toggleView(final View pView) {
        // On showing, the panel is also scrolled into place under the title bar.
        if (pView.getVisibility() == View.VISIBLE) {
            pView.setVisibility(View.GONE);
        } else {
            pView.setVisibility(View.VISIBLE);
            // 滚动
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    // Runs from a posted message, after the visibility change, so the panel's
                    // screen position is read later. Example: a panel top at screen y 900 and a
                    // 150 px title bar give smoothScrollTo(x, 750).
                    int[] location = new int[2];
                    pView.getLocationOnScreen(location);
                    int x = location[0];
                    int y = location[1] - getResources().getDimensionPixelSize(R.dimen.component_title_height);
                    mCreateSv.smoothScrollTo(x, y);
                }
            });
        }
    }

    private void dealLeftIcon(View pLayoutView, ImageView pView) {
        ObjectAnimator _Animator;
        // Reads the visibility after toggleView changed it: GONE means the panel just closed, so
        // the arrow turns from 90 back to 0 degrees; otherwise it turns from 0 to 90, over 200 ms.
        if (pLayoutView.getVisibility() == View.GONE)
            _Animator = ObjectAnimator.ofFloat(pView, "rotation", 90f, 0f);
        else
            _Animator = ObjectAnimator.ofFloat(pView, "rotation", 0f, 90f);
        _Animator.setDuration(200);
        _Animator.start();
    }

    private void dealFrequency() {
        // Unchecks all three frequencies and shows again the two cycles that per month hides.
        tvPerDay.setCompoundDrawables(mUnCheck, null, null, null);
        tvPerWeek.setCompoundDrawables(mUnCheck, null, null, null);
        tvPerMonth.setCompoundDrawables(mUnCheck, null, null, null);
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

    private void dealRemind() {
        // Besides unchecking every reminder row, shows both wheel rows again, undoing the daily
        // reminder's hidden first wheel before any new choice.
        mBottomDialog.findViewById(R.id.rl_second).setVisibility(View.VISIBLE);
        mBottomDialog.findViewById(R.id.rl_first).setVisibility(View.VISIBLE);
        tvRemindNo.setCompoundDrawables(mUnCheck, null, null, null);
        tvRemindDayHour.setCompoundDrawables(mUnCheck, null, null, null);
        tvRemindPreDayHour.setCompoundDrawables(mUnCheck, null, null, null);
        tvRemindPreWeekHour.setCompoundDrawables(mUnCheck, null, null, null);
        tvRemindPreMonthHour.setCompoundDrawables(mUnCheck, null, null, null);
    }

    private void initPopDialog() {
        // Inflated with no parent and kept in a field; showBottomDialog gets this same view each
        // time.
        mBottomDialog = getLayoutInflater().inflate(R.layout.view_wheel_selector, null);
        mFirst = (WheelView) mBottomDialog.findViewById(R.id.wv_first);
        // Days are the default count list; the per-N rows swap it before showing.
        initWheelSelector(mFirst, new NumberAdapter(mDaysArr), 0);
        mSecond = (WheelView) mBottomDialog.findViewById(R.id.wv_second);
        // Hours list 01 to 23, so index + 1 is the hour shown; the per-N formulas store the index,
        // the daily reminder the hour shown.
        initWheelSelector(mSecond, new NumberAdapter(mHoursArr), 0);
    }

    void initWheelSelector(WheelView pView, NumberAdapter pAdapter, int pSelect) {
        pView.setScrollCycle(true);
        pView.setAdapter(pAdapter);
        pView.setSelection(pSelect, true);
        // getSelectedView can be null, so the larger 30 text size is applied only when a selected
        // view exists.
        if (pView.getSelectedView() != null)
            ((WheelTextView) pView.getSelectedView()).setTextSize(30f);
        pView.setUnselectedAlpha(0.5f);
        // Both wheels share mListener, so moving either one recomputes the whole reminder value.
        pView.setOnItemSelectedListener(mListener);
    }

    private void setRemindHour() {
        // Both positions are read fresh from the wheels, so a change on either wheel yields one
        // consistent value; with REMIND_NO they are saved but nothing is stored.
        mFirstSelectPos = mFirst.getSelectedItemPosition();
        mSecondSelectPos = mSecond.getSelectedItemPosition();
        if (mWichRemind == REMIND_DAY_HOUR) {
            tvRemindDayHour.setText(String.format(getString(R.string.habit_setting_remind_day_hour), mSecondSelectPos + 1));
            // The hour shown (index + 1, 1..23) is stored here, so the first hour is not taken
            // for "no reminder" (0).
            mUHabit.setTiXing(mSecondSelectPos + 1);
        } else if (mWichRemind == REMIND_PRE_DAY_HOUR) {
            tvRemindPreDayHour.setText(String.format(getString(R.string.habit_setting_remind_pre_day_hour), mFirstSelectPos + 1, mSecondSelectPos + 1));
            // Example: count position 2 (label 3 days) and hour position 7 (label 8) store 2 * 24
            // + 7 = 55.
            mUHabit.setTiXing(mFirstSelectPos * 24 + mSecondSelectPos);
        } else if (mWichRemind == REMIND_PRE_WEEK_HOUR) {
            tvRemindPreWeekHour.setText(String.format(getString(R.string.habit_setting_remind_pre_week_hour), mFirstSelectPos + 1,mSecondSelectPos + 1));
            // A week counts as 168 hours: count position 1 and hour position 5 store 1 * 168 + 5 =
            // 173.
            mUHabit.setTiXing(mFirstSelectPos * 24 * 7 + mSecondSelectPos);
        } else if (mWichRemind == REMIND_PRE_MONTH_HOUR) {
            tvRemindPreMonthHour.setText(String.format(getString(R.string.habit_setting_remind_pre_month_hour), mFirstSelectPos + 1, mSecondSelectPos + 1));
            // A month counts as 30 days: count position 3 and hour position 0 store 3 * 720 + 0 =
            // 2160.
            mUHabit.setTiXing(mFirstSelectPos * 24 * 30 + mSecondSelectPos);
        }
    }
    
    private void createHabit(){
        // Checks the four settings in this order and reports only the first one missing; a TiXing
        // of REMIND_NO (0) counts as set.
        if (mUHabit.getPinLv() == null ) {
            showMsg("请设置频率");
        } else if (mUHabit.getZhouQi() == null) {
            showMsg("请设置周期");
        } else if (mUHabit.getPermission() == null) {
            showMsg("请设置隐私");
        } else if (mUHabit.getTiXing() == null) {
            showMsg("请设置提醒");
        } else {
            // More than one joiner changes only the progress text to joining rather than creating;
            // the request is the same.
            if (mUHabit.getHabit().getTotalJoinInNum()!=null && mUHabit.getHabit().getTotalJoinInNum() > 1)
                showProgressDialog("正在加入习惯");
            else
                showProgressDialog("正在创建习惯");
            // The whole UserHabit goes with the request; both callback paths close the progress
            // dialog.
            APIUtils.getAPIUtils(this).createHabits(new RequestCallBack<String>() {

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    LogUtils.i("tester>>" + responseInfo.result);
                    ResultBean _Result = JSON.parseObject(responseInfo.result, ResultBean.class);
                    if (_Result != null) {
                        // 1000 is the success code, and only then, with non-empty content, is the
                        // returned UserHabit opened. Every answered case shows the server's
                        // description.
                        if (1000 == _Result.getResCode()) {
                            if (!TextUtils.isEmpty(_Result.getResContent())) {
                                UserHabit _Habit = JSON.parseObject(_Result.getResContent(), UserHabit.class);
                                // Started with REQ_CREATE_HABIT, so onActivityResult can pass its result on.
                                openActivity(HabitDetailActivity.class, "userHabit", _Habit, REQ_CREATE_HABIT);
                                showMsg(_Result.getResDes());
                            } else {
                                showMsg(_Result.getResDes());
                            }
                        } else {
                            showMsg(_Result.getResDes());
                        }
                    } else {
                        // A response that parses to null gets a fixed unknown-server-error
                        // message.
                        showMsg("服务器未知错误！");
                    }
                    // Placed after all branches, so every parsed answer closes the dialog.
                    dismissProgressDialog();
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    // Network failures show the library's message text.
                    showMsg(msg);
                    dismissProgressDialog();
                }
            }, mUHabit);
        }
    }

    private TosAdapterView.OnItemSelectedListener mListener = new TosAdapterView.OnItemSelectedListener() {

        public void onItemSelected(TosAdapterView<?> parent, View view, int position, long id) {
            // Reacts only to a real item view; it enlarges the view to 30 and shrinks its direct
            // neighbours to 25 so the centre item stands out.
            if (view != null) {
                ((WheelTextView) view).setTextSize(30f);
                // The tag must hold a number or parseInt throws. It is used as an index into the
                // parent's current children, and the checks keep index - 1 and index + 1 within 0
                // to count - 1.
                int index = Integer.parseInt(view.getTag().toString());
                int count = parent.getChildCount();
                if (index < count - 1) ((WheelTextView) parent.getChildAt(index + 1)).setTextSize(25f);
                if (index > 0) ((WheelTextView) parent.getChildAt(index - 1)).setTextSize(25f);
                // Every selection change rewrites the stored reminder from both wheels.
                setRemindHour();
            }
        }

        public void onNothingSelected(TosAdapterView<?> parent) {

        }

    };

    /**
     * Feeds a wheel with fixed text items; each row is 50 dp high, converted to pixels once in the
     * constructor.
     */
    private class NumberAdapter extends BaseAdapter {
        int mHeight = 50;
        String[] mData = null;

        public NumberAdapter(String[] data) {
            mHeight = DensityUtils.dp2px(CreateHabitActivity.this, mHeight);
            mData = data;
        }

        public int getCount() {
            // With no array, the wheel is empty.
            return mData != null ? mData.length : 0;
        }

        public View getItem(int position) {
            // Builds a new view on each call instead of returning the string.
            return getView(position, null, null);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            WheelTextView textView = null;
            // Styling happens only when a new view is made; a recycled view keeps its earlier size
            // and colour and only gets new text.
            if (convertView == null) {
                convertView = new WheelTextView(CreateHabitActivity.this);
                convertView.setLayoutParams(new TosGallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeight));
                textView = (WheelTextView) convertView;
                textView.setTextSize(25f);
                textView.setGravity(Gravity.CENTER);
                textView.setTextColor(getResources().getColor(R.color.app_main_text_normal));
            }
            if (textView == null)
                textView = (WheelTextView) convertView;
            String text;
            // Positions past the end show the last item; with mDaysArr, position 8 shows "06".
            if (position < mData.length)
                text = mData[position];
            else
                text = mData[mData.length - 1];
            textView.setText(text);
            return convertView;
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the detail screen started from createHabit and returning RES_CREATE_SUCCESS counts;
        // this screen then hands the same code to its own caller and closes. Any other result
        // leaves it open.
        if (requestCode == REQ_CREATE_HABIT && resultCode == HabitDetailActivity.RES_CREATE_SUCCESS) {
            setResult(HabitDetailActivity.RES_CREATE_SUCCESS);
            finish();
        }
    }
}
