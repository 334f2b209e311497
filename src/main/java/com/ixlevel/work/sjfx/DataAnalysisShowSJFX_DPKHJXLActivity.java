/*
 * Shows a paged ranking of purchase volume or sales volume for one chosen product over a chosen
 * date range, fetched ten rows at a time. The product spinner is filled from the local ProductDao
 * cache. When that cache is empty it is filled from the server, which also rewrites the cache, and
 * picking a product triggers the first list load. Rank buttons, range buttons, pull-to-refresh and
 * load-more all go through loadPage, which builds the request from rankType, rangeType, page and
 * the selected product. The page and refreshing fields are shared by these paths, and
 * finishLoading resets the list state after each response.
 */
package com.ixlevel.work.sjfx;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.DataCallback;
import com.ixlevel.domain.RequestVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.DateUtils;
import com.ixlevel.utils.NetworkUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.JTitleBar;
import com.ixlevel.widget.XListView;
import com.ixlevel.work.sale.request.ProductParser;
import com.ixlevel.work.sale.db.ProductDao;
import com.ixlevel.work.sale.domain.ProductVo;
import com.ixlevel.work.sjfx.adapter.DanPingKeHuJinXiaoLiangAdapter;
import com.ixlevel.work.sjfx.adapter.ProductSpinnerAdapter;
import com.ixlevel.work.sjfx.domain.DataAnalysisDpKhJxhlServerDataVo;
import com.ixlevel.work.sjfx.parser.DataAnalysisDpKhJxhlParser;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class DataAnalysisShowSJFX_DPKHJXLActivity extends BaseActivity implements
		AdapterView.OnItemSelectedListener, XListView.IXListViewListener {
	private DanPingKeHuJinXiaoLiangAdapter listAdapter;
	private ProductSpinnerAdapter productAdapter;
	private DataAnalysisDpKhJxhlParser dataParser;
	private ProductDao productDao;

	private List<ProductVo> products;
	private ProductVo selectedProduct;

	private Button selectedRangeBtn;
	private JTitleBar titleBar;
	@SuppressWarnings("unused")
	private TextView titleText;
	private TextView pmMsgText;
	private XListView listView;
	private Spinner productSpinner;
	private Button purchaseRankBtn;
	private Button salesRankBtn;
	private Button weekBtn;
	private Button thisMonthBtn;
	private Button recentMonthBtn;
	private Button lastMonthBtn;

	/**
	 * 日期范围：0 - 本月；1 - 上月；2 - 近一周；3 - 近一月.
	 */
	private int rangeType = 2;
	/**
	 * The last page number requested, sent as "page". It is 1 for the first request after a reset
	 * and 0 before any load.
	 */
	private int page = 0;
	@Deprecated
	private boolean legacyFlag = false;
	/**
	 * Set by a resetting loadPage and cleared by finishLoading. onRefresh ignores pulls while it
	 * is true, but load-more does not check it.
	 */
	private boolean refreshing = false;
	/**
	 * Read from the "isBm" intent extra, defaulting to false. When true, loadPage requests the
	 * alternate endpoint for each rank type.
	 */
	private boolean fromBm = false;
	/**
	 * 0 - 进货量排名；1 - 销售量排名.
	 */
	private int rankType = 0;

	@Override
	public void onClick(View view) {
		// Each button restyles itself as selected and the other button of its group as unselected,
		// stores the new rank or range type, then reloads from page 1 with a progress dialog.
		switch (view.getId()) {
		case R.id.btn_jhlpm:
			// Clicking the rank button that is already active does nothing. Range buttons have no
			// such check and reload even when re-clicked.
			if (rankType == 0)
				return;
			purchaseRankBtn
					.setBackgroundResource(R.drawable.btn_sjfx_left_an_icon);
			purchaseRankBtn.setTextColor(getResources().getColor(
					R.color.white));
			salesRankBtn.setBackgroundResource(R.drawable.btn_sjfx_right_icon);
			salesRankBtn.setTextColor(getResources().getColor(R.color.black));
			rankType = 0;
			pmMsgText.setText("进货量");
			loadPage(true, true);
			break;
		case R.id.btn_xslpm:
			if (rankType == 1)
				return;
			pmMsgText.setText("销售量");
			salesRankBtn
					.setBackgroundResource(R.drawable.btn_sjfx_right_an_icon);
			salesRankBtn.setTextColor(getResources().getColor(R.color.white));
			purchaseRankBtn.setBackgroundResource(R.drawable.btn_sjfx_left_icon);
			purchaseRankBtn.setTextColor(getResources().getColor(R.color.black));
			rankType = 1;
			loadPage(true, true);
			break;
		case R.id.btn_jyz:
			rangeType = 2;
			// selectedRangeBtn must already point at a button here. setupDefaults sets it to
			// weekBtn, which matches the initial rangeType of 2.
			selectedRangeBtn.setBackgroundResource(R.drawable.btn_sjfx_right_date_icon);
			weekBtn.setBackgroundResource(R.drawable.btn_sjfx_left_date_an_icon);
			selectedRangeBtn = weekBtn;
			loadPage(true, true);
			break;
		case R.id.btn_by:
			selectedRangeBtn.setBackgroundResource(R.drawable.btn_sjfx_right_date_icon);
			thisMonthBtn
					.setBackgroundResource(R.drawable.btn_sjfx_left_date_an_icon);
			rangeType = 0;
			selectedRangeBtn = thisMonthBtn;
			loadPage(true, true);
			break;
		case R.id.btn_jyy:
			selectedRangeBtn.setBackgroundResource(R.drawable.btn_sjfx_right_date_icon);
			recentMonthBtn
					.setBackgroundResource(R.drawable.btn_sjfx_left_date_an_icon);
			rangeType = 3;
			selectedRangeBtn = recentMonthBtn;
			loadPage(true, true);
			break;
		case R.id.btn_sy:
			selectedRangeBtn.setBackgroundResource(R.drawable.btn_sjfx_right_date_icon);
			lastMonthBtn
					.setBackgroundResource(R.drawable.btn_sjfx_left_date_an_icon);
			rangeType = 1;
			selectedRangeBtn = lastMonthBtn;
			loadPage(true, true);
			break;
		}
	}

	@Override
	protected void setupDefaults() {
		fromBm = getIntent().getBooleanExtra("isBm", false);
		selectedRangeBtn = weekBtn;
		// No list request is made here; the list is first loaded from onItemSelected once a
		// product is chosen.
		loadProducts();
	}

	private void loadProducts() {
		if (productDao == null) {
			productDao = new ProductDao(getApplicationContext());
		}
		// A non-empty cached list is used without contacting the server. Only a null or empty
		// result triggers fetchProducts.
		products = productDao.queryAll();
		if (products == null || products.isEmpty()) {
			fetchProducts();
		} else {
			productAdapter = new ProductSpinnerAdapter(context, products,
					android.R.layout.simple_spinner_item);
			productSpinner.setAdapter(productAdapter);
			productAdapter
					.setDropDownResource(android.R.layout.simple_spinner_dropdown_item);
		}
	}

	private void fetchProducts() {
		RequestParams params = new RequestParams();
		String sjhm = BaseApplication.getInstance().getCurrentUsername();
		params.put("sjhm", sjhm);
		ProductParser parser = new ProductParser();
		RequestVo vo = new RequestVo(getString(R.string.get_all_products),
				params, parser);
		requestData(vo, new DataCallback() {
			@SuppressWarnings("unchecked")
			@Override
			public void processData(Object object, int resultCode) {
				onProductsLoaded((List<ProductVo>) object, resultCode);
			}

			public void onProductsLoaded(List<ProductVo> products, int resultCode) {
				switch (resultCode) {
				// Codes 1 and -3 are both treated as data-bearing. This case has no break, so it
				// continues into default, and the progress dialog is dismissed for every result
				// code.
				case 1:
				case -3:
					if (products != null) {
						DataAnalysisShowSJFX_DPKHJXLActivity.this.products = products;
						if (DataAnalysisShowSJFX_DPKHJXLActivity.this.products != null
								&& !DataAnalysisShowSJFX_DPKHJXLActivity.this.products
										.isEmpty()) {
							// The cache is cleared and rewritten only when the server returned at
							// least one product, so an empty response keeps the old rows.
							productDao.deleteAll();
							productDao
									.insertProducts(DataAnalysisShowSJFX_DPKHJXLActivity.this.products);
						}
						productAdapter = new ProductSpinnerAdapter(context,
								DataAnalysisShowSJFX_DPKHJXLActivity.this.products,
								android.R.layout.simple_spinner_item);
						productSpinner.setAdapter(productAdapter);
						productAdapter
								.setDropDownResource(android.R.layout.simple_spinner_dropdown_item);
					}
				default:
					dismissProgress();
					break;
				}
			}
		}, true, "正在加载数据...");
	}

	/**
	 * 加载数据.
	 * 
	 * @param reset
	 *            是否重置页
	 * @param showProgress
	 *            是否显示进度
	 */
	private void loadPage(boolean reset, boolean showProgress) {
		// 尚未选择产品时不请求
		if (selectedProduct == null) {
			// Stops any refresh or load-more indicator the list started, since no request will
			// finish to do it. This happens when a button or pull is used before a product is
			// chosen.
			finishLoading();
			return;
		}
		// Saved so a failed request can restore the counter. For example, load-more from page 3
		// requests page 4, and a -2 result sets page back to 3.
		final int previousPage = page;
		if (reset) {
			page = 0;
			refreshing = true;
		}
		// A reset sets page to 0 first, so every reset requests page 1.
		page += 1;
		RequestParams params = new RequestParams();
		String sjhm = BaseApplication.getInstance().getCurrentUsername();
		params.put("login", sjhm);
		params.put("page", page);
		params.put("size", 10);
		params.put("product", selectedProduct.getPid());
		// computeDateRange moves the calendar it receives, so each call gets a fresh instance.
		String[] dateRange = computeDateRange(Calendar.getInstance());
		String startDate = dateRange[0];
		String endDate = dateRange[1];
		params.put("startDate", startDate);
		params.put("endDate", endDate);
		String url = null;
		// rankType picks purchase or sales ranking, and fromBm picks between the two endpoint
		// variants of each.
		if (rankType == 0) {
			url = fromBm ? getString(R.string.sjtj_get_dan_ping_jin_huo_liang_bm) : getString(R.string.sjtj_get_dpkhjxl);
		} else if (rankType == 1) {
			url = fromBm ? getString(R.string.sjtj_get_dan_ping_xiao_shou_liang_bm) : getString(R.string.sjtj_get_dan_ping_kehu_xiao_shou);
		}
		if (dataParser == null) {
			dataParser = new DataAnalysisDpKhJxhlParser();
		}
		RequestVo vo = new RequestVo(url, params, dataParser);
		requestData(vo, new DataCallback() {
			public void processData(Object object, int resultCode) {
				onDataLoaded((DataAnalysisDpKhJxhlServerDataVo) object,
						resultCode);
			}

			public void onDataLoaded(DataAnalysisDpKhJxhlServerDataVo data,
					int resultCode) {
				switch (resultCode) {
				case 1:
				case -3:
					if (data != null) {
						// The server's hasNext flag turns load-more on or off, so the last page
						// disables it.
						listView.setPullLoadEnable(data.isHasNext());
						List<DataAnalysisDpKhJxhlServerDataVo.DanPingKeHuJinXiaoLiangVo> items = data.getData();
						if (listAdapter == null) {
							listAdapter = new DanPingKeHuJinXiaoLiangAdapter(
									context, items);
							// The mode is set on every path before rows are shown, so the adapter
							// renders them for the rank type they were requested with.
							listAdapter.setMode(rankType);
							listView.setAdapter(listAdapter);
						} else {
							// reset is the enclosing loadPage argument. A reset replaces all rows,
							// while load-more appends the new page.
							if (reset) {
								listAdapter.setMode(rankType);
								listAdapter.setData(items);
							} else {
								listAdapter.setMode(rankType);
								listAdapter.appendData(items);
							}
						}
					}
					break;
				// Only -2 and -4 roll page back. Any other unhandled code keeps the incremented
				// page and leaves the list as it was.
				case -2:
					ToastUtils.show(getApplicationContext(), "获取数据失败！");
					page = previousPage;
					break;
				case -4:
					ToastUtils.show(getApplicationContext(), "您的手机没有注册，请注册后使用！");
					page = previousPage;
					break;
				}
				// Runs for every result code, so the dialog and list indicators always clear and
				// refreshing is reset.
				finishLoading();
			}
		}, showProgress, "正在加载数据...");
	}

	/**
	 * 计算传递到服务端的起、止日期数组.
	 * 
	 * @param calendar
	 *            当前日期
	 * @return 起、止日期
	 */
	private String[] computeDateRange(Calendar calendar) {
		// Dates use yyyy-MM-dd. Ranges 0, 2 and 3 take the start from the moved calendar and the
		// end from DateUtils.formatCurrentTime, while range 1 returns early with both ends
		// computed from the calendar.
		String[] dateRange = new String[2];
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		switch (rangeType) {
		case 0:// 本月
			calendar.set(Calendar.DATE, 1);
			break;
		case 1:// 上月
			// Moving to day 1 before subtracting a month avoids day clamping. Adding the month
			// back and stepping one day lands on the previous month's last day, so on the 18th the
			// range covers the whole previous month.
			calendar.set(Calendar.DATE, 1);
			calendar.add(Calendar.MONTH, -1);
			dateRange[0] = simpleDateFormat.format(calendar.getTime());
			calendar.add(Calendar.MONTH, 1);
			calendar.add(Calendar.DATE, -1);
			dateRange[1] = simpleDateFormat.format(calendar.getTime());
			return dateRange;
		case 3:// 近一月
			// Calendar.add clamps the day to the shorter month, so from the 31st, with a 30-day
			// previous month, the start is the 30th.
			calendar.add(Calendar.MONTH, -1);
			break;
		case 2:// 近一周
			// Six days back plus today gives seven days, so on the 20th the start is the 14th.
			calendar.add(Calendar.DATE, -6);
			break;
		}
		dateRange[0] = simpleDateFormat.format(calendar.getTime());
		dateRange[1] = DateUtils.formatCurrentTime("yyyy-MM-dd");
		return dateRange;
	}

	/**
	 * 结束刷新/加载更多.
	 */
	private void finishLoading() {
		// Both indicators are stopped because either a refresh or a load-more may have started the
		// load, and the refresh header time is updated.
		dismissProgress();
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(DateUtils.formatCurrentTime("MM-dd HH:mm"));
		refreshing = false;
	}

	@Override
	protected void loadData() {
		titleBar.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back(v);
			}
		});
		purchaseRankBtn.setOnClickListener(this);
		salesRankBtn.setOnClickListener(this);
		weekBtn.setOnClickListener(this);
		thisMonthBtn.setOnClickListener(this);
		recentMonthBtn.setOnClickListener(this);
		lastMonthBtn.setOnClickListener(this);
		listView.setXListViewListener(this);
		productSpinner.setOnItemSelectedListener(this);
	}

	@Override
	protected void bindListeners() {
		// Despite the method name, this finds the views, and loadData attaches the listeners.
		// loadData and setupDefaults dereference these fields, so they must run after this method.
		titleBar = ((JTitleBar) findViewById(R.id.title_bar));
		titleText = ((TextView) findViewById(R.id.tv_head_title));
		purchaseRankBtn = ((Button) findViewById(R.id.btn_jhlpm));
		salesRankBtn = ((Button) findViewById(R.id.btn_xslpm));
		weekBtn = ((Button) findViewById(R.id.btn_jyz));
		thisMonthBtn = ((Button) findViewById(R.id.btn_by));
		recentMonthBtn = ((Button) findViewById(R.id.btn_jyy));
		lastMonthBtn = ((Button) findViewById(R.id.btn_sy));
		pmMsgText = ((TextView) findViewById(R.id.tv_pm_msg));
		listView = ((XListView) findViewById(R.id.listview));
		productSpinner = ((Spinner) findViewById(R.id.spinner));
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.data_analysis_dpkhjxl_layout);
	}

	@Override
	public void onRefresh() {
		// A pull during a pending reset load is ignored, so page-1 requests do not overlap.
		if (refreshing) {
			return;
		}
		// Without a network only a toast is shown and the pull indicator stopped; page and rows
		// are unchanged.
		if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
			loadPage(true, false);
		} else {
			ToastUtils.showRes(getApplicationContext(),
					com.hyphenate.easeui.R.string.network_unavailable);
			listView.stopRefresh();
		}
	}

	@Override
	public void onLoadMore() {
		if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
			loadPage(false, false);
		} else {
			ToastUtils.showRes(getApplicationContext(),
					com.hyphenate.easeui.R.string.network_unavailable);
			listView.stopLoadMore();
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Every selection reloads the list from page 1 for that product, and a null item clears
		// the selection so later clicks stop loading.
		selectedProduct = (ProductVo) parent.getItemAtPosition(position);
		if (selectedProduct == null) {
			return;
		}
		loadPage(true, true);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
