/*
 * Lists stock in/out records page by page in an XListView, filtered by start date, end date and
 * type, and opens either a detail screen or an add screen from the list. The filter popups update
 * startDate, endDate and type, then call loadRecords with refresh, which sends those fields as
 * request parameters. The response callback replaces or appends adapter rows, and finishLoading
 * stops the dialog and the list indicators. The add button's options come from the children of the
 * "出库入库" feature stored in BaseApplication. Views are looked up in bindListeners and wired in
 * loadData, and setupDefaults needs bindListeners to have run first because it reads those views.
 */
package com.ixlevel.work.chukuruku;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.DataCallback;
import com.ixlevel.domain.RequestVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.DateUtils;
import com.ixlevel.utils.NetworkUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.DatePicker;
import com.ixlevel.widget.DatePickerPop;
import com.ixlevel.widget.DefaultPop;
import com.ixlevel.widget.XListView;
import com.ixlevel.work.chukuruku.adapter.ChuKuRuKuAdapter;
import com.ixlevel.work.chukuruku.parser.ChuKuRuKuParser;
import com.ixlevel.work.chukuruku.domain.ChuKuRuKuVo;
import com.ixlevel.work.domain.FeaturesVo;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 出入库列表展示
 */
public class ChuKuRuKuMainActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, XListView.IXListViewListener {

    /**
     * Children of the "出库入库" feature entry. The field stays null when no such entry exists, which
     * hides the add button.
     */
    private List<FeaturesVo> features;

    // 新增单子 和 筛选
    private Button addButton;
    private TextView startDateView, endDateView, typeView;
    // 信息展示列表，适配器
    private XListView listView;
    private ChuKuRuKuAdapter adapter;
    // 弹出窗口
    private DefaultPop productPop, typePop;
    /**
     * typeOptions fixes the menu order as 全部, 出库, 入库. productOptions holds "商品" plus each feature
     * child's name, and toggleProductPop matches against that text.
     */
    private List<String> productOptions, typeOptions;
    private DatePickerPop startDatePop, endDatePop;

    // 分页步长大小
    private final int pageSize = 10;
    // 当前页码
    private int page = 0;
    // 标识是否正在刷新中
    private boolean refreshing = false;

