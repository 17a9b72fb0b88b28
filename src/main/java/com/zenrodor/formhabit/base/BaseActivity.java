/*
 * Base screen that other activities extend to share one layout: a title area, a body area that
 * starts with an animated loading view, an optional four-tab bottom bar and a hidden bottom input
 * panel. Subclasses pick a title with one of the setTitle methods, which all rebuild the title
 * area through setTitleLayout and then place the body with updateTitleRule, and call
 * setContentLayout to swap the loading view for their own content. It also offers helpers for
 * toasts, dialogs, Fresco image loading, photo cropping, page navigation, app-scoped broadcasts
 * and social login. onCreate must run before these helpers, because it finds the title, body and
 * input views that they use.
 */
package com.zenrodor.formhabit.base;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils.ScaleType;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequest.RequestLevel;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.zenrodor.formhabit.R;
import com.zenrodor.formhabit.config.AppConfig;
import com.zenrodor.formhabit.bean.SocialAccount;
import com.zenrodor.formhabit.util.ApiClient;
import com.zenrodor.formhabit.util.ScreenUtils;
import com.zenrodor.formhabit.socialaccount.SocialAccountHelper;

import java.io.File;
import java.io.Serializable;
import java.util.Calendar;
import java.util.HashMap;

public class BaseActivity extends FragmentActivity {

	/**
	 * Tab containers and their label and icon views are only assigned in setupBottomTabs;
	 * selectBottomTab and resetBottomTabs dereference them, so they need that call with a non-null
	 * listener first.
	 */
	private LinearLayout firstTab;
	private LinearLayout secondTab;
	private LinearLayout thirdTab;
	private LinearLayout fourthTab;
	private TextView bottomFirstText;
	private ImageView bottomFirstIcon;
	private TextView bottomSecondText;
	private ImageView bottomSecondIcon;
	private TextView bottomThirdText;
	private ImageView bottomThirdIcon;
	private TextView bottomFourthText;
	private ImageView bottomFourthIcon;

	private LinearLayout titleLayout;
	private LinearLayout bodyLayout;
	private PopupWindow popupWindow;

	private ProgressDialog progressDialog;
	/**
	 * Screen size read in onCreate and clamped to at most 720 by 1280 pixels.
	 */
	public int screenWidth;
	public int screenHeight;
	public View bottomInputView;
	private View bottomBarView;
	/**
	 * Folder on external storage that holds crop output files, created in onCreate if missing.
	 */
	public String tempImageDir;
	/**
	 * Output file of the next crop; it gets a fresh millisecond-stamped name in onCreate and again
	 * on each cropImage call.
	 */
	public String cropImagePath;
	/**
	 * Set by createSocialHelper; while it is non-null, activity results and new intents are
	 * forwarded to it.
	 */
	private SocialAccountHelper socialAccountHelper;
	private View titleView;
	private Dialog bottomDialog;

