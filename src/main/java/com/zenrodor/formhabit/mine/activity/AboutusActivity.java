/*
 * Builds the about screen: fills the version line from the installed package and sends each of two
 * rows to WebViewActivity with a fixed page address.
 */
package com.zenrodor.formhabit.mine.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenrodor.formhabit.R;
import com.zenrodor.formhabit.base.BaseActivity;
import com.zenrodor.formhabit.base.WebViewActivity;

/**
 * 关于我们: the app's name and version, with the about page and the Q&A page of the app's site
 * (both shown by WebViewActivity, which titles them).
 */
public class AboutusActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_aboutus);
        setTitleWithBack("关于我们");
        TextView versionView = (TextView) findViewById(R.id.tv_about_version);
        try {
            // The label is 版本, a space, then the installed versionName.
            versionView.setText("版本 " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the version line is hidden rather than left empty.
            versionView.setVisibility(View.GONE);
        }
        findViewById(R.id.ll_about_intro).setOnClickListener(this);
        findViewById(R.id.ll_about_qa).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both rows share this handler, so the clicked view's id picks the page; any other id does
        // nothing.
        switch (v.getId()) {
            case R.id.ll_about_intro:
                startPageWithExtra(WebViewActivity.class, "show_url", "http://www.appsite.example/aboutus.html", -1);
                break;
            case R.id.ll_about_qa:
                startPageWithExtra(WebViewActivity.class, "show_url", "http://www.appsite.example/QA.html", -1);
                break;
            default:
                break;
        }
    }
}
