package com.zenrodor.formhabit.habit.fragment;

import com.zenrodor.formhabit.util.ResponseHandler;

/**
 * The server let the user quit the habit shown: the joined-habit screen closes. A failure shows
 * its message and the screen stays.
 */
class QuitHabitCallback extends ResponseHandler<Object> {
    private final JoinedHabitDetailFrag frag;

    QuitHabitCallback(JoinedHabitDetailFrag frag) {
        super(frag.activity);
        this.frag = frag;
    }

    @Override
    public void onSuccess(Object result) {
        // The dialog goes first in both outcomes, so it does not outlive the request.
        frag.dismissProgressDialog();
        // The screen may already be gone; finishing is skipped then.
        if (frag.getActivity() != null) {
            frag.getActivity().finish();
        }
    }

    @Override
    public void onFailure(String error) {
        frag.dismissProgressDialog();
        super.onFailure(error);
    }
}
