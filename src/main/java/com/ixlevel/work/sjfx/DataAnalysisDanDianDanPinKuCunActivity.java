/*
 * Lets the user pick a customer and a product from two spinners, then charts that product's stock
 * at that customer over the last seven days. setupDefaults reads the isBm extra and calls
 * loadCustomers. That either asks a department endpoint or reads KhdaCache, and on an empty cache
 * chains loadCustomerTypes into fetchCustomers. Once customers are in place, bindEventListener
 * fills the product spinner from ProductDao or, failing that, from fetchProducts. loadData
 * registers this activity as the selection listener for both spinners. Whenever both selections
 * are non-null, onItemSelected calls loadStockChart, whose result is drawn by showStockChart.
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
import com.ixlevel.work.sjfx.domain.KhdaBMyxSpinnerVo;
import com.ixlevel.work.sjfx.domain.ProductKuCunFenXiVo;
import com.ixlevel.work.sjfx.parser.KhdaBMyxSpinnerParser;
import com.ixlevel.work.sjfx.parser.ProductKuCunFenXiParser;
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
 * 单店单品库存分析
 */
public class DataAnalysisDanDianDanPinKuCunActivity extends BaseActivity implements AdapterView.OnItemSelectedListener {

    private Spinner customerSpinner;  //客户档案
    private Spinner productSpinner;   //商品
    private LineChartView chartView;
    private TextView chartMsgView;

    private KhLxDao customerTypeDao;
    /**
     * Replaced wholesale by whichever source answers: the converted department list, the KhdaCache
     * contents or the fetched list.
     */
    private List<FenJiuKhdaVo> customerList;
    private FenJiuKhdaSpinnerAdapter customerAdapter;
    private ProductSpinnerAdapter productAdapter;
    private ProductDao productDao;
    private List<ProductVo> productList;

    /**
     * Both are filled only by onItemSelected, and the chart request fires only once neither is
     * null, so loadStockChart and showStockChart may dereference them freely.
     */
    private FenJiuKhdaVo selectedCustomer;
    private ProductVo selectedProduct;

    private JTitleBar titleBar;
    /**
     * Taken from the isBm intent extra. It picks both the customer source in loadCustomers and the
     * stock endpoint in loadStockChart.
     */
    private boolean fromBm = false;

    /**
     * Only sets the layout. The widgets are looked up in bindListeners, and every later step reads
     * those fields.
     */
    @Override
    protected void initViews() {
        setContentView(R.layout.data_analysis_dan_dian_dan_pin_kucun_layout);
    }

    @Override
    protected void bindListeners() {
        titleBar = (JTitleBar) findViewById(R.id.title_bar);
        customerSpinner = (Spinner) findViewById(R.id.spinner_dd);
        productSpinner = (Spinner) findViewById(R.id.spinner_dp);
        chartView = (LineChartView) findViewById(R.id.chart);
        chartMsgView = (TextView) findViewById(R.id.tv_chart_msg);
    }

    @Override
    protected void setupDefaults() {
        // A missing extra defaults to false, which selects the cached and general-endpoint path.
        fromBm = getIntent().getBooleanExtra("isBm", false);
        loadCustomers();
    }

