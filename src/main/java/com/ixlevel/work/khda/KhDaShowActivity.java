/*
 * Fetches one record from the server by its khdaid and lets the user act on it. The object passed
 * in the "data" extra supplies only the id. setupDefaults calls loadKhda, whose callback
 * onKhdaLoaded replaces khdaVo with the server copy and runs bindData, which fills each section
 * through the bind* helpers. Views are looked up in bindListeners, findViews and findFileViews,
 * and click handlers are attached in loadData and, for the source row, at the end of bindData.
 * Results from the location-marking screen (request 0) and the user picker (request 1) come back
 * through onActivityResult, which updates the local database and the shared khdaVo field.
 */
package com.ixlevel.work.khda;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.carbs.android.gregorianlunarcalendar.library.data.ChineseCalendar;

import com.google.gson.Gson;
import com.ixlevel.activity.BaiduMapActivity;
import com.ixlevel.activity.ImageDetailActivity;
import com.ixlevel.adapter.ImageGridAdapter;
import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.DataCallback;
import com.ixlevel.domain.ImageVo;
import com.ixlevel.domain.RequestVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.NetworkUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.ExpandGridView;
import com.ixlevel.widget.MyDialog;
import com.ixlevel.work.khbf.FenjiuKhbfMainActivity;
import com.ixlevel.work.khbf.KhbfStartActivity;
import com.ixlevel.work.khbf.domain.FenjiuBfjlShowItemVo;
import com.ixlevel.work.khbf.utils.KhbfConfigUtils;
import com.ixlevel.work.khda.db.CityDBManager;
import com.ixlevel.work.khda.db.FenJiuKhdaDao;
import com.ixlevel.work.khda.db.KhCllxDao;
import com.ixlevel.work.khda.db.KhDaDao;
import com.ixlevel.work.khda.domain.CityVo;
import com.ixlevel.work.khda.domain.FenJiuKhdaVo;
import com.ixlevel.work.khda.domain.KhCllxVo;
import com.ixlevel.work.khda.holder.ProductItemHolder;
import com.ixlevel.work.khda.parser.KhCllxParser;
import com.ixlevel.work.khda.parser.KhdaRequestFactory;
import com.ixlevel.work.khda.v2.DealerListActivity;
import com.ixlevel.work.khda.v2.KhDaListFragment;
import com.ixlevel.work.select_users.SelectUsersMainActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * Nearly every method reads the khdaVo field. onKhdaLoaded replaces it with the server copy, and
 * onActivityResult and saveShareMembers change it in place, so the views and the local tables read
 * the same object.
 */
public class KhDaShowActivity extends BaseActivity {
    private ImageView avatarImage;

    private TextView khmcText;
    private TextView khlxText;
    private TextView phoneText;
    private TextView mobileText;
    private TextView contactText;
    private TextView addressText;
    private TextView remarkText;
    private TextView distanceText;
    private TextView contactSrText;

    private Button locationButton;
    private LinearLayout clcpLayout;
    private TextView wpClMsgNumber;
    private TextView wpCpMsgNumber;
    private LinearLayout zxcpLayout;
    private TextView wpZxMsgNumber;
    private LinearLayout jpClcpLayout;
    private LinearLayout jpZxcpLayout;
    private TextView jpClMsgNumber;
    private TextView jpZxMsgNumber;

    private LinearLayout khbfLayout;
    private TextView hwlyText;
    private TextView khbfText;
    private TextView completionRateText;

    private LinearLayout jthwlyLayout;
    private TextView jthwlyText;
    private TextView cooperativeStateText;

    private DisplayImageOptions roundImageOptions;
    /**
     * Starts as the object from the intent and is overwritten by the parsed server response in
     * onKhdaLoaded before anything is bound.
     */
    private FenJiuKhdaVo khdaVo;
    private LinearLayout khbjLayout;

    private LinearLayout daJianCuXiaoPinLayout;
    private TextView daJianCuXiaoPinCount;

    private LinearLayout nianXiaoLiangLayout;
    private TextView nianXiaoLiangCount;

    private LinearLayout fanLiLayout;
    private TextView fanLiCount;

    private LinearLayout jpDaJianCuXiaoPinLayout;
    private TextView jpDaJianCuXiaoPinCount;

    private LinearLayout jpNianXiaoLiangLayout;
    private TextView jpNianXiaoLiangCount;

    private LinearLayout jpFanLiLayout;
    private TextView jpFanLiCount;

    private ImageView image1;
    private ImageView image2;
    private ImageView image3;

    private TextView khbhText;
    private TextView areaText;
    private TextView bkscText;

    private LinearLayout jhlyLayout;
    private TextView jhlyNumberText;

    private DisplayImageOptions urlImageOptions;
    /**
     * Id that KhbfConfigUtils stores for the visit in progress. bindData reads it and onClick
     * compares it, so it is null until bindData has run.
     */
    private String currentKhdaId;
    private Button shareButton;

    private TextView khLevelText;

    private TextView cllxText;

    private KhCllxDao cllxDao;

    private TextView moreButton;
    private LinearLayout moreLayout;
    private LinearLayout cpLayout;
    private LinearLayout mtLayout;
    private TextView mtZzsjText;
    private TextView mtdText;
    // ===============陈列活动========================
    private LinearLayout clsjLayout;
    private TextView clsjText;
    private TextView hzjslText;
    private TextView gpjslText;
    private TextView hzjzgslText;
    private TextView bfzgslText;
    private ExpandGridView clImageGrid;
    private TextView cllxMsgText;
    // 陈列活动出表进销商
    private LinearLayout cbjxsLayout;
    private TextView clCbjxsText;

    private TextView xlText;
    private ProgressBar rwwcblProgressBar;
    private TextView rwwcblMsgText;
    private ExpandGridView xyImageGrid;
    private TextView htrwlText;
    private LinearLayout dtLayout;
    private TextView dtTypeText;
    private TextView dtCbjxsText;
    private TextView dtTimeText;
    private ExpandGridView dtImageGrid;
    private TextView qhhxdText;
    private TextView qchxdText;
    // ===============青花陈列========================
    private LinearLayout qhclLayout;
    private TextView qhclCbjxsText;
    private TextView qhclTypeText;
    private TextView qhclTimeText;
    private ExpandGridView qhclImageGrid;
    // ===============青花25陈列========================
    private LinearLayout qh25Layout;
    private TextView qh25CbjxsText;
    private TextView qh25TypeText;
    private TextView qh25TimeText;
    private ExpandGridView qh25ImageGrid;

    // ======================文件=====================//
    private LinearLayout fileLayout;
    private TextView fjText;
    private Button fileDownButton;
    private ProgressBar downloadProgressBar;
    private TextView downloadProgressMsg;
    /**
     * Paused in onDestroy when it has been set.
     */
    private com.liulishuo.filedownloader.BaseDownloadTask downloadTask;

    /**
     * Set in setupDefaults and read by bindData to show or hide khbfLayout.
     */
    private boolean hasKhbf = false;

    /**
     * Looks up the attachment and download-progress views. Like the other lookups, it needs the
     * content view that initViews sets.
     */
    private void findFileViews() {

        fileLayout = findViewById(R.id.ll_file);
        fjText = findViewById(R.id.tv_fj);
        fileDownButton = findViewById(R.id.btn_fileDown);
        downloadProgressBar = findViewById(R.id.progressBar);
        downloadProgressMsg = findViewById(R.id.tv_progress_msg);

    }

