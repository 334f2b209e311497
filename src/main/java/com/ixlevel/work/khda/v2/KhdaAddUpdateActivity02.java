/*
 * Drives the form for creating or editing one co-built terminal customer record. It loads lookup
 * lists from the server in a fixed chain, fills the form from a saved record when editing, and
 * collects photos, contract rows, an address and a map point. It then validates everything and
 * posts it as a field map plus photo files. The lookups run one after another: regions, then
 * customer types, then display types, then (in edit mode) the record itself, so fillForm only runs
 * once every spinner adapter exists. The address spinners cascade from province to city to
 * district. One-shot ViewCallback hooks steer that cascade toward a target chosen either by saved
 * codes or by names from reverse geocoding. Other screens are started for dealers, products,
 * dates, map points and camera shots, and onActivityResult routes their results by request code
 * into state read at submit time.
 */
package com.ixlevel.work.khda.v2;

import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import cn.carbs.android.gregorianlunarcalendar.library.data.ChineseCalendar;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.google.gson.Gson;
import com.ixlevel.activity.ImageDetailActivity;
import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.DataCallback;
import com.ixlevel.domain.ImageVo;
import com.ixlevel.domain.RequestVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.AppUtils;
import com.ixlevel.utils.CameraLauncher;
import com.ixlevel.utils.DecimalInputFilter;
import com.ixlevel.utils.ImageCompressAddTimeWaterHandler;
import com.ixlevel.utils.ImageCompressTask;
import com.ixlevel.utils.LocationUtils;
import com.ixlevel.utils.NetworkUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.CalendarView;
import com.ixlevel.widget.ClDataPickerDialog;
import com.ixlevel.widget.ClDatePicker;
import com.ixlevel.widget.ExpandGridView;
import com.ixlevel.widget.GregorianLunarCalendarDialog;
import com.ixlevel.widget.JTitleBar;
import com.ixlevel.widget.LimitEditText;
import com.ixlevel.widget.MyDialog;
import com.ixlevel.work.adapter.SpinnerAdapter;
import com.ixlevel.work.domain.IDTextSpinnerVo;
import com.ixlevel.work.fangandengji.domain.IDText;
import com.ixlevel.work.khda.KhdaSelectShanpinActivity;
import com.ixlevel.work.khda.OptionsActivity;
import com.ixlevel.work.khda.ViewCallback;
import com.ixlevel.work.khda.adapter.CityAdapter;
import com.ixlevel.work.khda.adapter.ImageGridAdapter;
import com.ixlevel.work.khda.adapter.ProductSpinnerAdapter;
import com.ixlevel.work.khda.api.KhdaApi;
import com.ixlevel.work.khda.db.CityDBManager;
import com.ixlevel.work.khda.domain.CityVo;
import com.ixlevel.work.khda.domain.FenJiuKhdaVo;
import com.ixlevel.work.khda.holder.ContractRowHolder;
import com.ixlevel.work.khda.parser.KhdaRequestFactory;
import com.ixlevel.work.sale.db.ProductDao;
import com.ixlevel.work.sale.domain.ProductVo;
import com.ixlevel.work.sale.request.ProductParser;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.welvotec.location.LocationFacade;
import com.welvotec.location.listener.LocationCallback;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import xin.lsxjh.baselibrary.response.BaseResponse;
import xin.lsxjh.baselibrary.response.BaseResponseCallBack;

/**
 * 公建客户档案录入修改
 */
public class KhdaAddUpdateActivity02 extends BaseActivity implements AdapterView.OnItemSelectedListener, RadioGroup.OnCheckedChangeListener, ViewCallback, LocationCallback {

    private final int baseRequestCode = 1;
    private JTitleBar titleBar;

    private RadioGroup terminalStatusGroup; // 终端状态 group
    private RadioButton sharedTerminalRadio; // 共建终端
    private RadioButton maintainTerminalRadio; // 维护终端
    private RadioButton dineTerminalRadio; // 餐饮终端

    private LimitEditText customerNameEdit; // 客户名称 EditText
    private TextView customerNameLabel; // 客户名称 label
    private Spinner customerTypeSpinner; // 客户类型 Spinner
    private TextView customerTypeLabel; // 客户类型 label
    private TextView customerLevelLabel; // 客户级别
    private Spinner channelSpinner; // 区域市场
    private Spinner marketSpinner; // 板块市场

    private ImageView photo1View; // 照片 1
    private ImageButton delPhoto1Button; // 删除照片 1
    private ImageView photo2View; // 照片 2
    private ImageButton delPhoto2Button; // 删除照片 2
    private ImageView photo3View; // 照片 3
    private ImageButton delPhoto3Button; // 删除照片 3

    private LinearLayout mtSectionLayout;
    private RadioGroup mtGroup; // 是否有 MT
    private RadioButton mtUnknownRadio; // MT 状态：不详
    private RadioButton mtYesRadio; // 有 MT
    private RadioButton mtNoRadio; // 无 MT
    private LinearLayout mtLayout; // MT 状态 layout
    private LinearLayout mtDateLayout; // 进场时间 layout
    private TextView mtDateLabel; // 进场时间 label
    private TextView mtDateValue; // 进场时间

    private LinearLayout sourceLayout; // 进货来源 layout
    private TextView sourceCountText; // 进货来源数量
    private LinearLayout productLayout;
    private TextView productCountText;
    private EditText contractQuantityEdit;
    private TextView contractQuantityLabel;

    private LinearLayout updateUnavailableLayout; // 当前客户不可修改

    private Spinner clTypeSpinner; // 陈列策略 业务类型
    private TextView clTypeLabel;
    private LinearLayout clTimeLayout;
    private TextView clTimeLabel; // 陈列策略 陈列时间 label
    private TextView clTimeValue; // 陈列策略 陈列时间
    private EditText contactEdit; // 联系人 联系人 EditText
    private TextView contactLabel; // 联系人 联系人 label
    private EditText mobileEdit; // 联系人 手机
    private EditText telEdit; // 联系人 电话
    private TextView mobileLabel; // 联系人 手机 label
    private TextView birthdayLabel; // 联系人 生日 label
    private TextView birthdayValue; // 联系人 生日展示

    private TextView addressLabel; // 客户地址 客户地址 label
    private Button getAddressButton; // 获取地址按钮
    private Button optionsButton; // 地址坐标 查看/编辑
    private Spinner addrProvinceSpinner; // 客户地址 省
    private Spinner addrCitySpinner; // 城市
    private Spinner addrAreaSpinner; // 地区
    private EditText addressEdit; // 详细地址
    private EditText contractAddressEdit; // 合同寄件地址
    private ExpandGridView clImageGrid; // 陈列图片
    private ExpandGridView xyImageGrid; // 协议图片
    private EditText remarkEdit; // 备注

    private LinearLayout contractContainer;
    private TextView addContractButton;
    private RadioGroup qhhxdGroup;
    private RadioButton qhhxdYesRadio;
    private RadioButton qhhxdNoRadio;
    private RadioGroup qchxdGroup;
    private RadioButton qchxdYesRadio;
    private RadioButton qchxdNoRadio;

    /**
     * Static, so its contents outlive any one instance of this screen; initViews clears it on
     * every start. In edit mode fillForm adds pid-only entries for the saved products, and the
     * product picker is given their pids. The request-101 result handler reads its size rather
     * than anything in the returned intent.
     */
    public static List<ProductVo> selectedProducts = new ArrayList<ProductVo>();
    /**
     * Dealers chosen in DealerListActivity (request 1). They are passed back in when the picker is
     * reopened and joined into comma-separated ids for fxsids on submit.
     */
    private ArrayList<IDText> dealerList;

    /**
     * Set by the region spinner listener; the dealer picker refuses to open while it is empty.
     */
    private String cityId = null; // 地级市场 id
    /**
     * Set by the board spinner listener; it is also required before the dealer picker opens, and
     * it is sent to that picker as areaId.
     */
    private String areaId = null; // 板块市场 id
    /**
     * Which of the three shop photo slots (0 to 2) the next camera result for request 105 fills;
     * it is set when a photo view is tapped.
     */
    private int photoSlot = 0; // 当前拍照的插槽
    /**
     * Locally taken shop photos by slot; a null slot has no new photo. submitForm attaches each
     * existing file as ImgPath0, ImgPath1 and so on, numbered over the files found, so a photo in
     * slot 2 alone is sent as ImgPath0.
     */
    private ImageVo[] photos = new ImageVo[3];
    /**
     * Decides how incomeDate is sent: true sends srlx 1 with khsrYangli in yyyy-MM-dd form, false
     * sends srlx 2 with khsrYinli in year#month#day form.
     */
    private boolean isGregorian = true; // 是否是阳历录入的

    /**
     * Kept in yyyy-MM-dd form for submission while mtDateValue shows yyyy年MM月dd. It is cleared
     * whenever the MT answer changes to no or unknown.
     */
    private String mtDate; // MT 时间
    /**
     * Built from the coordinates returned by the map picker (request 3), with provider jz.
     */
    private Location lastLocation; // 定位信息
    private CityAdapter provinceAdapter; // 省 adapter
    private CityAdapter cityAdapter; // 城市 adapter
    private CityAdapter areaAdapter; // 地区 adapter
    private CityDBManager cityDbManager;
    /**
     * Selects how callBack finds the target city and district: 5 matches the saved numeric codes
     * (set in fillForm), 4 matches names from reverse geocoding (set in onLocationResult).
     */
    private int addrLevel; // 客户地址定位级别
    /**
     * Saved address codes copied from the record in fillForm; they are only consulted while
     * addrLevel is 5.
     */
    private int provinceCode; // 客户地址省编码
    private int cityCode; // 客户地址城市编码
    private int slaveDistrictCode;
    /**
     * Current address spinner picks. Each is reset whenever a level above it changes, and
     * submitForm reads them for provinceCode, cityCode and slaveDistrict.
     */
    private CityVo selectedProvince; // 选择的省
    private CityVo selectedCity; // 选择的市
    private CityVo selectedArea; // 选择的区域
    /**
     * City and district names from the last reverse geocode, used while addrLevel is 4.
     */
    private String cityName;
    private String districtName;

    /**
     * The starting value matches the first radio. onCheckedChanged overwrites it with the label of
     * the checked terminal-status radio, and submitForm sends it as cooperativeState.
     */
    String cooperativeState = "共建终端"; // 终端状态: 共建终端, 维护终端, 餐饮终端

    /**
     * Birthday as it will be submitted, in the format isGregorian selects; empty means no birthday
     * fields are sent.
     */
    String incomeDate;
    Calendar calendar;
    GregorianLunarCalendarDialog lunarDialog;
    /**
     * Map point of the customer, required by submitForm. It comes from the saved record when both
     * coordinates are non-zero, or from the map picker.
     */
    LatLng latLng;
    /**
     * Set just before the map picker's result is fed to onLocationResult, so that only this call
     * triggers reverse geocoding; ordinary location updates just refresh location.
     */
    private boolean awaitingLocation = false;
    /**
     * Last location passed to onLocationResult; its description becomes the footer watermark on
     * display and shop photos.
     */
    Location location;
    /**
     * Camera output paths for requests 112, 114 and 105 respectively; each is cleared when its
     * file turns out to be missing.
     */
    String clPhotoPath;
    String photoPath;
    String photoPath2;
    protected DisplayImageOptions displayOptions;// 图片加载配置

