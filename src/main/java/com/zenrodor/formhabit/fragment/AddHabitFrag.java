/*
 * Builds the footer, attaches an empty adapter and asks for the first page; each answer is a
 * ResultBean envelope whose content is a JSON array of habits. Pages are appended to one growing
 * list, and the id of its last habit is the cursor for the next request. The footer's click
 * handler and the request callbacks share mLoading and mHasMore, which keep at most one page
 * request running and stop paging after a short page.
 */
package com.zenrodor.formhabit.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.zenrodor.formhabit.pojo.Habit;
import com.zenrodor.formhabit.utils.APIUtils;
import com.zenrodor.formhaibit.adapter.AllHabitLvAdapter;

import java.util.ArrayList;

/**
 * 介绍：添加习惯. Lists every habit, a page at a time; the footer loads the next page while the last
 * one came back full. A tap on a habit (AllHabitLvAdapter) opens its detail when the user has
 * joined it, or the create screen when not.
 */
public class AddHabitFrag extends BaseFragment {

    /** Habits asked for per request. */
    private static final int PAGE_SIZE = 20;

    private ListView lvAllHabit;
    private AllHabitLvAdapter mAdapter;
    /** Every habit loaded so far; the adapter gets a copy after each page. */
    private ArrayList<Habit> mHabits = new ArrayList<Habit>();
    /**
     * One footer view serves as the empty-list label, the load-more button and the end marker,
     * changing only its text.
     */
    private TextView tvEnd;
    /**
     * True only when the last answer held a full page.
     */
    private boolean mHasMore = false;
    /**
     * True while a request is in flight, so footer taps in that time are ignored.
     */
    private boolean mLoading = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_add_habit, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lvAllHabit = (ListView) view.findViewById(R.id.lv_all_habit);
        // The footer is added before setAdapter, as older Android versions refuse a footer added
        // after it.
        dealFooter();
        mAdapter = new AllHabitLvAdapter(getActivity(), null);
        lvAllHabit.setAdapter(mAdapter);
        // A previous id of 0 asks for the first page.
        getAllHabits(0L);
    }

    private void dealFooter() {
        tvEnd = new TextView(getActivity());
        tvEnd.setText("----还没有人创建习惯----");
        tvEnd.setTextColor(getResources().getColor(R.color.app_main_text_normal_30));
        tvEnd.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        tvEnd.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        int _Padding = (int) getResources().getDimension(R.dimen.app_main_space_small_tiny);
        tvEnd.setPadding(0, _Padding, 0, _Padding);
        tvEnd.setBackgroundResource(R.color.app_main_white_100);
        tvEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 加载更多: the next page starts after the last habit shown.
                if (mHasMore && !mLoading) {
                    // mHasMore is only true after a page of 20 was added, so the list is not empty
                    // here.
                    getAllHabits(mHabits.get(mHabits.size() - 1).getHabitId());
                }
            }
        });
        lvAllHabit.addFooterView(tvEnd);
    }

    private void getAllHabits(Long pPreId) {
        mLoading = true;
        APIUtils.getAPIUtils(getActivity()).getAllHabits(new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.i("XIAOK>>>" + responseInfo.result);
                // Cleared before the detached check so the flag never stays set after the fragment
                // leaves.
                mLoading = false;
                if (getActivity() == null) {
                    return;
                }
                ResultBean _Result = JSON.parseObject(responseInfo.result, ResultBean.class);
                // A code other than 1000, or content that is not a JSON array, falls to the
                // message branches below.
                if (_Result != null && 1000 == _Result.getResCode()
                        && !TextUtils.isEmpty(_Result.getResContent())
                        && _Result.getResContent().startsWith("[")) {
                    ArrayList<Habit> _Page = (ArrayList<Habit>) JSON.parseArray(_Result.getResContent(), Habit.class);
                    mHabits.addAll(_Page);
                    mAdapter.updateList(mHabits);
                    mAdapter.notifyDataSetChanged();
                    // Example: 20 habits back means another page may exist, while 7 means the end;
                    // a first page of 0 leaves the list empty and the footer keeps its
                    // nobody-created text.
                    mHasMore = _Page.size() >= PAGE_SIZE;
                    if (mHasMore) {
                        tvEnd.setText("----点击加载更多----");
                    } else if (mHabits.size() > 0) {
                        tvEnd.setText("----没有了----");
                    }
                } else if (_Result != null) {
                    showMsg(_Result.getResDes());
                } else {
                    showMsg("服务器未知错误！");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A failed next page leaves mHasMore as it was, so another tap on the footer asks
                // for the same page again.
                mLoading = false;
                if (getActivity() != null) {
                    showMsg(msg);
                }
            }
        }, PAGE_SIZE, pPreId);
    }
}
