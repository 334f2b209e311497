/*
 * Shows a list of dealers for the area named by the "areaId" extra and lets the user pick some and
 * return them as the "data" extra. With the "isShow" extra it only displays the list passed in
 * "data": there is no checkbox, no bulk buttons and no confirm action. Otherwise the list is
 * fetched through KhdaApi, and dealers passed in "data" are marked in the adapter after the first
 * response. loadData depends on initViews having read the mode and on findViews, called from
 * bindListeners, having filled the view fields. Pull-to-refresh fetches again, and confirm returns
 * the current selection with RESULT_OK.
 */
package com.ixlevel.work.khda.v2;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.DateUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.utils.NetworkUtils;
import com.ixlevel.widget.JTitleBar;
import com.ixlevel.widget.XListView;
import com.ixlevel.work.fangandengji.domain.IDText;
import com.ixlevel.work.khda.adapter.IDTextAdapter;
import com.ixlevel.work.khda.api.KhdaApi;

import java.util.ArrayList;
import java.util.List;

import xin.lsxjh.baselibrary.response.BaseResponse;
import xin.lsxjh.baselibrary.response.BaseResponseCallBack;

/**
 * 经销商列表
 */
public class DealerListActivity extends BaseActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener {

	/**
	 * Taken once from the application's current user when the activity is constructed, and sent
	 * with every dealer fetch.
	 */
	final String userId = BaseApplication.getInstance().getCurrentUsername();

	/**
	 * onRefresh returns early while this is true; finishLoading clears it.
	 */
	boolean loading = false;
	JTitleBar titleBar;
	EditText searchEditText;
	ImageButton clearButton;
	XListView listView;
	Button selectAllButton, shareButton, cancelButton;
	String areaId;

	IDTextAdapter adapter;
	List<IDText> dataList;
	LinearLayout buttonLayout;
	/**
	 * True when launched with "isShow": the bulk buttons are hidden, no confirm action is added
	 * and nothing is fetched.
	 */
	private boolean showOnly = false;

	@Override
	protected void loadData() {
		// The area is required, so without it the screen closes before any fetch.
		areaId = getIntent().getStringExtra("areaId");
		if (TextUtils.isEmpty(areaId)) {
			ToastUtils.show(getApplicationContext(), "板块不能为空！");
			closeActivity();
			return;
		}
		// In read-only mode this list is what gets shown; otherwise it holds earlier choices that
		// are marked once the fetched list arrives.
		dataList = (List<IDText>) getIntent().getSerializableExtra("data");
		if (showOnly) {
			buttonLayout.setVisibility(View.GONE);
			adapter = new IDTextAdapter(context, dataList);
			adapter.setCheckHidden(true);
			listView.setAdapter(adapter);
		} else {
			loadDealers(areaId);
		}

	}

	/**
	 * Common end of the success and failure paths: it stops both pull indicators, stamps the
	 * refresh time, clears loading and dismisses the progress dialog.
	 */
	public void finishLoading() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(DateUtils.format("MM-dd HH:mm"));
		loading = false;
		dismissProgress();
	}

	private void loadDealers(String areaId) {
		showProgress("正在加载数据...");
		KhdaApi.fetchFxsList(userId, areaId, new BaseResponseCallBack<List<IDText>>() {

			@Override
			public void onSuccess(BaseResponse<List<IDText>> response) {
				// Only the first response creates the adapter and applies the dealers from "data";
				// a refresh only replaces the items, so those dealers are marked once.
				if (adapter == null) {
					adapter = new IDTextAdapter(context, response.getData());
					listView.setAdapter(adapter);
					applyDataList();
				} else {
					adapter.setItems(response.getData());
				}
				finishLoading();
			}

			@Override
			public void onFail(int code, String failMsg) {
				ToastUtils.show(getApplicationContext(), "获取数据失败！" + failMsg);
				finishLoading();
			}

		});
	}

	/**
	 * Runs only when both the adapter and the passed list exist, which first happens after a fetch
	 * succeeds.
	 */
	private void applyDataList() {
		if (adapter != null && dataList != null) {
			adapter.toggleSelectList(dataList);
		}
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.jing_xiao_shang_list_layout);
		// Read here because loadData and setupDefaults both branch on it.
		showOnly = getIntent().getBooleanExtra("isShow", false);
	}

	@Override
	protected void bindListeners() {
		findViews();
	}

	@Override
	protected void setupDefaults() {
		listView.setOnItemClickListener(this);
		// The whole list arrives in one response, so only pull-to-refresh is enabled.
		listView.setPullLoadEnable(false); // 不需要
		listView.setXListViewListener(this);

		titleBar.setLeftClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				closeActivity();
			}
		});
		if (!showOnly) {
			// The confirm action exists only in selection mode.
			titleBar.addAction(new JTitleBar.TextAction("确定") {

				@Override
				public void performAction(View view) {
					if (adapter == null) {
						return;
					}
					List<IDText> selected = adapter.getSelected();
					// The launching intent is reused, so its other extras such as "areaId" are
					// returned as well. The selection is copied into an ArrayList, which is
					// Serializable, before it is stored.
					Intent intent = DealerListActivity.this.getIntent();
					intent.putExtra("data", new ArrayList<IDText>(selected));
					DealerListActivity.this.setResult(Activity.RESULT_OK, intent);
					closeActivity();
				}
			});

		}

		selectAllButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (adapter != null) {
					adapter.selectAll();
				}
			}
		});
		// This button inverts the selection.
		shareButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (adapter != null) {
					adapter.invertSelection();
				}
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (adapter != null) {
					adapter.clearSelection();
				}
			}
		});

		searchEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s != null && s.length() > 0) {
					clearButton.setVisibility(View.VISIBLE);
				} else {
					clearButton.setVisibility(View.GONE);
				}

				if (adapter != null) {
					// The filter gets the raw text on every change, including empty text, which is
					// passed through like any other value.
					adapter.getFilter().filter(s);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		clearButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing the text fires the watcher above, which hides this button and
				// refilters.
				searchEditText.getText().clear();
			}
		});

	}

	@Override
	public void onRefresh() {
		if (loading) {
			return;
		}
		// When offline, only the pull indicator is stopped; the loading flag is left unchanged.
		if (!NetworkUtils.isNetworkAvailable(context)) {
			ToastUtils.show(getApplicationContext(), com.hyphenate.easeui.R.string.network_anomalies);
			listView.stopRefresh();
			return;
		}
		loadDealers(areaId);

	}

	@Override
	public void onLoadMore() {
		// do nothing...
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		IDText item = (IDText) parent.getItemAtPosition(position);
		// Items can only be clicked once an adapter has been set, so the adapter is present here.
		adapter.toggleSelect(item);
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Called from bindListeners, so every view field stays null until then.
	 */
	private void findViews() {
		titleBar = (JTitleBar) findViewById(R.id.title_bar);
		searchEditText = (EditText) findViewById(R.id.query);
		clearButton = (ImageButton) findViewById(R.id.search_clear);
		listView = (XListView) findViewById(R.id.listview);
		selectAllButton = (Button) findViewById(R.id.btn_qx);
		shareButton = (Button) findViewById(R.id.btn_fx);
		cancelButton = (Button) findViewById(R.id.btn_cancel);
		buttonLayout = (LinearLayout) findViewById(R.id.ll_btns);

	}
}
