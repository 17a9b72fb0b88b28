/*
 * Shows a user's profile header (background, avatar, motto, follow and fan counts) above a
 * pull-to-zoom list of that user's habit feeds. The user is either the session user or another
 * user passed in the arguments. onViewCreated picks the user and the self/other mode, initViews
 * builds the views and click wiring, and loadFeeds either requests the user and the feeds from the
 * server or, when offline with a cache entry, parses cached JSON into habitDetails. showFeeds
 * flattens habitDetails into one sorted list plus filter names. A new background image goes
 * through the picker (request 20002), a crop in the host BaseActivity (request 106), and then
 * updateUserImage.
 */
package com.zenrodor.formhabit.mine.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ecloud.pulltozoomview.PullToZoomListViewEx;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.util.LogUtils;
import com.zenrodor.formhabit.R;
import com.zenrodor.formhabit.analytics.AppConfig;
import com.zenrodor.formhabit.analytics.EventTracker;
import com.zenrodor.formhabit.base.BaseActivity;
import com.zenrodor.formhabit.base.BaseFragment;
import com.zenrodor.formhabit.bean.FeedInfoRes;
import com.zenrodor.formhabit.bean.JoinedHabitDetails;
import com.zenrodor.formhabit.bean.UserInfo;
import com.zenrodor.formhabit.imageselector.MultiImageSelectorActivity;
import com.zenrodor.formhabit.login.activity.ProfileActivity;
import com.zenrodor.formhabit.mine.activity.AddFriendsActivity;
import com.zenrodor.formhabit.mine.activity.AttentionActivity;
import com.zenrodor.formhabit.mine.activity.FansActivity;
import com.zenrodor.formhabit.util.ApiClient;
import com.zenrodor.formhabit.util.DataCache;
import com.zenrodor.formhabit.util.NetworkUtils;
import com.zenrodor.formhabit.util.SdCardUtils;
import com.zenrodor.formhabit.util.UserSession;
import com.zenrodor.formhabit.world.adapter.FeedAdapter;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Callback and listener objects are built with this fragment, so they share these fields;
 * initViews must have run before showFeeds, showEmptyTips or bindUserInfo touch any view field.
 */
public class MineFrag extends BaseFragment implements View.OnClickListener {
    PullToZoomListViewEx feedListView;
    Button topButton;
    ArrayList<JoinedHabitDetails> habitDetails;
    UserInfo userInfo;
    FeedAdapter feedAdapter;
    ArrayList<FeedInfoRes> feeds;
    Activity activity;
    /**
     * True when no user_info argument was given or its id equals the session id; it decides which
     * click listeners initViews installs.
     */
    boolean isSelfProfile = false;

    private View rootView;
    private TextView followsText;
    private TextView mottoText;
    private SimpleDraweeView backgroundView;
    private SimpleDraweeView avatarView;
    private LinearLayout backgroundContainer;
    ImageView addFriendsView;
    private ImageView messageView;
    private View loadingView;
    private LinearLayout emptyLayout;
    private TextView emptyTipsTop;
    private TextView emptyTipsBottom;
    private ImageView emptyImage;
    boolean isFilterShowing = false;
    int counter = 0;
    int filterIndex = 0;
    TextView fansText;
    private String userId;
    RelativeLayout filterLayout;
    TextView filterText;
    ImageView filterArrow;
    /**
     * Popup entries: index 0 is the all-habits label, followed by one habit name per
     * JoinedHabitDetails in habitDetails order; showFeeds rebuilds it.
     */
    ArrayList<String> filterNames;
    LinearLayout bottomFollowLayout;
    public ArrayList<String> selectedImages;
    /**
     * Read in onDestroy; when true the host activity's result is set to followResultCode.
     */
    boolean hasFollowed = false;
    public static int followResultCode = 9000;
    /**
     * Raw JSON array of JoinedHabitDetails read from DataCache under "getMyAllFeed" plus the user
     * id.
     */
    String cachedFeedJson;
    DataCache dataCache;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        dataCache = DataCache.getInstance(getActivity());
        // A detached fragment returns here, leaving views and userInfo unset, so nothing below may
        // run.
        if (getActivity() == null) return;
        activity = getActivity();
        userInfo = (UserInfo) getArguments().getSerializable("user_info");

