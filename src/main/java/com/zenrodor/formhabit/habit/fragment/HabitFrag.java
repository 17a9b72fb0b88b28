/*
 * Lists the habits the user has joined in a drag-sortable list with a long-press menu. onCreate
 * stores the activity, the DataCache and a first adapter. onViewCreated logs an event and calls
 * loadHabits, which shows cached JSON under "getMyHabits" if present and, either way, requests a
 * fresh list through fetchHabits with a HabitsCallback. Each showHabits call runs initListView,
 * which rebuilds the list, adapter, drag controller, empty-view image and popup menu from scratch.
 * Deleting goes through confirmDelete, then quitHabit, then a QuitCallback that receives both the
 * index and the habit.
 */
package com.zenrodor.formhabit.habit.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;
import com.zenrodor.formhabit.R;
import com.zenrodor.formhabit.analytics.AppConfig;
import com.zenrodor.formhabit.analytics.EventTracker;
import com.zenrodor.formhabit.base.BaseFragment;
import com.zenrodor.formhabit.bean.HabitInfo;
import com.zenrodor.formhabit.habit.adapter.JoinedHabitAdapter;
import com.zenrodor.formhabit.socialaccount.ConfirmDialog;
import com.zenrodor.formhabit.util.ApiClient;
import com.zenrodor.formhabit.util.DataCache;
import com.zenrodor.formhabit.util.UserSession;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 已经参加的习惯界面
 *
 */
public class HabitFrag extends BaseFragment {

    /**
     * Set in onCreate only when attached; the popup, the confirm dialog and quitHabit all use it.
     */
    Activity activity;
    DataCache cache;
    String cachedJson;
    ArrayList<HabitInfo> habits;
    private DragSortController dragController;
    LinearLayout emptyView;
    PopupWindow popupMenu;
    DragSortListView listView;
    JoinedHabitAdapter adapter;
    int pageIndex;
    /**
     * These drag and remove settings are read by createDragController when initListView builds a
     * controller; changing them later does not affect a controller that already exists.
     */
    public int dragInitMode = 0;
    public boolean removeEnabled = false;
    public int removeMode = 1;
    public boolean sortEnabled = true;
    public boolean dragEnabled = true;

    /**
     * The drop and remove listeners are created once and reattached to every list that
     * initListView builds.
     */
    private DragSortListView.DropListener dropListener =
            new HabitDropListener(this);

