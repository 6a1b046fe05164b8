/*
 * Fixes the setup order for its subclasses: ct is captured in onCreate, onCreateView hands over to
 * initView, and initData runs once the activity has been created. Views built in initView can
 * therefore be used in initData. Clicks on any view given this fragment as its listener go to
 * processClick.
 */
package com.taldano.tiku.activity.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the home and side-menu fragments: ct is the hosting activity, set before initView runs.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

	protected Context ct;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getActivity() is set here because onCreate runs after the fragment is attached.
		ct = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return initView(inflater);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		processClick(v);
	}

	protected abstract View initView(LayoutInflater inflater);

	protected abstract void initData(Bundle savedInstanceState);

	protected abstract void processClick(View v);
}
