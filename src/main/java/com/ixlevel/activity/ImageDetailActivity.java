/*
 * Shows a swipeable full-screen gallery of images whose paths arrive in the launching Intent under
 * "imgs", with one ImageDetailFragment per page. onCreate builds the pager and its adapter, then
 * jumps to the page given in "extra_image". The adapter reads the isLocal and isChat flags each
 * time it builds a page, to decide whether the path is used as given or gets a fixed server
 * prefix. A click forwarded from a page toggles the pager's low-profile system UI mode.
 */
package com.ixlevel.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.ixlevel.fenjiugongjian.R;

import java.util.List;

public class ImageDetailActivity extends FragmentActivity implements View.OnClickListener {

	private ViewPager viewPager;
	private ImagePagerAdapter adapter;
	private List<String> imageUrls;
	private boolean isLocal = false;
	private boolean isChat = false;

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.image_detail_pager);

		// 获取屏幕尺寸
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenHeight = dm.heightPixels;
		int screenWidth = dm.widthPixels;

		// 获取传入的图片地址集合
		Intent intent = getIntent();
		imageUrls = intent.getStringArrayListExtra("imgs");
		isChat = intent.getBooleanExtra("isChat", false);

		// Without a list, no adapter or pager is set up, so the screen stays empty.
		if (imageUrls == null) {
			return;
		}

		adapter = new ImagePagerAdapter(getSupportFragmentManager(), imageUrls.size());
		viewPager = (ViewPager) findViewById(xin.lsxjh.baselibrary.R.id.pager);
		viewPager.setAdapter(adapter);

		final int pageMargin = (int) getResources().getDimension(R.dimen.image_detail_pager_margin);
		viewPager.setPageMargin(pageMargin);
		// Keeps two pages on each side alive, so up to five page fragments can exist at once.
		viewPager.setOffscreenPageLimit(2);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		int pagerPosition = getIntent().getIntExtra("extra_image", -1);
		isLocal = intent.getBooleanExtra("isLocal", false);
		// -1 is the default when no start page was passed; the pager then stays on page 0.
		if (pagerPosition != -1) {
			viewPager.setCurrentItem(pagerPosition);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
	public void onClick(View v) {
		// Toggles by testing the low-profile bit: if it is set, all flags are cleared; otherwise
		// only low-profile is set.
		if ((viewPager.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LOW_PROFILE) != 0) {
			viewPager.setSystemUiVisibility(0);
		} else {
			viewPager.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
		}
	}

	private class ImagePagerAdapter extends FragmentStatePagerAdapter {

		private final int count;

		public ImagePagerAdapter(FragmentManager fm, int count) {
			super(fm);
			this.count = count;
		}

		@Override
		public int getCount() {
			return count;
		}

		@Override
		public Fragment getItem(int position) {
			// Local and chat paths are passed through unchanged; only other paths are treated as
			// server-relative and get the fixed prefix.
			if (isLocal) {
				return ImageDetailFragment.newInstance(imageUrls.get(position), isLocal);
			}
			if (isChat){
				return ImageDetailFragment.newInstance(imageUrls.get(position), isLocal);
			}else {
				String imgKey = "http://app-server.example:8090" + imageUrls.get(position);
				return ImageDetailFragment.newInstance(imgKey, isLocal);
			}
		}
	}

}
