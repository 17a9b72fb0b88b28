/*
 * Lists habit groups from the server and lets the user start a new habit from the name typed in
 * edtSearch. onViewCreated registers only tv_create with this listener, adds the footer before
 * attaching an adapter over the still-null mAllGroup, then requests groups. On code 1000 with a
 * JSON array body the adapter list is replaced and the footer switches to the end-of-list text; a
 * failure is only logged. Tapping create either opens CreateHabitActivity with a new Habit holding
 * the trimmed name and the stored user id, or shows an empty-name message.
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
import com.zenrodor.formhabit.activity.CreateHabitActivity;
import com.zenrodor.formhabit.bean.ResultBean;
import com.zenrodor.formhabit.pojo.Habit;
import com.zenrodor.formhabit.pojo.HabitGroup;
import com.zenrodor.formhabit.utils.APIUtils;
import com.zenrodor.formhabit.utils.SPUtils;
import com.zenrodor.formhabit.view.EditTextWithIcon;
import com.zenrodor.formhaibit.adapter.MyHabitGroupAdapter;

import java.util.ArrayList;

public class MyGroupFrag extends BaseFragment implements View.OnClickListener {

    private MyHabitGroupAdapter mAdapter;
    /**
     * Null until a successful response; the adapter starts with this null value.
     */
    private ArrayList<HabitGroup> mAllGroup;
    private TextView tvEnd;
    private ListView lvAllGroups;
    /**
     * The habit name typed above the list; tv_create creates a habit of that name.
     */
    private EditTextWithIcon edtSearch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_all_group, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lvAllGroups = (ListView) view.findViewById(R.id.lv_all_groups);
        edtSearch = (EditTextWithIcon) view.findViewById(R.id.edt_search);
        view.findViewById(R.id.tv_create).setOnClickListener(this);
        dealFooter();
        mAdapter = new MyHabitGroupAdapter(getActivity(), mAllGroup);
        lvAllGroups.setAdapter(mAdapter);
        getAllGroups();
    }

    /**
     * Unlike the friend and habit requests, no user id is passed; only 20 and 0L follow the
     * callback.
     */
    private void getAllGroups() {
        APIUtils.getAPIUtils(getActivity()).getMyHabitGroup(new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.i("XIAOK>>>" + responseInfo.result);
                ResultBean _Result = JSON.parseObject(responseInfo.result, ResultBean.class);
                // A code other than 1000, an empty body or a body not starting with "[" keeps the
                // initial footer text.
                if (_Result != null && 1000 == _Result.getResCode()) {
                    if (!TextUtils.isEmpty(_Result.getResContent())) {
                        if (_Result.getResContent().startsWith("[")) {
                            // The cast relies on fastjson's parseArray returning an ArrayList; an
                            // empty array still passes the null check and switches the footer.
                            mAllGroup = (ArrayList<HabitGroup>) JSON.parseArray(_Result.getResContent(), HabitGroup.class);
                            if (mAllGroup != null) {
                                mAdapter.updateList(mAllGroup);
                                mAdapter.notifyDataSetChanged();
                                tvEnd.setText("----没有了----");
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // The failure is only logged, so the user sees the footer's initial empty-state
                // text and no message.
                LogUtils.i("XIAOK>>>" + msg);
            }
        }, 20, 0L);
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
        tvEnd.setPadding(0,
                _Padding,
                0,
                _Padding);
        // This footer uses the gray background, where the other list footers here use white.
        tvEnd.setBackgroundResource(R.color.app_main_bg_gray);
        lvAllGroups.addFooterView(tvEnd);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_create:
                // trim makes a name of only spaces count as empty, so "  " leads to the empty-name
                // message instead of a new habit.
                String _HabitName = edtSearch.getEditText().getText().toString().trim();
                if (!TextUtils.isEmpty(_HabitName)) {
                    Habit _Habit = new Habit();
                    _Habit.setHabitName(_HabitName);
                    _Habit.setCreatorId(SPUtils.getUID(getActivity()));
                    // The Habit goes to CreateHabitActivity under the key "habit" and carries only
                    // the name and creator id set above.
                    openActivity(CreateHabitActivity.class, "habit",_Habit, -1);
                } else {
                    showMsg("习惯名称不可为空");
                }
                break;

        }
    }
}