    private DragSortListView.RemoveListener removeListener =
            new HabitRemoveListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity != null) {
            activity = getActivity();
            cache = DataCache.getInstance(activity);
            adapter = new JoinedHabitAdapter(activity);
        }
    }

    /**
     * When adapter is null this returns a fresh adapter that is neither stored nor attached to the
     * list.
     */
    public JoinedHabitAdapter getAdapter() {
        return adapter == null ? new JoinedHabitAdapter(activity) : adapter;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventTracker.trackMyHabits(activity);
        loadHabits();
    }

    public void loadHabits() {
        cachedJson = cache.get("getMyHabits");
        if (cachedJson == null) {
            fetchHabits();
        } else {
            // The cached list is shown at once; the request that follows brings in the current
            // list.
            habits = (ArrayList<HabitInfo>) JSON.parseArray(cachedJson, HabitInfo.class);
            showHabits();
            // 异步请求一次
            fetchHabits();
        }
    }


    /**
     * 初始化listView
     */
    public void initListView() {
        setBodyContent(R.layout.frag_joined_habits_lv);
        // Needs getView to be non-null, so this may only run after the fragment's view exists.
        listView = (DragSortListView) getView().findViewById(R.id.lv_joined_habits);
        emptyView = (LinearLayout) getView().findViewById(R.id.ll_empty);
        // The same controller serves as float-view manager and touch listener, so touches on the
        // list can start and draw drags.
        dragController = createDragController(listView);
        listView.setFloatViewManager(dragController);
        listView.setOnTouchListener(dragController);
        listView.setDragEnabled(dragEnabled);
        listView.setDropListener(dropListener);
        listView.setRemoveListener(removeListener);
        // Replaces the adapter made in onCreate; it receives habits as it stands now, which is
        // still null when nothing was cached, because showHabits only replaces a null list after
        // this method returns.
        adapter = new JoinedHabitAdapter(getActivity());
        adapter.setHabits(habits);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ItemClickListener(this));
        listView.setOnItemLongClickListener(new ItemLongClickListener(this));
        SimpleDraweeView emptyImage = (SimpleDraweeView) emptyView.findViewById(R.id.sdv_empty);
        // The placeholder image is sized to half the screen width and half the screen height.
        this.setResourceImage(screenWidth / 2, screenHeight / 2,
                emptyImage, R.drawable.empty, R.drawable.empty,
                ScalingUtils.ScaleType.CENTER_CROP);

        emptyImage.setOnClickListener(new EmptyViewClickListener(this));
        initPopupMenu();
        // Turns dragging off on both the list and the adapter, overriding the dragEnabled field
        // applied above; it stays off until setDragEnabled(true) is called.
        setDragEnabled(false);
    }


    private void initPopupMenu() {
        View contentView = activity.getLayoutInflater().inflate(
                R.layout.view_long_click_menu, null, false);
        // The popup is sized to the window dimensions stored in AppConfig and takes focus while
        // shown.
        popupMenu = new PopupWindow(contentView, AppConfig.windowWidth, AppConfig.windowHeight, true);
        popupMenu.setOutsideTouchable(true);
        popupMenu.setTouchable(true);
        popupMenu.setFocusable(true);
        popupMenu.update();
        contentView.setOnClickListener(new MenuClickListener(this));

        // The two menu rows, remind and delete, get their own listeners; a tap anywhere else on
        // the menu goes to MenuClickListener.
        contentView.findViewById(R.id.ll_remind).setOnClickListener(new RemindClickListener(this));
        contentView.findViewById(R.id.ll_delete).setOnClickListener(new DeleteClickListener(this));
    }

    /**
     * 显示习惯
     */
    public void showHabits() {
        // Rebuilds the whole list on every call, so any drag state or scroll position is lost.
        initListView();
        if (habits == null) {
            habits = new ArrayList();
        }

        // The empty view is hidden only when there is at least one habit; with zero habits it
        // keeps its current visibility.
        if (habits.size() > 0){
            ArrayList<String> joinedHabits = new ArrayList<String>();
            for (HabitInfo habit : habits) {
                joinedHabits.add(habit.getHabitId());
            }
            emptyView.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
        }

    }


    /**
     * 取得习惯列表
     */
    public void fetchHabits() {
        // Only the user id is sent; the HabitsCallback receives the reply.
        ApiClient.getInstance(getActivity()).getMyHabits(new HabitsCallback(this),
                UserSession.getUserId(getActivity()));
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    /**
     * 显示确定删除对话框
     *
     * @param which 习惯的位置
     */
    void confirmDelete(int which) {
        // Copied into a final local so the listener can capture it.
        final int position = which;
        final ConfirmDialog confirmDialog = new ConfirmDialog(activity);
        View dialogView = View.inflate(activity, R.layout.delete_dialog, null);
        TextView deleteTrue = (TextView) dialogView.findViewById(R.id.btn_del_true);
        TextView deleteFalse = (TextView) dialogView.findViewById(R.id.btn_del_false);
        // The confirm listener gets the position and the dialog so it can act on that habit and
        // close the dialog; the cancel listener only needs the dialog.
        deleteTrue.setOnClickListener(new DeleteConfirmListener(this, position, confirmDialog));
        deleteFalse.setOnClickListener(new CancelDeleteListener(this, confirmDialog));
        confirmDialog.setDialogView(dialogView);
        confirmDialog.show();
    }

    public void quitHabit(int currentIndex) {
        // currentIndex must be a valid index into habits; the habit is captured before the
        // request, so the callback still gets the right habit even if the list changes in the
        // meantime.
        HabitInfo joinedHabit = habits.get(currentIndex);
        ApiClient.getInstance(activity).quitHabit(new QuitCallback(this, currentIndex, joinedHabit),
                joinedHabit.getHabitId());
    }

    /**
     * Both null checks allow this to be called before initListView has built the list and adapter.
     */
    public void setDragEnabled(boolean dragEnabled){
        if (listView != null) {
            listView.setDragEnabled(dragEnabled);
        }
        if (adapter != null) {
            adapter.setDragEnabled(dragEnabled);
        }
    }

    public DragSortController createDragController(DragSortListView listView){
        DragSortController controller = new DragSortController(listView);
        // Drags only start from the view with this handle id, and click-to-remove is tied to the
        // click_remove view.
        controller.setDragHandleId(R.id.iv_drag_handle);

        controller.setClickRemoveId(R.id.click_remove);

        controller.setRemoveEnabled(removeEnabled);
        controller.setSortEnabled(sortEnabled);
        controller.setDragInitMode(dragInitMode);
        controller.setRemoveMode(removeMode);
        return controller;
    }

}
