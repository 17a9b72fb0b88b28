/*
 * Shows the habits of one category in a grid, with the category number read from the "index"
 * argument. onCreate reads that number, gets the shared DataCache and logs an analytics event for
 * the categories that have one. onViewCreated builds the grid, then loadCachedHabits shows any
 * cached JSON for the category at once and, whether or not a cache entry existed, asks the server
 * again through fetchHabits, whose reply goes to a CategoryCallback holding this fragment. Tapping
 * a grid cell opens one of two detail screens depending on whether the user has joined that habit.
 */
package com.zenrodor.formhabit.habit.allhabits;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.zenrodor.formhabit.R;
import com.zenrodor.formhabit.analytics.EventTracker;
import com.zenrodor.formhabit.base.BaseFragment;
import com.zenrodor.formhabit.bean.HabitInfo;
import com.zenrodor.formhabit.habit.adapter.HabitGridAdapter;
import com.zenrodor.formhabit.habit.adapter.HabitItemListener;
import com.zenrodor.formhabit.habit.activity.HabitDetailsActivity;
import com.zenrodor.formhabit.habit.activity.JoinedHabitDetailsActivity;
import com.zenrodor.formhabit.util.ApiClient;
import com.zenrodor.formhabit.util.DataCache;
import com.zenrodor.formhabit.util.UserSession;

import java.util.ArrayList;

public class CategoryFragment extends BaseFragment implements HabitItemListener{

    ArrayList<HabitInfo> habitList = new ArrayList<HabitInfo>();
    /**
     * List behind the grid; onItemClick indexes into it by position, so it must hold the same
     * items, in the same order, as the adapter shows.
     */
    ArrayList<HabitInfo> habits;

    /**
     * Category number used both in the cache key and in the server request.
     */
    int index = 0;
    private HabitGridAdapter adapter;
    private GridView gridView;
    DataCache cache;
    String cachedJson;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // The fragment must be created with an arguments bundle; a missing "index" gives 0, which
        // matches no tracking case below.
        index = bundle.getInt("index", 0);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // cache is only set when the fragment is attached, and loadCachedHabits dereferences
            // it without a check.
            cache = DataCache.getInstance(activity);
            // Only categories 1 to 5 and 10 have their own tracking call; any other index logs
            // nothing.
            switch (index) {
                case 1:
                    EventTracker.trackCategory1(activity);
                    break;
                case 2:
                    EventTracker.trackCategory2(activity);
                    break;
                case 3:
                    EventTracker.trackCategory3(activity);
                    break;
                case 4:
                    EventTracker.trackCategory4(activity);
                    break;
                case 5:
                    EventTracker.trackCategory5(activity);
                    break;
                case 10:
                    EventTracker.trackCategory10(activity);
                    break;
                default:
                    break;
            }
        }
    }

    public void loadCachedHabits() {
        // The key is per category, e.g. index 3 reads "getOneCategoryHabit3".
        cachedJson = cache.get("getOneCategoryHabit" + index);
        if (cachedJson == null) {
            fetchHabits();
        } else {
            // Cached data is shown first so the grid is not empty while the network request below
            // is in flight.
            habits = (ArrayList) JSON.parseArray(cachedJson, HabitInfo.class);
            setupAdapter();
            fetchHabits();
        }
    }

    public void setupAdapter() {
        // A new adapter is built on every call; gridView must already be set, so initView has to
        // run before this.
        adapter = new HabitGridAdapter(getActivity(), 1);
        adapter.setHabits(habits);
        gridView.setAdapter(adapter);
        adapter.setItemListener(this);

    }

    private void initView() {
        setBodyContent(R.layout.fragment_all_habits);
        // getView is only non-null after onCreateView, which is why this runs from onViewCreated.
        gridView = (GridView) getView().findViewById(R.id.gv_all_habits);
        setupAdapter();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        loadCachedHabits();
    }

    public void fetchHabits() {
        // Both the user id and the category number are sent as strings.
        ApiClient.getInstance(getActivity()).getOneCategoryHabit(new CategoryCallback(this),
                String.valueOf(UserSession.getUserId(getActivity())), String.valueOf(index));
    }


    @Override
    public void onItemClick(int position) {
        // position comes straight from the grid and is used as an index into habits.
        HabitInfo habit = habits.get(position);
        if (habit.getJoin()){
            openActivityWithExtra(JoinedHabitDetailsActivity.class, "habit", habit, -1);
        }else {
            openActivityWithExtra(HabitDetailsActivity.class, "habit", habit, -1);
        }

    }

    /**
     * Long presses are ignored on this screen.
     */
    @Override
    public void onItemLongClick(int position) {

    }

}