	/**
	 * Registered for AppConfig.finishAction in onCreate and unregistered in onDestroy; that method
	 * checks for null before unregistering.
	 */
	public BroadcastReceiver finishReceiver = new FinishActivityReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base);
		screenWidth = ScreenUtils.getScreenWidth(this);
		screenHeight = ScreenUtils.getScreenHeight(this);
		// Example: a 1080x1920 screen gives screenWidth 720 and screenHeight 1280, while a 480x800
		// screen keeps both values unchanged.
		screenWidth = screenWidth <= 720 ? screenWidth : 720;
		screenHeight = screenHeight > 1280 ? 1280 : screenHeight;

		titleLayout = (LinearLayout) this.findViewById(R.id.ll_title);
		bodyLayout = (LinearLayout) this.findViewById(R.id.ll_main_body);

		bottomInputView = this.findViewById(R.id.view_bottom_input);
		// Hidden at start; showBottomInput reveals it, and the back key hides it again before the
		// activity is allowed to close.
		bottomInputView.setVisibility(View.GONE);

		// The body shows the spinner until a subclass calls setContentLayout, which removes it.
		showLoadingView();

		tempImageDir = Environment.getExternalStorageDirectory().getPath()
				+ "/cnhabito/tempImage/";
		File file = new File(tempImageDir);
		if (!file.exists()) {
			// mkdirs creates every missing parent folder as well, not just the last one.
			file.mkdirs();
		}
		// The timestamp prefix gives each name its own millisecond; cropImage deletes the file at
		// this path before choosing a new one.
		cropImagePath = tempImageDir + Calendar.getInstance().getTimeInMillis()
				+ "CN_HABITO_SELECT_PIC.jpg";

		// Paired with the unregister in onDestroy.
		registerFinishReceiver();
	}

	/**
	 * 显示加载界面
	 */
	public void showLoadingView() {
		// Does nothing when bodyLayout has not been found yet; otherwise any current body content
		// is replaced by the loading view.
		if (bodyLayout != null) {
			bodyLayout.removeAllViews();
			View loadingView = View.inflate(this, R.layout.view_loading, null);
			bodyLayout.addView(loadingView);

			ImageView loadingImage = (ImageView) loadingView
					.findViewById(R.id.iv_loading);
			// The image in view_loading must hold an AnimationDrawable, or this cast throws;
			// start() begins playing its frames.
			AnimationDrawable drawable = (AnimationDrawable) loadingImage
					.getDrawable();
			drawable.start();
		}
	}

	/**
	 * Replaces the title area with the layout chosen by titleType: 1, 2, 3, 4 and 5 each have
	 * their own layout, and any other value, such as the 0 used by several setters, gives the
	 * icon-text-icon default. Because the old title is removed first, later findViewById calls for
	 * ids like tv_title_center resolve inside whichever layout is current.
	 */
	private void setTitleLayout(int titleType) {
		// 共用的titlelayout按照type加载title
		titleLayout.setVisibility(View.VISIBLE);
		titleLayout.removeAllViews();

		if (titleType == 2) {
			titleView = getInflater().inflate(
					R.layout.view_title_txt_search_txt, null);
		} else if (titleType == 1) {
			titleView = getInflater().inflate(
					R.layout.view_title_icon_txt_txt_icon, null);
		} else if (titleType == 3) {
			titleView = getInflater().inflate(R.layout.view_title_search_build_habit, null);
		} else if (titleType == 4) {
			titleView = getInflater().inflate(R.layout.view_title_icon_edit_txt, null);
		} else if(titleType == 5){
			titleView = getInflater().inflate(R.layout.view_title_txt_txt_txt,null);
		} else {
			// 默认三个按钮icon，txt, icon
			titleView = getInflater().inflate(R.layout.view_title_icon_txt_icon,
					null);
		}

		// Inflated with a null parent, so layout attributes on the root of the title XML are not
		// applied when it is added here.
		titleLayout.addView(titleView);
	}

	public View getTitleView() {
		return titleView;
	}

	/**
	 * Default title with center text; the left text and its surrounding area each get their own
	 * listener object built with this activity, and the body is placed below an opaque title.
	 */
	public void setTitleWithBack(String centerText) {
		setTitleLayout(0);
		TextView centerTitle = (TextView) this
				.findViewById(R.id.tv_title_center);
		centerTitle.setText(centerText);

		final TextView leftTxt = (TextView) this
				.findViewById(R.id.tv_title_left);
		leftTxt.setOnClickListener(new BackClickListener(this));
		LinearLayout leftLine = (LinearLayout) this
				.findViewById(R.id.ll_title_left);
		leftLine.setOnClickListener(new TitleTextListener(this, leftTxt));

		this.updateTitleRule(false);
	}

	/**
	 * Like setTitleWithBack, but the left text runs the caller's listener, while the wider left
	 * area gets a CustomBackAreaListener that is handed that text view.
	 */
	public void setTitleWithListener(String centerText,
			View.OnClickListener listener) {
		// 只有返回按钮，点击的操作自定义
		setTitleLayout(0);
		TextView centerTitle = (TextView) this
				.findViewById(R.id.tv_title_center);
		centerTitle.setText(centerText);
		final TextView leftTxt = (TextView) this
				.findViewById(R.id.tv_title_left);
		leftTxt.setOnClickListener(listener);

		LinearLayout leftLine = (LinearLayout) this
				.findViewById(R.id.ll_title_left);
		leftLine.setOnClickListener(new CustomBackAreaListener(this, leftTxt));
		this.updateTitleRule(false);
	}

	/**
	 * Transparent title laid over the body via updateTitleRule(true). Icon ids of 0 or less leave
	 * the left background unchanged and make the right button invisible while it still takes its
	 * space. The text views and their surrounding layouts get the same listeners, so a tap
	 * anywhere on a side triggers it.
	 */
	public void setTitleWithIcons(String centerText, int leftIcon,
			View.OnClickListener leftListener, int rightIcon,
			View.OnClickListener rightListener) {
		// 左右键的图片要设置一下
		setTitleLayout(0);
		TextView centerTitle = (TextView) this
				.findViewById(R.id.tv_title_center);
		centerTitle.setText(centerText);

		TextView leftTxt = (TextView) this.findViewById(R.id.tv_title_left);
		leftTxt.setOnClickListener(leftListener);
		if (leftIcon > 0) {
			leftTxt.setBackgroundResource(leftIcon);
		}

		TextView rightTxt = (TextView) this.findViewById(R.id.tv_title_right);
		if (rightIcon > 0) {
			rightTxt.setVisibility(View.VISIBLE);
			rightTxt.setBackgroundResource(rightIcon);
		} else {
			// 如果没有右侧按钮，要隐藏
			rightTxt.setVisibility(View.INVISIBLE);
		}

		// A null rightListener is not set on the text here, but the right layout below still
		// receives it.
		if (rightListener != null) {
			rightTxt.setOnClickListener(rightListener);
		}

		View leftLayout = findViewById(R.id.ll_title_left);
		leftLayout.setOnClickListener(leftListener);
		View rightLayout = findViewById(R.id.ll_title_right);
		rightLayout.setOnClickListener(rightListener);

		this.updateTitleRule(true);
	}


	/**
	 * Uses layout type 5. An empty leftText hides the left button but keeps its width; a non-empty
	 * rightText shows the right text view and removes the right icon from layout, otherwise the
	 * icon is shown and takes rightListener instead.
	 */
	public void setTitleWithTextButtons(String centerText,
			String leftText, View.OnClickListener leftListener,
			String rightText, View.OnClickListener rightListener) {
		// type = 5 三个按钮的title
		setTitleLayout(5);
		TextView centerTxt = (TextView) this
				.findViewById(R.id.tv_title_center);
		centerTxt.setText(centerText);

		TextView leftTxt = (TextView) this.findViewById(R.id.tv_title_left);
		if (!TextUtils.isEmpty(leftText)) {
			leftTxt.setVisibility(View.VISIBLE);
			leftTxt.setText(leftText);
		} else {
			leftTxt.setVisibility(View.INVISIBLE);
		}

		if (leftListener != null) {
			leftTxt.setOnClickListener(leftListener);
		}

		TextView rightTxtIcon = (TextView) this.findViewById(R.id.tv_title_right);
		TextView rightTxt = (TextView) this.findViewById(R.id.tv_title_right_txt);
		if (!TextUtils.isEmpty(rightText)) {
			rightTxt.setVisibility(View.VISIBLE);
			rightTxt.setText(rightText);
			rightTxt.setOnClickListener(rightListener);
			rightTxtIcon.setVisibility(View.GONE);
		} else {
			rightTxtIcon.setVisibility(View.VISIBLE);
			rightTxtIcon.setOnClickListener(rightListener);
			rightTxt.setVisibility(View.GONE);
		}

		View rightLayout = findViewById(R.id.ll_title_right);
		rightLayout.setOnClickListener(rightListener);
		View leftLayout = findViewById(R.id.ll_title_left);
		leftLayout.setOnClickListener(leftListener);

		this.updateTitleRule(false);
	}
	/**
	 * Default layout with a back listener on the left; the right view becomes a text button on a
	 * transparent background whose width and height are set to fill its parent.
	 */
	public void setTitleWithRightButton(String centerText, String text,
			View.OnClickListener rightListener) {
		// 左侧icon txt， 右侧是text button
		setTitleLayout(0);
		TextView centerTxt = (TextView) this
				.findViewById(R.id.tv_title_center);
		centerTxt.setText(centerText);

		// 返回
		TextView leftTxt = (TextView) this.findViewById(R.id.tv_title_left);
		leftTxt.setOnClickListener(new TitleBackListener(this));

		TextView rightTxt = (TextView) this.findViewById(R.id.tv_title_right);
		rightTxt.setVisibility(View.VISIBLE);
		rightTxt.setOnClickListener(rightListener);
		rightTxt.setBackgroundResource(R.color.common_title_transparent);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) rightTxt.getLayoutParams();
		lp.width = RelativeLayout.LayoutParams.FILL_PARENT;
		lp.height = RelativeLayout.LayoutParams.FILL_PARENT;
		rightTxt.setText(text);

		LinearLayout leftLine = (LinearLayout) this
				.findViewById(R.id.ll_title_left);
		leftLine.setOnClickListener(new TitleRightTextListener(this, leftTxt));

		this.updateTitleRule(false);
	}

	/**
	 * Uses layout type 2. The back arrow is made visible but non-clickable, so taps on it are not
	 * consumed and reach ll_linerlayout's listener.
	 */
	public void setTitleWithThreeButtons(final String leftTitle,
			View.OnClickListener leftListener,
			final String centerTitle, View.OnClickListener titleListener, String rightTitle,
			View.OnClickListener rightListener) {
		setTitleLayout(2);
		LinearLayout ll = (LinearLayout) findViewById(R.id.ll_linerlayout);
		ll.setOnClickListener(new ThreeButtonBackListener(this));
		ImageView imageView = (ImageView) this.findViewById(R.id.iv_back);
		imageView.setVisibility(View.VISIBLE);
		imageView.setClickable(false);

		TextView leftTxt = (TextView) this.findViewById(R.id.tv_title_left);
		leftTxt.setOnClickListener(leftListener);
		leftTxt.setText(leftTitle);

		TextView centerTxt = (TextView) this.findViewById(R.id.tv_title_center);
		centerTxt.setOnClickListener(titleListener);
		centerTxt.setText(centerTitle);
		centerTxt.setCompoundDrawables(null, null, null, null);
		// getDimensionPixelOffset already returns pixels, so COMPLEX_UNIT_PX keeps the size from
		// being scaled a second time.
		centerTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
				.getDimensionPixelOffset(R.dimen.font_size_5));

		TextView rightText = (TextView) this.findViewById(R.id.tv_title_right);
		rightText.setOnClickListener(rightListener);
		rightText.setText(rightTitle);

		this.updateTitleRule(false);
	}

    /**
     * Uses layout type 1 with two center titles side by side. When isShowLeft is false the left
     * area becomes INVISIBLE rather than GONE, so it keeps its width, and it gets no click
     * listener.
     */
    public void setTitleCenterPair(String centerLeftTitle,
								   View.OnClickListener centerLeftListener, String centerRightTitle,
								   View.OnClickListener centerRightListener, boolean isShowLeft) {
        setTitleLayout(1);
        if(isShowLeft){
            this.findViewById(R.id.ll_title_left).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_title_left).setOnClickListener(new TitlePairBackListener(this));
        }else{
            this.findViewById(R.id.ll_title_left).setVisibility(View.INVISIBLE);
        }
        TextView centerTxtLeft = (TextView) this
                .findViewById(R.id.tv_title_center_left);
        centerTxtLeft.setText(centerLeftTitle);
        centerTxtLeft.setOnClickListener(centerLeftListener);

		TextView centerTxtRight = (TextView) this
				.findViewById(R.id.tv_title_center_right);
		centerTxtRight.setText(centerRightTitle);
		centerTxtRight.setOnClickListener(centerRightListener);

		this.updateTitleRule(false);
	}

	/**
	 * Uses layout type 3: the back arrow and the left area get their own listeners, while both the
	 * center text and its enclosing layout share titleListener.
	 */
	public void setTitleSearch(String centerText,
			View.OnClickListener titleListener, String rightText,
			View.OnClickListener rightListener) {
		setTitleLayout(3);
		ImageView imageView = (ImageView) this.findViewById(R.id.iv_back);
		imageView.setOnClickListener(new SearchBackListener(this));

		View leftLine = findViewById(R.id.ll_title_left);
		leftLine.setOnClickListener(new SearchLeftListener(this));
		View rightLayout = findViewById(R.id.ll_title_right);
		rightLayout.setOnClickListener(rightListener);

		TextView searchText = (TextView) this.findViewById(R.id.tv_title_center);
		searchText.setText(centerText);
		searchText.setOnClickListener(titleListener);
		View centerLayout = findViewById(R.id.ll_title_center);
		centerLayout.setOnClickListener(titleListener);

		TextView rightTxt = (TextView) this.findViewById(R.id.tv_right_txt);
		rightTxt.setText(rightText);
		rightTxt.setOnClickListener(rightListener);

		this.updateTitleRule(false);
	}

	/**
	 * Search title whose centre is a search box: the text is its hint, and the keyboard's search
	 * action goes to editorListener.
	 */
	public void setTitleSearch(String centerText,
			TextView.OnEditorActionListener editorListener, String rightText,
			View.OnClickListener rightListener) {
		// Builds the type 4 edit title first; tv_title_center in that layout is cast to EditText
		// here, so it must be one.
		setTitleEdit(rightText, rightListener);
		EditText searchEdit = (EditText) this.findViewById(R.id.tv_title_center);
		searchEdit.setHint(centerText);
		searchEdit.setOnEditorActionListener(editorListener);
	}

    /**
     * Uses layout type 4; this id set has the right text at tv_right_txt, and both it and its
     * enclosing layout receive rightListener.
     */
    public void setTitleEdit(String rightText, View.OnClickListener rightListener){
        // 设置edittext
        setTitleLayout(4);
        ImageView imageView = (ImageView) this.findViewById(R.id.iv_back);
        imageView.setOnClickListener(new EditBackListener(this));

        View leftLine = findViewById(R.id.ll_title_left);
        leftLine.setOnClickListener(new EditLeftListener(this));
        View rightLayout = findViewById(R.id.ll_title_right);
        rightLayout.setOnClickListener(rightListener);

        TextView rightTxt = (TextView) this.findViewById(R.id.tv_right_txt);
        rightTxt.setText(rightText);
        rightTxt.setOnClickListener(rightListener);

        this.updateTitleRule(false);
    }
	/**
	 * 定制title
	 * 
	 * @param isGradient 是否透明title，透明时内容区不放在title下方
	 */
	private void updateTitleRule(boolean isGradient) {
		// The body's layout params must be RelativeLayout params. BELOW with anchor 0 clears the
		// rule, so a transparent title overlaps the top of the body; otherwise the body starts
		// under the title bar's id.
		RelativeLayout.LayoutParams bodyLp = (RelativeLayout.LayoutParams) bodyLayout
				.getLayoutParams();

		if (isGradient) {
			bodyLp.addRule(RelativeLayout.BELOW, 0);
			titleLayout.setBackgroundColor(getResources().getColor(
					R.color.common_title_transparent));
		} else {
			bodyLp.addRule(RelativeLayout.BELOW, titleLayout.getId());
			titleLayout.setBackgroundColor(getResources().getColor(
					R.color.common_title_bar));
		}
	}


	/**
	 * 根据传入的resource设置内容布局
	 * 
	 * @param id 布局资源id
	 */
	protected void setContentLayout(int id) {
		// Removes the loading view or earlier content first. RelativeLayout params given to a
		// LinearLayout are converted by addView through generateLayoutParams, keeping the
		// MATCH_PARENT width and height.
		bodyLayout.removeAllViews();
		View view = LayoutInflater.from(this).inflate(id, null);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		bodyLayout.addView(view, rlp);
	}

	/**
	 * 返回带有提示的空白页view
	 */
	public View createEmptyView(String message,
			View.OnClickListener clickListener) {
		// Returns the view without attaching it, so the caller decides where it goes; addEmptyView
		// appends the same layout to the body instead.
		View view = LayoutInflater.from(this).inflate(R.layout.view_empty,
				null);
		TextView emptyTxt = (TextView) view.findViewById(R.id.tv_refresh);
		emptyTxt.setVisibility(View.VISIBLE);
		emptyTxt.setText(message);
		emptyTxt.setOnClickListener(clickListener);
		ImageView imageView = (ImageView) view.findViewById(R.id.iv_empty_img);
		imageView.setOnClickListener(new EmptyRefreshListener(this, emptyTxt));
		return view;
	}

	/**
	 * The only place bottomBarView is assigned, so setBottomVisible needs setupBottomTabs with a
	 * non-null listener first.
	 */
	private void showBottomBar() {
		bottomBarView = this.findViewById(R.id.v_bottom);
		bottomBarView.setVisibility(View.VISIBLE);
	}

	public void setBottomVisible(boolean isVisible) {
		if (isVisible) {
			bottomBarView.setVisibility(View.VISIBLE);
		} else {
			bottomBarView.setVisibility(View.GONE);
		}
	}

	/**
	 * A null listener skips everything, leaving the tab fields null.
	 */
	public void setupBottomTabs(BottomTabListener tabListener) {
		// 设置所有的属性
		if (tabListener != null) {
			showBottomBar();
			firstTab = (LinearLayout) this.findViewById(R.id.ll_first_tab);
			secondTab = (LinearLayout) this.findViewById(R.id.ll_second_tab);
			thirdTab = (LinearLayout) this.findViewById(R.id.ll_third_tab);
			fourthTab = (LinearLayout) this.findViewById(R.id.ll_fourth_tab);
			// 第一个tab
			bottomFirstText = (TextView) findViewById(R.id.tv_bottom_first);
			bottomFirstIcon = (ImageView) findViewById(R.id.iv_bottom_first);
			// 第二个tab
			bottomSecondText = (TextView) findViewById(R.id.tv_bottom_second);
			bottomSecondIcon = (ImageView) findViewById(R.id.iv_bottom_second);
			// 第三个tab
			bottomThirdText = (TextView) findViewById(R.id.tv_bottom_third);
			bottomThirdIcon = (ImageView) findViewById(R.id.iv_bottom_third);
			// 第四个tab
			bottomFourthText = (TextView) findViewById(R.id.tv_bottom_fourth);
			bottomFourthIcon = (ImageView) findViewById(R.id.iv_bottom_fourth);

			// 设置tab点击监听器
			secondTab.setOnClickListener(new HabitTabListener(this, tabListener));
			// 最前面的是world
			firstTab.setOnClickListener(new WorldTabListener(this, tabListener));
			thirdTab.setOnClickListener(new ProfileTabListener(this, tabListener));
			fourthTab.setOnClickListener(new PostTabListener(this, tabListener));
			// 默认选中第二个tab
			secondTab.performClick();
		}
	}

	/**
	 * Positions map to views out of screen order: 0 highlights the second tab, 1 the first, 2 the
	 * third and 3 the fourth. Out-of-range values return before the reset, leaving the current
	 * highlight. Example: selectBottomTab(1) resets all four to the unselected icons and
	 * new_font_color_1, then gives firstTab the world2 icon and new_font_color_3.
	 */
	public void selectBottomTab(int position) {
		// 0 是habit， 1 是world， 2是my， 3 是第四个tab
		if (position < 0 || position >= 4) {
			return;
		}
		resetBottomTabs();
		switch (position) {
		case 0:
			// habit
			bottomSecondIcon.setImageResource(R.mipmap.btn_bottombar_habito2);
			bottomSecondText.setTextColor(this.getResources().getColor(R.color.new_font_color_3));
			break;
		case 1:
			bottomFirstIcon.setImageResource(R.mipmap.btn_bottombar_world2);
			bottomFirstText.setTextColor(this.getResources().getColor(R.color.new_font_color_3));
			break;
		case 2:
			// 我的
			bottomThirdIcon.setImageResource(R.mipmap.btn_bottombar_my2);
			bottomThirdText.setTextColor(this.getResources().getColor(R.color.new_font_color_3));
			break;
		case 3:
			// habit
			bottomFourthIcon.setImageResource(R.mipmap.btn_bottombar_habito2);
			bottomFourthText.setTextColor(this.getResources().getColor(R.color.new_font_color_3));
			break;
		}
	}

	/**
	 * Sets each of the four tabs to its unselected icon and new_font_color_1, so exactly one tab
	 * stays highlighted after selectBottomTab.
	 */
	private void resetBottomTabs() {
		// 将所有tab置为非选中状态
		bottomFirstIcon.setImageResource(R.mipmap.btn_bottombar_world1);
		bottomFirstText.setTextColor(this.getResources().getColor(R.color.new_font_color_1));

		bottomSecondIcon.setImageResource(R.mipmap.btn_bottombar_habito1);
		bottomSecondText.setTextColor(this.getResources().getColor(R.color.new_font_color_1));

		bottomThirdIcon.setImageResource(R.mipmap.btn_bottombar_my1);
		bottomThirdText.setTextColor(this.getResources().getColor(R.color.new_font_color_1));
		bottomFourthIcon.setImageResource(R.mipmap.btn_bottombar_habito1);
		bottomFourthText.setTextColor(this.getResources().getColor(R.color.new_font_color_1));
	}

	/**
	 * Returns the panel so the caller can fill it or read from it; the back key hides it.
	 */
	public View showBottomInput() {
		bottomInputView.setVisibility(View.VISIBLE);
		return bottomInputView;
	}

	@Override
	public void onBackPressed() {
		// While the input panel is visible, the first back press only hides it; a second press
		// reaches the normal back handling.
		if (bottomInputView.getVisibility() == View.VISIBLE) {
			bottomInputView.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}

	public void dismissPopup() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	/**
	 * Deletes the previous crop output, picks a new timestamped path and asks the system crop
	 * activity to write a JPEG there. The aspect ratio equals the output size, so 300, 300 asks
	 * for a square 300x300 image. The result comes back under request code 106.
	 */
	public void cropImage(Uri uri, int outputX, int outputY) {
		// 先删除原始
		File file = new File(cropImagePath);
		if (file.exists()) {
			file.delete();
		}

		cropImagePath = tempImageDir + Calendar.getInstance().getTimeInMillis()
				+ "CN_HABITO_SELECT_PIC.jpg";
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("aspectX", outputX);
		intent.putExtra("aspectY", outputY);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		// With return-data false the bitmap is not put in the result intent; the image is only
		// written to the EXTRA_OUTPUT file.
		intent.putExtra("return-data", false);
		intent.putExtra("scale", true);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(cropImagePath)));

		startActivityForResult(intent, 106);
	}

	/**
	 * One dialog is created on first use and reused; each call swaps in the new content view.
	 * Bottom gravity with full width and wrapped height pins it to the lower screen edge.
	 */
	public void showBottomDialog(View view) {
		if (bottomDialog == null) {
			bottomDialog = new Dialog(this, R.style.style_bottom_dialog_anim);
		}
		bottomDialog.setContentView(view);
		bottomDialog.setCanceledOnTouchOutside(true);
		Window window = bottomDialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		window.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);
		params.x = 0;
		params.y = 0;
		params.width = WindowManager.LayoutParams.FILL_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(params);
		bottomDialog.show();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Any progress dialog, popup or bottom dialog is closed whenever the activity goes into
		// the background.
		dismissAllDialogs();
	}

	public void gotoMarket() {
		// Opens this app's store page; when no app handles market links, startActivity throws and
		// a toast asks the user to install an app market.
		Uri uri = Uri.parse("market://details?id=" + getPackageName());
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			this.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			showMessage("请安装应用市场");
		}
	}

	protected void showToast(String message, int time) {
		Toast.makeText(this, message, time).show();
	}

	public void showMessage(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}

	protected void showToastRes(int id) {
		Toast.makeText(this, this.getString(id), Toast.LENGTH_LONG).show();
	}

	/**
	 * These launch methods are synchronized on the activity instance, so two callers on different
	 * threads cannot build and start intents at once.
	 */
	public synchronized void startPage(Class<?> toClass) {
		Intent intent = new Intent();
		intent.setClass(this, toClass);
		startActivity(intent);
	}

	public synchronized void startPageForResult(Class<?> toClass,
			int requestCode) {
		Intent intent = new Intent();
		intent.setClass(this, toClass);
		// A requestCode of 0 or less starts the page without expecting a result.
		if (requestCode > 0) {
			this.startActivityForResult(intent, requestCode);
		} else {
			startActivity(intent);
		}
	}

	/**
	 * 跳转页面并携带data
	 * 
	 * @param toClass
	 *            要跳转的Acitivty class
	 * @param key
	 *            数据对应的key
	 * @param data
	 *            数据
	 */
	public synchronized void startPageWithExtra(Class<?> toClass, String key, Serializable data, int reqCode) {
		// reqCode follows the same rule as startPageForResult: 0 or less means a plain
		// startActivity.
		Intent intent = new Intent();
		intent.putExtra(key, data);
		intent.setClass(this, toClass);
		if (reqCode > 0) {
			this.startActivityForResult(intent, reqCode);
		} else {
			startActivity(intent);
		}
	}

	protected LayoutInflater getInflater() {
		return LayoutInflater.from(this);
	}

	/** 显示进度条 */
	public void showProgress(String message) {
		// Created once and reused; each call replaces the message on the same dialog.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}
		progressDialog.setMessage(message);
		progressDialog.show();
	}

	/** Closes the dialog of showProgress. */
	public void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Same effect as dismissProgress.
	 */
	public void hideProgress() {
		dismissProgress();
	}

	/** Shows the server's error text, or the fallback when it gave none. */
	public void showErrorMessage(String error, String fallback) {
		showMessage(TextUtils.isEmpty(error) ? fallback : error);
	}

	/**
	 * Closes the progress dialog, popup and bottom dialog; each is skipped when absent or not
	 * showing, so calling it repeatedly is harmless.
	 */
	public void dismissAllDialogs() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		dismissPopup();
		// 底部按钮操作框
		dismissBottomDialog();
	}

	public void dismissBottomDialog() {
		if (bottomDialog != null && bottomDialog.isShowing()) {
			bottomDialog.dismiss();
		}
	}

	/**
	 * Returns null for an empty URL, and setController(null) then leaves the view without an
	 * image. ResizeOptions decode at the given size, FULL_FETCH permits a network download, and
	 * passing the view's old controller lets Fresco reuse it.
	 */
	public DraweeController createImageController(int image_width, int image_height, SimpleDraweeView imgView,
			String imgUrl) {
		// 创建下载网络图片的controller
		DraweeController controller = null;
		if (!TextUtils.isEmpty(imgUrl)) {
			ImageRequest imageRequest = ImageRequestBuilder
					.newBuilderWithSource(Uri.parse(imgUrl))
					// set whether the images should be automatically rotated
					// based on the EXIF orientation flag
					.setAutoRotateEnabled(true)
					// 设置宽度和高度
					.setResizeOptions(new ResizeOptions(image_width, image_height))
					.setLocalThumbnailPreviewsEnabled(true)
					// 允许的最低请求级别
					.setLowestPermittedRequestLevel(RequestLevel.FULL_FETCH)
					.build();

			controller = Fresco.newDraweeControllerBuilder()
					.setOldController(imgView.getController())
					.setImageRequest(imageRequest)
					// Set whether to automatically play animated GIF/WebP.
					.setAutoPlayAnimations(true)
					.build();
		}

		return controller;
	}

	public void loadImageRes(int imageWidth, int imageHeight, SimpleDraweeView imageView, int imgResId, int defaultResId,
			ScaleType scaleType) {
		// 加载本地资源
		if (imageView != null) {
			if (imgResId > 0) {
				imageView.setController(createImageController(imageWidth, imageHeight, imageView,
						"res://com.zenrodor.formhabit/" + imgResId));
			} else {
				imageView.setController(createImageController(imageWidth, imageHeight, imageView,
						"res://com.zenrodor.formhabit/" + defaultResId));
			}

			imageView.getHierarchy().setActualImageScaleType(scaleType);
		}
	}

	/**
	 * A non-empty path is loaded directly from the file without resize options; an empty path
	 * shows defaultResId through loadImageRes.
	 */
	public void loadImageFile(int imageWidth, int imageHeight, SimpleDraweeView imageView, String imagePath,
			int defaultResId, ScaleType scaleType) {
		// 加载本地文件
		if (imageView != null) {
			if (!TextUtils.isEmpty(imagePath)) {
				imageView.getHierarchy().setActualImageScaleType(scaleType);
				imageView.setImageURI(Uri.fromFile(new File(imagePath)));
			} else {
				// 加载默认资源
				loadImageRes(imageWidth, imageHeight, imageView, defaultResId, defaultResId, scaleType);
			}
		}
	}

	/**
	 * Absolute http or https URLs load as given; any other value is treated as a key on the image
	 * host and joined with AppConfig.imageSuffix, so "a/b.jpg" becomes host + "a/b.jpg" + suffix.
	 * An empty value shows defaultResId.
	 */
	public void loadImageUrl(int imageWidth, int imageHeight, SimpleDraweeView imageView, String imgUrl, int defaultResId,
			ScaleType scaleType) {
		// 加载网络图片
		if (imageView != null) {
			if (!TextUtils.isEmpty(imgUrl)) {
				if (imgUrl.startsWith("http://") || imgUrl.startsWith("https://")) {
					imageView.setController(createImageController(imageWidth, imageHeight, imageView, imgUrl));
				} else {
					imageView.setController(createImageController(imageWidth, imageHeight, imageView,
							"http://img.imagehost.example/" + imgUrl + AppConfig.imageSuffix));
				}

				imageView.getHierarchy().setActualImageScaleType(scaleType);
			} else {
				// 加载默认资源
				loadImageRes(imageWidth, imageHeight, imageView, defaultResId, defaultResId, scaleType);
			}
		}
	}

	/**
	 * Appends without clearing the body, so the empty view sits after whatever is already there,
	 * such as the loading view.
	 */
	public void addEmptyView(String message, View.OnClickListener clickListener) {
		View view = LayoutInflater.from(this).inflate(R.layout.view_empty, null);
		TextView emptyTxt = (TextView) view.findViewById(R.id.tv_refresh);
		emptyTxt.setVisibility(View.VISIBLE);
		emptyTxt.setText(message);
		emptyTxt.setOnClickListener(clickListener);
		ImageView imageView = (ImageView) view.findViewById(R.id.iv_empty_img);
		imageView.setOnClickListener(new EmptyAddListener(this, emptyTxt));
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		bodyLayout.addView(view, rlp);
	}

	/**
	 * Over 200 ms the view fades to 0.8 alpha and shrinks to 0.8 scale on both axes, then returns
	 * to 1.0; the end listener is handed textView.
	 */
	public void playClickAnimation(View view, TextView textView) {
		PropertyValuesHolder pvh1 = PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.8f, 1.0f);
		PropertyValuesHolder pvh2 = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0.8f, 1.0f);
		PropertyValuesHolder pvh3 = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.8f, 1.0f);
		ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(view, pvh1, pvh2, pvh3);
		anim.setDuration(200);
		anim.addListener(new AnimationEndListener(this, textView));
		anim.start();
	}

	/**
	 * 调用api登录
	 *
	 * @param resultMap 第三方登录返回的信息
	 * @param socialType 第三方类型
	 */
	public void loginWithSocial(HashMap<String, String> resultMap, String socialType) {
		// 从返回结构体获取信息
		SocialAccount account = new SocialAccount();
		// Reads the keys open_id, nick_name and avatar_url from resultMap; a missing key leaves
		// that field null. The login result is handled by SocialLoginCallback.
		account.setSocialType(socialType);
		account.setSocialId(resultMap.get("open_id"));
		account.setSocialNickName(resultMap.get("nick_name"));
		account.setSocialAvatarUrl(resultMap.get("avatar_url"));

		// 调用api登录
		ApiClient.getInstance(this).socialLogin(new SocialLoginCallback(this), account);
	}

	/**
	 * Builds a GET query on AppConfig.wechatTokenUrl with the app id, secret, the given
	 * authorization code and grant_type; the HttpUtils instance is passed to the callback along
	 * with this activity.
	 */
	public void requestWechatToken(String code) {
		// 请求微信获取token
		StringBuffer sb = new StringBuffer(AppConfig.wechatTokenUrl)
				.append("?appid=").append("YOUR_WECHAT_APP_ID")
				.append("&secret=").append("YOUR_WECHAT_APP_SECRET")
				.append("&code=" + code)
				.append("&grant_type=authorization_code");

		HttpUtils utils = new HttpUtils();
		utils.send(HttpMethod.GET, sb.toString(), new WechatTokenCallback(this, utils));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are forwarded only after createSocialHelper has been called.
		if (socialAccountHelper != null) {
			socialAccountHelper.handleActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Replaces any earlier helper, so only the most recent one receives activity results and new
	 * intents.
	 */
	public SocialAccountHelper createSocialHelper(String type, String appId, String appKey, String appSecret) {
		// 先重新new一个
		socialAccountHelper = new SocialAccountHelper(this);
		socialAccountHelper.setType(type);
		socialAccountHelper.setAppId(appId);
		socialAccountHelper.setAppKey(appKey);
		socialAccountHelper.setAppSecret(appSecret);

		return socialAccountHelper;
	}

	/**
	 * A null intent does nothing; otherwise extras already on the intent are kept and the target
	 * class is set on it.
	 */
	public void startIntentForResult(Class<?> toClass, Intent intent, int requestCode) {
		if (intent != null) {
			intent.setClass(this, toClass);
			if (requestCode > 0) {
				this.startActivityForResult(intent, requestCode);
			} else {
				startActivity(intent);
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (socialAccountHelper != null) {
			socialAccountHelper.handleNewIntent(intent);
		}
	}

	/**
	 * setPackage limits delivery to receivers inside this app; the other send methods below follow
	 * the same pattern with fixed actions from AppConfig.
	 */
	public void sendActionBroadcast(String action) {
		Intent intent = new Intent(action);
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}

    public void sendRefreshBroadcast() {
        Intent intent = new Intent(AppConfig.refreshAction);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    /**
     * Receivers read the boolean from the extra "is_reset_title".
     */
    public void sendResetTitleBroadcast(boolean isResetTitle) {
        Intent intent = new Intent(AppConfig.resetTitleAction);
        intent.putExtra("is_reset_title", isResetTitle);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

	public void sendTabBroadcast() {
		Intent intent = new Intent(AppConfig.tabAction);
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}

	public void sendHomeBroadcast() {
		Intent intent = new Intent(AppConfig.homeAction);
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}

	public void sendLoginBroadcast() {
		Intent intent = new Intent(AppConfig.loginAction);
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}


	/**
	 * Listens only for AppConfig.finishAction; the receiver stays registered until onDestroy.
	 */
	private void registerFinishReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(AppConfig.finishAction);
		registerReceiver(finishReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// 解除注册finish的广播接收器
		if (finishReceiver != null) {
			// Unregistering a receiver that was never registered throws, so this must stay paired
			// with registerFinishReceiver in onCreate.
			unregisterReceiver(finishReceiver);
		}
	}
}
