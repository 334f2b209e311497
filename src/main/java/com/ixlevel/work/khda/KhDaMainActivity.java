/*
 * Shows a searchable list of customer archives (FenJiuKhdaVo) and opens them for viewing, adding
 * or editing. Setup loads customer types from the local database into the static khLxMap, then
 * uses the KhdaCache list when it has rows; otherwise it asks the server for types and then
 * archives, chaining loadKhLx into loadKhDa. A list with rows is sorted by distance from the
 * current location on a SortThread, which posts message 1 to the main-thread handler to rebuild
 * the adapter. The flags firstLocate, needSave and loading are shared by the network callbacks,
 * the location callback, pull-to-refresh and SortThread, which reads and writes khDaFiles off the
 * main thread. A title popup offers manual entry, camera capture and gallery pick.
 */
package com.ixlevel.work.khda;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.support.v4.content.FileProvider;

import com.baidu.mapapi.model.LatLng;
import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.DataCallback;
import com.ixlevel.domain.RequestVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.AppUtils;
import com.ixlevel.utils.CameraLauncher;
import com.ixlevel.utils.DateUtils;
import com.ixlevel.utils.FileOpenUtils;
import com.ixlevel.utils.KhdaCache;
import com.ixlevel.utils.LocationUtils;
import com.ixlevel.utils.LogUtils;
import com.ixlevel.utils.NetworkUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.ActionItem;
import com.ixlevel.widget.TitlePopup;
import com.ixlevel.widget.XListView;
import com.ixlevel.work.khda.adapter.CustomerAdapter;
import com.ixlevel.work.khda.adapter.KhDaAdapter;
import com.ixlevel.work.khda.parser.KhLxRequest;
import com.ixlevel.work.khda.parser.KhdaRequest;
import com.ixlevel.work.khda.db.KhDaDao;
import com.ixlevel.work.khda.db.KhLxDao;
import com.ixlevel.work.khda.domain.FenJiuKhdaVo;
import com.ixlevel.work.khda.domain.KhDaVo;
import com.ixlevel.work.khda.domain.KhLxVo;
import com.loopj.android.http.RequestParams;
import com.welvotec.location.LocationFacade;
import com.welvotec.location.listener.LocationCallback;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own item-click, pull-to-refresh and location listener; the Runnable run() works on
 * khDaList and the DAO, while SortThread is the thread started for the shown list.
 */