    /**
     * -1 means unknown (isMtd is not sent), 0 means no and 1 means yes; kept in step by the MT
     * radio group listener.
     */
    private int mtFlag = -1; // 是否有 mt

    /**
     * Read from the isUpdate extra. In edit mode the saved record is loaded, the display type and
     * time are locked, and display and agreement photos are not uploaded. The form is then sent
     * through updateKhda instead of postKhdaJs.
     */
    private boolean isUpdate = false; // 是否是来自更新页面
    /**
     * When true, fillForm opens the map picker as soon as the record has been shown.
     */
    private boolean isAddOptions = false; // 是否是填写经纬度的
    private ClDataPickerDialog dataPicker = null;
    /**
     * -100 means no quarter has been picked yet; both values are set from the quarter dialog's
     * confirm callback.
     */
    private int pickerYear = -100;
    private int pickerQuarter = -100;
    /**
     * Record passed in as dataVo; it is then replaced by the full record fetched in
     * loadKhdaDetail.
     */
    private FenJiuKhdaVo khdaVo;
    /**
     * Products offered in contract row spinners, taken from the local cache when offline or from
     * the server otherwise.
     */
    private List<ProductVo> products;
    private ProductDao productDao;
    ImageGridAdapter clAdapter;
    private List<ImageVo> clImages;
    private List<ImageVo> xyImages;
    ImageGridAdapter xyAdapter;
    /**
     * Set when a photo that exists on the server is removed in edit mode; it makes submit send
     * isDeleteOldZp 1 together with deletePhotoFields.
     */
    private boolean photoDeleted = false;
    /**
     * Field names (p1, p2, p3) of removed server photos, later joined with commas for
     * deletePhotoFields.
     */
    private Set<String> deletedPhotoFields = new HashSet<>();
    /**
     * Board-market adapter: created empty in setupDefaults and refilled each time a region is
     * picked.
     */
    SpinnerAdapter<IDText> idTextAdapter;

