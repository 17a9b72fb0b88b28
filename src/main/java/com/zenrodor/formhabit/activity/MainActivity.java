/*
 * Hosts the app's four-tab main screen and the splash that may come before it. onCreate either
 * plays a timed fade-in splash, which ends in GuideActivity or the main view, or builds the main
 * view at once when the caller passes showSplash false. The main view starts NotificationService,
 * connects RongIM and pages four fragments through MainVpAdaper, while the bottom bar switches
 * pages and retitles the header. On each resume, if RongIM is not connected, a Timer asks mHandler
 * every five seconds to reconnect until the connection is up, and any stored friend request is
 * shown as a dialog. Back must be pressed twice within two seconds to leave.
 */
package com.zenrodor.formhabit.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.zenrodor.formhabit.R;
import com.zenrodor.formhabit.bean.ContactNtfMessage;
import com.zenrodor.formhabit.bean.ResultBean;
import com.zenrodor.formhabit.bean.SplashBean;
import com.zenrodor.formhabit.common.RenrenApplication;
import com.zenrodor.formhabit.fragment.FindFragment;
import com.zenrodor.formhabit.fragment.FriendsFragment;
import com.zenrodor.formhabit.fragment.MainFragment;
import com.zenrodor.formhabit.fragment.MineFragment;
import com.zenrodor.formhabit.service.NotificationService;
import com.zenrodor.formhabit.utils.APIUtils;
import com.zenrodor.formhabit.utils.SPUtils;
import com.zenrodor.formhabit.view.JazzyViewPager;
import com.zenrodor.formhabit.view.StaticViewPager;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.utils.RongIMUtils;

