/*
 * Builds a footer, attaches an empty AllHabitGroupAdapter and asks once for the groups; the answer
 * is a ResultBean envelope whose content is a JSON array of HabitGroup, which replaces the
 * adapter's list. Unlike the habit list there is no paging: the footer has no click handler and
 * only its text changes.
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
import com.zenrodor.formhabit.pojo.HabitGroup;
import com.zenrodor.formhabit.utils.APIUtils;
import com.zenrodor.formhaibit.adapter.AllHabitGroupAdapter;

import java.util.ArrayList;

/**
 * 所有群组: page 0 of HabitGroupActivity. Lists every habit group; a row's action icon joins it
 * (AllHabitGroupAdapter, whose host must be HabitGroupActivity).
 */
public class AllGroupFrag extends BaseFragment {

    private ListView lvGroups;
    private AllHabitGroupAdapter mAdapter;
    /**
     * Footer label: the empty-state text until a non-empty answer turns it into the end marker.
     */
    private TextView tvEnd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_group_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lvGroups = (ListView) view.findViewById(R.id.lv_groups);
        // Added before setAdapter, which older Android versions require for a footer.
        dealFooter();
        // Starts with no list; the adapter gets one from the first successful answer.
        mAdapter = new AllHabitGroupAdapter(getActivity(), null);
        lvGroups.setAdapter(mAdapter);
        getAllGroups();
    }

    private void dealFooter() {
        tvEnd = new TextView(getActivity());
        tvEnd.setText("----还没有群组----");
        tvEnd.setTextColor(getResources().getColor(R.color.app_main_text_normal_30));
        tvEnd.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        tvEnd.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        int _Padding = (int) getResources().getDimension(R.dimen.app_main_space_small_tiny);
        tvEnd.setPadding(0, _Padding, 0, _Padding);
        tvEnd.setBackgroundResource(R.color.app_main_white_100);
        lvGroups.addFooterView(tvEnd);
    }

    private void getAllGroups() {
        // One request for 20 groups from cursor 0; no later page is requested, so only what this
        // answer holds is shown.
        APIUtils.getAPIUtils(getActivity()).getAllHabitGroup(new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.i("XIAOK>>>" + responseInfo.result);
                ResultBean _Result = JSON.parseObject(responseInfo.result, ResultBean.class);
                // On any other code or content the answer is dropped without a message, and the
                // list and footer stay as they were.
                if (_Result != null && 1000 == _Result.getResCode()
                        && !TextUtils.isEmpty(_Result.getResContent())
                        && _Result.getResContent().startsWith("[")) {
                    ArrayList<HabitGroup> _Groups = (ArrayList<HabitGroup>) JSON.parseArray(
                            _Result.getResContent(), HabitGroup.class);
                    // The parsed list replaces, not extends, what the adapter held.
                    mAdapter.updateList(_Groups);
                    mAdapter.notifyDataSetChanged();
                    // An empty array keeps the no-groups text.
                    if (_Groups.size() > 0) {
                        tvEnd.setText("----没有了----");
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // The message is shown only while the fragment is attached to an activity.
                if (getActivity() != null) {
                    showMsg(msg);
                }
            }
        }, 20, 0L);
    }
}