    /**
     * Sets the layout and registers this screen for location results; the listener is removed
     * again in onDestroy. It also clears the static product selection left over from an earlier
     * use, and prepares the image options shared by server and local photo previews.
     */
    @Override
    protected void initViews() {
        setContentView(R.layout.khda_add_update_activity_gongjian_layout);
        LocationFacade.getInstance(getApplicationContext()).addLocationListener(this);
        LocationFacade.getInstance(getApplicationContext()).destroy();
        selectedProducts.clear();
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.url_image_loading)
                .showImageForEmptyUri(R.drawable.url_image_loading)
                .showImageOnFail(R.drawable.url_image_failed)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        productDao = new ProductDao(this);
    }

    /**
     * Binds every view field and obtains the city database. setupDefaults and loadData use these
     * fields, so this must run (through bindListeners) before they do.
     */
    private void findViews() {
        titleBar = findViewById(R.id.title_bar);
        terminalStatusGroup = findViewById(R.id.hzzt_rg);
        sharedTerminalRadio = findViewById(R.id.hzzt_yhz);
        maintainTerminalRadio = findViewById(R.id.hzzt_whz);
        dineTerminalRadio = findViewById(R.id.hzzt_cyzd);
        customerNameEdit = findViewById(R.id.khmc_et);
        customerNameLabel = findViewById(R.id.khmc_tv);
        customerTypeSpinner = findViewById(R.id.khlx_spinner);
        customerTypeLabel = findViewById(R.id.khlx_tv);
        customerLevelLabel = findViewById(R.id.khjb_tv);
        channelSpinner = findViewById(R.id.select_province_sp_dj);
        marketSpinner = findViewById(R.id.select_area_sp_bk);
        photo1View = findViewById(xin.lsxjh.baselibrary.R.id.iv_image);
        delPhoto1Button = findViewById(R.id.del_img);
        photo2View = findViewById(R.id.iv_image1);
        delPhoto2Button = findViewById(R.id.del_img1);
        photo3View = findViewById(R.id.iv_image2);
        delPhoto3Button = findViewById(R.id.del_img2);
        mtSectionLayout = findViewById(R.id.ll_sfmt);
        mtGroup = findViewById(R.id.rg_mt);
        mtUnknownRadio = findViewById(R.id.rb_unknown);
        mtYesRadio = findViewById(R.id.rb_right);
        mtNoRadio = findViewById(R.id.rb_negate);
        mtLayout = findViewById(R.id.ll_mt);
        mtDateLayout = findViewById(R.id.ll_mtzzsj);
        mtDateLabel = findViewById(R.id.tv_mtzzsj);
        mtDateValue = findViewById(R.id.tv_mtzzsj_msg);
        sourceLayout = (LinearLayout) findViewById(R.id.ll_jin_huo_lai_yuan);
        sourceCountText = (TextView) findViewById(R.id.tv_jin_huo_lai_yuan_msg_number);
        productLayout = (LinearLayout) findViewById(R.id.ll_cp);
        productCountText = (TextView) findViewById(R.id.tv_cp_msg_number);
        contractQuantityEdit = (EditText) findViewById(R.id.htrwl_et);
        contractQuantityLabel = (TextView) findViewById(R.id.htrwl_tv);
        updateUnavailableLayout = findViewById(R.id.ll_update_not_available);
        clTypeSpinner = findViewById(R.id.cllx_spinner);
        clTypeLabel = findViewById(R.id.cllx_tv);
        clTimeLayout = findViewById(R.id.ll_clsj);
        clTimeLabel = findViewById(R.id.clsj_tv);
        clTimeValue = findViewById(R.id.tv_clsj_msg);
        contactEdit = findViewById(R.id.lxr_et);
        contactLabel = findViewById(R.id.lxr_tv);
        mobileEdit = findViewById(R.id.sj_et);
        mobileLabel = findViewById(R.id.sj_tv);
        birthdayLabel = findViewById(R.id.sr_tv);
        telEdit = findViewById(R.id.tel_et);
        birthdayValue = findViewById(R.id.sr_et);
        addressLabel = findViewById(R.id.addr_tv);
        getAddressButton = findViewById(R.id.btn_getAddr);
        optionsButton = findViewById(R.id.btn_Options);
        addrProvinceSpinner = findViewById(R.id.select_province_sp);
        addrCitySpinner = findViewById(R.id.select_city_sp);
        addrAreaSpinner = findViewById(R.id.select_area_sp);
        addressEdit = findViewById(R.id.addr_et);
        contractAddressEdit = findViewById(R.id.et_htdz);
        clImageGrid = findViewById(R.id.img_cl_list_GV);
        xyImageGrid = findViewById(R.id.img_xy_list_GV);
        remarkEdit = findViewById(R.id.et_remark);

        contractContainer = (LinearLayout) findViewById(R.id.ll_content);
        addContractButton = (TextView) findViewById(R.id.tv_add_contract);
        qhhxdGroup = (RadioGroup) findViewById(R.id.rg_qhhxd);
        qhhxdYesRadio = (RadioButton) findViewById(R.id.rb_qhhxd_right);
        qhhxdNoRadio = (RadioButton) findViewById(R.id.rb_qhhxd_negate);
        qchxdGroup = (RadioGroup) findViewById(R.id.rg_qchxd);
        qchxdYesRadio = (RadioButton) findViewById(R.id.rb_qchxd_right);
        qchxdNoRadio = (RadioButton) findViewById(R.id.rb_qchxd_negate);

        addrProvinceSpinner.setPrompt("省");
        addrCitySpinner.setPrompt("城市");
        addrAreaSpinner.setPrompt("地区");
        cityDbManager = CityDBManager.getInstance(getApplicationContext());
    }

    /**
     * Reads the launch extras and attaches both image grids, whose add buttons open the camera
     * with requests 112 and 114. It then starts the lookup chain with loadRegions and fills the
     * province spinner. clImages and xyImages are still null here; fillForm or the compress
     * callbacks set them later.
     */
    @Override
    protected void setupDefaults() {
        isUpdate = getIntent().getBooleanExtra("isUpdate", false);
        isAddOptions = getIntent().getBooleanExtra("isAddOptions", false);
        khdaVo = (FenJiuKhdaVo) getIntent().getSerializableExtra("dataVo");
        clAdapter = new ImageGridAdapter(this, clImages, () -> requestClPhotoPermission());
        clAdapter.setUpdateMode(isUpdate);
        xyAdapter = new ImageGridAdapter(this, xyImages, () -> requestXyPhotoPermission());
        xyAdapter.setUpdateMode(isUpdate);

        clImageGrid.setAdapter(clAdapter);
        xyImageGrid.setAdapter(xyAdapter);

        loadRegions();

        idTextAdapter = new SpinnerAdapter<>(context, null, android.R.layout.simple_spinner_item);
        idTextAdapter.setDropDownResource(android.R.layout.simple_spinner_dropdown_item);
        marketSpinner.setAdapter(idTextAdapter);
        bindViewCallback();
    }

    /**
     * Display photo; the result comes back in onActivityResult as request 112.
     */
    private void requestClPhotoPermission() {
        CameraLauncher.startCamera(this, 112);
    }

    /**
     * Agreement photo; the result comes back as request 114.
     */
    private void requestXyPhotoPermission() {
        CameraLauncher.startCamera(this, 114);
    }

    /**
     * When offline with a non-empty cache and a callback, it answers from the local table at once.
     * Otherwise (online, or offline with an empty cache) it asks the server. products is replaced
     * by the server list whatever the status, and any status other than 1 or -3 reports false.
     */
    private void loadProducts(OnFinishCallback callback) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            products = productDao.queryAll();
            if (products != null && !products.isEmpty() && callback != null) {
                callback.onFinish(true);
                return;
            }
        }
        RequestParams params = new RequestParams();
        params.put("sjhm", BaseApplication.getInstance().getCurrentUsername());
        ProductParser parser = new ProductParser();
        RequestVo vo = new RequestVo(getString(R.string.get_all_products), params, parser);

        requestData(vo, (DataCallback<List>) (list, status) -> {
            products = list;
            // Both statuses count as a usable answer. The cache table is wiped and refilled, and a
            // null list leaves it empty.
            if (status == -3 || status == 1) {
                productDao.deleteAll();
                if (list != null) {
                    productDao.insertProducts(list);
                }
                if (callback != null) {
                    callback.onFinish(true);
                }
            } else if (callback != null) {
                callback.onFinish(false);
            }
        }, true, "正在加载商品信息...");
    }

    /**
     * Adds one contract row (product spinner, quantity, delete button) to contractContainer; a
     * null bean gives an empty row. The row is added at once while products load, and
     * bindContractRow later fills the spinner and closes the progress shown here. The holder is
     * stored as the view's tag because buildContractJson reads every row back through it.
     */
    private void addContractRow(FenJiuKhdaVo.ContractBean bean) {
        showProgress("正在添加数据...");
        View itemView = getLayoutInflater().inflate(R.layout.khda_add_contract_content_layout, null);
        ContractRowHolder holder = new ContractRowHolder(itemView);
        itemView.setTag(holder);
        // 合同任务量
        DecimalInputFilter.limitDecimalDigits(2, holder.getHtrwlEdit());
        loadProducts(result -> {
            bindContractRow(holder, bean, result);
        });

        // Removing the view is enough to drop the row from submission, since buildContractJson
        // walks only the container's current children.
        holder.getDeleteButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contractContainer.removeView(itemView);
            }
        });

        if (bean != null) {
            holder.getHtrwlEdit().setText(bean.getHtrwl());
        }

        contractContainer.addView(itemView);
    }

    /**
     * Gives the row's spinner its own copy of products. On failure only a toast appears and the
     * spinner stays without an adapter. Its selected item is then null, which buildContractJson
     * treats as a blank product.
     */
    private void bindContractRow(ContractRowHolder holder, FenJiuKhdaVo.ContractBean bean, boolean result) {
        if (!result) {
            ToastUtils.show(getApplicationContext(), "商品数据获取失败！");
            dismissProgress();
            return;
        }
        ProductSpinnerAdapter adapter = new ProductSpinnerAdapter(new ArrayList<ProductVo>(products), context, android.R.layout.simple_spinner_item);
        adapter.setDropDownLayout(android.R.layout.simple_spinner_dropdown_item);
        holder.getProductSpinner().setAdapter(adapter);

        if (bean != null) {
            // For a saved row, the stored pid is selected 500 ms later, once the new adapter is in
            // place; indexOfPid's result is used as the position as is.
            holder.getProductSpinner().postDelayed(new Runnable() {
                @Override
                public void run() {
                    String pid = bean.getPid();
                    int position = adapter.indexOfPid(pid);
                    holder.getProductSpinner().setSelection(position);
                }
            }, 500);
        }
        dismissProgress();
    }

    /**
     * One-shot hooks for the address cascade. While one is set, the matching spinner's
     * onItemSelected runs it 150 ms after a selection. callBack clears each hook after use, and
     * onDestroy clears all of them, so pending runnables find them null and do nothing.
     */
    private ViewCallback provinceCallback;
    private ViewCallback cityCallback;
    private ViewCallback areaCallback;

    /**
     * Refills the province spinner from the city database, with a 请选择 row at position 0.
     * Installing the adapter produces a fresh selection, which reloads cities and then districts.
     * fillForm relies on this to start the saved-address walk through areaCallback.
     */
    public void bindViewCallback() {
        List<CityVo> provinceVos = cityDbManager.getProvinces();
        CityVo cityVo = new CityVo();
        cityVo.setName("请选择");
        // The placeholder at position 0 is what the spinner shows first, so a fresh adapter always
        // fires a selection for it. Without a city database there is no list to hold it.
        if (provinceVos != null) {
            provinceVos.add(0, cityVo);
        }
        provinceAdapter = new CityAdapter(context, android.R.layout.simple_spinner_item, provinceVos);
        addrProvinceSpinner.setAdapter(provinceAdapter);
        provinceAdapter.setDropDownLayoutRes(android.R.layout.simple_spinner_dropdown_item);
    }

    /**
     * Rebuilds the city spinner for a province id. An id of 0 gives a list holding only 请选择
     * instead of a database query. The new adapter makes the city spinner report a selection,
     * which in turn reloads the districts. When the database returns null, the district adapter is
     * emptied.
     */
    public void loadCities(int provinceId) {
        List<CityVo> cityVos;
        if (provinceId == 0) {
            cityVos = new ArrayList<>();
        } else {
            cityVos = cityDbManager.getCities(provinceId);
        }
        if (cityVos != null) {
            CityVo cityVo = new CityVo();
            cityVo.setName("请选择");
            cityVos.add(0, cityVo);
        }
        cityAdapter = new CityAdapter(context, android.R.layout.simple_spinner_item, cityVos);
        addrCitySpinner.setAdapter(cityAdapter);
        cityAdapter.setDropDownLayoutRes(android.R.layout.simple_spinner_dropdown_item);
        if (cityVos == null) {
            if (addrAreaSpinner != null) {
                areaAdapter.clear();
            }
        }
    }

    /**
     * Same pattern one level down: the district list for a city id with 请选择 on top, or only the
     * placeholder for id 0.
     */
    public void loadAreas(int cityId) {
        List<CityVo> areaVos;
        if (cityId == 0) {
            areaVos = new ArrayList<>();
        } else {
            areaVos = cityDbManager.getAreas(cityId);
        }
        if (areaVos != null) {
            CityVo cityVo = new CityVo();
            cityVo.setName("请选择");
            areaVos.add(0, cityVo);
        }
        areaAdapter = new CityAdapter(context, android.R.layout.simple_spinner_item, areaVos);
        addrAreaSpinner.setAdapter(areaAdapter);
        areaAdapter.setDropDownLayoutRes(android.R.layout.simple_spinner_dropdown_item);
    }

    /**
     * 加载陈列类型
     */
    private void loadCllxTypes() {
        // Third step of the lookup chain. On success it fills the display-type spinner. For a new
        // record this ends the chain and closes the progress. In edit mode the progress stays open
        // and loadKhdaDetail follows, so fillForm can select the saved display type.
        showProgress("正在加载陈列类型...");
        KhdaApi.fetchCllxList(BaseApplication.getInstance().getCurrentUsername(), new BaseResponseCallBack<List<IDText>>() {
            @Override
            public void onSuccess(BaseResponse<List<IDText>> response) {
                if (response.isSuccess()) {
                    SpinnerAdapter adapter = new SpinnerAdapter(context, response.getData(), android.R.layout.simple_spinner_item);
                    adapter.setDropDownResource(android.R.layout.simple_spinner_dropdown_item);
                    clTypeSpinner.setAdapter(adapter);
                    if (!isUpdate) {
                        dismissProgress();
                    } else {
                        loadKhdaDetail(khdaVo);
                    }
                } else {
                    ToastUtils.show(getApplicationContext(), response.getMsg());
                    dismissProgress();
                }
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                ToastUtils.show(getApplicationContext(), "获取数据失败" + errMsg);
                dismissProgress();
            }
        });
    }

    /**
     * Last step in edit mode: fetches the full record by khdaid. Status 1 stores it in khdaVo and
     * fills the form 100 ms later, while -2 and other statuses only show a toast. The progress is
     * closed on every status, before the delayed fill runs.
     */
    private void loadKhdaDetail(FenJiuKhdaVo vo) {
        RequestParams params = new RequestParams();
        params.put("login", BaseApplication.getInstance().getCurrentUsername());
        params.put("khdaid", vo.getKhdaid());
        RequestVo requestVo = new RequestVo("/Platform/CustomerProfiles/mobile/SendOneKhda_V3.aspx", params, KhdaRequestFactory.getInstance());

        requestData(requestVo, new DataCallback<FenJiuKhdaVo>() {
            @Override
            public void processData(FenJiuKhdaVo result, int status) {
                switch (status) {
                    case 1:
                        khdaVo = result;
                        remarkEdit.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                fillForm(result);
                            }
                        }, 100);
                        break;
                    case -2:
                        ToastUtils.show(getApplicationContext(), "获取数据失败！FAIL");
                        break;
                    default:
                        ToastUtils.show(getApplicationContext(), "获取数据失败！");
                }
                dismissProgress();
            }
        }, true, "正在加载数据...");
    }

    /**
     * Copies a loaded record into every section and assumes the region, customer-type and
     * display-type adapters already exist, which the lookup chain ensures. Several setters fire
     * listeners. Checking radios updates cooperativeState and mtFlag, and selecting a region loads
     * its boards and then the saved board. Rebuilding the province adapter starts the address
     * cascade.
     */
    private void fillForm(FenJiuKhdaVo data) {
        //合同执行状态
        String sfqchxd = data.getSfqchxd();
        // Contract execution flags: only the value 1 checks yes; anything else, null included,
        // checks no.
        String sfqhhxd = data.getSfqhhxd();
        if ("1".equals(sfqchxd)) {
            qchxdYesRadio.setChecked(true);
        } else {
            qchxdNoRadio.setChecked(true);
        }
        if ("1".equals(sfqhhxd)) {
            qhhxdYesRadio.setChecked(true);
        } else {
            qhhxdNoRadio.setChecked(true);
        }

        // 终端状态
        String cooperativeState = data.getCooperativeState();
        // Checking a radio runs onCheckedChanged, so cooperativeState follows. Any value other
        // than the first two labels, null included, ends up as 餐饮终端.
        if ("共建终端".equals(cooperativeState)) {
            sharedTerminalRadio.setChecked(true);
        } else if ("维护终端".equals(cooperativeState)) {
            maintainTerminalRadio.setChecked(true);
        } else {
            dineTerminalRadio.setChecked(true);
        }
        //客户名称
        customerNameEdit.setText(data.getName());
        // 客户类型
        String type = data.getType();

        // The saved id is looked up in the adapter installed earlier in the chain, and its
        // position is selected.
        SpinnerAdapter typeAdapter = (SpinnerAdapter) customerTypeSpinner.getAdapter();
        int typePosition = typeAdapter.getPositionById(type);
        customerTypeSpinner.setSelection(typePosition);
        // 渠道
        String qyscid = data.getQyscid();
        // Selecting the saved region fires the region listener. That listener loads the region's
        // boards, and in edit mode it then selects the saved board.
        SpinnerAdapter channelAdapter = (SpinnerAdapter) channelSpinner.getAdapter();
        int channelPosition = channelAdapter.getPositionById(qyscid);
        channelSpinner.setSelection(channelPosition);
        //显示图片
        showPhotos(data);
        // MT 状态和 MT 进场时间
        fillMtInfo(data);

        // Saved product ids become pid-only ProductVo entries in selectedProducts, so the product
        // picker can show them.
        List<String> pids = data.getPids();

        if (pids != null && !pids.isEmpty()) {
            productCountText.setText("" + pids.size());
            for (String pid : pids) {
                ProductVo productVo = new ProductVo();
                productVo.setPid(pid);
                selectedProducts.add(productVo);
            }
        } else {
            productCountText.setText("0");
        }
        productCountText.setVisibility(View.VISIBLE);

        contractQuantityEdit.setText(data.getHtrwl());
        // 合同商品：每条保存的合同商品一行
        if (data.getHtsp() != null) {
            // Each saved contract product adds a row that selects its pid once products have
            // loaded.
            for (FenJiuKhdaVo.ContractBean bean : data.getHtsp()) {
                addContractRow(bean);
            }
        }

        // Display type and display time are shown but locked in edit mode.
        clTypeSpinner.setEnabled(!isUpdate);
        SpinnerAdapter adapter = (SpinnerAdapter) clTypeSpinner.getAdapter();
        int clTypePosition = adapter.getPositionById(data.getCllxId());
        clTypeSpinner.setSelection(clTypePosition);

        String clsjShow = data.getClsjShow();
        clTimeValue.setText(clsjShow);
        clTimeLayout.setEnabled(!isUpdate);

        // Display photos come from six thumbnail/full-path pairs on the record; a pair with either
        // part empty is left out.
        clImages = buildClImageList();
        clAdapter.setUpdateMode(isUpdate);
        clAdapter.setData(clImages);

        xyImages = data.getXyzp();
        xyAdapter.setUpdateMode(isUpdate);
        xyAdapter.setData(xyImages);
        // 联系人
        contactEdit.setText(data.getContact());
        mobileEdit.setText(data.getMoble_phone());
        telEdit.setText(data.getPhone());
        //生日
        fillIncomeDate(data);
        // Switches the address cascade to saved codes. It then arms areaCallback and rebuilds the
        // province adapter, and the resulting selections walk province, city and district to the
        // saved codes (see callBack).
        addrLevel = 5;
        provinceCode = khdaVo.getProvinceCode();
        cityCode = khdaVo.getCityCode();
        slaveDistrictCode = khdaVo.getSlaveDistrict();

        setAreaCallback(this);
        bindViewCallback();

        //地址
        addressEdit.setText(data.getAddress());

        // A coordinate of exactly 0 on either axis counts as not marked, so latLng stays unset and
        // submit will ask for a map point.
        double latitude = khdaVo.getLatitude();
        double longitude = khdaVo.getLongitude();

        if (latitude != 0 && longitude != 0) {
            latLng = new LatLng(latitude, longitude);
            optionsButton.setText("已标注");
        }

        contractAddressEdit.setText(data.getHtyjdz());

        remarkEdit.setText(data.getRemark());

        if (isAddOptions) { // 直接填写经纬度
            // Opens the map picker with the saved point when there is one; the chosen point comes
            // back as request 3.
            Intent intent = new Intent(context, OptionsActivity.class);

            if (latLng != null) {
                intent.putExtra("lat", latLng.latitude);
                intent.putExtra("lng", latLng.longitude);
            }
            startActivityForResult(intent, 3);
        }
    }

    /**
     * Shows the saved birthday and sets incomeDate and isGregorian to match it. srlx 1 uses khsr
     * as is. Any other non-empty srlx reads khsrYinli as three #-separated integers
     * (year#month#day, the form the birthday dialog writes) and shows it as a Chinese calendar
     * string. An empty srlx leaves incomeDate and isGregorian untouched and clears the label. A
     * lunar string with fewer than three parts, or with non-numbers, throws.
     */
    private void fillIncomeDate(FenJiuKhdaVo data) {
        String srlx = data.getSrlx();
        String s = "";
        if (!TextUtils.isEmpty(srlx)) {
            if ("1".equals(srlx)) {
                s = data.getKhsr();
                incomeDate = s;
                isGregorian = true;
            } else {
                isGregorian = false;
                //阴历
                String khsrYinli = data.getKhsrYinli();
                incomeDate = khsrYinli;
                if (!TextUtils.isEmpty(khsrYinli)) {
                    //阴历
                    String[] split = khsrYinli.split("#");
                    int year = Integer.valueOf(split[0]);
                    int month = Integer.valueOf(split[1]);
                    int day = Integer.valueOf(split[2]);
                    ChineseCalendar chineseCalendar = new ChineseCalendar(true, year, month, day);
                    s = chineseCalendar.getChineseDateString();
                }
            }
        }
        birthdayValue.setText(s);
    }

    /**
     * Keeps the saved order of the six display photos while skipping missing ones; for example,
     * with only pairs 2 and 5 present, the list holds two entries in that order.
     */
    private List<ImageVo> buildClImageList() {
        List<ImageVo> clImages = new ArrayList<>();
        ImageVo vo1 = createImageVo(khdaVo.getClslt1(), khdaVo.getClp1());
        ImageVo vo2 = createImageVo(khdaVo.getClslt2(), khdaVo.getClp2());
        ImageVo vo3 = createImageVo(khdaVo.getClslt3(), khdaVo.getClp3());
        ImageVo vo4 = createImageVo(khdaVo.getClslt4(), khdaVo.getClp4());
        ImageVo vo5 = createImageVo(khdaVo.getClslt5(), khdaVo.getClp5());
        ImageVo vo6 = createImageVo(khdaVo.getClslt6(), khdaVo.getClp6());
        if (vo1 != null) {
            clImages.add(vo1);
        }
        if (vo2 != null) {
            clImages.add(vo2);
        }
        if (vo3 != null) {
            clImages.add(vo3);
        }
        if (vo4 != null) {
            clImages.add(vo4);
        }
        if (vo5 != null) {
            clImages.add(vo5);
        }
        if (vo6 != null) {
            clImages.add(vo6);
        }
        return clImages;
    }

    /**
     * Both the thumbnail and the full path must be non-empty; otherwise null is returned and the
     * caller skips the pair.
     */
    private ImageVo createImageVo(String clslt1, String clp1) {
        if (TextUtils.isEmpty(clslt1) || TextUtils.isEmpty(clp1)) {
            return null;
        }
        ImageVo vo = new ImageVo();
        vo.setImgPath(clp1);
        vo.setSlt(clslt1);
        return vo;
    }

    /**
     * Checks the MT radio before reading the date, because checking no or unknown runs the group
     * listener, which clears mtDate. A non-empty isMtd other than 0 or 1 checks nothing. The saved
     * date is reformatted from yyyy-MM-dd to yyyy年MM月dd for display. If it fails to parse, the
     * label stays blank, but mtDate keeps the saved text.
     */
    private void fillMtInfo(FenJiuKhdaVo data) {
        String isMtd = data.getIsMtd();
        if (TextUtils.isEmpty(isMtd)) { // 不知道
            mtUnknownRadio.setChecked(true);
        } else if ("0".equals(isMtd)) {
            mtNoRadio.setChecked(true);
        } else if ("1".equals(isMtd)) {
            mtYesRadio.setChecked(true);
        }
        mtDate = khdaVo.getMtzzsj();
        if (!TextUtils.isEmpty(mtDate)) {
            SimpleDateFormat oldFmt = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date date = oldFmt.parse(mtDate);
                SimpleDateFormat newfmt = new SimpleDateFormat("yyyy年MM月dd");
                String remindTime = newfmt.format(date);
                mtDateValue.setText(remindTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
    }

    private void showPhotos(FenJiuKhdaVo data) {
//		p1	照片1
//		slt1	照片1缩略图
//		p2	照片2
//		slt2	照片2缩略图
//		p3	照片3
//		slt3	照片3缩略图
        String slt1 = data.getSlt1();
        // Each of the three slots gets its server thumbnail and full path; a slot with no
        // thumbnail is left unchanged.
        bindPhoto(delPhoto1Button, photo1View, slt1, data.getP1());
        String slt2 = data.getSlt2();
        bindPhoto(delPhoto2Button, photo2View, slt2, data.getP2());
        String slt3 = data.getSlt3();
        bindPhoto(delPhoto3Button, photo3View, slt3, data.getP3());
    }

    /**
     * For a non-empty thumbnail path, loads it from the image server and shows the delete button.
     * It also replaces the slot's camera click with one that opens the full-size server image as a
     * remote image. clearPhoto puts the camera click back.
     */
    private void bindPhoto(ImageButton del_img, ImageView iv_image, String imgUrl, final String path) {

        if (!TextUtils.isEmpty(imgUrl)) {
            String finalImgUrl = "http://images.example:8090" + imgUrl;
            ImageLoader.getInstance().displayImage(finalImgUrl, iv_image, displayOptions);
            del_img.setVisibility(View.VISIBLE);
            iv_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> images = new ArrayList<>();
                    images.add(path);
                    startActivity(new Intent(context, ImageDetailActivity.class)
                            .putStringArrayListExtra("imgs", images)
                            .putExtra("isLocal", false)
                            .putExtra("extra_image", 0));
                }
            });
        }
    }

    /**
     * 加载客户类型
     */
    private void loadCustomerTypes() {
        // Second step of the chain. A server-side failure only shows its message, and the chain
        // still moves on to loadCllxTypes; only a request failure stops the chain and closes the
        // progress.
        showProgress("正在加载客户类型...");
        KhdaApi.fetchCustomerTypes(BaseApplication.getInstance().getCurrentUsername(), new BaseResponseCallBack<List<IDText>>() {
            @Override
            public void onSuccess(BaseResponse<List<IDText>> response) {
                if (response.isSuccess()) {
                    SpinnerAdapter adapter = new SpinnerAdapter(context, response.getData(), android.R.layout.simple_spinner_item);
                    adapter.setDropDownResource(android.R.layout.simple_spinner_dropdown_item);
                    customerTypeSpinner.setAdapter(adapter);
                    customerTypeSpinner.setOnItemSelectedListener(KhdaAddUpdateActivity02.this);
                } else {
                    ToastUtils.show(getApplicationContext(), response.getMsg());
                }
                loadCllxTypes();
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                ToastUtils.show(getApplicationContext(), "获取数据失败" + errMsg);
                dismissProgress();
            }
        });
    }

    /**
     * 加载板块市场列表
     */
    private void loadBoards(String qyscId) {
        // Loads the board markets for one region into the shared adapter. The no-matching-records
        // message is not shown, since an empty list is a normal answer, and the adapter takes
        // whatever data came back either way. In edit mode the saved board is selected afterwards.
        // The progress is closed on every path.
        showProgress("正在加载板块数据");
        KhdaApi.fetchBkscList(BaseApplication.getInstance().getCurrentUsername(), qyscId, new BaseResponseCallBack<List<IDText>>() {
            @Override
            public void onSuccess(BaseResponse<List<IDText>> response) {
                if (!response.isSuccess() && !"没有符合条件的记录！".equals(response.getMsg())) {
                    ToastUtils.show(getApplicationContext(), response.getMsg());
                }
                idTextAdapter.setItems(response.getData());
                if (isUpdate) {
                    String bkscId = khdaVo.getBkscid();
                    int position = idTextAdapter.getPositionById(bkscId);
                    marketSpinner.setSelection(position);
                }
                dismissProgress();
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                ToastUtils.show(getApplicationContext(), "获取数据失败" + errMsg);
                dismissProgress();
            }
        });
    }

    /**
     * 加载区域市场列表
     */
    private void loadRegions() {
        // First step of the chain. The region adapter is installed even when the response is not a
        // success. The chain moves on to loadCustomerTypes unless the request itself failed.
        showProgress("正在加载区域列表...");
        KhdaApi.fetchQyscList(BaseApplication.getInstance().getCurrentUsername(), new BaseResponseCallBack<List<IDText>>() {
            @Override
            public void onSuccess(BaseResponse<List<IDText>> response) {
                SpinnerAdapter adapter = new SpinnerAdapter(context, response.getData(), android.R.layout.simple_spinner_item);
                adapter.setDropDownResource(android.R.layout.simple_spinner_dropdown_item);
                channelSpinner.setAdapter(adapter);
                if (!response.isSuccess()) {
                    ToastUtils.show(getApplicationContext(), response.getMsg());
                }
                loadCustomerTypes();
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                ToastUtils.show(getApplicationContext(), "获取区域列表数据失败" + errMsg);
                dismissProgress();
            }
        });
    }

    /**
     * Only binds views here; the listeners themselves are attached in loadData.
     */
    @Override
    protected void bindListeners() {
        findViews();
    }

    /**
     * Attaches every listener. The add-contract button and the product section are hidden here, so
     * contract rows only come from a loaded record.
     */
    @Override
    protected void loadData() {
        addContractButton.setVisibility(View.GONE);

        addContractButton.setOnClickListener((view) -> onAddContractClick(view));
        // Keeps the contract quantity a plain number with at most two decimals. Each correction
        // calls setText, which runs this watcher again on the corrected text.
        contractQuantityEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // 判断是否有小数点
                if (charSequence.toString().contains(".")) {
                    // Cuts the text to two digits after the point. For 12.345, the length 6 minus
                    // 1 minus the point's index 2 gives 3, which is more than 2, so the text
                    // becomes 12.34.
                    if (charSequence.length() - 1 - charSequence.toString().indexOf(".") > 2) {
                        charSequence = charSequence.toString().subSequence(0, charSequence.toString().indexOf(".") + 3);
                        contractQuantityEdit.setText(charSequence);
                        contractQuantityEdit.setSelection(charSequence.length());
                    }
                }
                //判断小数点是否在前面
                if (charSequence.toString().trim().substring(0).equals(".")) {
                    // A lone point becomes 0. with the cursor placed after it.
                    charSequence = "0" + charSequence;
                    contractQuantityEdit.setText(charSequence);
                    contractQuantityEdit.setSelection(2);
                }
                //如果首位为0第二位不为点的时候
                if (charSequence.toString().startsWith("0")
                        && charSequence.toString().trim().length() > 1) {
                    // A leading zero must be followed by a point: 05 is cut back to 0, while 0.5
                    // passes.
                    if (!charSequence.toString().substring(1, 2).equals(".")) {
                        contractQuantityEdit.setText(charSequence.subSequence(0, 1));
                        contractQuantityEdit.setSelection(1);
                        return;
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
        });
        // The province, city and district spinners are all handled by this Activity's
        // onItemSelected.
        addrProvinceSpinner.setOnItemSelectedListener(this);
        addrCitySpinner.setOnItemSelectedListener(this);
        addrAreaSpinner.setOnItemSelectedListener(this);

        terminalStatusGroup.setOnCheckedChangeListener(this);

        // Opens the map picker, seeded with the current point if there is one; the chosen point
        // comes back as request 3.
        optionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OptionsActivity.class);
                if (latLng != null) {
                    intent.putExtra("lat", latLng.latitude);
                    intent.putExtra("lng", latLng.longitude);
                }
                startActivityForResult(intent, 3);
            }
        });

        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });
        titleBar.addAction(new JTitleBar.TextAction("提交") {
            @Override
            public void performAction(View view) {
                submitForm();
            }
        });
        // A region change resets the board list: an empty id clears it, and any other id reloads
        // it from the server.
        channelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                IDTextSpinnerVo vo = (IDTextSpinnerVo) parent.getItemAtPosition(position);
                cityId = vo.getId();
                if (TextUtils.isEmpty(vo.getId())) {
                    idTextAdapter.setItems((List<IDText>) null);
                    return;
                }
                loadBoards(vo.getId());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        marketSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                IDTextSpinnerVo vo = (IDTextSpinnerVo) parent.getItemAtPosition(position);
                areaId = vo.getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The dealer picker needs both a region and a board. It receives the board id and the
        // current dealer list, and its result comes back as request 1.
        sourceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(cityId)) {
                    ToastUtils.show(getApplicationContext(), "请选择地级市");
                    return;
                }
                if (TextUtils.isEmpty(areaId)) {
                    ToastUtils.show(getApplicationContext(), "请选择板块市场");
                    return;
                }
                Intent intent = new Intent(context, DealerListActivity.class);
                intent.putExtra("areaId", areaId);
                if (dealerList != null) {
                    intent.putExtra("data", dealerList);
                }
                startActivityForResult(intent, 1);
            }
        });

        // Keeps mtFlag in step with the radios. Leaving yes hides the date row and drops any
        // picked date.
        mtGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_right:
                        mtLayout.setVisibility(View.VISIBLE);
                        mtFlag = 1;
                        break;
                    case R.id.rb_negate:
                        mtFlag = 0;
                        mtLayout.setVisibility(View.GONE);
                        mtDate = null;
                        mtDateValue.setText(null);
                        break;
                    case R.id.rb_unknown:
                        mtFlag = -1;
                        mtLayout.setVisibility(View.GONE);
                        mtDate = null;
                        mtDateValue.setText(null);
                        break;
                    default:
                        break;
                }
            }
        });
        // Tapping the MT row opens the date screen; its result comes back as request 2.
        mtLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openCalendarView();
            }
        });

        // Photo views and delete buttons are routed through onClick, which picks the slot by view
        // id.
        photo1View.setOnClickListener(this);
        photo2View.setOnClickListener(this);
        photo3View.setOnClickListener(this);
        delPhoto1Button.setOnClickListener(this);
        delPhoto2Button.setOnClickListener(this);
        delPhoto3Button.setOnClickListener(this);

        productLayout.setVisibility(View.GONE);
        // Opens the product picker with the current pids, passed as showPids in edit mode and as
        // selectPids otherwise, together with isShow; its result comes back as request 101.
        productLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, KhdaSelectShanpinActivity.class);
                intent.putExtra("type", 0);
                intent.putExtra("otherType", 3);
                intent.putExtra("isShow", isUpdate);
                ArrayList<String> data = new ArrayList<>();
                for (ProductVo selectedProduct : selectedProducts) {
                    data.add(selectedProduct.getPid());
                }
                if (isUpdate) {
                    intent.putStringArrayListExtra("showPids", data);
                } else {
                    intent.putStringArrayListExtra("selectPids", data);
                }
                startActivityForResult(intent, 101);
            }
        });

        clTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showQuarterPicker();
            }
        });

        // The birthday dialog is built once and reused. A picked day later than now is rejected
        // and clears the birthday. Otherwise incomeDate becomes yyyy-MM-dd for a solar date, or
        // year#month#day for a lunar one with the dialog's month as given (1-based, since MONTH is
        // set to month - 1). The label shows the dialog's own date text.
        birthdayValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lunarDialog == null) {
                    lunarDialog = new GregorianLunarCalendarDialog(getHostContext(), new GregorianLunarCalendarDialog.Callback() {
                        @Override
                        public void onDateListener(boolean isGregorian, int year, int month, int dayOfMonth, String date) {
                            if (calendar == null) {
                                calendar = Calendar.getInstance();
                            }
                            KhdaAddUpdateActivity02.this.isGregorian = isGregorian;
                            calendar.set(Calendar.YEAR, year);
                            calendar.set(Calendar.MONTH, month - 1);
                            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                            calendar.set(Calendar.HOUR_OF_DAY, 0);

                            long currentTimeMillis = System.currentTimeMillis();
                            if (calendar.getTimeInMillis() > currentTimeMillis) {
                                ToastUtils.show(getApplicationContext(), "请选择正确的时间！");
                                incomeDate = "";
                                birthdayValue.setText("");
                            } else {
                                if (isGregorian) {
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                    incomeDate = sdf.format(calendar.getTime());
                                } else {
                                    incomeDate = year + "#" + month + "#" + dayOfMonth;
                                }
                                birthdayValue.setText(date);
                            }
                            Log.d("KhdaAddUpdateActivity02", "onDateListener() called with: isGregorian = [" + isGregorian + "], year = [" + year + "], month = [" + month + "], day = [" + dayOfMonth + "]");
                        }
                    });
                }
                lunarDialog.show();
            }
        });
    }

    /**
     * Adds an empty contract row.
     */
    private void onAddContractClick(View view) {
        addContractRow((FenJiuKhdaVo.ContractBean) null);
    }


    /**
     * Moves the address cascade one level down. It runs 150 ms after a spinner selection while
     * that spinner's hook is set, or is called directly. From the district spinner with addrLevel
     * 5 it starts the walk by choosing the saved province. From the province spinner it picks the
     * target city, by name at level 4 and by code otherwise. From the city spinner it picks the
     * target district. Each step arms the next hook and clears its own.
     */
    @Override
    public void callBack(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.select_province_sp: {
                int selection = 0;
                if (addrLevel == 4) {
                    selection = cityAdapter.positionOfName(cityName);
                } else {
                    selection = cityAdapter.positionOfId(cityCode);
                }
                setCityCallback(this);
                int currentSelection = addrCitySpinner.getSelectedItemPosition();

                // A Spinner reports no new selection when set to the position it already shows, so
                // in that case the city step is run directly after the same 150 ms delay.
                boolean isSame = currentSelection == selection;
                if (!isSame) {
                    addrCitySpinner.setSelection(selection);
                } else {
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            KhdaAddUpdateActivity02.this.callBack(addrCitySpinner);
                        }
                    }, 150);
                }
                provinceCallback = null;
                break;
            }
            case R.id.select_city_sp:
                int selection = 0;
                if (addrLevel == 4) {
                    selection = areaAdapter.positionOfName(districtName);
                } else {
                    selection = areaAdapter.positionOfId(slaveDistrictCode);
                }
                // Selecting the district finishes the walk: no district hook is armed here, so
                // that selection only closes the progress.
                addrAreaSpinner.setSelection(selection);
                cityCallback = null;
                break;
            case R.id.select_area_sp:
                // Only the saved-code walk starts from the district spinner; the geocoding path
                // starts from the province instead.
                if (addrLevel == 5) {
                    selection = provinceAdapter.positionOfId(provinceCode);
                    setProvinceCallback(this);
                    int currentSP = addrProvinceSpinner.getSelectedItemPosition();
                    if (currentSP == selection) { //已经设置过省
                        view.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                KhdaAddUpdateActivity02.this.callBack(addrProvinceSpinner);
                            }
                        }, 150);
                    } else {
                        addrProvinceSpinner.setSelection(selection);
                    }
                    areaCallback = null;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handles the three address spinners and the customer-type spinner. Each address level stores
     * its pick, clears the levels below and reloads the next list. If a hook is armed, it runs 150
     * ms later. The hook is checked again inside the runnable because onDestroy may have cleared
     * it in the meantime.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.select_province_sp:
                selectedProvince = (CityVo) parent.getItemAtPosition(position);
                selectedCity = null;
                selectedArea = null;
                loadCities((int) selectedProvince.getId());
                if (provinceCallback != null) {
                    parent.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (provinceCallback != null) {
                                provinceCallback.callBack(parent);
                            }
                        }
                    }, 150);
                }
                break;
            case R.id.select_city_sp:
                selectedCity = (CityVo) parent.getItemAtPosition(position);
                selectedArea = null;
                loadAreas((int) selectedCity.getId());
                if (cityCallback != null) {
                    parent.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (cityCallback != null) {
                                cityCallback.callBack(parent);
                            }
                        }
                    }, 150);
                }
                break;
            case R.id.select_area_sp:
                selectedArea = (CityVo) parent.getItemAtPosition(position);
                // Any district selection closes the progress, which ends both the saved-address
                // and geocoding cascades.
                dismissProgress();
                if (areaCallback != null) {
                    parent.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (areaCallback != null) {
                                areaCallback.callBack(parent);
                            }
                        }
                    }, 150);
                }
                break;
            case R.id.khlx_spinner: {
                IDTextSpinnerVo vo = (IDTextSpinnerVo) parent.getItemAtPosition(position);
                if (vo == null) {
                    return;
                }
            }

            break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Maps the checked terminal-status radio to the label sent as cooperativeState; ids other than
     * the three leave the label unchanged.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int checkedRadioButtonId = group.getCheckedRadioButtonId();
        if (checkedRadioButtonId == R.id.hzzt_yhz) {
            cooperativeState = "共建终端";
        } else if (checkedRadioButtonId == R.id.hzzt_whz) {
            cooperativeState = "维护终端";
        } else if (checkedRadioButtonId == R.id.hzzt_cyzd) {
            cooperativeState = "餐饮终端";
        }
    }

    /**
     * The quarter dialog is built once. On confirm it stores the year and quarter index, and shows
     * the year followed by that quarter's label from ClDatePicker.stringsForQuarter.
     */
    private void showQuarterPicker() {
        if (dataPicker == null) {
            dataPicker = new ClDataPickerDialog(context, new MyDialog.MyDialogListener() {

                @Override
                public void onClickListener() {
                    pickerYear = dataPicker.getYear();
                    pickerQuarter = dataPicker.getQuarterly();
                    clTimeValue.setText(String.format("%d年%s", pickerYear, ClDatePicker.stringsForQuarter[pickerQuarter]));
                }
            });
        }
        dataPicker.show();
    }

    /**
     * Opens the date screen with isplan false; the picked date comes back as request 2.
     */
    private void openCalendarView() {
        Intent intent = new Intent(this, CalendarView.class);
        intent.putExtra("isplan", false);
        startActivityForResult(intent, 2);
    }

    /**
     * Validates the form and builds the request map, stopping with a toast at the first problem;
     * repeated taps are dropped by AppUtils.shouldAllowClick. Some checks (contact, phones,
     * detailed address, map point, contract quantity) come after parts of the map are built.
     * Nothing is sent before the last check passes. New records go to postKhdaJs, while edits go
     * to updateKhda with khdaid and photo-deletion flags.
     */
    private void submitForm() {
        if (!AppUtils.shouldAllowClick()) {
            return;
        }

        String customerName = customerNameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(customerName)) {
            ToastUtils.show(getApplicationContext(), "客户名称不能为空！");
            return;
        }

        IDTextSpinnerVo custArea = (IDTextSpinnerVo) channelSpinner.getSelectedItem();
        if (custArea == null || TextUtils.isEmpty(custArea.getId())) {
            ToastUtils.show(getApplicationContext(), "地级市场不能为空！");
            return;
        }

        IDTextSpinnerVo belongArea = (IDTextSpinnerVo) marketSpinner.getSelectedItem();
        if (belongArea == null || TextUtils.isEmpty(belongArea.getId())) {
            ToastUtils.show(getApplicationContext(), "板块市场不能为空！");
            return;
        }

        if (selectedProvince == null) {
            ToastUtils.show(getApplicationContext(), "详细地址不能为空！");
            return;
        }
        String contractAddress = contractAddressEdit.getText().toString().trim();
        if (TextUtils.isEmpty(contractAddress)) {
            ToastUtils.show(getApplicationContext(), "合同邮寄地址不能为空");
            return;
        }

        IDTextSpinnerVo customerType = (IDTextSpinnerVo) customerTypeSpinner.getSelectedItem();

        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("cooperativeState", cooperativeState);
        dataMap.put("login", BaseApplication.getInstance().getCurrentUsername());
        dataMap.put("name", customerName);
        dataMap.put("type", customerType.getId());
        dataMap.put("qyscid", custArea.getId());
        dataMap.put("bkscid", belongArea.getId());
        // An unknown MT answer leaves isMtd out, and the MT date is sent only with a yes answer.
        if (-1 != mtFlag) {
            dataMap.put("isMtd", mtFlag + "");
        }
        if (1 == mtFlag && !TextUtils.isEmpty(mtDate)) {
            dataMap.put("mtzzsj", mtDate);
        }

        // Contract rows are checked before the contact fields. An empty result (no rows, or only
        // blank rows) leaves htsp out.
        BaseResponse<String> response = buildContractJson();
        if (!response.isSuccess()) {
            ToastUtils.show(getApplicationContext(), response.getMsg());
            return;
        }
        if (!TextUtils.isEmpty(response.getData())) {
            dataMap.put("htsp", response.getData());
        }

        if (dealerList != null && !dealerList.isEmpty()) {
            // Dealer ids are joined with commas and the trailing comma is removed: ids 3 and 8
            // give 3,8.
            StringBuilder fxsidBuilder = new StringBuilder();
            for (IDText vo : dealerList) {
                fxsidBuilder.append(vo.getId());
                fxsidBuilder.append(',');
            }
            if (fxsidBuilder.length() > 0) {
                fxsidBuilder.deleteCharAt(fxsidBuilder.length() - 1);
            }
            if (!TextUtils.isEmpty(fxsidBuilder)) {
                dataMap.put("fxsids", fxsidBuilder.toString());
            }
        }

        String contact = contactEdit.getText().toString().trim();
        if (TextUtils.isEmpty(contact)) {
            ToastUtils.show(getApplicationContext(), "联系人不能为空！");
            return;
        }
        dataMap.put("contact", contact);
        String mobilePhone = mobileEdit.getText().toString().trim();
        if (TextUtils.isEmpty(mobilePhone)) {
            ToastUtils.show(getApplicationContext(), "手机号码不能为空！");
            return;
        }
        // The mobile field accepts either a simple mobile number or a landline pattern, while the
        // optional phone field must match the landline pattern.
        boolean valid = com.blankj.utilcode.util.RegexUtils.isMobileSimple(mobilePhone) || com.blankj.utilcode.util.RegexUtils.isTel(mobilePhone);
        if (!valid) {
            ToastUtils.show(getApplicationContext(), "联系电话格式不正确");
            return;
        }
        String phone = telEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(phone)) {
            valid = com.blankj.utilcode.util.RegexUtils.isTel(phone);
            if (!valid) {
                ToastUtils.show(getApplicationContext(), "电话号码格式不正确");
                return;
            }
            dataMap.put("phone", phone);
        }
        dataMap.put("moble_phone", mobilePhone);

        if (!TextUtils.isEmpty(incomeDate)) {
            if (isGregorian) {
                dataMap.put("srlx", "1");
                dataMap.put("khsrYangli", incomeDate);
            } else {
                dataMap.put("srlx", "2");
                dataMap.put("khsrYinli", incomeDate);
            }
        }

        // Address codes are sent as decimal text, or as an empty string when that level has no
        // selection.
        dataMap.put("slaveDistrict", selectedArea != null ? String.format("%d", selectedArea.getId()) : "");
        // 客户地址
        dataMap.put("provinceCode", selectedProvince != null ? String.format("%d", selectedProvince.getId()) : "");
        dataMap.put("cityCode", selectedCity != null ? String.format("%d", selectedCity.getId()) : "");

        String detailedAddress = addressEdit.getText().toString().trim();
        if (TextUtils.isEmpty(detailedAddress)) {
            ToastUtils.show(getApplicationContext(), "详细地址不能为空");
            return;
        }
        if (latLng == null) {
            ToastUtils.show(getApplicationContext(), "客户地图标注不能为空！");
            return;
        }
        dataMap.put("longitude", latLng != null ? String.valueOf(latLng.longitude) : String.valueOf(0));
        dataMap.put("latitude", latLng != null ? String.valueOf(latLng.latitude) : String.valueOf(0));
        dataMap.put("locationType", "jz");

        dataMap.put("address", detailedAddress);
        dataMap.put("htyjdz", contractAddress);
        // The product-list fields are always sent empty from this screen.
        dataMap.put("clPids", "");
        dataMap.put("zxPids", "");
        dataMap.put("clJpids", "");
        dataMap.put("zxJpids", "");

        // A new id is made on every submit: the user name, an underscore and a random UUID.
        dataMap.put("dataId", BaseApplication.getInstance().getCurrentUsername() + "_" + UUID.randomUUID().toString());
        dataMap.put("remark", remarkEdit.getText().toString().trim());


        // Shop photos: only slots whose local file exists are attached, keyed ImgPath0 upward with
        // no gaps.
        Map<String, File> photoFiles = new HashMap<String, File>();
        //门头
        int btype = 0;
        if (photos != null) {
            btype = 0;
            for (ImageVo photo : photos) {
                if (photo == null) {
                    continue;
                }
                String imgUrl = photo.getLocalPath();
                if (TextUtils.isEmpty(imgUrl)) {
                    continue;
                }
                File pho = new File(imgUrl);
                if (pho.exists()) {
                    try {
                        photoFiles.put("ImgPath" + btype, pho);
                        btype++;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Agreement and display photos are uploaded only for new records, so in edit mode both
        // counts stay 0. The count sent is the size of the whole list, while the file keys (xyzp0
        // upward, clzp0 upward) number only the files actually attached.
        dataMap.put("xyzpsl", "0");
        if (xyImages != null && !isUpdate) {
            btype = 0;
            for (ImageVo xyImage : xyImages) {
                String imgUrl = xyImage.getLocalPath();
                if (TextUtils.isEmpty(imgUrl)) {
                    continue;
                }
                File pho = new File(imgUrl);
                if (pho.exists()) {
                    try {
                        photoFiles.put("xyzp" + btype, pho);
                        btype++;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            dataMap.put("xyzpsl", xyImages.size() + "");
        }

        dataMap.put("clzpsl", "0");
        if (clImages != null && !isUpdate) {
            btype = 0;
            for (ImageVo clImage : clImages) {
                if (clImage == null) {
                    continue;
                }
                String imgUrl = clImage.getLocalPath();
                if (TextUtils.isEmpty(imgUrl)) {
                    continue;
                }
                File pho = new File(imgUrl);
                if (pho.exists()) {
                    try {
                        photoFiles.put("clzp" + btype, pho);
                        btype++;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            dataMap.put("clzpsl", clImages.size() + "");
        }

        // Contract flags are 1 when the yes radio is checked and 0 otherwise, including when
        // neither is checked.
        if (qhhxdGroup.getCheckedRadioButtonId() == R.id.rb_qhhxd_right) {
            dataMap.put("sfqhhxd", "1");
        } else {
            dataMap.put("sfqhhxd", "0");
        }
        if (qchxdGroup.getCheckedRadioButtonId() == R.id.rb_qchxd_right) {
            dataMap.put("sfqchxd", "1");
        } else {
            dataMap.put("sfqchxd", "0");
        }

        String contractQuantity = contractQuantityEdit.getText().toString().trim();
        if (TextUtils.isEmpty(contractQuantity)) {
            ToastUtils.show(getApplicationContext(), "合同任务量不能为空！");
            return;
        }
        // A zero value such as 0 or 0.00 is rejected. Text that Float cannot parse passes this
        // check and is sent as typed.
        try {
            if (Float.valueOf(contractQuantity) == 0) {
                ToastUtils.show(getApplicationContext(), "合同任务量不能为 0！");
                return;
            }
        } catch (Exception e) {

        }
        dataMap.put("htrwl", contractQuantity);

        showProgress("正在提交数据...");
        // Both server calls share the same duplicate codes: fail_khmc_repeat for the customer
        // name, and fail_address_mobilePhone_repeat for the address plus mobile pair. The screen
        // closes only on success.
        if (!isUpdate) {
            KhdaApi.postKhdaJs(dataMap, photoFiles, new BaseResponseCallBack<Object>() {
                @Override
                public void onSuccess(BaseResponse<Object> response) {
                    if (response.isSuccess()) {
                        setResult(RESULT_OK);
                        closeActivity();
                    } else if ("fail_khmc_repeat".equals(response.getMsg())) {
                        ToastUtils.show(getApplicationContext(), "客户名称重复，请重新填写！");
                    } else if ("fail_address_mobilePhone_repeat".equals(response.getMsg())) {
                        ToastUtils.show(getApplicationContext(), "地址和手机号码重复，请重新填写！");
                    } else {
                        ToastUtils.show(getApplicationContext(), "提交数据失败！" + response.getMsg());
                    }
                    dismissProgress();
                }

                @Override
                public void onFail(int errCode, String errMsg) {
                    ToastUtils.show(getApplicationContext(), "提交数据失败" + errMsg);
                    dismissProgress();
                }
            });
        } else {
            // isDeleteOldZp / isDeleteOldFuJian: 0 不删除；1 删除
            dataMap.put("isDeleteOldFuJian", "0");
            // Edits name the record by khdaid; isDeleteOldZp tells the server whether any old shop
            // photo was removed.
            dataMap.put("khdaid", khdaVo.getKhdaid());
            if (photoDeleted) {
                dataMap.put("isDeleteOldZp", "1");
            } else {
                dataMap.put("isDeleteOldZp", "0");
            }

            // deletePhotoFields lists the removed server photo fields, for example p1,p3.
            if (isUpdate && photoDeleted) {
                if (deletedPhotoFields != null && !deletedPhotoFields.isEmpty()) {
                    StringBuilder fieldBuild = new StringBuilder();
                    for (String deletedPhotoField : deletedPhotoFields) {
                        fieldBuild.append(deletedPhotoField);
                        fieldBuild.append(',');
                    }
                    if (fieldBuild.length() > 0) {
                        fieldBuild.deleteCharAt(fieldBuild.length() - 1);
                    }
                    dataMap.put("deletePhotoFields", fieldBuild.toString());
                }
            }

            KhdaApi.updateKhda(dataMap, photoFiles, new BaseResponseCallBack<Object>() {
                @Override
                public void onSuccess(BaseResponse<Object> response) {
                    if (response.isSuccess()) {
                        Intent data = new Intent();
                        // On a successful edit the caller gets back the map point (0 when unset)
                        // and the contract quantity as a Double.
                        data.putExtra("lat", latLng != null ? latLng.latitude : 0.0D);
                        data.putExtra("lng", latLng != null ? latLng.longitude : 0.0D);
                        data.putExtra("htrwl", Double.valueOf(contractQuantity));
                        setResult(RESULT_OK, data);
                        closeActivity();
                    } else if ("fail_khmc_repeat".equals(response.getMsg())) {
                        ToastUtils.show(getApplicationContext(), "客户名称重复，请重新填写！");
                    } else if ("fail_address_mobilePhone_repeat".equals(response.getMsg())) {
                        ToastUtils.show(getApplicationContext(), "地址和手机号码重复，请重新填写！");
                    } else {
                        ToastUtils.show(getApplicationContext(), "提交数据失败！" + response.getMsg());
                    }
                    dismissProgress();
                }

                @Override
                public void onFail(int errCode, String errMsg) {
                    ToastUtils.show(getApplicationContext(), "提交数据失败" + errMsg);
                    dismissProgress();
                }
            });
        }
    }

    /**
     * Reads every row back through its tagged holder and returns either a failure message or the
     * JSON for htsp. Rows with neither a product nor a quantity are skipped. A row with only one
     * of the two fails the whole submit, and so does the same pid appearing in two rows. Two
     * filled rows give a two-element JSON array of objects with the keys pid and htrwl, while no
     * rows or only blank ones give an empty string.
     */
    private BaseResponse<String> buildContractJson() {
        int childCount = contractContainer.getChildCount();

        if (childCount == 0) {
            return BaseResponse.success("");
        }
        List<Map<String, String>> dataList = new ArrayList<>();//合同商品信息:【[{pid:xx,htrwl:xx},{}...]】

        List<String> pids = new ArrayList<>();
        for (int i = 0; i < childCount; i++) {
            View itemView = contractContainer.getChildAt(i);

            ContractRowHolder holder = (ContractRowHolder) itemView.getTag();
            ProductVo productVo = (ProductVo) holder.getProductSpinner().getSelectedItem();
            String htrwl = holder.getHtrwlEdit().getText().toString().trim();
            // A spinner with no selection, for example because products failed to load, counts as
            // a blank product.
            if (productVo == null) {
                if (TextUtils.isEmpty(htrwl)) {
                    continue;
                }
                return BaseResponse.fail("请填写完整数据!");
            }
            if (TextUtils.isEmpty(productVo.getPid()) && TextUtils.isEmpty(htrwl)) {
                continue;
            }
            if (TextUtils.isEmpty(productVo.getPid()) || TextUtils.isEmpty(htrwl)) {
                return BaseResponse.fail("请填写完整数据!");
            }

            if (pids.contains(productVo.getPid())) {
                return BaseResponse.fail(productVo.getProductName() + "存在多个，请检查后提交!");
            }
            pids.add(productVo.getPid());

            Map<String, String> item = new HashMap<>();
            item.put("pid", productVo.getPid());
            item.put("htrwl", htrwl);
            dataList.add(item);
        }

        if (dataList.isEmpty()) {
            return BaseResponse.success("");
        }
        return BaseResponse.successData(new Gson().toJson(dataList));
    }


    /**
     * Delete buttons clear slots 0 to 2. Tapping an image view records its slot in photoSlot and
     * opens the camera, whose result comes back as request 105.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.del_img:
                clearPhoto(0);
                break;
            case R.id.del_img1:
                clearPhoto(1);
                break;
            case R.id.del_img2:
                clearPhoto(2);
                break;
            case xin.lsxjh.baselibrary.R.id.iv_image:
                photoSlot = 0;
                requestPhotoPermission();
                break;
            case R.id.iv_image1:
                photoSlot = 1;
                requestPhotoPermission();
                break;
            case R.id.iv_image2:
                photoSlot = 2;
                requestPhotoPermission();
                break;

            default:
                break;
        }
    }

    /**
     * Clearing the hooks makes any still-pending cascade runnables do nothing, and the location
     * listener added in initViews is removed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        provinceCallback = null;
        cityCallback = null;
        areaCallback = null;
        LocationFacade.getInstance(getApplicationContext()).removeLocationListener(this);
    }

    /**
     * Shop photo camera; the result comes back as request 105 and fills the slot held in
     * photoSlot.
     */
    private void requestPhotoPermission() {
        CameraLauncher.startCamera(this, 105);
    }

    /**
     * Resets one shop photo slot to the take-photo image and restores its camera click. In edit
     * mode, if the record has a server photo in that slot, its field name is recorded for
     * deletePhotoFields and photoDeleted is set. The local file for the slot is deleted, and the
     * slot emptied, only when the file still exists. Otherwise the slot keeps its entry, which
     * submitForm then skips because the file is gone.
     */
    private void clearPhoto(int index) {
        ImageButton b = null;
        ImageView v = null;
        String localPath;
        switch (index) {
            case 0:
                b = delPhoto1Button;
                v = photo1View;
                localPath = "";
                if (photos[0] != null) {
                    localPath = photos[0].getLocalPath();
                }

                if (isUpdate && !TextUtils.isEmpty(khdaVo.getP1())) {
                    if (!deletedPhotoFields.contains(khdaVo.getP1())) {
                        deletedPhotoFields.add("p1");
                    }
                    photoDeleted = true;
                }
                break;
            case 1:
                b = delPhoto2Button;
                v = photo2View;
                localPath = "";
                if (photos[1] != null) {
                    localPath = photos[1].getLocalPath();
                }

                if (isUpdate && !TextUtils.isEmpty(khdaVo.getP2())) {
                    if (!deletedPhotoFields.contains(khdaVo.getP2())) {
                        deletedPhotoFields.add("p2");
                    }
                    photoDeleted = true;
                }
                break;
            case 2:
                b = delPhoto3Button;
                v = photo3View;
                localPath = "";
                if (photos[2] != null) {
                    localPath = photos[2].getLocalPath();
                }

                if (isUpdate && !TextUtils.isEmpty(khdaVo.getP3())) {
                    if (!deletedPhotoFields.contains(khdaVo.getP3())) {
                        deletedPhotoFields.add("p3");
                    }
                    photoDeleted = true;
                }
                break;
            default:
                localPath = null;
                break;
        }

        if (b == null || v == null) {
            return;
        }
        b.setVisibility(View.GONE);
        v.setOnClickListener(this);
        v.setImageResource(R.drawable.take_photo_1);


        if (!TextUtils.isEmpty(localPath)) {
            File file = new File(localPath);
            if (file.exists()) {
                photos[index] = null;
                file.delete();
            }
        }
    }

    /**
     * Routes results by request code: 1 dealers, 2 MT date, 3 map point, 101 product selection,
     * 105 shop photo, 112 display photo and 114 agreement photo. Any result other than RESULT_OK
     * is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK != resultCode) {
            return;
        }
        switch (requestCode) {
            case 1:
                if (data == null) {
                    return;
                }
                dealerList = (ArrayList<IDText>) data.getSerializableExtra("data");
                if (dealerList != null && !dealerList.isEmpty()) {
                    sourceCountText.setVisibility(View.VISIBLE);
                } else {
                    sourceCountText.setVisibility(View.GONE);
                }
                sourceCountText.setText(dealerList != null ? "" + dealerList.size() : "0");

                break;
            case 2:
                // A missing type extra, which reads as the -100 default, means no date was chosen.
                if (data.getIntExtra("type", -100) == -100) {
                    break;
                }
                mtDate = data.getStringExtra("date");
                if (!TextUtils.isEmpty(mtDate)) {
                    // Slashes are replaced with dashes so the date fits yyyy-MM-dd for parsing and
                    // for submission.
                    mtDate = mtDate.replaceAll("/", "-");
                    mtDateValue.setTag(mtDate);
                    SimpleDateFormat oldFmt = new SimpleDateFormat("yyyy-MM-dd");
                    try {
                        Date date = oldFmt.parse(mtDate);
                        SimpleDateFormat newfmt = new SimpleDateFormat("yyyy年MM月dd");
                        String remindTime = newfmt.format(date);
                        mtDateValue.setText(remindTime);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    return;
                }
                break;
            case 3:
                if (data != null) {
                    latLng = new LatLng(data.getDoubleExtra("lat", 0), data.getDoubleExtra("lng", 0));
                    optionsButton.setText("已标注");

                    // The picked point is wrapped as a Location with provider jz and fed straight
                    // into onLocationResult with awaitingLocation set, so reverse geocoding fills
                    // the address spinners and fields.
                    lastLocation = new Location("jz");
                    lastLocation.setLatitude(latLng.latitude);
                    lastLocation.setLongitude(latLng.longitude);

                    data.putExtra("localtion", lastLocation);
                    awaitingLocation = true;
                    onLocationResult(lastLocation);
                }
                break;

            case 101:
                // The count is taken from the static selectedProducts, not from the returned
                // intent, and the count label is hidden when it is zero.
                productCountText.setText("" + (selectedProducts.size()));
                if (selectedProducts.size() <= 0) {
                    productCountText.setVisibility(View.GONE);
                } else {
                    productCountText.setVisibility(View.VISIBLE);
                }
                break;
            case 105:
                if (data != null) {
                    photoPath2 = data.getStringExtra("path");
                }
                // When data is null, the previously stored path for this request is used.
                if (!TextUtils.isEmpty(photoPath2)) {
                    compressAndShowPhoto(photoPath2);
                }
                break;
            case 112:
                if (data != null) {
                    clPhotoPath = data.getStringExtra("path");
                }
                if (!TextUtils.isEmpty(clPhotoPath)) {
                    compressClPhoto(clPhotoPath);
                }
                break;
            case 114:
                if (data != null) {
                    photoPath = data.getStringExtra("path");
                }
                if (!TextUtils.isEmpty(photoPath)) {
                    compressPhoto(photoPath, false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Used for agreement photos (request 114, clSec false). setHeader receives a new timestamped
     * .jpg path under the app's external directory when clSec is true, and the source path
     * otherwise. A time watermark is added with no footer, and the result is appended to xyImages.
     * A missing source file clears photoPath.
     */
    private void compressPhoto(String clPhotoPath, boolean clSec) {
        if (TextUtils.isEmpty(clPhotoPath)) {
            return;
        }
        File file = new File(clPhotoPath);
        if (!file.exists()) {
            photoPath = null;
            return;
        }

        showProgress("正在处理图片...");
        String dest = clPhotoPath;
        if (clSec) {
            String newDest = AppUtils.getExternalDir(BaseApplication.getInstance()).getPath() + File.separator + System.currentTimeMillis() + ".jpg";
            dest = newDest;
        }

        new ImageCompressAddTimeWaterHandler.Builder(this)
                .setAddTime(true)
                .setTag(clPhotoPath)
                .setHeader(dest)
                .setListener(new ImageCompressTask.OnCompleteListener() {
                    @Override
                    public void onComplete(String compressedImagePath) {
                        // Results that arrive after the screen has started finishing are dropped.
                        if (isFinishing()) {
                            return;
                        }
                        ImageVo vo = new ImageVo();
                        vo.setLocalPath(compressedImagePath);

                        if (xyImages == null) {
                            xyImages = new ArrayList<>();
                        }
                        xyImages.add(vo);
                        xyAdapter.setData(xyImages);
                        dismissProgress();
                    }
                }).start();
    }

    /**
     * Display photos: adds a time watermark plus the description of the last known location as a
     * footer. It then appends the compressed file to clImages and refreshes the grid; a missing
     * source file clears clPhotoPath.
     */
    private void compressClPhoto(String clPhotoPath2) {
        if (TextUtils.isEmpty(clPhotoPath2)) {
            return;
        }
        File file = new File(clPhotoPath2);
        if (!file.exists()) {
            clPhotoPath = null;
            return;
        }

        showProgress("正在处理图片...");

        String address = LocationUtils.getLocationDescription(location);

        new ImageCompressAddTimeWaterHandler.Builder(this)
                .setTag(clPhotoPath2)
                .setHeader(clPhotoPath2)
                .setAddTime(true)
                .setFooter(address)
                .setListener(new ImageCompressTask.OnCompleteListener() {
                    @Override
                    public void onComplete(String compressedImagePath) {
                        if (isFinishing()) {
                            return;
                        }
                        ImageVo vo = new ImageVo();
                        vo.setLocalPath(compressedImagePath);

                        if (clImages == null) {
                            clImages = new ArrayList<>();
                        }
                        clImages.add(vo);
                        clAdapter.setData(clImages);
                        dismissProgress();
                    }
                }).start();

    }

    /**
     * Shop photos for the slot in photoSlot, watermarked like display photos. The slot stores the
     * compressed path and the detail view opens that path, while the preview is loaded from the
     * camera's original path.
     */
    public void compressAndShowPhoto(String clPhotoPath2) {
        if (TextUtils.isEmpty(clPhotoPath2)) {
            return;
        }
        File file = new File(clPhotoPath2);
        if (!file.exists()) {
            photoPath2 = null;
            return;
        }

        String address = LocationUtils.getLocationDescription(location);

        showProgress("正在处理图片...");
        new ImageCompressAddTimeWaterHandler.Builder(this)
                .setTag(clPhotoPath2)
                .setHeader(clPhotoPath2)
                .setAddTime(true)
                .setFooter(address)
                .setListener(new ImageCompressTask.OnCompleteListener() {
                    @Override
                    public void onComplete(String compressedImagePath) {
                        if (isFinishing()) {
                            return;
                        }
                        ImageButton del_img = null;
                        ImageView iv_image = null;
                        // photoSlot is read only when compression finishes, so it must still name
                        // the slot that was tapped when this callback runs.
                        switch (photoSlot) {
                            case 0:
                                del_img = delPhoto1Button;
                                iv_image = photo1View;
                                break;
                            case 1:
                                del_img = delPhoto2Button;
                                iv_image = photo2View;
                                break;
                            case 2:
                                del_img = delPhoto3Button;
                                iv_image = photo3View;
                                break;

                            default:
                                break;
                        }

                        ImageVo vo = new ImageVo();
                        vo.setLocalPath(compressedImagePath);
                        photos[photoSlot] = vo;

                        ImageLoader.getInstance().displayImage("file:///" + photoPath2, iv_image, displayOptions);
                        del_img.setVisibility(View.VISIBLE);
                        iv_image.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ArrayList<String> images = new ArrayList<>();
                                images.add(compressedImagePath);
                                startActivity(new Intent(context, ImageDetailActivity.class)
                                        .putStringArrayListExtra("imgs", images)
                                        .putExtra("isLocal", true)
                                        .putExtra("extra_image", 0));
                            }
                        });
                        dismissProgress();
                    }
                }).start();
    }

    /**
     * Always stores the location for photo watermarks. Reverse geocoding runs only for a non-null
     * location while awaitingLocation is set and the network is up. The flag is cleared first, so
     * later updates do not geocode again. The geocoded province must exist in the city database;
     * the spinners are then moved by name (addrLevel 4), and the detailed and contract addresses
     * are filled.
     */
    @Override
    public void onLocationResult(Location location) {
        this.location = location;
        if (location == null) {
            return;
        }
        if (!awaitingLocation) {
            return;
        }
        awaitingLocation = false;
        boolean networkAvailable = NetworkUtils.isNetworkAvailable(getApplicationContext());
        if (!networkAvailable) {
            return;
        }
        LocationUtils.reverseGeocodeLocation(location, new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                dismissProgress();
                if (reverseGeoCodeResult == null) {
                    return;
                }
                if (reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                    return;
                }
                if (reverseGeoCodeResult.getAddressDetail() == null) {
                    return;
                }
                CityVo newProvince = cityDbManager.getProvinceByName(reverseGeoCodeResult.getAddressDetail().province);
                if (newProvince == null) {
                    return;
                }
                cityName = reverseGeoCodeResult.getAddressDetail().city;
                districtName = reverseGeoCodeResult.getAddressDetail().district;
                addrLevel = 4;

                // Only the highest level that differs is changed. A new province restarts the full
                // cascade, and a new city in the same province runs the city step directly. A new
                // district in the same city is selected as is, and when nothing differs the
                // progress is simply closed.
                boolean sameProvince = selectedProvince != null && newProvince.getName().equals(selectedProvince.getName());
                if (!sameProvince) {
                    int provincePos = provinceAdapter.positionOfId(newProvince.getId());
                    setProvinceCallback(KhdaAddUpdateActivity02.this);
                    addrProvinceSpinner.setSelection(provincePos);
                } else {
                    boolean sameCity = selectedCity != null && cityName.equals(selectedCity.getName());
                    if (!sameCity) {
                        callBack(addrProvinceSpinner);
                    } else {
                        boolean sameDistrict = selectedArea != null && districtName.equals(selectedArea.getName());
                        if (!sameDistrict) {
                            int position = areaAdapter.positionOfName(districtName);
                            addrAreaSpinner.setSelection(position);
                        } else {
                            dismissProgress();
                        }
                    }
                }
                // Street plus street number goes into the detailed address, and the full formatted
                // address into the contract address, replacing whatever was typed.
                addressEdit.setText(reverseGeoCodeResult.getAddressDetail().street + reverseGeoCodeResult.getAddressDetail().streetNumber);
                contractAddressEdit.setText(reverseGeoCodeResult.getAddress());
            }
        });
    }


    /**
     * Arms the hooks for the address cascade; callBack and onDestroy set them back to null.
     */
    private void setAreaCallback(ViewCallback callback) {
        this.areaCallback = callback;
    }

    private void setProvinceCallback(ViewCallback callback) {
        this.provinceCallback = callback;
    }

    private void setCityCallback(ViewCallback callback) {
        this.cityCallback = callback;
    }

    /**
     * Reports whether products are ready for contract rows: true after a cache hit or a successful
     * load, false otherwise.
     */
    public interface OnFinishCallback {
        void onFinish(boolean hasData);
    }
}
