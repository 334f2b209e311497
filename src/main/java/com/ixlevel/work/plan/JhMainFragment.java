/*
 * Shows one day's work plans in a pull-to-refresh list, reading them from the local WorkPlanDao
 * first and asking the server only when the local store has none for that date. Server results
 * arrive in dataCallback, which reconciles local rows on a worker thread, schedules reminder
 * alarms and then rebuilds or refreshes the adapter on the UI thread. The title opens a calendar
 * to switch dates and the add button opens the editor, and their results, like those of the
 * progress screen, reload the list through onActivityResult. Context menu actions view, delete or
 * edit a plan, with server-side deletion queued as an upload record. An upload observer maps
 * upload events back to rows through findPositionByLocalId and repaints them, while workPlans and
 * selectedDate are shared by all these paths and replaced from worker threads as well as the UI
 * thread.
 */
package com.ixlevel.work.plan;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hyphenate.util.EMLog;
import com.ixlevel.alarmClock.Alarm;
import com.ixlevel.alarmClock.Alarms;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.BaseFragment;
import com.ixlevel.base.DataCallback;
import com.ixlevel.domain.ImageVo;
import com.ixlevel.domain.RequestVo;
import com.ixlevel.domain.UploadVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.service.CoreService;
import com.ixlevel.service.upload.TaskUploadHanlder;
import com.ixlevel.service.upload.UploadObserver;
import com.ixlevel.utils.AppUtils;
import com.ixlevel.utils.BitmapUtils;
import com.ixlevel.utils.DateUtils;
import com.ixlevel.utils.LogUtils;
import com.ixlevel.utils.NetworkUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.CalendarView;
import com.ixlevel.widget.MyDialog;
import com.ixlevel.widget.XListView;
import com.ixlevel.work.plan.adapter.WorkPlanAdapter;
import com.ixlevel.work.plan.db.WorkPlanDao;
import com.ixlevel.work.plan.domain.WorkPlanImgVo;
import com.ixlevel.work.plan.domain.WorkPlanVo;
import com.ixlevel.work.plan.parser.WorkPlanVoListParser;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the list's click listener and as the XListView refresh listener, so onRefresh and
 * onItemClick below are driven by the list itself.
 */
