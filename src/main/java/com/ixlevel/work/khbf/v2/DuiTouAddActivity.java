/*
 * Lets a user record a display-stand (堆头) entry for one customer record. The user chooses a
 * display quarter, a distributor and a stand type, and attaches display photos, agreement photos
 * and storefront photos. On start it loads distributors and then stand types from KhdaApi. Only
 * after these requests answer does it restore a locally stored draft, or fall back to the display
 * data inside the customer record. Photos arrive through onActivityResult, are compressed with a
 * watermark and appended to one of three lists shown by grid adapters. Saving validates the
 * fields, then on a worker thread serializes everything into a ClggData draft stored by
 * KhbfConfigUtils and closes with RESULT_OK.
 */
package com.ixlevel.work.khbf.v2;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.OnCompleteListener;
import com.ixlevel.chat.db.UploadOffDao;
import com.ixlevel.domain.ImageVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.AppUtils;
import com.ixlevel.utils.BackgroundTasks;
import com.ixlevel.utils.CameraLauncher;
import com.ixlevel.utils.DateUtils;
import com.ixlevel.utils.ImageCompressAddTimeWaterHandler;
import com.ixlevel.utils.LocationUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.ClDataPickerDialog;
import com.ixlevel.widget.ClDatePicker;
import com.ixlevel.widget.ExpandGridView;
import com.ixlevel.widget.GregorianLunarCalendarDialog;
import com.ixlevel.widget.JTitleBar;
import com.ixlevel.widget.dialog.AlertDialog;
import com.ixlevel.work.adapter.SpinnerAdapter;
import com.ixlevel.work.domain.IDTextSpinnerVo;
import com.ixlevel.work.fangandengji.domain.IDText;
import com.ixlevel.work.khbf.adapter.DuiTouTypeAdapter;
import com.ixlevel.work.khbf.domain.ClggData;
import com.ixlevel.work.khbf.domain.DuiTouType;
import com.ixlevel.work.khbf.utils.KhbfConfigUtils;
import com.ixlevel.work.khda.adapter.ImageGridAdapter;
import com.ixlevel.work.khda.api.KhdaApi;
import com.ixlevel.work.khda.domain.FenJiuKhdaVo;
import com.ixlevel.work.khda.domain.KhCllxVo;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.welvotec.location.LocationFacade;
import com.welvotec.location.listener.LocationCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import xin.lsxjh.baselibrary.response.BaseResponse;
import xin.lsxjh.baselibrary.response.BaseResponseCallBack;
import xin.lsxjh.baselibrary.utils.GsonUtils;

/**
 * 堆头新增页面
 */
public class DuiTouAddActivity extends BaseActivity implements LocationCallback {

    /**
     * Customer record received through the "data" extra; it supplies the ids sent with both
     * requests and the fallback display data used when no draft exists.
     */
    private FenJiuKhdaVo khdaVo;

    private LinearLayout startDateLayout;
    private TextView startDateView;
    private TextView startDateMsgView;
    private LinearLayout endDateLayout;
    private TextView endDateView;
    private TextView endDateMsgView;
    private Spinner typeSpinner;
    private TextView typeView;
    private ExpandGridView pictureGridView;
    private ExpandGridView xieYiGridView;
    private ExpandGridView menTouGridView;
    private Spinner jxsSpinner;
    private JTitleBar titleBar;
    private LinearLayout clsjLayout;
    private TextView clsjMsgView;
    private TextView typeMsgView;

    /**
     * Starts the screen for a result. The record travels as a Serializable extra under "data",
     * which setupDefaults reads back, and the caller receives RESULT_OK on requestCode after a
     * successful save.
     */
    public static void launch(Activity activity,FenJiuKhdaVo khdaVo,int requestCode) {
        Intent intent = new Intent(activity,DuiTouAddActivity.class);
        intent.putExtra("data",khdaVo);
        activity.startActivityForResult(intent,requestCode);
    }

