/*
 * Hosts the track screen, where a map-based fragment and a text-based fragment share one container
 * and one selected day and two buttons switch between them. Previous, today and next change
 * selectedDate, and refreshSelectedDate updates the title and sends the day to whichever fragment
 * matches currentMode. In map mode the day is kept within six days before today, with a dialog
 * explaining each refusal. After the first fragment, switching hides and shows fragments instead
 * of replacing them, so each keeps its state.
 */
package com.ixlevel.work.mylocation;

import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseFragment;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.DateUtils;
import com.ixlevel.widget.JTitleBar;
import com.ixlevel.widget.MyDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 轨迹查询主界面
 */
public class TrackSearchctivity extends BaseActivity {
    JTitleBar titleBar;
    Button mapButton;
    Button trackButton;
    TextView prevDateView;
    TextView todayDateView;
    TextView nextDateView;
    MyTrackFragment trackFragment;
    ZhongWenGuiJiFragment chineseTrackFragment;

    BaseFragment currentFragment;

    /**
     * Mode constants; currentMode picks which fragment refreshSelectedDate queries and whether the
     * six-day limit applies.
     */
    private final int mapMode = 0;
    private final int trackMode = 1;
    int currentMode = mapMode;
    /**
     * Shared day, starting at launch time; the map fragment keeps its own separate calendar for
     * its in-fragment buttons.
     */
    Calendar selectedDate = Calendar.getInstance();

    @Override
    protected void setupDefaults() {
        showTrackFragment();
    }


    private void showTrackFragment() {
        //默认选中地图视图
        mapButton.setSelected(true);

        trackFragment = new MyTrackFragment();
        // replace puts the map fragment into fl_content first; later switches go through
        // switchFragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, trackFragment).show(trackFragment).commit();

        currentFragment = trackFragment;
    }

