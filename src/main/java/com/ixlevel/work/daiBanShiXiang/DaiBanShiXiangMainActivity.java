package com.ixlevel.work.daiBanShiXiang;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.chat.adapter.FragmentViewPagerAdapter;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.WorkUnreadCinfigUtils;
import com.ixlevel.work.daiBanShiXiang.fragment.DaiBanShiXiangFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 待办事项主页
 * 
 */
public class DaiBanShiXiangMainActivity extends BaseActivity {
	private Button btnAdd; // 增加待办事项
	private Button btnSendToMe;// 发给我的
	private Button btnMeSend;// 我发送的

	private ViewPager viewPager;

	/**
	 * List order is the page order, so index 0 and 1 here must match the positions used in
	 * onClick, onPageSelected and onActivityResult.
	 */
	private List<Fragment> fragments;
	private DaiBanShiXiangFragment sendToMeFragment;
	private DaiBanShiXiangFragment mySendFragment;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_add:// 增加待办事项
			Intent intent = new Intent(context,
					DaiBanShiXiangAddActivity.class);
			startActivityForResult(intent, 0);
			break;
		case R.id.btn_send_tome:// 发送给我
			btnSendToMe.setSelected(true);
			btnMeSend.setSelected(false);
			viewPager.setCurrentItem(0);
			break;
		case R.id.btn_me_send:// 我发送的
			btnSendToMe.setSelected(false);
			btnMeSend.setSelected(true);
			viewPager.setCurrentItem(1);
			break;
		default:
			break;
		}
	}

	@Override
	protected void setupDefaults() {
		// Reads viewPager, which only bindListeners assigns, so this must run after it.
		fragments = new ArrayList<Fragment>();
		sendToMeFragment = DaiBanShiXiangFragment.newInstance(0);
		mySendFragment = DaiBanShiXiangFragment.newInstance(1);
		fragments.add(sendToMeFragment);
		fragments.add(mySendFragment);
		viewPager.setAdapter(new FragmentViewPagerAdapter(
				getSupportFragmentManager(), fragments));
		
		//待办事项未读消息清零
		WorkUnreadCinfigUtils.getInstance(getApplicationContext()).clearCount("push_unread_count_dai_ban_shi_xiang");
	}

	@Override
	protected void loadData() {
		btnAdd.setOnClickListener(this);
		btnSendToMe.setOnClickListener(this);
		btnMeSend.setOnClickListener(this);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	@Override
	protected void bindListeners() {
		// This method looks up the views rather than binding listeners, and initViews must already
		// have set the layout; loadData and setupDefaults dereference these fields.
		btnAdd = (Button) findViewById(R.id.btn_add);
		btnSendToMe = (Button) findViewById(R.id.btn_send_tome);
		btnMeSend = (Button) findViewById(R.id.btn_me_send);
		viewPager = (ViewPager) findViewById(R.id.viewpager);

		// The pager starts on page 0, so the first tab starts selected.
		btnSendToMe.setSelected(true);
	}

	@Override
	protected void onActivityResult(int requestCode, int res, Intent data) {
		super.onActivityResult(requestCode, res, data);
		// Cancelled or failed results are ignored and the lists stay as they are.
		if (res != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case 0:
			if (mySendFragment != null) {
				mySendFragment.onRefresh();
				viewPager.setCurrentItem(1);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.dai_ban_shi_xiang_mian_layout);
	}
	/**
	 * Only onPageSelected does work, keeping the tab buttons in step with swipes; the other two
	 * callbacks are intentionally empty.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int pos) {
		}

		@Override
		public void onPageScrolled(int pos, float posOf, int posOfPix) {

		}

		@Override
		public void onPageSelected(int pos) {
			switch (pos) {
			case 0:
				btnSendToMe.setSelected(true);
				btnMeSend.setSelected(false);
				break;
			case 1:
				btnSendToMe.setSelected(false);
				btnMeSend.setSelected(true);
				break;
			default:
				break;
			}
		}

	}
}
