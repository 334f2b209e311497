/*
 * Lets the user pick a customer and a product from two spinners and plots that product's price at
 * that customer over the last seven days as a line chart. Customers come from a department list on
 * the server when the "isBm" intent extra is true. Otherwise they come from KhdaCache; if the
 * cache is empty, customer types are loaded and then customer archives. After the customer spinner
 * is filled, products come from the local ProductDao, or from the server when the table is empty.
 * Once both spinners hold a selection, every selection change requests prices and redraws the
 * chart.
 */
package com.ixlevel.work.sjfx;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.DataCallback;
import com.ixlevel.domain.RequestVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.DateUtils;
import com.ixlevel.utils.KhdaCache;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.JTitleBar;
import com.ixlevel.work.khda.db.KhLxDao;
import com.ixlevel.work.khda.domain.FenJiuKhdaVo;
import com.ixlevel.work.khda.domain.KhLxVo;
import com.ixlevel.work.khda.parser.KhLxRequest;
import com.ixlevel.work.khda.parser.KhdaRequest;
import com.ixlevel.work.sale.db.ProductDao;
import com.ixlevel.work.sale.domain.ProductVo;
import com.ixlevel.work.sale.request.ProductParser;
import com.ixlevel.work.sjfx.adapter.FenJiuKhdaSpinnerAdapter;
import com.ixlevel.work.sjfx.adapter.ProductSpinnerAdapter;
import com.ixlevel.work.sjfx.domain.DanDianDanPinJiaGeVo;
import com.ixlevel.work.sjfx.domain.KhdaBMyxSpinnerVo;
import com.ixlevel.work.sjfx.parser.KhdaBMyxSpinnerParser;
import com.ixlevel.work.sjfx.parser.SingleProductPriceParser;
import com.loopj.android.http.RequestParams;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import lecho.lib.hellocharts.gesture.ContainerScrollType;
import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.LineChartView;

/**
 * Registered as the item-selected listener of both spinners and tells them apart by view id.
 */
public class DataAnalysisDanDianDanPinJiaGeActivity extends BaseActivity implements AdapterView.OnItemSelectedListener {

	private JTitleBar titleBar;
	private Spinner ddSpinner, dpSpinner;
	private LineChartView chart;
	private TextView tvChartMsg;
	private List<FenJiuKhdaVo> customerList;
	private List<ProductVo> productList;
	private FenJiuKhdaSpinnerAdapter customerAdapter;
	private ProductSpinnerAdapter productAdapter;
	private ProductDao productDao;
	private KhLxDao khLxDao;
	/**
	 * Both selections stay null until their spinner first reports a selection; no price request is
	 * sent before both are set.
	 */
	private FenJiuKhdaVo selectCustomer;
	private ProductVo selectProduct;
	/**
	 * Chooses both where customers come from and which price URL is queried.
	 */
	private boolean isBm = false;

	@Override
	protected void initViews() {
		setContentView(R.layout.data_analysis_dan_dian_dan_pin_kucun_layout);
	}

	@Override
	protected void bindListeners() {
		titleBar = (JTitleBar) findViewById(R.id.title_bar);
		ddSpinner = (Spinner) findViewById(R.id.spinner_dd);
		dpSpinner = (Spinner) findViewById(R.id.spinner_dp);
		chart = (LineChartView) findViewById(R.id.chart);
		tvChartMsg = (TextView) findViewById(R.id.tv_chart_msg);
		titleBar.setTitle("单店单品价格分析");
	}

	@Override
	protected void setupDefaults() {
		isBm = getIntent().getBooleanExtra("isBm", false);
		loadCustomers();
	}