    /**
     * Hides contractsLayout and productsLayout up front, so they appear only when bindContracts or
     * bindJinHuoProducts make them visible.
     */
    private void findViews() {

        mtLayout = findViewById(R.id.ll_show_mt);
        mtZzsjText = findViewById(R.id.tv_show_mtzzsj);
        mtdText = findViewById(R.id.tv_show_mtd);

        clsjLayout = findViewById(R.id.ll_show_clsj);
        clsjText = findViewById(R.id.tv_show_clsj);
        hzjslText = findViewById(R.id.tv_show_hzjsl);
        gpjslText = findViewById(R.id.tv_show_gpjsl);
        hzjzgslText = findViewById(R.id.tv_show_hzjzgsl);
        bfzgslText = findViewById(R.id.tv_show_bfzgsl);
        clImageGrid = findViewById(R.id.img_show_list_GV);
        cllxMsgText = findViewById(R.id.tv_show_cllx_msg);
        cbjxsLayout = findViewById(R.id.ll_cbjxs);
        clCbjxsText = findViewById(R.id.tv_show_cl_cbjxs);

        khbhText = findViewById(R.id.tv_khda_id);
        areaText = findViewById(R.id.tv_area);
        bkscText = findViewById(R.id.tv_bksc);

        jhlyLayout = findViewById(R.id.ll_jhly);
        jhlyNumberText = findViewById(R.id.tv_jhly_msg_number);
        htrwlText = findViewById(R.id.tv_htrwl);
        xlText = findViewById(R.id.tv_xl);
        rwwcblProgressBar = findViewById(R.id.progressBar_rwwcbl);
        rwwcblMsgText = findViewById(R.id.tv_progress_msg_rwwcbl);
        htyjdzText = findViewById(R.id.htyjdz_et);
        contractsLayout = findViewById(R.id.ll_contracts);
        contractsLayout.setVisibility(View.GONE);
        productsLayout = findViewById(R.id.ll_products);
        productsLayout.setVisibility(View.GONE);
    }

    private TextView htyjdzText;
    private LinearLayout contractsLayout;
    private LinearLayout productsLayout;

    /**
     * Fills the display section from khdaVo.getClData() and several top-level count fields. isMtd
     * "0" and "1" map to two labels, and null or any other value shows the third label. The photo
     * list goes straight into an ImageGridAdapter, so its contents decide what the grid shows.
     */
    private void bindCl() {
        if ("0".equals(khdaVo.getIsMtd())) {
            mtdText.setText("否");
        } else if ("1".equals(khdaVo.getIsMtd())) {
            mtdText.setText("是");
        } else {
            mtdText.setText("未知");
        }
        FenJiuKhdaVo.DisplayData clData = khdaVo.getClData();
        String cllxName = clData.getCllxName();// 陈列类型
        cllxMsgText.setText(cllxName);
        String clsjShow = clData.getClsjShow(); // 陈列时间
        clsjText.setText(clsjShow);

        // The agent row is made visible each time this runs, whatever getAgentName() returns.
        cbjxsLayout.setVisibility(View.VISIBLE);
        clCbjxsText.setText(clData.getAgentName());

        hzjslText.setText(khdaVo.getHzjclsl());
        gpjslText.setText(khdaVo.getGpjclsl());
        hzjzgslText.setText(khdaVo.getHzjzgsl());
        bfzgslText.setText(khdaVo.getBfzgsl());

        mtZzsjText.setText(khdaVo.getMtzzsj());

        List<ImageVo> clzp = clData.getClzp();
        ImageGridAdapter adapter = new ImageGridAdapter(this, clzp);
        clImageGrid.setAdapter(adapter);
    }

    /**
     * Unlike the other image grids, this adapter is switched to read-only mode after it is
     * attached to the grid.
     */
    private void bindXyImages() {

        List<ImageVo> xyzp = khdaVo.getXyzp();
        ImageGridAdapter adapter = new ImageGridAdapter(context, xyzp);
        xyImageGrid.setAdapter(adapter);
        adapter.setReadOnly(true);

    }

