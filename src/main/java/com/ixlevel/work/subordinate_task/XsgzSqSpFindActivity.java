/*
 * Shows a paged list of applications from the signed-in user's department or from one chosen
 * member, filtered by a type, a member scope and a month, each chosen from a drop-down label.
 * Every load goes through loadShenQing, which handles the 事项 and 请假 labels itself and hands the
 * other four labels to their own loaders. Each loader builds RequestParams, calls requestData and,
 * in its callback, fills or creates that type's adapter and binds it to the list when the type
 * differs from lastType. All loaders share pageNumber, refreshing, calendar and the proposer
 * fields. The search button, pull-to-refresh and a new member choice start from page one, while
 * load more appends the next page of ten. Tapping a row opens a detail screen chosen by the type
 * of the last rendered load.
 */
package com.ixlevel.work.subordinate_task;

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
import com.ixlevel.widget.DefaultPop;
import com.ixlevel.widget.XListView;
import com.ixlevel.work.shenqing.ChuChaiShenQingDetailActivity;
import com.ixlevel.work.shenqing.FeiYongShowActivity;
import com.ixlevel.work.shenqing.HuoKuanShowActivity;
import com.ixlevel.work.shenqing.JiaGeShowActivity;
import com.ixlevel.work.shenqing.ShenQingShenPiProgressActivity;
import com.ixlevel.work.shenqing.domain.ChuChaiListVo;
import com.ixlevel.work.shenqing.domain.FeiYongListServerDataVo;
import com.ixlevel.work.shenqing.domain.FenjiuFeiYongListVo;
import com.ixlevel.work.shenqing.domain.HuoKuanServerDataVo;
import com.ixlevel.work.shenqing.domain.JiaGeListServerDataInfoVo;
import com.ixlevel.work.shenqing.domain.ShenQingServierDataVo;
import com.ixlevel.work.shenqing.domain.ShenQingVo;
import com.ixlevel.work.shenqing.parser.ChuChaiListParser;
import com.ixlevel.work.shenqing.parser.FeiYongListParser;
import com.ixlevel.work.shenqing.parser.HuoKuanServerParser;
import com.ixlevel.work.shenqing.parser.JiaGeListParser;
import com.ixlevel.work.shenqing.parser.ShenQingParser;
import com.ixlevel.work.subordinate_task.adapter.ApplyAdapter;
import com.ixlevel.work.subordinate_task.adapter.ChuChaiListAdapter;
import com.ixlevel.work.subordinate_task.adapter.ExpenseListAdapter;
import com.ixlevel.work.subordinate_task.adapter.PaymentListAdapter;
import com.ixlevel.work.subordinate_task.adapter.PriceListAdapter;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Serves as its own click, item-click and pull listener. onClick handles the search button and the
 * three filter labels, and bindListeners registers this object for each of them.
 */
public class XsgzSqSpFindActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, XListView.IXListViewListener {

    /**
     * Each option list is created together with its DefaultPop the first time that drop-down is
     * opened; both stay null until then.
     */
    private List<String> dateOptions;
    private DefaultPop dateDropDown;
    private List<String> typeOptions;
    private DefaultPop typeDropDown;
    private List<String> userOptions;
    private DefaultPop userDropDown;
    private ShenQingParser shenQingRequest;
    /**
     * Holds the number of the last page requested. A value of 0 means no page yet, so the next
     * request asks for page 1.
     */
    private int pageNumber = 0;
    private Button searchButton;
    private TextView dateText;
    private TextView typeText;
    private TextView userText;
    private XListView listView;
    /**
     * Serves both the 事项 and 请假 lists. Its show-detail flag records which of the two kinds it
     * currently holds, and loadShenQing compares that flag with the label to spot a switch.
     */
    private ApplyAdapter shenQingAdapter;
    /**
     * A null value means no month filter. Any other value means a month filter is on, and the text
     * of dateText says which month.
     */
    private Calendar calendar;
    /**
     * Holds the chosen member's id, or null for the whole department. The 事项/请假 path tests this
     * field while the other loaders test deptMode, so both places that set them change the two
     * together.
     */
    private String proposerId = null;
    private PaymentListAdapter huoKuanAdapter;
    private PriceListAdapter jiaGeAdapter;
    private ExpenseListAdapter feiYongAdapter;
    private ChuChaiListAdapter chuChaiAdapter;
    /**
     * Set when a refresh starts and cleared only in finishLoading. While it is set, onRefresh
     * ignores new refreshes, and the 事项/请假 callback reads it to replace the rows rather than
     * append them.
     */
    private boolean refreshing = false;
    /**
     * Holds the type label of the last load whose result was rendered. It starts empty, so the
     * first rendered result always binds its adapter, and onItemClick reads it to know the class
     * of the tapped row.
     */
    private String lastType = "";
    private boolean deptMode = true; // true: whole department, false: the selected member only
    /**
     * These three fields are filled from the member picker's result. Name and dept are pushed into
     * the adapters when the override is on, and head is copied into a price item before its detail
     * screen opens.
     */
    private String proposerName = null;
    private String proposerDept = null;
    private String proposerHead = null;