    /**
     * Uses the grid views found by findViews, so bindListeners must already have run. Without a
     * record, or when its cooperative state is empty, the screen closes before any adapter is
     * bound or any request is sent.
     */
    @Override
    protected void setupDefaults() {
        khdaVo = (FenJiuKhdaVo) getIntent().getSerializableExtra("data");
        if(null == khdaVo) {
            ToastUtils.show(getApplicationContext(),"对象未找到！");
            closeActivity();
            return;
        }
        if(TextUtils.isEmpty(khdaVo.getCooperativeState())) {
            ToastUtils.show(getApplicationContext(),"终端类型不正确，请确定网络链接正常并重试");
            closeActivity();
            return;
        }


        // Each grid has its own list and its own add action. Display photos go straight to the
        // camera with request 100, agreement photos open the take-or-pick dialog, and storefront
        // photos use the camera with request 103. A max count of Integer.MAX_VALUE leaves the
        // number of photos unbounded by the adapter.
        pictureAdapter = new ImageGridAdapter(this, displayImages, () -> openDisplayCamera());
        pictureAdapter.setMaxCount(Integer.MAX_VALUE);
        pictureGridView.setAdapter(pictureAdapter);

        xieYiAdapter = new ImageGridAdapter(this, xieYiImages, () -> showXieYiImageSourceDialog());
        xieYiAdapter.setMaxCount(Integer.MAX_VALUE);
        xieYiGridView.setAdapter(xieYiAdapter);

        menTouAdapter = new ImageGridAdapter(this,menTouImages,()->{
            onMenTouAddClick();
        });
        menTouAdapter.setMaxCount(Integer.MAX_VALUE);
        menTouGridView.setAdapter(menTouAdapter);

        // The start-up chain is sequential: distributors first, then stand types, then draft
        // restoration and dismissal of the progress view. The boolean each step reports is
        // ignored, so a failed request still lets the next step run whenever the listener is
        // called.
        showProgress("正在加载数据...");
        loadDistributors(value -> loadTypesAndBind(value));
    }

    private void onMenTouAddClick() {
        takePhoto();
    }

    /**
     * Second step of the start-up chain; runs once the distributor request has answered.
     */
    private void loadTypesAndBind(boolean value) {
        loadDuiTouTypes(value1 -> bindDisplayData(value1));
    }



    /**
     * Final step of the chain. It runs only after both loads have answered, so the spinner
     * adapters needed to map stored ids to positions are already bound.
     */
    private void bindDisplayData(boolean value) {
        restoreDraft();
        dismissProgress();
    }

    /**
     * Request 100 is handled in onActivityResult as a display photo with a location watermark.
     */
    private void openDisplayCamera() {
        CameraLauncher.startCamera(this,100);
    }

    /**
     * Request 103 is handled in onActivityResult as a storefront photo.
     */
    private void takePhoto() {
        CameraLauncher.startCamera(this,103);
    }

    /**
     * Request 101 is handled in onActivityResult as a camera photo for the agreement grid; it is
     * reached from the image-source dialog.
     */
    public void bindViewCallback() {
        CameraLauncher.startCamera(this,101);
    }


    /************陈列照片部分逻辑************/
    private ImageGridAdapter pictureAdapter;
    /**
     * Starts as null and is created when the first photo is added or restored. saveData refuses to
     * save while it is null or empty, whereas the agreement and storefront lists may stay empty.
     */
    private List<ImageVo> displayImages;

    private ImageGridAdapter xieYiAdapter;
    private List<ImageVo> xieYiImages = new ArrayList<>();

    private ImageGridAdapter menTouAdapter;
    private List<ImageVo> menTouImages = new ArrayList<>();

    private final int maxImageCount = 100;

    private void showXieYiImageSourceDialog() {
        showImageSourceDialog();
    }

    /**
     * Bottom, full-width dialog with take, select and cancel buttons; each handler dismisses the
     * dialog after acting, so the dialog never stays open behind the camera or gallery.
     */
    private void showImageSourceDialog() {
        AlertDialog dialog = new AlertDialog
                .Builder(this)
                .setContentView(R.layout.take_image_dialog_layout)
                .formBottom(true)
                .fullWidth()
                .show();
        dialog.setOnclickListener(R.id.tv_take,v->onTakePhotoClick(dialog,v));
        dialog.setOnclickListener(R.id.tv_select,v->onSelectPhotoClick(dialog,v));
        dialog.setOnclickListener(xin.lsxjh.baselibrary.R.id.tv_cancel,v->onCancelClick(dialog,v));
    }

    private void onTakePhotoClick(AlertDialog dialog,View v) {
        bindViewCallback();
        dialog.dismiss();
    }

