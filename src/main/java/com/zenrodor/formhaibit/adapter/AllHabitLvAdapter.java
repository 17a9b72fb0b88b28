/*
 * Lists habits with an icon, name and participant count. A tap on the row or its right icon goes
 * through a server check of whether the user already has that habit. The check shows a progress
 * dialog and parses the reply as a ResultBean. Only code 1000 with a JSON array in resContent
 * leads to a screen: detail for an owned habit, creation otherwise. Every other reply shows an
 * unknown server error, and both success and failure hide the dialog.
 */
package com.zenrodor.formhaibit.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.zenrodor.formhabit.R;
import com.zenrodor.formhabit.activity.CreateHabitActivity;
import com.zenrodor.formhabit.activity.ExerciseMyselfActivity;
import com.zenrodor.formhabit.activity.HabitDetailActivity;
import com.zenrodor.formhabit.bean.ResultBean;
import com.zenrodor.formhabit.pojo.Habit;
import com.zenrodor.formhabit.pojo.UserHabit;
import com.zenrodor.formhabit.utils.APIUtils;

import java.util.ArrayList;

public class AllHabitLvAdapter extends RenrenAdapter {

    private ArrayList<Habit> mHabitList;

    private Activity mContext;

    public AllHabitLvAdapter(Activity pContext, ArrayList<Habit> pHabits) {
        super(pContext);
        // A null list is replaced by an empty one; a given list is kept by reference.
        if (pHabits != null) {
            this.mHabitList = pHabits;
        } else {
            this.mHabitList = new ArrayList<Habit>();
        }
        this.mContext = pContext;
    }

    /**
     * A null or empty argument is ignored, so an empty result keeps the old rows. Otherwise a
     * shallow copy replaces them, and the adapter is not notified here.
     */
    public void updateList(ArrayList<Habit> pHabits) {
        if (pHabits != null && pHabits.size() > 0) {
            this.mHabitList.clear();
            this.mHabitList.addAll((ArrayList<Habit>) pHabits.clone());
        }
    }

    @Override
    public int getCount() {
        return this.mHabitList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.mHabitList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder _Holder;
        if (convertView == null) {
            convertView = View.inflate(this.mContext, R.layout.view_habit_item, null);
            _Holder = new ViewHolder();
            _Holder.ivLeftIcon = (ImageView) convertView.findViewById(R.id.iv_left_icon);
            _Holder.ivRightIcon = (ImageView) convertView.findViewById(R.id.iv_right_icon);
            _Holder.tvItemContent = (TextView) convertView.findViewById(R.id.tv_item_content);
            _Holder.tvItemDes = (TextView) convertView.findViewById(R.id.tv_item_des);
            convertView.setTag(_Holder);
        } else {
            _Holder = (ViewHolder) convertView.getTag();
        }
        final Habit _Habit = this.mHabitList.get(position);
        if (_Habit != null) {
            int _IconId = _Habit.getHabitIconId();
            // Icon ids 1 to 3 set an image; any other id shows none.
            switch (_IconId) {
                case 1:
                    _Holder.ivLeftIcon.setImageResource(R.drawable.all_1080x1920_83);
                    break;
                case 2:
                    _Holder.ivLeftIcon.setImageResource(R.drawable.all_1080x1920_84);
                    break;
                case 3:
                    _Holder.ivLeftIcon.setImageResource(R.drawable.all_1080x1920_85);
                    break;
                default:
                    _Holder.ivLeftIcon.setImageDrawable(null);
                    break;
            }
            _Holder.tvItemContent.setText(_Habit.getHabitName());
            // For example, a total of 12 shows "共12人参加".
            _Holder.tvItemDes.setText("共" + _Habit.getTotalJoinInNum() + "人参加");
            _Holder.ivRightIcon.setImageResource(R.drawable.all_1080x1920_11);
        }
        // Both listeners are replaced on each bind, so a recycled row checks the habit now at this
        // position; either tap runs the same check.
        _Holder.ivRightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkIsJoin(_Habit);
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkIsJoin(_Habit);
            }
        });
        return convertView;
    }

    /**
     * Each tap starts its own request and dialog. The tapped habit's id is the only request
     * parameter, and pHabit itself is used only when creation is opened.
     */
    private void checkIsJoin(final Habit pHabit) {
        this.showProgressDialog("数据处理中……");
        APIUtils.getAPIUtils(this.mContext).checkJoin(new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                ResultBean _Result = JSON.parseObject(responseInfo.result, ResultBean.class);
                if (_Result != null) {
                    // 1000 is the only code treated as success; any other code shows the same
                    // error text as a null parse.
                    if (_Result.getResCode() == 1000) {
                        // resContent must be a JSON array of UserHabit; an object or plain text
                        // falls through to the error message.
                        if (!TextUtils.isEmpty(_Result.getResContent()) && _Result.getResContent().startsWith("[")) {
                            ArrayList<UserHabit> _Habits = (ArrayList<UserHabit>) JSON.parseArray(_Result.getResContent(), UserHabit.class);
                            // A non-empty array means the user already has this habit, so the
                            // first entry opens the detail screen (request ExerciseMyselfActivity.REQ_SIGIN,
                            // which that screen refreshes on). An empty array
                            // opens creation for the tapped habit (request 20000).
                            if (_Habits.size() > 0) {
                                openActivity(HabitDetailActivity.class, "userHabit", _Habits.get(0), ExerciseMyselfActivity.REQ_SIGIN);
                            } else {
                                openActivity(CreateHabitActivity.class, "habit", pHabit, 20000);
                            }
                        } else {
                            showMsg("服务器未知错误！");
                        }
                    } else {
                        showMsg("服务器未知错误！");
                    }
                } else {
                    showMsg("服务器未知错误！");
                }
                // Runs after every branch, so the dialog closes whatever the reply held.
                dismissProgressDialog();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // The message passed to the failure callback is shown as it is.
                showMsg(msg);
                dismissProgressDialog();
            }
        }, pHabit.getHabitId());
    }

    /**
     * Caches the four row views from view_habit_item so getView avoids repeated findViewById
     * calls.
     */
    private class ViewHolder {
        ImageView ivLeftIcon;
        TextView tvItemContent;
        TextView tvItemDes;
        ImageView ivRightIcon;
    }
}