    @Override
    public void onClick(View v) {
        // The search button reloads from page one with the progress dialog. The three labels only
        // open or close their drop-downs.
        switch (v.getId()) {
            case R.id.search:
                loadShenQing(true, true);
                break;
            case R.id.tv_select_date:
                showDateDropDown(v);
                break;
            case R.id.tv_select_type:
                showTypeDropDown(v);
                break;
            case R.id.tv_select_user:
                showUserDropDown(v);
                break;
            default:
                break;
        }
    }

    /**
     * Toggles the type list. The first call builds and shows it, and later calls dismiss it when
     * it is showing and reopen it otherwise. A choice only relabels typeText; the list reloads at
     * the next search or refresh, when loadShenQing reads the label back.
     */
    private void showTypeDropDown(View v) {
        if (typeDropDown == null) {
            typeOptions = new ArrayList<String>();
            typeOptions.add("事项");
            typeOptions.add("请假");
            typeOptions.add("费用");
            typeOptions.add("货款");
            typeOptions.add("价格");
            typeOptions.add("出差");
            // The label text is the value every loader dispatches on, so these option strings must
            // match the literals tested in loadShenQing and onItemClick.
            typeDropDown = new DefaultPop(context, typeOptions, new DefaultPop.CallBack() {

                @Override
                public void selected(final String result) {
                    if (!TextUtils.isEmpty(result)) {
                        typeText.setText("" + result);

                    }
                    // The arrow goes back to its closed look whether or not a non-empty choice
                    // arrived.
                    setDropArrow(typeText, false);
                }
            });
            typeDropDown.showAsDropDown(v);
            setDropArrow(typeText, true);
        } else {
            // typeDropDown cannot be null in this branch, so only isShowing decides between
            // closing and reopening.
            if (typeDropDown != null && typeDropDown.isShowing()) {
                typeDropDown.dismiss();
                setDropArrow(typeText, false);
            } else {
                typeDropDown.showAsDropDown(v);
                setDropArrow(typeText, true);
            }
        }
    }

    /**
     * Works as the same toggle as the type list, but a choice here acts at once. Picking a single
     * member opens SelectSubordinateUser, whose answer lands in onActivityResult, and picking the
     * whole department clears the member and refreshes.
     */
    private void showUserDropDown(View v) {
        if (userDropDown == null) {
            userOptions = new ArrayList<String>();
            userOptions.add("全部成员");
            userOptions.add("单个成员");
            userDropDown = new DefaultPop(context, userOptions, new DefaultPop.CallBack() {

                @Override
                public void selected(final String result) {
                    if (!TextUtils.isEmpty(result)) {
                        userText.setText("" + result);
                        if (result.equals("单个成员")) {
                            Intent intent = new Intent(context,
                                    SelectSubordinateUser.class);
                            // Request code 0 must match the case handled in onActivityResult.
                            // Nothing reloads here: the reload waits for a member to come back,
                            // and a cancelled pick keeps the earlier scope while the label already
                            // reads 单个成员.
                            startActivityForResult(intent, 0);
                        } else {
                            // Clearing both proposerId and deptMode keeps the two kinds of scope
                            // check in step. onRefresh returns without loading if a refresh is
                            // still under way.
                            proposerId = null;
                            deptMode = true;
                            onRefresh();
                        }
                    }
                    setDropArrow(userText, false);
                }
            });
            userDropDown.showAsDropDown(v);
            setDropArrow(userText, true);
        } else {
            if (userDropDown != null && userDropDown.isShowing()) {
                userDropDown.dismiss();
                setDropArrow(userText, false);
            } else {
                userDropDown.showAsDropDown(v);
                setDropArrow(userText, true);
            }
        }
    }

    /**
     * A choice only sets calendar: null for 全部时间, and a fresh Calendar for the other two options.
     * The month actually sent is read later from dateText, so the label and the field must agree.
     * Nothing reloads until the next search or refresh.
     */
    private void showDateDropDown(View v) {
        if (dateDropDown == null) {
            dateOptions = new ArrayList<String>();
            dateOptions.add("全部时间");
            dateOptions.add("本月");
            dateOptions.add("上月");
            dateDropDown = new DefaultPop(context, dateOptions, new DefaultPop.CallBack() {

                @Override
                public void selected(final String result) {
                    if (!TextUtils.isEmpty(result)) {
                        dateText.setText("" + result);
                        if (result.equals("全部时间")) {
                            calendar = null;
                        } else {
                            calendar = Calendar.getInstance();
                        }
                    }
                    setDropArrow(dateText, false);
                }
            });
            dateDropDown.showAsDropDown(v);
            setDropArrow(dateText, true);
        } else {
            if (dateDropDown != null && dateDropDown.isShowing()) {
                dateDropDown.dismiss();
                setDropArrow(dateText, false);
            } else {
                dateDropDown.showAsDropDown(v);
                setDropArrow(dateText, true);
            }
        }
    }

