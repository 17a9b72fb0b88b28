/*
 * Builds the account screen from the user stored in preferences, which onCreate reads once into
 * mUser; onViewCreated dereferences mUser, so onCreate must run first and SPUtils.getUser must
 * return a user. onViewCreated fills three avatar-style rows through dealItem and four setting
 * rows through dealBottomItem, and registers this fragment as the click listener for all of them
 * and for the logout button. onClick opens the profile or the user's feed screen, or logs out by
 * clearing preferences, disconnecting RongIM and finishing the host activity.
 */
package com.zenrodor.formhabit.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrodor.formhabit.R;
import com.zenrodor.formhabit.activity.MainActivity;
import com.zenrodor.formhabit.activity.PersonalInfoActivity;
import com.zenrodor.formhabit.activity.UserFeedsActivity;
import com.zenrodor.formhabit.pojo.User;
import com.zenrodor.formhabit.utils.ImageLoader;
import com.zenrodor.formhabit.utils.SPUtils;
import com.zenrodor.formhabit.view.RoundImage;

import io.rong.imkit.RongIM;

public class MineFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set once in onCreate and never reassigned in this class, so a profile change elsewhere is
     * not picked up while this instance lives.
     */
    private User mUser;
    private View vUserProfile;
    private View vPivate;
    private View vFeedBack;
    private View vCheckUpdate;
    private View vAbout;
    private View vUserIndex;
    private View vUserWallet;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUser = SPUtils.getUser(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_mine, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        vUserProfile = view.findViewById(R.id.v_user_profile);
        vUserProfile.setOnClickListener(this);
        // The remote avatar is used only when both the image object and its URL are present; a
        // user with no avatar image takes the else branch with an empty URL and the local fallback
        // drawable.
        if (mUser.getAvatarImage() != null && !TextUtils.isEmpty(mUser.getAvatarImage().getImageUrl())) {
            // -1 makes dealItem skip setImageResource, so the local drawable never replaces the
            // avatar load started just before.
            dealItem(vUserProfile, mUser.getAvatarImage().getImageUrl(), -1, "我的资料");
        } else {
            dealItem(vUserProfile, "", R.drawable.all_1080x1920_71, "我的资料");
        }
        vUserIndex = view.findViewById(R.id.v_user_index);
        vUserIndex.setOnClickListener(this);
        dealItem(vUserIndex, "", R.drawable.all_1080x1920_69, "我的主页");

        vUserWallet = view.findViewById(R.id.v_user_wallet);
        vUserWallet.setOnClickListener(this);
        dealItem(vUserWallet, "", R.drawable.all_1080x1920_70, "我的钱包");

        vPivate = view.findViewById(R.id.v_private);
        vPivate.setOnClickListener(this);
        dealBottomItem(vPivate, R.drawable.all_1080x1920_51, "隐私");

        vFeedBack = view.findViewById(R.id.v_feed_back);
        vFeedBack.setOnClickListener(this);
        dealBottomItem(vFeedBack, R.drawable.all_1080x1920_52, "反馈");

        vCheckUpdate = view.findViewById(R.id.v_check_update);
        vCheckUpdate.setOnClickListener(this);
        dealBottomItem(vCheckUpdate, R.drawable.all_1080x1920_53, "检查更新");

        vAbout = view.findViewById(R.id.v_about);
        vAbout.setOnClickListener(this);
        dealBottomItem(vAbout, R.drawable.all_1080x1920_54, "关于");

        Button btnLogout = (Button) view.findViewById(R.id.btn_logout);
        btnLogout.setOnClickListener(this);

    }

    /**
     * Fills one upper row: a non-empty pUrl starts an ImageLoader load into the RoundImage with a
     * placeholder, and pResId >= 0 sets a local drawable; the URL loaded is read from mUser's
     * avatar, so pUrl only decides whether a load starts.
     */
    private void dealItem(View pView, String pUrl, int pResId, String pContent) {
        RoundImage ivIcon = (RoundImage) pView.findViewById(R.id.iv_left_icon);
        if (!TextUtils.isEmpty(pUrl)) {
            ImageLoader.getInstance(getActivity()).displayImage(mUser.getAvatarImage().getImageUrl(),ivIcon,R.drawable.all_1080x1920_71);
        }
        if (pResId >= 0) {
            ivIcon.setImageResource(pResId);
        }
        TextView tvContent = (TextView) pView.findViewById(R.id.tv_item_content);
        tvContent.setText(pContent);
    }

    /**
     * Fills one settings row using the ids iv_avatar, tv_name and iv_action, unlike dealItem, so
     * these rows need a different layout; every row gets the same trailing icon.
     */
    private void dealBottomItem(View pView, int pResId, String pContent) {
        ImageView ivIcon = (ImageView) pView.findViewById(R.id.iv_avatar);
        ivIcon.setImageResource(pResId);
        TextView tvName = (TextView) pView.findViewById(R.id.tv_name);
        tvName.setText(pContent);
        ((ImageView) pView.findViewById(R.id.iv_action)).setImageResource(R.drawable.all_1080x1920_58);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // Only profile, user index and logout have cases; taps on the wallet and the four settings
        // rows reach default and do nothing.
        switch (v.getId()) {
            case R.id.v_user_profile:
                openActivity(PersonalInfoActivity.class);
                break;
            case R.id.v_user_index:
                openActivity(UserFeedsActivity.class);
                break;
            case R.id.btn_logout:
                // Preferences are cleared before the chat client disconnects; disconnect is
                // skipped when RongIM.getInstance returns null, and the cast below throws
                // ClassCastException if the host is not MainActivity.
                SPUtils.clear(getActivity());
                if (RongIM.getInstance() != null) {
                    RongIM.getInstance().disconnect();
                }
                ((MainActivity) getActivity()).finish();
                break;
            default:
                break;

        }
    }
}
