/*
 * Shows a habit the user has not joined: a header with its name and member count, a join button,
 * and two fragment pages, "hot" and "rank", switched from title-bar buttons. The habit arrives as
 * the "habit" serializable extra and is passed to the pager adapter. Joining calls the server and
 * then opens JoinedHabitDetailsActivity. When that returns, this screen finishes with result 4003.
 * Both showPage and the pager's page listener keep the title colours in step with the selected
 * page.
 */
package com.zenrodor.formhabit.habit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.evrito.jianmailibrary.view.StaticViewPager;

import com.zenrodor.formhabit.R;
import com.zenrodor.formhabit.base.BaseActivity;
import com.zenrodor.formhabit.bean.HabitInfo;
import com.zenrodor.formhabit.habit.adapter.HabitDetailsPagerAdapter;
import com.zenrodor.formhabit.habit.fragment.HotFeedsFrag;
import com.zenrodor.formhabit.util.ApiClient;
import com.zenrodor.formhabit.util.ResponseHandler;
import com.zenrodor.formhabit.util.SpanUtils;
import com.zenrodor.formhabit.util.UserSession;
import com.umeng.analytics.MobclickAgent;

public class HabitDetailsActivity extends BaseActivity {
    StaticViewPager detailsPager;
    private HabitDetailsPagerAdapter pagerAdapter;
    HabitInfo habitInfo;
    /**
     * Request code used to open JoinedHabitDetailsActivity. onActivityResult finishes this screen
     * on any result of this request.
     */
    static int joinRequestCode = 4000;
    /**
     * Result code set just before this screen finishes after the join flow returns.
     */
    public static int resultCode = 4003;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // habitInfo may be null; bindHabitInfo then hides the join bar, which keeps joinHabit
        // from being reached with a null habitInfo.
        habitInfo = (HabitInfo) getIntent().getSerializableExtra("habit");
        setContentLayout(R.layout.activity_habit_details);
        setTitleCenterPair(getString(R.string.title_bar_txt_hot), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPage(0);
            }
        }, getString(R.string.title_bar_txt_rank), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPage(1);
            }
        }, true);
        initPager();
    }

    /**
     * Sets up the two-page pager ("hot" at 0, "rank" at 1) and binds the header.
     */
    private void initPager() {
        detailsPager = (StaticViewPager) findViewById(R.id.svp_habit_details);
        pagerAdapter = new HabitDetailsPagerAdapter(getSupportFragmentManager(), habitInfo);
        detailsPager.setAdapter(pagerAdapter);
        detailsPager.setNoScroll(true);
        // showPage colours the title before switching, and this listener colours it again for any
        // page selection.
        detailsPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTitleColors(position);
            }
        });
        bindHabitInfo();
    }

    public View joinBottomView;

    private void bindHabitInfo() {
        joinBottomView = findViewById(R.id.view_join_bottom);
        if (habitInfo != null) {
            TextView habitTitleTv = (TextView) findViewById(R.id.tv_habit_name);
            if (!TextUtils.isEmpty(habitInfo.getHabitName())) {
                habitTitleTv.setText(habitInfo.getHabitName());
            } else {
                // TextUtils.isEmpty treats a null name like an empty one, so both show this
                // placeholder.
                habitTitleTv.setText("数据加载中……");
            }
            TextView totalJoinTv = (TextView) findViewById(R.id.tv_total_join);
            // The count is highlighted inside the sentence. For example, 12 gives "12人已加入,快来一起玩吧!"
            // with "12" in new_font_color_3. A count of zero or below shows the invite text
            // instead.
            if (habitInfo.getHabitTotalNum() > 0) {
                totalJoinTv.setText(SpanUtils.highlight(habitInfo.getHabitTotalNum() + "人已加入,快来一起玩吧!", String.valueOf(habitInfo.getHabitTotalNum()), getResources().getColor(R.color.new_font_color_3), -1));
            } else {
                totalJoinTv.setText("还没有人加入,快来加入吧");
            }
            TextView join = (TextView) findViewById(R.id.tv_join);
            join.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    joinHabit();
                }
            });
        } else {
            joinBottomView.setVisibility(View.GONE);
        }
    }

    private void showPage(int currentPage) {
        // A tap on the page already shown does nothing, so the pager and colours are left alone.
        if (currentPage != detailsPager.getCurrentItem()) {
            updateTitleColors(currentPage);
            detailsPager.setCurrentItem(currentPage);
        }
    }

    /**
     * Page 0 makes "hot" full white and "rank" 60 percent white, and any other index does the
     * reverse.
     */
    private void updateTitleColors(int currentPage) {
        TextView hotTV = (TextView) getTitleView().findViewById(R.id.tv_title_center_left);
        TextView rankTV = (TextView) getTitleView().findViewById(R.id.tv_title_center_right);
        if (currentPage == 0) {
            hotTV.setTextColor(getResources().getColor(R.color.common_color_white));
            rankTV.setTextColor(getResources().getColor(R.color.common_color_white_60_percent));
        } else {
            hotTV.setTextColor(getResources().getColor(R.color.common_color_white_60_percent));
            rankTV.setTextColor(getResources().getColor(R.color.common_color_white));
        }
    }

    /**
     * Shows progress and sends the user id with the habit's id. On success the joined-habit screen
     * is opened for a result with the same habit. On failure the server error or tips_join_failed
     * is shown.
     */
    public void joinHabit() {
        showProgress("正在加入习惯……");
        ApiClient.getInstance(this).joinHabit(new ResponseHandler<Object>(this) {
            @Override
            public void onSuccess(Object result) {
                showMessage("已加入!");
                Intent intent = new Intent(HabitDetailsActivity.this, JoinedHabitDetailsActivity.class);
                intent.putExtra("habit", habitInfo);
                startActivityForResult(intent, joinRequestCode);
            }

            @Override
            public void onFailure(String error) {
                showErrorMessage(error, getString(R.string.tips_join_failed));
            }
        }, UserSession.getUserId(HabitDetailsActivity.this), habitInfo.getHabitId());
    }

    @Override
    public void onResume() {
        super.onResume();
        // MobclickAgent.onResume and onPause are paired per activity so the analytics can time
        // this screen.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCodes, Intent data) {
        super.onActivityResult(requestCode, resultCodes, data);
        // Request 20001 with result 20002 makes the first page refresh its feeds. getItem(0) must
        // return a HotFeedsFrag or the cast throws ClassCastException.
        if (requestCode == 20001 && resultCodes == 20002) {
            ((HotFeedsFrag) this.pagerAdapter.getItem(0)).refreshFeeds();
        }
        // Either condition finishes this screen with result 4003: any return from the join
        // request, or result 4001 from any request.
        if (requestCode == joinRequestCode || resultCodes == JoinedHabitDetailsActivity.resultCode) {
            setResult(resultCode);
            finish();
        }
    }
}
