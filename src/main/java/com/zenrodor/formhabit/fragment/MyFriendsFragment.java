/*
 * Shows the signed-in user's friend list. onViewCreated finds the ListView, adds a text footer
 * before setAdapter, which older ListView versions require, attaches an adapter built on mFriends
 * while it is still null, and sends one request. The callback parses a ResultBean envelope; on
 * code 1000 with a JSON array body it replaces the adapter data and switches the footer to the
 * end-of-list text. A failure shows the error message and leaves the list empty.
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
import com.zenrodor.formhabit.pojo.User;
import com.zenrodor.formhabit.utils.APIUtils;
import com.zenrodor.formhabit.utils.SPUtils;
import com.zenrodor.formhaibit.adapter.MyFriendsAdapter;

import java.util.ArrayList;

/**
 * 介绍：我的好友
 */

public class MyFriendsFragment extends BaseFragment {

    private ListView lvMyFriends;
    private MyFriendsAdapter mAdapter;
    /**
     * Null until a successful response replaces it; the adapter is created with this null value.
     */
    ArrayList<User> mFriends;
    private TextView tvEnd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_my_friends, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lvMyFriends = (ListView) view.findViewById(R.id.lv_my_friends);
        dealFooter();
        mAdapter = new MyFriendsAdapter(getActivity(), mFriends);
        lvMyFriends.setAdapter(mAdapter);
        getMyFriends();
    }

    /**
     * Builds a full-width centred footer whose first text is the empty-state message; it stays
     * until a list arrives, and AbsListView.LayoutParams is used because the view becomes a
     * ListView child.
     */
    private void dealFooter() {
        tvEnd = new TextView(getActivity());
        tvEnd.setText("----还没有添加好友----");
        tvEnd.setTextColor(getResources().getColor(R.color.app_main_text_normal_30));
        tvEnd.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        tvEnd.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        // getDimension returns pixels as a float and the cast truncates, e.g. 7.5 becomes 7.
        int _Padding = (int) getResources().getDimension(R.dimen.app_main_space_small_tiny);
        tvEnd.setPadding(0,
                _Padding,
                0,
                _Padding);
        tvEnd.setBackgroundResource(R.color.app_main_white_100);
        lvMyFriends.addFooterView(tvEnd);
    }

    private void getMyFriends() {
        APIUtils.getAPIUtils(getActivity()).getMyFriends(
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtils.i("friends>>" + responseInfo.result);
                        ResultBean _Result = JSON.parseObject(responseInfo.result, ResultBean.class);
                        // Any code other than 1000, a null parse, an empty body or a body not
                        // starting with "[" leaves the list and footer unchanged.
                        if (_Result != null && 1000 == _Result.getResCode()) {
                            if (!TextUtils.isEmpty(_Result.getResContent())) {
                                if (_Result.getResContent().startsWith("[")) {
                                    // The cast relies on fastjson's parseArray returning an
                                    // ArrayList.
                                    mFriends = (ArrayList<User>) JSON.parseArray(_Result.getResContent(), User.class);
                                    if (mFriends != null) {
                                        mAdapter.updateData(mFriends);
                                        mAdapter.notifyDataSetChanged();
                                        // An empty array still passes the null check above, so the
                                        // footer switches to the end text even when no friends
                                        // came back.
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
                },
                SPUtils.getUID(getActivity()), 20, 0);

    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
