/*
 * Loads the supplementary data for one customer record from the server and shows only the photo
 * sections whose flags are set, along with the photos the server already holds for them. The user
 * can add camera or gallery photos to five sections, and the upload action sends everything in one
 * multipart post. On load, setupDefaults calls loadBcData, which calls onDataLoaded, which calls
 * showSections. A photo takes the path showPickDialog, then a camera or gallery request, then
 * onActivityResult, compressImage and addImageToSection. Upload runs submit, which calls the
 * add*Params methods and appendImageParams. showSections fills bcData and the server photo lists,
 * and submit reads them back.
 */
package com.ixlevel.work.khda.v2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.DataCallback;
import com.ixlevel.domain.ImageVo;
import com.ixlevel.domain.RequestVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.AppUtils;
import com.ixlevel.utils.CameraLauncher;
import com.ixlevel.utils.ImageCompressAddTimeWaterHandler;
import com.ixlevel.utils.LocationUtils;
import com.ixlevel.utils.NetworkUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.ExpandGridView;
import com.ixlevel.widget.JTitleBar;
import com.ixlevel.widget.dialog.AlertDialog;
import com.ixlevel.work.khda.adapter.ImageGridAdapter;
import com.ixlevel.work.khda.domain.BuChongZiLiaoVo;
import com.ixlevel.work.khda.domain.FenJiuKhdaVo;
import com.ixlevel.work.khda.parser.BuChongZiLiaoParser;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.welvotec.location.LocationHelper;
import com.welvotec.location.listener.LocationCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

import xin.lsxjh.baselibrary.response.BaseResponse;
import xin.lsxjh.baselibrary.utils.GsonUtils;

/**
 * 添加协议图片
 */
public class AddXieYiImageActivity extends BaseActivity implements LocationCallback {
    /**
     * Each container wraps one section and is made visible by showSections only when its flag is
     * true; canYinContainer takes the place of displayContainer when iszxcyxy is set.
     */
    private LinearLayout displayContainer;
    private LinearLayout duitouContainer;
    private LinearLayout qinghuaContainer;
    private LinearLayout shoujuContainer;
    private LinearLayout qinghua25Container;
    private LinearLayout canYinContainer;

    /**
     * Grids for photos picked on this screen, each backed by an ImageGridAdapter whose add
     * callback opens the pick dialog for its section.
     */
    private ExpandGridView displayGrid;
    private ExpandGridView duitouGrid;
    private ExpandGridView qinghuaGrid;
    private ExpandGridView shoujuGrid;
    private ExpandGridView qinghua25Grid;
    private ExpandGridView canYinGrid;

    /**
     * Grids for the photo lists that come back from the server; shouju has no such grid.
     */
    private ExpandGridView displayYscGrid;
    private ExpandGridView canYinYscGrid;
    private ExpandGridView duitouYscGrid;
    private ExpandGridView qinghuaYscGrid;
    private ExpandGridView qinghua25YscGrid;

    /**
     * Holds the last non-null fix passed to onLocationResult.
     */
    private Location location;
    private JTitleBar titleBar;

