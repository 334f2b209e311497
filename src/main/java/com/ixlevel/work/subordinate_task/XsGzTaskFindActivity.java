/*
 * Shows the tasks of the logged-in phone number's subordinates, optionally limited by a start and
 * end date, in an XListView that loads 10 items per page and supports pull-to-refresh and
 * load-more. Two DatePickerPop popups write the picked day straight into the startDate and endDate
 * Calendars. loadTasks reads those Calendars only when it builds a request, so a new date applies
 * on the next search, refresh or load-more. The page and loading fields are shared between
 * loadTasks, its result callback and finishListLoading. Tapping a row opens TaskItemShowActivity
 * for that task.
 */
package com.ixlevel.work.subordinate_task;

import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import com.ixlevel.utils.LogUtils;
import com.ixlevel.utils.NetworkUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.DatePicker;
import com.ixlevel.widget.DatePickerPop;
import com.ixlevel.widget.XListView;
import com.ixlevel.work.subordinate_task.adapter.TaskItemAdapter;
import com.ixlevel.work.task.TaskItemShowActivity;
import com.ixlevel.work.task.domain.TaskItemStateServerDataVo;
import com.ixlevel.work.task.domain.TaskItemStateVo;
import com.ixlevel.work.task.parser.TaskItemStateServerDataParser;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * <p>
 * 下属工作 - 任务 - 查询用界面
 * </p>
 */

public class XsGzTaskFindActivity extends BaseActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener {
    private Button searchButton;
    private TextView startDateText, endDateText;
    private XListView listView;

    /**
     * Both stay null until their picker is first opened. While startDate is null, loadTasks sends
     * neither date parameter.
     */
    private Calendar startDate;
    private Calendar endDate;

