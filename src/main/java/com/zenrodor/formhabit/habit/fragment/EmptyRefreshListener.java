package com.zenrodor.formhabit.habit.fragment;

import android.view.View;
import android.view.ViewGroup;

import com.zenrodor.formhabit.R;

/**
 * "暂无数据,点击刷新" on the rank page: takes the empty view away and asks for the rank again
 * (an empty answer brings it back).
 */
class EmptyRefreshListener implements View.OnClickListener {
    private final HabitRankFrag frag;

    EmptyRefreshListener(HabitRankFrag frag) {
        this.frag = frag;
    }

    @Override
    public void onClick(View v) {
        // The empty view goes before the request, so an empty answer can lay a fresh one over the
        // body.
        removeEmptyView(v);
        frag.fetchRank();
    }

    /**
     * Removes the empty view holding v from the fragment body it was laid over.
     */
    static void removeEmptyView(View v) {
        View child = v;
        // Walks up from v to the child directly inside ll_frag_main_body and removes that child;
        // with no such ancestor nothing is removed.
        while (child.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) child.getParent();
            if (parent.getId() == R.id.ll_frag_main_body) {
                parent.removeView(child);
                return;
            }
            child = parent;
        }
    }
}
