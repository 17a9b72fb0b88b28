package com.zenrodor.formhabit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.nineoldandroids.animation.ObjectAnimator;
import com.zenrodor.formhabit.CreateGroupActivity;
import com.zenrodor.formhabit.R;
import com.zenrodor.formhabit.bean.ResultBean;
import com.zenrodor.formhabit.pojo.UserHabit;
import com.zenrodor.formhabit.utils.APIUtils;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 习惯详情
 */
public class HabitDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code used when starting CreateGroupActivity from this screen.
     */
    public static final int REQ_CREATE_GROUP = 10001;
    /** Request code of HabitSettingActivity, which returns the edited habit. */
    static final int REQ_SETTING = 10003;
    public static final int RES_CREATE_SUCCESS = 20001;
    /**
     * Returned to the caller after a successful sign-in; ExerciseMyselfActivity refreshes its
     * pages when it sees this value.
     */
    public static final int RES_SIGIN_SUCCESS = 30001;

    /**
     * Result sent back when the back button is pressed; starts as RES_CREATE_SUCCESS and changes
     * to RES_SIGIN_SUCCESS only after the server confirms a sign-in, which also sets it as the
     * result for the device back key.
     */
    private int mReslut = RES_CREATE_SUCCESS;

    private LinearLayout llInputLayou;

    private TextView tvContiousNum;
    private TextView tvSignIn;
    private TextView tvFrequency;
    private TextView tvCycle;
    private TextView tvPermission;
    private TextView tvRemind;

    private ImageView ivSignImgTop;
    private ImageView ivSignImgBottom;

    private Button btnCreateGroup;

    private ObjectAnimator mAnimator;

    private UserHabit mUHabit;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appendMainBody(R.layout.activity_habit_detail);
        initView();
        initData();
    }

    private void initView() {
        // The habit comes from the intent extra "userHabit". A null here only falls back to the
        // default title; initData dereferences it without a check.
        mUHabit = (UserHabit) getIntent().getSerializableExtra("userHabit");
        String _Title = "习惯详情";
        if (mUHabit != null) {
            if (mUHabit.getHabit() != null) {
                _Title = mUHabit.getHabit().getHabitName();
            }
        }

        initTitle(_Title, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // RES_SIGIN_SUCCESS once the server confirmed a sign-in (which also set it for the
                // device back key), RES_CREATE_SUCCESS before.
                setResult(mReslut);
                finish();
            }
        }, "分享", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMsg("待开发");

            }
        });

        llInputLayou = (LinearLayout) findViewById(R.id.ll_input_layout);
        llInputLayou.setOnClickListener(this);
        tvContiousNum = (TextView) findViewById(R.id.tv_continuous_num);
        tvContiousNum.setOnClickListener(this);

        tvSignIn = (TextView) findViewById(R.id.tv_sign_in_total);
        tvSignIn.setOnClickListener(this);
        ivSignImgTop = (ImageView) findViewById(R.id.iv_center_top_1);
        ivSignImgTop.setOnClickListener(this);
        ivSignImgBottom = (ImageView) findViewById(R.id.iv_center_top_2);
        ivSignImgBottom.setOnClickListener(this);

        tvFrequency = (TextView) findViewById(R.id.tv_frequency);
        tvFrequency.setOnClickListener(this);

        tvCycle = (TextView) findViewById(R.id.tv_cycle);
        tvCycle.setOnClickListener(this);
        tvPermission = (TextView) findViewById(R.id.tv_permission);
        tvPermission.setOnClickListener(this);
        tvRemind = (TextView) findViewById(R.id.tv_remind);
        tvRemind.setOnClickListener(this);

        btnCreateGroup = (Button) findViewById(R.id.btn_create_group);
        btnCreateGroup.setOnClickListener(this);
    }

    private void initData() {
        // Null counters are treated as 0 so the +1 and -1 arithmetic in dealSign and resetSign
        // cannot unbox null.
        if (mUHabit.getLastDays() == null) {
            mUHabit.setLastDays(0);
        }
        tvContiousNum.setText(mUHabit.getLastDays().toString());
        if (mUHabit.getJiHua() == null) {
            mUHabit.setJiHua(0);
        }
        tvSignIn.setText(mUHabit.getJiHua().toString());

        // Each setting tab is blue when the matching value is present and light gray when it is
        // null.
        if (mUHabit.getPinLv() == null) {
            tvFrequency.setBackgroundResource(R.color.app_main_text_light_gray);
        } else {
            tvFrequency.setBackgroundResource(R.color.app_main_blue);
        }
        if (mUHabit.getZhouQi() == null) {
            tvCycle.setBackgroundResource(R.color.app_main_text_light_gray);
        } else {
            tvCycle.setBackgroundResource(R.color.app_main_blue);
        }
        if (mUHabit.getPermission() == null) {
            tvPermission.setBackgroundResource(R.color.app_main_text_light_gray);
        } else {
            tvPermission.setBackgroundResource(R.color.app_main_blue);
        }
        if (mUHabit.getTiXing() == null) {
            tvRemind.setBackgroundResource(R.color.app_main_text_light_gray);
        } else {
            tvRemind.setBackgroundResource(R.color.app_main_blue);
        }

        // State 1 means already signed in today; the sign UI is shown without calling the server.
        // An unset state counts as not signed in.
        if (Byte.valueOf((byte) 1).equals(mUHabit.getUserHabitState())) {
            //习惯今天已经签到
            dealSign(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_frequency:
                 openSettingActivity(1);
                break;
            case R.id.tv_cycle:
                openSettingActivity(2);
                break;
            case R.id.tv_remind:
                openSettingActivity(4);
                break;
            case R.id.ll_input_layout:
                openActivity(SendFeedsActivity.class, "userHabit", mUHabit, -1);
                break;
            // Only the top image starts a sign-in; the bottom image has a click listener but no
            // case here.
            case R.id.iv_center_top_1:
                dealSign(false);
                break;
            case R.id.tv_permission:
                openSettingActivity(3);
                break;
            case R.id.btn_create_group:
                openActivity(CreateGroupActivity.class, "userHabit", mUHabit, REQ_CREATE_GROUP);
                break;
            default:
                break;
        }
    }

    /**
     * pWhich selects the setting page: 1 frequency, 2 cycle, 3 permission, 4 reminder. It is
     * passed with the habit in one map under "map".
     */
    private void openSettingActivity(int pWhich) {
        HashMap<String, Serializable> _Map = new HashMap<>();
        _Map.put("whichSetting", pWhich);
        _Map.put("userHabit", mUHabit);
        openActivity(HabitSettingActivity.class, "map", _Map, REQ_SETTING);
    }

    /** HabitSettingActivity returns the edited habit, which replaces this screen's copy. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_SETTING && data != null && data.getSerializableExtra("userHabit") != null) {
            mUHabit = (UserHabit) data.getSerializableExtra("userHabit");
            // initData shows a signed-in state again, with a new spin.
            if (mAnimator != null) {
                mAnimator.end();
            }
            initData();
        }
    }

    /**
     * Spins the view a full 360 degrees every 2000 ms, repeating until resetSign or onDestroy ends
     * the animator. Each call replaces mAnimator, so only the latest animation can be stopped.
     */
    private void rotationImage(ImageView pView) {
        mAnimator = ObjectAnimator.ofFloat(pView, "rotation", 0, 360);
        mAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mAnimator.setDuration(2000);
        // 无限循环
        mAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        mAnimator.start();
    }

    /** The endless spin ends with the screen, so it does not keep running and hold the screen. */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAnimator != null) {
            mAnimator.end();
        }
    }

    /**
     * Shows the signed-in state. With pHasSignIn false, it optimistically adds 1 to both counters,
     * locks the button (a second tap sends nothing) and sends the request. With true (already
     * signed in, the counters include today), the button is locked and the input area shown right
     * away.
     */
    private void dealSign(boolean pHasSignIn) {
        ivSignImgTop.setImageResource(R.drawable.all_1080x1920_149);
        rotationImage(ivSignImgBottom);

        if (!pHasSignIn) {
            //暂时先默认签到成功后，连续天数和签到天数都+1
            mUHabit.setLastDays(mUHabit.getLastDays() + 1);
            tvContiousNum.setText(mUHabit.getLastDays().toString());
            mUHabit.setJiHua(mUHabit.getJiHua() + 1);
            tvSignIn.setText(mUHabit.getJiHua().toString());
            ivSignImgTop.setClickable(false);
            signIn();
        } else {
            //如果习惯今天已经签到,该按钮不再可以点击
            ivSignImgTop.setClickable(false);
            llInputLayou.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Undoes dealSign after a failed request: it stops the spin, restores the image, subtracts the
     * 1 from each counter, sets the state back to not signed in (0) and makes the button clickable
     * again.
     */
    private void resetSign() {
        if (mAnimator != null && mAnimator.isRunning()) {
            mAnimator.end();
        }
        ivSignImgTop.setImageResource(R.drawable.all_1080x1920_148);
        mUHabit.setLastDays(mUHabit.getLastDays() - 1);
        tvContiousNum.setText(mUHabit.getLastDays().toString());
        mUHabit.setJiHua(mUHabit.getJiHua() - 1);
        tvSignIn.setText(mUHabit.getJiHua().toString());
        mUHabit.setUserHabitState((byte) 0);
        ivSignImgTop.setClickable(true);
    }

    private void signIn() {
        //将UserHabitState设置为1
        mUHabit.setUserHabitState((byte) 1);
        APIUtils.getAPIUtils(this).updateHabit(new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.i("xiaok>>" + responseInfo.result);
                ResultBean _Result = JSON.parseObject(responseInfo.result, ResultBean.class);
                if (_Result != null) {
                    // 1000 is the success code. Only then does the button stay locked and the
                    // result change. Other codes or an unparsable body show a message and roll the
                    // sign-in back.
                    if (1000 == _Result.getResCode()) {
                        llInputLayou.setVisibility(View.VISIBLE);
                        ivSignImgTop.setClickable(false);
                        showMsg("操作成功！");
                        mReslut = RES_SIGIN_SUCCESS;
                        setResult(mReslut);
                    } else {
                        showMsg("操作失败！");
                        resetSign();
                    }
                } else {
                    showMsg("服务器未知错误！");
                    resetSign();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                showMsg("签到失败，请稍候重试");
                // A transport failure rolls the sign-in back too.
                resetSign();
            }
        }, mUHabit);
    }

}