    /**
     * Two different adapter classes: the khda one takes a pick callback, while the
     * com.ixlevel.adapter one is built here with data only.
     */
    private ImageGridAdapter displayAdapter,duitouAdapter,qinghuaAdapter,qinghua25Adapter,shoujuAdapter;
    private com.ixlevel.adapter.ImageGridAdapter displayYscAdapter,duitouYscAdapter,qinghuaYscAdapter,qinghua25YscAdapter;
    private FenJiuKhdaVo khdaVo;
    /**
     * Section ids carried from the pick callbacks through the dialog to the results: 1 is display
     * and canYin, 2 is duitou, 3 is qinghua, 4 is shouju and 5 is qinghua25.
     */
    private final int sectionOne = 0x01;
    private final int sectionTwo = 0x02;
    private final int sectionThree = 0x03;
    private final int sectionFour = 0x04;
    private final int sectionFive = 0x05;
    /**
     * All ten request codes are distinct, so onActivityResult recovers both section and source
     * from the code alone. For example, 108 means camera for section five and 109 means album for
     * section five.
     */
    private final int cameraRequestOne = 100;
    private final int cameraRequestTwo = 101;
    private final int cameraRequestThree = 102;
    private final int cameraRequestFour = 103;
    private final int cameraRequestFive = 108;
    private final int albumRequestFour = 104;
    private final int albumRequestOne = 105;
    private final int albumRequestTwo = 106;
    private final int albumRequestThree = 107;
    private final int albumRequestFive = 109;
    /**
     * Local photo lists stay null until the first photo of their section arrives in
     * addImageToSection.
     */
    private List<ImageVo> displayImages;
    private List<ImageVo> duitouImages;
    private List<ImageVo> qinghuaImages;
    private List<ImageVo> shoujuImages;
    private List<ImageVo> qinghua25Images;
    /**
     * Null until a load returns resultCode 1, and submit refuses to send while it is null.
     */
    private BuChongZiLiaoVo bcData;
    /**
     * Server photo lists set in showSections and appended to the new photos at submit time.
     */
    private List<ImageVo> clxyImages = null;
    private List<ImageVo> dtxyImages = null;
    private List<ImageVo> qhxyImages = null;
    private List<ImageVo> qh25xyImages = null;

    /**
     * The record travels as the Serializable extra "data", which setupDefaults reads back; without
     * it the screen toasts and closes.
     */
    public static void start(Context context, FenJiuKhdaVo vo){
        Intent intent = new Intent(context, AddXieYiImageActivity.class);
        intent.putExtra("data", vo);
        context.startActivity(intent);
    }

    /**
     * Runs from bindListeners and needs the layout set by initViews first, because findViewById
     * finds nothing before setContentView.
     */
    private void findViews() {
        titleBar = (JTitleBar) findViewById(R.id.title_bar);

        displayContainer = (LinearLayout) findViewById(R.id.ll_display_content);
        displayGrid = (ExpandGridView) findViewById(R.id.img_display_list_GV);
        duitouContainer = (LinearLayout) findViewById(R.id.ll_duitou_content);
        duitouGrid = (ExpandGridView) findViewById(R.id.img_duitou_list_GV);
        qinghuaContainer = (LinearLayout) findViewById(R.id.ll_qinghua_content);
        qinghuaGrid = (ExpandGridView) findViewById(R.id.img_qinghua_list_GV);
        shoujuContainer = (LinearLayout) findViewById(R.id.ll_shouju_content);
        shoujuGrid = (ExpandGridView) findViewById(R.id.img_shouju_list_GV);
        qinghua25Container = (LinearLayout) findViewById(R.id.ll_qinghua25_content);
        qinghua25Grid = (ExpandGridView) findViewById(R.id.img_qinghua25_list_GV);
        canYinContainer = (LinearLayout) findViewById(R.id.ll_can_yin_display_content);
        canYinGrid = (ExpandGridView) findViewById(R.id.img_can_yin_display_list_GV);

        displayYscGrid = (ExpandGridView) findViewById(R.id.img_display_list_GV_ysc);
        canYinYscGrid = (ExpandGridView) findViewById(R.id.img_can_yin_display_list_GV_ysc);
        duitouYscGrid = (ExpandGridView) findViewById(R.id.img_duitou_list_GV_ysc);
        qinghuaYscGrid = (ExpandGridView) findViewById(R.id.img_qinghua_list_GV_ysc);
        qinghua25YscGrid = (ExpandGridView) findViewById(R.id.img_qinghua25_list_GV_ysc);
    }