public class KhDaMainActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, XListView.IXListViewListener,
        LocationCallback, Runnable {
    private EditText searchEditText;
    private ImageButton searchClearButton;
    private XListView listView;
    private TextView emptyView;
    private Button newContactButton;//新建联系人
    /**
     * List behind the adapter; it is replaced by cache reads, server results, and by SortThread on
     * a background thread before the handler reads it on the main thread.
     */
    private List<FenJiuKhdaVo> khDaFiles;

    // 加载成功后的数据列表
    private List<KhDaVo> khDaList;

    private KhDaAdapter khDaSource;
    private CustomerAdapter adapter;
    private KhDaDao khDaDao;
    private KhLxDao khLxDao;
    /**
     * Customer types keyed by their id, filled from the database in setupDefaults and from the
     * server in loadKhLx; this class only adds or overwrites entries.
     */
    public static HashMap<String, KhLxVo> khLxMap = new HashMap<>();
    // 是否首次定位
    private boolean firstLocate = true;
    // 是否刷新数据然后保存到数据库
    private boolean needSave = false;
    // 是否正在加载数据
    private boolean loading = true;

    private TitlePopup titlePopup;
    private SharedPreferences preferences;
    /**
     * Read from the functionConfig preferences in initViews and passed to the detail screen as
     * hasKhbf.
     */
    private boolean khbfEnabled = false;

    /**
     * Reference point for distance sorting, set from the last known location or a location
     * callback.
     */
    private LatLng currentLocation;
    /**
     * Kept in a field because the camera result carries no path; onActivityResult reads it for
     * request code 2.
     */
    private String photoPath;

    // 处理异步完成的事件
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dismissProgress();
            switch (msg.what) {
                case 1:
                    listView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    // A new adapter is built for each message, so text already in the search box
                    // is not reapplied until it changes again.
                    adapter = new CustomerAdapter(context, khDaFiles, false);
                    listView.setAdapter(adapter);
                    bindEventListener();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_new_contact:
                // 新建联系人
                startActivityForResult(new Intent(context, KhdaAddOrUpdateActivity.class).putExtra("type", 2), 1);
                break;

            case R.id.search_clear:
                searchEditText.getText().clear();
                break;

            default:
                break;
        }
    }

    @Override
    public void back(View view) {
        closeActivity();
    }

    @Override
    protected void setupDefaults() {
        /**
         * 弹出列表
         */
        titlePopup.addAction(new ActionItem(this, "手动填写", R.drawable.addkhda_sx));
        titlePopup.addAction(new ActionItem(this, "拍照扫描", R.drawable.addkhda_pz));
        titlePopup.addAction(new ActionItem(this, "图片扫描", R.drawable.addkhda_sm_));

        if (khDaDao == null) {
            khDaDao = new KhDaDao(getApplicationContext());
        }
        // 获取客户类型
        khLxDao = new KhLxDao(getApplicationContext());
        for (KhLxVo item : khLxDao.getAll()) {
            khLxMap.put(item.id, item);
        }

        /**
         * 获取缓存
         */
        khDaFiles = KhdaCache.getInstance().getAllKhda();
        if (khDaFiles != null && khDaFiles.size() > 0) {
            // Cached data is sorted without being written back, because SortThread only updates
            // the cache when needSave is true.
            needSave = false;
            // 更新客户档案
            showProgress("正在智能排序...");
            // With a last known location the sort starts at once and firstLocate is cleared so a
            // later location callback does not sort again; without one, location updates are
            // stopped and no sort thread starts here.
            Location lastLocation = LocationFacade.getInstance(getHostContext()).getLastLocation();
            if (lastLocation != null) {
                currentLocation = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
                new SortThread().start();
                firstLocate = false;
            } else {
                onLocationUnavailable();
            }

            return;
        }


        // Empty or missing cache: fetch from the server with a progress dialog.
        loadKhLx(true);
    }

    /**
     * Fetches customer types for the current user, stores them in the database and khLxMap, then
     * goes on to loadKhDa with the same showDialog value.
     */
    private void loadKhLx(boolean showDialog) {
        // 获取客户类型
        RequestParams params = new RequestParams();
        params.put("msid", BaseApplication.getInstance().getCurrentUsername());
        RequestVo requestVo = new RequestVo(
                getString(R.string.getkhlx), params, new KhLxRequest());

        requestData(requestVo, new DataCallback() {
            @Override
            public void processData(Object result, int resultCode) {
                onKhLxResult((List<KhLxVo>) result, resultCode);
            }

            public void onKhLxResult(List<KhLxVo> response, int resultCode) {
                switch (resultCode) {
                    case 1:
                        if (response != null) {
                            if (khLxDao == null) {
                                khLxDao = new KhLxDao(getApplicationContext());
                            }
                            // 保存数据
                            khLxDao.saveAll(response);
                        }

                        for (KhLxVo item : response) {
                            khLxMap.put(item.id, item);
                        }

                        // 加载数据至列表
                        loadKhDa(showDialog);
                        break;
                    // For -3 the archives are still requested, and the empty view is shown at
                    // once; the loadKhDa result later sets the visibility again.
                    case -3:
                        loadKhDa(showDialog);
                        listView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                        bindEventListener();
                        break;
                    // Any other code stops the refresh without requesting archives, so the list
                    // keeps its earlier data.
                    default:
                        bindEventListener();
                        ToastUtils.show(getApplicationContext(), "获取数据失败");
                        break;
                }
            }
        }, showDialog, "正在加载数据");
    }

    private void loadKhDa(boolean showDialog) {
        // Set before the request so SortThread writes the server result into KhdaCache before
        // reloading and sorting it.
        needSave = true;
        RequestParams params = new RequestParams();
        params.put("login", BaseApplication.getInstance().getCurrentUsername());
        RequestVo requestVo = new RequestVo(
                "/Platform/CustomerProfiles/mobile/SendKhda_v3.aspx",
                params, KhdaRequest.getInstance());

        requestData(requestVo, new DataCallback() {
            @Override
            public void processData(Object result, int resultCode) {
                onKhDaResult((List<FenJiuKhdaVo>) result, resultCode);
            }

            public void onKhDaResult(List<FenJiuKhdaVo> response, int resultCode) {
                // Replaced only for a success or a no-data result, so a failure keeps the list
                // already shown.
                if (resultCode == 1 || resultCode == -3) {
                    khDaFiles = response;
                }
                switch (resultCode) {
                    case 1:
                        // showDialog is false for pull-to-refresh, so no progress text is shown
                        // there.
                        if (showDialog) {
                            // 显示处理提示
                            showProgress("正在为处理数据...");//正在为处理数据
                        }

                        Location lastLocation = LocationFacade.getInstance(getHostContext()).getLastLocation();
                        if (lastLocation != null) {
                            currentLocation = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
                            new SortThread().start();
                            firstLocate = false;
                        } else {
                            onLocationUnavailable();
                        }

                        // Returns without bindEventListener; the refresh indicator stops when the
                        // handler's message 1 calls it.
                        return;
                    case -3:
                        // The -3 list is shown as received, without cache write or distance sort.
                        adapter = new CustomerAdapter(context, khDaFiles, false);
                        listView.setAdapter(adapter);
                        bindEventListener();
                        break;
                    default:
                        bindEventListener();
                        ToastUtils.show(getApplicationContext(), "获取数据失败");
                        break;
                }
            }

        }, showDialog, "正在加载客户档案...");//正在加载客户档案

    }

    @Override
    protected void loadData() {
        newContactButton.setOnClickListener(this);
        searchClearButton.setOnClickListener(this);

        registerForContextMenu(listView);
        // 搜索框事件监听
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int befor,
                                      int count) {
                // The adapter is null until the first list is built, so text typed before then is
                // not filtered.
                if (adapter != null) {
                    adapter.getFilter().filter(s);
                }
                if (s.length() > 0) {
                    searchClearButton.setVisibility(View.VISIBLE);
                } else {
                    searchClearButton.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // 列表
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);

        titlePopup.setItemOnClickListener(new TitlePopup.OnItemOnClickListener() {

            @Override
            public void onItemClick(ActionItem item, int position) {

                // Items are matched by title, so these strings must equal the ones added in
                // setupDefaults.
                if ("手动填写".equals(item.mTitle)) {
                    // 新建联系人
                    startActivityForResult(new Intent(context, KhdaAddOrUpdateActivity.class).putExtra("type", 2), 1);
                } else if ("拍照扫描".equals(item.mTitle)) {
                    bindViewCallback();
                } else if ("图片扫描".equals(item.mTitle)) {
                    pickImage();
                }
            }
        });
    }

    /**
     * 拍照扫描
     */
    public void bindViewCallback() {
        // A unique file name from the current time in milliseconds avoids overwriting earlier
        // photos in the external app directory.
        photoPath =
                AppUtils.getExternalDir(BaseApplication.getInstance())
                        .getPath() + File.separator
                        + System.currentTimeMillis() + ".jpg";
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Except when CameraLauncher.isVivo is set, the com.android.camera package is preferred if
        // it is installed; otherwise the system resolves any capture app.
        if (!CameraLauncher.isVivo) {
            String IntentPkgName = "com.android.camera";
            if (getPackageManager().getLaunchIntentForPackage(IntentPkgName) != null) {
                intent.setPackage(IntentPkgName);
            }
        }
        // The file is exposed through FileProvider with FileOpenUtils.AUTHORITY so the camera app
        // can write to it; the authority must match a provider declared for the app.
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                FileProvider.getUriForFile(this, FileOpenUtils.AUTHORITY, new File(photoPath)));
        startActivityForResult(intent, 2);
    }

    /**
     * 从图库选择图片
     */
    private void pickImage() {
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        try {
            // If no app can handle the pick, the exception is caught and a toast asks for a
            // gallery app.
            startActivityForResult(Intent.createChooser(intent, "请选择"), 0);
        } catch (ActivityNotFoundException e) {
            ToastUtils.show(getApplicationContext(), "请安装一个图库");
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // The first two positions are treated as header rows, matching the offset of 2 in
        // onContextItemSelected.
        if (info.position > 1) {
            menu.add(Menu.NONE, 0, 0, "编辑");
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // Converts a list position to an adapter index, e.g. a long press on position 5 edits
        // adapter item 3.
        int position = menuInfo.position - 2;
        FenJiuKhdaVo vo = adapter.getItemAt(position);

        if (item.getItemId() == 0) {// 编辑
            Intent intent = new Intent(context, KhdaAddOrUpdateActivity.class);
            intent.putExtra("dataVo", vo);
            intent.putExtra("type", 3);
            startActivityForResult(intent, 1);
        }

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request codes: 0 gallery pick, 1 add or edit archive, 2
        // camera.
        if (resultCode == RESULT_OK) {// 操作成功
            // Stays empty unless a gallery path is read, so recognizeImage rejects it.
            String photoPath1 = "";
            switch (requestCode) {
                case 0: // 相册选取
                    if (data == null) {
                        return;
                    }

                    Uri mImageCaptureUri = data.getData();
                    String[] proj = {MediaStore.Images.Media.DATA};
                    // 查询所选图片的文件路径
                    Cursor cursor = getContentResolver().query(mImageCaptureUri, proj, null, null, null);
                    int column_index = cursor.getColumnIndex(proj[0]);
                    // 将光标移至开头
                    cursor.moveToFirst();
                    // 根据索引值获取图片路径
                    photoPath1 = cursor.getString(column_index);
                    cursor.close();
                    recognizeImage(photoPath1);
                    break;
                case 1: // 保存客户档案操作
                    // 刷新客户档案
                    onRefresh();
                    break;
                case 2: // 拍照选取
                    recognizeImage(photoPath);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * 识别图片
     */
    private void recognizeImage(String photoPath2) {
        if (TextUtils.isEmpty(photoPath2)) {
            ToastUtils.show(getApplicationContext(), "对象未找到！");
            return;
        }
        showProgress("正在解析...");
        File file = new File(photoPath2);
        LogUtils.logDebug("KhDaMainActivity", "图片路径：" + photoPath2);
    }

    @Override
    protected void bindListeners() {
        newContactButton = (Button) findViewById(R.id.iv_new_contact);
        listView = (XListView) findViewById(R.id.listview);
        emptyView = (TextView) findViewById(R.id.tv_msg);

        // 初始化搜索框
        initSearchBar();
    }

    private void initSearchBar() {
        // Added as a list header, so the search bar scrolls with the list and shifts item
        // positions by one.
        View view = LayoutInflater.from(context).inflate(R.layout.search_bar, null);
        searchEditText = (EditText) view.findViewById(R.id.query);
        searchClearButton = (ImageButton) view.findViewById(R.id.search_clear);

        listView.addHeaderView(view);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.khda_find_activity_layout);

        // Registered here and removed in onDestroy.
        LocationFacade.getInstance(getApplicationContext()).addLocationListener(this);

        /**
         * 弹出列表
         */
        titlePopup = new TitlePopup(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        preferences = getSharedPreferences("functionConfig", Context.MODE_PRIVATE);
        khbfEnabled = preferences.getBoolean("function_khbf", false);
    }

    @Override
    public void onLocationResult(Location locData) {
        if (locData != null) {
            currentLocation = new LatLng(locData.getLatitude(), locData.getLongitude());
        }

        if (firstLocate) {
            new SortThread().start();
            firstLocate = false;
        }
    }

    /**
     * 定位服务不可用
     */
    private void onLocationUnavailable() {
        LocationUtils.stopLocationListener(getApplicationContext());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the location facade from calling back into a destroyed activity.
        LocationFacade.getInstance(getApplicationContext()).removeLocationListener(this);
    }

    @Override
    public void run() {
        if (khDaList == null) {
            return;
        }

        if (khDaDao == null) {
            khDaDao = new KhDaDao(getApplicationContext());
        }

        if (needSave) {
            khDaDao.saveAll(khDaList);
        }

        // 从数据库重新加载数据
        khDaList = khDaDao.getAll();
        khDaList = AppUtils.sortKhdaByDistance(khDaList, currentLocation);

        // 更新客户档案
        handler.sendEmptyMessage(1);

        needSave = false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FenJiuKhdaVo vo = (FenJiuKhdaVo) parent.getItemAtPosition(position);

        // 客户详情
        Intent intent = new Intent(context, KhDaShowActivity.class);
        intent.putExtra("data", vo);
        intent.putExtra("hasKhbf", khbfEnabled);
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        if (loading) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            ToastUtils.show(getApplicationContext(), com.hyphenate.easeui.R.string.network_unavailable);
            listView.stopRefresh();
            loading = false;
            return;
        }
        firstLocate = true;
        needSave = true;
        loading = true;
        loadKhLx(false);
    }


    @Override
    public void onLoadMore() {

    }

    /**
     * Common end of each load: hides the dialog, shows the empty view when there are no rows,
     * stops the list indicators, stamps the refresh time and clears loading so the next pull is
     * accepted.
     */
    public void bindEventListener() {
        dismissProgress();

        // 更新列表
        if (khDaFiles != null && khDaFiles.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }

        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(DateUtils.formatDate("MM-dd HH:mm"));
        loading = false;
    }

    /**
     * 更新客户档案
     */
    private class SortThread extends Thread {
        @Override
        public void run() {
            super.run();

            if (khDaFiles == null) {
                return;
            }

            if (needSave) {
                KhdaCache.getInstance().updateList(khDaFiles);
            }

            // 从缓存重新加载数据
            khDaFiles = KhdaCache.getInstance().getAllKhda();
            khDaFiles = AppUtils.sortFenJiuKhdaByDistance(khDaFiles, currentLocation);

            // 更新客户档案
            handler.sendEmptyMessage(1);

            // Cleared after posting, so later sorts of the same data skip the cache write.
            needSave = false;
        }
    }
}