import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends BaseActivity implements BaseActivity.OnBottomClick, BaseActivity.OnTitleClick {

    /**
     * Loaded from SPUtils in onCreate; when true, the end of the splash opens GuideActivity and
     * finishes this activity instead of showing the tabs.
     */
    private boolean mIsFirst = true;
    /**
     * Defaults to true, so a launch without the showSplash extra plays the splash.
     */
    private boolean mShowSplash = true;
    LinearLayout llMainBody;
    LinearLayout llSplashMain;
    TextView tvOne;
    TextView tvTwo;

    private ObjectAnimator mAlphaAnimLLSplash;
    private AnimatorSet mAnimatorSet;

    private StaticViewPager mJazzy;

    private MainVpAdaper mMainVpAdapter;

    /**
     * Used only for the two-press exit; pressBackCount is volatile because its reset runs on this
     * Timer's own thread.
     */
    private Timer mBackPressTimer = new Timer();
    private volatile int pressBackCount = 0;
    /**
     * Reconnect polling timer; reconnect replaces it each time it starts polling, and the handler
     * or onDestroy cancels it.
     */
    Timer mTimer = new Timer();
    public final int TO_RECONNET = 10000;
    /**
     * Built as a field during construction on the main thread, so messages posted from the Timer
     * thread are handled on the UI thread, where showing messages is allowed.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case TO_RECONNET:
                    RenrenApplication _Application = (RenrenApplication) getApplication();
                    // Still not connected: ask RongIMUtils to connect again; the Timer posts
                    // another message five seconds later.
                    if (!RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED.equals(_Application.getRongConnectState())) {
                        RongIMUtils.connect(_Application);
                    } else {
                        // Once connected the polling stops, so the success message appears only on
                        // the first tick that sees the connection.
                        mTimer.cancel();
                        showMsg("IM服务器连接成功");
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mIsFirst = SPUtils.getIsShowGuidePage(this);
        // The extra is read only when present, so the true default of mShowSplash otherwise
        // stands.
        if (getIntent() != null && getIntent().hasExtra("showSplash")) {
            mShowSplash = getIntent().getBooleanExtra("showSplash", true);
        }

        // Finds only the splash widgets; the tab layout is appended later by initMainView.
        initView();

        if (mShowSplash) {
            //开启动画
            initSplashView(savedInstanceState);
        } else {
            //关闭动画
            initMainView(savedInstanceState);
        }

    }

    private void initView() {
        tvOne = (TextView) findViewById(R.id.tv_splash_tips_left);
        tvTwo = (TextView) findViewById(R.id.tv_splash_tips_right);
        llSplashMain = (LinearLayout) findViewById(R.id.ll_splash_main);
        llMainBody = (LinearLayout) findViewById(R.id.ll_main_body);
    }

    private void initSplashView(final Bundle savedInstanceState) {
        llSplashMain.setVisibility(View.VISIBLE);
        // Both fades start together, so the set ends when the longer 2500 ms fade finishes.
        ObjectAnimator _AlphaAnimOne = ObjectAnimator.ofFloat(tvOne, "alpha", 0.0f, 1.0f).setDuration(1500);
        ObjectAnimator _AlphaAnimTwo = ObjectAnimator.ofFloat(tvTwo, "alpha", 0.0f, 1.0f).setDuration(2500);

        mAnimatorSet = new AnimatorSet();
        mAnimatorSet.playTogether(_AlphaAnimOne, _AlphaAnimTwo);
        mAnimatorSet.start();
        mAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (mIsFirst) {
                    openActivity(GuideActivity.class);
                    finish();
                } else {
                    initMainView(savedInstanceState);
                    // The tab view is built underneath while the splash layer fades out over 2000
                    // ms.
                    mAlphaAnimLLSplash = ObjectAnimator.ofFloat(llSplashMain, "alpha", 1.0f, 0.0f).setDuration(2000);
                    mAlphaAnimLLSplash.start();
                }
            }
        });

        // Splash text is fetched while the fades run and is set whenever the reply arrives.
        getSpalshInfo();

    }

    private void getSpalshInfo() {
        APIUtils _ApiUtils = APIUtils.getAPIUtils(this);
        _ApiUtils.getSplashInfo(new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.i("XIAOK>>>" + responseInfo.result.toString());

                ResultBean _Result = JSON.parseObject(responseInfo.result, ResultBean.class);
                if (_Result != null) {
                    // resContent is parsed without checking resCode; a null bean leaves the
                    // layout's default text.
                    SplashBean _Bean = JSON.parseObject(_Result.getResContent(), SplashBean.class);
                    if (_Bean != null) {
                        LogUtils.i("XIAOK>>>" + _Bean.getCenter_txt());
                        ((TextView) findViewById(R.id.tv_splash_center)).setText(_Bean.getCenter_txt());
                    }
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                showMsg(msg);
            }
        });
    }

    /**
     * 添加好友请求
     * @param _AddMsg
     */
    private void agreeFriendsReq(final ContactNtfMessage _AddMsg) {
        showProgressDialog("正在添加好友……");
        APIUtils _ApiUtils = APIUtils.getAPIUtils(this);
        _ApiUtils.agreeFriendsReq(new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.i("XIAOK>>>" + responseInfo.result.toString());

                ResultBean _Result = JSON.parseObject(responseInfo.result, ResultBean.class);
                if (_Result != null) {

                    // The server's description is shown whatever the result code.
                    MainActivity.this.showMsg(_Result.getResDes());
                    int _ResCode = _Result.getResCode();
                    // The friends and find lists refresh only on code 1000 and only once the pager
                    // adapter exists, since on the splash path it is created later.
                    if (_ResCode == 1000 && mMainVpAdapter != null) {
                        mMainVpAdapter.getFriendsFragment().refresh();
                        mMainVpAdapter.getFindFragment().refresh();
                    }
                }
                // Reached for every reply, parsed or not, so the dialog never stays open after a
                // response.
                dismissProgressDialog();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                showMsg(msg);
                dismissProgressDialog();
            }
        }, _AddMsg, SPUtils.getUser(this));
    }

    private void initMainView(Bundle savedInstanceState) {

        Intent _Service = new Intent(this, NotificationService.class);
        // Started each time the main view is built, on both the splash and direct paths.
        startService(_Service);

        if (RongIM.getInstance() != null) {
            RongIMUtils.connect((RenrenApplication) getApplication());
        }

        // Appended here rather than in onCreate, so a splash launch shows no tabs until the
        // animation has ended.
        appendMainBody(R.layout.activity_main);
        initBottom(this);
        initTitle(getResources().getString(R.string.app_name), R.drawable.all_1080x1920_17,
                R.drawable.all_1080x1920_19, R.drawable.all_1080x1920_12, this);
        ((TextView) findViewById(R.id.tv_title_left)).setText("签到");
        ((TextView) findViewById(R.id.tv_title_right)).setText("磨练");

        setupJazziness(JazzyViewPager.TransitionEffect.Standard);

        // Restores the tab that onSaveInstanceState recorded before the activity was recreated.
        if (savedInstanceState != null && savedInstanceState.containsKey("KEY_CURRENT_FRAG_INDEX")) {
            setCurrentBottomTab(savedInstanceState.getInt("KEY_CURRENT_FRAG_INDEX"));
        }
    }


    private void setupJazziness(JazzyViewPager.TransitionEffect effect) {
        mJazzy = (StaticViewPager) findViewById(R.id.jazzy_pager);
        mMainVpAdapter = new MainVpAdaper(getSupportFragmentManager());
        mJazzy.setAdapter(mMainVpAdapter);
        // With four pages, a limit of 3 keeps every page within range of the current one, so
        // switching tabs does not tear down any fragment.
        mJazzy.setOffscreenPageLimit(3);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Stops the splash when the screen is left; in the Android animator contract cancel also
        // delivers onAnimationEnd, so the guide or tab view still opens.
        if (mAnimatorSet != null && mAnimatorSet.isRunning()) {
            mAnimatorSet.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so a connection lost while in the background is retried when the
        // user returns.
        reconnect();
        String _Msg = SPUtils.getAddFriendsMsg(this);
        // Only a value starting with "{" is parsed as JSON; an empty or other value is ignored and
        // left stored.
        if (!TextUtils.isEmpty(_Msg) && _Msg.startsWith("{")) {
            final ContactNtfMessage _AddMsg = JSON.parseObject(_Msg, ContactNtfMessage.class);
            if (_AddMsg != null && !TextUtils.isEmpty(_AddMsg.getMessage())) {
                String _Title = "添加好友请求";
                // The title changes only for the agreeFriends operation; every other operation
                // keeps the add-request title.
                if ("agreeFriends".equals(_AddMsg.getOperation())) {
                    _Title = "同意好友请求";
                }
                showAlertDialog(_Title, _AddMsg.getMessage(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming an addFriends notice accepts it on the server; for any other
                        // operation the button only refreshes the friends list.
                        if ("addFriends".equals(_AddMsg.getOperation())) {
                            agreeFriendsReq(_AddMsg);
                        } else if (mMainVpAdapter != null) {
                            mMainVpAdapter.getFriendsFragment().refresh();
                        }
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                // Cleared once the dialog is shown, so the same notice is not offered again on the
                // next resume.
                SPUtils.setAddFriendMsg(this, "");
            }
        }
    }

    @Override
    protected void onDestroy() {
        LogUtils.i(">>>>>>>>>onDestroy");
        // Cancels reconnect polling so the Timer thread stops posting to mHandler after the
        // activity is gone.
        mTimer.cancel();

        super.onDestroy();
    }

    @Override
    public void onFirstItemClick() {
        // Passing false switches pages at once, without the scroll animation.
        mJazzy.setCurrentItem(0, false);
        // The first tab restores the icon header and its two labels, which the other three tabs
        // hide.
        initTitle(getResources().getString(R.string.app_name), R.drawable.all_1080x1920_17,
                R.drawable.all_1080x1920_19, R.drawable.all_1080x1920_12, this);
        ((TextView) findViewById(R.id.tv_title_left)).setText("签到");
        ((TextView) findViewById(R.id.tv_title_right)).setText("磨练");
    }

    @Override
    public void onSecondItemClick() {
        mJazzy.setCurrentItem(1, false);
        // Every title part is hidden before initTitle sets the plain text title for this tab.
        hideTitle(true, true, true, true);
        initTitle("好友", false);
    }

    @Override
    public void onThirdItemClick() {
        mJazzy.setCurrentItem(2, false);
        hideTitle(true, true, true, true);
        initTitle("发现", false);
    }

    @Override
    public void onFourthItemClick() {
        mJazzy.setCurrentItem(3, false);
        hideTitle(true, true, true, true);
        initTitle("我的", false);
    }

    @Override
    public void onLeftIconClick() {
        openActivity(QuickCheckInActivity.class);
    }

    @Override
    public void onRightIconClick() {
        openActivity(ExerciseMyselfActivity.class);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The saved index is read back in initMainView and handed to setCurrentBottomTab.
        if (mJazzy != null && mJazzy.getCurrentItem() >= 0) {
            outState.putInt("KEY_CURRENT_FRAG_INDEX", mJazzy.getCurrentItem());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // The first press shows a hint and schedules a reset to 0 after 2000 ms; a second press
        // before that reaches 2, disconnects RongIM and finishes.
        pressBackCount++;
        if (pressBackCount == 2) {
            if (RongIM.getInstance() != null) {
                RongIM.getInstance().disconnect();
            }

            // Cancelling the timer drops the pending reset, since the activity is closing.
            mBackPressTimer.cancel();
            finish();
        } else {
            Toast.makeText(this, "点击两次返回键退出", Toast.LENGTH_SHORT).show();

            mBackPressTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    pressBackCount = 0;
                }
            }, 2000);
        }
    }

    public static void killThisPackageIfRunning(final Context context, String packageName) {
        ActivityManager _ActivityManage = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        _ActivityManage.killBackgroundProcesses(packageName);
    }

    private class MainVpAdaper extends FragmentStatePagerAdapter {
        private MainFragment mMainFrag = new MainFragment();
        private FriendsFragment mFriendsFrag = new FriendsFragment();
        private MineFragment mMineFrag = new MineFragment();
        private FindFragment mFindFrag = new FindFragment();

        public MainVpAdaper(FragmentManager pFm) {
            super(pFm);
        }

        public FriendsFragment getFriendsFragment() {
            return mFriendsFrag;
        }

        public FindFragment getFindFragment() {
            return mFindFrag;
        }

        @Override
        public Fragment getItem(int pPosition) {
            // Fragments are created once with the adapter, so each position always returns the
            // same instance: 1 friends, 2 find, 3 mine, and any other value the main fragment.
            return 1 == pPosition ? mFriendsFrag : 2 == pPosition ? mFindFrag : 3 == pPosition ? mMineFrag : mMainFrag;
        }

        @Override
        public int getCount() {
            return 4;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed whenever the adapter is
            // notified, so the pages are rebuilt.
            return POSITION_NONE;
        }


    }

    private void reconnect() {
        if (RongIM.getInstance() != null) {
            RenrenApplication _Application = (RenrenApplication) getApplication();
            LogUtils.i("-------------527--reconnet-------------connectstate" + _Application.getRongConnectState());
            // Polling starts only when RongIM has an instance and the application does not report
            // CONNECTED.
            if (RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED != _Application.getRongConnectState()) {
                showMsg("正在连接IM服务器……");
                // 已取消的Timer不能再调度，换一个新的
                mTimer.cancel();
                mTimer = new Timer();
                // The first tick runs immediately and then every 5000 ms, each posting TO_RECONNET
                // for mHandler to handle on the main thread.
                mTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        mHandler.sendEmptyMessage(TO_RECONNET);
                    }
                },0,5000);
            }
        }
    }
}
