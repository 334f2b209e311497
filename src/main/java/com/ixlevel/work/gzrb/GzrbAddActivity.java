/*
 * Lets the user fill in and submit a daily work report with per-time-span summary and plan
 * entries, pairs of employee name and content for each side, a remark, a plan date and photos for
 * each side. In add mode the span rows are built from a GetSpanSettings request. In update mode
 * the span rows, remark and employee pairs are filled from objects passed in the starting intent.
 * submitForm checks the rows, packs everything into one JSON data field plus numbered image files,
 * and posts it with method Add or update, closing with RESULT_OK on success. Photos come from the
 * camera or gallery through onActivityResult, are watermarked in a background task and appended to
 * the plan or summary grid chosen by photoMode. Employee rows live in flat lists where each name
 * edit is directly followed by its content edit, and the fill and submit loops both depend on that
 * pairing.
 */
package com.ixlevel.work.gzrb;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.support.v4.content.FileProvider;

import com.google.gson.Gson;
import com.ixlevel.adapter.ImageGridAdapter;
import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.domain.ImageVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.BitmapUtils;
import com.ixlevel.utils.CameraLauncher;
import com.ixlevel.utils.AppUtils;
import com.ixlevel.utils.DateUtils;
import com.ixlevel.utils.FileOpenUtils;
import com.ixlevel.utils.LogUtils;
import com.ixlevel.utils.NetworkUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.CalendarView;
import com.ixlevel.widget.ExpandGridView;
import com.ixlevel.widget.MyDialog;
import com.ixlevel.work.gzrb.domain.GzRbItemV2Entity;
import com.ixlevel.work.gzrb.domain.GzRbItemV2Entity_work_planEmployeeWorkItems;
import com.ixlevel.work.gzrb.domain.GzRbItemV2Entity_work_planItems;
import com.ixlevel.work.gzrb.domain.GzRbItemV2Entity_work_summaryEmployeeWorkItems;
import com.ixlevel.work.gzrb.domain.GzRbItemV2Entity_work_summaryItems;
import com.ixlevel.work.gzrb.domain.GzRbListResponse;
import com.ixlevel.work.gzrb.domain.GzrbResponse;
import com.ixlevel.work.gzrb.domain.IGzrbContent;
import com.ixlevel.work.gzrb.parser.GzrbResponseListParser;
import com.ixlevel.work.plan.domain.WorkPlanImgVo;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class GzrbAddActivity extends BaseActivity {

    private TextView summaryPhotoButton;
    private ExpandGridView summaryImageGrid;
    private TextView planPhotoButton;
    private ExpandGridView planImageGrid;
    private Button btnAdd;
    private TextView dateText;

    // 存放总结，计划内容
    private EditText[] summaryEdits;
    /**
     * Indexed like summaryEdits: entry i is the plan edit for span i, and its tag holds the
     * IGzrbContent whose id is sent as spanId. It stays null until span rows are built, and
     * submitForm reports that as empty plan content.
     */
    private EditText[] planEdits;

    /**
     * Time of the last accepted submit tap, used by submitForm to drop repeat taps within one
     * second.
     */
    private long lastClickTime;
    private LinearLayout summaryEmployeeContainer;
    private LinearLayout planEmployeeContainer;
    private TextView addSummaryEmployeeButton;
    private TextView addPlanEmployeeButton;
    private EditText remarkEdit;

    // 存放工作总结里输入的业务员
    private List<EditText> summaryEmployeeEdits = new ArrayList<EditText>();
    // 存放工作计划里输入的业务员
    private List<EditText> planEmployeeEdits = new ArrayList<EditText>();
    private LinearLayout todayLayout;
    private LinearLayout tomorrowLayout;
    private EditText todayConclusion;
    private EditText tomorrowPlan;

    private SharedPreferences prefs;
    /**
     * Created on the first plan photo in addImage and shared with planAdapter. While it is null no
     * plan photos exist, and putImages then adds nothing.
     */
    private List<ImageVo> planImages;

    /**
     * Same lifecycle as planImages, but for photos attached to the summary side.
     */
    private List<ImageVo> summaryImages;

    /**
     * Target file of the pending camera capture. It is set in launchCamera and read back when
     * request code 2 returns.
     */
    private String cameraImagePath;
    private RadioGroup photoSourceGroup;
    private RadioButton takeImgRadio;
    private RadioButton selectImgRadio;
    /**
     * Radio button picked in the photo dialog; showPhotoDialog resets it to the take-photo option
     * each time the dialog opens.
     */
    private int selectedPhotoId = R.id.rb_take_img;

    private LinearLayout summaryContainer;
    private LinearLayout planContainer;
    // 100：总结图片，101：计划图片
    private int photoMode = 100;
    private ImageGridAdapter summaryAdapter;
    private ImageGridAdapter planAdapter;
    /**
     * Plan day as "yyyy-MM-dd", defaulting to tomorrow in bindListeners. It changes only when a
     * later day is picked in the calendar, and it is sent unformatted as planDate.
     */
    private String planDate;
    private boolean isUpdate = false; // 是否是更新状态


    // 修改的时候工作日志内容
    private GzRbListResponse.GzrbListVo gzrbListVo;
    private List<ImageView> planDeleteIcons = new ArrayList<>();
    private List<ImageView> summaryDeleteIcons = new ArrayList<>();
    /**
     * Detailed report passed in update mode. It supplies the remark, the span items, the employee
     * items and the summaryDate sent back on update.
     */
    private GzRbItemV2Entity entity;

    /**
     * Both photo buttons route to showPhotoDialog with their own id, which decides whether the
     * photo lands in the summary or the plan grid. The date label opens CalendarView under request
     * code 0.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add: // 提交
                submitForm();
                break;
            case R.id.btn_jh_pz: // 拍照
                showPhotoDialog(v.getId());
                break;
            case R.id.btn_zj_pz: // 拍照
                showPhotoDialog(v.getId());
                break;
            case R.id.tv_date: // 选择时间
                startActivityForResult(new Intent(context, CalendarView.class), 0);
                break;
            case R.id.tv_addygzj: // 添加业务员工作总结
                addSummaryEmployeeRow();
                break;
            case R.id.tv_addygjh: // 添加业务员工作计划
                addPlanEmployeeRow();
                break;
            default:
                break;
        }
    }

    /**
     * 提交表单
     */
    private void submitForm() {
        // Repeat-tap guard. With lastClickTime at 5000 ms, a tap at 5600 ms is dropped (600 <
        // 1000) and lastClickTime stays 5000. A tap at 6200 ms passes and becomes the new mark.
        // The mark is set before validation, so a quick retap after a failed check is also
        // dropped.
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - lastClickTime < 1000) {
            return;
        } else {
            lastClickTime = currentTimeMillis;
        }


        // planDate is set in bindListeners, so this only fails if that default was never stored.
        if (TextUtils.isEmpty(planDate)) {
            ToastUtils.showToast(getApplicationContext(), "计划日期不能为空！");
            return;
        }
        // Every span row must be filled, and one blank edit aborts the whole submit. Each row
        // becomes a {spanId, content} map whose id comes from the IGzrbContent tagged on the edit
        // in addContentRow.
        List<Map<String, String>> summaryLists = new ArrayList<>();
        if (summaryEdits != null) {
            for (EditText edit : summaryEdits) {
                String value = edit.getText().toString().trim();
                if (TextUtils.isEmpty(value)) {
                    ToastUtils.showToast(getApplicationContext(), "总结的内容不能为空！");
                    return;
                }
                IGzrbContent content = (IGzrbContent) edit.getTag();
                String id = content.getId();

                Map<String, String> lists = new HashMap<>();
                lists.put("spanId", id);
                lists.put("content", value);
                summaryLists.add(lists);
            }

            // Plan rows follow the same rules as summary rows. This block only runs when summary
            // rows exist, so a report with no spans never gets past the summary check.
            List<Map<String, String>> planLists = new ArrayList<>();
            if (planEdits != null) {
                for (EditText edit : planEdits) {
                    String value = edit.getText().toString().trim();
                    if (TextUtils.isEmpty(value)) {
                        ToastUtils.showToast(getApplicationContext(), "计划的内容不能为空！");
                        return;
                    }
                    IGzrbContent content = (IGzrbContent) edit.getTag();
                    String id = content.getId();

                    Map<String, String> lists = new HashMap<>();
                    lists.put("spanId", id);
                    lists.put("content", value);
                    planLists.add(lists);
                }

                // 遍历工作总结里输入的业务员和内容
                List<Map<String, String>> summaryEmployeeLists = new ArrayList<>();
                // Edits are read two at a time: index i is an employee name and i + 1 is its
                // content. Rows with both parts empty are skipped silently, and rows with only one
                // part filled stop the submit. For example, edits [Li, visit, "", ""] produce one
                // item and ignore the blank second row.
                for (int i = 0; i < summaryEmployeeEdits.size(); i += 2) {
                    String summaryEmployee = summaryEmployeeEdits.get(i).getText().toString().trim();
                    String summaryEmployeeContent = summaryEmployeeEdits.get(i + 1).getText().toString().trim();
                    if (!TextUtils.isEmpty(summaryEmployee) && !TextUtils.isEmpty(summaryEmployeeContent)) {
                        Map<String, String> lists = new HashMap<>();
                        lists.put("employeeName", summaryEmployee);
                        lists.put("content", summaryEmployeeContent);
                        summaryEmployeeLists.add(lists);
                    } else if (!TextUtils.isEmpty(summaryEmployee) || !TextUtils
                            .isEmpty(summaryEmployeeContent)) {
                        ToastUtils.showToast(getApplicationContext(), "请填写完毕后再提交！");
                        return;
                    }
                }

                // 遍历工作计划里输入的业务员和内容
                List<Map<String, String>> planEmployeeLists = new ArrayList<>();
                // Same pairing and rules as the summary employee loop, applied to the plan side.
                for (int i = 0; i < planEmployeeEdits.size(); i += 2) {
                    String planEmployee = planEmployeeEdits.get(i).getText().toString().trim();
                    String planEmployeeContent = planEmployeeEdits.get(i + 1).getText().toString().trim();
                    if (!TextUtils.isEmpty(planEmployee) && !TextUtils.isEmpty(planEmployeeContent)) {
                        Map<String, String> lists = new HashMap<>();
                        lists.put("employeeName", planEmployee);
                        lists.put("content", planEmployeeContent);
                        planEmployeeLists.add(lists);
                    } else if (!TextUtils.isEmpty(planEmployee) || !TextUtils
                            .isEmpty(planEmployeeContent)) {
                        ToastUtils.showToast(getApplicationContext(), "请填写完毕后再提交！");
                        return;
                    }
                }


                Gson gson = new Gson();
                RequestParams params = new RequestParams();
                // Update sends the report's original summaryDate and the list entry's id so the
                // server can find the record to change. Add sends neither.
                if (isUpdate) {
                    // 更新方法
                    params.put("method", "update");
                    params.put("summaryDate", entity.getWork().getSummaryDate());
                    // 走工作日志列表返回的id
                    params.put("rbid", gzrbListVo.getId());
                } else {
                    // 添加方法
                    params.put("method", "Add");
                }
                Map<String, Object> map = new HashMap<>();
                map.put("login", BaseApplication.getInstance().getCurrentUsername());
                map.put("planDate", planDate);
                map.put("remark", remarkEdit.getText().toString().trim());
                map.put("planItems", planLists);
                map.put("planEmployeeWorkItems", planEmployeeLists);
                map.put("summaryItems", summaryLists);
                map.put("summaryEmployeeWorkItems", summaryEmployeeLists);
                // All content travels as one JSON string in the data field, the photos beside it as
                // files. Employee lists with no filled rows are still sent, as empty arrays.
                params.put("data", gson.toJson(map));
                // Photo fields are numbered per side, e.g. zjzp0, zjzp1 for summary photos and
                // jhzp0 for the first plan photo.
                putImages(params, "zjzp", summaryImages);
                putImages(params, "jhzp", planImages);
                LogUtils.logErrorMessage("GzrbAddActivity", "上传的地址是：：http://api.example:8090" + getString(R.string
                        .gzrb_v2));
                LogUtils.logErrorMessage("GzrbAddActivity", "上传的参数是：" + params.toString());
                // The progress dialog opens in onStart and closes in onFinish, so it is dismissed
                // on both success and failure.
                NetworkUtils.getAsyncClient().post("http://api.example:8090" + getString(R.string.gzrb_v2), params, new
                        AsyncHttpResponseHandler() {

                            @Override
                            public void onStart() {
                                super.onStart();
                                showProgress("正在提交数据...");
                            }

                            @Override
                            public void onFinish() {
                                super.onFinish();
                                dismissProgress();
                            }

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                try {
                                    String result = new String(responseBody, "UTF-8");
                                    if (!TextUtils.isEmpty(result)) {
                                        try {
                                            JSONObject jo = new JSONObject(result);
                                            String status = jo.getString("result");
                                            // Only "success" closes the screen. "fail_notUpdate"
                                            // means the server refused the edit because of its
                                            // time limit. Any other status shows the server's msg
                                            // text.
                                            if ("success".equals(status)) {
                                                ToastUtils.showToast(getApplicationContext(), "提交成功！");
                                                // 提交成功关闭界面
                                                setResult(RESULT_OK);
                                                closeActivity();
                                            } else if ("fail_notUpdate".equals(status)) {
                                                ToastUtils.showToast(getApplicationContext(), "该总结只能在当天24点之前修改！");
                                            } else {
                                                // getString throws JSONException when msg is absent,
                                                // and that is caught below and shown as a server
                                                // error.
                                                String tip = jo.getString("msg");
                                                ToastUtils.showToast(getApplicationContext(), "提交数据失败" + tip);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            ToastUtils.showToast(getApplicationContext(), "服务器错误！" + e.getMessage());
                                        }
                                    } else {
                                        ToastUtils.showToast(getApplicationContext(), "提交数据失败");
                                    }
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                ToastUtils.showToast(getApplicationContext(), "提交数据失败！错误代码：" + statusCode);
                            }
                        });
            } else {
                // Reached when span rows exist for the summary but planEdits was never created.
                ToastUtils.showToast(getApplicationContext(), "计划的内容不能为空！");
            }
        } else {
            // Reached when no span rows were built at all, for example when GetSpanSettings
            // returned "[]".
            ToastUtils.showToast(getApplicationContext(), "总结的内容不能为空！");
        }
    }

    /**
     * 添加工作计划里的业务员
     */
    private void addPlanEmployeeRow() {
        // Uses the same row layout as summary employees but relabels the title and hint for plans.
        // Name and content are appended together, which keeps each pair adjacent in
        // planEmployeeEdits.
        final View addView = getLayoutInflater().inflate(R.layout.gzrb_xsgzzj_content_layout, null);
        final EditText ywyName = (EditText) addView.findViewById(R.id.et_ywy);
        planEmployeeEdits.add(ywyName);

        final EditText content = (EditText) addView.findViewById(R.id.et_zongjie);
        content.setHint("输入该业务员的工作计划");
        planEmployeeEdits.add(content);

        TextView textView = (TextView) addView.findViewById(R.id.tv_name);
        textView.setText("工作计划");

        ImageView planDeleteIcon = (ImageView) addView.findViewById(R.id.iv_del);
        planDeleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removal is by object identity, so deleting a middle row keeps the remaining
                // pairs aligned: [n0,c0,n1,c1,n2,c2] becomes [n0,c0,n2,c2] when row 1 is deleted.
                planDeleteIcons.remove(v);
                planEmployeeEdits.remove(ywyName);
                planEmployeeEdits.remove(content);
                planEmployeeContainer.removeView(addView);
            }
        });
        planDeleteIcons.add(planDeleteIcon);

        planEmployeeContainer.addView(addView);
    }

    /**
     * 添加工作总结里的业务员
     */
    private void addSummaryEmployeeRow() {
        // Same as addPlanEmployeeRow but keeps the layout's default title and hint, and it feeds
        // summaryEmployeeEdits. fillSummaryEmployees relies on it appending exactly two edits per
        // call.
        final View addView = getLayoutInflater().inflate(R.layout.gzrb_xsgzzj_content_layout, null);
        final EditText ywyName = (EditText) addView.findViewById(R.id.et_ywy);
        summaryEmployeeEdits.add(ywyName);

        final EditText content = (EditText) addView.findViewById(R.id.et_zongjie);
        summaryEmployeeEdits.add(content);

        ImageView summaryDeleteIcon = (ImageView) addView.findViewById(R.id.iv_del);
        summaryDeleteIcons.add(summaryDeleteIcon);
        summaryDeleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                summaryEmployeeEdits.remove(ywyName);
                summaryEmployeeEdits.remove(content);
                summaryDeleteIcons.remove(v);
                summaryEmployeeContainer.removeView(addView);
            }
        });

        summaryEmployeeContainer.addView(addView);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the screen only closes through the dialog's
        // confirm action.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            createMessageDialog("提示", "确定退出吗？", new MyDialog.MyDialogListener() {

                @Override
                public void onClickListener() {
                    closeActivity();
                }
            }).show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * 调用摄像机拍照
     */
    public void launchCamera() {
        // The photo file is named by the current millisecond in the app's external dir. That path
        // is kept in cameraImagePath because the camera only signals a result and returns no path.
        File imgDir = AppUtils.getExternalDir(BaseApplication.getInstance());
        cameraImagePath = imgDir.getPath() + File.separator + System.currentTimeMillis() + ".jpg";
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // 设备上有系统相机时指定由其拍照
        if (!CameraLauncher.isVivo) {
            // The launch intent is checked first so the capture is pinned to that package only
            // when it is installed. Otherwise any camera app may handle the request.
            PackageManager pm = getPackageManager();
            Intent camera = pm.getLaunchIntentForPackage("com.android.camera");
            if (camera != null) {
                intent.setPackage("com.android.camera");
            }
        }

        // The output file is shared through FileProvider under FileOpenUtils.AUTHORITY, and the
        // result returns under request code 2.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, FileOpenUtils.AUTHORITY, new File(cameraImagePath)));
        startActivityForResult(intent, 2);
    }

    private void showPhotoDialog(int id) {
        // id不同，设置对应的photoMode
        if (id == R.id.btn_zj_pz) {
            // btn_zj_pz selects the summary grid (100). Every other id, in practice btn_jh_pz,
            // selects the plan grid (101).
            photoMode = 100;
        } else {
            photoMode = 101;
        }

        // Each open starts on the camera choice, because the dialog view is inflated fresh and its
        // listener only reports later changes.
        selectedPhotoId = R.id.rb_take_img;
        final View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.select_photo_layout, null);
        photoSourceGroup = (RadioGroup) view.findViewById(R.id.rg_select_photo);
        takeImgRadio = (RadioButton) view.findViewById(R.id.rb_take_img);
        selectImgRadio = (RadioButton) view.findViewById(R.id.rb_select_img);

        photoSourceGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                selectedPhotoId = checkedId;

            }
        });
        // Nothing happens until the dialog is confirmed. The action then follows selectedPhotoId.
        MyDialog dialog = new MyDialog(context, "提示", view, new MyDialog.MyDialogListener() {

            @Override
            public void onClickListener() {
                switch (selectedPhotoId) {
                    case R.id.rb_take_img:
                        launchCamera();
                        break;
                    case R.id.rb_select_img:
                        pickImage();

                        break;
                    default:
                        break;
                }
            }
        });
        dialog.show();
    }

    public void pickImage() {
        final int using19Picker = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? 0x10 : 0x01;
        Intent intent = null;
        if (using19Picker == 1) { // 4.4以下
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, 1);
    }

    @Override
    protected void setupDefaults() {
        // Either branch fills rows into containers looked up in bindListeners, so the views must
        // already exist when this runs.
        isUpdate = getIntent().getBooleanExtra("isUpdate", false);
        if (isUpdate) {
            loadEditData();
        } else {
            loadSpanSettings();
        }
    }

    /**
     * 获取修改数据
     */
    private void loadEditData() {
        // 从工作日志列表获得的数据对象
        gzrbListVo = (GzRbListResponse.GzrbListVo) getIntent().getSerializableExtra("GzrbListVo");
        // Both objects must be serialized into the intent by the caller. If either is missing the
        // screen closes without filling anything.
        entity = (GzRbItemV2Entity) getIntent().getSerializableExtra("GzRbItemV2Entity");
        if (gzrbListVo == null || entity == null) {
            ToastUtils.showToast(getApplicationContext(), "对象未找到！");
            closeActivity();
        } else {
            fillWorkData();
        }
    }

    /**
     * 填充工作日志详细
     */
    private void fillWorkData() {
        // 备注
        String remark = entity.getWork().getRemark();
        // Span rows are built only when plan and summary lists are both non-empty and equal in
        // size, because rows are paired by index. In any other case no span rows exist and
        // submitting reports empty summary content.
        remarkEdit.setText(remark);
        // 计划和总结内容
        List<GzRbItemV2Entity_work_planItems> planItems = entity.getWork().getPlanItems();
        List<GzRbItemV2Entity_work_summaryItems> summaryItems = entity.getWork().getSummaryItems();
        // 填充计划和总结内容
        if (planItems != null && !planItems.isEmpty() && summaryItems != null && !summaryItems.isEmpty() && summaryItems
                .size() == planItems.size()) {
            fillContentRows(planItems, summaryItems);
        }
        // 遍历工作计划里面的业务员数据
        fillPlanEmployees();
        // 遍历工作总结的业务员数据
        fillSummaryEmployees();
    }

    /**
     * 填充工作总结中业务员内容
     */
    private void fillSummaryEmployees() {
        // The first item reuses the row already registered in bindListeners, and each later item
        // adds a row first. Item i therefore sits at edits 2i and 2i + 1. With three items, rows
        // are added for i = 1 and 2 and the list grows to six edits.
        List<GzRbItemV2Entity_work_summaryEmployeeWorkItems> summaryEmployeeWorkItems = entity.getWork()
                .getSummaryEmployeeWorkItems();
        if (summaryEmployeeWorkItems != null && !summaryEmployeeWorkItems.isEmpty()) {
            for (int i = 0; i < summaryEmployeeWorkItems.size(); i++) {
                if (i != 0) {
                    addSummaryEmployeeRow();
                }
                GzRbItemV2Entity_work_summaryEmployeeWorkItems items = summaryEmployeeWorkItems.get(i);
                summaryEmployeeEdits.get(2 * i).setText(items.getEmployeeName());
                summaryEmployeeEdits.get(2 * i + 1).setText(items.getContent());

            }
        }
    }

    /**
     * 填充工作计划中业务员内容
     */
    private void fillPlanEmployees() {
        // Same fill pattern as fillSummaryEmployees, using planEmployeeEdits and
        // addPlanEmployeeRow.
        List<GzRbItemV2Entity_work_planEmployeeWorkItems> planEmployeeWorkItems = entity.getWork()
                .getPlanEmployeeWorkItems();
        if (planEmployeeWorkItems != null && !planEmployeeWorkItems.isEmpty()) {
            for (int i = 0; i < planEmployeeWorkItems.size(); i++) {
                if (i != 0) {
                    addPlanEmployeeRow();
                }
                GzRbItemV2Entity_work_planEmployeeWorkItems item = planEmployeeWorkItems.get(i);
                planEmployeeEdits.get(2 * i).setText(item.getEmployeeName());
                planEmployeeEdits.get(2 * i + 1).setText(item.getContent());
            }
        }
    }

    /**
     * 填充总结和计划内容
     */
    private void fillContentRows(List<GzRbItemV2Entity_work_planItems> planLists, List<GzRbItemV2Entity_work_summaryItems>
            summaryLists) {
        // Both arrays are sized from the plan list. The caller has already checked that the
        // summary list is the same length, so summaryLists.get(i) stays in range.
        planEdits = new EditText[planLists.size()];
        summaryEdits = new EditText[planLists.size()];
        int i = 0;
        for (GzRbItemV2Entity_work_planItems planItem : planLists) {
            addRowPair(i, planItem, summaryLists.get(i));
            i++;
        }
    }

    /**
     * 加载工作日志设置的时间段
     */
    private void loadSpanSettings() {
        // The server returns the user's time spans. Each span becomes one plan row and one summary
        // row, both tagged with the same span object.
        RequestParams params = new RequestParams();
        params.put("method", "GetSpanSettings");
        params.put("login", BaseApplication.getInstance().getCurrentUsername());
        NetworkUtils.getAsyncClient().get("http://api.example:8090" + getString(R.string.gzrb_v2), params, new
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

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        try {
                            String jsonString = new String(responseBody, "UTF-8");
                            if (TextUtils.isEmpty(jsonString)) {
                                ToastUtils.showToast(getApplicationContext(), "获取数据失败！");
                                return;
                            }
                            // An empty JSON array leaves planEdits and summaryEdits null, so no
                            // rows are shown. Parse errors are only printed and leave them the
                            // same way.
                            if (!"[]".equals(jsonString)) {
                                try {
                                    List<GzrbResponse> responses = new GzrbResponseListParser().parseResponses
                                            (jsonString);
                                    if (responses != null) {
                                        // The arrays are sized before any row is added, because
                                        // addContentRow writes into them by index.
                                        planEdits = new EditText[responses.size()];
                                        summaryEdits = new EditText[responses.size()];
                                        int i = 0;
                                        for (GzrbResponse r : responses) {
                                            System.out.println("开始时间！" + r.getStart());
                                            addRow(i, r);
                                            i++;
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        ToastUtils.showToast(getApplicationContext(), "服务器忙！" + statusCode);
                    }
                });
    }

    /**
     * 用同一时间段添加一条计划和一条总结
     */
    private void addRow(int i, IGzrbContent response) {
        // The span object is shared by the plan and summary rows, so both submit the same spanId
        // and start with the same text from getContent.
        addContentRow(i, response, true);
        addContentRow(i, response, false);
    }

    /**
     * 分别用计划和总结的时间段添加一条计划和一条总结
     */
    private void addRowPair(int i, IGzrbContent planSpan, IGzrbContent summarySpan) {
        // In update mode the plan and summary items can carry different ids and texts, so each row
        // gets its own object.
        addContentRow(i, planSpan, true);
        addContentRow(i, summarySpan, false);
    }

    /**
     * 添加一条时间段，isPlan为true，添加一条计划，为false添加一条总结
     */
    private void addContentRow(int i, IGzrbContent bean, boolean isPlan) {
        // The edit's tag holds the content object that submitForm later reads for spanId. The text
        // starts with the object's current content, which in update mode is the saved entry.
        final View view = getLayoutInflater().inflate(R.layout.gzrb_add_zj_view_layout, null);
        TextView timeLine = ((TextView) view.findViewById(R.id.tv_date));
        timeLine.setText(bean.getTimeLine());
        EditText et = (EditText) view.findViewById(R.id.et_content);
        et.setTag(bean);
        et.setText(bean.getContent());

        if (isPlan) {
            planEdits[i] = et;
            planContainer.addView(view);
        } else {
            et.setHint("请输入该时间段工作总结");
            summaryEdits[i] = et;
            summaryContainer.addView(view);
        }
    }

    @Override
    protected void loadData() {
        // Every click goes to onClick, which dispatches by view id.
        btnAdd.setOnClickListener(this);
        dateText.setOnClickListener(this);
        summaryPhotoButton.setOnClickListener(this);
        planPhotoButton.setOnClickListener(this);
        addSummaryEmployeeButton.setOnClickListener(this); // 添加业务员
        addPlanEmployeeButton.setOnClickListener(this);
    }

    @Override
    protected void bindListeners() {
        // Each employee container ships with one row in the layout. That row is registered here as
        // the first pair of each edits list, which fillSummaryEmployees and fillPlanEmployees
        // reuse for item 0.
        planContainer = (LinearLayout) findViewById(R.id.ll_plan);
        summaryContainer = (LinearLayout) findViewById(R.id.ll_zj);
        summaryEmployeeContainer = (LinearLayout) findViewById(R.id.ll_ap);
        planEmployeeContainer = (LinearLayout) findViewById(R.id.ll_jh);
        remarkEdit = (EditText) findViewById(R.id.et_remark);
        final LinearLayout summaryContent11 = (LinearLayout) summaryEmployeeContainer.findViewById(R.id.ll_ap_content);
        final EditText ywyName11 = (EditText) summaryContent11.findViewById(R.id.et_ywy);
        summaryEmployeeEdits.add(ywyName11);

        final EditText content11 = (EditText) summaryContent11.findViewById(R.id.et_zongjie);
        summaryEmployeeEdits.add(content11);

        ImageView summaryDeleteIcon = (ImageView) summaryContent11.findViewById(R.id.iv_del);
        summaryDeleteIcons.add(summaryDeleteIcon);
        // Deleting this built-in row removes its pair like any added row, leaving the list empty
        // until another row is added.
        summaryDeleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                summaryEmployeeEdits.remove(ywyName11);
                summaryEmployeeEdits.remove(content11);
                summaryDeleteIcons.remove(v);
                summaryEmployeeContainer.removeView(summaryContent11);
            }
        });


        // The plan container's built-in row uses the same layout as the summary one, so it is
        // relabeled here to match rows made by addPlanEmployeeRow.
        final LinearLayout summaryContent12 = (LinearLayout) planEmployeeContainer.findViewById(R.id.ll_ap_content);
        final EditText ywyName12 = (EditText) summaryContent12.findViewById(R.id.et_ywy);
        planEmployeeEdits.add(ywyName12);
        final EditText content12 = (EditText) summaryContent12.findViewById(R.id.et_zongjie);
        TextView nameTv = (TextView) summaryContent12.findViewById(R.id.tv_name);
        nameTv.setText("工作计划");
        content12.setHint("输入该业务员的工作计划");
        planEmployeeEdits.add(content12);


        ImageView planDeleteIcon = (ImageView) summaryContent12.findViewById(R.id.iv_del);
        planDeleteIcons.add(planDeleteIcon);
        planDeleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                planEmployeeEdits.remove(ywyName12);
                planEmployeeEdits.remove(content12);
                planDeleteIcons.remove(v);
                planEmployeeContainer.removeView(summaryContent12);
            }
        });


        btnAdd = (Button) findViewById(R.id.btn_add);

        todayConclusion = (EditText) findViewById(R.id.et_today_conclusion);
        tomorrowPlan = (EditText) findViewById(R.id.et_tomorrow_workplan);
        dateText = (TextView) findViewById(R.id.tv_date);
        tomorrowLayout = (LinearLayout) findViewById(R.id.ll_tomorrow);
        todayLayout = (LinearLayout) findViewById(R.id.ll_today);
        summaryPhotoButton = (TextView) findViewById(R.id.btn_zj_pz);
        summaryImageGrid = (ExpandGridView) findViewById(R.id.egv_zj_img);
        planPhotoButton = (TextView) findViewById(R.id.btn_jh_pz);
        planImageGrid = (ExpandGridView) findViewById(R.id.egv_jh_img);
        addSummaryEmployeeButton = (TextView) findViewById(R.id.tv_addygzj);
        addPlanEmployeeButton = (TextView) findViewById(R.id.tv_addygjh);

        // The default plan date is one calendar day after now. For example, an evening on day D
        // gives D + 1.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        Date tomorrowDate = calendar.getTime();

        // The machine form is kept in planDate for the request, and DateUtils.formatDate produces
        // only the displayed text.
        planDate = new SimpleDateFormat("yyyy-MM-dd").format(tomorrowDate);
        String formatDate = DateUtils.formatDate(planDate);
        dateText.setText("计划日期：" + formatDate);
    }

    @Override
    protected void initViews() {
        // Only the layout is set here, and views are looked up afterwards in bindListeners.
        prefs = getSharedPreferences("sp_gzrb", MODE_PRIVATE);
        setContentView(R.layout.gzrb_add_activity_layout);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled camera, gallery or calendar results change nothing, including a pending
        // cameraImagePath.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 0: // 选择时间
                String date = data.getStringExtra("date");
                // The picked day is taken at midnight and compared with the current time. Any past
                // day, and today, fails this check because its midnight has already passed. Only
                // days after today remain.
                long inputTime = DateUtils.parseDateTime(date + " 00:00:00");
                Calendar today = Calendar.getInstance();
                Calendar dateCalendar = Calendar.getInstance();
                dateCalendar.setTimeInMillis(inputTime);
                if (inputTime < today.getTimeInMillis()) {
                    ToastUtils.showToast(getApplicationContext(), "请选择正确的时间！");
                    return;
                }
                // Today's midnight is already rejected above, so this catches the same-day case a
                // second time.
                if (DateUtils.isSameDay(today, dateCalendar)) {
                    ToastUtils.showToast(getApplicationContext(), "请选择正确的时间！");
                    return;
                }
                planDate = date;
                String formatDate = DateUtils.formatDate(date);
                dateText.setText("计划日期：" + formatDate);
                break;
            case 1: // 相册
                if (data != null) {
                    // The picked content Uri is turned into a file path first, because the image
                    // task works on file paths.
                    Uri uri = data.getData();
                    if (uri != null) {
                        String imagePath = getPathFromUri(uri);
                        if (TextUtils.isEmpty(imagePath)) {
                            ToastUtils.showToast(getApplicationContext(), "图片不存在！");
                            return;
                        }
                        ImageVo imgItem = new ImageVo();
                        imgItem.setLocalPath(imagePath);
                        // Gallery images are copied into BitmapUtils.imageDir under a new
                        // timestamp name, so the user's original file is left alone.
                        String newPath = BitmapUtils.imageDir + System.currentTimeMillis() + ".jpg";
                        processImage(imagePath, newPath);
                    }
                }
                break;
            case 2: //拍照
                if (!TextUtils.isEmpty(cameraImagePath)) {
                    // Camera shots are processed in place: source and target are the same file
                    // created in launchCamera.
                    processImage(cameraImagePath, cameraImagePath);
                }

            default:
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState == null) {
            return;
        }
    }

    /**
     * 把图片作为文件放入请求，字段名为 name 加序号
     */
    public static void putImages(RequestParams params, String name, List<ImageVo> images) {
        // A null list adds nothing. A file that cannot be opened is skipped with only a stack
        // trace, so the request is still sent without it while later images keep their own index.
        if (images == null) {
            return;
        }
        for (int i = 0; i < images.size(); i++) {
            try {
                params.put(name + i, new File(images.get(i).getLocalPath()), "image/jpeg");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    private void addImage(ImageVo vo) {
        // Photo mode 101 adds to the plan grid and any other value adds to the summary grid. Each
        // adapter is created once on first use, and later photos only refresh it with the same
        // list.
        if (photoMode == 101) {
            if (planImages == null) {
                planImages = new ArrayList<ImageVo>();
            }
            planImages.add(vo);
            if (planAdapter == null) {
                planAdapter = new ImageGridAdapter(context, planImages);
                planAdapter.setEditable(false);
                planImageGrid.setAdapter(planAdapter);
            } else {
                planAdapter.setData(planImages);
            }
        } else {
            if (summaryImages == null) {
                summaryImages = new ArrayList<ImageVo>();
            }
            summaryImages.add(vo);
            if (summaryAdapter == null) {
                summaryAdapter = new ImageGridAdapter(context, summaryImages);
                summaryAdapter.setEditable(false);
                summaryImageGrid.setAdapter(summaryAdapter);
            } else {
                summaryAdapter.setData(summaryImages);
            }
        }
    }

    public void processImage(String sorceImage, String destImage) {
        // The progress shown here is dismissed in ImageProcessTask.handleResult after the photo is
        // added.
        showProgress("正在处理图片...");
        new ImageProcessTask().execute(new String[]{sorceImage, destImage});
    }

    /**
     * Processes one image off the main thread with BitmapUtils.decodeAndWatermarkFile into the
     * target path, then adds the bitmap and target path to the grid chosen by photoMode.
     */
    public class ImageProcessTask extends AsyncTask<String, Void, Bitmap> {
        /**
         * The paths are stored in doInBackground so that onPostExecute, on the main thread, knows
         * which file was written.
         */
        private String sourcePath = "";
        private String targetPath = "";

        @Override
        protected Bitmap doInBackground(String... params) {
            return decodeImage(params);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // This runs on the main thread, so adding to the grid and closing the progress dialog
            // happen here and not in the background step.
            handleResult(result);
        }

        protected void handleResult(Bitmap result) {
            // The uploaded file is the processed target path and not the source, so gallery photos
            // are sent as their watermarked copies.
            WorkPlanImgVo imgItem = new WorkPlanImgVo();
            imgItem.setSltBitmap(result);
            imgItem.setLocalPath(targetPath);
            addImage(imgItem);
            dismissProgress();
        }

        protected Bitmap decodeImage(String... params) {
            this.sourcePath = params[0];
            this.targetPath = params[1];
            // The target path is passed as both the second and third argument.
            return BitmapUtils.decodeAndWatermarkFile(sourcePath, targetPath, targetPath);
        }

    }

    private String getPathFromUri(Uri uri) {
        // Content Uris are resolved through the media store DATA column of the first row. Without
        // a cursor the Uri path itself is treated as a file path. Either way an empty string, with
        // a toast, means no usable file.
        final ContentResolver resolver = getContentResolver();
        final Cursor cursor = resolver
                .query(uri, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
            cursor.close();
            if (TextUtils.isEmpty(path)) {
                ToastUtils.showToast(getApplicationContext(), "找不到图片");
                return "";
            }

            return path;
        } else {
            // With no cursor the Uri path only counts if a file exists there, and it is returned
            // unchanged.
            final File file = new File(uri.getPath());
            if (!file.exists()) {
                ToastUtils.showToast(getApplicationContext(), "找不到图片");
                return "";
            }

            return uri.getPath();
        }
    }
}
