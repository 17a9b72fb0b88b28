package com.zenrodor.formhabit.habit.fragment;

import android.content.Intent;
import android.os.Message;
import android.os.RemoteException;
import android.view.View;

import com.zenrodor.formhabit.R;
import com.zenrodor.formhabit.analytics.AppConfig;
import com.zenrodor.formhabit.bean.HabitInfo;
import com.zenrodor.formhabit.service.PlayHandler;
import com.zenrodor.formhabit.util.ResponseHandler;

/**
 * The server's answer to a check-in. Accepted: the habit is signed for today with its new day
 * count, the ring stays full, the record icon shows, the joined-habit screen moves its level line
 * and the check-in sound plays. Refused (e.g. a second check-in the same day): the message shows
 * and the ring goes back.
 */
class SignCallback extends ResponseHandler<HabitInfo> {
    private final AchievementFrag frag;

    SignCallback(AchievementFrag frag) {
        super(frag.getActivity());
        this.frag = frag;
    }

    @Override
    public void onSuccess(HabitInfo signed) {
        // The habit is updated before the detached check, so its data is right even when no views
        // are left to show it.
        frag.dismissProgressDialog();
        frag.habit.setIsSign("1");
        // The server's count is taken when positive; otherwise one day is added here, e.g. 6
        // becomes 7.
        frag.habit.setUhTotaldays(signed != null && signed.getUhTotaldays() > 0
                ? signed.getUhTotaldays() : frag.habit.getUhTotaldays() + 1);
        if (frag.getActivity() == null) {
            return;
        }
        frag.recordIcon.setVisibility(View.VISIBLE);
        frag.signText.setBackgroundResource(R.mipmap.btn_habit_info_mark_ok);
        frag.progressBar.setProgress(100);
        frag.recordDaysText.setText(frag.getString(R.string.habit_record_days, frag.habit.getUhTotaldays()));
        // Only inside the joined-habit screen does a level line follow the new count.
        if (frag.getParentFragment() instanceof JoinedHabitDetailFrag) {
            JoinedHabitDetailFrag detailFrag = (JoinedHabitDetailFrag) frag.getParentFragment();
            detailFrag.updateTotalDays(frag.habit.getUhTotaldays());
            detailFrag.refreshTimeLine();
        }
        // Receivers of ACTION_CHECK_IN elsewhere in the app learn of the check-in.
        frag.getActivity().sendBroadcast(new Intent(AppConfig.ACTION_CHECK_IN));
        playSound();
    }

    @Override
    public void onFailure(String error) {
        frag.dismissProgressDialog();
        super.onFailure(error);
        // elapsed back at 0 lets the next tap start the fill again (SignListener.onClick).
        frag.elapsed = 0;
        if (frag.progressBar != null) {
            // A check-in already made today keeps the ring full; otherwise it empties.
            frag.progressBar.setProgress("1".equals(frag.habit.getIsSign()) ? 100 : 0);
        }
    }

    /** Through the sound service when it is connected, else with the fragment's own player. */
    private void playSound() {
        if (frag.messenger != null) {
            try {
                frag.messenger.send(Message.obtain(null, PlayHandler.MSG_PLAY, R.raw.mark, 0));
                return;
            } catch (RemoteException e) {
                // falls back to the fragment's player
            }
        }
        frag.playSound();
    }
}
