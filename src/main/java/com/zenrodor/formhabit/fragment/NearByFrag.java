/*
 * Lists people returned by the nearby-people request, with null entries inserted into the list
 * before it reaches the adapter. onViewCreated adds a footer, attaches an adapter over the
 * still-null mFriends and sends one request with the stored user id, 20 and 0. On code 1000 with a
 * JSON array body a null goes in at index 0 and, when the list is long enough, another at index 4,
 * then the adapter data is replaced and the footer switches to the end-of-list text; failures show
 * the error message. onDetach also sets the support Fragment field mChildFragmentManager to null
 * through reflection.
 */
package com.zenrodor.formhabit.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.zenrodor.formhaibit.adapter.NearByAdapter;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * 介绍：发现附近的人所用的fragment
 */

public class NearByFrag extends BaseFragment {

    private ListView lvMyFriends;
    private NearByAdapter mAdapter;
    /**
     * Null until a successful response; after one it always holds the null entries added below, so
     * NearByAdapter must accept null items.
     */
    ArrayList<User> mFriends;
    private TextView tvEnd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_nearby, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lvMyFriends = (ListView) view.findViewById(R.id.lv_find);
        dealFooter();
        mAdapter = new NearByAdapter(getActivity(), mFriends);
        lvMyFriends.setAdapter(mAdapter);
        getNearByPeople();
    }

    private void dealFooter() {
        tvEnd = new TextView(getActivity());
        tvEnd.setText("----没有发现附近的人----");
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
        lvMyFriends.addFooterView(tvEnd);
    }

    private void getNearByPeople() {
        APIUtils.getAPIUtils(getActivity()).getNearByPeople(
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtils.i("friends>>" + responseInfo.result);
                        ResultBean _Result = JSON.parseObject(responseInfo.result, ResultBean.class);
                        if (_Result != null && 1000 == _Result.getResCode()) {
                            if (!TextUtils.isEmpty(_Result.getResContent())) {
                                if (_Result.getResContent().startsWith("[")) {
                                    mFriends = (ArrayList<User>) JSON.parseArray(_Result.getResContent(), User.class);
                                    if (mFriends != null) {
                                        // The leading null shifts every person down by one, e.g.
                                        // three people [A, B, C] become [null, A, B, C].
                                        mFriends.add(0,null);
                                        // position 4 only exists once enough people were returned
                                        if (mFriends.size() >= 4) {
                                            // Traced: [null, A, B, C] has size 4, so a null is
                                            // appended to give [null, A, B, C, null]; [null, A, B,
                                            // C, D] becomes [null, A, B, C, null, D]; [null, A, B]
                                            // has size 3 and gets no second null.
                                            mFriends.add(4,null);
                                        }
                                        mAdapter.updateData(mFriends);
                                        mAdapter.notifyDataSetChanged();
                                        // An empty array still becomes [null] and passes the null
                                        // check, so the footer switches to the end text with no
                                        // people listed.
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

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            Field _Filed = Fragment.class.getDeclaredField("mChildFragmentManager");
            _Filed.setAccessible(true);
            // Passing this with a null value clears the field on this instance only.
            _Filed.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