    /**
     * Uses the same ashx endpoint as submit, with action get_data_info and the current user and
     * khdaid. The reply is parsed by BuChongZiLiaoParser and handed to onDataLoaded while a
     * loading message shows.
     */
    private void loadBcData(final FenJiuKhdaVo vo) {
        RequestParams params = new RequestParams();
        params.put("login", BaseApplication.getInstance().getCurrentUsername());
        params.put("khdaid", vo.getKhdaid());
        params.put("action", "get_data_info");
        RequestVo queryVo = new RequestVo("/Platform/CustomerProfiles/mobile/SendKhda_bczl.ashx", params, new BuChongZiLiaoParser());
        requestData(queryVo, (DataCallback<BuChongZiLiaoVo>) (result,resultCode) -> {
            onDataLoaded(result,resultCode);
        }, true, "正在加载数据...");

    }

    private void onDataLoaded(BuChongZiLiaoVo result, int resultCode) {
        // Only resultCode 1 counts as success. Code -2 and every other value just show a toast and
        // leave bcData null, which blocks uploading. The progress dialog is dismissed in all
        // cases.
        switch (resultCode){
            case -2:
                ToastUtils.show(getApplicationContext(), "获取数据失败！FAIL");
                break;
            case 1:
                this.bcData = result;
                showSections(result);
                break;
            default:
                ToastUtils.show(getApplicationContext(), "获取数据失败！");
                break;
        }
        dismissProgress();
    }

    /**
     * Every flag treats null as false. With iszxclxy true and iszxcyxy false, the display section
     * shows zxclxyzp. With both true, the canYin section shows zxcyclxyzp and the display section
     * is hidden. With neither, clxyImages keeps its earlier value, which is null on a first load.
     */
    private void showSections(BuChongZiLiaoVo data) {
        Boolean iszxclxy = data.getIszxclxy();
        Boolean iszxcyxy = data.getIszxcyxy();
        if(iszxclxy == null){
            iszxclxy = false;
        }
        if(iszxcyxy == null){
            iszxcyxy = false;
        }
        if(iszxclxy) {
            displayContainer.setVisibility(View.VISIBLE);
            if (!iszxcyxy) {
                clxyImages = data.getZxclxyzp();
            }
        }
        // Runs after the iszxclxy branch, so it wins when both are true and overwrites the
        // visibility that branch set.
        if(iszxcyxy) {
            clxyImages = data.getZxcyclxyzp();
            canYinContainer.setVisibility(View.VISIBLE);
            displayContainer.setVisibility(View.GONE);
        }
        Boolean iszxdtxy = data.getIszxdtxy();
        if(iszxdtxy == null){
            iszxdtxy = false;
        }
        if(iszxdtxy){
            duitouContainer.setVisibility(View.VISIBLE);
        }
        Boolean iszxqhxy = data.getIszxqhxy();
        if(iszxqhxy == null){
            iszxqhxy = false;
        }
        if(iszxqhxy){
            qinghuaContainer.setVisibility(View.VISIBLE);
        }
        Boolean iszxqh25xy = data.getIszxqh25xy();
        if(iszxqh25xy == null){
            iszxqh25xy = false;
        }
        if(iszxqh25xy){
            qinghua25Container.setVisibility(View.VISIBLE);
        }
        Boolean iszxsh = data.getIszxsh();
        if(iszxsh == null){
            iszxsh = false;
        }
        if(iszxsh){
            shoujuContainer.setVisibility(View.VISIBLE);
        }
        // displayYscAdapter feeds both displayYscGrid and canYinYscGrid, so whichever section is
        // visible shows clxyImages.
        displayYscAdapter.setData(clxyImages);

        // These three lists are taken whatever the flags say, and the matching add*Params methods
        // send them even for a hidden section.
        dtxyImages = data.getZxdtxyzp();
        duitouYscAdapter.setData(dtxyImages);

        qhxyImages = data.getZxqhclxyzp();
        qinghuaYscAdapter.setData(qhxyImages);

        qh25xyImages = data.getZxqh25clxyzp();
        qinghua25YscAdapter.setData(qh25xyImages);

    }