    /**
     * Fills the customer spinner from one of two sources chosen by fromBm. Each route that builds
     * the customer adapter then calls bindEventListener to load products.
     */
    private void loadCustomers() {
        // This progress dialog is dismissed inside the callbacks below or by the product loading,
        // not in this method.
        showProgress("正在加载数据...");
        if (fromBm) {
            RequestParams params = new RequestParams();
            params.put("login", BaseApplication.getInstance()
                    .getCurrentUsername());

            RequestVo vo = new RequestVo(getString(R.string.get_xs_bm_khda), params,
                    new KhdaBMyxSpinnerParser());
            requestData(vo, new DataCallback() {
                @Override
                public void processData(Object object, int what) {
                    handleBmCustomers((List<KhdaBMyxSpinnerVo>) object, what);
                }

                public void handleBmCustomers(List khdaBMyxSpinnerVos, int what) {
                    // Result codes 1 and -3 are both treated as usable data. -2 and -4 only show a
                    // toast, and any other code just hides the progress.
                    switch (what) {
                        case 1:
                        case -3: {
                            // 客户档案列表
                            if (customerList == null) {
                                customerList = new ArrayList<>();
                            }
                            // The list object is reused across loads, so it is cleared to keep a
                            // second response from appending to the first.
                            customerList.clear();
                            if (khdaBMyxSpinnerVos != null && !khdaBMyxSpinnerVos.isEmpty()) {
                                // Each department row keeps only its id and name, copied into a
                                // FenJiuKhdaVo so the same spinner adapter serves both customer
                                // sources.
                                for (Object obj : khdaBMyxSpinnerVos) {
                                    KhdaBMyxSpinnerVo vo = (KhdaBMyxSpinnerVo) obj;
                                    FenJiuKhdaVo f = new FenJiuKhdaVo();
                                    f.setKhdaid(vo.getKhdaid());
                                    f.setName(vo.getKhmc());
                                    customerList.add(f);
                                }
                            }
                            // The adapter is rebuilt even for an empty response, which leaves the
                            // spinner empty and no chart request possible.
                            customerAdapter = new FenJiuKhdaSpinnerAdapter(context, android.R.layout.simple_spinner_item, customerList);
                            customerSpinner.setAdapter(customerAdapter);
                            customerAdapter.setDropDownResource(android.R.layout.simple_spinner_dropdown_item);
                            bindEventListener();
                            dismissProgress();
                        }
                        break;
                        case -2: {
                            ToastUtils.show(getApplicationContext(),
                                    "获取客户档案失败！");
                            dismissProgress();
                        }
                        break;
                        case -4: {
                            ToastUtils.show(getApplicationContext(),
                                    "您的手机没有注册！");

                            dismissProgress();
                        }
                        break;
                        default:
                            dismissProgress();
                            break;
                    }
                }
            }, true, "正在加载数据");
        } else {
            // Cache first. A null or empty cache falls through to the network chain, starting with
            // customer types.
            customerList = KhdaCache.getInstance()
                    .getAllKhda();
            if (customerList == null || customerList.isEmpty()) {
                // 获得客户类型
                loadCustomerTypes();
            } else {
                // 更新客户档案信息
                customerAdapter = new FenJiuKhdaSpinnerAdapter(context, android.R.layout.simple_spinner_item, customerList);
                customerSpinner.setAdapter(customerAdapter);
                customerAdapter.setDropDownResource(android.R.layout.simple_spinner_dropdown_item);
                bindEventListener();
            }
        }

    }

