/*
 * Shows the user's habits as grid tiles with name, icon and a signed-today mark, and signs a habit
 * in when its tile is tapped. The tap marks the UserHabit as signed locally before the request is
 * sent, and passes the whole object. A non-1000 reply, a null parsed result or a network failure
 * puts the earlier state back. Each outcome calls notifyDataSetChanged so the tile's mark follows
 * the final state.
 */
package com.zenrodor.formhaibit.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.zenrodor.formhabit.R;
import com.zenrodor.formhabit.bean.ResultBean;
import com.zenrodor.formhabit.pojo.UserHabit;
import com.zenrodor.formhabit.utils.APIUtils;

import java.util.ArrayList;

public class GridViewAdapter extends RenrenAdapter {

    private Activity mActivity;

    private ArrayList<UserHabit> mUserHabits;

    public GridViewAdapter(Activity pContext, ArrayList<UserHabit> pUserHabit) {
        super(pContext);
        this.mActivity = pContext;
        // A null list becomes an empty one; a given list is kept by reference.
        if (pUserHabit == null) {
            this.mUserHabits = new ArrayList<UserHabit>();
        } else {
            this.mUserHabits = pUserHabit;
        }
    }

    /**
     * Null or empty input is ignored and the old tiles remain. Otherwise a shallow copy replaces
     * the rows without notifying the grid.
     */
    public void updateList(ArrayList<UserHabit> pHabits) {
        if (pHabits != null && pHabits.size() > 0) {
            this.mUserHabits.clear();
            this.mUserHabits.addAll((ArrayList<UserHabit>) pHabits.clone());
        }
    }

    @Override
    public int getCount() {
        return this.mUserHabits.size();
    }

    @Override
    public Object getItem(int position) {
        return this.mUserHabits.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder _Holder;
        if (convertView == null) {
            _Holder = new ViewHolder();
            convertView = View.inflate(this.mActivity, R.layout.view_quick_sign_item, null);
            _Holder.ivHabitIcon = (ImageView) convertView.findViewById(R.id.iv_habit_icon);
            _Holder.tvHabitName = (TextView) convertView.findViewById(R.id.tv_habit_name);
            _Holder.tvStar = (TextView) convertView.findViewById(R.id.tv_star);
            convertView.setTag(_Holder);
        } else {
            _Holder = (ViewHolder) convertView.getTag();
        }
        final UserHabit _Habit = this.mUserHabits.get(position);
        if (_Habit != null) {
            // getHabit() must be non-null here, since both name and icon are read from it.
            _Holder.tvHabitName.setText(_Habit.getHabit().getHabitName());
            int _IconId = _Habit.getHabit().getHabitIconId();
            switch (_IconId) {
                case 1:
                    _Holder.ivHabitIcon.setImageResource(R.drawable.all_1080x1920_83);
                    break;
                case 2:
                    _Holder.ivHabitIcon.setImageResource(R.drawable.all_1080x1920_84);
                    break;
                case 3:
                    _Holder.ivHabitIcon.setImageResource(R.drawable.all_1080x1920_85);
                    break;
                // Unknown icon ids get a fallback image rather than none.
                default:
                    _Holder.ivHabitIcon.setImageResource(R.drawable.all_1080x1920_86);
                    break;
            }
            // The star line marks a habit signed in today.
            _Holder.tvStar.setText(SIGNED.equals(_Habit.getUserHabitState()) ? "已签到" : "");
        }
        // Tapping a tile signs the habit in for today, as HabitDetailActivity's sign-in does.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This message appears on every tap, before signIn decides whether to send
                // anything.
                showMsg("签到处理");
                signIn(_Habit);
            }
        });
        return convertView;
    }

    /** userHabitState of a habit signed in today. */
    private static final Byte SIGNED = (byte) 1;

    /** Sends the sign-in (userHabitState 1); a habit already signed in today is left as it is. */
    private void signIn(final UserHabit pHabit) {
        // Compared with equals because the state is a boxed Byte that may be null; a null state
        // counts as not signed.
        if (SIGNED.equals(pHabit.getUserHabitState())) {
            showMsg("今天已经签到");
            return;
        }
        // Saved so either failure path can undo the change made below.
        final Byte _OldState = pHabit.getUserHabitState();
        // Set before the call, since the UserHabit object itself is what updateHabit receives.
        pHabit.setUserHabitState(SIGNED);
        APIUtils.getAPIUtils(this.mActivity).updateHabit(new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                ResultBean _Result = JSON.parseObject(responseInfo.result, ResultBean.class);
                if (_Result != null && 1000 == _Result.getResCode()) {
                    showMsg("操作成功！");
                } else {
                    pHabit.setUserHabitState(_OldState);
                    // A null parse reads as an unknown server error and a non-1000 code as a plain
                    // failure; both restore the old state.
                    showMsg(_Result == null ? "服务器未知错误！" : "操作失败！");
                }
                // Redraws the tiles in both branches so the mark matches the state that was kept.
                notifyDataSetChanged();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                pHabit.setUserHabitState(_OldState);
                showMsg("签到失败，请稍候重试");
                notifyDataSetChanged();
            }
        }, pHabit);
    }

    private class ViewHolder {
        private ImageView ivHabitIcon;
        private TextView tvHabitName;
        private TextView tvStar;
    }
}
