/*
 * Shows one user's attendance records for a month in a paged pull-to-refresh list, with a date
 * picker on the title to change month. Pages of the viewer's own records are cached in
 * KqRecordDao, keyed by the title text such as "%d年%d月" and the page number. First loads and
 * load-more read that cache before the network, while refresh requests the network. Network
 * replies arrive through processData into handleResult, which fills or extends the adapter and
 * writes the cache; cached pages go through handleData. The fields pageIndex and loading are
 * shared: pageIndex is incremented before each fetch and decremented on failure, and loading makes
 * the next result replace the list instead of appending.
 */
package com.ixlevel.work.kq;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.DataCallback;
import com.ixlevel.chat.domain.User;
import com.ixlevel.domain.RequestVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.im.ui.ChatActivity;
import com.ixlevel.utils.DateUtils;
import com.ixlevel.utils.LogUtils;
import com.ixlevel.utils.NetworkUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.DatePickerDialog;
import com.ixlevel.widget.MyDialog;
import com.ixlevel.widget.XListView;
import com.ixlevel.work.kq.adapter.KqRecordAdapter;
import com.ixlevel.work.kq.db.KqRecordDao;
import com.ixlevel.work.kq.domain.KqRecordServiceData;
import com.ixlevel.work.kq.domain.KqRecordVo;
import com.ixlevel.work.kq.parser.KqRecordServiceDataParser;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.Calendar;
import java.util.List;

/**
 * 主页
 */