    /**
     * When pup is true the label gets the open look, with blue text and the title-bar arrow. When
     * it is false, the closed colour and the down arrow come back.
     */
    private void setDropArrow(TextView textView, boolean pup) {
        if (pup) {
            textView.setTextColor(getResources().getColor(R.color.blue));
            Drawable drawable = getResources().getDrawable(
                    R.drawable.title_bar_an_sj);
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // minimum size first. A freshly loaded drawable has empty bounds and would not appear.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            textView.setCompoundDrawables(null, null, drawable, null);
        } else {
            textView.setTextColor(getResources().getColor(
                    com.hyphenate.easeui.R.color.btn_login_pressed));
            Drawable drawable = getResources().getDrawable(
                    R.drawable.sort_arrow_down_normal);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            textView.setCompoundDrawables(null, null, drawable, null);
        }
    }

    @Override
    protected void setupDefaults() {
        // Starts the first load: page one, with the progress dialog. It reads the type and date
        // labels, so the views found in initViews must already exist.
        loadShenQing(true, true);
    }

    /**
     * Serves as the entry point for every load. The type label picks a loader, and 事项 and 请假 go to
     * one endpoint with different actions. showProgress decides whether requestData shows its
     * loading message, and justRefresh asks for page one and replaces the rows instead of
     * appending them.
     */
    private void loadShenQing(final boolean showProgress,
                              final boolean justRefresh) {
        String type = typeText.getText().toString().trim();
        if (type.equals("费用")) {
            loadFeiYong(showProgress, justRefresh);
        } else if (type.equals("货款")) {
            loadHuoKuan(showProgress, justRefresh);
        } else if (type.equals("价格")) {
            loadJiaGe(showProgress, justRefresh);
        } else if (type.equals("出差")) {
            loadChuChai(showProgress, justRefresh);
        } else {
            // The counter is saved so a failed request can put it back. For example, with three
            // pages shown a refresh sets it to 0 and sends page 1; a failure restores 3, so the
            // next load more asks for page 4.
            final int previousPage = pageNumber;
            if (justRefresh) {
                pageNumber = 0;
                refreshing = true;
            }
            if (shenQingAdapter != null) {
                // getShowDetail is true when the adapter last held 请假 rows, so a 事项 label with
                // that flag means the held rows are of the other kind. For example, after three
                // pages of 请假, choosing 事项 and pulling to load more resets the counter to 0 and
                // sends page 1. Because refreshing is false, the new page is appended into the
                // emptied list.
                boolean eventShow = shenQingAdapter.getShowDetail();
                // Switching between the two list kinds starts over from the first page
                if ("事项".equals(type)) {
                    if (eventShow) {
                        pageNumber = 0;
                        shenQingAdapter.setApplications(null);
                    }
                } else if ("请假".equals(type) && !eventShow) {
                    pageNumber = 0;
                    shenQingAdapter.setApplications(null);
                }
            }
            // pageNumber is incremented before the request is sent, and failure paths restore its
            // earlier value. That way the counter only moves forward once a page has actually
            // arrived. The counter is shared by every type, so each loader resets it on a refresh.
            ++pageNumber;
            // In this path msid is the signed-in user in both scopes. A chosen member goes in
            // proposer instead, and whether proposerId is set decides between the _all and _other
            // actions.
            RequestParams params = new RequestParams();
            params.put("msid", BaseApplication.getInstance()
                    .getCurrentUsername());
            if (TextUtils.isEmpty(proposerId)) {
                if ("事项".equals(type)) {
                    params.put("action", "i_get_all");
                } else if ("请假".equals(type)) {
                    params.put("action", "l_get_all");
                }
            } else {
                if ("事项".equals(type)) {
                    params.put("action", "i_get_other");
                } else if ("请假".equals(type)) {
                    params.put("action", "l_get_other");
                }
                params.put("proposer", proposerId);
            }
            params.put("page", pageNumber);
            // Asks for ten rows per page. The hasNext flag in the reply decides whether
            // pull-to-load stays enabled.
            params.put("size", 10);
            if (calendar != null) {
                // calendar is reset to now before each use because the 上月 branch shifts it back a
                // month in place. Without the reset, each later request would move one more month
                // back.
                calendar.setTimeInMillis(System.currentTimeMillis());
                String dateStr = dateText.getText().toString().trim();
                if ("上月".equals(dateStr)) {
                    calendar.add(Calendar.MONTH, -1);
                }
                // The month is formatted by formatMonth, so it carries no leading zero.
                params.put("month", formatMonth(calendar));
            }
            // The parser is created once and reused for every 事项/请假 request.
            if (shenQingRequest == null) {
                shenQingRequest = new ShenQingParser();
            }
            requestData(new RequestVo(
                            getString(R.string.xsgz_get_all_sqsp), params, shenQingRequest),
                    new DataCallback() {

                        @Override
                        public void processData(Object result,
                                                int requestResultCode) {
                            handleResult((ShenQingServierDataVo) result,
                                    requestResultCode);
                        }

                        public void handleResult(
                                final ShenQingServierDataVo shenQing,
                                int requestResultCode) {
                            // Code 1 renders the result. Code -3 steps the counter back one page
                            // yet still renders what came, so the next load more asks for that
                            // page again. Any other code restores the counter saved before the
                            // request and stops the loading indicators without touching the rows.
                            switch (requestResultCode) {
                                case 1:
                                    break;
                                case -3:
                                    --pageNumber;
                                    break;
                                default: {
                                    pageNumber = previousPage;
                                    finishLoading();
                                    return;
                                }
                            }
                            if (shenQing != null) {
                                // When the reply reports no next page, pull-to-load is turned off,
                                // so the last page ends paging until the next refresh.
                                if (shenQing.isHasNext()) {
                                    listView.setPullLoadEnable(true);
                                } else {
                                    listView.setPullLoadEnable(false);
                                }
                                List<ShenQingVo> app = shenQing.getData();
                                // On the first success the adapter is built from the page itself,
                                // so it needs no set or add. Its show-detail flag is then set from
                                // the current label, and that is the flag the switch check in the
                                // next load compares against.
                                if (shenQingAdapter == null) {
                                    shenQingAdapter = new ApplyAdapter(context,
                                            app);
                                    if (typeText.getText().toString().trim()
                                            .equals("请假")) {
                                        shenQingAdapter.setShowDetail(true);
                                    } else {
                                        shenQingAdapter.setShowDetail(false);
                                    }
                                } else {
                                    if (typeText.getText().toString().trim()
                                            .equals("请假")) {
                                        shenQingAdapter.setShowDetail(true);
                                    } else {
                                        shenQingAdapter.setShowDetail(false);
                                    }
                                    // Here refreshing, not justRefresh, chooses between replace
                                    // and append. It was set before the request and is cleared
                                    // only in finishLoading, which runs after this.
                                    if (refreshing) {
                                        shenQingAdapter.setApplications(app);
                                    } else {
                                        shenQingAdapter.addApplications(app);
                                    }
                                }
                                String type = typeText.getText().toString()
                                        .trim();
                                // The adapter is bound only when the label differs from the last
                                // rendered type, so paging within one type keeps the list in
                                // place. Because 事项 and 请假 share this adapter, switching between
                                // them rebinds the same object.
                                if (!lastType.equals(type)) {
                                    lastType = type;
                                    listView.setAdapter(shenQingAdapter);
                                }
                            } else {
                                // A success that carries no body empties the list rather than
                                // leaving the rows of the earlier query.
                                if (shenQingAdapter != null) {
                                    shenQingAdapter.setApplications(null);
                                }
                            }
                            // Runs on every path that renders or skips a body, so the indicators
                            // stop and refreshing is cleared.
                            finishLoading();
                        }

                    }, showProgress, "正在加载数据...");
        }
    }

