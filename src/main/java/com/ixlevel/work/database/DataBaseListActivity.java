/*
 * Hosts one DataBaseFragment for the category passed in the intent, inside a ViewPager, under a
 * title and an add button. setupDefaults uses titleView and viewPager, so it relies on
 * bindListeners having found them first. DataBaseFragment calls bindViewCallback when the server
 * reports an admin, which shows the button and routes its clicks to onClick, opening the add
 * screen with no item.
 */
package com.ixlevel.work.database;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.chat.adapter.FragmentViewPagerAdapter;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.work.database.domain.DataBaseType;

import java.util.ArrayList;
import java.util.List;

/**
 * 资料库列表
 * 
 */
public class DataBaseListActivity extends BaseActivity {
	private DataBaseType type;
	private TextView titleView;
	private Button addButton;

	private ViewPager viewPager;
	private List<Fragment> fragments;
	private Fragment currentFragment;

	@Override
	protected void setupDefaults() {
		type = (DataBaseType) getIntent().getSerializableExtra("data");
		if (type == null) {
			ToastUtils.show(getApplicationContext(), "对象未找到！");
			// Without a category no fragment or pager adapter is created.
			closeActivity();
		} else {
			titleView.setText(type.getName());

			fragments = new ArrayList<Fragment>();
			currentFragment = new DataBaseFragment();
			Bundle args = new Bundle();
			// The fragment reads the category under this same key and closes the activity if it
			// gets no arguments.
			args.putSerializable("data", type);
			currentFragment.setArguments(args);
			fragments.add(currentFragment);

			viewPager.setAdapter(new FragmentViewPagerAdapter(
					getSupportFragmentManager(), fragments));
			viewPager.setOffscreenPageLimit(1);
			viewPager.setCurrentItem(0);
		}
	}

	@Override
	protected void bindListeners() {
		titleView = (TextView) findViewById(R.id.title_tv);
		addButton = (Button) findViewById(R.id.btn_add);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		// The add button stays hidden until the list answers isAdmin.
		addButton.setVisibility(View.GONE);
	}

	/**
	 * May be called on every admin response; repeated calls set the same listener again.
	 */
	public void bindViewCallback() {
		addButton.setVisibility(View.VISIBLE);
		addButton.setOnClickListener(this);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.work_database_activity_layout);
	}

	@Override
	protected void loadData() {

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_add) {
			startActivityForResult(new Intent(context, DataBaseAddOrUpdateActivity.class), 0);
		}
	}
}