    private void onSelectPhotoClick(AlertDialog dialog,View v) {
        // Gallery pick for the agreement grid: selection mode 1 with cropping enabled, and with
        // the library's own compression and in-gallery camera turned off. The result comes back as
        // request 102 and is compressed into a separate copy by compressPickedImage.
        PictureSelector.create(this)
                .openGallery(com.luck.picture.lib.config.PictureMimeType.ofImage())
                .imageSpanCount(3)
                .selectionMode(1)
                .previewImage(true)
                .previewVideo(false)
                .enablePreviewAudio(false)
                .isCamera(false)
                .enableCrop(true)
                .sizeMultiplier(0.5f)
                .compress(false)
                .glideOverride(120,120)
                .isGif(false)
                .openClickSound(false)
                .previewEggs(true)
                .forResult(102);
        dialog.dismiss();
    }

    private static void onCancelClick(AlertDialog dialog,View v) {
        dialog.dismiss();
    }


    /**
     * 加载经销商
     */
    private void loadDistributors(OnCompleteListener listener) {
        // Fetches the distributors for the current user and the record's qyscid and binds them to
        // jxsSpinner. The listener gets true only when the response reports success. A failed
        // response or a transport error shows a toast and passes false.
        showProgress("正在加载经销商");
        KhdaApi.fetchAgents(
                BaseApplication.getInstance().getCurrentUsername(),
                khdaVo.getQyscid(),
                new BaseResponseCallBack<List<IDText>>() {
                    @Override
                    public void onSuccess(BaseResponse<List<IDText>> response) {
                        if(response.isSuccess()) {
                            SpinnerAdapter adapter = new SpinnerAdapter(context,response.getData(),
                                    android.R.layout.simple_spinner_item);
                            adapter.setDropDownResource(android.R.layout.simple_spinner_dropdown_item);
                            jxsSpinner.setAdapter(adapter);

                            if(null != listener)
                                listener.onComplete(true);
                        }else {
                            ToastUtils.show(getApplicationContext(),"获取数据失败！"+response.getMsg());
                            if(null != listener) {
                                listener.onComplete(false);
                            }
                        }
                    }

                    @Override
                    public void onFail(int statusCode, String message) {
                        ToastUtils.show(getApplicationContext(),"获取数据失败！"+statusCode);
                        if(null != listener) {
                            listener.onComplete(false);
                        }
                    }
                }
        );
    }

    /************陈列信息部分逻辑************/
    private DuiTouTypeAdapter typeAdapter;

    /**
     * 加载堆头类型
     */
    private void loadDuiTouTypes(OnCompleteListener listener) {
        // Stand types are only requested for records whose cooperative state is 共建终端. For any
        // other state the method returns without notifying the listener, so typeAdapter stays null
        // and the type spinner stays empty.
        if(!"共建终端".equals(khdaVo.getCooperativeState())) return;
        KhdaApi.fetchDuiTouTypes(
                BaseApplication.getInstance().getCurrentUsername(),
                khdaVo.getKhdaid(),
                new BaseResponseCallBack<List<DuiTouType>>() {
                    @Override
                    public void onSuccess(BaseResponse<List<DuiTouType>> response) {
                        if(response.isSuccess()) {
                            List<DuiTouType> types = response.getData();
                            // Kept in a field so the draft restore can map a stored type id to a
                            // position, and so the touch listener can tell whether types were
                            // loaded.
                            typeAdapter = new DuiTouTypeAdapter(context,
                                    android.R.layout.simple_spinner_item,types);
                            typeAdapter.setDropDownResId(android.R.layout.simple_spinner_dropdown_item);
                            typeSpinner.setAdapter(typeAdapter);
                            //有数据时默认选中下标为1的项
                            if(!(null == types || types.isEmpty())) {
                                typeSpinner.setSelection(1);
                            }
                            if(null != listener)
                                listener.onComplete(true);
                        }else {
                            ToastUtils.show(getApplicationContext(),"获取数据失败！"+response.getMsg());
                            if(null != listener)
                                listener.onComplete(false);
                        }
                    }

                    @Override
                    public void onFail(int statusCode, String message) {
                        ToastUtils.show(getApplicationContext(),"获取数据失败！"+statusCode);
                        if(null != listener)
                            listener.onComplete(false);
                    }
                }
        );
    }

