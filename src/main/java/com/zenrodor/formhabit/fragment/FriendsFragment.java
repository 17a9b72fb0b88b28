package com.zenrodor.formhabit.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenrodor.formhabit.R;

/**
 * The friends tab of the old home screen: shows the user's friends (MyFriendsFragment).
 */
public class FriendsFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.frag_friends, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Only on first creation. After re-creation the child manager brings MyFriendsFragment
		// back, and adding another would stack a second one.
		if (getChildFragmentManager().findFragmentById(R.id.fl_friends_content) == null) {
			getChildFragmentManager().beginTransaction()
					.add(R.id.fl_friends_content, new MyFriendsFragment()).commit();
		}
	}

	/**
	 * Loads the friend list again (a friend request was agreed to); nothing to do while the tab
	 * has no view yet, as it loads when it gets one.
	 */
	public void refresh() {
		// Without a view, fl_friends_content is not there to replace into.
		if (isAdded() && getView() != null) {
			// A fresh MyFriendsFragment loads the list again. commitAllowingStateLoss keeps a
			// refresh after state saving from throwing, though the change may then be lost on
			// restore.
			getChildFragmentManager().beginTransaction()
					.replace(R.id.fl_friends_content, new MyFriendsFragment()).commitAllowingStateLoss();
		}
	}
}
