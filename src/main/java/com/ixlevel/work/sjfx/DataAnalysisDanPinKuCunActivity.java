/*
 * Charts one product's stock level over the last seven days as a line chart. The spinner is filled
 * from the local ProductDao, or from the server when the local table is empty. Selecting a product
 * builds a seven-day date range and requests that product's stock records, using the _bm action
 * when the launching intent set isBm. A successful response is parsed into stockList, and
 * bindViewCallback turns it into points, date labels and a fixed viewport. selectedProduct and
 * stockList are shared between the request and the drawing step, so drawing depends on a selection
 * having been made first.
 */
package com.ixlevel.work.sjfx;

import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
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
import com.ixlevel.work.sale.db.ProductDao;
import com.ixlevel.work.sale.domain.ProductVo;
import com.ixlevel.work.sale.request.ProductParser;
import com.ixlevel.work.sjfx.adapter.ProductSpinnerAdapter;
import com.ixlevel.work.sjfx.domain.ProductKuCunFenXiVo;
import com.ixlevel.work.sjfx.parser.ProductKuCunFenXiParser;
import com.loopj.android.http.AsyncHttpResponseHandler;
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

import org.apache.http.Header;

/**
 * 单品库存分析
 */
public class DataAnalysisDanPinKuCunActivity extends BaseActivity implements AdapterView.OnItemSelectedListener {
    private JTitleBar titleBar;
    private Spinner spinner;

    /**
     * Created lazily in setupDefaults and reused if setupDefaults runs again.
     */
    private ProductDao productDao;

    private LinearLayout chartLayout;
    private LineChartView lineChart;
    private TextView msgText;

    //所选商品
    private ProductVo selectedProduct;
    /**
     * Holds the records from the last parsed response and is replaced on each successful parse;
     * bindViewCallback swaps a null list for an empty one.
     */
    private List<ProductKuCunFenXiVo> stockList;
    /**
     * Read from the isBm intent extra in setupDefaults.
     */
    private boolean bmMode = false;//为true时请求_bm接口

    /**
     * Writes to spinner, so bindListeners must already have looked it up. Local products go
     * straight into the spinner; a null or empty query result falls back to fetchProducts, which
     * fills the spinner asynchronously.
     */
    @Override
    protected void setupDefaults() {
        Intent intent = getIntent();
        bmMode = intent.getBooleanExtra("isBm", false);
        if (productDao == null) {
            productDao = new ProductDao(getHostContext());
        }
        List<ProductVo> products = productDao.queryAll();
        if (products != null && !products.isEmpty()) {
            ProductSpinnerAdapter spinnerAdapter = new ProductSpinnerAdapter(
                    DataAnalysisDanPinKuCunActivity.this.context,
                    products, android.R.layout.simple_spinner_item);
            spinner.setAdapter(spinnerAdapter);
            spinnerAdapter.setDropDownResource(
                    android.R.layout.simple_spinner_dropdown_item);
        } else {
            fetchProducts();
        }
    }


    /**
     * Loads the product list for the current username from the server. Codes 1 and -3 both fill
     * the spinner when a list arrives, and -4 and -2 show the messages below. Every branch,
     * including unknown codes, dismisses the progress dialog opened by requestData.
     */
    private void fetchProducts() {
        RequestParams params = new RequestParams();
        params.put("sjhm", BaseApplication.getInstance().getCurrentUsername());
        ProductParser parser = new ProductParser();
        requestData(
                new RequestVo(getString(R.string.get_all_products), params, parser),
                new DataCallback<List<ProductVo>>() {
                    public void processData(List<ProductVo> result, int code) {
                        switch (code) {
                            case 1:
                            case -3:
                                // A null list leaves the spinner without an adapter, so there is
                                // nothing to select and no stock request follows.
                                if (result != null) {
                                    ProductSpinnerAdapter spinnerAdapter = new ProductSpinnerAdapter(
                                            DataAnalysisDanPinKuCunActivity.this.context,
                                            result, android.R.layout.simple_spinner_item);
                                    spinner.setAdapter(spinnerAdapter);
                                    spinnerAdapter.setDropDownResource(
                                            android.R.layout.simple_spinner_dropdown_item);
                                }
                                dismissProgress();
                                break;
                            case -4:
                                ToastUtils.showToast(DataAnalysisDanPinKuCunActivity.this.getApplicationContext(), "您的手机没有注册，请注册后使用");
                                dismissProgress();
                                break;
                            case -2:
                                ToastUtils.showToast(DataAnalysisDanPinKuCunActivity.this.getApplicationContext(), "获取数据失败！");
                                dismissProgress();
                                break;
                            default:
                                dismissProgress();
                        }
                    }
                }, true, "正在加载数据...");
    }

