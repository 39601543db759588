/*
 * Keeps the host activity in context once the fragment is attached; before onAttach runs, the
 * field is null.
 */
package com.obberel.service.base;

import android.app.Activity;
import android.support.v4.app.Fragment;

/**
 * 各界面Fragment的基类，context为所在的Activity
 */
public class BaseFragment extends Fragment {

	public Activity context;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
	}
}
