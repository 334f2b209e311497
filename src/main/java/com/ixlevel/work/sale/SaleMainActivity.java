/*
 * Sales management screen: three OrderFragment pages in a ViewPager, switched by three tab
 * buttons, with a page-change listener that keeps exactly one button selected. The search button
 * opens SaleAddActivity for a result, and an OK result refreshes orderFragment. Setup also clears
 * the unread sale push count and opens the third page when the "action" extra is "success_zuoFei".
 */
package com.ixlevel.work.sale;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.chat.adapter.FragmentViewPagerAdapter;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.WorkUnreadCinfigUtils;
import com.ixlevel.work.sale.fragment.OrderFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 销售管理主界面
 */
public class SaleMainActivity extends BaseActivity {

	/**
	 * 添加新的销售
	 */
	private Button searchButton;

	private ViewPager viewPager;

	/**
	 * 订货管理。
	 */
	private Button orderButton;

	/**
	 * 待审核订单。
	 */
	private Button pendingButton;

	/**
	 * 退货管理。
	 */
	private Button returnButton;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The button-to-page mapping must agree with the fragment order built in setupDefaults and
		// with onPageSelected.
		case R.id.btn_DaiShenHeDingDan:
			viewPager.setCurrentItem(1, true);
			break;

		case R.id.btn_DingHuoGuanLi:
			viewPager.setCurrentItem(0, true);
			break;

		case R.id.btn_TuiHuoGuanLi:
			viewPager.setCurrentItem(2, true);
			break;

		case R.id.search:
			startActivityForResult(new Intent(context, SaleAddActivity.class), 0);
			break;
		}
	}

	private List<Fragment> fragments;

	private Fragment pendingFragment;
	private Fragment orderFragment;
	private Fragment returnFragment;

	@Override
	protected void setupDefaults() {
		fragments = new ArrayList<Fragment>();
		pendingFragment = OrderFragment.newInstance(1);
		orderFragment = OrderFragment.newInstance(0);
		returnFragment = OrderFragment.newInstance(2);
		// List order sets the page index: page 0 holds pendingFragment, page 1 orderFragment and
		// page 2 returnFragment.
		fragments.add(pendingFragment);
		fragments.add(orderFragment);
		fragments.add(returnFragment);

		viewPager.setAdapter(new FragmentViewPagerAdapter(
				getSupportFragmentManager(), fragments));
		// ViewPager raises any limit below 1 to 1, so the neighbouring pages are still kept.
		viewPager.setOffscreenPageLimit(0);

		String action = getIntent().getStringExtra("action");
		if ("success_zuoFei".equals(action)) {
			viewPager.setCurrentItem(2);
		} else {
			orderButton.setSelected(true);
		}
		// 清空未读消息数量
		WorkUnreadCinfigUtils.getInstance(getApplicationContext()).clearCount(
				"push_unread_count_sale");
	}

	@Override
	protected void loadData() {
		searchButton.setOnClickListener(this);
		orderButton.setOnClickListener(this);
		pendingButton.setOnClickListener(this);
		returnButton.setOnClickListener(this);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	@Override
	protected void bindListeners() {
		searchButton = (Button) findViewById(R.id.search);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		orderButton = (Button) findViewById(R.id.btn_DingHuoGuanLi);
		pendingButton = (Button) findViewById(R.id.btn_DaiShenHeDingDan);
		returnButton = (Button) findViewById(R.id.btn_TuiHuoGuanLi);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.sale_main_layout);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode != RESULT_OK) {
			return;
		}

		switch (requestCode) {
		// SaleAddActivity returns OK after a direct upload succeeds, after a queued row reports
		// success, or after save() in the visit flow.
		case 0:
			if (orderFragment != null) {
				((OrderFragment) orderFragment).onRefresh();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Maps positions 0, 1 and 2 to orderButton, pendingButton and returnButton; any other position
	 * changes nothing.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			switch (position) {
			case 0:
				orderButton.setSelected(true);
				pendingButton.setSelected(false);
				returnButton.setSelected(false);
				break;
			case 1:
				orderButton.setSelected(false);
				pendingButton.setSelected(true);
				returnButton.setSelected(false);
				break;
			case 2:
				orderButton.setSelected(false);
				pendingButton.setSelected(false);
				returnButton.setSelected(true);
				break;
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

}