        // A missing user_info argument means the session user's own profile.
        if (userInfo == null) {
            userInfo = UserSession.getUserInfo(activity);
            isSelfProfile = true;
        } else if (UserSession.getUserId(activity).equals(userInfo.getUserId())) {
            isSelfProfile = true;
        }
        userId = userInfo.getUserId();
        if (userInfo != null) {
            initViews();
        }
        loadFeeds();
    }

    /**
     * Online, or offline with nothing cached, both the user record and the feeds are requested.
     * Offline with a cache entry, only the cached feeds are shown, and the header keeps what
     * bindUserInfo set from userInfo.
     */
    public void loadFeeds() {
        if (NetworkUtils.isNetworkAvailable()) {
            //reload
            reloadAll(true);
        } else {
            // offline: fall back to the cached feeds, if any
            cachedFeedJson = dataCache.get("getMyAllFeed" + userInfo.getUserId());
            if (cachedFeedJson == null) {
                reloadAll(true);
            } else {
                // parseArray returns a List; the cast to ArrayList relies on the concrete list
                // type fastjson returns here.
                habitDetails = (ArrayList<JoinedHabitDetails>) JSON.parseArray(cachedFeedJson, JoinedHabitDetails.class);
                showFeeds(true);
            }
        }
    }

    /**
     * refreshUser and loadFeedsFromNetwork start two independent requests, so their callbacks can
     * arrive in either order.
     */
    public void reloadAll(boolean flag) {
        refreshUser();
        loadFeedsFromNetwork(flag);
    }

    public void initViews() {
        View contentView = setBodyContent(R.layout.fragment_mine);
        feedListView = (PullToZoomListViewEx) contentView.findViewById(R.id.lv_mine_feeds);
        feedListView.setParallax(false);

        topButton = (Button) contentView.findViewById(R.id.top_btn);
        topButton.setOnClickListener(new TopButtonListener(this));
        feedListView.getPullRootView().setOnScrollListener(new ScrollListener(this));
        rootView = contentView;
        followsText = (TextView) rootView.findViewById(R.id.tv_follows);
        fansText = (TextView) rootView.findViewById(R.id.tv_fans);

        messageView = (ImageView) rootView.findViewById(R.id.iv_message);
        avatarView = (SimpleDraweeView) rootView.findViewById(R.id.iv_avatar);
        addFriendsView = (ImageView) rootView.findViewById(R.id.iv_add_friends);
        mottoText = (TextView) rootView.findViewById(R.id.tv_motto);
        backgroundContainer = (LinearLayout) rootView.findViewById(R.id.ll_img_bg);
        backgroundView = (SimpleDraweeView) rootView.findViewById(R.id.iv_bg);

        filterLayout = (RelativeLayout) rootView.findViewById(R.id.rl_filter);
        filterText = (TextView) rootView.findViewById(R.id.tv_filter_txt);
        filterArrow = (ImageView) rootView.findViewById(R.id.iv_arrow);

        // Only the all-habits entry exists until showFeeds adds one name per habit.
        filterNames = new ArrayList<String>();
        filterNames.add("全部习惯");
        filterLayout.setOnClickListener(new FilterClickListener(this));

        // The filter row stays hidden until showFeeds has data and makes it visible.
        filterLayout.setVisibility(View.GONE);
        // DARKEN against a half-black color dims the background image under the header text.
        backgroundView.setColorFilter(new PorterDuffColorFilter(activity.getResources().getColor(R.color.common_color_black_50_percent), PorterDuff.Mode.DARKEN));
        bindUserInfo();

        // The animated loading footer is the placeholder. showFeeds removes it when data arrives,
        // and showEmptyTips swaps it for an empty-state view.
        loadingView = View.inflate(activity, R.layout.view_loading, null);
        ImageView loadingImg = (ImageView) loadingView.findViewById(R.id.iv_loading);
        AnimationDrawable drawable = (AnimationDrawable) loadingImg.getDrawable();
        drawable.start();
        loadingView.findViewById(R.id.tv_tips).setVisibility(View.GONE);
        feedListView.getPullRootView().addFooterView(loadingView);
        bottomFollowLayout = (LinearLayout) contentView.findViewById(R.id.ll_bottom_follow);
        feedAdapter = new FeedAdapter(activity);
        feedListView.setAdapter(feedAdapter);

        // Own profile: every header element becomes clickable for editing or navigation. Another
        // user's profile: only the bottom follow bar gets this listener.
        if (isSelfProfile) {
            messageView.setOnClickListener(this);
            fansText.setOnClickListener(this);
            rootView.findViewById(R.id.ll_fans).setOnClickListener(this);
            addFriendsView.setOnClickListener(this);
            avatarView.setOnClickListener(this);
            followsText.setOnClickListener(this);
            rootView.findViewById(R.id.ll_follow).setOnClickListener(this);
            mottoText.setOnClickListener(this);
            backgroundContainer.setOnClickListener(this);
            addFriendsView.setVisibility(View.VISIBLE);
        } else {
            // Another user's page: the bottom bar follows that user (RefreshCallback shows it).
            bottomFollowLayout.setOnClickListener(this);
        }
    }

    final void bindUserInfo() {
        //bg
        if (TextUtils.isEmpty(userInfo.getUserBackgroundImageId()) || "-1".equals(userInfo.getUserBackgroundImageId())) {
            // This writes into the shared userInfo, so a later updateUserInfo upload carries the
            // avatar id as the background.
            userInfo.setUserBackgroundImageId(userInfo.getUserAvatarImageId());
        }
        String imgUrl = userInfo.getUserBackgroundImageId();
        if (!TextUtils.isEmpty(imgUrl) && !imgUrl.contains("http://") && !imgUrl.contains("https://"))
            imgUrl = "http://img.photohost.example/" + imgUrl + AppConfig.BACKGROUND_IMAGE_PARAMS + AppConfig.BACKGROUND_IMAGE_EXTRA_PARAMS;
        // The background is requested at half the screen width square and the avatar at a quarter;
        // each falls back to its own mipmap.
        loadImage(screenWidth / 2, screenWidth / 2, backgroundView, imgUrl, R.mipmap.img_my_bg, ScalingUtils.ScaleType.CENTER_CROP);
        //avatar
        String avatarUrl = userInfo.getUserAvatarImageId();
        if (!TextUtils.isEmpty(avatarUrl) && !avatarUrl.contains("http://") && !avatarUrl.contains("https://"))
            avatarUrl = "http://img.photohost.example/" + avatarUrl + AppConfig.AVATAR_IMAGE_PARAMS;
        loadImage(screenWidth / 4, screenWidth / 4, avatarView, avatarUrl, R.mipmap.btn_my_imgnull, ScalingUtils.ScaleType.CENTER_CROP);

        //motto
        if (TextUtils.isEmpty(userInfo.getUserMotto()) || "-1".equals(userInfo.getUserMotto())) {
            // An empty or "-1" motto counts as unset and shows AppConfig.DEFAULT_MOTTO.
            mottoText.setText(AppConfig.DEFAULT_MOTTO);
        } else {
            mottoText.setText(userInfo.getUserMotto());
        }
        followsText.setText(String.valueOf(userInfo.getFollowsNumber()));
        fansText.setText(String.valueOf(userInfo.getFansNumber()));
    }

    @Override
    public void onClick(View v) {
        // Only views registered in initViews reach here. A self profile registers every case
        // except ll_bottom_follow; another user's profile registers only ll_bottom_follow.
        switch (v.getId()) {
            case R.id.ll_img_bg:
                // The picker reads from external storage, so without an SD card only a toast is
                // shown.
                if (SdCardUtils.isSdCardAvailable()) {
                    openImagePicker();
                } else {
                    showToast("SD卡不可用,请检查SD卡");
                }
                break;
            case R.id.iv_avatar:
                //our avatar
                openActivityWithExtra(ProfileActivity.class, "type", "1", -1);
                EventTracker.onAvatarClick(getActivity());
                break;
            case R.id.iv_add_friends:
                openActivity(AddFriendsActivity.class);
                break;
            case R.id.tv_motto:
                EventTracker.onMottoClick(getActivity());
                openActivityWithExtra(ProfileActivity.class, "type", "1", -1);
                break;
            case R.id.ll_follow:
                // The row container forwards to its count text so both share the tv_follows
                // handling.
                followsText.performClick();
                break;
            case R.id.tv_follows:
                // The list opens only for a positive count, but the click is tracked even at zero.
                if (userInfo.getFollowsNumber() > 0)
                    openActivity(AttentionActivity.class);
                EventTracker.onFollowsClick(getActivity());
                break;
            case R.id.ll_fans:
                fansText.performClick();
                break;
            case R.id.tv_fans:
                if (userInfo.getFansNumber() > 0)
                    openActivity(FansActivity.class);
                EventTracker.onFansClick(getActivity());
                break;
            case R.id.ll_bottom_follow:
                followUser(v, userInfo);
                break;
        }
    }


    /**
     * Every habit's feedlist is concatenated and sorted with Collections.sort, so FeedInfoRes's
     * natural ordering sets display order across habits. Example: habit A with two feeds and B
     * with one give three feeds and filterNames [all-habits label, A, B].
     */
    public void showFeeds(Boolean scrollToTop) {
        if (habitDetails != null && habitDetails.size() > 0) {
            feeds = new ArrayList<>();
            filterNames.clear();
            filterNames.add("全部习惯");
            for (JoinedHabitDetails d : habitDetails) {
                feeds.addAll(d.getFeedlist());
                filterNames.add(d.getHabitName());
            }
            Collections.sort(feeds);
            feedAdapter.setData(feeds);
            feedAdapter.notifyDataSetChanged();

            if (scrollToTop) {
                feedListView.getPullRootView().setSelection(0);
            } else {
                // Otherwise the list scrolls to the adapter's remembered position, shifted by one
                // row.
                feedListView.getPullRootView().setSelection(feedAdapter.getSelectedPosition() + 1);
            }
            feedListView.getPullRootView().removeFooterView(loadingView);
            filterLayout.setVisibility(View.VISIBLE);
        } else {
            // feeds is null before the first successful load, so it is only cleared when it
            // exists; the adapter may then receive null.
            if (feeds != null) feeds.clear();
            feedAdapter.setData(feeds);
            feedAdapter.notifyDataSetChanged();
            showEmptyTips("一条记录都没有,说好的坚持呢!");
        }
    }

    /**
     * Sends the session user id and the profile's user id; the response is handled by
     * UserFeedsCallback.
     */
    public void loadFeedsFromNetwork(boolean show) {
        ApiClient.getInstance(activity).getUserFeeds(new UserFeedsCallback(this), UserSession.getUserId(activity), userId);
    }


    /**
     * If feeds are already on screen the message is only toasted. Otherwise the loading footer is
     * removed and loadingView is reassigned to a new empty-state footer, so a later
     * removeFooterView in showFeeds removes that empty view instead.
     */
    void showEmptyTips(String msg) {
        if (feeds != null && feeds.size() > 0) {
            showToast(msg);
        } else {
            // This removal must come before loadingView is overwritten, or the old footer could no
            // longer be removed.
            feedListView.getPullRootView().removeFooterView(loadingView);
            loadingView = createEmptyView("", new EmptyClickListener(this));
            emptyLayout = (LinearLayout) loadingView.findViewById(R.id.ll_empty);
            emptyTipsTop = (TextView) emptyLayout.findViewById(R.id.tv_empty_tips_top);
            emptyTipsBottom = (TextView) emptyLayout.findViewById(R.id.tv_empty_tips_bottom);
            emptyImage = (ImageView) emptyLayout.findViewById(R.id.iv_empty_img);
            emptyTipsTop.setText(msg);
            emptyTipsTop.setVisibility(View.VISIBLE);
            emptyTipsBottom.setVisibility(View.GONE);
            emptyImage.setVisibility(View.VISIBLE);
            feedListView.getPullRootView().addFooterView(loadingView);
        }

    }

    public void refreshUser() {

        // Passes the stored session id and password plus the profile's id; RefreshCallback handles
        // the response.
        ApiClient.getInstance(activity).login(new RefreshCallback(this), UserSession.getUserId(activity), UserSession.getUserInfo(activity).getUserPwd(), userId);
    }

    public void followUser(final View followButton, UserInfo userInfo) {
        // The progress dialog opens before the request; FollowCallback receives the tapped view
        // along with this fragment.
        showProgressDialog("正在关注用户……");
        ApiClient.getInstance(activity).followUser(new FollowCallback(this, followButton), UserSession.getUserId(activity), userInfo.getUserId());
    }

    void showFilterPopup(final View filterLayout, final ArrayList<String> filterNames) {
        View popwindow = View.inflate(getActivity(), R.layout.popwindow_list_layout, null);
        ListView listview = (ListView) popwindow.findViewById(R.id.single_choose_list_text);
        PopupListAdapter popupAdapter = new PopupListAdapter(getActivity(), filterNames);
        listview.setAdapter(popupAdapter);
        // The (int) cast binds to getDimension, so a fractional item height is truncated before
        // multiplying. For example, 3 entries at 40.5px each give 40 * 3 = 120px.
        int measuredHeight = (int) getActivity().getResources().getDimension(R.dimen.popwindow_list_item_height) * filterNames.size();
        // The popup is anchored to the filter row and matches its current width.
        PopupWindow popup = PopupHelper.show(getActivity(), filterLayout, popwindow, measuredHeight, filterLayout.getWidth());
        listview.setOnItemClickListener(new PopupItemListener(this, popup, filterNames));
        popup.setOnDismissListener(new PopupDismissListener(this));
    }


    /**
     * Opens the picker in single-select mode with the camera option; earlier picks are passed back
     * as the default selection. The result returns under request code 20002.
     */
    public void openImagePicker() {
        Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
        // 是否显示调用相机拍照
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, true);
        // 最大图片选择数量
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, 6);
        // 设置选择模式
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_SINGLE);
        // 默认选择
        if (selectedImages != null && selectedImages.size() > 0) {
            intent.putExtra(MultiImageSelectorActivity.EXTRA_DEFAULT_SELECTED_LIST, selectedImages);
        }
        startActivityForResult(intent, 20002);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the first path is cropped, through the host's cropImage with 600 and 400. The cast
        // requires the host to be a BaseActivity.
        if (requestCode == 20002 && resultCode == Activity.RESULT_OK) {
            //photo gallery
            selectedImages = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
            if (selectedImages != null && selectedImages.size() > 0) {
                File file = new File(selectedImages.get(0));
                ((BaseActivity) activity).cropImage(Uri.fromFile(file), 600, 400);
            }
        }

        // Request 106 is the crop result; "1" selects the background branch in updateUserImage.
        if (requestCode == 106 && resultCode == Activity.RESULT_OK) {
            //crop return
            updateUserImage("1");
        }
    }


    /**
     * Shows the cached feeds scrolled to the top. Unlike loadFeeds, it parses without checking the
     * cache entry for null.
     */
    public void loadCachedFeeds() {
        cachedFeedJson = dataCache.get("getMyAllFeed" + userInfo.getUserId());
        habitDetails = (ArrayList<JoinedHabitDetails>) JSON.parseArray(cachedFeedJson, JoinedHabitDetails.class);
        showFeeds(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause so MobclickAgent records time on this page under the
        // class's simple name.
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The host activity's result becomes followResultCode, so an activity that started it for
        // a result can see that a follow happened.
        if (hasFollowed) {
            LogUtils.i(">>> followed");
            getActivity().setResult(followResultCode);
        }
    }

    /**
     * Reads the crop output path from the host's cropImagePath; nothing happens when the path is
     * empty or the file is missing. Type "0" stores the path as the avatar and clears the
     * background, and "1" does the reverse. Any other type leaves both fields as they are but
     * still uploads the whole userInfo with UploadCallback.
     */
    private void updateUserImage(String imgType) {
        String path = ((BaseActivity) activity).cropImagePath;
        if (!TextUtils.isEmpty(path)) {
            userInfo.setImgType(imgType);
            File file = new File(path);
            if (file != null && file.exists()) {
                if ("0".equals(imgType)) {
                    userInfo.setUserAvatarImageId(path);
                    userInfo.setUserBackgroundImageId("");
                } else if ("1".equals(imgType)) {
                    userInfo.setUserAvatarImageId("");
                    userInfo.setUserBackgroundImageId(path);
                }
                ApiClient.getInstance(activity).updateUserInfo(userInfo, new UploadCallback(this));
            }
        }
    }


}
