/*
 * Hosts seven task lists in a ViewPager, one TaskChildFragment for each type from 0 to 6, with
 * page titles in the same order. processLogic builds the fragments and then sets the pager
 * adapter. The first time a page is shown, the adapter attaches its child to the activity's
 * fragment manager and places the child's view into the pager. A type of 100 in this fragment's
 * arguments makes every child list tasks sent to me.
 */
package com.ixlevel.work.task.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixlevel.base.BaseFragment;
import com.ixlevel.fenjiugongjian.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务主界面Fragment
 */
public class TaskFragment extends BaseFragment {
	/** 待接受 */
	private TextView tvPending;
	/** 待完成 */
	private TextView tvUnfinished;
	private TextView tvRejected;
	private TextView tvHistory;
	private ViewPager pager;

	/** Fragment集合 */
	private List<Fragment> fragments;
	/** Title集合 */
	private List<String> titles;

	private Fragment pendingFragment;
	private Fragment rejectedFragment;
	private Fragment adoptedFragment;
	private Fragment overdueUnfinishedFragment; // 逾期未完成
	private Fragment overdueFinishedFragment; // 逾期完成
	/**
	 * 页面类型，等于100时子Fragment显示下达给我的任务
	 */
	private int type;
	private Fragment underwayFragment;
	private Fragment finishedFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		type = (getArguments() != null ? getArguments().getInt("type", -100)
				: -100);
		// Titles are read by position in getPageTitle, so their order has to match the fragments
		// list: index 0 is type 0, index 6 is type 6.
		titles = new ArrayList<String>();
		titles.add("待接受");
		titles.add("拒绝");
		titles.add("已接收");
		titles.add("逾期未完成");
		titles.add("逾期完成");
		titles.add("进行中");
		titles.add("已完成");
	}

	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.task_fragment, null);
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void processLogic() {
		fragments = new ArrayList<Fragment>();
		// Each child gets the same sendToMe flag, true only when this fragment's type is 100.
		pendingFragment = TaskChildFragment
				.newInstance(0, type == 100);
		rejectedFragment = TaskChildFragment
				.newInstance(1, type == 100);
		adoptedFragment = TaskChildFragment
				.newInstance(2, type == 100);
		overdueUnfinishedFragment = TaskChildFragment
				.newInstance(3, type == 100);
		overdueFinishedFragment = TaskChildFragment
				.newInstance(4, type == 100);
		underwayFragment = TaskChildFragment
				.newInstance(5, type == 100);
		finishedFragment = TaskChildFragment
				.newInstance(6, type == 100);

		fragments.add(pendingFragment);
		fragments.add(rejectedFragment);
		fragments.add(adoptedFragment);
		fragments.add(overdueUnfinishedFragment);
		fragments.add(overdueFinishedFragment);
		fragments.add(underwayFragment);
		fragments.add(finishedFragment);

		// Set last, since getCount reads fragments.size() and the list must be filled first.
		pager.setAdapter(pagerAdapter);
	}

	@Override
	protected void findViewByid(View view) {
		tvPending = (TextView) view.findViewById(R.id.tv_djs);
		tvUnfinished = (TextView) view.findViewById(R.id.tv_dwc);
		tvRejected = (TextView) view.findViewById(R.id.tv_yjj);
		tvHistory = (TextView) view.findViewById(R.id.tv_lsrw);
		tvHistory = (TextView) view.findViewById(R.id.tv_lsrw);
		pager = (ViewPager) view.findViewById(R.id.viewpager);
	}

	@Override
	public void onClick(View v) {

	}

	private PagerAdapter pagerAdapter = new PagerAdapter() {
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are keyed by the child's root view, which is what instantiateItem returns.
			return view == object;
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only the view is removed; the fragment stays added, so the next instantiateItem for
			// that position skips the transaction and reattaches the same view.
			container.removeView(fragments.get(position).getView());
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Fragment fragment = fragments.get(position);
			if (!fragment.isAdded()) { // 如果fragment还没有added
				FragmentTransaction ft = getBaseActivity()
						.getSupportFragmentManager().beginTransaction();
				// Added with a tag and no container id; executePendingTransactions then carries
				// the add out at once, before getView() is read below.
				ft.add(fragment,
						fragment.getClass().getSimpleName());
				ft.commit();
				getBaseActivity().getSupportFragmentManager()
						.executePendingTransactions();
			}

			// A view can have only one parent, so it is added only when it is not already in a
			// layout.
			if (fragment.getView().getParent() == null) {
				container.addView(fragment.getView()); // 为viewpager增加布局
			}

			return fragment.getView();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles.get(position);
		}
	};
}
