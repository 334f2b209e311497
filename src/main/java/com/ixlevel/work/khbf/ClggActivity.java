/*
 * Screen for recording a display-improvement entry. It loads display types from the server into a
 * spinner, lets the user pick a year and quarter, takes four non-negative counts, and collects two
 * photo sets: scene shots stamped with the time and a location footer, and protocol shots stamped
 * with the time. setupDefaults builds both image grids, restores protocol images from stored JSON
 * and starts the type request; the response handler fills the spinner and then calls
 * restoreFromCache, so restoring the type depends on the adapter existing first. save and
 * onBackPressed build the same string map, with quarter held zero-based in the field but stored
 * one-based. save writes the map through KhbfConfigUtils and returns it in the result intent; back
 * offers to discard and deletes this session's compressed protocol files.
 */
package com.ixlevel.work.khbf;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlevel.adapter.ImageGridAdapter;
import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.DataCallback;
import com.ixlevel.domain.ImageVo;
import com.ixlevel.domain.RequestVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.AppUtils;
import com.ixlevel.utils.CameraLauncher;
import com.ixlevel.utils.ImageCompressAddTimeWaterHandler;
import com.ixlevel.utils.ImageCompressTask;
import com.ixlevel.utils.LocationUtils;
import com.ixlevel.utils.LogUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.utils.UriPathUtils;
import com.ixlevel.widget.ClDataPickerDialog;
import com.ixlevel.widget.ClDatePicker;
import com.ixlevel.widget.ExpandGridView;
import com.ixlevel.widget.MyDialog;
import com.ixlevel.work.khbf.utils.KhbfConfigUtils;
import com.ixlevel.work.khda.adapter.ImageGridAdapter2;
import com.ixlevel.work.khda.adapter.KhCllxAdapter;
import com.ixlevel.work.khda.db.KhCllxDao;
import com.ixlevel.work.khda.domain.KhCllxVo;
import com.ixlevel.work.khda.parser.KhCllxParser;
import com.loopj.android.http.RequestParams;
import com.welvotec.location.LocationFacade;
import com.welvotec.location.listener.LocationCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 该类已经废弃
 */
@Deprecated
public class ClggActivity extends BaseActivity implements ImageGridAdapter.CreateImgListener, LocationCallback {
    @Override
    protected void loadData() {
        // This relies on findViews, called from bindListeners, having already looked up
        // clsjLayout; otherwise this call fails with a null reference.
        clsjLayout.setOnClickListener(this);
    }

    private RelativeLayout titleLayout;//标题栏布局
    private TextView titleTv;

    private LinearLayout cllxEditLayout;//陈列类型选择布局
    private LinearLayout sfmtLayout;//是否免陈布局
    private RadioGroup mtRadioGroup;
    private RadioButton unknownRadio;
    private RadioButton rightRadio;
    private RadioButton negateRadio;
    private LinearLayout mtLayout;//免陈布局
    private LinearLayout mtzzsjLayout;//开始执行免陈布局
    private TextView mtzzsjTv;
    private TextView mtzzsjMsgTv;//开始执行免陈提示语

    /*不可修改陈列类型布局*/
    private LinearLayout updateNotAvailableLayout;
    private TextView cllxTv;

    //陈列类型布局
    private Spinner cllxSpinner;
    private KhCllxAdapter cllxAdapter;
    private LinearLayout clsjLayout;
    private TextView clsjTv, clsjMsgTv;
    private ClDataPickerDialog clDatePickerDialog;

    //陈列数量布局
    private Spinner clsjSpinner, clsjJdSpinner;
    private EditText hzjslEdit;
    private EditText gpjslEdit;
    private EditText hzjzgslEdit;
    private EditText bfzgslEdit;

    private ExpandGridView imgListGrid;//陈列实景
    private com.ixlevel.work.khda.adapter.ImageGridAdapter imgAdapter;
    private List<ImageVo> photoList;

    private ExpandGridView imgXyListGrid;//陈列协议
    private ImageGridAdapter2 xieYiAdapter;
    private List<ImageVo> xieYiList;

    private Button addButton;

    private String photoPath;
    private String pendingPath;
    private Location lastLocation;

    /**
     * -100 marks "not chosen" for both fields. quarter is a zero-based index into
     * ClDatePicker.stringsForQuarter and is saved as quarter + 1, so index 2 is stored as "3".
     */
    public int quarter = -100, year = -100;

    @Override
    protected void bindListeners() {

        findViews();
    }