    /**
     * Attaches the spinner listener and the back button; both rely on the views found in
     * bindListeners.
     */
    @Override
    protected void loadData() {
        spinner.setOnItemSelectedListener(DataAnalysisDanPinKuCunActivity.this);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                back(view);
            }
        });
    }

    /**
     * Only looks up the views; listeners are attached in loadData. setupDefaults and loadData both
     * use these fields, so the lookups must run before either of them.
     */
    @Override
    protected void bindListeners() {
        titleBar = (JTitleBar) findViewById(R.id.title_bar);
        spinner = (Spinner) findViewById(R.id.spinner);
        chartLayout = (LinearLayout) findViewById(R.id.ll_charts);
        lineChart = (LineChartView) findViewById(R.id.chart);
        msgText = (TextView) findViewById(R.id.tv_chart_msg);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.data_analysis_dan_pin_kucun_layout);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Builds a seven-day window ending today. The calendar moves back six days, so both the start
     * and the end are included: a request made on day 10 of a month covers days 4 through 10. Both
     * dates use yyyy-MM-dd.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        selectedProduct = (ProductVo) parent.getItemAtPosition(position);
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        cal.add(Calendar.DATE, -6);
        String start = format.format(cal.getTime());
        String end = DateUtils.getCurrentDate("yyyy-MM-dd");
        requestStockData(start, end, selectedProduct.getPid());
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        //do nothing
    }

    /**
     * Sends the login, product id and date range as GET parameters to the base address joined with
     * the chosen action string. The handler shows progress on start and dismisses it on finish.
     * Only a body other than the two sentinel strings is parsed and drawn.
     */
    private void requestStockData(String start, String end, String pid) {
        final ProductKuCunFenXiParser parser = new ProductKuCunFenXiParser();
        RequestParams params = new RequestParams();
        params.put("login", BaseApplication.getInstance().getCurrentUsername());
        params.put("product", pid);
        params.put("startdate", start);
        params.put("enddate", end);
        String action;
        if (bmMode)
            action = getString(R.string.sjtj_get_dan_pin_ku_cun_bm);
        else
            action = getString(R.string.sjtj_get_dan_pin_ku_cun);
        String url = "http://api.example:8090" + action;
        NetworkUtils.getAsyncClient().get(context, url, params, new
                AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showProgress("正在加载数据...");
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dismissProgress();
                    }

                    // The body is decoded as UTF-8 before it is compared with the sentinels.
                    // Returning on either sentinel skips parsing, so stockList and the chart keep
                    // what the previous product showed.
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        try {
                            String response = new String(responseBody, "UTF-8");
                            //返回fail表示获取失败，返回noexist表示手机号没注册
                            if ("fail".equals(response)) {
                                ToastUtils.showToast(getHostContext(), "获取单品库存失败！");
                                return;
                            } else if ("noexist".equals(response)) {
                                ToastUtils.showToast(getHostContext(), "您的手机没有注册，请注册后使用！");
                                return;
                            }
                            stockList = parser.parseKuCunFenXiList(response);
                            bindViewCallback();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }


                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        ToastUtils.showToast(getHostContext(), "获取数据失败！" + statusCode);
                        dismissProgress();
                    }
                });
    }

    /**
     * Rebuilds the whole chart from stockList on each call. Record i is placed at x = size - i, so
     * the first record is rightmost: with 7 records, record 0 is at x 7 and record 6 at x 1. A
     * record with an inventory value gets a point and a date label at the same x. A record with an
     * empty value gets a point at y 0 and no label.
     */
    protected void bindViewCallback() {
        // 支持操作
        lineChart.setInteractive(true);
        // 缩放
        lineChart.setZoomType(ZoomType.HORIZONTAL);
        lineChart.setContainerScrollEnabled(true, ContainerScrollType.HORIZONTAL);
        lineChart.setMaxZoom(10);

        lineChart.setViewportCalculationEnabled(true);

        List<Line> lines = new ArrayList<Line>();
        List<PointValue> values;

        // A missing list draws an empty chart with the no-data message instead of failing.
        if (stockList == null)
            stockList = new ArrayList<>();

        float[] data = new float[stockList.size()];
        values = new ArrayList<PointValue>();

        List<AxisValue> axisValues = new ArrayList<AxisValue>();

        // Tracks the largest inventory so the viewport top can sit one unit above it; it stays 0
        // when no record has a value.
        float maxValue = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdfMM = new SimpleDateFormat("MM-dd");
        // Cleared by the first record that has an inventory value. Records with empty values leave
        // it set, so a list made only of such records still shows the no-data message.
        boolean isEmpty = true;
        for (int i = 0; i < data.length; ++i) {
            ProductKuCunFenXiVo vo = stockList.get(i);
            String inventory = vo.getInventory();
            if (TextUtils.isEmpty(inventory)) {
                values.add(new PointValue(data.length - i, 0));
                continue;
            }
            // A non-numeric inventory throws here and aborts the whole redraw.
            float yValue = Float.valueOf(inventory);
            if (maxValue < yValue)
                maxValue = yValue;
            values.add(new PointValue(data.length - i, yValue));
            // 标签与该日期的点位于同一x坐标
            AxisValue axisValue = new AxisValue(data.length - i);
            String timeStr = vo.getDate();
            // Slashes are turned into dashes so the yyyy-MM-dd parser accepts the date, which is
            // then shortened to MM-dd for the label. If parsing fails, the label keeps the dashed
            // full string.
            if (!TextUtils.isEmpty(timeStr))
                timeStr = timeStr.replaceAll("/", "-");
            try {
                timeStr = sdfMM.format(sdf.parse(timeStr));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            axisValue.setLabel(timeStr);
            axisValues.add(axisValue);
            isEmpty = false;
        }
        Line line = new Line(values);


        // The line and its points use the same palette entry, index 4 modulo the palette size.
        line.setColor(ChartUtils.COLORS[4 % ChartUtils.COLORS.length]);
        line.setShape(ValueShape.CIRCLE);
        line.setCubic(false);
        line.setFilled(false);
        line.setHasLabels(true);
        line.setHasLabelsOnlyForSelected(false);
        line.setHasLines(true);
        line.setHasPoints(true);
        line.setPointColor(ChartUtils.COLORS[4 % ChartUtils.COLORS.length]);
        lines.add(line);

        LineChartData data1 = new LineChartData(lines);
        //设置X轴
        Axis axisX = new Axis();
        axisX.setHasLines(true);
        axisX.setValues(axisValues);  //填充X轴的坐标名称
        //设置Y轴

        Axis axisY = new Axis();
        axisY.setHasLines(true);
        // The product's unit is appended to the axis name, so this needs the selectedProduct set
        // in onItemSelected.
        axisY.setName("库存数量" + selectedProduct.getUnit());

        data1.setAxisXBottom(axisX);
        data1.setAxisYLeft(axisY);
        data1.setBaseValue(Float.POSITIVE_INFINITY);
        data1.setValueLabelTypeface(Typeface.SANS_SERIF);
        lineChart.setLineChartData(data1);


        // The viewport spans x 0 to 7, matching the seven-day window, and y 0 to maxValue + 1; for
        // a maximum of 120 the top is 121. Setting it as both the maximum and the current viewport
        // fixes the visible range to this box.
        Viewport v = new Viewport(0, maxValue + 1, 7, 0);
        lineChart.setMaximumViewport(v);
        lineChart.setCurrentViewport(v);
        if (isEmpty) {
            msgText.setVisibility(View.VISIBLE);
        } else {
            msgText.setVisibility(View.GONE);
        }
    }
}
