/*
 * Shows a searchable list of NianXiaoLiangVo items for the current user through a
 * TypeSelectAdapter and returns the tapped one to the caller. setupDefaults reads preselected ids
 * from the intent and starts the request. The response handler creates or refreshes the adapter,
 * and every response code ends in bindViewCallback to dismiss progress, reset the pull header and
 * clear the loading flag. Text input drives the adapter's search filter, touching the list hides
 * the keyboard, and pull-to-refresh fetches again only after a finished load and with a network
 * connection.
 */
package com.ixlevel.work.khda;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.DataCallback;
import com.ixlevel.domain.RequestVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.DateUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.utils.NetworkUtils;
import com.ixlevel.widget.XListView;
import com.ixlevel.work.khda.adapter.TypeSelectAdapter;
import com.ixlevel.work.khda.parser.NianXiaoLiangParser;
import com.ixlevel.work.khda.domain.NianXiaoLiangVo;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class SearchNianXiaoLiangProActivity extends BaseActivity implements
		TextWatcher, View.OnTouchListener, AdapterView.OnItemClickListener,
		XListView.IXListViewListener {

	private TextView titleView;
	private XListView listView;
	private ImageButton clearButton;
	private EditText searchEdit;

	private InputMethodManager inputManager;
	private TypeSelectAdapter adapter = null;

	private String[] keywords;
	/**
	 * Starts true and is only ever set false, by bindViewCallback, so onRefresh refuses pulls
	 * until the first response arrives; the fetch method does not set it.
	 */
	private boolean loading = true;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_clear:
			searchEdit.getText().clear();
			break;

		default:
			break;
		}
	}

	@Override
	protected void setupDefaults() {
		keywords = getIntent().getStringArrayExtra("data");

		fetchNianXiaoLiangProducts(true);
	}

	private void fetchNianXiaoLiangProducts(boolean showProgress) {
		RequestParams params = new RequestParams();
		// The only request parameter is the logged-in username, sent as "login".
		params.put("login", BaseApplication.getInstance().getCurrentUsername());

		RequestVo vo = new RequestVo(
				getString(R.string.get_nian_xiao_liang_shang_pin), params,
				new NianXiaoLiangParser());
		requestData(vo, new DataCallback() {

			@Override
			public void processData(Object result, int code) {
				List<NianXiaoLiangVo> res = (List<NianXiaoLiangVo>) result;
				handleResult(res, code);
			}

			public void handleResult(List<NianXiaoLiangVo> res, int code) {
				switch (code) {
				// Codes 1 and -3 both mean there is data to show. The first time, the adapter is
				// created and attached; afterwards the same adapter gets the preselected ids and
				// the new items.
				case 1:
				case -3:
					if (adapter == null) {
						adapter = new TypeSelectAdapter(context, res);
						adapter.addSelectedIds(keywords);
						listView.setAdapter(adapter);
					} else {
						adapter.addSelectedIds(keywords);
						adapter.setItems(res);
					}
					bindViewCallback();
					break;

				// Codes -2 and -4 show a message, and unknown codes show nothing, but all of them
				// still finish through bindViewCallback.
				case -2:
					ToastUtils.showToast(getApplicationContext(), "获取数据失败！");
					bindViewCallback();
					break;

				case -4:
					ToastUtils.showToast(getApplicationContext(), "您的手机没有注册，请注册后使用！");
					bindViewCallback();
					break;

				default:
					bindViewCallback();
					break;
				}
			}

		}, showProgress, "正在加载数据...");
	}

	/**
	 * Shared finish for every response: closes the progress dialog, stops the refresh and
	 * load-more animations, writes the current month-day hour:minute time into the header and
	 * re-enables refresh.
	 */
	protected void bindViewCallback() {
		dismissProgress();
		listView.stopRefresh();
		listView.stopLoadMore();

		listView.setRefreshTime(DateUtils.getCurrentTime("MM-dd HH:mm"));
		loading = false;
	}

	@Override
	protected void loadData() {
		// Uses the views found in bindListeners, which must run first. Pull-up loading is
		// disabled, matching the empty onLoadMore.
		listView.setOnItemClickListener(this);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(false);
		listView.setOnTouchListener(this);

		clearButton.setOnClickListener(this);
		searchEdit.addTextChangedListener(this);
	}

	@Override
	protected void bindListeners() {
		// Finds the views and sets the title; the listener setup and the response handler depend
		// on these fields being set.
		titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText("选择年销量产品");
		listView = (XListView) findViewById(R.id.listview);
		clearButton = (ImageButton) findViewById(R.id.search_clear);
		searchEdit = (EditText) findViewById(R.id.query);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.search_product_layout);

		inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	void hideSoftInput() {
		// Hides the keyboard only if the window is not already set to a hidden keyboard and some
		// view has focus to supply a window token.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null)
				inputManager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void onRefresh() {
		if (loading)
			return;

		if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
			fetchNianXiaoLiangProducts(false);
		} else {
			ToastUtils.showToast(getApplicationContext(),
					com.hyphenate.easeui.R.string.network_unavailable);
			listView.stopRefresh();
		}

	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		NianXiaoLiangVo item = (NianXiaoLiangVo) parent.getItemAtPosition(position);
		// Rows whose item is null are ignored. A real item is placed under "data" in the launching
		// intent and returned with RESULT_OK, then the screen closes.
		if (null == item)
			return;

		setResult(Activity.RESULT_OK, getIntent().putExtra("data", item));
		closeActivity();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The clear button is visible only while the query is non-empty. Filtering goes through
		// the adapter's search filter and is skipped until the adapter exists.
		if (s != null && s.length() > 0) {
			clearButton.setVisibility(View.VISIBLE);
		} else {
			clearButton.setVisibility(View.GONE);
		}

		if (null != adapter)
			adapter.getSearchFilter().filter(s);
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns false so the list still scrolls and delivers item clicks.
		hideSoftInput();
		return false;
	}
}
