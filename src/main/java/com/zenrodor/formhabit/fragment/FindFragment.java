package com.zenrodor.formhabit.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenrodor.formhabit.R;

/**
 * The find tab of the old home screen: shows the people nearby (NearByFrag), whom the user can
 * add as friends.
 */
public class FindFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.frag_find, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Only on first creation. After re-creation the child manager brings NearByFrag back, and
		// adding another would stack a second one.
		if (getChildFragmentManager().findFragmentById(R.id.fl_find_content) == null) {
			getChildFragmentManager().beginTransaction()
					.add(R.id.fl_find_content, new NearByFrag()).commit();
		}
	}

	/**
	 * Loads the people nearby again (one of them may have become a friend); nothing to do while
	 * the tab has no view yet, as it loads when it gets one.
	 */
	public void refresh() {
		// Without a view, fl_find_content is not there to replace into.
		if (isAdded() && getView() != null) {
			// A fresh NearByFrag loads its list again. commitAllowingStateLoss keeps a refresh
			// after state saving from throwing, though the change may then be lost on restore.
			getChildFragmentManager().beginTransaction()
					.replace(R.id.fl_find_content, new NearByFrag()).commitAllowingStateLoss();
		}
	}
}