	@Override
	protected void loadData() {
		ddSpinner.setOnItemSelectedListener(this);
		dpSpinner.setOnItemSelectedListener(this);
		titleBar.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back(v);
			}
		});
	}

	/**
	 * Re-reads the flag and reloads customers, repeating what setupDefaults does.
	 */
	@Override
	public void onClick(View view) {
		isBm = getIntent().getBooleanExtra("isBm", false);
		loadCustomers();
	}

	/**
	 * Fills the customer spinner and then chains into fetchProducts, except where a failure code
	 * stops the chain.
	 */
	private void loadCustomers() {
		showProgress("正在加载数据...");
		if (isBm) {
			RequestParams params = new RequestParams();
			params.put("login", BaseApplication.getInstance().getCurrentUsername());
			RequestVo requestVo = new RequestVo(getString(R.string.get_xs_bm_khda), params, new KhdaBMyxSpinnerParser());
			requestData(requestVo, new DataCallback() {
				@Override
				public void processData(Object object, int result) {
					onBmCustomersLoaded((List<KhdaBMyxSpinnerVo>) object, result);
				}

				public void onBmCustomersLoaded(List<KhdaBMyxSpinnerVo> customers, int result) {
					// Codes 1 and -3 are handled alike; a null or empty response still installs an
					// adapter over an empty list.
					switch (result) {
					case 1:
					case -3:
						// The list is cleared before filling, so a reload through onClick does not
						// duplicate entries.
						if (customerList == null) {
							customerList = new ArrayList<FenJiuKhdaVo>();
						}
						customerList.clear();
						if (customers != null && !customers.isEmpty()) {
							// Each entry is converted into a FenJiuKhdaVo carrying only id and
							// name, so both customer sources share one adapter type.
							for (KhdaBMyxSpinnerVo vo : customers) {
								FenJiuKhdaVo khda = new FenJiuKhdaVo();
								khda.setKhdaid(vo.getKhdaid());
								khda.setName(vo.getKhmc());
								customerList.add(khda);
							}
						}
						customerAdapter = new FenJiuKhdaSpinnerAdapter(context, android.R.layout.simple_spinner_item,
								customerList);
						ddSpinner.setAdapter(customerAdapter);
						customerAdapter.setDropDownResource(android.R.layout.simple_spinner_dropdown_item);
						// fetchProducts shows its own progress message, so the one dismissed here
						// does not hide the product load.
						fetchProducts();
						dismissProgress();
						break;
					// 手机号未注册
					case -4:
						ToastUtils.show(getApplicationContext(), "您的手机没有注册！");
						dismissProgress();
						break;
					// 查询失败
					case -2:
						ToastUtils.show(getApplicationContext(), "获取客户档案失败！");
						dismissProgress();
						break;
					default:
						dismissProgress();
						break;
					}
				}
			}, true, "正在加载数据");
		} else {
			customerList = KhdaCache.getInstance().getAllKhda();
			if (customerList == null || customerList.isEmpty()) {
				// An empty cache starts the chain loadKhLx, then bindViewCallback, then
				// fetchProducts.
				loadKhLx();
			} else {
				customerAdapter = new FenJiuKhdaSpinnerAdapter(context, android.R.layout.simple_spinner_item,
						customerList);
				ddSpinner.setAdapter(customerAdapter);
				customerAdapter.setDropDownResource(android.R.layout.simple_spinner_dropdown_item);
				fetchProducts();
			}
		}
	}

	/**
	 * Codes 1 and -3 continue to the archive request, and only code 1 saves the types. Any other
	 * code just dismisses progress, so the products are never loaded on that path.
	 */
	private void loadKhLx() {
		RequestParams params = new RequestParams();
		params.put("msid", BaseApplication.getInstance().getCurrentUsername());
		RequestVo requestVo = new RequestVo(getString(R.string.getkhlx), params, new KhLxRequest());
		requestData(requestVo, new DataCallback() {
			@Override
			public void processData(Object object, int result) {
				onKhLxLoaded((List<KhLxVo>) object, result);
			}

			public void onKhLxLoaded(List<KhLxVo> khlxList, int result) {
				switch (result) {
				case 1:
					if (khlxList != null) {
						if (khLxDao == null) {
							khLxDao = new KhLxDao(getApplicationContext());
						}
						khLxDao.saveAll(khlxList);
					}
					bindViewCallback();
					break;
				case -3:
					bindViewCallback();
					break;

				default:
					dismissProgress();
					break;
				}
			}
		}, true, "正在加载数据");
	}

	/**
	 * 获取客户档案数据
	 */
	protected void bindViewCallback() {
		RequestParams params = new RequestParams();
		params.put("login", BaseApplication.getInstance().getCurrentUsername());
		// This request path is written literally, unlike the other requests, which read theirs
		// from string resources.
		RequestVo target = new RequestVo("/Platform/CustomerProfiles/mobile/SendKhda_v3.aspx", params, KhdaRequest.getInstance());
		requestData(target, new DataCallback() {

			@Override
			public void processData(Object object, int result) {
				onArchivesLoaded((List<FenJiuKhdaVo>) object, result);
			}

			protected void onArchivesLoaded(List<FenJiuKhdaVo> khdaList, int result) {
				// A non-empty response is pushed into KhdaCache and then read back, so the spinner
				// shows the cache's list rather than the raw response.
				customerList = khdaList;
				if (customerList != null && !customerList.isEmpty()) {
					KhdaCache.getInstance().updateList(customerList);
					customerList = KhdaCache.getInstance().getAllKhda();
				}
				// Only code 1 installs a new adapter; with -3 the spinner keeps whatever it had.
				// fetchProducts runs after every code, failures included.
				switch (result) {
				case 1:
					customerAdapter = new FenJiuKhdaSpinnerAdapter(context, android.R.layout.simple_spinner_item,
							customerList);
					ddSpinner.setAdapter(customerAdapter);
					customerAdapter.setDropDownResource(android.R.layout.simple_spinner_dropdown_item);
					if (customerList == null || customerList.isEmpty()) {
						ToastUtils.show(getApplicationContext(), "客户档案数据为空！");
					}
					break;
				case -3:
					if (customerList == null || customerList.isEmpty()) {
						ToastUtils.show(getApplicationContext(), "客户档案数据为空！");
					}
					break;
				default:
					ToastUtils.show(getApplicationContext(), "获取客户档案数据失败");
					break;
				}
				fetchProducts();
			}
		}, true, "正在加载数据...");
	}

	/**
	 * Prefers the local product table and only goes to the server when the table is null or empty.
	 */
	protected void fetchProducts() {
		showProgress("正在加载商品数据...");
		if (productDao == null) {
			productDao = new ProductDao(getApplicationContext());
		}
		productList = productDao.queryAll();
		if (productList == null || productList.isEmpty()) {
			RequestParams params = new RequestParams();
			params.put("sjhm", BaseApplication.getInstance().getCurrentUsername());
			ProductParser parser = new ProductParser();
			RequestVo requestVo = new RequestVo(getString(R.string.get_all_products), params, parser);
			requestData(requestVo, new DataCallback() {
				@Override
				public void processData(Object object, int result) {
					onProductsLoaded((List<ProductVo>) object, result);
					
				}

				public void onProductsLoaded(List<ProductVo> products, int result) {
					switch (result) {
					case 1:
					case -3:
						// A null response leaves the spinner untouched. A non-empty one replaces
						// the table by deleting all rows before inserting, and an empty one yields
						// an adapter over an empty list.
						if (products != null) {
							DataAnalysisDanDianDanPinJiaGeActivity.this.productList = products;
							if (productList != null && !productList.isEmpty()) {
								productDao.deleteAll();
								productDao.insertProducts(productList);
							}
							DataAnalysisDanDianDanPinJiaGeActivity.this.productAdapter = new ProductSpinnerAdapter(
									DataAnalysisDanDianDanPinJiaGeActivity.this.context, productList,
									android.R.layout.simple_spinner_item);
							DataAnalysisDanDianDanPinJiaGeActivity.this.dpSpinner
									.setAdapter(DataAnalysisDanDianDanPinJiaGeActivity.this.productAdapter);
							DataAnalysisDanDianDanPinJiaGeActivity.this.productAdapter
									.setDropDownResource(android.R.layout.simple_spinner_dropdown_item);
						}
						break;

					default:
						break;
					}
					// Runs for every result code, so the progress shown at the start of
					// fetchProducts is always closed.
					dismissProgress();
				}
			}, true, "正在加载数据...");
		} else {
			productAdapter = new ProductSpinnerAdapter(context, productList, android.R.layout.simple_spinner_item);
			dpSpinner.setAdapter(productAdapter);
			productAdapter.setDropDownResource(android.R.layout.simple_spinner_dropdown_item);
			dismissProgress();
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		case R.id.spinner_dd:
			selectCustomer = (FenJiuKhdaVo) parent.getItemAtPosition(position);
			break;
		case R.id.spinner_dp:
			selectProduct = (ProductVo) parent.getItemAtPosition(position);
			break;
		default:
			break;
		}
		// Each later change to either spinner sends a fresh request for the current pair.
		if (selectCustomer != null && selectProduct != null) {
			loadPriceData();
		}
	}

	/**
	 * Clearing a spinner's selection keeps the last chosen customer and product.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * Builds a single line from the price list and shows the empty-chart message when no entry has
	 * a price.
	 */
	private void drawPriceChart(List<DanDianDanPinJiaGeVo> priceList) {

		/*
		 * 绘制折线图
		 */
		chart.setInteractive(true);
		chart.setZoomType(ZoomType.HORIZONTAL);
		chart.setContainerScrollEnabled(true, ContainerScrollType.HORIZONTAL);
		chart.setMaxZoom(10.0f);
		chart.setViewportCalculationEnabled(true);

		List<PointValue> yValues = new ArrayList<PointValue>();
		List<Line> lines = new ArrayList<Line>();
		if (priceList == null) {
			priceList = new ArrayList<DanDianDanPinJiaGeVo>();
		}
		// Only the length of this array is used; it sets the x positions.
		float[] data = new float[priceList.size()];
		ArrayList<AxisValue> xValuesData = new ArrayList<AxisValue>();
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdf2 = new SimpleDateFormat("MM-dd");
		boolean empty = true;
		float max = 0;
		for (int i = 0; i < priceList.size(); i++) {
			DanDianDanPinJiaGeVo pricevo = priceList.get(i);
			String price = pricevo.getPrice();
			if (TextUtils.isEmpty(price)) {
				// x is size minus index, so list entry 0 sits rightmost. With 7 entries the x
				// values run 7 down to 1. A missing price is plotted at 0 but gets no axis label
				// and does not count as data.
				yValues.add(new PointValue(data.length - i, 0));
			} else {
				Float f_price = Float.valueOf(price);
				// 拿出当前片段中最大值，方便设置坐标轴
				max = max < f_price ? f_price : max;
				yValues.add(new PointValue(data.length - i, f_price));
				AxisValue xValue = new AxisValue(data.length - i);
				String date = pricevo.getDate();
				if (!TextUtils.isEmpty(date)) {
					// Slashes become dashes so the yyyy-MM-dd parser accepts the date. If parsing
					// fails, the label keeps the unconverted string.
					date = date.replaceAll("/", "-");
				}
				try {
					date = sdf2.format(sdf1.parse(date));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				xValue.setLabel(date);
				xValuesData.add(xValue);
				empty = false;
			}
		}

		Line line = new Line(yValues);
		// Index 5 wrapped by the palette size, so the line and its points share one color whatever
		// the palette length.
		line.setColor(ChartUtils.COLORS[5 % ChartUtils.COLORS.length]);
		line.setShape(ValueShape.CIRCLE);
		line.setCubic(false);
		line.setFilled(false);
		line.setHasLabels(true);
		line.setHasLabelsOnlyForSelected(false);
		line.setHasLines(true);

		line.setHasPoints(true);
		line.setPointColor(ChartUtils.COLORS[5 % ChartUtils.COLORS.length]);
		lines.add(line);
		LineChartData data2 = new LineChartData(lines);

		Axis axisx = new Axis().setHasLines(true);
		Axis axisy = new Axis().setHasLines(true);
		axisx.setValues(xValuesData);
		axisy.setName("单品价格(元)");

		data2.setAxisXBottom(axisx);
		data2.setAxisYLeft(axisy);

		data2.setBaseValue(Float.POSITIVE_INFINITY);
		data2.setValueLabelTypeface(Typeface.SANS_SERIF);
		chart.setLineChartData(data2);

		// Viewport(left 0, top max+1, right 7, bottom 0) fixes a seven-unit window to match the
		// seven-day query. For example, a highest price of 12.5 gives a top of 13.5.
		Viewport v = new Viewport(0, max + 1, 7, 0);
		chart.setMaximumViewport(v);
		chart.setCurrentViewport(v);
		// Also true when the list is empty, because the loop never runs.
		if (empty) {
			tvChartMsg.setVisibility(View.VISIBLE);
		} else {
			tvChartMsg.setVisibility(View.GONE);
		}
	}

	/**
	 * 获取单店单品价格数据
	 */
	private void loadPriceData() {
		// Requests prices for the selected customer and product between six days ago and today.
		RequestParams params = new RequestParams();
		params.put("login", BaseApplication.getInstance().getCurrentUsername());
		params.put("customer", selectCustomer.getKhdaid());
		params.put("product", selectProduct.getPid());
		Calendar ca = Calendar.getInstance();
		SimpleDateFormat sdf_sever = new SimpleDateFormat("yyyy-MM-dd");
		// Today minus six days through today, inclusive, covers seven calendar days, the same
		// width as the chart viewport.
		ca.add(Calendar.DAY_OF_MONTH, -6);
		String startdate = sdf_sever.format(ca.getTime());
		String enddate = DateUtils.getCurrentDate("yyyy-MM-dd");
		params.put("startdate", startdate);
		params.put("enddate", enddate);
		String url = "";
		// The same flag that chose the customer source picks the department or ordinary price
		// endpoint.
		if (isBm) {
			url = getString(R.string.sjtj_get_dan_dian_dan_pin_jia_ge_bm_v2);
		} else {
			url = getString(R.string.sjtj_get_dan_dian_dan_pin_jia_ge_v2);
		}
		RequestVo target = new RequestVo(url, params, new SingleProductPriceParser());
		requestData(target, new DataCallback() {

			@Override
			public void processData(Object object, int result) {
				onPriceDataLoaded((List<DanDianDanPinJiaGeVo>) object, result);
				
			}

			protected void onPriceDataLoaded(List<DanDianDanPinJiaGeVo> priceList, int result) {
				switch (result) {
				case 1:
				case -3:
					// A null list leaves the previous chart on screen, and a non-null one replaces
					// it.
					if (priceList != null) {
						drawPriceChart(priceList);
					}
					break;
				// 手机号未注册
				case -4:
					ToastUtils.show(getApplicationContext(), "您的手机没有注册，请注册后使用！");
					break;
				// 查询失败
				case -2:
					ToastUtils.show(getApplicationContext(), "获取数据失败！");
					break;
				default:
					break;
				}
				// Called after every result code, whether or not the chart was redrawn.
				dismissProgress();
			}
		}, true, "正在加载数据...");
	}

}