    // 加载出差申请列表
    private void loadChuChai(final boolean showProgress,
                             final boolean justRefresh) {
        // The counter is handled as in the other loaders: saved, reset to 0 on a refresh, then
        // advanced. So a refresh asks for page 1 and load more asks for the next page.
        final int previousPage = pageNumber;
        if (justRefresh) {
            pageNumber = 0;
            refreshing = true;
        }
        ++pageNumber;
        RequestParams params = new RequestParams();
        params.put("page", pageNumber);
        params.put("size", 10);
        // Unlike the other loaders, this one puts the scope in msid. It sends the signed-in user
        // with cc_get_all for the whole department, or proposerId with cc_get for one member.
        if (deptMode) {
            params.put("action", "cc_get_all");
            params.put("msid", BaseApplication.getInstance()
                    .getCurrentUsername());
        } else {
            params.put("action", "cc_get");
            params.put("msid", proposerId);
        }
        // calendar only signals that a month filter is on; the month itself comes from fresh
        // Calendar instances. The month is sent as yyyy-MM with a leading zero, so the third month
        // goes as year-03, unlike the year-3 form from formatMonth.
        if (calendar != null) {
            calendar.setTimeInMillis(System.currentTimeMillis());
            String dateStr = dateText.getText().toString().trim();
            String month = "";
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
            if ("上月".equals(dateStr)) {
                Calendar last = Calendar.getInstance();
                last.add(Calendar.MONTH, -1);
                month = sdf.format(last.getTime());
            } else if ("本月".equals(dateStr)) {
                month = sdf.format(Calendar.getInstance().getTime());
            }
            params.put("month", month);
        }
        // The endpoint path is written inline here, while the other loaders read theirs from
        // string resources. The parser is taken from ChuChaiListParser.getInstance instead of
        // being created per request.
        requestData(new RequestVo("/Platform/Mobile/Application_Approval.ashx", params, ChuChaiListParser.getInstance()),
                new DataCallback() {

                    @Override
                    public void processData(Object result,
                                            int requestResultCode) {
                        handleResult((ChuChaiListVo) result,
                                requestResultCode);
                    }

                    public void handleResult(final ChuChaiListVo result,
                                             int requestResultCode) {
                        // Codes 1 and -3 both render the result here. Codes -4 and -2 restore
                        // the earlier pageNumber and show a toast. Any other code ends loading
                        // without touching pageNumber.
                        switch (requestResultCode) {
                            case 1:
                            case -3:
                                break;
                            case -4: {
                                pageNumber = previousPage;
                                ToastUtils.show(BaseApplication.getInstance(),
                                        "您的手机没有注册，请注册后使用！");
                                finishLoading();
                                return;
                            }
                            case -2: {
                                pageNumber = previousPage;
                                ToastUtils.show(BaseApplication.getInstance(),
                                        "获取数据失败！");
                                finishLoading();
                                return;
                            }
                            default: {
                                finishLoading();
                                return;
                            }
                        }
                        // A success with a null result leaves the current rows and adapter
                        // unchanged.
                        if (result != null) {
                            listView.setPullLoadEnable(result.isHasNext());
                            List<ChuChaiListVo.DataBean> data = result.getData();
                            // On the first success the adapter is built from the page and bound at
                            // once. Later pages replace the rows on a refresh or are appended on
                            // load more, chosen by justRefresh rather than by refreshing.
                            if (chuChaiAdapter == null) {
                                chuChaiAdapter = new ChuChaiListAdapter(
                                        getHostContext(), data);
                                listView.setAdapter(chuChaiAdapter);
                            } else {
                                if (justRefresh) {
                                    chuChaiAdapter.setData(data);
                                } else {
                                    chuChaiAdapter.appendData(data);
                                }
                            }
                            String type = typeText.getText().toString().trim();
                            // The adapter is rebound only when another type was rendered last, so
                            // returning to travel after another type swaps it back in.
                            if (!lastType.equals(type)) {
                                lastType = type;
                                listView.setAdapter(chuChaiAdapter);
                            }
                            // In single-member mode the adapter gets the picked member's
                            // department and name from the picker's result and is told to use
                            // them. In department mode the override is switched off.
                            if (deptMode) {
                                chuChaiAdapter.setOverrideEnabled(false);
                            } else {
                                chuChaiAdapter.setOverrideEnabled(true);
                                chuChaiAdapter.setDept(proposerDept);
                                chuChaiAdapter.setProposerName(proposerName);
                            }
                        }
                        finishLoading();
                    }
                }, showProgress, "正在加载数据...");
    }