    @Override
    protected void loadData() {
        // One listener serves both spinners; onItemSelected tells them apart by view id.
        customerSpinner.setOnItemSelectedListener(this);
        productSpinner.setOnItemSelectedListener(this);

        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back(v);
            }
        });
    }

    // 加载客户类型
    private void loadCustomerTypes() {
        RequestParams params = new RequestParams();
        params.put("msid",
                BaseApplication.getInstance().getCurrentUsername());
        RequestVo mVo = new RequestVo(getString(R.string.getkhlx), params,
                new KhLxRequest());
        requestData(mVo, new DataCallback() {

            @Override
            public void processData(Object object, int what) {
                handleCustomerTypes((List<KhLxVo>) object, what);
            }

            public void handleCustomerTypes(List<KhLxVo> object, int what) {
                switch (what) {
                    case 1:
                        // On code 1 the types are stored locally. The DAO is created only the
                        // first time it is needed.
                        if (object != null) {
                            if (customerTypeDao == null) {
                                customerTypeDao = new KhLxDao(getApplicationContext());
                            }
                            customerTypeDao.saveAll(object);
                        }
                    // Case 1 has no break, so it falls into this case and both codes go on to
                    // fetch customers.
                    case -3:
                        // 请求完客户类型数据 加载客户档案信息
                        fetchCustomers();
                        break;
                    default:
                        dismissProgress();
                        break;
                }
            }
        }, true, "正在加载数据");
    }

    protected void fetchCustomers() {
        RequestParams params = new RequestParams();
        params.put("login", BaseApplication.getInstance()
                .getCurrentUsername());
        // This endpoint path is written inline, unlike the others, which come from string
        // resources.
        final RequestVo requestVo = new RequestVo(
                "/Platform/CustomerProfiles/mobile/SendKhda_v3.aspx",
                params, KhdaRequest.getInstance());

        requestData(requestVo, new DataCallback() {
            @Override
            public void processData(Object object, int what) {
                handleCustomers((List<FenJiuKhdaVo>) object, what);
            }

            public void handleCustomers(List<FenJiuKhdaVo> object, int what) {
                // A non-empty result is merged into KhdaCache and then read back. The spinner
                // therefore shows the cache's full list, not only this response.
                customerList = object;
                if (customerList != null && !customerList.isEmpty()) {
                    // 更新客户信息
                    KhdaCache.getInstance().updateList(customerList);
                    customerList = KhdaCache.getInstance().getAllKhda();
                }

                // Only code 1 attaches a new adapter. Code -3 keeps whatever adapter the spinner
                // already had and only warns when the list is empty.
                switch (what) {
                    case 1:
                        // 客户档案信息
                        customerAdapter = new FenJiuKhdaSpinnerAdapter(context,
                                android.R.layout.simple_spinner_item, customerList);
                        customerSpinner.setAdapter(customerAdapter);
                        customerAdapter.setDropDownResource(android.R.layout.simple_spinner_dropdown_item);

                        if (customerList == null || customerList.isEmpty()) {
                            ToastUtils.show(getApplicationContext(),
                                    "客户档案数据为空！");
                        }
                        break;
                    case -3:

                        if (customerList == null || customerList.isEmpty()) {
                            ToastUtils.show(getApplicationContext(),
                                    "客户档案数据为空！");
                        }
                        break;
                    default:
                        ToastUtils.show(getApplicationContext(),
                                "获取客户档案数据失败");
                        break;
                }

                // Runs for every result code, so products are still loaded even when customers
                // failed.
                bindEventListener();
            }
        }, true, "正在加载数据...");
    }

    /**
     * Loads products from the local table and falls back to the network when that table is empty.
     * The DAO is created here before fetchProducts can run, and its callback writes through the
     * same instance.
     */
    protected void bindEventListener() {
        showProgress("正在加载商品数据...");
        if (productDao == null) {
            productDao = new ProductDao(getApplicationContext());
        }
        productList = productDao.queryAll();
        if (productList == null || productList.isEmpty()) {
            // 获得商品数据
            fetchProducts();
        } else {
            productAdapter = new ProductSpinnerAdapter(context, productList, android.R.layout.simple_spinner_item);
            productSpinner.setAdapter(productAdapter);
            productAdapter.setDropDownResource(android.R.layout.simple_spinner_dropdown_item);

            dismissProgress();
        }

    }

    private void fetchProducts() {
        RequestParams params = new RequestParams();
        params.put("sjhm",
                BaseApplication.getInstance().getCurrentUsername());
        ProductParser parser = new ProductParser();
        RequestVo vo = new RequestVo(getString(R.string.get_all_products),
                params, parser);
        requestData(vo, new DataCallback() {
            @Override
            public void processData(Object object, int what) {
                handleProducts((List<ProductVo>) object, what);
            }

            // Codes 1 and -3 attach the returned list whenever it is non-null. Other codes leave
            // the product spinner unchanged.
            private void handleProducts(List<ProductVo> object, int what) {

                switch (what) {
                    case 1:
                    case -3:
                        if (object != null) {
                            productList = object;
                            if (productList != null
                                    && !productList.isEmpty()) {
                                // The stored table is replaced only for a non-empty list, so an
                                // empty response never wipes previously saved products.
                                productDao.deleteAll();
                                productDao.insertProducts(productList);
                            }

                            productAdapter = new ProductSpinnerAdapter(context, productList,
                                    android.R.layout.simple_spinner_item);
                            productSpinner.setAdapter(productAdapter);
                            productAdapter.setDropDownResource(android.R.layout.simple_spinner_dropdown_item);
                        }
                        dismissProgress();
                        break;
                    default:
                        dismissProgress();
                        break;
                }
            }
        }, true, "正在加载数据...");
    }

    /**
     * Records whichever spinner changed. Every later change to either one issues a fresh chart
     * request for the current pair.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view,
                               int position, long id) {
        switch (parent.getId()) {
            case R.id.spinner_dd:
                selectedCustomer = (FenJiuKhdaVo) parent.getItemAtPosition(position);
                break;
            case R.id.spinner_dp:
                selectedProduct = (ProductVo) parent.getItemAtPosition(position);
                break;
        }
        if (selectedCustomer != null && selectedProduct != null) {
            loadStockChart();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Requests stock figures for the selected customer and product over a seven-day window that
     * ends today.
     */
    private void loadStockChart() {
        RequestParams params = new RequestParams();
        params.put("login", BaseApplication.getInstance().getCurrentUsername());
        params.put("customer", selectedCustomer.getKhdaid());
        params.put("product", selectedProduct.getPid());

        Calendar calendar = Calendar.getInstance();
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // Going back six days and including today gives seven days. For example, if today is day
        // 10, startdate is day 4 and enddate is day 10.
        calendar.add(Calendar.DAY_OF_MONTH, -6);
        String start = format.format(calendar.getTime());
        String end = DateUtils.getCurrentDate("yyyy-MM-dd");

        params.put("startdate", start);
        params.put("enddate", end);

        // Same parameters either way; only the endpoint differs with fromBm.
        String url = fromBm ? getString(R.string.sjtj_get_dan_dian_dan_pin_ku_cun_bm_v2) : getString(R.string.sjtj_get_dan_dian_dan_pin_ku_cun_v2);
        RequestVo vo = new RequestVo(url, params, new ProductKuCunFenXiParser());

        requestData(vo, new DataCallback() {
            @Override
            public void processData(Object object, int what) {
                handleStockData((List<ProductKuCunFenXiVo>) object, what);
            }

            public void handleStockData(List<ProductKuCunFenXiVo> object, int what) {
                switch (what) {
                    case 1:
                    case -3: {
                        // A null result leaves the chart as it was, while a non-null empty list
                        // redraws it and shows the no-data message.
                        if (object != null) {
                            showStockChart(object);
                        }

                        dismissProgress();
                    }
                    break;
                    case -2: {
                        ToastUtils.show(getApplicationContext(),
                                "获取数据失败！");

                        dismissProgress();
                    }
                    break;
                    case -4: {
                        ToastUtils.show(getApplicationContext(),
                                "您的手机没有注册，请注册后使用！");

                        dismissProgress();
                    }
                    break;
                    default:
                        dismissProgress();
                        break;
                }
            }
        }, true, "正在加载数据...");
    }

    // 绘制库存折线图，无库存数据时显示提示
    private void showStockChart(List<ProductKuCunFenXiVo> object) {
        // Horizontal zoom up to 10x and horizontal container scrolling let the narrow seven-unit
        // window be panned. The automatic viewport is overridden by the explicit viewport set at
        // the end.
        chartView.setInteractive(true);
        chartView.setZoomType(ZoomType.HORIZONTAL);
        chartView.setContainerScrollEnabled(true, ContainerScrollType.HORIZONTAL);
        chartView.setMaxZoom(10);
        chartView.setViewportCalculationEnabled(true);

        List<Line> lines = new ArrayList<Line>();
        List<PointValue> pointValues = new ArrayList<PointValue>();

        if (object == null) {
            object = new ArrayList<ProductKuCunFenXiVo>();
        }

        float[] values = new float[object.size()];
        ArrayList<AxisValue> axisValues = new ArrayList<AxisValue>();
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        final SimpleDateFormat format1 = new SimpleDateFormat("MM-dd");
        float max = 0f;

        boolean flag = true;
        // Entry i is placed at x = size - i, so the first list entry sits rightmost. With 7
        // entries, indexes 0..6 land at x 7..1.
        for (int i = 0; i < object.size(); i++) {
            ProductKuCunFenXiVo vo = object.get(i);
            String inventory = vo.getInventory();
            if (TextUtils.isEmpty(inventory)) {
                // Missing inventory is plotted as zero but gets no axis label and does not count
                // as data for the message flag.
                pointValues.add(new PointValue(values.length - i, 0));
            } else {
                // The inventory text must parse as a number. max starts at 0, so negative values
                // never lower the chart's top edge.
                float tempValue = Float.valueOf(inventory);
                max = max < tempValue ? tempValue : max;

                pointValues.add(new PointValue((values.length - i), tempValue));
                // Axis labels are positioned at the same x as the point, counting down from the
                // size.
                AxisValue axisValue = new AxisValue(values.length - i);

                String date = vo.getDate();
                // Slashes become dashes so a yyyy/MM/dd value parses with the dash pattern; the
                // label is then shortened to MM-dd.
                if (!TextUtils.isEmpty(date))
                    date = date.replaceAll("/", "-");

                // If parsing fails, including for an empty date, the exception is only printed and
                // the unconverted string is used as the label.
                try {
                    date = format1.format(format.parse(date));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                axisValue.setLabel(date);
                axisValues.add(axisValue);

                // Clearing the flag here means the message stays visible only when no entry had
                // inventory text, including an empty list.
                flag = false;
            }
        }

        Line line = new Line(pointValues);
        // Point and line share the palette colour at index 5, wrapped by the palette length.
        line.setColor(ChartUtils.COLORS[(5) % ChartUtils.COLORS.length]);
        line.setShape(ValueShape.CIRCLE);
        line.setCubic(false);
        line.setFilled(false);
        line.setHasLabels(true);
        line.setHasLabelsOnlyForSelected(false);
        line.setHasLines(true);
        line.setHasPoints(true);
        line.setPointColor(ChartUtils.COLORS[(5) % ChartUtils.COLORS.length]);
        lines.add(line);

        LineChartData data = new LineChartData(lines);
        Axis axisX = new Axis().setHasLines(true);
        Axis axisY = new Axis().setHasLines(true);
        axisX.setValues(axisValues);
        // The axis title appends the selected product's unit. That product is guaranteed non-null
        // because the chart is only requested after both selections.
        axisY.setName("库存数量" + selectedProduct.getUnit());
        data.setAxisXBottom(axisX);
        data.setAxisYLeft(axisY);
        data.setBaseValue(Float.POSITIVE_INFINITY);
        data.setValueLabelTypeface(Typeface.SANS_SERIF);

        chartView.setLineChartData(data);

        // The viewport runs from x 0 to 7 and from y 0 to max + 1, one unit above the highest
        // stock. For instance, values 3, 12 and 5 give a top of 13.
        Viewport v = new Viewport(0, max + 1, 7, 0);
        // Setting the maximum and current viewport to the same rectangle shows the whole window at
        // first, and zooming can only narrow it.
        chartView.setMaximumViewport(v);
        chartView.setCurrentViewport(v);

        // chartMsgView carries the no-data hint and is hidden as soon as any entry had inventory
        // text.
        if (flag) {
            chartMsgView.setVisibility(View.VISIBLE);
        } else {
            chartMsgView.setVisibility(View.GONE);
        }
    }

    /**
     * No clicks are handled here; the title bar's back button has its own listener, registered in
     * loadData.
     */
    @Override
    public void onClick(View v) {

    }
}
