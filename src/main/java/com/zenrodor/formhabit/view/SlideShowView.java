/*
 * Auto-paging banner of activities in a ViewPager with one dot per page. On construction it reads
 * the cached JSON stored under "getActivity"; if it exists, it parses it and builds the pages and
 * dots at once. In both cases it then requests a fresh list through ApiClient with
 * ActivitiesCallback. A single-thread scheduler runs AutoSlideTask, and SlideHandler,
 * SlidePagerAdapter and PageChangeListener are all given this view and read its lists and
 * currentPage.
 */
package com.zenrodor.formhabit.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenrodor.formhabit.R;
import com.zenrodor.formhabit.bean.Activitiy;
import com.zenrodor.formhabit.util.ApiClient;
import com.zenrodor.formhabit.util.DataCache;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class SlideShowView extends FrameLayout {

	ImageLoader imageLoader = ImageLoader.getInstance();

	 List<ImageView> imageViews;

	private List<String> imageUrls = new ArrayList<String>();
	private List<String> titles = new ArrayList<String>();

	private ArrayList<String> linkUrls = new ArrayList<String>();
	ArrayList<Activitiy> activities;

	 List<View> dotViews;

	ViewPager viewPager;

	/**
	 * The page index; initLayout applies it through a PageChangeListener before any swipe happens.
	 */
	int currentPage = 0;

	private List<String> extraUrls = new ArrayList<String>();

	Handler slideHandler = new SlideHandler(this);

	private ScheduledExecutorService scheduler;

	Context context;
	DataCache configStore ;
	String activityJson;
	public SlideShowView(Context context) {
		this(context, null);
	}

	public SlideShowView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlideShowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		configStore = DataCache.getInstance(this.context);
		initViews();
		// The timer starts at construction, stops when the view leaves its window and starts
		// again when it comes back; it fires after 1 s and then every 5 s.
		startAutoSlide();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Starts a fresh scheduler only if detaching shut the old one down.
		if (scheduler.isShutdown()) {
			startAutoSlide();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// shutdown stops future runs, though a run already in progress may finish.
		scheduler.shutdown();
	}

	public void setActivitys(ArrayList<Activitiy> slideshowJson) {
		this.activities = slideshowJson;
	}

	private void startAutoSlide() {
		// A new executor each time, because one that has been shut down cannot be restarted.
		scheduler = Executors.newSingleThreadScheduledExecutor();
		scheduler.scheduleAtFixedRate(new AutoSlideTask(this), 1, 5,
				TimeUnit.SECONDS);
	}

	private void initViews() {
		imageViews = new ArrayList<ImageView>();
		dotViews = new ArrayList<View>();
		loadActivities();
	}

	
	/**
	 * Needs activities to be set first. Each activity gets an ImageView tagged with its image id
	 * and a 15x15 pixel dot with 5 pixel side margins, both at the same index as its page.
	 */
	final void initLayout(Context mContext) {
		LayoutInflater.from(mContext)
				.inflate(R.layout.layout_slideshow, this, true);
		LinearLayout dotLayout = (LinearLayout) findViewById(R.id.dotLayout);
		dotLayout.removeAllViews();
		ArrayList<Object> imageIds = new ArrayList<Object>();	
		
		for(int i=0;i<activities.size();i++){
			imageIds.add(activities.get(i).getActivityImageId());
		}
	
		for (int i = 0; i < activities.size(); i++) {
			ImageView view = new ImageView(mContext);

			view.setTag(imageIds.get(i));
			view.setScaleType(ImageView.ScaleType.FIT_XY);
			imageViews.add(view);

			ImageView dotView = new ImageView(mContext);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.leftMargin = 5;
			params.rightMargin = 5;
			params.width = 15;
			params.height = 15;
			dotLayout.addView(dotView, params);

			dotViews.add(dotView);
		}

		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setFocusable(true);
		viewPager.setAdapter(new SlidePagerAdapter(this));
		viewPager.setOnPageChangeListener(new PageChangeListener(this));
		// Calls a separate listener directly so the first page's indicator state is set without a
		// page-change event.
		new PageChangeListener(this).onPageSelected(currentPage);
	}

	private void loadActivities() {
		// A null result means nothing is cached, so only the network request runs.
		activityJson = configStore.get("getActivity");
		if (activityJson != null) {
			// fastjson maps each JSON object to an Activitiy.
			this.setActivitys((ArrayList<Activitiy>) JSON.parseArray(activityJson, Activitiy.class));
			initLayout(context);
			getActivitys();
		} else {
			getActivitys();
		}
	}
	
	public void getActivitys(){
		// The response goes to ActivitiesCallback, which is given this view.
		ApiClient.getInstance(context).getActivities(new ActivitiesCallback(this));
	}	
}