    /**
     * Handles taps for the views registered in loadData. Each product case opens
     * KhdaSelectShanpinActivity with isShow true and a list of ids under "showPids". The cases
     * differ only in the type, otherType and showType numbers and in which khdaVo list supplies
     * the ids. When that list is null, the "showPids" extra is left out rather than sent empty.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btn_khbf:
                intent = new Intent(context, FenjiuKhbfMainActivity.class);
                intent.putExtra("data", khdaVo);
                context.startActivity(intent);
                break;
            case R.id.btn_khbj:
                // Starting a visit is blocked only when one is already stored for a different
                // record. An empty or null currentKhdaId, or one equal to this id, falls through
                // to KhbfStartActivity. Example: stored "A" with this record "B" shows the toast
                // and stops; stored "B" opens the start screen.
                if (!TextUtils.isEmpty(currentKhdaId)
                        && !currentKhdaId.equals(khdaVo.getKhdaid())) {
                    if (!currentKhdaId.equals(khdaVo.getKhdaid())) {
                        ToastUtils.show(getApplicationContext(), "请先完成之前拜访客户！");
                    }
                    break;
                }

                intent = new Intent(context, KhbfStartActivity.class);
                intent.putExtra("data", khdaVo);
                startActivity(intent);
                break;
            case R.id.btn_location:
                // The record counts as unmarked only when both coordinates are exactly 0.0, and
                // then the user is offered the marking dialog instead of the map. A point with
                // just one zero coordinate still opens the map.
                if ((khdaVo.getLatitude() == 0.0)
                        && (khdaVo.getLongitude() == 0.0)) {
                    showMarkLocationDialog();
                    return;
                }
                // The coordinates go to the map screen with the locationType value "bd09ll", which
                // that screen receives alongside latitude and longitude.
                startActivity(new Intent(context, BaiduMapActivity.class)
                        .putExtra("latitude", khdaVo.getLatitude())
                        .putExtra("longitude", khdaVo.getLongitude())
                        .putExtra("locationType", "bd09ll"));
                break;
            case R.id.btn_share:
                shareKhda(khdaVo);
                break;
            case R.id.jp_zxcp:
                intent = new Intent(context, KhdaSelectShanpinActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("otherType", 3);
                intent.putExtra("isShow", true);
                intent.putExtra("showType", 5);
                // The jp cases collect ids with getJpId(), while the plain cases below use
                // getPid().
                List<FenJiuKhdaVo.ProJPID> jpzxcpData = khdaVo.getJpzxcpData();
                if (jpzxcpData != null) {
                    ArrayList<String> showPids = new ArrayList<>();
                    for (FenJiuKhdaVo.ProJPID pid : jpzxcpData) {
                        showPids.add(pid.getJpId());
                    }
                    intent.putExtra("showPids", showPids);
                }
                startActivity(intent);
                break;
            case R.id.ll_clcp:
                intent = new Intent(context, KhdaSelectShanpinActivity.class);
                intent.putExtra("type", 0);
                intent.putExtra("otherType", 2);
                intent.putExtra("isShow", true);
                intent.putExtra("showType", 4);

                List<FenJiuKhdaVo.ProID> clcpData = khdaVo.getClcpData();
                if (clcpData != null) {
                    ArrayList<String> showPids = new ArrayList<>();
                    for (FenJiuKhdaVo.ProID pid : clcpData) {
                        showPids.add(pid.getPid());
                    }
                    intent.putExtra("showPids", showPids);
                }
                startActivity(intent);
                break;
            // This case sends no showType extra and copies the plain string id list as it is.
            case R.id.ll_cp:

                intent = new Intent(context, KhdaSelectShanpinActivity.class);
                intent.putExtra("type", 0);
                intent.putExtra("otherType", 6);
                intent.putExtra("isShow", true);

                List<String> pids = khdaVo.getPids();
                if (pids != null) {
                    intent.putStringArrayListExtra("showPids", new ArrayList<>(
                            pids));
                }

                startActivity(intent);
                break;
            case R.id.ll_jp_clcp:
                intent = new Intent(context, KhdaSelectShanpinActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("otherType", 2);
                intent.putExtra("isShow", true);
                intent.putExtra("showType", 5);

                List<FenJiuKhdaVo.ProJPID> jpclcpData = khdaVo.getJpclcpData();
                if (jpclcpData != null) {
                    ArrayList<String> showPids = new ArrayList<>();
                    for (FenJiuKhdaVo.ProJPID pid : jpclcpData) {
                        showPids.add(pid.getJpId());
                    }
                    intent.putExtra("showPids", showPids);
                }
                startActivity(intent);
                break;
            case R.id.ll_zxcp:

                intent = new Intent(context, KhdaSelectShanpinActivity.class);
                intent.putExtra("type", 0);
                intent.putExtra("otherType", 3);
                intent.putExtra("isShow", true);
                intent.putExtra("showType", 4);
                List<FenJiuKhdaVo.ProID> zxcpData = khdaVo.getZxcpData();
                if (zxcpData != null) {
                    ArrayList<String> showPids = new ArrayList<>();
                    for (FenJiuKhdaVo.ProID pid : zxcpData) {
                        showPids.add(pid.getPid());
                    }
                    intent.putExtra("showPids", showPids);
                }
                startActivity(intent);
                break;
            case R.id.ll_da_jian_cu_xiao_pin:
                openDaJianCuXiaoPin(false);
                break;
            case R.id.ll_fan_li:
                openFanLi(false);
                break;
            case R.id.ll_nian_xiao_liang:
                openNianXiaoLiang(false);
                break;
            case R.id.ll_jp_da_jian_cu_xiao_pin:
                openDaJianCuXiaoPin(true);
                break;
            case R.id.ll_jp_fan_li:
                openFanLi(true);
                break;
            case R.id.ll_jp_nian_xiao_liang:
                openNianXiaoLiang(true);
                break;
            // The label is set in the same branch as the visibility, so the text and the state of
            // the extra section change together.
            case R.id.tv_more:
                // 更多点击事件
                if (moreLayout.getVisibility() == View.GONE) {
                    moreLayout.setVisibility(View.VISIBLE);
                    moreButton.setText("收起更多项");
                } else {
                    moreLayout.setVisibility(View.GONE);
                    moreButton.setText("查看更多项");
                }
                break;
        }
    }

    /**
     * Starts the user picker with request code 1 and passes the record's current fxrLogins under
     * "data". The chosen logins come back to onActivityResult case 1, which asks for confirmation
     * and then calls shareToMembers.
     */
    @SuppressWarnings("unchecked")
    private void shareKhda(FenJiuKhdaVo khdaVo2) {
        Intent selectIntent = new Intent(this, SelectUsersMainActivity.class);
        selectIntent.putExtra("isAll", true);
        selectIntent.putExtra("canSelectMe", false);
        selectIntent.putExtra("data", khdaVo2.getFxrLogins());
        startActivityForResult(selectIntent, 1);
    }

    /**
     * This method and the two below open their show screens with the whole record plus an isJp
     * flag. onClick passes false from the plain rows and true from the jp rows.
     */
    private void openNianXiaoLiang(boolean isJp) {
        Intent data = new Intent(context, NianXiaoLiangShowActivity.class);
        data.putExtra("data", khdaVo);
        data.putExtra("isJp", isJp);
        startActivity(data);
    }

    private void openFanLi(boolean isJp) {
        Intent data = new Intent(context, FanLiShowActivity.class);
        data.putExtra("data", khdaVo);
        data.putExtra("isJp", isJp);
        startActivity(data);
    }

    private void openDaJianCuXiaoPin(boolean isJp) {
        Intent intent = new Intent(context, DaJianCuXiaoPinShowActivity.class);
        intent.putExtra("isJp", isJp);
        intent.putExtra("data", khdaVo);
        startActivity(intent);
    }

    /**
     * Uses a plain TextView as the dialog body. Confirming opens KhdaAddOrUpdateActivity in mode 3
     * for this record with request code 0, and onActivityResult case 0 handles the coordinates it
     * returns.
     */
    private void showMarkLocationDialog() {
        TextView content = new TextView(context);
        content.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        content.setText("是否前去标注此客户？");
        content.setTextSize(20);
        new MyDialog(context, "提示", content, new MyDialog.MyDialogListener() {

            @SuppressWarnings("unchecked")
            @Override
            public void onClickListener() {
                Intent intent = new Intent(context, KhdaAddOrUpdateActivity.class);
                intent.putExtra("dataVo", khdaVo);
                intent.putExtra("type", 3);
                intent.putExtra("isAddOptions", true);
                startActivityForResult(intent, 0);
            }
        }).show();
    }

    @Override
    public void back(View v) {
        closeActivity();
    }

    /**
     * Only the id of the intent's object is used: loadKhda sends it to the server, and the screen
     * binds the response. A missing object stops here with a toast, so nothing is requested or
     * bound.
     */
    @Override
    protected void setupDefaults() {
        Intent intent = getIntent();
        khdaVo = (FenJiuKhdaVo) intent.getSerializableExtra("data");
        hasKhbf = intent.getBooleanExtra("hasKhbf", false);

        hasKhbf = true;

        if (khdaVo == null) {
            ToastUtils.show(getApplicationContext(), "对象未找到！");
            return;
        }
        loadKhda(khdaVo);
    }

