/*
 * Hosts a DingDanTongJiFragment for one of three order-amount rankings (goods, customers,
 * salespeople), chosen by the intent's type extra, and passes the isBm flag on to it. initViews
 * sets the layout and bindListeners looks up the title bar. setupDefaults dereferences titleBar,
 * so bindListeners must have run before it. loadData wires the query action, and onClick wires the
 * search button, so that both reload the fragment.
 */
package com.ixlevel.work.sjfx;

import android.view.View;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.widget.JTitleBar;
import com.ixlevel.work.dingdanTongji.fragment.DingDanTongJiFragment;

/**
 * 订单金额排名
 */
public class DataAnalysisSaleTongJiActivity extends BaseActivity {

	private JTitleBar titleBar;
	private DingDanTongJiFragment fragment;
	private int type = 0;
	private boolean isBm = false;

	@SuppressWarnings("deprecation")
	@Override
	protected void setupDefaults() {
		// type 0, 1 or 2 picks the goods, customer or salesperson ranking, and newInstance
		// receives the same number.
		type = getIntent().getIntExtra("type", 0);
		isBm = getIntent().getBooleanExtra("isBm", false);
		switch (type) {
		case 0:
			fragment = DingDanTongJiFragment.newInstance(0, isBm);
			titleBar.setTitle("商品订单金额排名");
			break;
		case 1:
			fragment = DingDanTongJiFragment.newInstance(1, isBm);
			titleBar.setTitle("客户订单金额排名");
			break;
		case 2:
			fragment = DingDanTongJiFragment.newInstance(2, isBm);
			titleBar.setTitle("业务员订单金额排名");
			break;
		}
		// replace removes whatever fragment sits in fragment_container, so only the newly chosen
		// one is shown.
		getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment)
				.show(fragment).commit();

	}

	@Override
	protected void initViews() {
		setContentView(R.layout.sale_tong_ji_layout);
	}

	@Override
	protected void loadData() {
		// Querying keeps no state in the activity. Both this action and the search button only ask
		// the fragment to reload.
		titleBar.addAction(new JTitleBar.TextAction("查询") {

			@Override
			public void performAction(View view) {
				fragment.loadData();
			}
		});
		
		titleBar.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back(v);
			}
		});
	}

	@Override
	protected void bindListeners() {
		titleBar = (JTitleBar) findViewById(R.id.title_bar);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.search:
			fragment.loadData();
			break;
		}
	}
}
