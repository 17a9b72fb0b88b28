/*
 * Asks once for the user's own groups, then filters the answer on the client, keeping only groups
 * whose type is set and not 0, and hands the result to a MyHabitGroupAdapter. The answer comes in
 * a ResultBean envelope whose content must be a JSON array. A footer view shows the empty-state
 * text until at least one bet is found, then the end marker.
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
import com.zenrodor.formhaibit.adapter.MyHabitGroupAdapter;

import java.util.ArrayList;

/**
 * A page of FriendsBetActivity: the bets the user takes part in. A bet is a group built on a habit
 * (CreateBetActivity, BetSettingActivity) whose type is not 0, the type of the plain habit groups
 * (UploadGroupIconActivity); a row opens its group chat (MyHabitGroupAdapter).
 */
public class FriendsBetFrag extends BaseFragment {

    private ListView lvBets;
    private MyHabitGroupAdapter mAdapter;
    private TextView tvEnd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_group_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lvBets = (ListView) view.findViewById(R.id.lv_groups);
        // The footer must be in place before setAdapter on older Android versions.
        dealFooter();
        mAdapter = new MyHabitGroupAdapter(getActivity(), null);
        lvBets.setAdapter(mAdapter);
        getBets();
    }

    private void dealFooter() {
        tvEnd = new TextView(getActivity());
        tvEnd.setText("----还没有打赌----");
        tvEnd.setTextColor(getResources().getColor(R.color.app_main_text_normal_30));
        tvEnd.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        tvEnd.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        int _Padding = (int) getResources().getDimension(R.dimen.app_main_space_small_tiny);
        tvEnd.setPadding(0, _Padding, 0, _Padding);
        tvEnd.setBackgroundResource(R.color.app_main_white_100);
        lvBets.addFooterView(tvEnd);
    }

    private void getBets() {
        // Asks for 20 groups from cursor 0, so the filter below sees only the groups in this one
        // answer.
        APIUtils.getAPIUtils(getActivity()).getMyHabitGroup(new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.i("XIAOK>>>" + responseInfo.result);
                ResultBean _Result = JSON.parseObject(responseInfo.result, ResultBean.class);
                if (_Result != null && 1000 == _Result.getResCode()
                        && !TextUtils.isEmpty(_Result.getResContent())
                        && _Result.getResContent().startsWith("[")) {
                    // A fresh list, so plain habit groups never reach the adapter.
                    ArrayList<HabitGroup> _Bets = new ArrayList<HabitGroup>();
                    for (HabitGroup _Group : JSON.parseArray(_Result.getResContent(), HabitGroup.class)) {
                        // A null type is skipped before it is unboxed. Example: types 0, 1, null
                        // and 2 keep only the groups of type 1 and 2.
                        if (_Group.getGroupType() != null && _Group.getGroupType().byteValue() != 0) {
                            _Bets.add(_Group);
                        }
                    }
                    // Replaces the adapter's list with the filtered one.
                    mAdapter.updateList(_Bets);
                    mAdapter.notifyDataSetChanged();
                    // When every returned group is a plain one, the footer keeps the no-bets text.
                    if (_Bets.size() > 0) {
                        tvEnd.setText("----没有了----");
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // The error text is shown only while the fragment is attached.
                if (getActivity() != null) {
                    showMsg(msg);
                }
            }
        }, 20, 0L);
    }
}
