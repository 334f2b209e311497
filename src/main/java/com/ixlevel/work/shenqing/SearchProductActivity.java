/*
 * Lets the user pick one product from a filterable list and returns it to the caller as the
 * activity result. Products come first from the local ProductDao cache; the server is asked only
 * when the cache is empty, or when the user pulls to refresh. A successful, non-empty server list
 * replaces the cached rows. Typing filters the adapter, and touching the list hides the keyboard.
 * Ids passed in "selects" are marked in the adapter, and tapping one of them opens a warning
 * dialog instead of returning.
 */
package com.ixlevel.work.shenqing;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.ixlevel.widget.MyDialog;
import com.ixlevel.widget.XListView;
import com.ixlevel.work.khbf.adapter.ProductSelectAdapter;
import com.ixlevel.work.sale.request.ProductParser;
import com.ixlevel.work.sale.db.ProductDao;
import com.ixlevel.work.sale.domain.ProductVo;
import com.loopj.android.http.RequestParams;

import java.util.Arrays;
import java.util.List;

/**
 * 搜索商品名称
 * 
 */
public class SearchProductActivity extends BaseActivity implements TextWatcher, View.OnTouchListener, AdapterView.OnItemClickListener, XListView.IXListViewListener {

	private TextView titleView;
	private EditText queryView;
	private ImageButton clear;
	private XListView listView;
	private InputMethodManager inputMethodManager;
	private ProductSelectAdapter productAdapter;
	private List<ProductVo> products;
	private ProductDao productDao;

	/**
	 * Ids from the "selects" extra; null when the caller passed none, in which case no product is
	 * refused.
	 */
	private String[] selectedIds;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_clear:
			queryView.getText().clear();
			break;

