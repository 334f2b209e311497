/*
 * Lets the user pick products (type 0) or competing products (type 1) from a searchable,
 * pull-to-refresh list, or only display a given subset of them when isShow is set. Intent extras
 * read in setupDefaults choose the mode, the title and which ids start out selected. Products are
 * read from the local ProductDao first and fetched from the server only when that table is empty;
 * each successful fetch replaces the table. Competing products are always fetched from the server.
 * On confirm, the selection goes back in the result Intent and is also written to static lists on
 * the form activities.
 */
package com.ixlevel.work.khda;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.DataCallback;
import com.ixlevel.domain.RequestVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.DateUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.XListView;
import com.ixlevel.work.khbf.domain.KHBFjpVo;
import com.ixlevel.work.khbf.request.JpListParser;
import com.ixlevel.work.khda.adapter.ProductAdapter2;
import com.ixlevel.work.khda.adapter.ProductSelectAdapter;
import com.ixlevel.work.khda.v2.KhdaAddUpdateActivity02;
import com.ixlevel.work.sale.db.ProductDao;
import com.ixlevel.work.sale.domain.ProductVo;
import com.ixlevel.work.sale.request.ProductParser;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户档案选择产品
 */
public class KhdaSelectShanpinActivity extends BaseActivity implements
		TextWatcher, View.OnTouchListener, AdapterView.OnItemClickListener, XListView.IXListViewListener {
	private XListView listView;
	private Button addButton;
	/**
	 * Ids marked as selected when the list is first built; matched against getPid for products and
	 * getJpId for competing products.
	 */
	private ArrayList<String> selectPids;
	private boolean isShow;// true:用于显示，false选择

	private TextView titleView;

	private int selectType = -1;// 0:产品，1:竞品
	private int otherType = -1;// 2陈列产品，3主销产品，6产品
	private RelativeLayout searchBarView;
	private EditText queryEdit;
	private ImageButton clearButton;
	private InputMethodManager inputMethodManager;

	private LinearLayout bottomButtons;
	private Button selectAllButton, invertButton, cancelButton;

	private ProductDao productDao;

	/**
	 * Static, so the last loaded product list outlives this screen; it is replaced by each
	 * database read or successful fetch.
	 */
	private static List<ProductVo> cachedProducts;
	private ProductAdapter2 productAdapter;

	private int showType = 4;
	/**
	 * In display mode only items whose id appears here are listed; if it is null, setupDefaults
	 * returns before loading anything and the list stays empty.
	 */
	private ArrayList<String> showPids = null;

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.search_clear:// 清除输入框的内容
				queryEdit.getText().clear();
				break;
			case R.id.btn_add:
				// The launching Intent is reused as the result, so its original extras go back to
				// the caller along with "data".
				Intent intent = this.getIntent();
				if (null != productAdapter) {
					List<ProductVo> selected = this.productAdapter.getSelectedItems();
					if (selectType == 0) {
						// otherType picks which static list on the form activities gets the
						// selection; type 3 is written to both form activities.
						if (otherType == 2) {
							KhdaAddOrUpdateActivity.selectedClProducts = selected;
						} else if (otherType == 3) {
							KhdaAddOrUpdateActivity.selectedZxProducts = selected;
							KhdaAddUpdateActivity02.selectedProducts = selected;
						} else if (otherType == 6) {
							KhdaAddOrUpdateActivity.selectedPidProducts = selected;
							// With otherType 6 an empty selection shows a toast and returns
							// without a result or closing; the static list above has already been
							// assigned by then.
							if (null == selected || selected.isEmpty()) {
								ToastUtils.showToast(this.getApplicationContext(), "\u4ea7\u54c1\u4e0d\u80fd\u4e3a\u7a7a\uff01");
								return;
							}
						}
					}
					intent.putExtra("data", new ArrayList<ProductVo>(selected));
				}
				// Only one adapter is created per selectType, so "data" is set once and is not
				// overwritten by the other branch.
				if (null != jpAdapter) {
					List<KHBFjpVo> selected = jpAdapter.getSelectedItems();
					if (selectType == 1) {
						if (otherType == 2) {
							KhdaAddOrUpdateActivity.selectedJpClProducts = selected;
						} else if (otherType == 3) {
							KhdaAddOrUpdateActivity.selectedJpZxProducts = selected;
						}
					}
					intent.putExtra("data", new ArrayList<KHBFjpVo>(selected));
				}
				this.setResult(RESULT_OK, intent);
				closeActivity();
				break;
			case R.id.btn_qx: {
				if (productAdapter != null) {
					productAdapter.selectAll();
				}
				if (jpAdapter != null) {
					jpAdapter.selectAll();
				}
				break;
			}
			case R.id.btn_fx: {
				if (productAdapter != null) {
					productAdapter.invertSelection();
				}
				if (jpAdapter != null) {
					jpAdapter.invertSelection();
				}
				break;
			}
			case R.id.btn_cancel: {
				if (productAdapter != null) {
					productAdapter.clearSelection();
				}
				if (jpAdapter != null) {
					jpAdapter.clearSelection();
				}
				break;
			}
		}
	}

	@Override
	protected void setupDefaults() {
		// Missing extras fall back to -1, false, 4 or null; a missing otherType closes the screen
		// below.
		selectType = this.getIntent().getIntExtra("type", -1);
		otherType = this.getIntent().getIntExtra("otherType", -1);
		isShow = this.getIntent().getBooleanExtra("isShow", false);
		showType = getIntent().getIntExtra("showType", 4);
		showPids = getIntent().getStringArrayListExtra("showPids");
		selectPids = getIntent().getStringArrayListExtra("selectPids");
		// Display mode hides search, confirm and the bulk-selection buttons, so the list can only
		// be viewed.
		if (isShow) {
			searchBarView.setVisibility(View.GONE);
			addButton.setVisibility(View.GONE);
			bottomButtons.setVisibility(View.GONE);
			if (null == showPids) {
				return;
			}
		}

		// This check runs in both modes, so a display-mode launch with showPids still needs a
		// valid otherType.
		if (otherType == -1) {
			ToastUtils.showToast(this.getApplicationContext(), "\u60a8\u7684\u64cd\u4f5c\u6709\u8bef\uff01");
			closeActivity();
			return;
		}

		switch (selectType) {
			case 0:
				loadProducts();
				if (otherType == 2) {
					titleView.setText("\u9648\u5217\u4ea7\u54c1");
				} else if (otherType == 3) {
					titleView.setText("\u4e3b\u9500\u4ea7\u54c1");
				} else if (otherType == 6) {
					titleView.setText("\u4ea7\u54c1");
				}
				break;
			case 1: {
				requestJpData(true);
				if (otherType == 2) {
					titleView.setText("\u7ade\u54c1\u9648\u5217\u4ea7\u54c1");
				} else if (otherType == 3) {
					titleView.setText("\u7ade\u54c1\u4e3b\u9500\u4ea7\u54c1");
				}
				break;
			}
			default:
				ToastUtils.showToast(this.getApplicationContext(), "\u60a8\u7684\u64cd\u4f5c\u6709\u8bef\uff01");
				closeActivity();
				break;
		}
	}

	/**
	 * The preselection loop breaks after the first match, so each product is toggled at most once:
	 * with selectPids ["A","A"], product A is toggled once and stays selected.
	 */
	private void loadProducts() {
		cachedProducts = productDao.queryAll();
		// An empty local table falls through to a network fetch with a progress dialog; the
		// adapter is then built in the callback.
		if (cachedProducts == null || cachedProducts.isEmpty()) {
			requestProducts(true);
		} else {
			if (isShow) {
				showFilteredProducts();
			} else {
				productAdapter = new ProductAdapter2(context, cachedProducts, isShow);
				listView.setAdapter(productAdapter);
				if (selectPids != null) {
					for (ProductVo productVo : cachedProducts) {
						for (String string : selectPids) {
							if (!TextUtils.isEmpty(string) && string.equals(productVo.getPid())) {
								productAdapter.toggleSelection(productVo);
								break;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Keeps the cached list's order, not the order of showPids: showPids [B,A] over products
	 * [A,B,C] gives [A,B]. Pull-to-refresh is turned off because display mode does no reloading.
	 */
	private void showFilteredProducts() {
		List<ProductVo> filteredProducts = new ArrayList<ProductVo>();

		if (showPids != null && cachedProducts != null) {
			for (ProductVo product : cachedProducts) {
				for (String pid : showPids) {
					if (!TextUtils.isEmpty(pid) && pid.equals(product.getPid())) {
						filteredProducts.add(product);
						break;
					}
				}
			}
		}

		productAdapter = new ProductAdapter2(context, filteredProducts, isShow);
		listView.setAdapter(productAdapter);
		listView.setPullRefreshEnable(false);
	}

	private void requestProducts(boolean showLoading) {
		// Set before the request so onRefresh ignores further pulls until bindViewCallback clears
		// it.
		isLoading = true;
		RequestParams params = new RequestParams();
		String sjhm = BaseApplication.getInstance().getCurrentUsername();
		params.put("sjhm", sjhm);
		ProductParser parser = new ProductParser();
		RequestVo requestVo = new RequestVo(getString(R.string.get_all_products), params, parser);
		requestData(requestVo, new DataCallback<List<ProductVo>>() {

			@Override
			public void processData(List<ProductVo> result, int resultCode) {
				switch (resultCode) {
					// Codes -3 and 1 are both handled as usable data; every other code only ends
					// the loading state.
					case -3:
					case 1:
						if (null != result) {
							cachedProducts = result;
							// On a pull refresh the adapter already exists and only its items are
							// swapped, so the preselection loop does not run again.
							if (productAdapter != null) {
								productAdapter.setItems(cachedProducts);
							} else {
								if (isShow) {
									showFilteredProducts();
								} else {
									productAdapter = new ProductAdapter2(
											context, cachedProducts, isShow);
									listView.setAdapter(productAdapter);
									if (selectPids != null) {
										for (ProductVo productVo : cachedProducts) {
											for (String string : selectPids) {
												if (!TextUtils.isEmpty(string)
														&& string.equals(productVo.getPid())) {
													productAdapter.toggleSelection(productVo);
													break;
												}
											}
										}
									}
								}
							}
							// 保存数据到数据库
							if (null != cachedProducts && !cachedProducts.isEmpty()) {
								productDao.deleteAll();
								productDao.insertProducts(cachedProducts);
							}
						}
						bindViewCallback();
						break;
					default:
						bindViewCallback();
						break;
				}
			}
		}, showLoading, "\u6b63\u5728\u52a0\u8f7d\u6570\u636e...");
	}

	/**
	 * Called on every response path, so isLoading is cleared and the refresh header stops even
	 * when a request fails.
	 */
	protected void bindViewCallback() {
		// 设置数据加载完成
		isLoading = false;
		dismissProgress();
		// 刷新数据完成
		listView.stopRefresh();
		// 设置刷新时间为当前时间
		String currentTime = DateUtils.getNowString("yyyy-MM-dd HH:mm:ss");
		listView.setRefreshTime(currentTime);
	}

	/**
	 * Static like cachedProducts; holds the last competing-product list, which may be null if the
	 * server returned none.
	 */
	private static List<KHBFjpVo> cachedJpList;
	private ProductSelectAdapter jpAdapter;

	private boolean isLoading = false;

	/**
	 * Sends the username under "login", whereas requestProducts sends it under "sjhm".
	 */
	private void requestJpData(boolean showLoading) {
		isLoading = true;
		RequestParams params = new RequestParams();
		String login = BaseApplication.getInstance().getCurrentUsername();
		params.put("login", login);
		JpListParser parser = new JpListParser();
		RequestVo requestVo = new RequestVo(getString(R.string.get_jpdata), params, parser);
		requestData(requestVo, new DataCallback<List<KHBFjpVo>>() {

			@Override
			public void processData(List<KHBFjpVo> result, int resultCode) {
				switch (resultCode) {
					case -3:
					case 1:
						// result may be null. The preselection loop checks for this, while
						// setItems receives it as is.
						cachedJpList = result;
						if (null == jpAdapter) {
							if (isShow) {
								showFilteredJp();
							} else {
								jpAdapter = new ProductSelectAdapter(
										context, cachedJpList, isShow);
								listView.setAdapter(jpAdapter);
								if (selectPids != null && null != cachedJpList) {
									for (KHBFjpVo jpVo : cachedJpList) {
										for (String string : selectPids) {
											if (!TextUtils.isEmpty(string)
													&& string.equals(jpVo.getJpId())) {
												jpAdapter.toggleSelection(jpVo);
												break;
											}
										}
									}
								}
							}
						} else {
							jpAdapter.setItems(cachedJpList);
						}
						bindViewCallback();
						break;
					// -2 keeps the screen open after the toast; -4 also closes it.
					case -2:
						ToastUtils.showToast(
								KhdaSelectShanpinActivity.this.getApplicationContext(),
								"\u83b7\u53d6\u7ade\u54c1\u6570\u636e\u5931\u8d25\uff01");
						bindViewCallback();
						break;
					case -4:
						ToastUtils.showToast(
								KhdaSelectShanpinActivity.this.getApplicationContext(),
								"\u60a8\u7684\u624b\u673a\u672a\u6ce8\u518c\uff0c\u8bf7\u6ce8\u518c\u540e\u4f7f\u7528\uff01");
						bindViewCallback();
						closeActivity();
						break;
					default:
						bindViewCallback();
						break;
				}
			}
		}, showLoading, "\u6b63\u5728\u52a0\u8f7d\u6570\u636e...");
	}

	/**
	 * Same filtering as showFilteredProducts, matched on getJpId and keeping the fetched order.
	 */
	private void showFilteredJp() {
		List<KHBFjpVo> filteredJp = new ArrayList<KHBFjpVo>();

		if (showPids != null && cachedJpList != null) {
			for (KHBFjpVo jpVo : cachedJpList) {
				for (String pid : showPids) {
					if (!TextUtils.isEmpty(pid) && pid.equals(jpVo.getJpId())) {
						filteredJp.add(jpVo);
						break;
					}
				}
			}
		}

		jpAdapter = new ProductSelectAdapter(context, filteredJp, isShow);
		listView.setAdapter(jpAdapter);
		listView.setPullRefreshEnable(false);
	}

	@Override
	protected void loadData() {
		addButton.setOnClickListener(this);
		// 列表
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnTouchListener(this);

		clearButton.setOnClickListener(this);
		queryEdit.addTextChangedListener(this);

		selectAllButton.setOnClickListener(this);
		invertButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	@Override
	protected void bindListeners() {
		titleView = (TextView) this.findViewById(R.id.title_tv);
		addButton = (Button) this.findViewById(R.id.btn_add);
		listView = (XListView) this.findViewById(R.id.listview);
		listView.setPullLoadEnable(false);

		searchBarView = (RelativeLayout) this.findViewById(com.hyphenate.easeui.R.id.search_bar_view);
		queryEdit = (EditText) this.findViewById(R.id.query);
		clearButton = (ImageButton) this.findViewById(R.id.search_clear);

		bottomButtons = (LinearLayout) this.findViewById(R.id.ll_btns);
		selectAllButton = (Button) this.findViewById(R.id.btn_qx);
		invertButton = (Button) this.findViewById(R.id.btn_fx);
		cancelButton = (Button) this.findViewById(R.id.btn_cancel);

		// Shown by default; setupDefaults hides it again in display mode.
		bottomButtons.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.khda_select_chanpin_layout);
		productDao = new ProductDao(this.getApplicationContext());
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	@Override
	public void onItemClick(AdapterView<?> listView, View view, int position, long id) {
		switch (selectType) {
			case 0:// 产品
				ProductVo productVo = (ProductVo) listView.getItemAtPosition(position);
				productAdapter.toggleSelection(productVo);
				break;
			case 1:// 竞品
				KHBFjpVo jpVo = (KHBFjpVo) listView.getItemAtPosition(position);
				jpAdapter.toggleSelection(jpVo);
				break;
			default:
				break;
		}
	}

	@Override
	public void onRefresh() {
		if (isLoading) {
			return;
		}
		switch (selectType) {
			case 0:
				requestProducts(false);
				break;
			case 1:
				requestJpData(false);
				break;
			default:
				break;
		}
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (s != null && s.length() > 0) {
			clearButton.setVisibility(View.VISIBLE);
		} else {
			clearButton.setVisibility(View.GONE);
		}
		switch (selectType) {
			case 0:
				if (productAdapter != null) {
					productAdapter.getFilter().filter(s);
				}
				break;
			case 1:
				if (jpAdapter != null) {
					jpAdapter.getFilter().filter(s);
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		bindEventListener();
		return false;
	}

	void bindEventListener() {
		// 隐藏键盘
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null)
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
