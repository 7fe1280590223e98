/*
 * Shows a plain about screen: it inflates the layout, titles the window with a fixed prefix plus
 * the app name resource, runs xUtils view injection, then calls initViews, whose body is empty.
 */
package com.taldetor.lazyguest.ui.act;

import android.os.Bundle;

import com.lidroid.xutils.ViewUtils;
import com.taldetor.lazyguest.R;
import com.taldetor.lazyguest.common.BaseActivity;

/**
 * 关于ACTIVITY
 */
public class AboutLazzyActivity extends BaseActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		setTitle("关于" + this.getString(R.string.app_name));
		ViewUtils.inject(this);
		initViews();
	}

	private void initViews()
	{}
}