    /**
     * Loads the price list. The scope goes in login, with GetDeptDataList for the department or
     * GetMyDataList for one member, and a month filter is sent as a startDate/endDate pair. The
     * reply codes are handled as in the travel loader.
     */
    private void loadJiaGe(final boolean showProgress, boolean justRefresh) {
        final int previousPage = pageNumber;
        if (justRefresh) {
            pageNumber = 0;
            refreshing = true;
        }
        ++pageNumber;
        RequestParams params = new RequestParams();
        if (deptMode) {
            params.put("action", "GetDeptDataList");
            params.put("login", BaseApplication.getInstance()
                    .getCurrentUsername());
        } else {
            params.put("action", "GetMyDataList");
            params.put("login", proposerId);
        }
        params.put("page", pageNumber);
        params.put("size", 10);
        if (calendar != null) {
            calendar.setTimeInMillis(System.currentTimeMillis());
            String dateStr = dateText.getText().toString().trim();
            String startDate = "";
            String endDate = "";
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // For 上月, the start is day 1 of the previous month. The end sets day 0 of the current
            // month, which a lenient Calendar rolls back to the last day of the previous month,
            // for example day 28 or 29 when that month is February. Both dates are formatted as
            // yyyy-MM-dd.
            if ("上月".equals(dateStr)) {
                Calendar last = Calendar.getInstance();
                last.add(Calendar.MONTH, -1);
                last.set(Calendar.DAY_OF_MONTH, 1);
                startDate = sdf.format(last.getTime());
                Calendar lastEnd = Calendar.getInstance();
                lastEnd.set(Calendar.DAY_OF_MONTH, 0);
                endDate = sdf.format(lastEnd.getTime());
            } else if ("本月".equals(dateStr)) {
                Calendar nModel = Calendar.getInstance();
                nModel.add(Calendar.MONTH, 0);
                nModel.set(Calendar.DAY_OF_MONTH, 1);
                startDate = sdf.format(nModel.getTime());
                Calendar last2 = Calendar.getInstance();
                last2.set(Calendar.DAY_OF_MONTH,
                        last2.getActualMaximum(Calendar.DAY_OF_MONTH));
                endDate = sdf.format(last2.getTime());
            }
            params.put("startDate", startDate);
            params.put("endDate", endDate);
        }
        requestData(new RequestVo(getString(R.string.shenqing_jiage), params,
                new JiaGeListParser()), new DataCallback() {

            @Override
            public void processData(Object result, int requestResultCode) {
                handleResult((JiaGeListServerDataInfoVo) result,
                        requestResultCode);
            }

            public void handleResult(final JiaGeListServerDataInfoVo result,
                                     int requestResultCode) {
                // Codes 1 and -3 both render the result. Unlike the 事项/请假 path, code -3 keeps the
                // advanced counter here.
                switch (requestResultCode) {
                    case 1:
                    case -3:
                        break;
                    case -4: {
                        pageNumber = previousPage;
                        ToastUtils.show(BaseApplication.getInstance(),
                                "您的手机没有注册，请注册后使用！");
                        finishLoading();
                        return;
                    }
                    case -2: {
                        pageNumber = previousPage;
                        ToastUtils.show(BaseApplication.getInstance(), "获取数据失败！");
                        finishLoading();
                        return;
                    }
                    default: {
                        finishLoading();
                        return;
                    }
                }
                if (result != null) {
                    listView.setPullLoadEnable(result.isHasNext());
                    List<JiaGeListServerDataInfoVo.JiaGeListInfo> data = result.getData();
                    if (jiaGeAdapter == null) {
                        jiaGeAdapter = new PriceListAdapter(context, data);
                        listView.setAdapter(shenQingAdapter);
                    } else {
                        if (justRefresh) {
                            jiaGeAdapter.setPrices(data);
                        } else {
                            jiaGeAdapter.appendPrices(data);
                        }
                    }
                    String type = typeText.getText().toString().trim();
                    // On the first price result lastType cannot yet be 价格, so this check binds the
                    // new price adapter.
                    if (!lastType.equals(type)) {
                        lastType = type;
                        listView.setAdapter(jiaGeAdapter);
                    }
                    // Which fields the rows show depends on the override. In single-member mode
                    // the picked member's department and name are handed to the adapter.
                    if (deptMode) {
                        jiaGeAdapter.setOverrideEnabled(false);
                    } else {
                        jiaGeAdapter.setOverrideEnabled(true);
                        jiaGeAdapter.setDept(proposerDept);
                        jiaGeAdapter.setProposer(proposerName);
                    }
                }
                finishLoading();
            }
        }, showProgress, "正在加载数据...");
    }

