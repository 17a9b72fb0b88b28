/*
 * Searches habits by keyword, lists the results, and offers a footer button for creating a habit
 * by hand. Tapping the title edit field's action passes its text to search. search stores the
 * keyword, asks the server, parses the JSON reply and installs a new adapter. The footer button
 * opens BuildHabitActivity prefilled with the last searched keyword, which is null before any
 * search.
 */
package com.zenrodor.formhabit.habit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response.Listener;
import com.zenrodor.formhabit.R;
import com.zenrodor.formhabit.analytics.EventTracker;
import com.zenrodor.formhabit.base.BaseActivity;
import com.zenrodor.formhabit.bean.HabitInfo;
import com.zenrodor.formhabit.bean.HabitInfoList;
import com.zenrodor.formhabit.habit.adapter.SearchHabitAdapter;
import com.zenrodor.formhabit.util.ApiClient;

import java.util.ArrayList;

public class SearchHabitActivity extends BaseActivity {
	EditText searchInput;
	ListView resultList;

	SearchHabitAdapter resultAdapter;
	ArrayList<HabitInfo> habits = new ArrayList<HabitInfo>();
	String keyword;
	private TextView buildHabitButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_search_habit);
		// 搜索习惯
		EventTracker.trackSearchStart(this);
		setTitleEdit("搜索", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// searchInput is assigned further down in onCreate, but this listener reads it
				// only when tapped, by which time it is set.
				search(searchInput.getText().toString());
			}
		});
		View footerView = View.inflate(this, R.layout.view_search_listfooter, null);
		buildHabitButton = (TextView) footerView.findViewById(R.id.tv_build_habit);
		buildHabitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 手动创建习惯
				EventTracker.trackBuildHabitClick(SearchHabitActivity.this);
				Intent buildHabitIntent = new Intent(SearchHabitActivity.this, BuildHabitActivity.class);
				buildHabitIntent.putExtra("habitName", keyword);
				startActivity(buildHabitIntent);
			}
		});
		searchInput = (EditText) findViewById(R.id.tv_title_center);
		resultList = (ListView) findViewById(R.id.search_listview);
		// The footer is attached here, before search sets any adapter, so it shows even when there
		// are no results.
		resultList.addFooterView(footerView);
	}

	public void search(String keyword) {
		this.keyword = keyword;
		showProgress("正在搜索");
		ApiClient.getInstance(this).searchHabit(new Listener<String>() {
			@Override
			public void onResponse(String response) {
				hideProgress();
				HabitInfoList habitList = JSON.parseObject(response, HabitInfoList.class);
				// Results are replaced only when flushTs is nonzero and a list is present;
				// otherwise the previous results stay on screen. flushTs is also handed to the
				// adapter.
				if (habitList.getFlushTs() != 0 && habitList.getHabitlist() != null) {
					resultAdapter = new SearchHabitAdapter(SearchHabitActivity.this, habitList.getHabitlist(),
							habitList.getFlushTs());
					resultList.setAdapter(resultAdapter);
				}
			}
		}, keyword);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the search event opened at the start of onCreate.
		EventTracker.trackSearchEnd(this);
	}
}