    /**
     * Both stay null until their picker is first opened. While either is null, loadRecords omits
     * ksrq or jsrq, so the query has no bound on that side.
     */
    private Calendar startDate, endDate;
    /**
     * Holds "ck", "rk" or null. Null comes from choosing 全部 and leaves the type parameter out of
     * the request.
     */
    private String type = null;// 查询类型

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add:
                toggleProductPop(v);
                break;
            case R.id.tv_select_start_date:
                toggleStartDatePop(v);
                break;
            case R.id.tv_select_end_date:
                toggleEndDatePop(v);
                break;
            case R.id.tv_select_type:
                toggleTypePop(v);
                break;
            default:
                break;
        }
    }

    /**
     * The first call builds the popup and shows it. Later calls close it when it is showing and
     * reopen it otherwise, and the arrow on typeView follows the same state.
     */
    private void toggleTypePop(View view) {
        if (typePop == null) {
            typePop = new DefaultPop(context, typeOptions,
                    new DefaultPop.CallBack() {
                        @Override
                        public void selected(String selected) {
                            if (!TextUtils.isEmpty(selected)) {
                                typeView.setText("" + selected);
                                // Any other non-empty choice, such as 全部, clears the filter. Every
                                // non-empty choice reloads from page 1 with a dialog.
                                if ("出库".equals(selected)) {
                                    type = "ck";
                                } else if ("入库".equals(selected)) {
                                    type = "rk";
                                } else {
                                    type = null;
                                }
                                loadRecords(true, true);
                            }
                            // Runs even for an empty selection, so the arrow returns to its closed
                            // look whenever the callback fires.
                            setArrowState(typeView, false);
                        }
                    });
            typePop.showAsDropDown(view);
            setArrowState(typeView, true);
        } else if (typePop != null && typePop.isShowing()) {
            typePop.dismiss();
            setArrowState(typeView, false);
        } else {
            typePop.showAsDropDown(view);
            setArrowState(typeView, true);
        }
    }

    /**
     * Opening this picker for the first time creates startDate at the current moment, so ksrq is
     * sent from then on even if the user picks nothing. Later opens load the current startDate
     * into the popup, which may be a value reset by the end-date check.
     */
    private void toggleStartDatePop(View view) {
        if (startDate == null) {
            startDate = Calendar.getInstance();
        }
        if (startDatePop == null) {
            startDatePop = new DatePickerPop(context,
                    startDate.getTimeInMillis(),
                    new DatePicker.OnDateChangedListener() {
                        @Override
                        public void onDateChanged(DatePicker datePicker,
                                                  int year, int monthOfYear, int dayOfMonth) {
                            // The listener reads the startDate field at call time, so after the
                            // end-date check swaps in a clone, it updates that clone. Only year,
                            // month and day change; the time of day stays as it was when the
                            // Calendar was created.
                            startDate.set(Calendar.YEAR, year);
                            startDate.set(Calendar.MONTH, monthOfYear);
                            startDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        }
                    }, new DatePickerPop.DatePopCallBack() {

                @Override
                public void selected(boolean selected) {
                    setArrowState(startDateView, false);
                    // Reloads with whatever startDate holds; no comparison with endDate is made on
                    // this side.
                    loadRecords(true, true);
                }
            });
            startDatePop.showAsDropDown(view);
        } else {
            startDatePop.setTime(startDate.getTimeInMillis());
            startDatePop.showAsDropDown(view);
        }
        setArrowState(startDateView, true);
    }

    private void toggleEndDatePop(View view) {
        if (endDate == null) {
            endDate = Calendar.getInstance();
        }
        if (endDatePop == null) {
            endDatePop = new DatePickerPop(context, endDate.getTimeInMillis(),
                    new DatePicker.OnDateChangedListener() {
                        @Override
                        public void onDateChanged(DatePicker datePicker,
                                                  int year, int monthOfYear, int dayOfMonth) {
                            endDate.set(Calendar.YEAR, year);
                            endDate.set(Calendar.MONTH, monthOfYear);
                            endDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        }
                    }, new DatePickerPop.DatePopCallBack() {
                @Override
                public void selected(boolean selected) {
                    setArrowState(endDateView, false);
                    if (startDate == null) {
                        ToastUtils.showToast(getApplicationContext(), "结束日期不能小于起始时间!");
                        return;
                    }
                    // 比较两个日期的大小
                    if ((startDate == null || startDate.getTimeInMillis() <= endDate
                            .getTimeInMillis())
                            || DateUtils.isSameDay(startDate, endDate)) {
                        loadRecords(true, true);
                    } else {
                        ToastUtils.showToast(getApplicationContext(), "结束日期不能小于起始时间!");
                        // On a rejected range startDate is reset to the end date and no reload
                        // happens. The next open of the start popup shows that reset value.
                        startDate = (Calendar) endDate.clone();
                    }
                }
            });
            endDatePop.showAsDropDown(view);
        } else {
            endDatePop.setTime(endDate.getTimeInMillis());
            endDatePop.showAsDropDown(view);
        }
        setArrowState(endDateView, true);
    }

    /**
     * When dropped is true the text turns blue with the title_bar_an_sj icon; otherwise it gets
     * the normal colour with sort_arrow_down_normal. setCompoundDrawables draws each drawable at
     * its current bounds, so setBounds is needed or the icon has zero size.
     */
    private void setArrowState(TextView v, boolean dropped) {
        if (dropped) {
            v.setTextColor(getResources().getColor(R.color.blue));
            Drawable drawable = getResources().getDrawable(
                    R.drawable.title_bar_an_sj);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            v.setCompoundDrawables(null, null, drawable, null);
        } else {
            v.setTextColor(getResources().getColor(com.hyphenate.easeui.R.color.btn_login_pressed));
            Drawable drawable = getResources().getDrawable(
                    R.drawable.sort_arrow_down_normal);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            v.setCompoundDrawables(null, null, drawable, null);
        }
    }

    /**
     * Uses the same create, show or dismiss cycle as the type popup, but without arrow updates.
     * Only the texts 商品出库 and 商品入库 open the add screen; other choices do nothing.
     */
    private void toggleProductPop(View view) {
        if (productPop == null) {
            productPop = new DefaultPop(context, productOptions,
                    new DefaultPop.CallBack() {
                        @Override
                        public void selected(String selected) {
                            if (!TextUtils.isEmpty(selected)) {
                                if ("商品出库".equals(selected)) {
                                    openAddActivity(true);
                                } else if ("商品入库".equals(selected)) {
                                    openAddActivity(false);
                                }
                            }
                        }
                    });
            productPop.showAsDropDown(view);
        } else if (productPop != null && productPop.isShowing()) {
            productPop.dismiss();
        } else {
            productPop.showAsDropDown(view);
        }
    }

    /**
     * Request code 0 is the one onActivityResult checks to refresh after an add. isChuku is true
     * for 商品出库 and false for 商品入库.
     */
    private void openAddActivity(boolean isChuku) {
        Intent intent = new Intent(this, AddChukuRukuActivity.class);
        intent.putExtra("isChuku", isChuku);
        startActivityForResult(intent, 0);
    }

    /**
     * loadFeatures must run before setupProductOptions, which reads features. If the feature
     * list is missing, the activity is closed but the rest of this setup still runs.
     */
    @Override
    protected void setupDefaults() {
        loadFeatures();
        setupProductOptions();
        typeOptions = new ArrayList<>();
        typeOptions.add("全部");
        typeOptions.add("出库");
        typeOptions.add("入库");
        // The first load shows a dialog and has no date or type filter, because all three fields
        // are still null here.
        loadRecords(true, true);
    }

    /**
     * An empty feature list hides the add button, so the empty productOptions list cannot be
     * opened from it.
     */
    private void setupProductOptions() {
        productOptions = new ArrayList<String>();
        if (features == null || features.isEmpty()) {
            // 不展示
            addButton.setVisibility(View.GONE);
        } else {
            addButton.setVisibility(View.VISIBLE);
            for (FeaturesVo vo : features) {
                productOptions.add("商品" + vo.getFeature());
            }
        }
    }

    /**
     * Takes the children of the first entry whose feature text equals "出库入库". If no entry matches,
     * features stays null.
     */
    private void loadFeatures() {
        List<FeaturesVo> list = BaseApplication.getInstance().getFeatures();
        if (list == null) {
            ToastUtils.showToast(getApplicationContext(), "对象未找到，请重新登录！");
            closeActivity();
            return;
        }
        for (FeaturesVo vo : list) {
            if (vo.getFeature().equals("出库入库")) {
                features = vo.getChildren();
                break;
            }
        }
    }

    /**
     * page is advanced before the request is sent. A refresh resets it, so the first page is 1.
     * For example, a refresh then two load-mores request pages 1, 2 and 3 with size 10. A failed
     * load-more steps page back, so the same page is requested again.
     */
    private void loadRecords(boolean showDialog, boolean refresh) {
        // Set before the request and cleared in finishLoading, so onRefresh ignores
        // pull-to-refresh while a refresh is pending.
        refreshing = refresh;
        // Saved before any reset so a failed request can restore it. For example, if a refresh
        // fails while on page 3, page goes back to 3 instead of staying at 1, and the next
        // load-more asks for page 4.
        final int previousPage = page;
        if (refresh) {
            page = 0;
        }
        page++;

        RequestParams params = new RequestParams();
        params.put("login", BaseApplication.getInstance().getCurrentUsername());
        params.put("page", page);
        params.put("size", pageSize);
        if (startDate != null) {
            params.put("ksrq", DateUtils.formatDate(startDate.getTimeInMillis()));
        }
        if (endDate != null) {
            params.put("jsrq", DateUtils.formatDate(endDate.getTimeInMillis()));
        }
        if (!TextUtils.isEmpty(type)) {
            params.put("type", type);
        }
        // ChuKuRuKuParser builds the ChuKuRuKuVo that processData casts.
        requestData(new RequestVo(getString(R.string.get_ckrkjl),params, new ChuKuRuKuParser()),
                new DataCallback() {
                    @Override
                    public void processData(Object data,
                                            int code) {
                        ChuKuRuKuVo result = (ChuKuRuKuVo) data;
                        List<ChuKuRuKuVo.Data> list = null;
                        // Whenever a result object was parsed, isHasNext sets load-more regardless
                        // of the result code.
                        if (result != null) {
                            list = result.getData();
                            // 是否支持加载更多
                            listView.setPullLoadEnable(result.isHasNext());
                        }
                        // -3 is handled the same way as a successful result
                        if (code == 1 || code == -3) {
                            // The first successful response creates the adapter whether or not it
                            // was a refresh. After that, a refresh replaces the rows and a
                            // load-more appends them.
                            if (adapter == null) {
                                adapter = new ChuKuRuKuAdapter(context, list);
                                listView.setAdapter(adapter);
                            } else {
                                if (refresh) {
                                    adapter.setDataList(list);
                                } else {
                                    adapter.addData(list);
                                }
                            }
                            finishLoading();
                            return;
                        }
                        page = previousPage;
                        // Each failure code ends in finishLoading so the dialog and pull
                        // indicators stop; -2 and -4 also show a toast.
                        switch (code) {
                            case -2:
                                ToastUtils.showToast(getApplicationContext(), "获取数据失败！");
                                finishLoading();
                                break;
                            case -4:
                                ToastUtils.showToast(getApplicationContext(),
                                        "您的手机未注册，请注册后使用！");
                                finishLoading();
                                break;
                            default:
                                finishLoading();
                                break;
                        }
                    }
                }, showDialog, "正在加载数据...");
    }

    /**
     * Called on every response path and on the no-network refresh path. The refresh time shown by
     * the list uses the MM-dd HH:mm pattern.
     */
    private void finishLoading() {
        dismissProgress();
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(DateUtils.getCurrentTime("MM-dd HH:mm"));
        refreshing = false;
    }

    @Override
    protected void loadData() {
        addButton.setOnClickListener(this);
        startDateView.setOnClickListener(this);
        endDateView.setOnClickListener(this);
        typeView.setOnClickListener(this);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
        // Load-more starts disabled and is turned on only when a response reports isHasNext.
        listView.setPullLoadEnable(false);
    }

    @Override
    protected void bindListeners() {
        addButton = (Button) findViewById(R.id.btn_add);
        startDateView = (TextView) findViewById(R.id.tv_select_start_date);
        endDateView = (TextView) findViewById(R.id.tv_select_end_date);
        typeView = (TextView) findViewById(R.id.tv_select_type);
        listView = (XListView) findViewById(R.id.listview);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_cuku_ruku_main);
    }

    /**
     * Request code 0 comes from openAddActivity. A RESULT_OK return reloads from page 1 without a
     * dialog.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {// 新增成功，刷新页面
            switch (requestCode) {
                case 0:
                    onRefresh();
                    break;
            }
        }
    }

    @Override
    public void onRefresh() {
        // Without a network no request is made, but finishLoading still runs so the spinner from a
        // pull gesture stops.
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            ToastUtils.showToast(getApplicationContext(), com.hyphenate.easeui.R.string.network_unavailable);
            finishLoading();
            return;
        }
        if (refreshing)
            return;
        loadRecords(false, true);
    }

    @Override
    public void onLoadMore() {
        // Asks for the next page. page is advanced inside loadRecords and stepped back there if
        // the request fails.
        loadRecords(false, false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Reading through the parent instead of the adapter lets the list map the position past
        // its own header rows. The Data object goes out as the Serializable "data" extra that
        // ChuKuRuKuItemShowActivity reads in setupDefaults.
        ChuKuRuKuVo.Data data = (ChuKuRuKuVo.Data) parent
                .getItemAtPosition(position);
        Intent intent = new Intent(context, ChuKuRuKuItemShowActivity.class);
        intent.putExtra("data", data);
        startActivity(intent);
    }

}