public class JhMainFragment extends BaseFragment implements
        AdapterView.OnItemClickListener, XListView.IXListViewListener {

    private Button addButton;
    private XListView listView;
    private TextView emptyView;

    private WorkPlanAdapter adapter;
    private List<WorkPlanVo> workPlans;
    private TextView titleView;
    private RelativeLayout titleBar;
    private LinearLayout selectionMenu;
    private Button deleteButton;
    private Button selectAllButton;
    private WorkPlanDao workPlanDao;
    private UploadListener uploadListener;
    private final String logTag = "JhMainFragment";
    /**
     * Request codes that onActivityResult switches on; the progress screen and the edit screen
     * also reuse addRequestCode, so returning from any of them reloads the list.
     */
    private final int calendarRequestCode = 100;
    private final int addRequestCode = 101;
    /**
     * Stays true until the first onLoadComplete, and while true onRefresh ignores pull-to-refresh
     * so no second request overlaps the initial load.
     */
    private boolean firstLoad = true;
    /**
     * Date key used for all DAO queries and server requests, kept as year-month-day joined by
     * dashes; calendar and editor results have their slashes turned into dashes before being
     * stored here.
     */
    private String selectedDate = null;
    /**
     * Maps a plan local id to its index in workPlans. The index is stored the first time it is
     * found and is reused while it still points at that plan.
     */
    private HashMap<Long, Integer> positionCache = new HashMap<>();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_tv:
                // The calendar is opened with the isplan flag, and its result comes back as a type
                // plus a date string handled under calendarRequestCode.
                startActivityForResult(new Intent(getActivity(), CalendarView.class)
                        .putExtra("isplan", true), calendarRequestCode);
                break;
            case R.id.iv_new_contact:
                startActivityForResult(new Intent(getActivity(), AddJhActivity.class),
                        addRequestCode);
                break;
            default:
                break;
        }
    }

    @Override
    protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.jh_main_fragment, container, false);
    }

    @Override
    protected void findViewByid(View rootView) {
        addButton = (Button) rootView.findViewById(R.id.iv_new_contact);
        listView = (XListView) rootView.findViewById(R.id.jh_listview);
        // Only pull-to-refresh is used; pulling to load more is turned off and onLoadMore does
        // nothing.
        listView.setPullLoadEnable(false);
        titleView = (TextView) rootView.findViewById(R.id.title_tv);
        selectionMenu = (LinearLayout) rootView.findViewById(R.id.selection_menu);
        deleteButton = (Button) rootView.findViewById(R.id.selection_delete);
        selectAllButton = (Button) rootView.findViewById(R.id.selection_all);
        titleBar = (RelativeLayout) rootView.findViewById(org.litepal.R.id.title);
        emptyView = (TextView) rootView.findViewById(R.id.tv_msg);
    }

    @Override
    protected void setListener() {
        titleView.setOnClickListener(this);
        addButton.setOnClickListener(this);
        selectAllButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        // The same listener instance is kept across calls so that onDestroy unregisters exactly
        // the object that was registered here.
        if (uploadListener == null) {
            uploadListener = new UploadListener();
        }
        TaskUploadHanlder.registerObserver(uploadListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the upload observer; without this the upload handler would keep calling back
        // into a fragment whose views and activity are gone.
        TaskUploadHanlder.unregisterObserver(uploadListener);
    }

    @Override
    protected void processLogic() {
        showProgressDialog("正在加载数据...");

        // The DAO must exist before loadData runs, since loadData reads from it straight away.
        workPlanDao = new WorkPlanDao(getActivity());
        // The "yyyy-M-d" pattern gives month and day without leading zeros, which is the form the
        // DAO queries and the server request receive.
        selectedDate = DateUtils.getCurrentDate("yyyy-M-d");
        titleView.setText(DateUtils.getCurrentDate("yyyy年M月d"));
        loadData(selectedDate);
    }

    /**
     * Local data wins: if the DAO has any plans for the date they are shown without contacting the
     * server; only an empty result leads to a network request, and without network the toast is
     * shown and the empty view is left to onLoadComplete.
     */
    private void loadData(String date) {
        listView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        workPlans = workPlanDao.getByCreateTime(date);
        if (workPlans != null && workPlans.size() > 0) {
            // A new adapter is built on each successful local load, and the list listeners and
            // context menu are attached at the same time so they are in place before the user can
            // interact.
            adapter = new WorkPlanAdapter(getActivity(), R.layout.work_plan_list_item_new, workPlans);
            listView.setAdapter(adapter);
            listView.setXListViewListener(this);
            listView.setOnItemClickListener(this);
            registerForContextMenu(listView);
            onLoadComplete();
            EMLog.e("loadData", "数据库数据");
        } else {
            if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                ToastUtils.show(BaseApplication.getInstance(), com.hyphenate.easeui.R.string.network_unavailable);
                onLoadComplete();
            } else {
                requestDataFromServer(true, date);
            }
        }
    }

    /**
     * Sends the date and the session msid; the reply is parsed by WorkPlanVoListParser and
     * delivered to dataCallback, with isHide passed through unchanged to the base class request.
     */
    public void requestDataFromServer(boolean isHide, String date) {
        RequestParams params = new RequestParams();
        params.put("date", date);
        params.put("msid", BaseApplication.getInstance().getMsid());
        RequestVo requestVo = new RequestVo(getString(R.string.getWorkPlan), params, new WorkPlanVoListParser());
        super.getDataFromServer(requestVo, dataCallback, isHide, "正在加载数据...");
    }

    public DataCallback<List<WorkPlanVo>> dataCallback = new DataCallback() {
        @Override
        public void processData(Object result, int what) {
            // The raw result is cast to a plan list before dispatch; onDataLoaded then branches on
            // the what code reported by the request.
            onDataLoaded((List<WorkPlanVo>) result, what);
        }

        public void onDataLoaded(final List<WorkPlanVo> plans, int what) {
            switch (what) {
                // For this code, local rows of the date with state 0 are deleted and the remaining
                // rows reloaded, all on a worker thread because the DAO is touched.
                case -3: {
                    new Thread() {
                        @Override
                        public void run() {
                            workPlans = workPlanDao.getByCreateTimeAndState(selectedDate, 0);
                            if (workPlans != null && workPlans.size() >
                                    0) {
                                for (int i = 0; i < workPlans.size(); i++) {
                                    workPlanDao.deleteById(workPlans.get(i).getId());
                                }
                            }
                            workPlans = workPlanDao.getByCreateTime(selectedDate);
                            FragmentActivity activity = getActivity();
                            if (activity != null) {
                                // Adapter and view changes must happen on the UI thread; if the
                                // fragment has already detached, getActivity is null and the
                                // refresh is skipped.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (adapter != null) {
                                            adapter.setPlans(workPlans);
                                            adapter.notifyDataSetChanged();
                                        } else {
                                            adapter = new WorkPlanAdapter(getActivity(), R.layout
                                                    .work_plan_list_item_new, workPlans);
                                            listView.setAdapter(adapter);
                                            listView.setXListViewListener(JhMainFragment.this);
                                            listView.setOnItemClickListener(JhMainFragment.this);
                                            registerForContextMenu(listView);
                                            // The fill-in prompt is only offered when the adapter
                                            // is being created for the first time and the selected
                                            // date is today.
                                            if (DateUtils.getCurrentDate("yyyy-M-d").equals
                                                    (selectedDate)) {
                                                promptFillPlan();
                                            }
                                        }
                                        onLoadComplete();
                                    }
                                });
                            }
                        }
                    }.start();
                    break;
                }
                // For this code, the server list is saved locally, and then local rows with state
                // 0 that the server no longer returned are deleted so the two sides match.
                case 1:
                    new Thread() {
                        @Override
                        public void run() {
                            workPlanDao.saveAll(plans);
                            workPlans = workPlanDao.getByCreateTimeAndState(selectedDate, 0);
                            // Reconciliation only runs when there are more local state-0 rows than
                            // server rows; for example, with 3 plans from the server and 5 local
                            // ones, removeAll leaves the 2 not in the server list and those are
                            // deleted by server id.
                            if (plans.size() < workPlans.size()) {
                                EMLog.e(logTag, "需要同步");
                                boolean removed = workPlans.removeAll(plans);
                                if (removed) {
                                    for (int i = 0; i < workPlans.size(); i++) {
                                        workPlanDao.deleteById(workPlans.get(i).getId());
                                    }
                                }
                            }
                            workPlans = workPlanDao.getByCreateTime(selectedDate);
                            // Each plan with a remind time gets an alarm of type 200 keyed by its
                            // local id, unless one already exists for that id or the time parses
                            // to 0, so repeated loads do not create duplicate alarms.
                            for (int i = 0; i < workPlans.size(); i++) {

                                String times = workPlans.get(i).getRemindTime();
                                long local_id = workPlans.get(i).getLocal_id();

                                if (!TextUtils.isEmpty(times)) {
                                    Alarm oldAlarm = Alarms.hashAlarm(BaseApplication.getInstance()
                                            .getContentResolver(), 200, local_id);
                                    if (oldAlarm != null) {
                                        continue;
                                    }
                                    long mTime = DateUtils.parseToMillis(times);
                                    if (mTime == 0) {
                                        continue;
                                    }
                                    // Hour and minute are taken from the parsed millisecond time
                                    // so the alarm fires at that time of day, while alarm.time
                                    // keeps the full timestamp.
                                    Calendar calendar = Calendar.getInstance();
                                    calendar.setTimeInMillis(mTime);
                                    Alarm alarm = new Alarm();
                                    alarm.enabled = true;
                                    alarm.hour = calendar.get(Calendar.HOUR_OF_DAY);
                                    alarm.label = workPlans.get(i).getContent();
                                    alarm.minutes = calendar.get(Calendar.MINUTE);
                                    alarm.time = mTime;
                                    alarm.vibrate = true;
                                    alarm.type = 200;
                                    alarm.info_id = local_id;
                                    Alarms.addAlarm(BaseApplication.getInstance(), alarm);
                                }
                            }
                            FragmentActivity activity = getActivity();
                            if (activity != null) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (adapter != null) {
                                            adapter.setPlans(workPlans);
                                            adapter.notifyDataSetChanged();
                                        } else {
                                            adapter = new WorkPlanAdapter(getActivity(), R.layout
                                                    .work_plan_list_item_new, workPlans);
                                            listView.setAdapter(adapter);
                                            listView.setXListViewListener(JhMainFragment.this);
                                            listView.setOnItemClickListener(JhMainFragment.this);
                                            registerForContextMenu(listView);
                                        }
                                        onLoadComplete();
                                    }
                                });
                            }
                        }
                    }.start();
                    break;
            }
            // Runs as soon as the worker thread is started, not when it finishes, and also for any
            // other what value; onLoadComplete closes the dialog again after the UI update.
            closeProgressDialog();
        }
    };

    /**
     * Shows a dialog whose confirm action calls onClick with the add button, whose id matches
     * iv_new_contact, so confirming opens the add screen just as tapping that button would.
     */
    private void promptFillPlan() {
        TextView tv = new TextView(getActivity());
        tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        tv.setTextSize(18);
        tv.setText("您今天还没有填写日程计划，是否前去填写？");
        MyDialog dialog = new MyDialog(getActivity(), "温馨提示", tv, new MyDialog.MyDialogListener() {
            @Override
            public void onClickListener() {
                JhMainFragment.this.onClick(addButton);
            }
        });
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, which leaves the current date and list
        // untouched.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case calendarRequestCode:
                    // A missing type extra yields -100 and stops here; among real types only 1 is
                    // handled, so other types fall through without reloading.
                    int type = data.getIntExtra("type", -100);
                    if (type == -100) {
                        return;
                    }
                    switch (type) {
                        case 1:
                            selectedDate = data.getStringExtra("date");
                            if (!TextUtils.isEmpty(selectedDate)) {
                                selectedDate = selectedDate.replaceAll("/", "-");
                            }
                            // The old rows are cleared first so the previous date's plans are not
                            // shown while the new date loads.
                            if (adapter != null) {
                                adapter.clearPlans();
                                adapter.notifyDataSetChanged();
                            }
                            // Parsing with a two-digit pattern still accepts single-digit parts,
                            // so for instance a month of 3 and day of 5 are shown as 03 and 05 in
                            // the title; if parsing fails the title keeps its old text but the
                            // list is still reloaded.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                            try {
                                Date date = sdf.parse(selectedDate);
                                SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy年MM月dd");
                                String mDate = sdf2.format(date);
                                titleView.setText(mDate);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            loadData(selectedDate);
                            break;
                    }
                    break;
                case addRequestCode: {
                    // The editor may return no intent; in that case the list is simply reloaded
                    // for the date already selected.
                    if (data != null) {
                        selectedDate = data.getStringExtra("date");
                        if (!TextUtils.isEmpty(selectedDate)) {
                            selectedDate = selectedDate.replaceAll("/", "-");
                        }
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        try {
                            Date date = sdf.parse(selectedDate);
                            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy年MM月dd");
                            String mDate = sdf2.format(date);
                            titleView.setText(mDate);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    loadData(selectedDate);
                    break;
                }
                default:
                    break;
            }
        }
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onRefresh() {
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            ToastUtils.show(BaseApplication.getInstance(), com.hyphenate.easeui.R.string.network_unavailable);
            onLoadComplete();
        } else {
            // Pull-to-refresh before the first load finishes is only logged, since the initial
            // request is still in flight.
            if (firstLoad) {
                EMLog.i(JhMainFragment.class.getName(), "onRefresh =true");
            } else {
                // A refresh always goes to the server, unlike loadData, so the user can pull newer
                // data even when local rows exist.
                requestDataFromServer(false, selectedDate);
            }
        }
    }

    /**
     * Called at the end of every load path; it swaps between list and empty view by the current
     * workPlans size, stops the list's refresh and load-more indicators, stamps the refresh time
     * and clears firstLoad.
     */
    public void onLoadComplete() {
        LogUtils.debug(logTag, "onLoad");
        closeProgressDialog();
        if (workPlans.size() <= 0) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(DateUtils.getCurrentDate("MM-dd HH:mm"));
        firstLoad = false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item comes from the list's own adapter so the click position is resolved the same
        // way the list counts rows; a null item returns early.
        WorkPlanVo plan = (WorkPlanVo) parent.getAdapter().getItem(position);
        if (plan == null) {
            return;
        }
        // States -1 and -2 mark plans whose upload has not finished, and they cannot be opened
        // until it does.
        if (plan.getState() == -1 || plan.getState() == -2) {
            ToastUtils.show(BaseApplication.getInstance(), "该计划还没上传成功！请稍后再试");
            return;
        }
        Intent intent = new Intent(getActivity(), JhProgressActivity.class);
        intent.putExtra("workPlan", plan);
        // Opening progress with addRequestCode means coming back with RESULT_OK reloads the list
        // for the returned date.
        startActivityForResult(intent, addRequestCode);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Item ids 0, 1 and 2 are what onContextItemSelected switches on for view, delete and
        // modify.
        menu.add(0, 0, 0, "查看");
        menu.add(0, 1, 0, "删除");
        menu.add(0, 2, 0, "修改");
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
                .getMenuInfo();
        int position = info.position;
        // The plan is looked up through listView.getAdapter, matching how onItemClick resolves
        // positions.
        WorkPlanVo plan = (WorkPlanVo) listView.getAdapter().getItem(position);
        EMLog.e("JhMainFragment", "" + plan.getContent());
        switch (item.getItemId()) {
            case 0:
                // An empty server id means the plan exists only locally, so there is nothing on
                // the server to show progress for yet.
                if (TextUtils.isEmpty(plan.getId())) {
                    ToastUtils.show(BaseApplication.getInstance(), "该计划还没上传成功！请稍后再试");
                    break;
                }
                Intent intent = new Intent(getActivity(), JhProgressActivity.class);
                intent.putExtra("workPlan", plan);
                startActivityForResult(intent, addRequestCode);
                break;
            case 1: {
                // A plan never uploaded is removed entirely on the device: pending upload rows for
                // its local id are deleted first so the queue will not send it later, then the
                // local row and the adapter entry go.
                if (TextUtils.isEmpty(plan.getId())) {
                    getActivity().getContentResolver().delete(UploadVo.Upload.CONTENT_URI,
                            "info_id = ? ", new String[]{String.valueOf(plan.getLocal_id())});

                    workPlanDao.deleteByLocalId(plan.getLocal_id());
                    adapter.removePlan(plan);
                } else {
                    // Uploaded plans that are finished cannot be deleted; others are deleted on
                    // the server through the upload queue rather than by a direct request.
                    if (plan.getIsFinished() == 1) {
                        ToastUtils.show(BaseApplication.getInstance(), "已经完成的计划不能删除！");
                        break;
                    }
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("msid", BaseApplication.getInstance().getMsid());
                    map.put("keyValues", plan.getId() + "");
                    String json = new Gson().toJson(map);
                    // 写入Upload
                    ContentValues values = new ContentValues();
                    values.put("_state", 2);
                    // Marks the local row with state 2 before queuing the delete request.
                    workPlanDao.updateById(plan.getId(), values);
                    // The same ContentValues object is reused, so it is cleared so that only the
                    // upload columns go into the insert below.
                    values.clear();
                    // The queued row holds the delete URL, the JSON body with msid and the server
                    // id as keyValues, upload type 7, state -1 and the plan's local id as info_id.
                    values.put("_url", getString(R.string.delgzjh));
                    values.put("_data", json);
                    values.put("_type", 7);
                    values.put("_state", -1);
                    values.put("info_id", plan.getLocal_id());
                    getActivity().getContentResolver().insert(UploadVo.Upload.CONTENT_URI, values);

                    adapter.removePlan(plan);
                    EMLog.e("JhMainFragment", "" + plan.getId());
                    // 删除闹钟
                    if (!TextUtils.isEmpty(plan.getRemindTime())) {
                        // Removes the type 200 alarm tied to the plan's local id so a deleted plan
                        // no longer rings.
                        Alarm alarm = Alarms.hashAlarm(getActivity().getContentResolver(),
                                200, plan.getLocal_id());
                        if (alarm != null) {
                            Alarms.deleteAlarm(getActivity(), alarm.id);
                        }
                    }

                    // 删除文件
                    String fjmc = plan.getFjmc();
                    if (!TextUtils.isEmpty(fjmc)) {
                        // The attachment is stored in the app cache directory under the fjmc name,
                        // so that name is enough to find and delete it.
                        String path = AppUtils.getCacheDirPath() + fjmc;
                        File file = new File(path);
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                    List<WorkPlanImgVo> imgData = plan.getImgData();
                    if (imgData != null) {
                        for (WorkPlanImgVo vo : imgData) {
                            deleteImageFiles(vo);
                        }
                    }
                }
            }
            break;
            case 2:
                // Editing is refused only when the plan has no server id and its state is not 0; a
                // local-only plan in state 0 can still be edited.
                if (TextUtils.isEmpty(plan.getId()) && plan.getState() != 0) {
                    ToastUtils.show(BaseApplication.getInstance(), "该计划还没上传成功！请稍后再试");
                    break;
                }
                if (plan.getIsFinished() == 1) {
                    ToastUtils.show(BaseApplication.getInstance(), "已经完成的计划不能修改！");
                    break;
                }
                intent = new Intent(getActivity(), AddJhActivity.class);
                // The editor reads the plan under the "workplan" key, while the progress screen
                // uses "workPlan", so the key depends on the target screen.
                intent.putExtra("workplan", plan);
                startActivityForResult(intent, addRequestCode);
                break;
            default:
                break;
        }
        // Returns true for every item, so the menu event is always treated as handled here.
        return true;
    }

    /**
     * Cached image files are named by the MD5 of their URL under BitmapUtils.imageDir, so the
     * thumbnail and full image paths are rebuilt that way, and the local source file is removed
     * too; nothing is deleted when the thumbnail URL is empty.
     */
    private void deleteImageFiles(ImageVo vo) {
        if (!TextUtils.isEmpty(vo.getSlt())) {
            String fileName = BitmapUtils.md5(vo.getSlt());
            String path = BitmapUtils.imageDir + fileName;
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
            fileName = BitmapUtils.md5(vo.getImgPath());
            path = BitmapUtils.imageDir + fileName;
            file = new File(path);
            if (file.exists()) {
                file.delete();
            }
            String localPath = vo.getLocalPath();
            if (!TextUtils.isEmpty(localPath)) {
                file = new File(localPath);
                if (file.exists()) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Receives upload events from TaskUploadHanlder, which may arrive off the UI thread, so view
     * updates are posted to the activity's UI thread.
     */
    private class UploadListener implements UploadObserver {
        @Override
        public void onStateChanged(final CoreService.DataInfo info) {
            System.out.println("上传状态改变了" + info.id);
            // Rows are found by matching info.totalBytes against plan local ids; -1 means the
            // uploaded item is not in the list for the current date.
            final int position = findPositionByLocalId(info.totalBytes);
            System.out.println(info.id + "改变的位置是" + position);
            if (position == -1) {
                return;
            } else {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // One is added to turn the workPlans index into the list view position
                        // that updateUploadProgress compares against visible positions.
                        updateUploadProgress(info, position + 1);
                    }
                });
            }
        }

        @Override
        public void onProgressChanged(final CoreService.DataInfo info) {
            // Only upload types 1 and 8 update progress here; other types are ignored.
            if (info.type == 1 || info.type == 8) {
                final int position = findPositionByLocalId(info.totalBytes);
                System.out.println(info.id + "改变的位置是" + position);
                if (position == -1) {
                    return;
                }
                // The percent is stored on the model as well, so a row that scrolls into view
                // later can show the progress already reached.
                workPlans.get(position).setProgress(info.percent);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateUploadProgress(info, position + 1);
                    }
                });
            } else {
                return;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Returns the index in workPlans of the plan with the given local id, or -1; a cached index is
     * trusted only if it is in range and still holds that id, for example if id 42 was cached at 3
     * but a reload moved it to 1, the scan finds 1 and overwrites the cache.
     */
    public int findPositionByLocalId(long local_id) {
        int position = -1;
        if (positionCache.containsKey(local_id) && positionCache.get(local_id) < workPlans.size()
                && workPlans.get(positionCache.get(local_id)).getLocal_id() == local_id) {
            position = positionCache.get(local_id);
        } else {
            for (int i = 0; i < workPlans.size(); i++) {
                long mLocal_id = workPlans.get(i).getLocal_id();
                if (mLocal_id == local_id) {
                    position = i;
                    positionCache.put(local_id, i);
                    break;
                }
            }
        }
        return position;
    }

    /**
     * Finished uploads reload the whole list from the DAO, since the stored state changed;
     * in-progress events repaint only the affected row, and only when it is on screen.
     */
    private void updateUploadProgress(CoreService.DataInfo info, int selectLocation) {
        System.out.println("更新的索引是" + selectLocation);
        switch (info.state) {
            case FAILURE:
            case SUCCESS:
                workPlans = workPlanDao.getByCreateTime(selectedDate);
                if (adapter != null) {
                    adapter.setPlans(workPlans);
                    adapter.notifyDataSetChanged();
                }
                break;
            default:
                int firstItemPosition = listView.getFirstVisiblePosition();
                int lastItemPosition = listView.getLastVisiblePosition();
                if (selectLocation < firstItemPosition || selectLocation > lastItemPosition) {
                    return;
                }
                // Children are indexed from the first visible row, so with first visible position
                // 4 and target 6 the row is child 2.
                View view = listView.getChildAt(selectLocation - firstItemPosition);
                // Only rows whose tag is a WorkPlanHolder are updated, which passes over views of
                // other types.
                if (view.getTag() instanceof WorkPlanAdapter.WorkPlanHolder) {
                    WorkPlanAdapter.WorkPlanHolder viewHolder = (WorkPlanAdapter.WorkPlanHolder) view.getTag();
                    // The percent is written first and then overridden by the state specific text
                    // below where a state needs it.
                    viewHolder.progressText.setVisibility(View.VISIBLE);
                    viewHolder.progressText.setText(info.percent + "%");
                    switch (info.state) {
                        case FAILURE:
                            viewHolder.progressText.setText("" + "上传失败");
                            viewHolder.errorIcon.setVisibility(View.VISIBLE);
                            break;
                        case SUCCESS:
                            viewHolder.progressText.setText("100%");
                            viewHolder.progressText.setVisibility(View.GONE);
                            break;
                        case WAITING:
                            viewHolder.progressText.setText("" + "等待");
                            break;
                        case CANCELLED:
                        case STARTED:
                            break;
                        case LOADING:
                            String stateText = "上传中" + info.percent + "%";
                            break;
                        case RETRY:
                            viewHolder.progressText.setText("0%");
                            break;
                        default:
                            viewHolder.progressText.setText("" + "上传失败");
                            break;
                    }
                }
                break;
        }
    }
}