    private void findViews() {
        titleLayout = (RelativeLayout) findViewById(org.litepal.R.id.title);
        titleTv = (TextView) findViewById(R.id.title_tv);
        addButton = (Button) findViewById(R.id.btn_add);//新增按钮
        cllxEditLayout = (LinearLayout) findViewById(R.id.ll_cllx_edit_layout);//可修改陈列类型的布局
        sfmtLayout = (LinearLayout) findViewById(R.id.ll_sfmt);//是否免陈布局
        sfmtLayout.setVisibility(View.GONE);//默认隐藏
        mtRadioGroup = (RadioGroup) findViewById(R.id.rg_mt);
        unknownRadio = (RadioButton) findViewById(R.id.rb_unknown);//未知
        rightRadio = (RadioButton) findViewById(R.id.rb_right);//正
        negateRadio = (RadioButton) findViewById(R.id.rb_negate);//反
        mtLayout = (LinearLayout) findViewById(R.id.ll_mt);//显示免陈的布局
        mtzzsjLayout = (LinearLayout) findViewById(R.id.ll_mtzzsj);//免陈开始执行的时间布局
        mtzzsjTv = (TextView) findViewById(R.id.tv_mtzzsj);//免陈开始执行的时间
        mtzzsjMsgTv = (TextView) findViewById(R.id.tv_mtzzsj_msg);//免陈开始执行的提示语

        updateNotAvailableLayout = (LinearLayout) findViewById(R.id.ll_update_not_available);//不可修改陈列类型的布局
        cllxSpinner = (Spinner) findViewById(R.id.cllx_spinner);//陈列类型的下拉菜单
        cllxTv = (TextView) findViewById(R.id.cllx_tv);//不可修改陈列类型的topic

        clsjLayout = (LinearLayout) findViewById(R.id.ll_clsj);//陈列时间的布局
        clsjTv = (TextView) findViewById(R.id.clsj_tv);//陈列时间的topic
        clsjMsgTv = (TextView) findViewById(R.id.tv_clsj_msg);//显示所选的陈列时间
        clsjSpinner = (Spinner) findViewById(R.id.clsj_spinner);//陈列年份的下拉菜单
        clsjJdSpinner = (Spinner) findViewById(R.id.clsj_jd_spinner);//陈列季度的下拉菜单

        hzjslEdit = (EditText) findViewById(R.id.et_hzjsl);//盒装酒数量
        gpjslEdit = (EditText) findViewById(R.id.et_gpjsl);//光瓶酒数量
        hzjzgslEdit = (EditText) findViewById(R.id.et_hzjzgsl);//盒装酒专柜数量
        bfzgslEdit = (EditText) findViewById(R.id.et_bfzgsl);//波汾专柜数量

        imgListGrid = (ExpandGridView) findViewById(R.id.img_list_GV);//上传图片列表
        imgXyListGrid = (ExpandGridView) findViewById(R.id.img_xy_list_GV);//上传陈列协议列表
    }


    @Override
    protected void setupDefaults() {

        // photoList may still be null here; restoreFromCache and the scene-photo callback create
        // it later and push it into the adapter with setImages.
        imgAdapter = new com.ixlevel.work.khda.adapter.ImageGridAdapter(context, photoList, this);
        imgAdapter.setShowAdd(false);
        imgListGrid.setAdapter(imgAdapter);

        // Protocol photos from the last save are restored from the stored XieYiContent JSON. When
        // nothing is stored, xieYiList stays null until the first protocol photo is compressed.
        String xieYiContent = KhbfConfigUtils.getClxyContent(getApplicationContext());
        if (!TextUtils.isEmpty(xieYiContent)) {
            Gson mGson = new Gson();
            XieYiGengGaiActivity.XieYiContent content = mGson.fromJson(xieYiContent, XieYiGengGaiActivity.XieYiContent.class);
            xieYiList = content.images;
        }
        // The add callback opens the camera with request code 0, which onActivityResult routes to
        // compressPhoto and so into xieYiList.
        xieYiAdapter = new ImageGridAdapter2(context, xieYiList, new ImageGridAdapter.CreateImgListener() {
            @Override
            public void createImg() {
                bindViewCallback();
            }
        });
        xieYiAdapter.setShowAdd(false);
        imgXyListGrid.setAdapter(xieYiAdapter);
        showProgress("正在加载数据...");
        loadCllxList();

    }

    public void bindViewCallback() {
        CameraLauncher.startCamera(this, 0);
    }