    /**
     * Loads the payment list with the same request shape as the price list, against its own
     * endpoint and parser and with its own loading message.
     */
    private void loadHuoKuan(final boolean showProgress, boolean justRefresh) {
        final int previousPage = pageNumber;
        if (justRefresh) {
            pageNumber = 0;
            refreshing = true;
        }
        ++pageNumber;
        RequestParams params = new RequestParams();
        if (deptMode) {
            params.put("action", "GetDeptDataList");
            params.put("login", BaseApplication.getInstance()
                    .getCurrentUsername());
        } else {
            params.put("action", "GetMyDataList");
            params.put("login", proposerId);
        }
        params.put("page", pageNumber);
        params.put("size", 10);
        if (calendar != null) {
            calendar.setTimeInMillis(System.currentTimeMillis());
            String dateStr = dateText.getText().toString().trim();
            String startDate = "";
            String endDate = "";
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // Builds the same month range as the price loader: first to last day of the previous
            // month, or of the current month.
            if ("上月".equals(dateStr)) {
                Calendar last = Calendar.getInstance();
                last.add(Calendar.MONTH, -1);
                last.set(Calendar.DAY_OF_MONTH, 1);
                startDate = sdf.format(last.getTime());
                Calendar lastEnd = Calendar.getInstance();
                lastEnd.set(Calendar.DAY_OF_MONTH, 0);
                endDate = sdf.format(lastEnd.getTime());
            } else if ("本月".equals(dateStr)) {
                Calendar nModel = Calendar.getInstance();
                nModel.add(Calendar.MONTH, 0);
                nModel.set(Calendar.DAY_OF_MONTH, 1);
                startDate = sdf.format(nModel.getTime());
                Calendar last2 = Calendar.getInstance();
                last2.set(Calendar.DAY_OF_MONTH,
                        last2.getActualMaximum(Calendar.DAY_OF_MONTH));
                endDate = sdf.format(last2.getTime());
            }
            params.put("startDate", startDate);
            params.put("endDate", endDate);
        }
        requestData(new RequestVo(getString(R.string.shenqing_huokuan), params,
                new HuoKuanServerParser()), new DataCallback() {

            @Override
            public void processData(Object result, int requestResultCode) {
                handleResult((HuoKuanServerDataVo) result, requestResultCode);
            }

            public void handleResult(final HuoKuanServerDataVo result,
                                     int requestResultCode) {
                switch (requestResultCode) {
                    case 1:
                    case -3:
                        break;
                    case -4: {
                        pageNumber = previousPage;
                        ToastUtils.show(BaseApplication.getInstance(),
                                "您的手机没有注册，请注册后使用！");
                        finishLoading();
                        return;
                    }
                    case -2: {
                        pageNumber = previousPage;
                        ToastUtils.show(BaseApplication.getInstance(), "获取数据失败！");
                        finishLoading();
                        return;
                    }
                    default: {
                        finishLoading();
                        return;
                    }
                }
                if (result != null) {
                    listView.setPullLoadEnable(result.isHasNext());
                    List<HuoKuanServerDataVo.HuoKuanListVo> data = result.getData();
                    // A new adapter is not bound here. A first payment result always finds
                    // lastType different from 货款, so the type check below binds it.
                    if (huoKuanAdapter == null) {
                        huoKuanAdapter = new PaymentListAdapter(context, data);
                    } else {
                        if (justRefresh) {
                            huoKuanAdapter.setPayments(data);
                        } else {
                            huoKuanAdapter.appendPayments(data);
                        }
                    }
                    String type = typeText.getText().toString().trim();
                    if (!lastType.equals(type)) {
                        lastType = type;
                        listView.setAdapter(huoKuanAdapter);
                    }
                    // Enables the override only for a single picked member, so the rows can carry
                    // that member's department and name.
                    if (!deptMode) {
                        huoKuanAdapter.setOverrideEnabled(true);
                        huoKuanAdapter.setProposerDept(proposerDept);
                        huoKuanAdapter.setProposerName(proposerName);
                    } else {
                        huoKuanAdapter.setOverrideEnabled(false);
                    }
                }
                finishLoading();
            }
        }, showProgress, "正在获取数据...");
    }