    /**
     * 恢复草稿数据
     */
    private void restoreDraft() {
        // The draft is the JSON written by saveData. When one exists it takes precedence over the
        // record's own display data, including its photos.
        String content = KhbfConfigUtils.getDuiTouContentV2(getApplicationContext());
        if(TextUtils.isEmpty(content)) {//草稿为空，走正常逻辑
            restoreFromServerData();
            return;
        }
        ClggData data = GsonUtils.fromJson(content, new TypeToken<ClggData>(){}.getType());
        if(null == data) return;
        //初始化日期
        ClggData.DisplayDate dDate = data.getDisplayDate();
        year = dDate.getYear();
        quarter = dDate.getQuarterly();
        // The stored quarter is decremented to become a zero-based index into
        // ClDatePicker.stringsForQuarter. A stored 3, for example, becomes 2 and shows the third
        // label.
        quarter--;
        clsjMsgView.setText(String.format("%d年%s",year,ClDatePicker.stringsForQuarter[quarter]));
        //选中经销商
        String jxsId = data.getJxsId();
        // Position lookup depends on the adapter bound earlier in the chain; without an adapter or
        // a stored id the selection is left as it is.
        SpinnerAdapter jxsAdapter = (SpinnerAdapter) jxsSpinner.getAdapter();
        if(!TextUtils.isEmpty(jxsId) && null != jxsAdapter) {
            int index = jxsAdapter.getPositionById(jxsId);
            jxsSpinner.setSelection(index);
        }
        //选中类型
        String typeId = data.getDisplayTypeId();
        if(!TextUtils.isEmpty(typeId)) {
            if(null != typeAdapter) {
                int position = typeAdapter.getPositionById(typeId);
                typeSpinner.setSelection(position);
            }
        }
        //图片
        List<UploadOffDao.FilePart> images0 = data.getDisplayXieYiFiles();
        List<UploadOffDao.FilePart> images = data.getDisplayFiles();
        List<UploadOffDao.FilePart> images2 = data.getDisplayMenTouFiles();
        // Restored photos are appended to whatever each list already holds, and each adapter is
        // given its list again to refresh the grid. Only the ImageVo of each FilePart is kept;
        // file names, keys and flags are rebuilt on the next save.
        if(null != images) {
            if(null == displayImages) displayImages = new ArrayList<>();
            for(UploadOffDao.FilePart part : images) {
                displayImages.add(part.getImage());
            }
            pictureAdapter.setItems(displayImages);
        }
        if(null != images0) {
            if(null == xieYiImages) xieYiImages = new ArrayList<>();
            for(UploadOffDao.FilePart part : images0) {
                xieYiImages.add(part.getImage());
            }
            xieYiAdapter.setItems(xieYiImages);
        }

        if(null != images2) {
            if(null == menTouImages) menTouImages = new ArrayList<>();
            for(UploadOffDao.FilePart part : images2) {
                menTouImages.add(part.getImage());
            }
            menTouAdapter.setItems(menTouImages);
        }
    }

    /**
     * 从客户档案数据中恢复数据
     */
    private void restoreFromServerData() {
        // Fallback when no draft exists. Year and quarter are parsed from strings and applied only
        // when both are present, with the quarter shifted to zero-based as in restoreDraft.
        // Distributor and type are selected by id when their adapters exist; no photos are
        // restored on this path.
        FenJiuKhdaVo.DisplayData dtData = khdaVo.getDtData();
        if(null != dtData) {
            String year = dtData.getClsjYear();
            String quarter = dtData.getClsjJidu();
            if(!TextUtils.isEmpty(year) && !TextUtils.isEmpty(quarter)) {
                this.year = Integer.parseInt(year);
                this.quarter = Integer.parseInt(quarter);
                this.quarter -= 1;
                clsjMsgView.setText(String.format("%d年%s",
                        this.year,ClDatePicker.stringsForQuarter[this.quarter]));
            }
            String agid = dtData.getAgid();
            if(!TextUtils.isEmpty(agid)) {
                SpinnerAdapter jxsAdapter = (SpinnerAdapter) jxsSpinner.getAdapter();
                if(!TextUtils.isEmpty(agid) && null != jxsAdapter) {
                    int index = jxsAdapter.getPositionById(agid);
                    jxsSpinner.setSelection(index);
                }
            }
            String cllxId = dtData.getCllxId();
            if(!TextUtils.isEmpty(cllxId)) {
                if(null != typeAdapter) {
                    int position = typeAdapter.getPositionById(cllxId);
                    typeSpinner.setSelection(position);
                }
            }
        }

    }