public class WorkKQMainActivity extends BaseActivity implements DataCallback,
        XListView.IXListViewListener {
    /**
     * This holds the month being shown; the date picker replaces it and requests read its YEAR and
     * MONTH.
     */
    private Calendar calendar;
    private DatePickerDialog datePickerDialog;
    private KqRecordDao dao;
    private Button newContactButton;
    /**
     * This is the last page requested, 1-based once a load has started; it begins at 0.
     */
    private int pageIndex; // 第几页
    /**
     * This is sent as the "size" request parameter.
     */
    private final int pageSize = 10; // 每页显示10条数据
    private TextView titleView, emptyHint;
    private XListView listView;
    private KqRecordAdapter adapter;
    /**
     * This is the current first-page list; finishLoading and handleData use it to pick between the
     * empty hint and the list.
     */
    private List<KqRecordVo> records;
    private DisplayImageOptions imageOptions;
    private String username;
    /**
     * When true, the next result replaces the list instead of being appended, and new loads or
     * refreshes are refused.
     */
    private boolean loading = false;
    private SharedPreferences prefs;
    /**
     * This is used to store the newest record's kqlx and kqsj in the "functionConfig" preferences.
     */
    private SharedPreferences.Editor prefsEditor;
    /**
     * This is set from the "xsgz" extra; with another user's name it turns off caching and shows
     * their profile header.
     */
    private boolean subordinateMode = false;

    @Override
    public void processData(Object result, int resultCode) {
        // Every request made here uses KqRecordServiceDataParser, so the result is cast to its
        // data type.
        handleResult((KqRecordServiceData) result, resultCode);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_chat:
                // The chat button exists only in the profile header and is refused when the shown
                // user is the signed-in user.
                if (username.equals(BaseApplication.getInstance().getCurrentUsername())) {
                    ToastUtils.showMessage(getApplicationContext(), "不能和自己聊天");
                } else {
                    Intent intent = new Intent(context, ChatActivity.class);
                    intent.putExtra("userId", username);
                    startActivity(intent);
                }
                break;
            case R.id.title_tv:
                long current = System.currentTimeMillis();
                Calendar calendar = this.calendar;
                // The picker opens at the chosen month once one exists, else at the current time.
                showDatePicker(calendar != null ? calendar.getTimeInMillis() : current);
                break;
            case R.id.iv_new_contact:
                // 添加
                startActivityForResult(new Intent(context, WorkKQAddActivityV2.class), 1);
                break;
        }
    }

    public void showDatePicker(long calendarMills) {
        // The dialog is built once, so calendarMills only sets its first position; later calls
        // just show it again.
        if (datePickerDialog == null) {
            datePickerDialog = new DatePickerDialog(
                    context, calendarMills, new MyDialog.MyDialogListener() {

                        @Override
                        public void onClickListener() {
                            WorkKQMainActivity.this.calendar = datePickerDialog.getCalendar();
                            // Resetting to 0 and then pre-incrementing below makes every month
                            // change load page 1.
                            pageIndex = 0;
                            int month = WorkKQMainActivity.this.calendar.get(Calendar.MONTH);
                            // This makes the result replace the previous month's rows instead of
                            // appending to them.
                            loading = true;
                            // Calendar.MONTH is zero-based, so month index 2 gives "3月" in the
                            // title, and this title is also the cache key.
                            String title = String.format("%d年%d月",
                                    WorkKQMainActivity.this.calendar.get(Calendar.YEAR), month + 1);
                            titleView.setText(title);
                            // Another user's records viewed in subordinate mode skip the cache and
                            // go straight to the network.
                            if (subordinateMode && !username.equals(BaseApplication.getInstance()
                                    .getCurrentUsername())) {
                                requestRecords(
                                        WorkKQMainActivity.this.calendar
                                                .get(Calendar.YEAR),
                                        WorkKQMainActivity.this.calendar
                                                .get(Calendar.MONTH),
                                        ++pageIndex, true);
                            } else {
                                // 判断数据库是否已存在该月该页的数据，如果有则读取数据库，反之则读取网络
                                String data = dao.queryData(title, ++pageIndex);
                                if (TextUtils.isEmpty(data)) {
                                    requestRecords(
                                            WorkKQMainActivity.this.calendar
                                                    .get(Calendar.YEAR),
                                            WorkKQMainActivity.this.calendar
                                                    .get(Calendar.MONTH),
                                            pageIndex, true);
                                } else {
                                    // A cached page is shown without a request. A page that fails
                                    // to parse is requested from the network instead.
                                    KqRecordServiceDataParser parser = new KqRecordServiceDataParser();
                                    try {
                                        KqRecordServiceData object = parser.parseRecords(data);
                                        handleData(object);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        requestRecords(
                                                WorkKQMainActivity.this.calendar
                                                        .get(Calendar.YEAR),
                                                WorkKQMainActivity.this.calendar
                                                        .get(Calendar.MONTH),
                                                pageIndex, true);
                                    }
                                    LogUtils.logErrorMessage("WorkKQMainActivity", "数据库数据");
                                }
                            }
                        }
                    });
        }
        datePickerDialog.show();
    }

    @Override
    public void back(View view) {
        closeActivity();
    }

    @Override
    protected void setupDefaults() {
        // The "username" extra picks whose records are shown; empty means the signed-in user.
        username = getIntent().getStringExtra("username");
        subordinateMode = getIntent().getBooleanExtra("xsgz", false);
        User user = null;
        if (TextUtils.isEmpty(username)) {
            username = BaseApplication.getInstance().getCurrentUsername();
        } else if (!username.equals(BaseApplication.getInstance().getCurrentUsername())) {
            // 不是自己的记录，则不展示添加按钮
            newContactButton.setVisibility(View.GONE);
            // The cached user may be null, and the subordinate branch below replaces it with a
            // placeholder.
            user = (User) BaseApplication.getInstance().getUserCache().get(username);
        } else {
            user = BaseApplication.getInstance().getCurrentUser();
        }
        if (subordinateMode) {
            // 获取不到用户的话，生成空用户展示数据
            if (user == null) {
                user = new User();
                // The placeholder carries only the name, so the header shows no department and no
                // avatar.
                user.setName(username);
            }
            showHeader(user);
        }
        loading = true;
        calendar = Calendar.getInstance();
        int month = calendar.get(Calendar.MONTH);
        String title = String.format("%d年%d月", calendar.get(Calendar.YEAR), month + 1);
        titleView.setText(title);
        if (subordinateMode && !username.equals(BaseApplication.getInstance().getCurrentUsername())) {
            // pageIndex starts at 0, so the first request is for page 1.
            requestRecords(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), ++pageIndex,
                    true);
        } else {
            // 判断数据库是否已存在该月该页的数据，如果有则读取数据库，反之则读取网络
            String data = dao.queryData(title, ++pageIndex);
            if (TextUtils.isEmpty(data)) {
                requestRecords(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), pageIndex,
                        true);
            } else {
                KqRecordServiceDataParser parser = new KqRecordServiceDataParser();
                try {
                    KqRecordServiceData object = parser.parseRecords(data);
                    handleData(object);
                } catch (Exception e) {
                    e.printStackTrace();
                    requestRecords(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                            pageIndex, true);
                }
                LogUtils.logErrorMessage("WorkKQMainActivity", "数据库数据");
            }
        }
    }

    /**
     * This handles pages read from the cache. It mirrors handleResult but never writes the cache,
     * and it ends the loading state itself.
     */
    private void handleData(KqRecordServiceData data) {
        List<KqRecordVo> records = data.getData();
        // Load-more is enabled only while the page says more pages follow.
        if (data.isHasNext()) {
            listView.setPullLoadEnable(true);
        } else {
            listView.setPullLoadEnable(false);
        }
        // The first page to arrive creates the adapter, so a cached first page and a network first
        // page take the same path.
        if (adapter == null) {
            this.records = records;
            adapter = new KqRecordAdapter(this, this.records, false);
            listView.setAdapter(adapter);
        } else if (loading) {
            this.records = records;
            adapter.setRecords(this.records);
            if (records != null && !records.isEmpty()) {
                KqRecordVo kqRecordVo = records.get(0);
                prefsEditor.putString("kqlx", kqRecordVo.getKqlx());
                prefsEditor.putString("kqsj", kqRecordVo.getKqsj());
                prefsEditor.commit();
            }
        } else {
            // Without loading set, the page is appended, as for load-more.
            adapter.addRecords(records);
        }
        if (this.records == null || this.records.isEmpty()) {
            emptyHint.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            emptyHint.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
        dismissProgress();
        listView.stopRefresh();
        listView.stopLoadMore();
        loading = false;

    }

    /**
     * The pageIndex parameter shadows the field, so callers must have already incremented the
     * field to match.
     */
    private void requestRecords(int year, int month, int pageIndex, boolean foreground) {
        LogUtils.logErrorMessage("WorkKQMainActivity", "服务器数据");
        RequestParams params = new RequestParams();
        params.put("sjhm", username);
        params.put("year", year);
        // The zero-based month is sent as two digits, for example Calendar.MARCH (2) becomes "03".
        params.put("month", monthCode(month));
        params.put("page", pageIndex);
        params.put("size", pageSize);
        RequestVo requestVo = new RequestVo(getString(R.string.getKqRecord), params,
                new KqRecordServiceDataParser());
        // foreground is true for first loads and month changes and false for refresh and
        // load-more, and it is passed on to requestData with the progress text.
        requestData(requestVo, this, foreground, "正在加载数据...");
    }

    @Override
    protected void loadData() {
        newContactButton.setOnClickListener(this);
        titleView.setOnClickListener(this);
        listView.setXListViewListener(this);
    }

    @Override
    protected void bindListeners() {
        // These are view lookups; setupDefaults and loadData depend on them being done first.
        newContactButton = (Button) findViewById(R.id.iv_new_contact);
        listView = (XListView) findViewById(R.id.jh_listview);
        emptyHint = (TextView) findViewById(R.id.tv_msg);
        titleView = (TextView) findViewById(R.id.title_tv);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.work_kq_main_activity_layout);
        // These preferences receive the newest record's kqlx and kqsj after a replacing load.
        prefs = getSharedPreferences("functionConfig", MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // These options are used only for the avatar in the subordinate header.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.url_image_loading)
                .showImageForEmptyUri(R.drawable.url_image_loading)
                .showImageOnFail(R.drawable.url_image_failed).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
        dao = new KqRecordDao(getApplicationContext());
    }

    private void showHeader(User user) {
        // A null user logs an error and adds no header.
        if (user == null) {
            LogUtils.logErrorMessage("WorkKQMainActivity", "用户异常");
            return;
        }
        View headerView = LayoutInflater.from(getApplicationContext()).inflate(
                R.layout.gzrb_head_layout, null);
        ImageView ivAvatar = (ImageView) headerView.findViewById(R.id.iv_avatar);
        TextView tvName = (TextView) headerView.findViewById(R.id.tv_name);
        TextView tvPhone = (TextView) headerView.findViewById(R.id.tv_phone);
        ImageView btnChat = (ImageView) headerView.findViewById(R.id.btn_chat);
        // The header's chat button routes to onClick under R.id.btn_chat.
        btnChat.setOnClickListener(this);

        tvName.setText("" + user.getName());
        tvPhone.setText(TextUtils.isEmpty(user.getF_dept()) ? "" : user.getF_dept());

        String head = user.getF_Head();
        if (!TextUtils.isEmpty(head)) {
            ImageLoader.getInstance().displayImage(
                    "http://app.example:8090" + head, ivAvatar, imageOptions);
        }

        // The adapter field is still null here, so the first result creates a KqRecordAdapter and
        // sets it again below the header.
        listView.addHeaderView(headerView);
        listView.setAdapter(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed child activities are ignored.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1:
                // 添加
                onRefresh();
                break;
        }
    }

    /**
     * 处理结果
     * 
     * @param servierData 服务器返回的记录
     * @param type 请求结果状态
     */
    public void handleResult(KqRecordServiceData servierData, int type) {
        switch (type) {
            // For -3 the page increment is undone but any returned data is still shown.
            case -3:
                pageIndex--;
                break;

            case 1:
                break;

            // Any code other than -3 or 1 undoes the increment, drops the adapter and load-more,
            // and returns without touching the cache.
            default:
                pageIndex--;
                listView.setAdapter(null);
                adapter = null;
                listView.setPullLoadEnable(false);
                finishLoading();
                return;
        }
        if (servierData != null) {
            List<KqRecordVo> records = servierData.getData();
            if (servierData.isHasNext()) {
                listView.setPullLoadEnable(true);
            } else {
                listView.setPullLoadEnable(false);
            }
            // With no adapter yet this is the first page. It is cached only when viewing one's own
            // records outside subordinate mode, the same test used for the other two branches.
            if (adapter == null) {
                this.records = records;
                adapter = new KqRecordAdapter(this, this.records, false);
                listView.setAdapter(adapter);

                if (!subordinateMode
                        && username.equals(BaseApplication.getInstance().getCurrentUsername())) {
                    // The title text, trimmed, is the cache id, matching what the load paths pass
                    // to queryData.
                    String month = titleView.getText().toString().trim();
                    cacheRecords(month, servierData.getResult(), pageIndex);
                }
            } else if (loading) {
                this.records = records;
                adapter.setRecords(this.records);
                if (records != null && !records.isEmpty()) {
                    KqRecordVo kqRecordVo = records.get(0);
                    prefsEditor.putString("kqlx", kqRecordVo.getKqlx());
                    prefsEditor.putString("kqsj", kqRecordVo.getKqsj());
                    prefsEditor.commit();
                }

                if (!subordinateMode
                        && username.equals(BaseApplication.getInstance().getCurrentUsername())) {
                    String month = titleView.getText().toString().trim();
                    // 重新加载时，删除该月缓存
                    removeCached(month);
                    cacheRecords(month, servierData.getResult(), pageIndex);
                }
            } else {
                // This is a load-more page: the rows are appended and the page is cached under its
                // page number.
                adapter.addRecords(records);
                if (!subordinateMode
                        && username.equals(BaseApplication.getInstance().getCurrentUsername())) {
                    String month = titleView.getText().toString().trim();
                    cacheRecords(month, servierData.getResult(), pageIndex);
                }
            }
        } else {
            // With no data, the list is cleared and load-more is disabled.
            if (adapter != null) {
                adapter.setRecords(null);
            }
            listView.setPullLoadEnable(false);
        }
        finishLoading();
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // A load in progress blocks a refresh, so two replacing requests never overlap.
        if (loading) {
            return;
        }
        // A refresh always goes to the network. When offline it shows a toast, stops the header
        // and leaves the state unchanged.
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            ToastUtils.showMessageRes(getApplicationContext(),
                    com.hyphenate.easeui.R.string.network_unavailable);
            listView.stopRefresh();
            return;
        }
        loading = true;
        pageIndex = 0;
        // Reset then pre-increment requests page 1, and loading makes handleResult replace the
        // list and clear the month's cache.
        requestRecords(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), ++pageIndex, false);
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore() {
        // Own records, or any records outside subordinate mode, try the cache before the network.
        if (!subordinateMode
                || username.equals(BaseApplication.getInstance().getCurrentUsername())) {
            String month = titleView.getText().toString().trim();
            // The increment happens before the lookup, so each failure path below must undo it or
            // leave it for handleResult to undo.
            String data = dao.queryData(month, ++pageIndex);
            if (TextUtils.isEmpty(data)) {
                if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    ToastUtils.showMessageRes(BaseApplication.getInstance(),
                            com.hyphenate.easeui.R.string.network_unavailable);
                    // Offline with no cached page, the increment is undone so the same page is
                    // tried on the next load-more.
                    pageIndex--;
                    listView.stopLoadMore();
                    return;
                } else {
                    requestRecords(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                            pageIndex, false);
                }
            } else {
                LogUtils.logErrorMessage("WorkKQMainActivity", "数据库数据");
                KqRecordServiceDataParser parser = new KqRecordServiceDataParser();
                try {
                    final KqRecordServiceData object = parser.parseRecords(data);
                    // The cached page is posted to this thread's looper after 500 ms, then
                    // appended by handleData because loading is false.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            handleData(object);
                        }
                    }, 500);
                } catch (Exception e) {
                    e.printStackTrace();
                    requestRecords(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                            pageIndex, false);
                }
            }
        } else {
            // 请求网络
            requestRecords(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), ++pageIndex,
                    false);
        }
    }

    /**
     * This is the shared end of every network reply: it hides progress, picks the empty hint or
     * the list, stops both list indicators, stamps the refresh time and clears loading.
     */
    private void finishLoading() {
        dismissProgress();
        if (records == null || records.isEmpty()) {
            emptyHint.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            emptyHint.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(DateUtils.formatNow("MM-dd HH:mm"));
        loading = false;
    }

    private void cacheRecords(String month, String data, int page) {
        // The exists check keeps at most one row per month and page from this path, since
        // insertRecord itself does not check.
        if (!dao.exists(month, page)) {
            dao.insertRecord(month, data, page);
        }
    }

    private void removeCached(String month) {
        // This deletes every cached page of the month.
        dao.deleteByType(month);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dao != null) {
            // close resets the shared database helper rather than closing only this DAO.
            dao.close();
        }
    }

    /**
     * This maps a zero-based Calendar month to a two-digit string; a value outside JANUARY to
     * DECEMBER gives an empty string.
     */
    private String monthCode(int month) {
        String result = "";
        switch (month) {
            case Calendar.JANUARY:
                result = "01";
                break;
            case Calendar.FEBRUARY:
                result = "02";
                break;
            case Calendar.MARCH:
                result = "03";
                break;
            case Calendar.APRIL:
                result = "04";
                break;
            case Calendar.MAY:
                result = "05";
                break;
            case Calendar.JUNE:
                result = "06";
                break;
            case Calendar.JULY:
                result = "07";
                break;
            case Calendar.AUGUST:
                result = "08";
                break;
            case Calendar.SEPTEMBER:
                result = "09";
                break;
            case Calendar.OCTOBER:
                result = "10";
                break;
            case Calendar.NOVEMBER:
                result = "11";
                break;
            case Calendar.DECEMBER:
                result = "12";
                break;
        }
        return result;
    }
}
