/*
 * Shows a web page whose address comes from the "show_url" intent extra. If that extra is missing
 * or empty, it shows an empty-state view with a fixed message instead. When an address is present,
 * showWebPage sets the layout and picks a title, configures the WebView and loads the decoded
 * address. A 30-second countdown then starts, and it is cancelled when any page finishes loading.
 * Back presses step through the WebView's history before leaving, and resume and pause are
 * reported to the Umeng analytics agent.
 */
package com.zenrodor.formhabit.base;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lidroid.xutils.util.LogUtils;
import com.zenrodor.formhabit.R;
import com.umeng.analytics.MobclickAgent;

public class WebViewActivity extends BaseActivity {
	private static final String TAG = WebViewActivity.class.getSimpleName();
	WebView webView;
	private String title;
	CountDownTimer countDownTimer;
	String url = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extra may be null; TextUtils.isEmpty treats null and "" alike, so both lead to the
		// empty view.
		url = getIntent().getStringExtra("show_url");
		LogUtils.d("---------------" + url);
		if (TextUtils.isEmpty(url)) {
			// Only the empty view is set up on this branch, so webView and countDownTimer stay
			// null, which onBackPressed and onPageFinished allow for.
			addEmptyView("没有可显示的页面", new OnClickListener() {

				@Override
				public void onClick(View view) {
				}
			});
		} else {
			// Runs before the timer is created, so countDownTimer is still null while showWebPage
			// sets up the client; the null check in onPageFinished covers that gap.
			showWebPage();
			// 30000 ms in total with a 1000 ms interval, giving 30 ticks if no page finishes
			// first.
			countDownTimer = new CountDownTimer(30000L, 1000L) {
				@Override
				public void onTick(long millisUntilFinished) {
				}

				@Override
				public void onFinish() {
				}
			};
			countDownTimer.start();
		}
	}

	public void showWebPage() {
		setContentLayout(R.layout.webview_layout);
		// url is non-empty here, so equals cannot throw. Matching is exact, so the same page with
		// a query string or trailing slash falls through to the "title" extra.
		if (url.equals("http://www.appsite.example/aboutus.html")) {
			setTitleWithBack("关于我们");
		} else if (url.equals("http://www.appsite.example/QA.html")) {
			setTitleWithBack("常见问题");
		} else if (url.equals("http://www.appsite.example/userrule.html")) {
			setTitleWithBack("用户协议");
		} else {
			title = getIntent().getStringExtra("title");
			if (!TextUtils.isEmpty(title)) {
				setTitleWithBack(title);
			} else {
				setTitleWithBack("New");
			}
		}
		// Only resolvable after setContentLayout has inflated the layout that holds this view.
		webView = (WebView) findViewById(R.id.webview_baihe);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// Any finished page, including a redirect or a link followed later, cancels the
				// countdown.
				if (countDownTimer != null) {
					countDownTimer.cancel();
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loads every clicked link inside this same WebView; returning true tells the
				// WebView the app has handled the navigation.
				view.loadUrl(url);
				return true;
			}
		});
		WebSettings webSettings = webView.getSettings();
		webSettings.setAllowFileAccess(true); // 设置允许访问文件数据
		// These two file-URL settings exist only from API 16 (JELLY_BEAN), hence the version
		// check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			webSettings.setAllowFileAccessFromFileURLs(false);
			webSettings.setAllowUniversalAccessFromFileURLs(false);
		}
		webSettings.setDefaultTextEncodingName("UTF-8");
		webSettings.setAppCacheEnabled(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSavePassword(true);
		// Uri.decode turns percent escapes back into characters, e.g. "%20" into a space, before
		// loading. The title checks above compare the undecoded string.
		webView.loadUrl(Uri.decode(url));

	}

	@Override
	public void onBackPressed() {
		// webView is only created when a url was given
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