    @Override
    protected void loadData() {
        // A type with an empty id clears the standard text. Any other type shows the 陈列标准： label
        // followed by its standard, or the bare label when no standard is found.
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                DuiTouType type = (DuiTouType) adapterView.getItemAtPosition(i);
                if(TextUtils.isEmpty(type.getId())) {
                    typeMsgView.setText("");
                    return;
                }
                String std = getTypeStandard(type);
                std = TextUtils.isEmpty(std) ? "陈列标准：" : "陈列标准："+std;
                typeMsgView.setText(std);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // While typeAdapter is null, pressing the spinner retries the type request with a no-op
        // listener, so the draft is not restored a second time. Once types exist, the next press
        // removes this listener. Returning false lets the spinner still handle the touch and open
        // its list.
        typeSpinner.setOnTouchListener((v, event) -> {
            if(event.getAction() == MotionEvent.ACTION_DOWN) {
                //类型已加载则移除监听，否则重新加载类型
                if(null != typeAdapter) {
                    typeSpinner.setOnTouchListener(null);
                }else {
                    loadDuiTouTypes(DuiTouAddActivity::doNothing);
                }
            }
            return false;
        });


        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });

        // Save action in the title bar. The left button closes without saving, so nothing is
        // written to the draft.
        titleBar.addAction(new JTitleBar.TextAction("保存") {
            @Override
            public void performAction(View view) {
                saveData();
            }
        });


        clsjLayout.setOnClickListener(v->onQuarterClick(v));

        startDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickStartDate();
            }
        });
        endDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickEndDate();
            }
        });
    }

    /**
     * Created on the first tap and reused afterwards, so the dialog keeps its previous state
     * between openings.
     */
    private ClDataPickerDialog quarterPicker;

    private void onQuarterClick(View v) {
        if(null == quarterPicker) {
            quarterPicker = new ClDataPickerDialog(context,()->{
                onQuarterPicked();
            });
        }
        quarterPicker.setHasYear(false);
        quarterPicker.show();
    }

    /**
     * A year of 0 and a quarter of -1 mean no display quarter is chosen, and saveData checks both.
     * The quarter is a zero-based index into ClDatePicker.stringsForQuarter, taken directly from
     * the picker or from stored values minus one.
     */
    private int year;
    private int quarter = -1;

    private void onQuarterPicked() {
        year = quarterPicker.getYear();
        quarter = quarterPicker.getQuarterly();
        clsjMsgView.setText(String.format("%d年%s",year,ClDatePicker.stringsForQuarter[quarter]));
    }

    /**
     * 获取陈列类型描述
     */
    private String getTypeStandard(DuiTouType type) {
        // A non-empty clbz wins. Otherwise the standard for the current calendar quarter is taken
        // from the type's Stardard; for a date in the second quarter, DateUtils.getQuarter gives 2
        // and getStandard2 is returned. With no Stardard the result is an empty string.
        String std = type.getClbz();
        if(!TextUtils.isEmpty(std)) return std;
        KhCllxVo.Stardard stardard = type.getStardard();
        if(null ==stardard) return "";
        int quarter = DateUtils.getQuarter(new Date());//当前季度,1234
        if(1==quarter) {//第一季度
            std = stardard.getStandard1();
        }else if(2 == quarter) {
            std = stardard.getStandard2();
        }else if(3 == quarter) {
            std = stardard.getStandard3();
        }else if(4 == quarter) {
            std = stardard.getStandard4();
        }
        return std;
    }

    private void saveData() {
        // Validation order decides which toast appears: quarter, then stand type, then
        // distributor, then at least one display photo. A type or distributor whose id is empty
        // counts as not chosen.
        if (!AppUtils.shouldAllowClick()) return;
        if (year == 0 || quarter == -1) {
            ToastUtils.show(getApplicationContext(),"开始时间不能为空！");
            return;
        }
        DuiTouType selectedType = (DuiTouType) typeSpinner.getSelectedItem();
        if (null == selectedType) {
            ToastUtils.show(getApplicationContext(), "堆头类型不能为空！");
            return;
        }
        if (TextUtils.isEmpty(selectedType.getId())) {
            ToastUtils.show(getApplicationContext(), "堆头类型不能为空！");
            return;
        }
        IDTextSpinnerVo jxs = (IDTextSpinnerVo) jxsSpinner.getSelectedItem();
        if (null == jxs || TextUtils.isEmpty(jxs.getId())) {
            ToastUtils.show(getApplicationContext(), "经销商不能为空！");
            return;
        }
        if (null == displayImages || displayImages.isEmpty()) {
            ToastUtils.show(getApplicationContext(), "陈列照片不能为空！");
            return;
        }

        showProgress("正在保存数据...");
        // The draft is built off the UI thread and reads the three image lists while it runs. The
        // selected type and distributor are captured beforehand on the UI thread. Closing is
        // posted through BackgroundTasks once the JSON is stored.
        new Thread() {
            @Override
            public void run() {
                ClggData data = new ClggData();
                //1 kssj
                data.setDisplayDate(year, quarter);
                //2 类型
                data.setDisplayTypeId(selectedType.getId());
                //3经销商
                data.setJxsId(jxs.getId());
                //4图片数量
                int clzpsl = 0;
                // Each display photo becomes a FilePart whose file name is the local path and
                // whose file path is a numbered key. Three photos yield dtzp0, dtzp1 and dtzp2,
                // and clzpsl ends at 3. A photo without a local path is flagged as not compressed.
                for (ImageVo vo : displayImages) {
                    UploadOffDao.FilePart part = new UploadOffDao.FilePart();
                    String localPath = vo.getLocalPath();
                    part.setImage(vo);
                    part.setFileName(localPath);
                    part.setFilePath("dtzp"+clzpsl);
                    if (TextUtils.isEmpty(localPath)) {
                        part.setCompressed(false);
                    }else {
                        part.setCompressed(true);
                    }
                    data.addDisplayFile(part);
                    clzpsl++;
                }
                data.setClzpsl(clzpsl);
                // Agreement photos follow the same scheme with dtxyzp keys, and their total goes
                // into clxyzpsl.
                int clxyzpsl = 0;
                if(null != xieYiImages) {
                    for(ImageVo vo : xieYiImages) {
                        UploadOffDao.FilePart part = new UploadOffDao.FilePart();
                        String localPath = vo.getLocalPath();
                        part.setImage(vo);
                        part.setFileName(localPath);
                        part.setFilePath("dtxyzp"+clxyzpsl);
                        if (TextUtils.isEmpty(localPath)) {
                            part.setCompressed(false);
                        }else {
                            part.setCompressed(true);
                        }
                        data.addDisplayXieYiFile(part);
                        clxyzpsl++;
                    }
                }
                data.setClxyzpsl(clxyzpsl);
                // Storefront photos use dtggmtzp keys numbered from 0 in list order.
                if(null != menTouImages) {
                    int index = 0;
                    for(ImageVo vo : menTouImages) {
                        UploadOffDao.FilePart part = new UploadOffDao.FilePart();
                        String localPath = vo.getLocalPath();
                        part.setImage(vo);
                        part.setFileName(localPath);
                        part.setFilePath("dtggmtzp"+index);
                        if (TextUtils.isEmpty(localPath)) {
                            part.setCompressed(false);
                        }else {
                            part.setCompressed(true);
                        }
                        data.addDisplayMenTouFile(part);
                        index++;
                    }
                }

                // Replaces any earlier draft; restoreDraft reads this same entry the next time the
                // screen opens.
                KhbfConfigUtils.setDuiTouContentV2(getApplicationContext(),GsonUtils.toJson(data));
                BackgroundTasks.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        setResult(RESULT_OK);
                        closeActivity();
                    }
                });
            }
        }.start();
    }

    /**
     * Calendar values of the chosen range. startDate must exist before any end date is accepted.
     */
    private Calendar startDate;
    private Calendar endDate;

    /**
     * Date parts as the dialog reports them, with 1-based months; they feed the displayed text
     * only.
     */
    int startMonth = 0;
    int endMonth = 0;
    int startYear = 0;
    int endYear = 0;
    int startDay = 0;
    int endDay = 0;

    private GregorianLunarCalendarDialog startDateDialog;
    private GregorianLunarCalendarDialog endDateDialog;

    private void pickStartDate() {
        if (null == startDateDialog) {
            startDateDialog = new GregorianLunarCalendarDialog(getHostContext(), new GregorianLunarCalendarDialog.Callback() {
                @Override
                public void onDateListener(boolean dateLunar, int year, int month, int day, String lunarDate) {
                    startYear = year;
                    startMonth = month;
                    startDay = day;
                    if (null == startDate) {
                        startDate = Calendar.getInstance();
                    }
                    startDate.set(Calendar.YEAR, year);
                    // The dialog's month is 1-based while Calendar.MONTH is 0-based, hence month -
                    // 1. The text still shows the 1-based value.
                    startDate.set(Calendar.MONTH, month - 1);
                    startDate.set(Calendar.DAY_OF_MONTH, day);
                    startDateMsgView.setText(String.format("%d年%d月%d日", startYear, startMonth, startDay));
                }
            });
        }
        startDateDialog.setTitle("请选择开始时间");
        startDateDialog.setGregorianSingle(true);
        startDateDialog.show();
    }

    private void pickEndDate() {
        if (null == endDateDialog) {
            endDateDialog = new GregorianLunarCalendarDialog(getHostContext(), new GregorianLunarCalendarDialog.Callback() {
                @Override
                public void onDateListener(boolean dateLunar, int year, int month, int day, String lunarDate) {
                    if (null == startDate) {
                        ToastUtils.show(getApplicationContext(), "请先选择开始时间!");
                        return;
                    }
                    Calendar end = Calendar.getInstance();
                    end.set(Calendar.YEAR, year);
                    end.set(Calendar.MONTH, month - 1);
                    end.set(Calendar.DAY_OF_MONTH, day);
                    // An end earlier than the start, or on the same calendar day, is rejected with
                    // a toast and leaves the previous end date in place. An accepted range
                    // therefore always spans at least two days.
                    boolean before = end.getTime().before(startDate.getTime());
                    boolean sameDay = DateUtils.isSameDay(startDate, end);
                    if (before || sameDay) {
                        ToastUtils.show(getApplicationContext(), "结束日期不能小于起始时间!");
                        return;
                    }
                    endYear = year;
                    endMonth = month;
                    endDay = day;
                    endDate = end;
                    endDateMsgView.setText(String.format("%d年%d月%d日", endYear, endMonth, endDay));

                }
            });
        }
        endDateDialog.setTitle("请选择结束时间");
        endDateDialog.setGregorianSingle(true);
        endDateDialog.show();
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Only looks up the views here; the listeners themselves are attached in loadData.
     */
    @Override
    protected void bindListeners() {
        findViews();
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.khbf_duitou_layout);
        // Registers this screen for location callbacks and then calls
        // LocationUtils.stopLocationListener. The registration is removed again in onDestroy.
        LocationFacade.getInstance(getApplicationContext()).addLocationListener(this);
        LocationUtils.stopLocationListener(getApplicationContext());
    }



    private void findViews() {
        titleBar = (JTitleBar) findViewById(R.id.title_bar);
        startDateLayout = (LinearLayout) findViewById(R.id.ll_clsj_start);
        startDateView = (TextView) findViewById(R.id.clsj_start_tv);
        startDateMsgView = (TextView) findViewById(R.id.tv_clsj_start_msg);
        endDateLayout = (LinearLayout) findViewById(R.id.ll_clsj_end);
        endDateView = (TextView) findViewById(R.id.clsj_end_tv);
        endDateMsgView = (TextView) findViewById(R.id.tv_clsj_end_msg);
        typeSpinner = (Spinner) findViewById(R.id.cllx_spinner);
        typeView = (TextView) findViewById(R.id.cllx_tv);
        pictureGridView = (ExpandGridView) findViewById(R.id.img_list_GV);
        xieYiGridView = (ExpandGridView) findViewById(R.id.img_duitou_list_GV);
        menTouGridView = (ExpandGridView) findViewById(R.id.mt_img_list_GV);
        jxsSpinner = (Spinner) findViewById(R.id.jxs_spinner);
        clsjLayout = (LinearLayout) findViewById(R.id.ll_clsj);
        clsjMsgView = (TextView) findViewById(R.id.tv_clsj_msg);
        typeMsgView = (TextView) findViewById(R.id.tv_type_msg);
    }

    private String cameraPath;
    private String picturePath;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are processed. Requests 100, 101 and 103 come from the camera and
        // carry the file in the "path" extra. Request 102 is the gallery pick, and only its first
        // item is used.
        if (RESULT_OK != resultCode) return;
        switch (requestCode) {
            case 100:
                if (null != data) {
                    cameraPath = data.getStringExtra("path");
                }
                // cameraPath is kept in a field; compressDisplayImage clears it when the file is
                // missing.
                if (!TextUtils.isEmpty(cameraPath)) {
                    compressDisplayImage(cameraPath);
                }
                break;
            case 101: {
                if (null != data) {
                    picturePath = data.getStringExtra("path");
                }

                if (!TextUtils.isEmpty(picturePath)) {
                    // Passing false makes the compressed result overwrite the camera file in
                    // place.
                    compressPickedImage(picturePath, false);
                }
            }
            break;
            case 102: {
                List<LocalMedia> medias = PictureSelector.obtainMultipleResult(data);
                if (null == medias || medias.isEmpty()) return;
                picturePath = medias.get(0).getPath();
                if (!TextUtils.isEmpty(picturePath)) {
                    // Passing true writes the compressed result to a new file, leaving the gallery
                    // original as it is.
                    compressPickedImage(picturePath,true);
                }
            }
            break;
            case 103://门头照片
                if(null != data) {
                    String path = data.getStringExtra("path");
                    if(!TextUtils.isEmpty(path))
                        compressMenTouImage(path);
                }
                break;
        }
    }

    /**
     * Handles agreement photos. When copied is true, the output is a new .jpg named by the current
     * time in milliseconds under the app's external directory; otherwise the input file is
     * overwritten. Unlike the display and storefront paths, no water text is passed here.
     */
    private void compressPickedImage(String path,boolean copied) {
        if (TextUtils.isEmpty(path)) return;
        if (!new File(path).exists()) {
            picturePath = null;
            return;
        }
        showProgress("正在处理图片...");
        String filePath = copied ? AppUtils.getExternalDir(BaseApplication.getInstance()).getPath() + File.separator
                + System.currentTimeMillis() + ".jpg" : path;
        new ImageCompressAddTimeWaterHandler.Builder(this)
                .setInputPath(path)
                .setOutputPath(filePath)
                .setAddWater(true)
                .setCallback(this::addXieYiImage)
                .start();
    }

    /**
     * Compression callback for agreement photos; it does nothing once the screen is finishing. It
     * appends the new file and refreshes the grid before hiding the progress view.
     */
    private void addXieYiImage(String filePath) {
        if (isFinishing()) {
            return;
        }
        ImageVo vo = new ImageVo();
        vo.setLocalPath(filePath);
        if (null == xieYiImages) xieYiImages = new ArrayList<>();
        xieYiImages.add(vo);
        xieYiAdapter.setItems(xieYiImages);
        dismissProgress();
    }

    private void compressMenTouImage(String path) {
        if(TextUtils.isEmpty(path)) return;
        if(!new File(path).exists()) {
            return;
        }
        showProgress("正在处理图片...");
        // The description of the last known location becomes the watermark text, and the
        // compressed result replaces the camera file.
        String locationDescription = LocationUtils.getLocationDescription(location);
        new ImageCompressAddTimeWaterHandler.Builder(this)
                .setAddWater(true)
                .setWaterText(locationDescription)
                .setInputPath(path)
                .setOutputPath(path)
                .setCallback(this::addMenTouImage)
                .start();
    }

    /**
     * Compression callback for storefront photos, with the same finishing check and refresh steps
     * as the agreement callback.
     */
    private void addMenTouImage(String filePath) {
        if (isFinishing()) {
            return;
        }
        ImageVo vo = new ImageVo();
        vo.setLocalPath(filePath);
        if (null == menTouImages) menTouImages = new ArrayList<>();
        menTouImages.add(vo);
        menTouAdapter.setItems(menTouImages);
        dismissProgress();
    }

    /**
     * Last location delivered through onLocationResult; stays null until the first callback
     * arrives.
     */
    private Location location;

    @Override
    public void onLocationResult(Location location) {
        this.location = location;
    }

    private void compressDisplayImage(String path) {
        if (TextUtils.isEmpty(path)) return;
        if (!new File(path).exists()) {
            cameraPath = null;
            return;
        }
        showProgress("正在处理图片...");
        // Uses the same location watermark and in-place output as storefront photos; the callback
        // adds the result to the display list.
        String locationDescription = LocationUtils.getLocationDescription(location);
        new ImageCompressAddTimeWaterHandler.Builder(this)
                .setAddWater(true)
                .setWaterText(locationDescription)
                .setInputPath(path)
                .setOutputPath(path)
                .setCallback(this::addDisplayImage)
                .start();
    }

    /**
     * Compression callback for display photos. It creates the list on first use, since
     * displayImages starts as null.
     */
    private void addDisplayImage(String filePath) {
        if (isFinishing()) {
            return;
        }
        ImageVo vo = new ImageVo();
        vo.setLocalPath(filePath);
        if (null == displayImages) displayImages = new ArrayList<>();
        displayImages.add(vo);
        pictureAdapter.setItems(displayImages);
        dismissProgress();
    }

    /**
     * No-op listener for the touch-triggered type reload, so neither draft restoration nor
     * progress dismissal follows that request.
     */
    private static void doNothing(boolean value) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in initViews.
        LocationFacade.getInstance(getApplicationContext()).removeLocationListener(this);
    }

}