    @Override
    protected void setupDefaults() {
        // Reads the extra written by start.
        khdaVo = (FenJiuKhdaVo) getIntent().getSerializableExtra("data");
        if (khdaVo == null){
            ToastUtils.show(getApplicationContext(), "对象未找到！");
            closeActivity();
            return;
        }
        // Views must already be bound by findViews, because every grid is used here. The
        // image lists are still null at this point and are created on the first pick.
        displayAdapter = new ImageGridAdapter(context,displayImages,() -> pickDisplayImage());
        displayAdapter.setMaxCount(Integer.MAX_VALUE);
        displayGrid.setAdapter(displayAdapter);
        // canYinGrid shares displayAdapter, so both grids show the same list and picks from either
        // go to sectionOne; only one of their containers is visible at a time.
        canYinGrid.setAdapter(displayAdapter);
        duitouAdapter = new ImageGridAdapter(context,duitouImages,() -> pickDuitouImage());
        duitouAdapter.setMaxCount(Integer.MAX_VALUE);
        duitouGrid.setAdapter(duitouAdapter);
        qinghuaAdapter = new ImageGridAdapter(context,qinghuaImages,() -> pickQinghuaImage());
        qinghuaAdapter.setMaxCount(Integer.MAX_VALUE);
        qinghuaGrid.setAdapter(qinghuaAdapter);
        qinghua25Adapter = new ImageGridAdapter(context,qinghua25Images,() -> pickQinghua25Image());
        qinghua25Adapter.setMaxCount(Integer.MAX_VALUE);
        qinghua25Grid.setAdapter(qinghua25Adapter);
        shoujuAdapter = new ImageGridAdapter(context,shoujuImages,() -> onPickShoujuImage());
        shoujuAdapter.setMaxCount(Integer.MAX_VALUE);
        shoujuGrid.setAdapter(shoujuAdapter);

        // Built with null data; showSections fills them later through setData.
        displayYscAdapter = new com.ixlevel.adapter.ImageGridAdapter(this,null);
        duitouYscAdapter = new com.ixlevel.adapter.ImageGridAdapter(this,null);
        qinghuaYscAdapter = new com.ixlevel.adapter.ImageGridAdapter(this,null);
        qinghua25YscAdapter = new com.ixlevel.adapter.ImageGridAdapter(this,null);

        displayYscGrid.setAdapter(displayYscAdapter);
        canYinYscGrid.setAdapter(displayYscAdapter);
        duitouYscGrid.setAdapter(duitouYscAdapter);
        qinghuaYscGrid.setAdapter(qinghuaYscAdapter);
        qinghua25YscGrid.setAdapter(qinghua25YscAdapter);

        // Runs last because showSections calls setData on the server-list adapters, which must
        // exist by then.
        loadBcData(khdaVo);
    }



    /**
     * Each pick callback only picks the section id. Note that shouju maps to sectionFour and
     * qinghua25 to sectionFive.
     */
    private void pickDisplayImage(){
        showPickDialog(sectionOne);
    }

    private void pickDuitouImage(){
        showPickDialog(sectionTwo);
    }

    private void pickQinghuaImage() {
        showPickDialog(sectionThree);
    }

    private void pickQinghua25Image() {
        showPickDialog(sectionFive);
    }

    private void onPickShoujuImage(){
        showPickDialog(sectionFour);
    }

    /**
     * The title bar's back arrow closes the screen without uploading.
     */
    private void onLeftClick(View view){
        closeActivity();
    }

    /**
     * This only wires up the title bar. The network load runs from setupDefaults. The upload
     * button starts submit.
     */
    @Override
    protected void loadData() {
        titleBar.setLeftClickListener(v -> onLeftClick(v));
        titleBar.addAction(new JTitleBar.TextAction("上传") {
            @Override
            public void performAction(View view) {
                submit();
            }
        });
    }

