/*
 * Check-in screen for one habit, passed in as the "habit" argument. onCreate binds to
 * SoundPlayService through an AchievementConnection and prepares a MediaPlayer for a short raw
 * sound. onViewCreated fills in the circular progress bar and the total-days text, and shows the
 * record icon with a full bar when the habit is already signed. A single SignListener handles both
 * clicks and touches on the sign button, and sign() sends the request, whose result goes to a
 * SignCallback. startTimer and stopTimer drive an ElapsedTimerTask, and onDestroy unbinds the
 * service, stops the timer and releases the player.
 */
package com.zenrodor.formhabit.habit.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Messenger;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;
import com.zenrodor.formhabit.R;
import com.zenrodor.formhabit.analytics.EventTracker;
import com.zenrodor.formhabit.base.BaseFragment;
import com.zenrodor.formhabit.bean.HabitInfo;
import com.zenrodor.formhabit.habit.activity.SendFeedActivity;
import com.zenrodor.formhabit.service.SoundPlayService;
import com.zenrodor.formhabit.util.ApiClient;
import com.zenrodor.formhabit.util.UserSession;
import com.zenrodor.formhabit.view.SweepGradientCircleProgressBar;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 签到界面
 *
 */

public class AchievementFrag extends BaseFragment implements View.OnClickListener {

    /**
     * Request code passed when opening SendFeedActivity from the record icon.
     */
    public static int REQUEST_SEND_FEED = 3001;

    /**
     * Handler bound to this fragment through AchievementHandler.
     */
    Handler handler = new AchievementHandler(this);
    TextView recordDaysText;

    int elapsed = 0;
    SweepGradientCircleProgressBar progressBar;
    HabitInfo habit;
    ImageView recordIcon;
    TextView signText;

    private Timer timer;
    private TimerTask timerTask;
    MediaPlayer player;
    /**
     * Messenger for communicating with service
     */
    Messenger messenger = null;
    /**
     * Flag indicating whether we have called bind on the service
     */
    boolean bound;
    /**
     * Created once as a field so that bindService and unbindService receive the same connection
     * object, as Android requires for unbinding.
     */
    private ServiceConnection connection = new AchievementConnection(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // The habit must be present in the arguments as a Serializable; onViewCreated and sign()
        // read it without a null check.
        habit = (HabitInfo) bundle.getSerializable("habit");
        if (getActivity() != null) {
            FragmentActivity activity = getActivity();
            Intent intent = new Intent(getActivity(), SoundPlayService.class);
            // BIND_AUTO_CREATE starts the service if it is not already running.
            activity.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        }
        // MediaPlayer.create returns a prepared player, so playSound can call start() directly.
        player = MediaPlayer.create(getActivity(), R.raw.mark);
        player.setLooping(false); // Set looping
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return getInflater().inflate(R.layout.view_achievement_item, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        progressBar = (SweepGradientCircleProgressBar) view.findViewById(R.id.circle_Progress);
        // Five gradient stops, where the first, middle and last share one colour, so both ends of
        // the sweep meet in the same shade.
        int[] colors = {Color.parseColor("#95e0e6"), Color.parseColor("#69c9d1"),
                Color.parseColor("#95e0e6"), Color.parseColor("#c7fbff"),Color.parseColor("#95e0e6")};
        progressBar.setArcColors(colors);
        recordDaysText = (TextView) view.findViewById(R.id.tv_record_days);
        // Fills the string resource's placeholder with the habit's total recorded days.
        recordDaysText.setText(getString(R.string.habit_record_days, habit.getUhTotaldays()));
        signText = (TextView) view.findViewById(R.id.tv_sign);
        recordIcon = (ImageView) view.findViewById(R.id.iv_record);
        // "1" marks an already signed habit; any other value, or null, leaves the layout's default
        // unsigned look.
        if (habit.getIsSign() != null && habit.getIsSign().equals("1")){
            recordIcon.setVisibility(View.VISIBLE);
            signText.setBackgroundResource(R.mipmap.btn_habit_info_mark_ok);
            // 100 is a full ring.
            progressBar.setProgress(100);
            progressBar.invalidate();
        }
        recordIcon.setOnClickListener(this);
        // One listener instance is registered for both click and touch so that both events go to
        // the same object.
        final SignListener signListener = new SignListener(this);
        signText.setOnClickListener(signListener);
        signText.setOnTouchListener(signListener);
    }

    /**
     * Ignores null, and only changes the record icon's visibility, and only once the views exist
     * and the fragment is attached; the day text and progress bar are not refreshed here.
     */
    public void setHabit(HabitInfo habit) {
        if (habit != null) {
            this.habit = habit;
            if (signText != null && getActivity() != null) {
                if ("1".equals(this.habit.getIsSign())) {
                    recordIcon.setVisibility(View.VISIBLE);
                } else {
                    recordIcon.setVisibility(View.GONE);
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_record:
                EventTracker.trackRecord(getActivity());
                openActivityWithExtra(SendFeedActivity.class, "habit",
                        habit, AchievementFrag.REQUEST_SEND_FEED);
                break;

        }

    }

    /**
     * Logs the event, shows a progress dialog, then sends the user id and habit id; the outcome is
     * handled in SignCallback.
     */
    final void sign() {
        EventTracker.trackSign(getActivity());
        showProgressDialog("签到中……");
        ApiClient.getInstance(getActivity()).signHabit(new SignCallback(this),
                UserSession.getUserId(getActivity()), habit.getHabitId());

    }




    @Override
    public void onResume() {
        super.onResume();
        // Page start and end use the same simple class name so the analytics library can pair
        // them.
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    public void playSound(){
        player.start();
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        LogUtils.i(">>> AchievementFrag");

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinds only when the bound flag is set and an activity is still available to call
        // unbindService on.
        if (bound && getActivity() != null) {
            getActivity().unbindService(connection);
        }
        stopTimer();
        // After release the player can no longer be used, so playSound must not run after this
        // point.
        player.release();
    }

    /**
     * Each call replaces timer and timerTask with new ones; stopTimer only cancels whichever pair
     * is current.
     */
    final synchronized void startTimer(){
        timer = new Timer();
        timerTask = new ElapsedTimerTask(this);
        // Runs the task immediately and then every 2 ms on the Timer's background thread.
        timer.schedule(timerTask, 0, 2);
    }
    /**
     * Does nothing if startTimer never ran; both cancels are guarded by the timer check, so
     * timerTask is expected to be set whenever timer is.
     */
    final void stopTimer(){
        if (timer != null) {
            timerTask.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }
    }


}