    /**
     * Each popup is created on the first tap and kept; later taps reopen it at its Calendar's
     * current time.
     */
    private DatePickerPop startDatePop, endDatePop;
    private TaskItemAdapter adapter;//任务的数据适配器
    /**
     * Last page number requested. loadTasks increments it before every request, so a reload starts
     * again at page 1.
     */
    private int page = 0;
    /**
     * Only reloads set this, and finishListLoading clears it. onRefresh returns early while it is
     * true; onLoadMore does not check it.
     */
    private boolean loading = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search:
                // Search reloads from page 1 with a progress dialog, using whatever the pickers
                // have left in startDate and endDate. No network check is made on this path.
                loadTasks(true, true);
                break;
            case R.id.tv_select_start_date:
                showStartDatePicker(v);
                break;
            case R.id.tv_select_end_date:
                showEndDatePicker(v);
                break;
            default:
                break;
        }
    }

    /**
     * Sets endDate to the current moment if it is unset, builds the popup on the first call, and
     * on later calls moves it to endDate before showing it. The label stays highlighted while the
     * popup is open and is restored in selected.
     */
    private void showEndDatePicker(View view) {
        if (endDate == null) {
            endDate = Calendar.getInstance();
        }

        if (endDatePop == null) {
            endDatePop = new DatePickerPop(context, endDate.getTimeInMillis(), new DatePicker.OnDateChangedListener() {
                @Override
                public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // Each change in the picker is written into endDate at once, so endDate
                    // already holds the new day before selected runs. selected does not read its
                    // ok argument.
                    LogUtils.logDebugMessage("XsGzTaskFindActivity", "onDateChanged nian" + year + ",yue" + monthOfYear);
                    endDate.set(Calendar.YEAR, year);
                    endDate.set(Calendar.MONTH, monthOfYear);
                    endDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                }
            }, new DatePickerPop.DatePopCallBack() {
                @Override
                public void selected(boolean ok) {
                    highlightDateText(endDateText, false);
                    // With no start date nothing is compared: the message shows and endDate keeps
                    // the picked day. loadTasks still leaves EndDate out until a start date
                    // exists.
                    if (startDate == null) {
                        ToastUtils.show(getApplicationContext(), "结束日期不能小于起始时间!");
                        return;
                    }

                    // If the start is later than the end, the start is moved back to the end's
                    // day, unless DateUtils.isSameDay reports both as the same day. This lets a
                    // start whose time of day is later than the end's pass on the same day.
                    // Example: end picked as day 5 and start as day 9 of the same month gives a
                    // message, and start becomes day 5.
                    if (startDate == null || startDate.getTimeInMillis() >
                            endDate.getTimeInMillis()) {
                        if (!DateUtils.isSameDay(startDate, endDate)) {
                            ToastUtils.show(getApplicationContext(), "结束日期不能小于起始时间!");
                            // clone gives startDate its own Calendar. Assigning endDate directly
                            // would let later end-picker changes move the start as well.
                            startDate = (Calendar) endDate.clone();
                        }
                    }
                }
            });
            endDatePop.showAsDropDown(view);
        } else {
            endDatePop.setTime(endDate.getTimeInMillis());
            endDatePop.showAsDropDown(view);
        }
        highlightDateText(endDateText, true);
    }

    /**
     * Uses the same lazy pattern as the end picker, but picking a start date runs no check against
     * endDate.
     */
    private void showStartDatePicker(View view) {
        if (startDate == null) {
            startDate = Calendar.getInstance();
        }

        if (startDatePop == null) {
            startDatePop = new DatePickerPop(context, startDate.getTimeInMillis(), new DatePicker.OnDateChangedListener() {
                @Override
                public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    LogUtils.logDebugMessage("XsGzTaskFindActivity", "onDateChanged nian" + year + ",yue" + monthOfYear);
                    startDate.set(Calendar.YEAR, year);
                    startDate.set(Calendar.MONTH, monthOfYear);
                    startDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    LogUtils.logDebugMessage("XsGzTaskFindActivity", "onDateChanged " + startDate.getTimeInMillis());
                }
            }, new DatePickerPop.DatePopCallBack() {
                @Override
                public void selected(boolean ok) {
                    highlightDateText(startDateText, false);
                }
            });
            startDatePop.showAsDropDown(view);
        } else {
            startDatePop.setTime(startDate.getTimeInMillis());
            startDatePop.showAsDropDown(view);
        }
        highlightDateText(startDateText, true);
    }

    /**
     * When pull is true the label is marked open with blue text and the title_bar_an_sj icon on
     * its right. When false it returns to the normal color and sort_arrow_down_normal. setBounds
     * comes first because setCompoundDrawables draws each drawable with the bounds already set on
     * it.
     */
    private void highlightDateText(TextView text, boolean pull) {
        if (pull) {
            text.setTextColor(getResources().getColor(R.color.blue));

            Drawable drawable = getResources().getDrawable(
                    R.drawable.title_bar_an_sj);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            text.setCompoundDrawables(null, null, drawable, null);
        } else {
            text.setTextColor(getResources()
                    .getColor(com.hyphenate.easeui.R.color.btn_login_pressed));
            Drawable drawable = getResources().getDrawable(
                    R.drawable.sort_arrow_down_normal);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            text.setCompoundDrawables(null, null, drawable, null);
        }
    }

    @Override
    protected void setupDefaults() {
        // First load: both dates are still null, so only action, login, size and page are sent.
        loadTasks(true, true);
    }

    /**
     * reload resets page to 0 before the increment, so a reload asks for page 1 and sets loading.
     * A load-more continues from the current page. previousPage is kept so the callback can roll
     * back on -2 or -4.
     */
    private void loadTasks(boolean reload, boolean showProgress) {

        final int previousPage = page;
        if (reload) {
            page = 0;
            loading = true;
        }
        page++;
        RequestParams params = new RequestParams();
        params.put("action", "getPuisneTask");
        final String sjhm = BaseApplication.getInstance().getPhoneNumber();
        params.put("login", sjhm);
        int flag = 0;
        if (startDate != null) {
            params.put("StartDate", formatDate(startDate));
            flag = 1;
        }
        // EndDate is sent only when StartDate was also sent, so an end date alone never filters
        // the list.
        if (endDate != null && flag != 0) {
            params.put("EndDate", formatDate(endDate));
        }

        params.put("size", 10);
        params.put("page", page);
        // The parser turns the response into the TaskItemStateServerDataVo that processData casts
        // and hands to handleResult.
        RequestVo requestVo = new RequestVo(getString(R.string.get_task), params, new TaskItemStateServerDataParser());
        requestData(requestVo, new DataCallback() {
            @Override
            public void processData(Object result, int resultCode) {
                handleResult((TaskItemStateServerDataVo) result, resultCode);
            }

            private void handleResult(TaskItemStateServerDataVo vo, int resultCode) {
                switch (resultCode) {
                    // Both -3 and 1 are handled as success. hasNext switches the load-more footer
                    // on or off. The first successful result creates the adapter; later ones
                    // replace the items on a reload or append them on a load-more.
                    case -3:
                    case 1:
                        if (vo != null) {
                            listView.setPullLoadEnable(vo.isHasNext());
                            List<TaskItemStateVo> taskList = vo.getData();

                            if (adapter == null) {
                                adapter = new TaskItemAdapter(context, taskList);
                                listView.setAdapter(adapter);
                            } else {
                                if (reload) {
                                    adapter.setItems(taskList);
                                } else {
                                    adapter.addItems(taskList);
                                }
                            }
                        }
                        // Runs even when vo is null, so the dialog and list animations still stop.
                        finishListLoading();
                        break;
                    // These codes restore the page from before the request, so the next load-more
                    // asks for the same page again. The default branch keeps the incremented page.
                    case -2:
                        page = previousPage;
                        ToastUtils.show(getApplicationContext(), "获取数据失败！");
                        finishListLoading();
                        break;
                    case -4:
                        page = previousPage;
                        ToastUtils.show(getApplicationContext(), "您的手机没有注册，请注册后使用！");
                        finishListLoading();
                        break;
                    default:
                        finishListLoading();
                        break;

                }
            }
        }, showProgress, "正在加载数据...");
    }

    /**
     * Returns null for a null Calendar; otherwise it prints zero-padded year-month-day, for
     * example day 5 of month 3 as YYYY-03-05. A new formatter is made on each call.
     */
    protected String formatDate(Calendar date) {
        if (date == null) {
            return null;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date.getTime());
    }

    @Override
    protected void loadData() {
        // Makes this activity the handler for the search button, both date labels, the list's
        // refresh and load-more, and row taps. It uses the fields that bindListeners fills, so
        // that method has to run first.
        searchButton.setOnClickListener(this);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
        startDateText.setOnClickListener(this);
        endDateText.setOnClickListener(this);
    }

    @Override
    protected void bindListeners() {
        // Looks the views up in the layout that initViews sets, which therefore has to be applied
        // before this.
        searchButton = (Button) findViewById(R.id.search);
        startDateText = (TextView) findViewById(R.id.tv_select_start_date);
        endDateText = (TextView) findViewById(R.id.tv_select_end_date);
        listView = (XListView) findViewById(R.id.listview);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.xsgz_task_find_layout);
    }

    private void finishListLoading() {
        // This is the common end of every result path. It hides the dialog, stops both header and
        // footer animations, stamps the refresh time and clears loading, so the next pull-refresh
        // is accepted.
        dismissProgress();
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(DateUtils.formatNow("MM-dd HH:mm"));
        loading = false;
    }


    @Override
    public void onRefresh() {
        // A pull that arrives while a reload is pending is dropped.
        if (loading) {
            return;
        }

        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            // Reloads without a progress dialog, because the pull header already shows activity.
            loadTasks(true, false);
        } else {
            ToastUtils.show(getApplicationContext(), com.hyphenate.easeui.R.string.network_unavailable);
            // No request is made here, so the header has to be stopped directly.
            listView.stopRefresh();
        }
    }

    @Override
    public void onLoadMore() {
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            // Requests the next page and appends it; on -2 or -4 the page number is rolled back.
            loadTasks(false, false);
        } else {
            ToastUtils.show(getApplicationContext(), com.hyphenate.easeui.R.string.network_unavailable);
            listView.stopLoadMore();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Opens the task detail with the row's TaskItemStateVo, isSendToMe set to false and isXsgz
        // set to true.
        TaskItemStateVo vo = (TaskItemStateVo) parent.getItemAtPosition(position);
        Intent i = new Intent(context, TaskItemShowActivity.class);
        i.putExtra("task", vo);
        i.putExtra("isSendToMe", false);
        i.putExtra("isXsgz", true);
        startActivity(i);
    }
}