    /**
     * Loads the expense list with the same request shape and reply handling as the payment list,
     * against its own endpoint and parser. Only the code -4 toast text differs.
     */
    private void loadFeiYong(final boolean showProgress, boolean justRefresh) {
        final int previousPage = pageNumber;
        if (justRefresh) {
            pageNumber = 0;
            refreshing = true;
        }
        ++pageNumber;
        RequestParams params = new RequestParams();
        if (deptMode) {
            params.put("action", "GetDeptDataList");
            params.put("login", BaseApplication.getInstance()
                    .getCurrentUsername());
        } else {
            params.put("action", "GetMyDataList");
            params.put("login", proposerId);
        }
        params.put("page", pageNumber);
        params.put("size", 10);
        if (calendar != null) {
            calendar.setTimeInMillis(System.currentTimeMillis());
            String dateStr = dateText.getText().toString().trim();
            String startDate = "";
            String endDate = "";
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // Builds the same month range as the price and payment loaders.
            if ("上月".equals(dateStr)) {
                Calendar last = Calendar.getInstance();
                last.add(Calendar.MONTH, -1);
                last.set(Calendar.DAY_OF_MONTH, 1);
                startDate = sdf.format(last.getTime());
                Calendar lastEnd = Calendar.getInstance();
                lastEnd.set(Calendar.DAY_OF_MONTH, 0);
                endDate = sdf.format(lastEnd.getTime());
            } else if ("本月".equals(dateStr)) {
                Calendar nModel = Calendar.getInstance();
                nModel.add(Calendar.MONTH, 0);
                nModel.set(Calendar.DAY_OF_MONTH, 1);
                startDate = sdf.format(nModel.getTime());
                Calendar last2 = Calendar.getInstance();
                last2.set(Calendar.DAY_OF_MONTH,
                        last2.getActualMaximum(Calendar.DAY_OF_MONTH));
                endDate = sdf.format(last2.getTime());
            }
            params.put("startDate", startDate);
            params.put("endDate", endDate);
        }
        requestData(new RequestVo(getString(R.string.shenqing_feiyong), params,
                new FeiYongListParser()), new DataCallback() {

            @Override
            public void processData(Object result, int requestResultCode) {
                handleResult((FeiYongListServerDataVo) result,
                        requestResultCode);
            }

            public void handleResult(final FeiYongListServerDataVo result,
                                     int requestResultCode) {
                switch (requestResultCode) {
                    case 1:
                    case -3:
                        break;
                    case -4: {
                        pageNumber = previousPage;
                        ToastUtils.show(BaseApplication.getInstance(),
                                "您的手机没有注册！");
                        finishLoading();
                        return;
                    }
                    case -2: {
                        pageNumber = previousPage;
                        ToastUtils.show(BaseApplication.getInstance(), "获取数据失败！");
                        finishLoading();
                        return;
                    }
                    default: {
                        finishLoading();
                        return;
                    }
                }
                if (result != null) {
                    listView.setPullLoadEnable(result.isHasNext());
                    List<FenjiuFeiYongListVo> data = result.getData();
                    // As with payments, a newly built expense adapter is bound by the type check
                    // below, because lastType cannot yet be 费用.
                    if (feiYongAdapter == null) {
                        feiYongAdapter = new ExpenseListAdapter(context, data);
                    } else {
                        if (justRefresh) {
                            feiYongAdapter.setExpenses(data);
                        } else {
                            feiYongAdapter.appendExpenses(data);
                        }
                    }
                    String type = typeText.getText().toString().trim();
                    if (!lastType.equals(type)) {
                        lastType = type;
                        listView.setAdapter(feiYongAdapter);
                    }
                    // In single-member mode the picked member's department and name go to the
                    // adapter along with the override flag.
                    if (deptMode) {
                        feiYongAdapter.setOverrideEnabled(false);
                    } else {
                        feiYongAdapter.setOverrideEnabled(true);
                        feiYongAdapter.setProposerDept(proposerDept);
                        feiYongAdapter.setProposerName(proposerName);
                    }
                }
                finishLoading();
            }
        }, showProgress, "正在加载数据...");
    }

    /**
     * Called at the end of every reply path, success or failure, so the progress dialog and both
     * pull indicators stop and refreshing is cleared. A path that skipped this would leave
     * onRefresh ignoring every later refresh.
     */
    protected void finishLoading() {
        dismissProgress();
        listView.stopRefresh();
        listView.stopLoadMore();
        // The list shows the time of this update, formatted as month-day hour:minute.
        listView.setRefreshTime(DateUtils.formatCurrentTime("MM-dd HH:mm"));
        refreshing = false;
    }

    /**
     * Formats with the pattern yyyy-M, which has no zero padding. The fourth month gives year-4
     * and the twelfth gives year-12.
     */
    private String formatMonth(Calendar month) {
        Date time = month.getTime();
        return new SimpleDateFormat("yyyy-M").format(time);
    }