    /**
     * Output paths of protocol photos compressed in this session. The discard dialog in
     * onBackPressed deletes these files; save does not clear the list.
     */
    private List<String> tempPaths = new ArrayList<>();

    /**
     * 保存陈列改善内容
     */
    public void save(View view) {
        // Fields are checked in order: type, then time, then each count. The first failure shows a
        // toast and returns, which keeps the screen open with nothing stored.
        Map<String, String> contentMap = new HashMap<String, String>();
        KhCllxVo selectedCllx = (KhCllxVo) cllxSpinner.getSelectedItem();
        String cllxId = selectedCllx == null ? null : selectedCllx.getCllxId();
        if (TextUtils.isEmpty(cllxId)) {
            ToastUtils.show(getApplicationContext(), "陈列类型不能为空！");
            return;
        }
        contentMap.put("cllxId", cllxId);

        // The sentinel is still present when the date dialog was never confirmed and nothing was
        // restored from cache.
        if (-100 == year || -100 == quarter) {
            ToastUtils.show(getApplicationContext(), "陈列时间不能为空！");
            return;
        }
        contentMap.put("clsjYear", "" + year);
        // The zero-based index is stored one-based, for example quarter 0 is saved as "1".
        contentMap.put("clsjJidu", "" + (quarter + 1));

        // An empty count is left out of the map rather than stored as zero. A negative count
        // aborts the whole save.
        String hzjStr = hzjslEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(hzjStr)) {
            if (Integer.valueOf(hzjStr) < 0) {
                ToastUtils.show(getApplicationContext(), "盒装酒数量不能为负数！");
                return;
            } else {
                contentMap.put("hzjclsl", hzjStr);
            }
        }

