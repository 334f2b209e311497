/*
 * Shows one user's track entries for a single day in a list, with buttons to step to the previous
 * day, jump to today or step to the next day. setupDefaults reads the user id and start time from
 * the intent, adds a header naming the user and creates the adapter. loadLocations then requests
 * that day's entries and fills the adapter from a result-code switch. One Calendar field is shared
 * and changed in place by all three buttons, so each request uses whatever day the last button
 * left it on. bindListeners must have set listView and titleView before setupDefaults or
 * loadLocations use them.
 */
package com.ixlevel.work.location;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.DataCallback;
import com.ixlevel.chat.domain.User;
import com.ixlevel.domain.RequestVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.DateUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.MyDialog;
import com.ixlevel.work.location.adapter.TrackAdapter;
import com.ixlevel.work.location.domain.TrackLocationZwwzVo;
import com.ixlevel.work.location.json.TrackLocParser;
import com.ixlevel.work.mylocation.TrackSearchctivity;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * 中文位置
 *
 */
public class LocationZhongWenActivity extends BaseActivity {
    /**
     * The three day buttons get their own anonymous listeners in loadData, not the activity's
     * onClick.
     */
    TextView prevDayButton;
    TextView todayButton;
    TextView nextDayButton;
    private TextView titleView;
    /**
     * A single mutable calendar: the day buttons move it and loadLocations reads it, so every
     * request follows the day currently shown.
     */
    private Calendar calendar;
    private ListView listView;
    private TrackAdapter locationAdapter;
    private String userId;
    private TextView headerNameView;

    @Override
    protected void setupDefaults() {
        userId = getIntent().getStringExtra("userID");
        // When no dataTime extra is passed, the screen opens on the current time.
        long time = getIntent().getLongExtra("dataTime", System.currentTimeMillis());
        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // The calendar is set before this check, so the button handlers still find it when the
        // user id is missing. Because this return skips creating the adapter, every later
        // loadLocations call exits at its null-adapter guard.
        if (TextUtils.isEmpty(userId)) {
            ToastUtils.showToast(getApplicationContext(), "对象未找到");
            return;
        }
        // The header is added before setAdapter because, on Android versions before 4.4, ListView
        // refuses a header view once an adapter is set.
        addHeader();
        locationAdapter = new TrackAdapter(context, null);
        listView.setAdapter(locationAdapter);
        loadLocations(calendar);
    }

    public void loadLocations(Calendar calendar) {
        // Returns early when setupDefaults bailed out on a missing user id, so no request is sent
        // without a login value.
        if (locationAdapter == null) {
            return;
        }
        String text = DateUtils.formatDisplayTime(TrackSearchctivity.formatTime(calendar.getTimeInMillis()));
        titleView.setText(text);
        RequestParams params = new RequestParams();
        params.put("login", userId);
        // The server gets only the calendar's day in yyyy-MM-dd form. The time of day is dropped,
        // so any time on the same day asks for the same data.
        params.put("date", new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime()));
        requestData(new RequestVo(getString(R.string.get_zw_location), params,
                        new TrackLocParser()),
                new DataCallback() {

                    @Override
                    public void processData(Object result, int resultCode) {
                        handleResult((List<TrackLocationZwwzVo>) result, resultCode);
                    }

                    public void handleResult(List<TrackLocationZwwzVo> data,
                                             int resultCode) {
                        // On -2 and -3 the list is cleared. On -4 the previously shown entries
                        // stay. On 1 the list is replaced only when data is non-null. Any other
                        // code matches no case, so dismissProgress is never called for it.
                        switch (resultCode) {
                            case -2:
                                ToastUtils.showToast(getHostContext(), "获取数据失败！");
                                locationAdapter.setTracks(null);
                                dismissProgress();
                                break;
                            case -3:
                                dismissProgress();
                                locationAdapter.setTracks(null);
                                ToastUtils.showToast(getHostContext(), "没有找到对方的轨迹信息！");
                                break;
                            case -4:
                                ToastUtils.showToast(getHostContext(),
                                        "您的手机未注册，请注册后使用！");
                                dismissProgress();
                                break;
                            case 1:
                                // A null list on success keeps the previous day's entries rather
                                // than clearing them.
                                if (data != null) {
                                    locationAdapter.setTracks(data);
                                }
                                dismissProgress();
                                break;
                        }
                    }
                }, true, "正在加载数据...");
    }

    private void addHeader() {
        View headerView = LayoutInflater.from(getApplicationContext())
                .inflate(R.layout.track_head_layout, null);
        headerNameView = (TextView) headerView.findViewById(R.id.tv_name);
        User user = (User) BaseApplication.getInstance().getUserCache().get(this.userId);
        // Only null is checked, so an empty nick is still used in place of the username.
        String name = user.getNick() != null ? user.getNick() : user.getUsername();
        headerNameView.setText(name + "的中文轨迹");
        listView.addHeaderView(headerView);
    }

    @Override
    protected void loadData() {
        prevDayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendar.add(Calendar.DAY_OF_MONTH, -1);
                loadLocations(calendar);
            }
        });
        todayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Today resets the full timestamp, time of day included, not just the date.
                calendar.setTimeInMillis(System.currentTimeMillis());
                loadLocations(calendar);
            }
        });
        nextDayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stepping forward is refused with a dialog when DateUtils.isDateAfter reports the
                // shown day against a fresh current-time calendar. The calendar is left unchanged
                // in that case.
                if (DateUtils.isDateAfter(calendar, Calendar.getInstance())) {
                    showTip("不能大于当前日期！");
                    return;
                }
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                loadLocations(calendar);
            }
        });
    }

    /**
     * Builds a 20sp text view and wraps it in a MyDialog titled with a fixed prompt. The listener
     * body is empty, so closing the dialog triggers nothing further.
     */
    private void showTip(String content) {
        TextView tv = new TextView(getHostContext());
        tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        tv.setText(content);
        tv.setTextSize(20);
        MyDialog dialog = new MyDialog(getHostContext(), "提示", tv,
                false,
                new MyDialog.MyDialogListener() {

                    @Override
                    public void onClickListener() {
                    }
                });
        dialog.show();
    }

    @Override
    protected void bindListeners() {
        titleView = (TextView) findViewById(R.id.tv_title);
        listView = (ListView) findViewById(R.id.listview);
        prevDayButton = (TextView) findViewById(R.id.btn_qyt);
        todayButton = (TextView) findViewById(R.id.btn_dq);
        nextDayButton = (TextView) findViewById(R.id.btn_hyt);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.location_zwwz_list_layout);
    }

    /**
     * Left empty because each button handles its own clicks.
     */
    @Override
    public void onClick(View v) {
    }
}