    /**
     * Runs once the server copy is in khdaVo and needs every view field already looked up. It
     * fills counters, text fields and images and hands the sub-sections to the bind* helpers. Most
     * list counters follow one rule: null shows "0", otherwise the list size, so three entries
     * show "3".
     */
    private void bindData() {
        completionRateText.setText("完成比例：" + khdaVo.getZdrwwcblStr());

        // For both flags, only the exact string "0" shows the negative label; null, empty or any
        // other value shows the positive one.
        String sfqchxd = khdaVo.getSfqchxd();
        String sfqhhxd = khdaVo.getSfqhhxd();
        if ("0".equals(sfqchxd)) {
            qchxdText.setText("否");
        } else {
            qchxdText.setText("是");
        }
        if ("0".equals(sfqhhxd)) {
            qhhxdText.setText("否");
        } else {
            qhhxdText.setText("是");
        }

        // A share state of exactly 2 hides the share button. Every other value, including the 0 or
        // 1 that saveShareMembers writes, shows it.
        int fxzt = khdaVo.getFxzt();
        if (fxzt == 2) {
            shareButton.setVisibility(View.GONE);
        } else {
            shareButton.setVisibility(View.VISIBLE);
        }

        if (hasKhbf) {
            khbfLayout.setVisibility(View.VISIBLE);
        } else {
            khbfLayout.setVisibility(View.GONE);
        }

        // Null and empty both show "0" here. The later counters test only for null, which gives
        // the same "0" for an empty list because its size is zero.
        List<String> pids = khdaVo.getPids();
        if (pids == null || pids.isEmpty()) {
            wpCpMsgNumber.setText("0");
        } else {
            wpCpMsgNumber.setText(pids.size() + "");
        }
        wpCpMsgNumber.setVisibility(View.VISIBLE);

        bindCl();
        bindXyImages();

        bindJinHuoProducts();
        bindContracts();
        bindBirthday();
        bindDt();
        bindQhcl();
        bindQhcl25();
        // 档案信息
        khmcText.setText(khdaVo.getName() != null ? khdaVo.getName() : "");
        khlxText.setText(khdaVo.getKhlxmc());
        phoneText.setText(khdaVo.getPhone() != null ? khdaVo.getPhone() : "");
        mobileText.setText(khdaVo.getMoble_phone() != null ? khdaVo
                .getMoble_phone() : "");
        contactText.setText(khdaVo.getContact() != null ? khdaVo.getContact()
                : "");

        // The three lookups turn codes into names from the local city database, and a code that is
        // not found adds nothing. The parts are joined without separators in province, city, area,
        // street order.
        cityDbManager = new CityDBManager(getApplicationContext());
        // 获取客户省份
        CityVo province = cityDbManager.getProvince(khdaVo.getProvinceCode());
        CityVo area = cityDbManager.getArea(khdaVo.getSlaveDistrict());
        CityVo city = cityDbManager.getCity(khdaVo.getCityCode());

        StringBuffer addr = new StringBuffer();
        addr.append(province != null ? province.getName() : "");
        addr.append(city != null ? city.getName() : "");
        addr.append(area != null ? area.getName() : "");
        addr.append(khdaVo.getAddress());

        addressText.setText(addr);
        remarkText.setText(khdaVo.getRemark() != null ? khdaVo.getRemark()
                : "");
        // Only the unmarked case changes the label here; otherwise the button keeps the text it
        // already has.
        if (khdaVo.getLatitude() == 0.0 && khdaVo.getLongitude() == 0.0) {
            locationButton.setText("未标注");
        } // 距离
        // Double.MAX_VALUE marks an unknown distance. A known one is formatted to two decimals in
        // the default locale, so 1234.567 becomes 1234.57. The font tag lets Html.fromHtml colour
        // only the number.
        double distance = khdaVo.getDistance();
        StringBuilder sb = new StringBuilder();
        if (distance != Double.MAX_VALUE) {
            sb.append("距离");
            sb.append("<font color=\"#347fc6\">");
            sb.append(String.format("%.2f", distance));
            sb.append("</font>");
            sb.append("米");
        } else {
            sb.append("距离");
            sb.append("<font color=\"#347fc6\">");
            sb.append("未知距离");
            sb.append("</font>");
            sb.append("米");
        }
        distanceText.setText(Html.fromHtml(sb.toString()));

        List<FenJiuKhdaVo.ProID> clcpData = khdaVo.getClcpData();
        if (clcpData != null) {
            wpClMsgNumber.setText(clcpData.size() + "");
        } else {
            wpClMsgNumber.setText("0");
        }
        wpClMsgNumber.setVisibility(View.VISIBLE);

        List<FenJiuKhdaVo.ProID> zxcpData = khdaVo.getZxcpData();
        if (zxcpData != null) {
            wpZxMsgNumber.setText(zxcpData.size() + "");
        } else {
            wpZxMsgNumber.setText("0");
        }
        wpZxMsgNumber.setVisibility(View.VISIBLE);

        List<FenJiuKhdaVo.ProJPID> jpclcpData = khdaVo.getJpclcpData();
        if (jpclcpData != null) {
            jpClMsgNumber.setText(jpclcpData.size() + "");
        } else {
            jpClMsgNumber.setText("0");
        }
        jpClMsgNumber.setVisibility(View.VISIBLE);

        List<FenJiuKhdaVo.ProJPID> jpzxcpData = khdaVo.getJpzxcpData();
        if (jpzxcpData != null) {
            jpZxMsgNumber.setText(jpzxcpData.size() + "");
        } else {
            jpZxMsgNumber.setText("0");
        }
        jpZxMsgNumber.setVisibility(View.VISIBLE);

        // Appending "" turns each value into text whatever its type.
        hwlyText.setText(khdaVo.getWphwly() + "");
        jthwlyText.setText(khdaVo.getWpjtly() + "");
        // When the stored in-progress id equals this record's id, the visit button switches to its
        // continue label. The same field gates the start-visit case in onClick.
        currentKhdaId = KhbfConfigUtils.getKhdaId(getApplicationContext());
        if (!TextUtils.isEmpty(khdaVo.getKhdaid())
                && currentKhdaId.equals(khdaVo.getKhdaid())) {
            khbfText.setText("继续拜访");
        }

        // slt1 to slt3 are thumbnail paths shown in the three image views, and p1 to p3 are the
        // full images gathered into imageUrls for the detail viewer. A full image is added only
        // when its thumbnail exists, so the list order matches the visible thumbnails. Example:
        // slt1 empty with slt2 and slt3 set gives imageUrls [p2, p3].
        String slt1 = khdaVo.getSlt1();
        String slt2 = khdaVo.getSlt2();
        String slt3 = khdaVo.getSlt3();
        if (!TextUtils.isEmpty(slt1)) {
            imageUrls.add(khdaVo.getP1());
        }
        if (!TextUtils.isEmpty(slt2)) {
            imageUrls.add(khdaVo.getP2());
        }
        if (!TextUtils.isEmpty(slt3)) {
            imageUrls.add(khdaVo.getP3());
        }

        bindImage(image1, slt1, khdaVo.getP1());
        bindImage(image2, slt2, khdaVo.getP2());
        bindImage(image3, slt3, khdaVo.getP3());

        if (!TextUtils.isEmpty(khdaVo.getCooperativeState())) {

        }
        cooperativeStateText.setText(khdaVo.getCooperativeState());

        // 大件促销品
        List jsonCxptr = khdaVo.getJsonCxptr();
        if (jsonCxptr == null) {
            daJianCuXiaoPinCount.setText("0");
        } else {
            daJianCuXiaoPinCount.setText(jsonCxptr.size() + "");
        }
        daJianCuXiaoPinCount.setVisibility(View.VISIBLE);

        // 年销量
        List jsonYearSalesVolume = khdaVo
                .getJsonYearSalesVolume();
        if (jsonYearSalesVolume == null) {
            nianXiaoLiangCount.setText("0");
        } else {
            nianXiaoLiangCount.setText(jsonYearSalesVolume.size() + "");
        }
        nianXiaoLiangCount.setVisibility(View.VISIBLE);

        // 返利
        List jsonProductFanLi = khdaVo.getJsonProductFanLi();
        if (jsonProductFanLi == null) {
            fanLiCount.setText("0");
        } else {
            fanLiCount.setText(jsonProductFanLi.size() + "");
        }
        fanLiCount.setVisibility(View.VISIBLE);

        // The jp counters work like the three above but read the separate jp-side lists, each
        // null-checked the same way.
        List jsonJzfCxptr = khdaVo.getJsonJzfCxptr();
        if (jsonJzfCxptr == null) {
            jpDaJianCuXiaoPinCount.setText("0");
        } else {
            jpDaJianCuXiaoPinCount.setText(jsonJzfCxptr.size() + "");
        }
        jpDaJianCuXiaoPinCount.setVisibility(View.VISIBLE);

        List jsonJingPinFanLi = khdaVo.getJsonJingPinFanLi();
        if (jsonJingPinFanLi == null) {
            jpFanLiCount.setText("0");
        } else {
            jpFanLiCount.setText(jsonJingPinFanLi.size() + "");
        }
        jpFanLiCount.setVisibility(View.VISIBLE);

        List jsonJingPinYearSalesVolume = khdaVo
                .getJsonJingPinYearSalesVolume();
        if (jsonJingPinYearSalesVolume == null) {
            jpNianXiaoLiangCount.setText("0");
        } else {
            jpNianXiaoLiangCount.setText(jsonJingPinYearSalesVolume.size() + "");
        }
        jpNianXiaoLiangCount.setVisibility(View.VISIBLE);

        khLevelText.setText(khdaVo.getKhLevel());

        // The type name comes from the local cache first. Only a cache miss calls loadCllxList,
        // which refreshes the cache and fills cllxText when its response arrives. An empty cllxId
        // leaves the field untouched.
        if (!TextUtils.isEmpty(khdaVo.getCllxId())) {
            KhCllxVo cllxVo = cllxDao.getById(khdaVo.getCllxId());
            if (cllxVo != null) {
                cllxText.setText(cllxVo.getCllxName());
            } else {
                loadCllxList();
            }
        }

        khbhText.setText(khdaVo.getKhbh());
        areaText.setText(khdaVo.getQyscmc());
        bkscText.setText(khdaVo.getBkscmc());

        List jhlyVos = khdaVo.getJhly();
        String number = "0";
        if (jhlyVos != null) {
            number = jhlyVos.size() + "";
        }

        jhlyNumberText.setText(number);
        jhlyNumberText.setVisibility(View.VISIBLE);

        htrwlText.setText(khdaVo.getHtrwl());
        xlText.setText(khdaVo.getXl_jhtj2());

        // The ratio is expected to look like "45%": splitting on "%" leaves "45", which becomes
        // the progress value, and ProgressBar clamps values past its maximum. Text such as "45.5%"
        // throws NumberFormatException, which is caught, so the bar keeps its previous value while
        // the raw text is still shown.
        String rwwcbl = khdaVo.getRwwcblShow2();
        if (!TextUtils.isEmpty(rwwcbl)) {
            try {
                String[] rwwclPercentage = rwwcbl.split("%");

                if (rwwclPercentage != null && rwwclPercentage.length > 0) {
                    Integer percentage = Integer.valueOf(rwwclPercentage[0]);
                    rwwcblProgressBar.setProgress(percentage);
                }
            } catch (Exception e) {
            }
            rwwcblMsgText.setText(rwwcbl);
        }
        htyjdzText.setText(khdaVo.getHtyjdz());

        // 进货来源
        jhlyLayout.setOnClickListener(view -> openDealerList(view));
    }