		default:
			break;
		}
	}

	@Override
	protected void setupDefaults() {
		titleView.setText("请选择商品");
		selectedIds = getIntent().getStringArrayExtra("selects");
		// A cache hit skips the network entirely; fresh data then arrives only through
		// pull-to-refresh.
		if (!loadCachedProducts()) {
			if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
				showProgress("正在加载数据...");
				loadProducts(true);
			} else {
				// With no network and no cache the list stays without an adapter, so typing
				// filters nothing until a refresh succeeds.
				ToastUtils.show(getApplicationContext(), com.hyphenate.easeui.R.string.network_unavailable);
			}
		}
	}

	private boolean loadCachedProducts() {
		products = productDao.queryAll();
		// A null or empty query result counts as no cache.
		if (products != null && !products.isEmpty()) {
			productAdapter = new ProductSelectAdapter(context, products);
			productAdapter.addSelectedAll(selectedIds);
			listView.setAdapter(productAdapter);
			return true;
		}
		return false;
	}

	/**
	 * 加载商品
	 * 
	 */
	private void loadProducts(boolean canCancel) {
		RequestParams params = new RequestParams();
		// The product request is keyed by the current user's name under "sjhm".
		params.put("sjhm", BaseApplication.getInstance().getCurrentUsername());

		ProductParser parser = new ProductParser();
		RequestVo requestVo = new RequestVo(getString(R.string.get_all_products), params, parser);
		requestData(requestVo, new DataCallback<List<ProductVo>>() {

			@Override
			public void processData(List<ProductVo> result, int resultCode) {
				handleProducts(result, resultCode);
			}

			public void handleProducts(List<ProductVo> list, int resultCode) {
				switch (resultCode) {
				case 1:
				case -3:
					// A null list keeps the current products; an empty list replaces them in
					// memory but leaves the cache untouched, because deleteAll runs only for a
					// non-empty list.
					if (list != null) {
						products = list;
						if (products != null && !products.isEmpty()) {
							productDao.deleteAll();
							productDao.insertProducts(products);
						}
						// The adapter exists already when the cache was loaded; then only its
						// product list is swapped and the earlier selection marks are not
						// reapplied.
						if (productAdapter == null) {
							productAdapter = new ProductSelectAdapter(context, products);
							productAdapter.addSelectedAll(selectedIds);
							listView.setAdapter(productAdapter);
						} else {
							productAdapter.setProducts(products);
						}
					}
				// Cases 1 and -3 fall through to here, so every result code dismisses the progress
				// and stops the pull-to-refresh header.
				default:
					stopRefreshing();
					break;
				}
			}

		}, canCancel, "正在加载数据...");
	}

	/**
	 * 关闭进度并停止下拉刷新
	 * 
	 */
	protected void stopRefreshing() {
		// Also closes the progress dialog opened in setupDefaults for the first load.
		dismissProgress();
		listView.stopRefresh();
		listView.setRefreshTime(DateUtils.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
	}

	@Override
	protected void loadData() {
		clear.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		listView.setXListViewListener(this);
		// There is no paging, which is why onLoadMore does nothing.
		listView.setPullLoadEnable(false);
		listView.setOnTouchListener(this);
		queryView.addTextChangedListener(this);
	}

	@Override
	protected void bindListeners() {
		titleView = (TextView) findViewById(R.id.tv_title);
		queryView = (EditText) findViewById(R.id.query);
		clear = (ImageButton) findViewById(R.id.search_clear);
		listView = (XListView) findViewById(R.id.listview);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.search_product_layout);
		productDao = new ProductDao(getApplicationContext());
		inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
	}

	@Override
	public void onRefresh() {
		if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
			// A refresh request passes false for canCancel, unlike the first load.
			loadProducts(false);
		} else {
			ToastUtils.show(getApplicationContext(), com.hyphenate.easeui.R.string.network_unavailable);
			// Offline, the header is stopped without updating the refresh time.
			listView.stopRefresh();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item is read through the parent, so the position is resolved by the adapter the list
		// view itself holds.
		ProductVo item = (ProductVo) parent.getItemAtPosition(position);
		if (selectedIds != null) {
			// Matching is by pid; with selects ["A", "B"], tapping a product whose pid is "B"
			// shows the dialog and returns nothing.
			if (Arrays.asList(selectedIds).contains(item.getPid())) {
				// The listener does nothing, so the user stays on the list to pick again.
				createMessageDialog("提示", "此商品已经选择了，请重新选择！", new MyDialog.MyDialogListener() {

					@Override
					public void onClickListener() {

					}
				}).show();
				return;
			}
		}
		// The launching intent is reused, so the result also still
		// carries its "selects" extra.
		setResult(RESULT_OK, getIntent().putExtra("data", item));
		closeActivity();
	}

	@Override
	protected MyDialog createMessageDialog(String title, String messageContent, MyDialog.MyDialogListener dialogListener) {
		// The dialog body is a plain TextView at size 20 holding the message.
		TextView customView = new TextView(context);
		customView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		customView.setText(messageContent);
		customView.setTextSize(20);
		return new MyDialog(context, title, customView, false, dialogListener);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The clear button is visible only while the query has text.
		if (s != null && s.length() > 0) {
			clear.setVisibility(View.VISIBLE);
		} else {
			clear.setVisibility(View.GONE);
		}
		// Filtering goes through the adapter's own filter; before any adapter exists the text is
		// ignored.
		if (productAdapter != null) {
			// 执行过滤操作
			productAdapter.getProductFilter().filter(s);
		}
	}

	/**
	 * 隐藏软键盘
	 * 
	 */
	void closeKeyboard() {
		// Skipped when the window's soft input mode is STATE_HIDDEN, and only attempted while some
		// view has focus.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			// 隐藏软键盘
			if (getCurrentFocus() != null)
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		closeKeyboard();
		// Returning false leaves the event to the list, so scrolling and item clicks still work.
		return false;
	}

	@Override
	public void onLoadMore() {

	}
	
	/**
	 * Only onTextChanged reacts to typing; the other two watcher callbacks stay empty.
	 */
	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}
}
