/*
 * Decides at launch between the guide screens and the main app. With no stored user id it records
 * a guide event and shows a paged guide with reset-password and login buttons. Otherwise it opens
 * MainActivity, routes any push message carried in the launch intent, and closes itself. A push
 * with operation addFollow opens the fans screen, while postComment and thumbsUpFeed open the feed
 * detail for the pushed feed id. The guide finishes itself when a child launched with request 1001
 * reports 1200 or 1100.
 */
package com.zenrodor.formhabit.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Button;

import com.lidroid.xutils.util.LogUtils;
import com.zenrodor.formhabit.R;
import com.zenrodor.formhabit.analytics.EventTracker;
import com.zenrodor.formhabit.base.BaseActivity;
import com.zenrodor.formhabit.bean.FeedInfoRes;
import com.zenrodor.formhabit.main.activity.MainActivity;
import com.zenrodor.formhabit.mine.activity.FansActivity;
import com.zenrodor.formhabit.util.NetworkUtils;
import com.zenrodor.formhabit.util.UserSession;
import com.zenrodor.formhabit.view.CirclePageIndicator;
import com.zenrodor.formhabit.view.JazzyViewPager;
import com.zenrodor.formhabit.view.JazzyViewPager.TransitionEffect;
import com.zenrodor.formhabit.world.activity.FeedDetailActivity;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.util.Map;

public class GuideActivity extends BaseActivity {
    JazzyViewPager pager;

    private CirclePageIndicator pageIndicator;
    
    private final int delayMillis = 200;

    boolean autoPlay = true;

    Handler handler = new GuideHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty or missing user id both count as not signed in.
        if (TextUtils.isEmpty(UserSession.getUserId(this))) {
            EventTracker.trackGuide(this);
            showGuidePages();
        } else {
            startPage(MainActivity.class);
            openPushTarget();
            finish();
        }
    }

    /**
     * Runs only after MainActivity was started, so a pushed target is launched after it. An
     * unknown operation opens nothing but still sets the message state.
     */
    private void openPushTarget() {
        // 推送跳转
        if (getIntent() != null && getIntent().hasExtra("key_message")) {
            MiPushMessage message = (MiPushMessage) getIntent().getSerializableExtra("key_message");
            LogUtils.i(">> MipushExtra " + message.getExtra());
            Map<String, String> map = message.getExtra();

            String operation = map.get("operation").toString();
            if (operation.equals("addFollow")) {
                startPage(FansActivity.class);
            } else if (operation.equals("postComment")) {
                // Comment and like pushes both build a detail object carrying only the feed id.
                FeedInfoRes vo = new FeedInfoRes();
                vo.setFeedId(map.get("feedId"));
                startPageWithExtra(FeedDetailActivity.class, "feed_detail", vo, -1);
            } else if (operation.equals("thumbsUpFeed")) {
                FeedInfoRes vo = new FeedInfoRes();
                vo.setFeedId(map.get("feedId"));
                startPageWithExtra(FeedDetailActivity.class, "feed_detail", vo, -1);
            }
            // 消息状态
            NetworkUtils.setMessageState(true);
        }
    }

    private void showGuidePages() {
        setContentLayout(R.layout.activity_guide);
        Button resetPwdBtn = (Button) findViewById(R.id.btn_resetpwd);
        resetPwdBtn.setOnClickListener(new ResetPwdClickListener(this));
        Button loginBtn = (Button) findViewById(R.id.btn_login);
        loginBtn.setOnClickListener(new LoginClickListener(this));

        pager = (JazzyViewPager) findViewById(R.id.jazzy_pager);
        pageIndicator = (CirclePageIndicator) findViewById(R.id.indicator_default);
        pager.setOnPageChangeListener(new PageChangeListener(this));
        setupPager(TransitionEffect.Standard);
    }

    private void setupPager(TransitionEffect effect) {
        pager.setTransitionEffect(effect);
        pager.setAdapter(new GuidePagerAdapter(this, getSupportFragmentManager()));
        pageIndicator.setViewPager(pager);
        // Keeps one page on each side of the current page alive.
        pager.setOffscreenPageLimit(1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // These are the same codes LoginActivity forwards with setResult before finishing, so the
        // guide closes along with it.
        if (requestCode == 1001&&(resultCode==1200||resultCode==1100)){
            finish();
        }
    }
}