    /**
     * Copies the source list into an ArrayList so that it can travel in the intent as a
     * Serializable extra. A null list sends no "data" extra at all.
     */
    private void openDealerList(View view) {
        Intent intent = new Intent(context, DealerListActivity.class);
        intent.putExtra("areaId", khdaVo.getQyscid());
        intent.putExtra("isShow", true);
        List list = khdaVo.getJhly();
        if (list != null) {
            ArrayList jhlys = new ArrayList(list);
            intent.putExtra("data", jhlys);
        }
        startActivity(intent);

    }

    /**
     * Shows the section only when the data exists and isEmptyQingHua finds at least one of agid,
     * cllxId and clsjShow set. Otherwise the layout keeps the visibility it already has.
     */
    private void bindQhcl() {

        FenjiuBfjlShowItemVo.QingHuaDisplayData qhclData = khdaVo.getQhclData();
        if (qhclData == null) {
            return;
        }
        if (isEmptyQingHua(qhclData)) {
            return;
        }
        qhclLayout.setVisibility(View.VISIBLE);
        // 出表进销商
        qhclCbjxsText.setText(qhclData.getAgentName());
        // 陈列类型
        qhclTypeText.setText(qhclData.getCllxName());
        // 陈列时间
        qhclTimeText.setText(qhclData.getClsjShow());

        List<ImageVo> qhclzp = qhclData.getQhclzp();
        ImageGridAdapter adapter = new ImageGridAdapter(this, qhclzp);
        qhclImageGrid.setAdapter(adapter);
    }

    /**
     * Follows the same rule as bindQhcl, applied to the getZxqh25clData() block and its own set of
     * views.
     */
    private void bindQhcl25() {

        FenjiuBfjlShowItemVo.QingHuaDisplayData qh25ClData = khdaVo.getZxqh25clData();
        if (qh25ClData == null) return;
        if (isEmptyQingHua(qh25ClData)) return;
        qh25Layout.setVisibility(View.VISIBLE);
        // 出表进销商
        qh25CbjxsText.setText(qh25ClData.getAgentName());
        // 陈列类型
        qh25TypeText.setText(qh25ClData.getCllxName());
        // 陈列时间
        qh25TimeText.setText(qh25ClData.getClsjShow());

        List<ImageVo> qhclzp = qh25ClData.getQhclzp();
        ImageGridAdapter adapter = new ImageGridAdapter(this, qhclzp);
        qh25ImageGrid.setAdapter(adapter);
    }

    /**
     * True only when all three fields are null. An empty string counts as present, so "" for
     * clsjShow still makes the section appear.
     */
    private boolean isEmptyQingHua(FenjiuBfjlShowItemVo.QingHuaDisplayData qhclData) {
        return qhclData.getAgid() == null && qhclData.getCllxId() == null
                && qhclData.getClsjShow() == null;
    }

    /**
     * Unlike bindQhcl, this fills the views whenever the data object exists and never changes the
     * visibility of any layout.
     */
    private void bindDt() {
        FenJiuKhdaVo.DisplayData dtData = khdaVo.getDtData();
        if (dtData == null) {
            return;
        }

        String cllxName = dtData.getCllxName();
        dtTypeText.setText(cllxName);
        String clsjShow = dtData.getClsjShow();
        dtTimeText.setText(clsjShow);

        String agentName = dtData.getAgentName();
        dtCbjxsText.setText(agentName);

        List<ImageVo> clzp = dtData.getClzp();
        ImageGridAdapter adapter = new ImageGridAdapter(this, clzp);
        dtImageGrid.setAdapter(adapter);
    }