        String gpjStr = gpjslEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(gpjStr)) {
            if (Integer.valueOf(gpjStr) < 0) {
                ToastUtils.show(getApplicationContext(), "光瓶酒数量不能为负数！");
                return;
            } else {
                contentMap.put("gpjclsl", gpjStr);
            }
        }

        String hzjzgStr = hzjzgslEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(hzjzgStr)) {
            if (Integer.valueOf(hzjzgStr) < 0) {
                ToastUtils.show(getApplicationContext(), "盒装酒专柜数量不能为负数！");
                return;
            } else {
                contentMap.put("hzjzgsl", hzjzgStr);
            }
        }

        String bfzgStr = bfzgslEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(bfzgStr)) {
            if (Integer.valueOf(bfzgStr) < 0) {
                ToastUtils.show(getApplicationContext(), "波汾专柜数量不能为负数！");
                return;
            } else {
                contentMap.put("bfzgsl", bfzgStr);
            }
        }

        //图片路径，以逗号分隔
        if (photoList != null && !photoList.isEmpty()) {
            StringBuilder picSb = new StringBuilder();
            for (ImageVo vo : photoList) {
                String localPath = vo.getLocalPath();
                // Only paths whose file still exists are joined, giving for example "a.jpg,b.jpg"
                // after the trailing comma is removed. If none exist, clzp is stored as an empty
                // string.
                if (TextUtils.isEmpty(localPath)) continue;
                if (new File(localPath).exists()) {
                    picSb.append(localPath);
                    picSb.append(",");
                }
            }
            if (picSb.length() > 0) picSb.deleteCharAt(picSb.length() - 1);
            contentMap.put("clzp", picSb.toString());
        }

        Gson mGson = new Gson();
        // By this point the map always holds cllxId and the two time entries, so only the protocol
        // list decides this. When the list is empty, the previously stored protocol JSON is left
        // untouched.
        if (contentMap.size() > 0 && xieYiList != null && !xieYiList.isEmpty()) {
            XieYiGengGaiActivity.XieYiContent content = new XieYiGengGaiActivity.XieYiContent();
            content.confirmed = true;
            content.images = xieYiList;
            String contentJson = mGson.toJson(content);
            KhbfConfigUtils.setClxyContent(getApplicationContext(), contentJson);
        }

        // The same JSON is persisted for restoreFromCache and returned to the caller under
        // "khbf_clgg_content".
        if (contentMap.size() > 0) {
            String contentJson = mGson.toJson(contentMap);
            KhbfConfigUtils.setClggContent(getApplicationContext(), contentJson);
            setResult(Activity.RESULT_OK, getIntent().putExtra("khbf_clgg_content", contentJson));
        }

        finish();
    }


    /**
     * 加载陈列类型列表
     */
    private void loadCllxList() {
        // The type list is requested for the currently logged-in user name.
        final RequestParams params = new RequestParams();
        params.put("login", BaseApplication.getInstance().getCurrentUsername());

        requestData(new RequestVo(getString(R.string.get_cllx), params,
                        new KhCllxParser()),
                new DataCallback<List<KhCllxVo>>() {

                    @Override
                    public void processData(List<KhCllxVo> result, int resultCode) {
                        // Codes 1 and -3 fill the spinner; -3 writes the result to the database
                        // even when it is null. In every other branch cllxAdapter stays null, so
                        // restoreFromCache restores all fields except the type selection.
                        switch (resultCode) {
                            case 1:
                            case -3:
                                // The received type list is written to the local database through
                                // saveCllxList before the spinner is filled.
                                if (resultCode == -3 || result != null) {
                                    saveCllxList(result);
                                }

                                cllxAdapter = new KhCllxAdapter(context, android.R.layout.simple_spinner_item, result);
                                cllxSpinner.setAdapter(cllxAdapter);
                                cllxAdapter.setDropDownLayoutRes(android.R.layout.simple_spinner_dropdown_item);
                                dismissProgress();

                                // This runs after the adapter is attached so that selectCllxById
                                // can resolve the saved id to a spinner position.
                                restoreFromCache();
                                break;
                            case -2:
                                dismissProgress();
                                ToastUtils.show(getApplicationContext(), "获取数据失败！");
                                restoreFromCache();
                                break;
                            case -4:
                                dismissProgress();
                                ToastUtils.show(getApplicationContext(), "您的手机没有注册，请注册后使用！");
                                restoreFromCache();
                                break;
                            default:
                                dismissProgress();
                                restoreFromCache();
                                break;
                        }
                    }
                },
                true, "正在加载陈列类型");
    }

    private void restoreFromCache() {
        // Reads the map last written by save(). The keys match the ones save puts, and any key may
        // be absent.
        String contentJson = KhbfConfigUtils.getClggContent(getApplicationContext());
        if (TextUtils.isEmpty(contentJson)) {
            return;
        }
        Gson mGson = new Gson();
        Map<String, String> contentMap = mGson.fromJson(contentJson, new TypeToken<HashMap<String, String>>() {
        }.getType());
        if (contentMap == null || contentMap.size() == 0) return;
        String cllxId = contentMap.get("cllxId");
        selectCllxById(cllxId);

        String yearStr = contentMap.get("clsjYear");
        String quarterStr = contentMap.get("clsjJidu");

        // The stored quarter is one-based and is turned back into an index, for example "3"
        // becomes 2 and selects stringsForQuarter[2].
        if (!TextUtils.isEmpty(yearStr) && !TextUtils.isEmpty(quarterStr)) {
            year = Integer.valueOf(yearStr);
            quarter = Integer.valueOf(quarterStr);
            quarter--;
            clsjMsgTv.setText(String.format("%d年%s", year, ClDatePicker.stringsForQuarter[quarter]));
        }

        // A missing key yields null, which TextView shows as empty text.
        hzjslEdit.setText(contentMap.get("hzjclsl"));
        gpjslEdit.setText(contentMap.get("gpjclsl"));
        hzjzgslEdit.setText(contentMap.get("hzjzgsl"));
        bfzgslEdit.setText(contentMap.get("bfzgsl"));

        String picPathStr = contentMap.get("clzp");
        if (TextUtils.isEmpty(picPathStr)) {
            return;
        }
        // The path string is split on the comma used by save. Files deleted since then are skipped
        // and logged, so only existing photos come back.
        String[] paths = picPathStr.split(",");
        if (photoList == null) {
            photoList = new ArrayList<ImageVo>();
        }

        for (String pathStr : paths) {
            if (new File(pathStr).exists()) {
                ImageVo vo = new ImageVo();
                vo.setLocalPath(pathStr);
                photoList.add(vo);
            } else{
                LogUtils.logErrorMessage("ClggActivity","有图片删除了" + pathStr);
            }
        }
        imgAdapter.setImages(photoList);

    }

    private void selectCllxById(String cllxId) {
        if (TextUtils.isEmpty(cllxId) || cllxAdapter == null) return;
        // The id is mapped to a spinner position by the adapter. This is only reached after the
        // adapter has been built from the server list.
        int index = cllxAdapter.positionOfId(cllxId);
        cllxSpinner.setSelection(index);
    }


    /**
     * 将陈列类型保存到本地数据库
     */
    protected void saveCllxList(List<KhCllxVo> cllxList) {
        // A new DAO is opened, used and closed on each call.
        KhCllxDao dao = new KhCllxDao(getApplicationContext());
        dao.saveAll(cllxList);
        dao.close();
    }


    @Override
    protected void initViews() {
        setContentView(R.layout.clgg_layout);
        // Location updates keep lastLocation current for the scene-photo footer. The listener is
        // removed again in onDestroy.
        LocationFacade.getInstance(getApplicationContext()).addLocationListener(this);
        LocationUtils.stopLocationListener(getApplicationContext());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //选择陈列时间的对话框
            case R.id.ll_clsj: {
                showDatePicker();
                break;
            }
        }
    }

    /**
     * The dialog is created on first use and reused afterwards. Its confirm callback copies the
     * year and the zero-based quarter into the fields and shows the year followed by the quarter
     * label.
     */
    private void showDatePicker() {
        if (clDatePickerDialog == null) {
            clDatePickerDialog = new ClDataPickerDialog(context, new MyDialog.MyDialogListener() {
                @Override
                public void onClickListener() {
                    year = clDatePickerDialog.getYear();
                    quarter = clDatePickerDialog.getQuarterly();
                    clsjMsgTv.setText(String.format("%d年%s", year, ClDatePicker.stringsForQuarter[quarter]));
                }
            });
        }
        clDatePickerDialog.show();
    }


    @Override
    public void createImg() {
        createImgFromCamera();
    }

    public void createImgFromCamera() {
        // Request code 112 marks a scene photo, which onActivityResult hands to
        // handleCapturedPhoto.
        CameraLauncher.startCamera(this, 112);//启动拍照
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Request code 0 is a protocol camera shot and is processed at its own path. Code 1 is a
        // picked image resolved from its Uri and written to a new file. Code 112 is a scene shot.
        // Cancelled results are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0: {//陈列协议
                    if (intent != null) {
                        pendingPath = intent.getStringExtra("path");
                    }
                    if (!TextUtils.isEmpty(pendingPath)) {
                        compressPhoto(pendingPath, false);
                    }
                    break;
                }
                case 1: {
                    Uri uri = intent.getData();
                    // When the Uri cannot be resolved to a file path, the user is told the file
                    // does not exist and nothing is added.
                    pendingPath = UriPathUtils.getPathFromUri(this, uri);
                    if (TextUtils.isEmpty(pendingPath)) {
                        ToastUtils.show(getApplicationContext(), "文件不存在！");
                        return;
                    }
                    if (!TextUtils.isEmpty(pendingPath)) {
                        compressPhoto(pendingPath, true);
                    }
                    break;
                }
                case 112: {//陈列改善
                    if (intent != null) photoPath = intent.getStringExtra("path");
                    if (!TextUtils.isEmpty(photoPath)) {
                        handleCapturedPhoto(photoPath);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * When isCreateNewFile is false the source path itself is passed to setHeader; when it is true
     * a new path is used.
     */
    private void compressPhoto(String path, final boolean isCreateNewFile) {

        if (TextUtils.isEmpty(path)) return;

        // A path whose file is missing clears pendingPath and is dropped without a message.
        if (!new File(path).exists()) {
            pendingPath = null;
            return;
        }
        showProgress("正在处理图片...");

        String tempPath = path;

        if (isCreateNewFile) {
            // The new path is the app's external directory plus the current time in milliseconds
            // with a .jpg extension.
            tempPath = AppUtils.getExternalDir(BaseApplication.getInstance()).getPath() + File.separator + System.currentTimeMillis() + ".jpg";
        }


        new ImageCompressAddTimeWaterHandler.Builder(this)
                .setTag(path)
                .setHeader(tempPath)
                .setAddTime(true)
                .setListener(new ImageCompressTask.OnCompleteListener() {
                    @Override
                    public void onComplete(String destPath) {
                        // Once the activity is finishing the result is dropped, and the progress
                        // dialog is not dismissed here.
                        if (isFinishing()) return;
                        ImageVo vo = new ImageVo();
                        vo.setLocalPath(destPath);
                        if (xieYiList == null) {
                            xieYiList = new ArrayList<ImageVo>();
                        }
                        xieYiList.add(vo);
                        // The output path is recorded so that a confirmed discard on back press
                        // can delete the file.
                        tempPaths.add(destPath);
                        xieYiAdapter.setImages(xieYiList);
                        dismissProgress();
                    }
                }).start();
    }

    /**
     * Scene photos follow the same steps as compressPhoto but add a location footer and are not
     * tracked in tempPaths, so discarding does not delete them.
     */
    private void handleCapturedPhoto(final String path) {

        if (TextUtils.isEmpty(path)) return;

        if (!new File(path).exists()) {
            photoPath = null;
            return;
        }

        showProgress("正在处理图片...");

        // The footer text comes from the most recent fix delivered to onLocationResult.
        String streetName = LocationUtils.getLocationDescription(lastLocation);
        new ImageCompressAddTimeWaterHandler.Builder(this)
                .setAddTime(true)
                .setFooter(streetName)
                .setTag(path)
                .setHeader(path)
                .setListener(new ImageCompressTask.OnCompleteListener() {

                    @Override
                    public void onComplete(String destPath) {

                        if (isFinishing()) return;
                        ImageVo vo = new ImageVo();
                        vo.setLocalPath(destPath);
                        if (photoList == null) {
                            photoList = new ArrayList<ImageVo>();
                        }
                        photoList.add(vo);
                        imgAdapter.setImages(photoList);
                        dismissProgress();
                    }
                }).start();
    }

    @Override
    public void onLocationResult(Location location) {
        // Only the latest fix is kept; handleCapturedPhoto reads it when the next scene photo is
        // stamped.
        this.lastLocation = location;
    }

    @Override
    public void onBackPressed() {
        // Builds the same map as save, but only to decide whether unsaved input exists. Invalid
        // values are skipped instead of reported.
        Map<String, String> contentMap = new HashMap<String, String>();
        KhCllxVo cllxVo = (KhCllxVo) cllxSpinner.getSelectedItem();
        if (cllxVo != null) {
            String cllxId = cllxVo.getCllxId();
            // A type id is counted only when it contains a character other than a digit.
            if (!TextUtils.isDigitsOnly(cllxId)) {
                contentMap.put("cllxId", cllxId);
            }
        }

        if (-100 != year && -100 != quarter) {
            contentMap.put("clsjYear", "" + year);
            contentMap.put("clsjJidu", "" + (quarter + 1));
        }

        String hzjStr = hzjslEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(hzjStr)) {
            // Negative counts are skipped silently here, whereas save rejects them.
            if (Integer.valueOf(hzjStr) >= 0) {
                contentMap.put("hzjclsl", hzjStr);
            }
        }

        String gpjStr = gpjslEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(gpjStr)) {
            if (Integer.valueOf(gpjStr) >= 0) {
                contentMap.put("gpjclsl", gpjStr);
            }
        }

        String hzjzgStr = hzjzgslEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(hzjzgStr)) {
            if (Integer.valueOf(hzjzgStr) >= 0) {
                contentMap.put("hzjzgsl", hzjzgStr);
            }
        }

        String bfzgStr = bfzgslEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(bfzgStr)) {
            if (Integer.valueOf(bfzgStr) >= 0) {
                contentMap.put("bfzgsl", bfzgStr);
            }
        }

        if (photoList != null && !photoList.isEmpty()) {
            StringBuilder picSb = new StringBuilder();
            for (ImageVo vo : photoList) {
                String localPath = vo.getLocalPath();
                if (TextUtils.isEmpty(localPath)) continue;
                if (new File(localPath).exists()) {
                    picSb.append(localPath);
                    picSb.append(",");
                }
            }
            if (picSb.length() > 0) picSb.deleteCharAt(picSb.length() - 1);
            contentMap.put("clzp", picSb.toString());
        }

        // Protocol images restored from storage count too, so a non-empty stored protocol always
        // brings up the dialog.
        boolean hasXY = (xieYiList != null && !xieYiList.isEmpty());

        // Restored cached values also fill this map, so reopening a saved entry and pressing back
        // prompts even without edits. Confirming deletes the tempPaths files and closes the screen
        // without storing anything.
        if (contentMap.size() > 0 || hasXY) {
            createMessageDialog("提示", "您填写的数据还未保存，确定退出吗？", new MyDialog.MyDialogListener() {

                @Override
                public void onClickListener() {
                    for (String path : tempPaths) {
                        if (TextUtils.isEmpty(path)) continue;
                        File file = new File(path);
                        if (file.exists()) file.delete();
                    }
                    closeActivity();
                }
            }).show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the location listener added in initViews.
        LocationFacade.getInstance(getApplicationContext()).removeLocationListener(this);
    }
}
