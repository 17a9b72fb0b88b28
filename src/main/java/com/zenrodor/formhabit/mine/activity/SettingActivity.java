/*
 * Shows the settings screen: rows that open other pages (profile editing, account binding, about,
 * usage rules in a web view), a row that calls gotoMarket, and an exit row that asks for logout
 * confirmation. onCreate records an open event, sets the layout and title, then initViews binds
 * all six row views to this activity as their single click listener. onClick then dispatches on
 * the clicked view's id. The dialog's buttons are handled by LogoutConfirmListener and
 * LogoutCancelListener, which receive this activity, and onResume and onPause report the screen to
 * the analytics agent.
 */
package com.zenrodor.formhabit.mine.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrodor.formhabit.R;
import com.zenrodor.formhabit.analytics.EventTracker;
import com.zenrodor.formhabit.base.BaseActivity;
import com.zenrodor.formhabit.base.WebViewActivity;
import com.zenrodor.formhabit.login.activity.ProfileActivity;
import com.umeng.analytics.MobclickAgent;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Rows of the screen, bound once in initViews; each one reports its clicks to onClick.
     */
    private LinearLayout personProfileLayout;
    private LinearLayout bindingLayout;
    private LinearLayout userRuleLayout;
    private LinearLayout aboutUsLayout;
    private LinearLayout comeOnMeLayout;
    private TextView exitView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventTracker.trackSettingOpen(this);
        // The layout must be set before initViews, which looks up the row views by id.
        setContentLayout(R.layout.activity_setting);
        setTitleWithBack("设置");
        initViews();
    }

    /**
     * 绑定视图并设置点击监听
     */
    private void initViews() {
        // Each findViewById assumes the id exists in activity_setting.
        personProfileLayout = (LinearLayout) findViewById(R.id.setting_personprofile);
        bindingLayout = (LinearLayout) findViewById(R.id.setting_binding);
        userRuleLayout = (LinearLayout) findViewById(R.id.setting_userule);
        aboutUsLayout = (LinearLayout) findViewById(R.id.setting_aboutus);
        comeOnMeLayout = (LinearLayout) findViewById(R.id.setting_comeonme);
        exitView = (TextView) findViewById(R.id.setting_exit);
        personProfileLayout.setOnClickListener(this);
        bindingLayout.setOnClickListener(this);
        userRuleLayout.setOnClickListener(this);
        aboutUsLayout.setOnClickListener(this);
        comeOnMeLayout.setOnClickListener(this);
        exitView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the profile, binding and exit rows log an event; the about, market and usage-rule
        // rows navigate without one.
        switch (v.getId()) {
            case R.id.setting_personprofile:
                EventTracker.trackProfileClick(this);
                // ProfileActivity is opened with the extra "type" set to "1"; the trailing -1 is
                // passed to startPageWithExtra as it stands.
                startPageWithExtra(ProfileActivity.class, "type", "1", -1);
                break;
            case R.id.setting_binding:
                EventTracker.trackBindingClick(this);
                startPage(AccountbindingActivity.class);
                break;
            case R.id.setting_aboutus:
                startPage(AboutusActivity.class);
                break;
            case R.id.setting_comeonme:
                gotoMarket();
                break;
            case R.id.setting_userule:
                // The usage rules are a web page, handed to WebViewActivity through the "show_url"
                // extra.
                startPageWithExtra(WebViewActivity.class, "show_url", "http://www.appsite.example/userrule.html", -1);
                break;
            case R.id.setting_exit:
                // The exit event is tracked once the dialog is shown, whatever the user then picks.
                showLogoutDialog();
                EventTracker.trackExitClick(this);
                break;
            default:
                break;
        }
    }

    /**
     * 退出账户确认对话框
     */
    private void showLogoutDialog() {
        // The dialog only asks; what happens on confirm or cancel is up to the two listener
        // objects, each given this activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提醒");
        builder.setMessage("确定退出账户");
        builder.setPositiveButton("确定", new LogoutConfirmListener(this));
        builder.setNegativeButton("取消", new LogoutCancelListener(this));
        builder.create().show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the call in onPause so the analytics agent sees when this screen is in
        // front.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