    /**
     * srlx "1" shows khsr as stored. Any other non-empty srlx reads khsrYinli as "year#month#day",
     * so "1990#5#12" gives 1990, 5 and 12, and ChineseCalendar turns that into its Chinese date
     * string. The value needs at least three numeric parts, since fewer parts or non-numbers throw
     * out of this method. An empty srlx or khsrYinli leaves the field blank.
     */
    private void bindBirthday() {
        String srlx = khdaVo.getSrlx();
        String khsrShow = "";
        if (!TextUtils.isEmpty(srlx)) {
            if ("1".equals(srlx)) {
                khsrShow = khdaVo.getKhsr();
            } else {
                String khsrYinli = khdaVo.getKhsrYinli();
                if (!TextUtils.isEmpty(khsrYinli)) {
                    String[] split = khsrYinli.split("#");
                    Integer year = Integer.valueOf(split[0]);
                    Integer month = Integer.valueOf(split[1]);
                    Integer day = Integer.valueOf(split[2]);

                    khsrShow = new ChineseCalendar(true, year, month, day).getChineseDateString();
                }
            }
        }
        contactSrText.setText(khsrShow);
    }

    /**
     * Adds one inflated row per product. Inflating with productsLayout as parent but attachToRoot
     * false gives each row the parent's layout params, and addView then attaches it. Each row
     * keeps its holder as its tag.
     */
    private void bindJinHuoProducts() {

        List<FenJiuKhdaVo.JinHuoProduct> jinHuoProducts = khdaVo.getZdjhmx();
        // A null or empty list keeps productsLayout hidden, as findViews left it.
        if (jinHuoProducts == null || jinHuoProducts.isEmpty()) return;
        productsLayout.setVisibility(View.VISIBLE);
        for (FenJiuKhdaVo.JinHuoProduct product : jinHuoProducts) {
            View itemView = getLayoutInflater().inflate(R.layout.khda_jinhuo_product_item_layout, productsLayout, false);
            ProductItemHolder holder = new ProductItemHolder(itemView);
            itemView.setTag(holder);

            holder.getNameView().setText(product.getProductName());
            holder.getSpecView().setText("规格：" + product.getSpec() + " / " + product.getSpec());
            holder.getDescriptionView().setText("描述：" + product.getDescription());
            holder.getJhlView().setText(product.getJhl());
            holder.getJinhuoliangView().setText(product.getPtjhl());
            productsLayout.addView(itemView);
        }
    }

    private void bindContracts() {
        contractsLayout.setVisibility(View.GONE);
        if (contractsLayout.getVisibility() == View.GONE) {
            return;
        }
        List<FenJiuKhdaVo.ContractBean> htsp = khdaVo.getHtsp();
        if (htsp == null || htsp.isEmpty()) return;
        contractsLayout.setVisibility(View.VISIBLE);
        for (FenJiuKhdaVo.ContractBean bean : htsp) {
            View view = getLayoutInflater().inflate(R.layout.khda_contract_detail_layout, null);
            TextView productNameText = (TextView) view.findViewById(R.id.tv_product_name);
            TextView htrwlText = (TextView) view.findViewById(R.id.tv_htrwl);
            TextView xlText = (TextView) view.findViewById(R.id.tv_xl);
            TextView wlxlText = (TextView) view.findViewById(R.id.tv_wlxl);
            ProgressBar wcblProgressBar = (ProgressBar) view.findViewById(R.id.progressBar_rwwcbl);
            TextView wcblMsgText = (TextView) view.findViewById(R.id.tv_progress_msg_rwwcbl);

            // The heading puts the name, then the unit, "/" and the spec, with no space between
            // name and unit.
            StringBuilder names = new StringBuilder();
            names.append(bean.getProductName());
            names.append(bean.getUnit()).append('/').append(bean.getSpec());
            productNameText.setText(names);

            htrwlText.setText(bean.getHtrwl());
            xlText.setText(bean.getJhl_jhtj());
            wlxlText.setText(bean.getJhl_wlpt());

            wcblMsgText.setText(bean.getRwwclShow());
            // Parses the ratio in the same "NN%" way as bindData; a failure leaves this row's bar
            // at its default.
            if (!TextUtils.isEmpty(bean.getRwwclShow())) {
                try {
                    String rwwcbl = bean.getRwwclShow();
                    String[] rwwclPercentage = rwwcbl.split("%");

                    if (rwwclPercentage != null && rwwclPercentage.length > 0) {
                        Integer percentage = Integer.valueOf(rwwclPercentage[0]);
                        wcblProgressBar.setProgress(percentage);
                    }
                } catch (Exception e) {
                }
            }
            contractsLayout.addView(view);
        }

    }

    /**
     * 加载档案信息
     *
     * @param khdaVo
     */
    private void loadKhda(FenJiuKhdaVo khdaVo) {
        // Sends the current login and the record id through requestData, with KhdaRequestFactory
        // as the parser. The lambda forwards the parsed object and status code to onKhdaLoaded,
        // and the last two arguments show the loading message that onKhdaLoaded dismisses.
        RequestParams params = new RequestParams();
        params.put("login", BaseApplication.getInstance().getCurrentUsername());
        params.put("khdaid", khdaVo.getKhdaid());

        requestData(new RequestVo("/Platform/CustomerProfiles/mobile/SendOneKhda_V3.aspx", params,
                KhdaRequestFactory.getInstance()),
                (DataCallback<FenJiuKhdaVo>) (data, status) -> onKhdaLoaded(data, status), true, "正在加载数据...");
    }

    /**
     * Status 1 means success: the parsed object replaces khdaVo and bindData runs. -2 and every
     * other status only show a toast, so the views stay unbound. dismissProgress runs after every
     * branch.
     */
    private void onKhdaLoaded(FenJiuKhdaVo khda, int type) {
        switch (type) {
            case 1:
                khdaVo = khda;
                bindData();
                break;
            case -2:
                ToastUtils.show(getApplicationContext(), "获取数据失败！FAIL");
                break;
            default:
                ToastUtils.show(getApplicationContext(), "获取数据失败！");
                break;
        }
        dismissProgress();
    }

    /**
     * Writes through a newly created dao, not through the cllxDao field that the lookups read.
     */
    protected void saveCllxList(List<KhCllxVo> data) {
        KhCllxDao cllxDao = new KhCllxDao(context);
        cllxDao.saveAll(data);
    }

    /**
     * 加载陈列类型列表
     */
    private void loadCllxList() {
        // Fetches the type list for the current login, and handleCllxResult acts on the status
        // code. Status 1 and -3 go on to save and look up the type. -2, -4 and any other code show
        // a toast where one is given, dismiss the progress and stop.
        RequestParams params = new RequestParams();
        params.put("login", BaseApplication.getInstance().getCurrentUsername());

        requestData(new RequestVo(this.getString(R.string.get_cllx),
                        params, new KhCllxParser()), new DataCallback() {
                    @Override
                    public void processData(Object data, int type) {
                        handleCllxResult((List<KhCllxVo>) data, type);
                    }

                    public void handleCllxResult(List<KhCllxVo> data, int type) {
                        switch (type) {
                            case 1:
                                break;
                            case -2:
                                ToastUtils.show(getApplicationContext(), "获取数据失败！");
                                dismissProgress();
                                return;
                            case -3:
                                break;
                            case -4:
                                ToastUtils.show(getApplicationContext(), "您的手机没有注册，请注册后使用！");
                                dismissProgress();
                                return;
                            default:
                                dismissProgress();
                                return;
                        }
                        // Example: status 1 with null data skips the save but still runs the
                        // lookup below, which then reads whatever the cache already holds.
                        if (type == -3 || data != null) {
                            saveCllxList(data);
                        }

                        // Reads from the field-level dao opened in initViews, not the one used for
                        // saving in saveCllxList.
                        KhCllxVo khCllxVo = cllxDao.getById(khdaVo.getCllxId());
                        if (khCllxVo != null) {
                            cllxText.setText(khCllxVo.getCllxName());
                        }
                        dismissProgress();
                    }
                }
                , true, "正在加载陈列类型");
    }