    @Override
    protected void loadData() {
        //返回
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back(v);
            }
        });

        //地图视图
        mapButton.setOnClickListener(this);
        //轨迹视图
        trackButton.setOnClickListener(this);

        //前一日期
        prevDateView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (currentMode == mapMode) {
                    //如果是地图模式，检测日期限制
                    Calendar today = Calendar.getInstance();
                    // Refuses once selectedDate is six or more days before today, so map mode
                    // reaches at most six days back; at 6 days back this returns 6 and the click
                    // is refused.
                    int daysBetween = daysBetween(selectedDate, today);
                    if (daysBetween >= 6) {
                        showTip("电子轨迹只能查询一周，如需查看一周前轨迹，请查看“中文轨迹”！");
                        return;
                    }
                }

                // 否则可以继续点击
                selectedDate.add(Calendar.DATE, -1);
                refreshSelectedDate();
            }
        });

        //当前日期
        todayDateView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectedDate.setTimeInMillis(System.currentTimeMillis());
                refreshSelectedDate();
            }
        });

        //下一日期
        nextDateView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 选中日期不能大于当前日期
                boolean flag = DateUtils.isNotBefore(selectedDate, Calendar.getInstance());
                if (flag) {
                    showTip("不能大于当前日期！");
                    return;
                }

                if (currentMode == mapMode) {
                    //如果是地图模式，检测日期限制
                    Calendar cal = (Calendar) selectedDate.clone();
                    cal.add(Calendar.DATE, 1);
                    Calendar today = Calendar.getInstance();
                    int daysBetween = daysBetween(cal, today);
                    if (daysBetween >= 6) {
                        showTip("电子轨迹只能查询一周，如需查看一周前轨迹，请查看“中文轨迹”！");
                        return;
                    }
                }

                selectedDate.add(Calendar.DATE, 1);
                refreshSelectedDate();
            }
        });
    }

    private void showTip(String tip) {
        TextView txt = new TextView(this.getHostContext());
        txt.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        txt.setText(tip);
        txt.setTextSize(20f);
        new MyDialog(this.getHostContext(), "提示", txt, false, new MyDialog.MyDialogListener() {
            @Override
            public void onClickListener() {

            }
        }).show();
    }

    /**
     * 将毫秒转换为字符串
     *
     * @param timeMillis 毫秒
     */
    public static String formatTime(long timeMillis) {
        // Month and day are not zero-padded, so month 3, day 5 prints as -3-5.
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-M-d HH:mm:ss");
        return sf.format(new Date(timeMillis));
    }

    private void refreshSelectedDate() {
        // The title is refreshed even when neither fragment is added and nothing is queried.
        setTitle(DateUtils.toTitleDate(formatTime(selectedDate.getTimeInMillis())));

        if (currentMode == trackMode && chineseTrackFragment != null && chineseTrackFragment.isAdded()) {
            chineseTrackFragment.loadTracksByDate(selectedDate);
        } else if (currentMode == mapMode && trackFragment != null && trackFragment.isAdded()) {
            trackFragment.queryTrackByDate(selectedDate);
        }
    }

    private int daysBetween(Calendar smdate, Calendar bdate) {
        // A null on either side counts as zero days.
        if (smdate == null || bdate == null) {
            return 0;
        }

        int days = 0;//相差天数
        int y1 = smdate.get(Calendar.YEAR);
        int y2 = bdate.get(Calendar.YEAR);

        int d1 = smdate.get(Calendar.DAY_OF_YEAR);
        int d2 = bdate.get(Calendar.DAY_OF_YEAR);

        // Same year: plain day-of-year difference, which is negative when bdate comes first.
        if (y1 == y2) {//同年
            return d2 - d1;
        }

        //不同年
        for (; y1 < y2; y1++) {
            if ((y1 % 4 == 0 && y1 % 100 != 0) || y1 % 400 == 0) {// 判断是不是闰年
                days += 366;
            } else {
                days += 365;
            }
        }

        return days + (d2 - d1);
    }

    @Override
    protected void bindListeners() {
        // Fills the view fields that showTrackFragment and loadData use.
        findViews();
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.track_search_layout);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_map:
                switchFragment(trackFragment);
                mapButton.setSelected(true);
                trackButton.setSelected(false);

                currentMode = mapMode;

                //检测日期限制
                int daysBetween = daysBetween(selectedDate, Calendar.getInstance());
                // Coming from text mode with a day more than six back, the mode still switches,
                // but no query is sent and the tip explains why.
                if (daysBetween > 6) {
                    showTip("电子轨迹只能查询一周，如需查看一周前轨迹，请查看“中文轨迹”！");
                    return;
                }
                refreshSelectedDate();
                break;
            case R.id.btn_track:
                // Map overlays are cleared, so the hidden map shows no old track when the user
                // returns to it.
                trackFragment.clearTrack();
                if (chineseTrackFragment == null) {
                    chineseTrackFragment = new ZhongWenGuiJiFragment();

                    // The date is passed only when the fragment is first created; later visits
                    // rely on refreshSelectedDate.
                    chineseTrackFragment.setDate(selectedDate);
                }

                switchFragment(chineseTrackFragment);
                trackButton.setSelected(true);
                mapButton.setSelected(false);

                currentMode = trackMode;
                refreshSelectedDate();
                break;

        }
    }

    private void findViews() {
        titleBar = (JTitleBar) findViewById(R.id.title_bar);
        mapButton = (Button) findViewById(R.id.btn_map);
        trackButton = (Button) findViewById(R.id.btn_track);

        prevDateView = (TextView) findViewById(R.id.btn_qyt);
        todayDateView = (TextView) findViewById(R.id.btn_dq);
        nextDateView = (TextView) findViewById(R.id.btn_hyt);
    }


    private void switchFragment(BaseFragment toFragment) {
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        // The outgoing fragment is hidden, not removed, so its views and data survive a switch
        // back.
        if (currentFragment != null) {
            t.hide(currentFragment);
        }
        if (!toFragment.isAdded()) {
            // 隐藏当前的fragment，add下一个到Activity中
            t.add(R.id.fl_content, toFragment);
        }
        // 显示需要显示的fragment
        t.show(toFragment).commit();

        // 替换当前的fragment为下一个
        currentFragment = toFragment;
    }


    public void setTitle(String title) {
        // MyTrackFragment also calls this through its host reference.
        titleBar.setTitle(title);
    }


}