    @Override
    protected void bindListeners() {
        // The button and the three labels share onClick. The list sends pulls to onRefresh and
        // onLoadMore and row taps to onItemClick.
        searchButton.setOnClickListener(this);
        dateText.setOnClickListener(this);
        typeText.setOnClickListener(this);
        userText.setOnClickListener(this);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
    }

    /**
     * Must run before bindListeners and before any load, since both use these fields. initViews
     * calls it right after setting the layout.
     */
    private void findViews() {
        searchButton = (Button) findViewById(R.id.search);
        dateText = (TextView) findViewById(R.id.tv_select_date);
        typeText = (TextView) findViewById(R.id.tv_select_type);
        userText = (TextView) findViewById(R.id.tv_select_user);
        listView = (XListView) findViewById(R.id.listview);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.xsgz_sqsp_find_layout);
        findViews();
    }

    /**
     * Does nothing here; the first load starts in setupDefaults.
     */
    @Override
    protected void loadData() {
    }

    /**
     * Handles only request code 0 from the member picker, and only with RESULT_OK and non-null
     * data. The extras data, name, dept and head fill the proposer fields, deptMode turns off, and
     * the list refreshes from page one.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
                                    final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 0: {
                if (data != null) {
                    proposerId = data.getStringExtra("data");
                    proposerName = data.getStringExtra("name");
                    proposerDept = data.getStringExtra("dept");
                    proposerHead = data.getStringExtra("head");
                    deptMode = false;
                    onRefresh();
                }
                break;
            }
        }
    }

    @Override
    public void onRefresh() {
        // Skips the call while an earlier refresh is still running, since that refresh's reply
        // will replace the rows anyway. refreshing is cleared in finishLoading.
        if (refreshing) {
            return;
        }
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            // Loads page one without the progress dialog. When there is no network only the pull
            // header is stopped, and refreshing was never set.
            loadShenQing(false, true);
        } else {
            ToastUtils.showRes(getApplicationContext(),
                    com.hyphenate.easeui.R.string.network_unavailable);
            listView.stopRefresh();
        }
    }

    @Override
    public void onLoadMore() {
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            loadShenQing(false, false);
        } else {
            ToastUtils.showRes(getApplicationContext(),
                    com.hyphenate.easeui.R.string.network_unavailable);
            listView.stopLoadMore();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Item types are chosen from the type of the last successful load, which is the type whose
        // adapter is bound. The cast below relies on that match.
        String type = lastType;
        // Each branch casts the tapped item to the row class of that type's adapter. It passes the
        // item as the data extra, with isxs set to true.
        if ("费用".equals(type)) {
            FenjiuFeiYongListVo vo = (FenjiuFeiYongListVo) parent.getItemAtPosition(position);
            Intent intent = new Intent(context, FeiYongShowActivity.class);
            intent.putExtra("isxs", true);
            intent.putExtra("data", vo);
            startActivity(intent);
        } else if ("货款".equals(type)) {
            HuoKuanServerDataVo.HuoKuanListVo vo = (HuoKuanServerDataVo.HuoKuanListVo) parent
                    .getItemAtPosition(position);
            Intent intent = new Intent(context, HuoKuanShowActivity.class);
            intent.putExtra("data", vo);
            intent.putExtra("isxs", true);
            startActivity(intent);
        } else if ("价格".equals(type)) {
            JiaGeListServerDataInfoVo.JiaGeListInfo vo = (JiaGeListServerDataInfoVo.JiaGeListInfo) parent
                    .getItemAtPosition(position);
            // When the price adapter is overriding with a picked member, the member's head from
            // the picker is written into the item before it goes to the detail screen.
            if (jiaGeAdapter.isOverrideEnabled()) {
                vo.head = proposerHead;
            }
            Intent intent = new Intent(context, JiaGeShowActivity.class);
            intent.putExtra("data", vo);
            intent.putExtra("isxs", true);
            startActivity(intent);
        } else if ("出差".equals(type)) {
            ChuChaiListVo.DataBean vo = (ChuChaiListVo.DataBean) parent.getItemAtPosition(position);
            Intent intent = new Intent(getHostContext(), ChuChaiShenQingDetailActivity.class);
            intent.putExtra("data", vo);
            intent.putExtra("isxs", true);
            startActivity(intent);
        } else {
            Intent intent = new Intent(context,
                    ShenQingShenPiProgressActivity.class);
            // t defaults to 1. 事项 sends 0 and 请假 sends 1, alongside the matching approval-state
            // action.
            int t = 1;
            if ("事项".equals(type)) {
                intent.putExtra("action", "i_apprval_state_data");
                t = 0;
            } else if ("请假".equals(type)) {
                intent.putExtra("action", "l_apprval_state_data");
                t = 1;
            }
            // The row's id and approverId are sent as separate extras and also inside the whole
            // item passed as data.
            ShenQingVo shenQingVo = (ShenQingVo) parent.getItemAtPosition(position);
            intent.putExtra("id", shenQingVo.getId());
            intent.putExtra("approverId", shenQingVo.getApproverId());
            intent.putExtra("data", shenQingVo);
            intent.putExtra("type", t);
            intent.putExtra("isxs", true);
            startActivity(intent);
        }
    }
}