    /**
     * An empty thumbnail path does nothing, so that view gets no click handler. Otherwise the path
     * is appended to the fixed server base and loaded with urlImageOptions. A tap opens
     * ImageDetailActivity on the full-size list, starting at this image's position.
     */
    private void bindImage(ImageView imageView, String slt, String originPicSurl) {

        if (!TextUtils.isEmpty(slt)) {
            StringBuilder url = new StringBuilder("http://server.example:8090");
            url.append(slt);
            ImageLoader.getInstance().displayImage(url.toString(), imageView, urlImageOptions);

            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // indexOf returns the first match, so identical full-size paths open at the
                    // first copy. A path not in the list falls back to the first image.
                    int currentImage = imageUrls.indexOf(originPicSurl);
                    if (currentImage == -1) {
                        currentImage = 0;
                    }
                    startActivity(new Intent(context, ImageDetailActivity.class)
                            .putStringArrayListExtra("imgs", imageUrls)
                            .putExtra("isLocal", false)
                            .putExtra("extra_image", currentImage));
                }
            });

        }
    }

    /**
     * Registers this activity as the click listener for each row and button that onClick handles,
     * and the ids must match the case labels there. The views must already have been looked up in
     * bindListeners.
     */
    @Override
    protected void loadData() {
        locationButton.setOnClickListener(this);
        khbfLayout.setOnClickListener(this);
        khbjLayout.setOnClickListener(this);
        jpClcpLayout.setOnClickListener(this);
        jpZxcpLayout.setOnClickListener(this);
        clcpLayout.setOnClickListener(this);
        zxcpLayout.setOnClickListener(this);

        daJianCuXiaoPinLayout.setOnClickListener(this);
        fanLiLayout.setOnClickListener(this);
        nianXiaoLiangLayout.setOnClickListener(this);
        jpDaJianCuXiaoPinLayout.setOnClickListener(this);
        jpFanLiLayout.setOnClickListener(this);
        jpNianXiaoLiangLayout.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        cpLayout.setOnClickListener(this);
    }

    /**
     * Looks up the view fields used by bindData and onClick, including those found by findViews
     * and findFileViews. It needs the content view set in initViews, because findViewById searches
     * that view tree.
     */
    @Override
    protected void bindListeners() {
        contactSrText = (TextView) findViewById(R.id.lxr_sr);
        avatarImage = (ImageView) findViewById(R.id.iv_avatar);
        khbjLayout = (LinearLayout) findViewById(R.id.btn_khbj);

        distanceText = (TextView) findViewById(R.id.tv_distance);
        khmcText = (TextView) findViewById(R.id.khmc_et);
        khlxText = (TextView) findViewById(R.id.khlx_tv_msg);
        phoneText = (TextView) findViewById(R.id.lxdh_et);
        mobileText = (TextView) findViewById(R.id.sj_et);
        contactText = (TextView) findViewById(R.id.lxr_et);
        addressText = (TextView) findViewById(R.id.addr_et);
        remarkText = (TextView) findViewById(R.id.bz_et);

        locationButton = (Button) findViewById(R.id.btn_location);

        khbfLayout = (LinearLayout) findViewById(R.id.btn_khbf);
        clcpLayout = (LinearLayout) findViewById(R.id.ll_clcp);
        wpClMsgNumber = (TextView) findViewById(R.id.tv_wpcl_msg_number);
        zxcpLayout = (LinearLayout) findViewById(R.id.ll_zxcp);
        wpZxMsgNumber = (TextView) findViewById(R.id.tv_wpzx_msg_number);

        jpClcpLayout = (LinearLayout) findViewById(R.id.ll_jp_clcp);
        jpZxcpLayout = (LinearLayout) findViewById(R.id.jp_zxcp);
        jpClMsgNumber = (TextView) findViewById(R.id.tv_jpcl_msg_number);
        jpZxMsgNumber = (TextView) findViewById(R.id.tv_jpzx_msg_number);
        hwlyText = (TextView) findViewById(R.id.tv_hwly);
        khbfText = (TextView) findViewById(R.id.tv_khbf);
        completionRateText = (TextView) findViewById(R.id.tv_wcbl_je);
        jthwlyLayout = (LinearLayout) findViewById(R.id.ll_jthwly);
        jthwlyText = (TextView) findViewById(R.id.tv_jthwly);
        cooperativeStateText = (TextView) findViewById(R.id.hzzt_et);
        daJianCuXiaoPinLayout = (LinearLayout) findViewById(R.id.ll_da_jian_cu_xiao_pin);
        daJianCuXiaoPinCount = (TextView) findViewById(R.id.tv_da_jian_cu_xiao_pin_msg_number);

        fanLiLayout = (LinearLayout) findViewById(R.id.ll_fan_li);
        fanLiCount = (TextView) findViewById(R.id.tv_fan_li_msg_number);

        nianXiaoLiangLayout = (LinearLayout) findViewById(R.id.ll_nian_xiao_liang);
        nianXiaoLiangCount = (TextView) findViewById(R.id.tv_nian_xiao_liang_msg_number);

        jpDaJianCuXiaoPinLayout = (LinearLayout) findViewById(R.id.ll_jp_da_jian_cu_xiao_pin);
        jpDaJianCuXiaoPinCount = (TextView) findViewById(R.id.tv_jp_da_jian_cu_xiao_pin_msg_number);

        jpFanLiLayout = (LinearLayout) findViewById(R.id.ll_jp_fan_li);
        jpFanLiCount = (TextView) findViewById(R.id.tv_jp_fan_li_msg_number);

        jpNianXiaoLiangLayout = (LinearLayout) findViewById(R.id.ll_jp_nian_xiao_liang);
        jpNianXiaoLiangCount = (TextView) findViewById(R.id.tv_jp_nian_xiao_liang_msg_number);
        khLevelText = (TextView) findViewById(R.id.khjb_et);

        image1 = (ImageView) findViewById(R.id.iv_image1);
        image2 = (ImageView) findViewById(R.id.iv_image2);
        image3 = (ImageView) findViewById(R.id.iv_image3);

        shareButton = (Button) findViewById(R.id.btn_share);

        cllxText = (TextView) findViewById(R.id.cllx_et);
        moreButton = (TextView) findViewById(R.id.tv_more);
        moreLayout = (LinearLayout) findViewById(R.id.ll_more);

        cpLayout = (LinearLayout) findViewById(R.id.ll_cp);

        wpCpMsgNumber = (TextView) findViewById(R.id.tv_wpcp_msg_number);

        findViews();

        findFileViews();

        xyImageGrid = (ExpandGridView) findViewById(R.id.img_xy_list_GV);
        dtLayout = (LinearLayout) findViewById(R.id.ll_dt);
        dtTypeText = (TextView) findViewById(R.id.tv_show_dtlx_msg);
        dtCbjxsText = (TextView) findViewById(R.id.tv_show_dt_cbjxs);
        dtTimeText = (TextView) findViewById(R.id.tv_show_dtsj);
        dtImageGrid = (ExpandGridView) findViewById(R.id.img_dt_show_list_GV);
        qhhxdText = (TextView) findViewById(R.id.tv_qhhxd);
        qchxdText = (TextView) findViewById(R.id.tv_qchxd);
        qhclLayout = (LinearLayout) findViewById(R.id.ll_qing_hua_chen_lie);
        qhclCbjxsText = (TextView) findViewById(R.id.tv_show_qing_hua_chen_lie_cbjxs);
        qhclTypeText = (TextView) findViewById(R.id.tv_show_qing_hua_chen_lie_lx_msg);
        qhclTimeText = (TextView) findViewById(R.id.tv_show_qing_hua_chen_lie_sj);
        qhclImageGrid = (ExpandGridView) findViewById(R.id.img_qing_hua_chen_lie_show_list_GV);
        qh25Layout = (LinearLayout) findViewById(R.id.ll_qing_hua25_chen_lie);
        qh25CbjxsText = (TextView) findViewById(R.id.tv_show_qing_hua25_chen_lie_cbjxs);
        qh25TypeText = (TextView) findViewById(R.id.tv_show_qing_hua25_chen_lie_lx_msg);
        qh25TimeText = (TextView) findViewById(R.id.tv_show_qing_hua25_chen_lie_sj);
        qh25ImageGrid = (ExpandGridView) findViewById(R.id.img_qing_hua25_chen_lie_show_list_GV);

    }

    /**
     * Sets the content view and builds two image option sets. Both cache in memory and on disk and
     * decode as RGB_565, which uses two bytes per pixel instead of four. The round set adds a
     * RoundedBitmapDisplayer with radius 10, and the url set used by bindImage has its own loading
     * and failure drawables. The cllxDao opened here is read by bindData and loadCllxList and
     * closed in onDestroy.
     */
    @Override
    protected void initViews() {
        setContentView(R.layout.khda_show_activity_layout);
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.kc_title_icon)
                .showImageForEmptyUri(R.drawable.kc_title_icon)
                .showImageOnFail(R.drawable.kc_title_icon).cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(10))
                .considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        roundImageOptions = options;

        DisplayImageOptions urlImageOption = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.url_image_loading)
                .showImageForEmptyUri(R.drawable.url_image_loading)
                .showImageOnFail(R.drawable.url_image_failed).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        urlImageOptions = urlImageOption;

        cllxDao = new KhCllxDao(context);
    }

    /**
     * Closes the cllxDao opened in initViews and pauses the download task when one exists.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cllxDao != null) {
            cllxDao.close();
        }

        if (downloadTask != null) {
            downloadTask.pause();
        }
    }

    private CityDBManager cityDbManager;
    /**
     * Full-size image paths in display order. bindData fills it, and each image's click handler
     * reads it.
     */
    private ArrayList<String> imageUrls = new ArrayList<String>();
    /**
     * Created lazily in onActivityResult for the coordinate update.
     */
    private KhDaDao khdaDao;

    /**
     * Ignores any result that is not RESULT_OK. Request 0 comes from the marking screen and
     * request 1 from the user picker started in shareKhda.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case 0:
                if (data != null) {
                    double latitude = data.getDoubleExtra("lat", 0.0);
                    double longitude = data.getDoubleExtra("lng", 0.0);
                    // Coordinates are stored only when both are non-zero, so a result with lat 0.0
                    // and lng 112.5 is dropped. The local row and the in-memory record are both
                    // updated, and the button text changes so that a later tap, now past the zero
                    // check, opens the map.
                    if (latitude != 0.0 && longitude != 0.0) {
                        if (khdaDao == null) {
                            khdaDao = new KhDaDao(getApplicationContext());
                        }
                        ContentValues cv = new ContentValues();
                        cv.put("longitude", longitude);
                        cv.put("latitude", latitude);
                        khdaDao.updateValues(khdaVo.getKhdaid(), cv);
                        khdaVo.setLatitude(latitude);
                        khdaVo.setLongitude(longitude);
                        locationButton.setText("查看位置");
                        khdaDao.close();
                    }
                }
                break;
            case 1:
                if (data == null) return;
                // The confirmation shows how many logins were picked. A null list counts as 0 and,
                // if confirmed, shares with an empty list.
                final ArrayList<String> members = data.getStringArrayListExtra("newmembers");
                createMessageDialog("提示",
                        String.format("当前客户您将分享给%d个人，确定分享吗？",
                                members != null ? members.size() : 0), new MyDialog.MyDialogListener() {

                    @Override
                    public void onClickListener() {
                        shareToMembers(members);
                    }
                }).show();
                break;
        }
    }

    /**
     * Joins the logins with commas and removes the trailing one, so [a, b] becomes "a,b"; a null
     * or empty list sends an empty string. The request is posted to the share path on the fixed
     * server base, and onFinish dismisses the progress after success or failure.
     */
    private void shareToMembers(final ArrayList<String> members) {
        showProgress("正在上传数据....");
        RequestParams params = new RequestParams();
        params.put("login", BaseApplication.getInstance().getCurrentUsername());
        params.put("khdaid", khdaVo.getKhdaid());

        StringBuilder builder = new StringBuilder();
        if (members != null && !members.isEmpty()) {
            for (String item : members) {
                builder.append(item);
                builder.append(',');
            }
            builder.deleteCharAt(builder.length() - 1);
        }

        params.put("fxrLogins", builder.toString());
        NetworkUtils.getAsyncClient().post("http://server.example:8090" + getString(R.string.share_kh), params, new AsyncHttpResponseHandler() {
            @Override
            public void onFinish() {
                super.onFinish();
                dismissProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Only a body exactly equal to "success" counts as shared, and any other text is
                // shown in the failure toast. On success the list screen's reload flag is set and
                // the new share list is saved locally.
                try {
                    String result = new String(responseBody, "UTF-8");
                    if ("success".equals(result)) {
                        ToastUtils.show(getApplicationContext(), "提交成功！");
                        KhDaListFragment.needReload = true;
                        saveShareMembers(members);
                    } else {
                        ToastUtils.show(getApplicationContext(), "分享客户失败！" + result);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Network or HTTP errors show the status code and leave the local record
                // unchanged.
                ToastUtils.show(getApplicationContext(), "分享客户档案失败！错误代码：" + statusCode);
            }
        });
    }

    /**
     * Stores the new share list on khdaVo and sets the share state to 1 when it has members, or 0
     * when it is null or empty. It then saves the whole record through FenJiuKhdaDao and sets
     * KhDaListFragment.needReload again.
     */
    private void saveShareMembers(final ArrayList<String> shares) {
        khdaVo.setFxrLogins(shares);
        int fxbs = 0;
        if (shares != null && !shares.isEmpty()) {
            Gson gson = new Gson();
            gson.toJson(shares);
            fxbs = 1;
        }
        khdaVo.setFxzt(fxbs);
        FenJiuKhdaDao.getInstance(context).save(khdaVo);
        KhDaListFragment.needReload = true;
    }
}
