/*
 * Shows the signed-in user's habits. onViewCreated adds a footer, attaches an adapter over the
 * still-null mHabits, then calls getMyHabits, which sends the request for the stored user id or,
 * when the id is not positive, opens LoginActivity instead. On code 1000 with a non-empty JSON
 * array the raw JSON is saved through SPUtils.setMyHabits, the adapter list is replaced and the
 * footer switches to the end-of-list text. A failure shows the error message.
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
import com.zenrodor.formhabit.activity.LoginActivity;
import com.zenrodor.formhabit.bean.ResultBean;
import com.zenrodor.formhabit.pojo.UserHabit;
import com.zenrodor.formhabit.utils.APIUtils;
import com.zenrodor.formhabit.utils.SPUtils;
import com.zenrodor.formhaibit.adapter.UserHabitLvAdapter;

import java.util.ArrayList;

/**
 * 介绍：我的习惯
 */

public class MyHabitFrag extends BaseFragment {

    private ListView lvMainIndex;

    private UserHabitLvAdapter mAdapter;
    /**
     * Null until a response with at least one habit arrives; the adapter is created with this null
     * value.
     */
    private ArrayList<UserHabit> mHabits;
    private TextView tvEnd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_my_habit, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lvMainIndex = (ListView) view.findViewById(R.id.lv_my_habit);
        dealFooter();
        mAdapter = new UserHabitLvAdapter(getActivity(), mHabits);
        lvMainIndex.setAdapter(mAdapter);
        getMyHabits();
    }

    private void dealFooter() {
        tvEnd = new TextView(getActivity());
        tvEnd.setText("----还没有创建习惯----");
        tvEnd.setTextColor(getResources().getColor(R.color.app_main_text_normal_30));
        tvEnd.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        tvEnd.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        int _Padding = (int) getResources().getDimension(R.dimen.app_main_space_small_tiny);
        tvEnd.setPadding(0,
                _Padding,
                0,
                _Padding);
        tvEnd.setBackgroundResource(R.color.app_main_white_100);
        lvMainIndex.addFooterView(tvEnd);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void getMyHabits() {
        // getUID is compared with > 0 and then toString is called, so it returns a boxed number;
        // unboxing throws NullPointerException if it is null, and an id of 0 or less goes to the
        // login branch.
        if (SPUtils.getUID(getActivity()) > 0) {
            String _Uid = SPUtils.getUID(getActivity()).toString();
            APIUtils.getAPIUtils(getActivity()).getUserHabits(new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    LogUtils.i("XIAOK>>>" + responseInfo.result);
                    ResultBean _Result = JSON.parseObject(responseInfo.result, ResultBean.class);
                    if (_Result != null && 1000 == _Result.getResCode()) {
                        if (!TextUtils.isEmpty(_Result.getResContent())) {
                            if (_Result.getResContent().startsWith("[")) {
                                mHabits = (ArrayList<UserHabit>) JSON.parseArray(_Result.getResContent(), UserHabit.class);
                                // Unlike the friend and group lists, an empty array is ignored
                                // here: nothing is saved and the footer keeps the no-habits text.
                                if (mHabits != null && mHabits.size() > 0) {
                                    // The raw array JSON is stored, not the parsed list, and only
                                    // after a non-empty result.
                                    SPUtils.setMyHabits(getActivity(), _Result.getResContent());
                                    mAdapter.updateList(mHabits);
                                    mAdapter.notifyDataSetChanged();
                                    tvEnd.setText("----没有了----");
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    showMsg(msg);
                }
            }, _Uid);
        } else {
            // No request is sent on this branch, so the list stays empty under the initial footer.
            openActivity(LoginActivity.class);
        }

    }
}