    /**
     * The upload is refused if no load has succeeded, or if none of the six flags is Boolean.TRUE,
     * because then there is no section to fill.
     */
    private void submit() {
        if (bcData == null
                || (!Boolean.TRUE.equals(bcData.getIszxclxy())
                && !Boolean.TRUE.equals(bcData.getIszxdtxy())
                && !Boolean.TRUE.equals(bcData.getIszxqhxy())
                && !Boolean.TRUE.equals(bcData.getIszxsh())
                && !Boolean.TRUE.equals(bcData.getIszxqh25xy())
                && !Boolean.TRUE.equals(bcData.getIszxcyxy()))) {
            ToastUtils.show(getApplicationContext(), "请检查数据！提交内容不能为空！");
            return;
        }
        // When AppUtils.shouldAllowClick returns false, submit stops silently, with no toast.
        if(!AppUtils.shouldAllowClick()){
            return;
        }
        // Each add*Params call puts fields into this same RequestParams and returns it, so the
        // reassignments keep the one object.
        RequestParams params = new RequestParams();
        params.put("action", "sub_data_imglist");
        params.put("login", BaseApplication.getInstance().getCurrentUsername());
        params.put("khdaid", khdaVo.getKhdaid());
        params = addClxyParams(params);
        params = addDuitouParams(params);
        params = addQinghuaParams(params);
        params = addQinghua25Params(params);
        params = addShoujuParams(params);
        // The progress message appears when the request starts and is dismissed in onFinish.
        AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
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
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    // The reply body is decoded as UTF-8 JSON into a BaseResponse. On success the
                    // screen closes; otherwise the server's msg is shown.
                    BaseResponse response = GsonUtils.fromJson(new String(bytes, "UTF-8"), BaseResponse.class);
                    if (response.isSuccess()) {
                        ToastUtils.show(getApplicationContext(), "提交成功！");
                        closeActivity();
                    } else {
                        String msg = response.getMsg();
                        ToastUtils.show(getApplicationContext(), msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.show(getApplicationContext(), "提交数失败！");
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // The HTTP status code is appended to the failure toast.
                ToastUtils.show(getApplicationContext(), "提交数失败！" + i);
            }
        };
        RequestParams tempParams = params;
        // The post goes straight through NetworkUtils' async client rather than requestData, so
        // progress and results are handled by the handler above.
        String url = "http://server.example:8090/Platform/CustomerProfiles/mobile/SendKhda_bczl.ashx";
        NetworkUtils.getAsyncClient().post(url, tempParams, responseHandler);
    }

    /**
     * Shouju has no server list, so only photos added here are sent, under sjzp0, sjzp1 and so on,
     * plus imgsjqhstr for any ids.
     */
    private RequestParams addShoujuParams(RequestParams params) {
        List<ImageVo> newImages = shoujuAdapter.getImages();
        if(newImages == null){
            return params;
        }
        return appendImageParams(params, newImages, "sjzp", "imgsjqhstr");
    }

    /**
     * The new photos come first and the server photos are appended after them. For example, no new
     * photos and two server photos give a fresh list of two. Both empty returns params unchanged.
     */
    private RequestParams addQinghuaParams(RequestParams params) {
        List<ImageVo> newImages = qinghuaAdapter.getImages();
        boolean isEmpty = (qhxyImages == null || qhxyImages.isEmpty());
        if(newImages == null && isEmpty){
            return params;
        }
        if(!isEmpty){
            if(newImages == null){
                newImages = new ArrayList<>();
            }
            newImages.addAll(qhxyImages);
        }
        return appendImageParams(params, newImages, "qhxyzp", "imgqhstr");
    }

    /**
     * Same merge as addQinghuaParams, with qh25xyImages sent under qh25xyzp and imgqh25str.
     */
    private RequestParams addQinghua25Params(RequestParams params) {
        List<ImageVo> newImages = qinghua25Adapter.getImages();
        boolean isEmpty = (qh25xyImages == null || qh25xyImages.isEmpty());
        if(newImages == null && isEmpty){
            return params;
        }
        if(!isEmpty){
            if(newImages == null){
                newImages = new ArrayList<>();
            }
            newImages.addAll(qh25xyImages);
        }
        return appendImageParams(params, newImages, "qh25xyzp", "imgqh25str");
    }

