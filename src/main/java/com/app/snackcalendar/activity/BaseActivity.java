package com.app.snackcalendar.activity;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the app's screens: setContentView builds the views, then wires their listeners.
 */
public class BaseActivity extends FragmentActivity {

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		initViews();
		initListeners();
	}

	/** 初始化控件 */
	protected void initViews() {
	}

	/** 初始化监听 */
	protected void initListeners() {
	}
}
