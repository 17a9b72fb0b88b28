/*
 * Shows the list of users who liked one feed post. onCreate reads the feed from the "feed_info"
 * extra and asks ApiClient for its likers, passing a ThumbsUpLoadCallback built with this
 * activity. initListView puts in the list layout with a spacer header and an adapter that starts
 * with no data. When the activity is destroyed, a refresh broadcast is sent if the adapter reports
 * a change.
 */
package com.zenrodor.formhabit.world.activity;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.lidroid.xutils.util.LogUtils;
import com.zenrodor.formhabit.R;
import com.zenrodor.formhabit.analytics.AppConfig;
import com.zenrodor.formhabit.base.BaseActivity;
import com.zenrodor.formhabit.bean.FeedInfoRes;
import com.zenrodor.formhabit.mine.adapter.ThumbsUpAdapter;
import com.zenrodor.formhabit.util.ApiClient;
import com.zenrodor.formhabit.util.UserSession;
import com.umeng.analytics.MobclickAgent;

/**
 * 点赞列表详情页面
 */
public class ThumbsUpActivity extends BaseActivity {

    /**
     * The feed comes from the "feed_info" extra. It must be non-null because loadThumbsUpList reads
     * its id in onCreate.
     */
    private FeedInfoRes feedInfo;
    /**
     * Null until initListView runs, which is why onDestroy checks it.
     */
    ThumbsUpAdapter adapter;//点赞列表的适配器

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleWithBack("点赞列表");

        feedInfo = (FeedInfoRes) getIntent().getSerializableExtra("feed_info");
        loadThumbsUpList();
    }

    final void initListView() {
        setContentLayout(R.layout.activity_thumbs_up);
        ListView lvThumbsUp = (ListView) findViewById(R.id.lv_thumbs_up);
        // The spacer header is added before setAdapter, since older ListView versions reject a
        // header added after an adapter is set.
        lvThumbsUp.addHeaderView(getInflater().inflate(R.layout.view_space, null));
        // Built with null data; the rows are filled in later.
        adapter = new ThumbsUpAdapter(this, null);
        lvThumbsUp.setAdapter(adapter);
        View view = View.inflate(this, R.layout.view_loading, null);
        // Starts the frame animation of the loading indicator and hides its tip text.
        AnimationDrawable animationDrawable = (AnimationDrawable) ((ImageView) view.findViewById(R.id.iv_loading))
                .getDrawable();
        animationDrawable.start();
        view.findViewById(R.id.tv_tips).setVisibility(View.GONE);
    }

    final void loadThumbsUpList() {
        ApiClient.getInstance(this).getThumbsUpList(new ThumbsUpLoadCallback(this), UserSession.getUserId(this),
                feedInfo.getFeedId());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Broadcasts only when the adapter reports a change, so leaving the screen without changes
        // triggers no refresh.
        if (adapter != null && adapter.isChanged()) {
            LogUtils.i(">>refresh world");
            sendActionBroadcast(AppConfig.ACTION_REFRESH);
            sendResetTitleBroadcast(false);
        }
    }

}
