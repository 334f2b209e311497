/*
 * Shows a searchable list of DaJianCuXiaoPinVo items fetched for the current user and returns the
 * tapped one to the caller. setupDefaults reads preselected ids from the intent's "data" array and
 * starts the request. The response handler builds or refreshes the adapter, and every response
 * path ends in bindViewCallback, which hides progress, resets the pull header and clears the
 * loading flag. Typing filters the adapter and toggles the clear button, and touching the list
 * hides the keyboard. Pull-to-refresh fetches again only when no load is running and the network
 * is up.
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
import com.ixlevel.work.khda.adapter.DaJianCuXiaoPinAdapter;
import com.ixlevel.work.khda.domain.DaJianCuXiaoPinVo;
import com.ixlevel.work.khda.parser.DaJianCuXiaoPinParser;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class SearchDaJianCuXiaoPinActivity extends BaseActivity implements
		TextWatcher, View.OnTouchListener, AdapterView.OnItemClickListener,
		XListView.IXListViewListener {

	private TextView titleView;
	private XListView listView;
	private ImageButton clearButton;
	private EditText searchEdit;
	private DaJianCuXiaoPinAdapter adapter = null;

	private InputMethodManager inputManager;

	private String[] keywords;

	/**
	 * True while a request is outstanding. It starts true because setupDefaults fetches at once,
	 * and onRefresh ignores pulls until bindViewCallback clears it.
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
		// May be null when the caller passes no "data" array; the response handler checks for that
		// before marking ids as selected.
		keywords = getIntent().getStringArrayExtra("data");

		fetchDaJianProducts(true);
	}

	private void fetchDaJianProducts(boolean showProgress) {
		// Set before the request so that a pull-to-refresh arriving meanwhile is dropped by
		// onRefresh.
		loading = true;

		RequestParams params = new RequestParams();
		params.put("login", BaseApplication.getInstance().getCurrentUsername());

		RequestVo vo = new RequestVo(getString(R.string.get_da_jian_cu_xiao),
				params, new DaJianCuXiaoPinParser());
		requestData(vo, new DataCallback() {

			@Override
			public void processData(Object result, int code) {
				List<DaJianCuXiaoPinVo> res = (List<DaJianCuXiaoPinVo>) result;
				handleResult(res, code);
			}

			public void handleResult(List<DaJianCuXiaoPinVo> res, int code) {
				switch (code) {
				// Codes 1 and -3 are both treated as data to show. The first response creates the
				// adapter and attaches it to the list; later ones reuse it, add the preselected
				// ids and swap in the new list.
				case 1:
				case -3:
					if (adapter == null) {
						adapter = new DaJianCuXiaoPinAdapter(context, res);
						if (null != keywords) {
							adapter.addSelectedIds(keywords);
						}
						listView.setAdapter(adapter);
					} else {
						if (null != keywords) {
							adapter.addSelectedIds(keywords);
						}
						adapter.setItems(res);
					}
					bindViewCallback();
					break;

				// Codes -2 and -4 only show a toast. Like any other code, they still call
				// bindViewCallback, so the progress dialog and refresh header never stay up.
				case -2:
					ToastUtils.showToast(getApplicationContext(), "获取数据失败!");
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
	 * Common end of every response: dismisses the progress dialog, stops both pull animations,
	 * stamps the header with the current month-day hour:minute time and allows the next refresh.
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
		// Relies on bindListeners having already looked up listView, clearButton and searchEdit.
		// Load-more is turned off because the request carries no paging, so onLoadMore stays
		// empty.
		listView.setOnItemClickListener(this);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(false);
		listView.setOnTouchListener(this);

		clearButton.setOnClickListener(this);
		searchEdit.addTextChangedListener(this);
	}

	@Override
	protected void bindListeners() {
		// Looks up the views and sets the title; the other setup methods and the response handler
		// use these fields.
		titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText("选择大件促销品");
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
		// Skips the call when the window is set to keep the keyboard hidden or when nothing has
		// focus, since hiding needs a focused view's window token. HIDE_NOT_ALWAYS leaves a
		// keyboard that was shown with SHOW_FORCED.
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
			fetchDaJianProducts(false);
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
		DaJianCuXiaoPinVo item = (DaJianCuXiaoPinVo) parent
				.getItemAtPosition(position);
		// A null item, such as a row without data, is ignored. Otherwise the item is put under
		// "data" in the launching intent and returned with RESULT_OK before closing.
		if (item == null)
			return;

		setResult(Activity.RESULT_OK, getIntent().putExtra("data", item));
		closeActivity();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns false so the list still handles the touch for scrolling and item clicks.
		hideSoftInput();
		return false;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The clear button shows only while there is text. Text typed before the first response
		// arrives is not filtered, because no adapter exists yet.
		if (s != null && s.length() > 0) {
			clearButton.setVisibility(View.VISIBLE);
		} else {
			clearButton.setVisibility(View.GONE);
		}

		if (null != adapter)
			adapter.getFilter().filter(s);
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
