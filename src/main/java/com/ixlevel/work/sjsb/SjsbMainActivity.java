/*
 * Main screen for reports. It shows a two-page ViewPager of SjsbFragment instances built with
 * arguments 0 and 1. Two buttons jump straight to page 0 or 1, and an add button opens
 * SjsbAddActivity. The page indices in onClick rely on the order in which setupDefaults adds the
 * fragments.
 */
package com.ixlevel.work.sjsb;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.chat.adapter.FragmentViewPagerAdapter;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.work.sjsb.fragment.SjsbFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 上级上报主面板
 * 
 *
 */
public class SjsbMainActivity extends BaseActivity {

	private Button addButton;
	private LinearLayout viewPagerContainer;
	private Button sendToMeButton;
	private Button meSendButton;
	private ViewPager viewPager;
	
	private List<Fragment> fragments; 
	private Fragment currentFragment; 
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_add:
			// Started with startActivity, not for a result, so the RESULT_OK that SjsbAddActivity
			// sets on success does not come back here.
			startActivity(new Intent(context, SjsbAddActivity.class));
			break;
		case R.id.btn_send_to_me:
			viewPager.setCurrentItem(0);
			break;
		case R.id.btn_me_send:
			viewPager.setCurrentItem(1);
			break;
		}
	}

	@Override
	protected void setupDefaults() {
		// The pager holds the received page (0, kept as currentFragment) and the sent page (1).
		fragments = new ArrayList<Fragment>();
		currentFragment = SjsbFragment.newInstance(0);
		fragments.add(currentFragment);
		fragments.add(SjsbFragment.newInstance(1));
		// Needs initViews to have run first, since viewPager is assigned there.
		viewPager.setAdapter(new FragmentViewPagerAdapter(getSupportFragmentManager(), fragments));
	}

	@Override
	protected void bindListeners() {
		addButton.setOnClickListener(this);
		sendToMeButton.setOnClickListener(this);
		meSendButton.setOnClickListener(this);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.sjsb_main_layout);
		addButton = (Button) findViewById(R.id.btn_add);
		viewPagerContainer = (LinearLayout) findViewById(R.id.ll_viewpager);
		sendToMeButton = (Button) findViewById(R.id.btn_send_to_me);
		meSendButton = (Button) findViewById(R.id.btn_me_send);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
	}

	@Override
	protected void loadData() {
	}

}
