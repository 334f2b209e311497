/*
 * Lists customers with upcoming birthdays and opens BirthdayDetailActivity for the one tapped. A
 * background thread reads the list from BirthdayReminderCache, and the list is bound on the UI
 * thread once loaded. Tapping a row also marks that customer as reminded in the same cache.
 */
package com.ixlevel.work.khda;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.widget.JTitleBar;
import com.ixlevel.widget.XListView;
import com.ixlevel.work.khbf.utils.BirthdayReminderCache;
import com.ixlevel.work.khda.adapter.FenJiuKhdaAdapter;
import com.ixlevel.work.khda.domain.FenJiuKhdaVo;

import java.util.List;

/** 生日提醒列表 **/
public class BirthdayListActivity extends BaseActivity {
	JTitleBar titleBar;
	XListView listView;
	FenJiuKhdaAdapter adapter;

	@Override
	protected void initViews() {
		setContentView(R.layout.mlist_view_layout);
	}

	@Override
	protected void loadData() {
		titleBar.setLeftClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				closeActivity();
			}
		});
		titleBar.setTitle("生日提醒");
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A null item is ignored, so nothing is opened for that row.
				FenJiuKhdaVo vo = (FenJiuKhdaVo) parent.getItemAtPosition(position);
				if (vo == null)
					return;
				Intent intent = new Intent(context, BirthdayDetailActivity.class);
				intent.putExtra("data", vo);
				startActivity(intent);
				// The reminded flag is written after the detail screen is started, and the adapter
				// is told to redraw its rows so the change can show on return.
				BirthdayReminderCache.getInstance(context).setKhdaReminded(vo.getKhdaid(), true);
				// adapter stays null until loading finishes, but the list has no rows before then,
				// so no click reaches this line early.
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	protected void setupDefaults() {
		// The whole list is loaded at once, so pull-to-load and pull-to-refresh are turned off.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		showProgress("正在加载数据...");
		new Thread() {
			@Override
			public void run() {
				super.run();
				// This read runs off the UI thread; only the work inside runOnUiThread touches
				// views.
				final List<FenJiuKhdaVo> birthdays = BirthdayReminderCache.getInstance(
						getHostContext()).getBirthdayList();

				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						adapter = new FenJiuKhdaAdapter(birthdays, context);
						listView.setAdapter(adapter);
						dismissProgress();
					}
				});
			};
		}.start();
	}

	@Override
	protected void bindListeners() {
		findViews();
	}

	private void findViews() {
		titleBar = (JTitleBar) findViewById(R.id.title_bar);
		listView = (XListView) findViewById(R.id.listview);
	}

	@Override
	public void onClick(View v) {

	}

}