    /**
     * Same merge as addQinghuaParams, with dtxyImages sent under dtxyzp and imgdtstr.
     */
    private RequestParams addDuitouParams(RequestParams params) {
        List<ImageVo> newImages = duitouAdapter.getImages();
        boolean isEmpty = (dtxyImages == null  || dtxyImages.isEmpty());
        if(newImages == null && isEmpty){
            return params;
        }
        if(!isEmpty){
            if(newImages == null){
                newImages = new ArrayList<>();
            }
            newImages.addAll(dtxyImages);
        }
        return appendImageParams(params, newImages, "dtxyzp", "imgdtstr");
    }

    /**
     * Images that already have a pid were uploaded before and are sent only by id, joined with
     * commas under the pidsKey field. Other images are sent as files named key0, key1, and so on.
     * Example: pids "a" and "b" plus one existing local file give imgqhstr = "a,b" and qhxyzp0 =
     * that file.
     */
    private RequestParams appendImageParams(RequestParams params, List<ImageVo> newImages, String key, String pidsKey) {
        StringBuilder builder = new StringBuilder();
        // The counter moves only after a file is really put, so file keys stay contiguous even
        // when entries are skipped.
        int i = 0;
            for (ImageVo vo : newImages) {
                if(!TextUtils.isEmpty(vo.getPid())){
                    builder.append(vo.getPid()).append(',');
                    continue;
                }
                String localPath = vo.getLocalPath();
                // An entry with neither a pid nor a local path, or whose file no longer exists, is
                // dropped without notice.
                if(TextUtils.isEmpty(localPath)){
                    continue;
                }
                File imgFile = new File(localPath);
                if(!imgFile.exists()){
                    continue;
                }
                try {
                    // If the file vanishes between the exists check and put, the
                    // FileNotFoundException is only logged and the index is reused for the next
                    // file.
                    params.put(key + i,imgFile);
                    ++i;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        // This removes the trailing comma from the last id. With no ids at all, the pidsKey field is
        // left out entirely rather than sent empty.
        if(builder.length() != 0){
            builder.deleteCharAt(builder.length() - 1);
            params.put(pidsKey,builder.toString());
        }
        return params;
    }

    /**
     * bcData is non-null here because submit returns early when it is null.
     */
    private RequestParams addClxyParams(RequestParams params) {
        List<ImageVo> newImages = displayAdapter.getImages();
        boolean isEmpty = (clxyImages == null || clxyImages.isEmpty());
        if(newImages == null && isEmpty){
            return params;
        }
        if(!isEmpty){
            if(newImages == null){
                newImages = new ArrayList<>();
            }
            newImages.addAll(clxyImages);
        }
        // The flag order here matches showSections. If both flags are true, the images go
        // under cyxyzp/imgcyxystr, as the screen showed the catering section. Only when
        // iszxcyxy is false or null are the clxyzp/imgclstr names used.
        Boolean iszxclxy = bcData.getIszxclxy();
        Boolean iszxcyxy = bcData.getIszxcyxy();
        if(iszxclxy == null){iszxclxy = false;}
        if(iszxcyxy == null){iszxcyxy = false;}
        // If both flags are false or null, nothing from the display or canYin sections is sent,
        // even when photos were added.
        if(iszxcyxy) {
            params = appendImageParams(params, newImages, "cyxyzp", "imgcyxystr");
        }else if(iszxclxy){
            params = appendImageParams(params, newImages, "clxyzp", "imgclstr");
        }
        return params;
    }

    @Override
    protected void bindListeners() {
        // Binding views is all this does; click handling is wired in setupDefaults, loadData and
        // the dialogs.
        findViews();
    }

    @Override
    protected void initViews() {
        // The layout must be set before findViews runs.
        setContentView(R.layout.khda_add_xieyi_image_layout);
        // The listener added here is removed in onDestroy.
        LocationHelper.getInstance(getApplicationContext()).addLocationListener(this);
        LocationUtils.stopLocationListener(getApplicationContext());
    }

    /**
     * Empty; every click on this screen goes through its own lambda or dialog listener.
     */
    @Override
    public void onClick(View view) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed camera and gallery results are ignored.
        if(Activity.RESULT_OK != resultCode){
            return;
        }

        // These defaults stand for any request code not listed below, which is treated as a camera
        // shot for section one.
        int section = sectionOne;
        boolean takeFromCamera = true;
        switch (requestCode) {
            case cameraRequestOne://拍照
                section = sectionOne;
                takeFromCamera = true;
                break;
            case cameraRequestTwo://拍照
                section = sectionTwo;
                takeFromCamera = true;
                break;
            case cameraRequestThree://拍照
                section = sectionThree;
                takeFromCamera = true;
                break;
            case cameraRequestFour://拍照
                section = sectionFour;
                takeFromCamera = true;
                break;
            case cameraRequestFive://拍照
                section = sectionFive;
                takeFromCamera = true;
                break;
            case albumRequestFour://本地
                section = sectionFour;
                takeFromCamera = false;
                break;
            case albumRequestOne://本地
                section = sectionOne;
                takeFromCamera = false;
                break;
            case albumRequestTwo://本地
                section = sectionTwo;
                takeFromCamera = false;
                break;
            case albumRequestThree://本地
                section = sectionThree;
                takeFromCamera = false;
                break;
            case albumRequestFive://本地
                section = sectionFive;
                takeFromCamera = false;
                break;
        }

        if(takeFromCamera){
            // The camera result carries its file path in the "path" extra; without one nothing is
            // added.
            if(data != null) {
                String path = data.getStringExtra("path");
                if(!TextUtils.isEmpty(path)) {
                    compressImage(section, path, false);
                }
            }
        }else{
            // The gallery opens with selectionMode 1, which is single selection in
            // PictureSelector, so only the first entry is used.
            List<LocalMedia> localMedia = PictureSelector.obtainMultipleResult(data);
            if(localMedia == null || localMedia.isEmpty()){
                return;
            }
            String path = localMedia.get(0).getPath();
            if(!TextUtils.isEmpty(path)){
                compressImage(section, path, true);
            }
        }
    }

    @Override
    public void onLocationResult(Location location) {
        // A null fix leaves the previous location in place.
        if(location == null) return;
        this.location = location;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocationHelper.getInstance(getApplicationContext()).removeLocationListener(this);
    }

    private void showPickDialog(final int section) {
        // A full-width dialog anchored at the bottom, offering take photo, select and cancel; the
        // section is captured by each lambda.
        final AlertDialog pickDialog = new AlertDialog.Builder(AddXieYiImageActivity.this).setContentView(R.layout.take_image_dialog_layout).formBottom(true).fullWidth().show();
        pickDialog.setOnclickListener(R.id.tv_take,v -> onTakePhotoClick(section,pickDialog,v));
        pickDialog.setOnclickListener(R.id.tv_select,v -> onSelectPhotoClick(section,pickDialog,v));
        // The cancel id comes from the base library's R, unlike the other two ids.
        pickDialog.setOnclickListener(xin.lsxjh.baselibrary.R.id.tv_cancel, v -> dismissDialog(pickDialog, v));
    }

    /**
     * Maps the section to its camera code. An unknown section opens nothing but still closes the
     * dialog.
     */
    private void onTakePhotoClick(int section, AlertDialog pickDialog, View v) {
        switch (section){
            case sectionOne:
                takePhoto(cameraRequestOne);
                break;
            case sectionTwo:
                takePhoto(cameraRequestTwo);
                break;
            case sectionThree:
                takePhoto(cameraRequestThree);
                break;
            case sectionFour:
                takePhoto(cameraRequestFour);
                break;
            case sectionFive:
                takePhoto(cameraRequestFive);
                break;
            default:
                break;
        }
        pickDialog.dismiss();
    }

    private void onSelectPhotoClick(int section, AlertDialog pickDialog, View v) {
        // Falls back to albumRequestOne for an unknown section.
        int code = albumRequestOne;
        switch (section){
            case sectionOne:
                code = albumRequestOne;
                break;
            case sectionTwo:
                code = albumRequestTwo;
                break;
            case sectionThree:
                code = albumRequestThree;
                break;
            case sectionFour:
                code = albumRequestFour;
                break;
            case sectionFive:
                code = albumRequestFive;
                break;
            default:
                break;
        }
        // Opens the gallery for images only, with three columns, cropping on and no in-gallery
        // camera or compression. The result comes back to onActivityResult under the chosen code.
        PictureSelector.create(AddXieYiImageActivity.this)
                .openGallery(com.luck.picture.lib.config.PictureMimeType.ofImage())
                .imageSpanCount(3)
                .selectionMode(1)
                .previewImage(true)
                .previewVideo(false).enablePreviewAudio(false)
                .isCamera(false)
                .enableCrop(true)
                .sizeMultiplier(0.5f)
                .compress(false).glideOverride(120, 120)
                .isGif(false)
                .openClickSound(false)
                .previewEggs(true)
                .forResult(code);
        pickDialog.dismiss();
    }

    private static void dismissDialog(AlertDialog pickDialog, View v) {
        pickDialog.dismiss();
    }

    private void takePhoto(int code) {
        // CameraLauncher starts the capture; onActivityResult later reads the returned "path"
        // extra.
        CameraLauncher.startCamera(this, code);
    }

    private void compressImage(final int section, final String path, final boolean fromAlbum){
        // An empty path or a missing file returns before any progress dialog is shown.
        if(TextUtils.isEmpty(path)) return;
        File file = new File(path);
        if(!file.exists()) return;
        showProgress("正在处理图片...");
        // A camera shot passes its own path as the header. A gallery pick gets a new .jpg path
        // under the app's external dir, named with the current time in milliseconds.
        String header = path;
        if(fromAlbum){
            File externalDir = AppUtils.getExternalDir(BaseApplication.getInstance());
            header = externalDir.getPath() + File.separator + System.currentTimeMillis() + ".jpg";
        }
        // The handler is told to add a time watermark, and its listener receives the processed
        // file's path.
        new ImageCompressAddTimeWaterHandler.Builder(this).
                setTag(path).
                setHeader(header).setAddTime(true).
                setListener(path1 -> {
                    onImageCompressed(section, path1);
                }).start();
    }

    private void onImageCompressed(int section, String path) {
        // Skips the update if the screen is already closing when processing ends.
        if(this.isFinishing()) return;
        // The new ImageVo has a local path and no pid, so appendImageParams uploads it as a file
        // rather than by id.
        ImageVo vo = new ImageVo();
        vo.setLocalPath(path);
        addImageToSection(section,vo);
        dismissProgress();
    }

    /**
     * Each case creates its list on first use, appends the photo and hands the same list back to
     * the adapter to refresh the grid.
     */
    private void addImageToSection(int section, ImageVo vo) {
        switch (section){
            case sectionOne:
                if(displayImages == null){
                    displayImages = new ArrayList<>();
                }
                displayImages.add(vo);
                displayAdapter.setData(displayImages);
                break;
            case sectionTwo:
                if(duitouImages == null){
                    duitouImages = new ArrayList<>();
                }
                duitouImages.add(vo);
                duitouAdapter.setData(duitouImages);
                break;
            case sectionThree:
                if(qinghuaImages == null){
                    qinghuaImages = new ArrayList<>();
                }
                qinghuaImages.add(vo);
                qinghuaAdapter.setData(qinghuaImages);
                break;
            case sectionFour:
                if(shoujuImages == null){
                    shoujuImages = new ArrayList<>();
                }
                shoujuImages.add(vo);
                shoujuAdapter.setData(shoujuImages);
                break;
            case sectionFive:
                if(qinghua25Images == null){
                    qinghua25Images = new ArrayList<>();
                }
                qinghua25Images.add(vo);
                qinghua25Adapter.setData(qinghua25Images);
                break;
            default:
                break;
        }
        // onImageCompressed also dismisses the progress dialog after this call returns.
        dismissProgress();
    }

}
