/*
 * Drives one form screen that either adds a customer record (intent type 2) or edits one (type 3),
 * then posts it to the server as a multipart request. Setup loads customer types from the network
 * or the local KhLxDao, display types from the server, and provinces, cities and districts from
 * CityDBManager. A chain of ViewCallback hooks selects a stored or geocoded region one spinner at
 * a time. Photos, protocol images and an attachment come from the camera or a file chooser and
 * pass through compress handlers that stamp a time, plus a location footer for display and main
 * photos. Product picks and sub-records return from child activities through onActivityResult and
 * static lists; validateInput must run first to fill paramMap, which submitData extends with JSON
 * arrays and files before posting.
 */
package com.ixlevel.work.khda;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.support.v4.content.FileProvider;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.google.gson.Gson;
import com.hyphenate.util.EMLog;
import com.ixlevel.activity.ImageDetailActivity;
import com.ixlevel.adapter.ImageGridAdapter;
import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.DataCallback;
import com.ixlevel.domain.ImageVo;
import com.ixlevel.domain.RequestVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.AppUtils;
import com.ixlevel.utils.BitmapUtils;
import com.ixlevel.utils.CameraLauncher;
import com.ixlevel.utils.FileOpenUtils;
import com.ixlevel.utils.ImageCompressAddTimeWaterHandler;
import com.ixlevel.utils.ImageCompressHandler;
import com.ixlevel.utils.LocationUtils;
import com.ixlevel.utils.LogUtils;
import com.ixlevel.utils.NetworkUtils;
import com.ixlevel.utils.TimeSyncUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.utils.UriPathUtils;
import com.ixlevel.widget.CalendarView;
import com.ixlevel.widget.ClDataPickerDialog;
import com.ixlevel.widget.ClDatePicker;
import com.ixlevel.widget.ExpandGridView;
import com.ixlevel.widget.LimitEditText;
import com.ixlevel.widget.MyDialog;
import com.ixlevel.work.khbf.KhbfStartActivity;
import com.ixlevel.work.khbf.adapter.KhbfLevelAdapter;
import com.ixlevel.work.khbf.domain.KHBFjpVo;
import com.ixlevel.work.khda.adapter.CityAdapter;
import com.ixlevel.work.khda.adapter.ClzpImageAdapter;
import com.ixlevel.work.khda.adapter.HwlyAdapter;
import com.ixlevel.work.khda.adapter.ImageGridAdapter2;
import com.ixlevel.work.khda.adapter.KhCllxAdapter;
import com.ixlevel.work.khda.adapter.KhLxSpinnerAdapter;
import com.ixlevel.work.khda.db.CityDBManager;
import com.ixlevel.work.khda.db.KhCllxDao;
import com.ixlevel.work.khda.db.KhLxDao;
import com.ixlevel.work.khda.domain.CityVo;
import com.ixlevel.work.khda.domain.DaJianCuXiaoPinUpLoadDataVo;
import com.ixlevel.work.khda.domain.DaJianCuXiaoPinVo;
import com.ixlevel.work.khda.domain.FanLiUploadVo;
import com.ixlevel.work.khda.domain.FenJiuKhdaVo;
import com.ixlevel.work.khda.domain.HwlyVo;
import com.ixlevel.work.khda.domain.JpFanLiUploadVo;
import com.ixlevel.work.khda.domain.KhCllxVo;
import com.ixlevel.work.khda.domain.KhLxVo;
import com.ixlevel.work.khda.domain.NianXiaoLiangUploadVo;
import com.ixlevel.work.khda.domain.NianXiaoLiangVo;
import com.ixlevel.work.khda.parser.HwlyParser;
import com.ixlevel.work.khda.parser.KhCllxParser;
import com.ixlevel.work.khda.parser.KhLxRequest;
import com.ixlevel.work.khda.parser.KhdaRequestFactory;
import com.ixlevel.work.khda.v2.KhDaListFragment;
import com.ixlevel.work.sale.domain.ProductVo;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.welvotec.location.LocationFacade;
import com.welvotec.location.bean.LocationParameter;
import com.welvotec.location.listener.LocationCallback;
import com.welvotec.location.utils.LocationConverter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;

/**
 * 添加或修改客户
 */
@Deprecated
public class KhdaAddOrUpdateActivity extends
		BaseActivity implements
		AdapterView.OnItemSelectedListener, RadioGroup.OnCheckedChangeListener,
		ImageGridAdapter.CreateImgListener, ViewCallback, LocationCallback {

	/**
	 * Static selection lists. The request-code branches of onActivityResult read their counts from
	 * these lists, not from the returned Intent, and validateInput joins their IDs into
	 * comma-separated parameters. Being static, they outlive any single screen, so initViews
	 * clears all five each time the activity is created.
	 */
	public static List<ProductVo> selectedClProducts = new ArrayList<ProductVo>();
	public static List<ProductVo> selectedZxProducts = new ArrayList<ProductVo>();
	/**
	 * Products sent as the pids parameter. In add mode with cooperativeState 已合作, validateInput
	 * refuses to submit while this list is empty.
	 */
	public static List<ProductVo> selectedPidProducts = new ArrayList<ProductVo>();
	/**
	 * The jp (竞品, as the submit logs call them) lists hold KHBFjpVo items identified by getJpId
	 * rather than getPid. In add mode they are sent only when non-empty.
	 */
	public static List<KHBFjpVo> selectedJpClProducts = new ArrayList<KHBFjpVo>();
	public static List<KHBFjpVo> selectedJpZxProducts = new ArrayList<KHBFjpVo>();

	/**
	 * Customer name. It is the first field validateInput requires and the first one onBackPressed
	 * checks for unsent input.
	 */
	private LimitEditText khmcEdit;
	/**
	 * 联系电话
	 */
	private EditText phoneEdit;
	/**
	 * 手机号码
	 */
	private EditText mobileEdit;
	/**
	 * 联系人
	 */
	private EditText contactEdit;
	/**
	 * 备注
	 */
	private EditText remarkEdit;
	/**
	 * 详细地址
	 */
	private EditText addressEdit;

	/**
	 * levelSpinner holds plain strings, where 请选择 means no level is sent. The three region
	 * spinners are refilled by loadProvinces, loadCities and loadAreas, and each new selection
	 * cascades into refilling the next one.
	 */
	private Spinner khlxSpinner, provinceSpinner, citySpinner, areaSpinner,
			levelSpinner;

	/**
	 * Cooperation-state radios. onCheckedChanged turns them into cooperativeState, and fillForm
	 * checks one of them from the loaded record.
	 */
	private RadioButton hzztYhzRadio, hzztWhzRadio;

	private RadioGroup hzztRadioGroup;

	private KhbfLevelAdapter levelAdapter;
	private Button addButton;

	/**
	 * 地图标注
	 */
	private Button btnOptions;
	/**
	 * 获取地址位置
	 */
	private Button btnGetAddr;

	private TextView titleText;
	/**
	 * Marked map position. It stays null until the marking screen returns or a loaded record has
	 * two non-zero coordinates; while it is null, validateInput and the success handler send 0 for
	 * latitude and longitude.
	 */
	private LatLng latLng;

	private CityDBManager cityDbManager;
	private KhLxSpinnerAdapter khLxAdapter;
	private CityAdapter provinceAdapter, cityAdapter, areaAdapter;

	private ClzpImageAdapter imgAdapter;
	/**
	 * 陈列图片
	 */
	private List<ImageVo> clzpImages;

	private TextView clcpCountText, zxcpCountText, jpClcpCountText,
			jpZxcpCountText, pidCountText;

	private LinearLayout clcpLayout, zxcpLayout, jpClcpLayout, jpZxcpLayout,
			pidLayout, xyzpLayout;

	/**
	 * Set from khlxSpinner. The 请选择 placeholder added by setKhLxList has an empty id, so leaving
	 * it selected makes validateInput fail.
	 */
	private KhLxVo selectedKhLx;
	private KhLxDao khLxDao;
	/**
	 * Holds either 已合作 or 未合作. Because the default is 已合作, products and a display type are
	 * mandatory on a new record until the user picks the other radio.
	 */
	private String cooperativeState = "已合作";

	private LinearLayout selectFjLayout, delFjLayout;
	/**
	 * 附件地址
	 */
	private String fjPath;
	private TextView fjNameText;
	/**
	 * Current province, city and district from the three spinners. validateInput requires all
	 * three and sends their getId values as region codes.
	 */
	private CityVo selectedProvince, selectedCity, selectedDistrict;
	/**
	 * Record under edit. It is first taken from the dataVo extra, then replaced by the server copy
	 * once loadDetail succeeds; it stays null in add mode.
	 */
	private FenJiuKhdaVo khdaVo;
	/**
	 * 2 添加 3 修改
	 */
	private int pageType = 2;
	/**
	 * 是否需要根据定位结果反解析地址
	 */
	private boolean needGeo = false;
	/**
	 * Rebuilt by every validateInput call and wrapped into RequestParams by submitData, so
	 * validateInput must succeed before submitData reads it.
	 */
	private HashMap<String, String> paramMap;

	/**
	 * One-shot hooks for the region cascade. Each is set just before a spinner selection, runs 150
	 * ms after that spinner reports its item, and is cleared inside callBack so the chain advances
	 * only once.
	 */
	private ViewCallback provinceCallback, cityCallback, areaCallback;

	/**
	 * Tags for locateMode. In CITY_LOCATE_MODE callBack matches the city and district by geocoded
	 * name; in PROVINCE_AREA_LOCATE_MODE it matches the stored numeric codes and starts the chain
	 * from the area step.
	 */
	private static final int CITY_LOCATE_MODE = 4;
	private static final int PROVINCE_AREA_LOCATE_MODE = 5;
	/**
	 * Names from the last reverse geocode. callBack uses them in CITY_LOCATE_MODE, and
	 * onLocationResult compares them against the current selection.
	 */
	private String geoCity, geoDistrict;
	/**
	 * Codes of a loaded record that fillForm stores so callBack can select each one after its
	 * spinner has been refilled.
	 */
	private int provinceCode, cityCode, slaveDistrictCode, locateMode;

	private ImageView imageView;
	private ImageButton delImageButton;
	/**
	 * Raw camera path for the slot in photoIndex. compressMainImage also loads its preview from
	 * this path.
	 */
	private String mainImagePath;
	/**
	 * Slot 0 to 2 that the next main-photo result fills. The click that opens the camera sets it,
	 * and the compression callback reads it.
	 */
	private int photoIndex = 0;

	private ImageView imageView1;
	private ImageButton delImageButton1;
	private ImageView imageView2;
	private ImageButton delImageButton2;
	private LinearLayout daJianCuXiaoPinLayout;
	private LinearLayout fanLiLayout;
	private LinearLayout nianXiaoLiangLayout;
	private LinearLayout jpDaJianCuXiaoPinLayout;
	private LinearLayout jpFanLiLayout;
	private LinearLayout jpNianXiaoLiangLayout;

	/**
	 * Sub-record data returned by the child editors (requests 106 to 111) or, in update mode,
	 * converted from the record by fillDetail. submitData serializes each one into its own JSON
	 * parameter.
	 */
	private DaJianCuXiaoPinUpLoadDataVo daJianCuXiaoPinUploadData;
	private DaJianCuXiaoPinUpLoadDataVo jpDaJianCuXiaoPinUploadData;
	private NianXiaoLiangUploadVo nianXiaoLiangUploadData;
	private NianXiaoLiangUploadVo jpNianXiaoLiangUploadData;
	private FanLiUploadVo fanLiUploadData;
	private JpFanLiUploadVo jpFanLiUploadData;
	private TextView daJianCuXiaoPinCountText;
	private TextView fanLiCountText;
	private TextView nianXiaoLiangCountText;
	private TextView jpDaJianCuXiaoPinCountText;
	private TextView jpFanLiCountText;
	private TextView jpNianXiaoLiangCountText;

	private TextView moreText;
	// 显示更多项
	private LinearLayout moreLayout;
	/**
	 * Shown only while the chosen goods source is neither 请选择 nor 厂家直销. validateInput sends jtlyid
	 * only while it is visible, with an empty value if nothing has been picked.
	 */
	private RelativeLayout jtHwlyLayout;
	private Spinner jtHwlySpinner, hwlySpinner;
	private HwlyVo selectedJtHwly;
	/**
	 * Typed as KhLxVo because hwlySpinner reuses the customer-type list plus two extra entries
	 * built in setKhLxList.
	 */
	private KhLxVo selectedHwly;
	private LinearLayout cllxShowLayout;
	private TextView mtdShowText, clsjShowText, hzjslShowText,
			gpjslShowText, hzjzgslShowText, bfzgslShowText,
			cllxMsgShowText;
	private ExpandGridView showImgGridView;
	private LinearLayout clsjShowLayout;
	private LinearLayout mtShowLayout, mtzzsjShowLayout;
	private TextView tvclxy;

	/**
	 * xyGridView is the editable protocol-photo grid. showXyImages moves the same adapter to
	 * xyShowGridView for a loaded record.
	 */
	private ExpandGridView xyShowGridView, xyGridView;

	/**
	 * Protocol photos. These are local files added by compressProtocol, or the record's entries
	 * once showXyImages replaces the list.
	 */
	private List<ImageVo> xyImages;
	private ImageGridAdapter2 xyAdapter;

	private LinearLayout mtLayout, mtzzsjLayout, cllxEditLayout,
			updateUnavailableLayout;
	private TextView mtzzsjText;
	/**
	 * 客户陈列类型
	 */
	private Spinner cllxSpinner;
	private Spinner clsjSpinner;
	private Spinner clsjJdSpinner;
	/**
	 * 盒装酒数量
	 */
	private EditText hzjslEdit;
	/**
	 * 光瓶酒数量
	 */
	private EditText gpjslEdit;
	private ExpandGridView imgGridView;
	/**
	 * 陈列时间选择布局
	 */
	private LinearLayout clsjLayout;
	/**
	 * 陈列时间信息内容
	 */
	private TextView clsjMsgText;

	private RadioButton mtUnknownRadio, mtRightRadio, mtNegateRadio;
	private RadioGroup mtRadioGroup;
	private EditText hzjzgslEdit;
	private EditText bfzgslEdit;

	private KhCllxAdapter cllxAdapter;
	/**
	 * Date in yyyy-MM-dd form, with slashes from the calendar replaced by dashes. It is sent as
	 * mtzzsj only when mtdState is 1.
	 */
	private String mtzzsjDate;

	/**
	 * selectedLocation mirrors a point marked on the map. geoLocation is the fix delivered to the
	 * one-shot listener and feeds the photo watermark footers and the attachment watermark.
	 */
	private Location selectedLocation, geoLocation;

	private Gson gson;
	// 陈列年份
	private int clsjYear = -100;
	// 陈列季度
	private int clsjQuarter = -100;
	/**
	 * 季度选择器对话框
	 */
	private ClDataPickerDialog quarterPickerDialog = null;
	/**
	 * The sp_khda preferences. They are cleared after a successful add but kept after an update.
	 */
	private SharedPreferences prefs;

	protected DisplayImageOptions displayOptions;
	/**
	 * Sent as isDeleteOldFuJian in update mode. The delFjLayout click sets it to 1.
	 */
	private int deleteFjFlag = 0;// 是否删除附件 0 不删除 1 删除
	/**
	 * Set when a stored photo is removed in update mode. It maps to isDeleteOldZp and also gates
	 * sending deletePhotoFields.
	 */
	private boolean photoChanged = false;
	/**
	 * isMtd 参数：1 是，0 否，-1 未选择
	 */
	private int mtdState = -1;
	/**
	 * Last camera paths for a display photo (request 112) and a protocol photo (request 114).
	 */
	private String clPhotoPath;
	private String protocolPath;

	/**
	 * Main-thread handler that posts the delayed region-cascade callbacks.
	 */
	private Handler handler = new Handler();

	/**
	 * Names p1, p2 or p3 of stored photos the user removed. Being a set, a slot deleted twice is
	 * listed once; submitData joins the names with commas.
	 */
	private Set<String> deletePhotoFields = new HashSet<>();

	/**
	 * 本地拍摄的三张照片
	 */
	private ImageVo[] localImages = new ImageVo[3];

	/**
	 * 显示陈列信息（只读）
	 */
	private void showDetail() {
		// Read-only view of the record's display data: it shows the panel, copies the stored
		// counts and type name, fills a grid with the stored display photos, and reflects isMtd
		// and mtzzsj in the edit controls.
		cllxShowLayout.setVisibility(View.VISIBLE);

		clsjShowText.setText(khdaVo.getClsjShow());
		hzjslShowText.setText(khdaVo.getHzjclsl());
		gpjslShowText.setText(khdaVo.getGpjclsl());

		hzjzgslShowText.setText(khdaVo.getHzjzgsl());
		bfzgslShowText.setText(khdaVo.getBfzgsl());

		cllxMsgShowText.setText(khdaVo.getCllxmc());

		List<ImageVo> clImages = buildClImages();
		ImageGridAdapter showImgAdapter = new ImageGridAdapter(this, clImages);
		showImgGridView.setAdapter(showImgAdapter);

		// An empty isMtd selects the unknown button, "0" checks no and "1" checks yes; any other
		// value leaves the radios as they are.
		String isMtd = khdaVo.getIsMtd();
		if (TextUtils.isEmpty(isMtd)) {
			mtUnknownRadio.setSelected(true);
		} else if ("0".equals(isMtd)) {
			mtNegateRadio.setChecked(true);
		} else if ("1".equals(isMtd)) {
			mtRightRadio.setChecked(true);
		}

		mtzzsjDate = khdaVo.getMtzzsj();
		if (!TextUtils.isEmpty(mtzzsjDate)) {
			// The stored date is parsed as yyyy-MM-dd and shown with the yyyy年MM月dd pattern. If
			// parsing fails, the stack trace is printed and the text stays unchanged.
			SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
			Date date;
			try {
				date = format1.parse(mtzzsjDate);
				String format = new SimpleDateFormat("yyyy年MM月dd")
						.format(date);
				mtzzsjText.setText(format);
			} catch (ParseException e) {

				e.printStackTrace();
			}
		}
	}

	/**
	 * Collects up to six display photos in slot order, dropping any slot where the thumbnail or
	 * the path is empty. For example, if only slots 2 and 5 are filled, the list holds those two
	 * in that order.
	 */
	private List<ImageVo> buildClImages() {
		List<ImageVo> images = new ArrayList<ImageVo>();
		ImageVo imageVo1 = buildImageVo(khdaVo.getClslt1(), khdaVo.getClp1());
		ImageVo imageVo2 = buildImageVo(khdaVo.getClslt2(), khdaVo.getClp2());
		ImageVo imageVo3 = buildImageVo(khdaVo.getClslt3(), khdaVo.getClp3());
		ImageVo imageVo4 = buildImageVo(khdaVo.getClslt4(), khdaVo.getClp4());
		ImageVo imageVo5 = buildImageVo(khdaVo.getClslt5(), khdaVo.getClp5());
		ImageVo imageVo6 = buildImageVo(khdaVo.getClslt6(), khdaVo.getClp6());
		if (imageVo1 != null) {
			images.add(imageVo1);
		}
		if (imageVo2 != null) {
			images.add(imageVo2);
		}
		if (imageVo3 != null) {
			images.add(imageVo3);
		}
		if (imageVo4 != null) {
			images.add(imageVo4);
		}
		if (imageVo5 != null) {
			images.add(imageVo5);
		}
		if (imageVo6 != null) {
			images.add(imageVo6);
		}
		return images;
	}

	/**
	 * Returns null unless both strings are non-empty, which lets buildClImages skip the slot. The
	 * first argument becomes the thumbnail (slt) and the second the image path.
	 */
	private ImageVo buildImageVo(String folderNumber, String imagePath) {
		if (TextUtils.isEmpty(folderNumber) || TextUtils.isEmpty(imagePath)) {
			return null;
		}
		ImageVo imageVo = new ImageVo();
		imageVo.setImgPath(imagePath);
		imageVo.setSlt(folderNumber);
		return imageVo;
	}

	/**
	 * 绑定界面上编辑陈列信息的部分
	 */
	private void bindClsjViews() {
		// Finds the editable display-info controls. The delete-attachment row is bound here too
		// because setListeners attaches its click handler.
		cllxEditLayout = (LinearLayout) findViewById(R.id.ll_cllx_edit_layout);
		updateUnavailableLayout = (LinearLayout) findViewById(R.id.ll_update_not_available);

		mtRadioGroup = (RadioGroup) findViewById(R.id.rg_mt);
		mtUnknownRadio = (RadioButton) findViewById(R.id.rb_unknown);
		mtRightRadio = (RadioButton) findViewById(R.id.rb_right);
		mtNegateRadio = (RadioButton) findViewById(R.id.rb_negate);
		mtLayout = (LinearLayout) findViewById(R.id.ll_mt);
		mtzzsjLayout = (LinearLayout) findViewById(R.id.ll_mtzzsj);
		mtzzsjText = (TextView) findViewById(R.id.tv_mtzzsj_msg);
		cllxSpinner = (Spinner) findViewById(R.id.cllx_spinner);
		clsjSpinner = (Spinner) findViewById(R.id.clsj_spinner);
		clsjJdSpinner = (Spinner) findViewById(R.id.clsj_jd_spinner);
		hzjslEdit = (EditText) findViewById(R.id.et_hzjsl);
		gpjslEdit = (EditText) findViewById(R.id.et_gpjsl);
		imgGridView = (ExpandGridView) findViewById(R.id.img_list_GV);
		clsjLayout = (LinearLayout) findViewById(R.id.ll_clsj);
		clsjMsgText = (TextView) findViewById(R.id.tv_clsj_msg);
		hzjzgslEdit = (EditText) findViewById(R.id.et_hzjzgsl);
		bfzgslEdit = (EditText) findViewById(R.id.et_bfzgsl);

		delFjLayout = (LinearLayout) findViewById(R.id.ll_del_fj);
	}

	private void setListeners() {
		// Forgets the chosen attachment and sets deleteFjFlag, so in update mode validateInput
		// sends isDeleteOldFuJian as 1. The label returns to its add-attachment text.
		delFjLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				fjPath = null;
				deleteFjFlag = 1;
				fjNameText.setText("添加协议附件");
			}
		});
		mtRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Maps the radios to mtdState: no gives 0, yes gives 1, and unknown gives
						// -1, which submitData leaves out. The mtLayout date row is visible only
						// for yes, since mtzzsj is sent only in that state.
						switch (checkedId) {
						case R.id.rb_negate:
							// 否
							mtdState = 0;
							mtLayout.setVisibility(View.GONE);
							break;
						case R.id.rb_right:
							// 是
							mtLayout.setVisibility(View.VISIBLE);
							mtdState = 1;
							break;
						case R.id.rb_unknown:
							// 不确定
							mtdState = -1;
							mtLayout.setVisibility(View.GONE);
							break;
						}
					}
				});
		// Both rows route to this activity's onClick. lockFields later sets clsjLayout's listener
		// to null in update mode.
		mtLayout.setOnClickListener(this);
		clsjLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Focus is cleared from the six text fields before any click is handled.
		clearEditFocus();

		switch (v.getId()) {
		case R.id.btn_Options:
			// Passes the current mark so the marking screen can open on it. The result comes back
			// as request 1, where the coordinates are stored and reverse geocoded.
			Intent intent = new Intent(context, OptionsActivity.class);
			if (latLng != null) {
				intent.putExtra("lat", latLng.latitude);
				intent.putExtra("lng", latLng.longitude);
			}
			startActivityForResult(intent, 1);
			break;
		case R.id.btn_add:
			submitData();
			break;
		case R.id.btn_getAddr:
			// needGeo tells onLocationResult to turn the next location fix into region selections
			// and a street address.
			needGeo = true;
			locateCurrent();
			break;
		case xin.lsxjh.baselibrary.R.id.iv_image:
			// Each photo slot records its index before opening the camera, because
			// compressMainImage reads photoIndex when the result arrives.
			photoIndex = 0;
			pickImage();
			break;
		case R.id.del_img:
			// For slot 0, photoChanged is set in edit mode even when the record has no stored
			// first photo; slots 1 and 2 rely on deleteImage alone.
			deleteImage(0);
			if (pageType == 3 && khdaVo != null)
				photoChanged = true;
			break;
		case R.id.iv_image1:
			photoIndex = 1;
			pickImage();
			break;
		case R.id.del_img1:
			deleteImage(1);
			break;
		case R.id.iv_image2:
			photoIndex = 2;
			pickImage();
			break;
		case R.id.del_img2:
			deleteImage(2);
			break;
		case R.id.jp_zxcp:
			// Opens the product picker for jp products, with type and otherType extras as the
			// picker expects. In add mode the preselection comes from the static list; in edit
			// mode it comes from the record's saved IDs, even if the static list has changed
			// since. The result arrives as request 103.
			Intent zxpIntent = new Intent(context,
					KhdaSelectShanpinActivity.class);
			zxpIntent.putExtra("type", 1);
			zxpIntent.putExtra("otherType", 3);
			if (khdaVo == null || pageType != 3) {
				ArrayList<String> ids = new ArrayList<String>();
				for (KHBFjpVo proID : selectedJpZxProducts) {
					ids.add(proID.getJpId());
				}
				zxpIntent.putStringArrayListExtra("selectPids", ids);
			} else {
				List<FenJiuKhdaVo.ProJPID> jpZxcpDatas = khdaVo.getJpzxcpData();
				if (jpZxcpDatas != null) {
					ArrayList<String> ids = new ArrayList<String>();
					for (FenJiuKhdaVo.ProJPID proJPID : jpZxcpDatas) {
						ids.add(proJPID.getJpId());
					}
					zxpIntent.putStringArrayListExtra("selectPids", ids);
				}
			}
			startActivityForResult(zxpIntent, 103);
			break;
		case R.id.ll_jp_clcp:
			// Same pattern as above for jp display products, returning as request 102.
			Intent jpclIntent = new Intent(context,
					KhdaSelectShanpinActivity.class);
			jpclIntent.putExtra("type", 1);
			jpclIntent.putExtra("otherType", 2);
			if (khdaVo == null || pageType != 3) {
				ArrayList<String> ids = new ArrayList<String>();
				for (KHBFjpVo proID : selectedJpClProducts) {
					ids.add(proID.getJpId());
				}
				jpclIntent.putStringArrayListExtra("selectPids", ids);
			} else {
				List<FenJiuKhdaVo.ProJPID> jpClCpDatas = khdaVo.getJpclcpData();
				if (jpClCpDatas != null) {
					ArrayList<String> ids = new ArrayList<String>();
					for (FenJiuKhdaVo.ProJPID proJPID : jpClCpDatas) {
						ids.add(proJPID.getJpId());
					}
					jpclIntent.putStringArrayListExtra("selectPids", ids);
				}
			}
			startActivityForResult(jpclIntent, 102);
			break;
		case R.id.ll_clcp:
			// Same pattern for own display products, identified by getPid and returning as request
			// 100.
			Intent clIntent = new Intent(context,
					KhdaSelectShanpinActivity.class);
			clIntent.putExtra("type", 0);
			clIntent.putExtra("otherType", 2);
			if (khdaVo == null || pageType != 3) {

				ArrayList<String> ids = new ArrayList<String>();
				for (ProductVo productVo : selectedClProducts) {
					ids.add(productVo.getPid());
				}
				clIntent.putStringArrayListExtra("selectPids", ids);
			} else {
				List<FenJiuKhdaVo.ProID> clCpDatas = khdaVo.getClcpData();
				if (clCpDatas != null) {
					ArrayList<String> ids = new ArrayList<String>();
					for (FenJiuKhdaVo.ProID proID : clCpDatas) {
						ids.add(proID.getPid());
					}
					clIntent.putStringArrayListExtra("selectPids", ids);
				}
			}
			startActivityForResult(clIntent, 100);
			break;

		case R.id.ll_zxcp:
			// Same pattern for own products of the other kind, returning as request 101.
			Intent zxIntent = new Intent(context,
					KhdaSelectShanpinActivity.class);
			zxIntent.putExtra("type", 0);
			zxIntent.putExtra("otherType", 3);
			if (khdaVo == null || pageType != 3) {
				ArrayList<String> ids = new ArrayList<String>();
				for (ProductVo productVo : selectedZxProducts) {
					ids.add(productVo.getPid());
				}
				zxIntent.putStringArrayListExtra("selectPids", ids);
			} else {
				List<FenJiuKhdaVo.ProID> zxCpDatas = khdaVo.getZxcpData();
				if (zxCpDatas != null) {
					ArrayList<String> ids = new ArrayList<String>();
					for (FenJiuKhdaVo.ProID proID : zxCpDatas) {
						ids.add(proID.getPid());
					}
					zxIntent.putStringArrayListExtra("selectPids", ids);
				}
			}
			startActivityForResult(zxIntent, 101);
			break;
		case R.id.ll_select_fj:// 点击添加附件
			// Lets the user choose between taking a photo and picking any file as the protocol
			// attachment.
			showPhotoSourceDialog();
			break;
		case R.id.ll_jp_da_jian_cu_xiao_pin:
			// Each sub-record editor receives its current data, an update flag and the record. In
			// update mode it also receives count, the number of rows already stored (0 when the
			// stored list is null). The edited data returns under the selData or data extra in
			// onActivityResult.
			Intent aHIntent = new Intent(context,
					DaJianCuXiaoPinAddActivity.class);
			aHIntent.putExtra("data", jpDaJianCuXiaoPinUploadData);
			aHIntent.putExtra("update", pageType == 3);
			aHIntent.putExtra("khda", khdaVo);
			aHIntent.putExtra("isJp", true);
			// 修改模式下传递已有条目数量
			if (pageType == 3) {
				List<FenJiuKhdaVo.ProductData> jsonJzfCxptr = khdaVo
						.getJsonJzfCxptr();
				aHIntent.putExtra("count",
						jsonJzfCxptr == null ? 0 : jsonJzfCxptr.size());
			}
			startActivityForResult(aHIntent, 107);
			break;
		case R.id.ll_jp_fanli:
			Intent aJIntent = new Intent(context, JpFanLiAddActivity.class);
			aJIntent.putExtra("data", jpFanLiUploadData);
			aJIntent.putExtra("update", pageType == 3);
			aJIntent.putExtra("khda", khdaVo);
			if (pageType == 3) {
				List<FenJiuKhdaVo.ProductData> jsonJingPinFanLi = khdaVo
						.getJsonJingPinFanLi();
				aJIntent.putExtra("count",
						jsonJingPinFanLi == null ? 0 : jsonJingPinFanLi.size());
			}
			startActivityForResult(aJIntent, 111);
			break;
		case R.id.ll_da_jian_cu_xiao_pin:
			Intent aHxIntent = new Intent(context,
					DaJianCuXiaoPinAddActivity.class);
			aHxIntent.putExtra("data", daJianCuXiaoPinUploadData);
			aHxIntent.putExtra("update", pageType == 3);
			aHxIntent.putExtra("khda", khdaVo);
			aHxIntent.putExtra("isJp", false);
			// 修改模式下传递已有条目数量
			if (pageType == 3) {
				List<FenJiuKhdaVo.ProductData> jsonCxptr = khdaVo.getJsonCxptr();
				aHxIntent.putExtra("count",
						jsonCxptr == null ? 0 : jsonCxptr.size());
			}
			startActivityForResult(aHxIntent, 106);
			break;

		case R.id.ll_fan_li:
			Intent aJxIntent = new Intent(context, FanLiAddActvity.class);
			aJxIntent.putExtra("data", fanLiUploadData);
			aJxIntent.putExtra("update", pageType == 3);
			aJxIntent.putExtra("khda", khdaVo);
			if (pageType == 3) {
				List<FenJiuKhdaVo.ProductData> jsonFanLi = khdaVo
						.getJsonProductFanLi();
				aJxIntent.putExtra("count",
						jsonFanLi == null ? 0 : jsonFanLi.size());
			}
			startActivityForResult(aJxIntent, 110);
			break;

		case R.id.ll_nian_xiao_liang:
			Intent aLIntent = new Intent(context, NianXiaoLiangAddActivity.class);
			aLIntent.putExtra("data", nianXiaoLiangUploadData);
			aLIntent.putExtra("update", pageType == 3);
			aLIntent.putExtra("khda", khdaVo);
			aLIntent.putExtra("isJp", false);
			if (pageType == 3) {
				List<FenJiuKhdaVo.ProductData> jsonYearSalesVolume = khdaVo
						.getJsonYearSalesVolume();
				aLIntent.putExtra(
						"count",
						jsonYearSalesVolume == null ? 0
								: jsonYearSalesVolume.size());
			}
			startActivityForResult(aLIntent, 108);
			break;
		case R.id.ll_jp_nian_xiao_liang:
			Intent aLsIntent = new Intent(context,
					NianXiaoLiangAddActivity.class);
			aLsIntent.putExtra("data", jpNianXiaoLiangUploadData);
			aLsIntent.putExtra("update", pageType == 3);
			aLsIntent.putExtra("khda", khdaVo);
			aLsIntent.putExtra("isJp", true);
			if (pageType == 3) {
				List<FenJiuKhdaVo.ProductData> jsonJingPinYearSalesVolume = khdaVo
						.getJsonJingPinYearSalesVolume();
				aLsIntent.putExtra(
						"count",
						jsonJingPinYearSalesVolume == null ? 0
								: jsonJingPinYearSalesVolume.size());
			}
			startActivityForResult(aLsIntent, 109);
			break;
		case R.id.tv_more:
			// Toggles the optional section and swaps the link text between collapse and expand.
			if (moreLayout.getVisibility() == View.GONE) {
				moreLayout.setVisibility(View.VISIBLE);
				moreText.setText("收起更多项");
			} else {
				moreLayout.setVisibility(View.GONE);
				moreText.setText("添加更多项");
			}
			break;
		case R.id.ll_mt:
			openCalendar();
			break;
		case R.id.ll_clsj:
			showClsjPicker();
			break;
		}
	}

	/**
	 * Creates the quarter picker once and reuses it afterwards. Confirming stores the year and
	 * zero-based quarter and shows them as the year followed by the quarter label, for example the
	 * year and the label at stringsForQuarter[2].
	 */
	private void showClsjPicker() {
		if (quarterPickerDialog == null) {
			quarterPickerDialog = new ClDataPickerDialog(context,
					new MyDialog.MyDialogListener() {

						@Override
						public void onClickListener() {
							clsjYear = quarterPickerDialog.getYear();
							clsjQuarter = quarterPickerDialog
									.getQuarterly();
							clsjMsgText.setText(String.format("%d年%s", clsjYear,
									ClDatePicker.stringsForQuarter[clsjQuarter]));
						}
					});
		}
		quarterPickerDialog.show();
	}

	/**
	 * Opens the calendar screen with isplan false; the chosen date returns as request 0.
	 */
	private void openCalendar() {
		Intent calendar = new Intent(this, CalendarView.class)
				.putExtra("isplan", false);
		startActivityForResult(calendar, 0);
	}

	/**
	 * Clears photo slot 0, 1 or 2. In edit mode, if the record has a stored photo in that slot, it
	 * queues p1, p2 or p3 for deletion on the server and sets photoChanged.
	 */
	private void deleteImage(int index) {
		ImageButton deleteButton = null;
		ImageView imageView1 = null;

		String currentPath = null;
		// Edit mode needs both pageType 3 and a loaded record; deleting in add mode touches only
		// local state.
		boolean isEdit = pageType == 3 && khdaVo != null;

		switch (index) {
		case 0:
			deleteButton = this.delImageButton;
			imageView1 = this.imageView;
			// An empty slot gives an empty path, so the file step below is skipped.
			currentPath = localImages[0] != null ? localImages[0]
					.getLocalPath() : "";
			if (isEdit) {
				if (!TextUtils.isEmpty(khdaVo.getP1())) {
					if (!deletePhotoFields.contains(khdaVo.getP1())) {
						deletePhotoFields.add("p1");
					}
					photoChanged = true;
				}
			}
			break;
		case 1:
			deleteButton = this.delImageButton1;
			imageView1 = this.imageView1;
			currentPath = localImages[1] != null ? localImages[1]
					.getLocalPath() : "";
			if (isEdit) {
				if (!TextUtils.isEmpty(khdaVo.getP2())) {
					if (!deletePhotoFields.contains(khdaVo.getP2())) {
						deletePhotoFields.add("p2");
					}
					photoChanged = true;
				}
			}
			break;

		case 2:
			deleteButton = this.delImageButton2;
			imageView1 = this.imageView2;
			currentPath = localImages[2] != null ? localImages[2]
					.getLocalPath() : "";
			if (isEdit) {
				if (!TextUtils.isEmpty(khdaVo.getP3())) {
					if (!deletePhotoFields.contains(khdaVo.getP3())) {
						deletePhotoFields.add("p3");
					}
					photoChanged = true;
				}
			}
			break;
		}

		// Restores the camera placeholder, hides the delete button and points the image's click
		// back at onClick, so tapping it reopens the camera for this slot.
		if (deleteButton != null && imageView1 != null) {
			deleteButton.setVisibility(View.GONE);
			imageView1.setOnClickListener(KhdaAddOrUpdateActivity.this);
			imageView1.setImageResource(R.drawable.take_photo_1);
			// The local file is deleted and the slot reference cleared only when the file still
			// exists on disk.
			if (!TextUtils.isEmpty(currentPath)) {
				File localFile = new File(currentPath);
				if (localFile.exists()) {
					localImages[index] = null;// 删除引用
					localFile.delete();
				}
			}
		}
	}

	private void clearEditFocus() {
		this.khmcEdit.clearFocus();
		this.contactEdit.clearFocus();
		this.mobileEdit.clearFocus();
		this.phoneEdit.clearFocus();
		this.addressEdit.clearFocus();
		this.remarkEdit.clearFocus();
	}

	/**
	 * The camera returns as request 105, handled by compressMainImage.
	 */
	private void pickImage() {
		CameraLauncher
				.startCamera(KhdaAddOrUpdateActivity.this, 105);
	}

	/**
	 * Display-photo camera, requested by the grid adapter through createImg; the result returns as
	 * request 112.
	 */
	public void startClPhotoCamera() {
		CameraLauncher.startCamera(KhdaAddOrUpdateActivity.this, 112);
	}

	/**
	 * Protocol-photo camera; the result returns as request 114.
	 */
	public void startXyPhotoCamera() {
		CameraLauncher.startCamera(KhdaAddOrUpdateActivity.this, 114);
	}

	/**
	 * 显示附件来源选择框
	 */
	private void showPhotoSourceDialog() {
		// One-element array so the anonymous listeners can update the choice. It defaults to
		// taking a photo, which stays the choice if the user confirms without touching the radios.
		final int[] checked = new int[] { R.id.rb_take_img };
		LayoutInflater mInflater = LayoutInflater
				.from(getApplicationContext());
		View view = mInflater.inflate(R.layout.select_photo_layout, null);
		RadioGroup group = (RadioGroup) view
				.findViewById(R.id.rg_select_photo);
		RadioButton selectImgButton = (RadioButton) view
				.findViewById(R.id.rb_take_img);
		RadioButton selectFileButton = (RadioButton) view
				.findViewById(R.id.rb_select_img);
		// The second radio is relabelled so it reads as choosing a file.
		selectFileButton.setText("文件");

		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				checked[0] = checkedId;
			}
		});

		MyDialog dialog = new MyDialog(context, "提示", view,
				new MyDialog.MyDialogListener() {

					@Override
					public void onClickListener() {
						// On confirm, runs the camera or the file chooser according to the last
						// checked radio.
						switch (checked[0]) {
						case R.id.rb_take_img:
							takePhoto();
							break;
						case R.id.rb_select_img:
							selectFile();
							break;
						}
					}
				});
		dialog.show();
	}

	private void takePhoto() {
		// The camera writes straight into fjPath, a new file named by the current millisecond in
		// the app's external directory; request 113 then watermarks that file.
		fjPath = AppUtils.getExternalDir(BaseApplication.getInstance()).getPath()
				+ File.separator + System.currentTimeMillis() + ".jpg";
		Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Prefers the com.android.camera package when a launch intent exists for it, unless
		// CameraLauncher.isVivo is set.
		if (!CameraLauncher.isVivo
				&& getPackageManager().getLaunchIntentForPackage(
						"com.android.camera") != null) {
			// 如果已经安装原生相机，则使用原生的相机程序
			captureIntent.setPackage("com.android.camera");
		}
		// The output file is shared through the FileProvider authority in FileOpenUtils, so the
		// camera app can write to a path this app owns.
		captureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
				FileProvider.getUriForFile(this, FileOpenUtils.AUTHORITY, new File(fjPath)));
		startActivityForResult(captureIntent, 113);
	}

	/**
	 * Accepts any openable MIME type through a chooser. The picked Uri returns as request 104. If
	 * no app can handle the intent, a toast asks the user to install a file manager.
	 */
	public void selectFile() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("*/*");
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		try {
			startActivityForResult(Intent.createChooser(intent, "请选择"),
					104);
		} catch (ActivityNotFoundException ex) {
			ToastUtils.show(getApplicationContext(), "请安装一个文件管理器");
		}
	}

	@Override
	public void onBackPressed() {
		// Treats the form as dirty if any of name, contact, address, mobile or phone has non-blank
		// text, any display photo exists, or any main-photo slot holds a local path.
		boolean hasData = false;
		String khmc = this.khmcEdit.getText().toString().trim();
		if (!TextUtils.isEmpty(khmc)) {
			hasData = true;
		} else {
			String contact = contactEdit.getText().toString().trim();
			if (!TextUtils.isEmpty(contact)) {
				hasData = true;
			} else {
				String address = addressEdit.getText().toString().trim();
				if (!TextUtils.isEmpty(address)) {
					hasData = true;
				} else {
					String mobile = mobileEdit.getText().toString().trim();
					if (!TextUtils.isEmpty(mobile)) {
						hasData = true;
					} else {
						String phone = phoneEdit.getText().toString().trim();
						if (!TextUtils.isEmpty(phone)) {
							hasData = true;
						}
					}
				}
			}
		}
		if (clzpImages != null && !clzpImages.isEmpty()) {
			hasData = true;
		}

		if (localImages != null) {
			for (ImageVo localImage : localImages) {
				if (localImage != null
						&& !TextUtils.isEmpty(localImage.getLocalPath())) {
					hasData = true;
					break;
				}
			}
		}

		// On confirm, deletes the local files behind display photos and main photos before
		// closing, so photos taken here do not linger. A clean form falls through to the default
		// back behavior.
		if (hasData) {
			createMessageDialog("提示", "您填写的数据还未提交，确定退出吗？",
					new MyDialog.MyDialogListener() {

						@Override
						public void onClickListener() {
							if (clzpImages != null && !clzpImages.isEmpty()) {
								for (Iterator iterator = clzpImages.iterator(); iterator
										.hasNext();) {
									ImageVo localImage = (ImageVo) iterator
											.next();
									String path = localImage.getLocalPath();
									if (!TextUtils.isEmpty(path)) {
										File localFile = new File(path);
										if (localFile.exists()) {
											localFile.delete();
										}
									}
								}
							}

							// 删除应用内保存的照片文件
							if (localImages != null) {
								for (ImageVo localImage : localImages) {
									if (localImage == null) {
										continue;
									}
									String localPath = localImage
											.getLocalPath();
									if (!TextUtils.isEmpty(localPath)) {
										File localFile = new File(localPath);
										if (localFile.exists()) {
											localFile.delete();
										}
									}
								}
							}
							closeActivity();
						}
					}).show();
		} else {
			super.onBackPressed();
		}

	}

	private void submitData() {
		// validateInput both checks the fields and fills paramMap, so it must return true before
		// paramMap is used below.
		if (!validateInput()) {
			return;
		}
		RequestParams params = new RequestParams(paramMap);

		Gson gson = new Gson();

		// Serializes the sub-records as a JSON array of maps. For example, two products a and b
		// with counts 3 and 5 give [{"pid":"a","amount":"3"},{"pid":"b","amount":"5"}], though key
		// order inside each map is not fixed because HashMap is used. A non-null object with an
		// empty list sends nothing.
		if (fanLiUploadData != null) {
			List<ProductVo> productVos = fanLiUploadData.getProductVos();
			if (productVos != null && !productVos.isEmpty()) {
				List<Map<String, String>> dataJsonList = new ArrayList<Map<String, String>>();
				Map<String, String> map = null;
				for (ProductVo vo : productVos) {
					map = new HashMap<String, String>();
					map.put("pid", vo.getPid());
					map.put("amount", vo.getNum() + "");
					dataJsonList.add(map);
				}
				String jsonStr = gson.toJson(dataJsonList);
				params.put("jsonProductFanLi", jsonStr);
				LogUtils.logErrorMessage("KhdaAddOrUpdateActivity", "设置了我品返利数据：" + jsonStr);
			}
		} else {
			// 修改模式下未设置数据时传空值
			if (pageType == 3) {
				params.put("jsonProductFanLi", "");
			}
		}

		if (jpFanLiUploadData != null) {
			List<KHBFjpVo> list = jpFanLiUploadData.getList();
			if (list != null && !list.isEmpty()) {
				List<Map<String, String>> dataJsonList = new ArrayList<Map<String, String>>();
				Map<String, String> map = null;
				for (KHBFjpVo vo : list) {
					map = new HashMap<String, String>();
					map.put("jpId", vo.getJpId());
					map.put("amount", vo.getHdnr() + "");
					dataJsonList.add(map);
				}
				String jsonStr = gson.toJson(dataJsonList);
				params.put("jsonJingPinFanLi", jsonStr);
				LogUtils.logErrorMessage("KhdaAddOrUpdateActivity", "设置了竞品返利数据：" + jsonStr);
			}
		} else {
			if (pageType == 3) {
				params.put("jsonJingPinFanLi", "");
			}
		}

		if (daJianCuXiaoPinUploadData != null) {
			List<DaJianCuXiaoPinVo> list = daJianCuXiaoPinUploadData.getList();
			if (list != null && !list.isEmpty()) {
				List<Map<String, String>> dataJsonList = new ArrayList<Map<String, String>>();
				Map<String, String> map = null;
				for (DaJianCuXiaoPinVo vo : list) {
					map = new HashMap<String, String>();
					map.put("cxpid", vo.getCxpid());
					map.put("amount", vo.getNumberString() + "");
					dataJsonList.add(map);
				}
				String jsonStr = gson.toJson(dataJsonList);
				params.put("jsonCxptr", jsonStr);
				LogUtils.logErrorMessage("KhdaAddOrUpdateActivity", "设置了我品大件促销品数据：" + jsonStr);
			}
		} else {
			if (pageType == 3) {
				params.put("jsonCxptr", "");
			}
		}
		if (jpDaJianCuXiaoPinUploadData != null) {
			List<DaJianCuXiaoPinVo> list = jpDaJianCuXiaoPinUploadData
					.getList();
			if (list != null && !list.isEmpty()) {
				List<Map<String, String>> dataJsonList = new ArrayList<Map<String, String>>();
				Map<String, String> map = null;
				for (DaJianCuXiaoPinVo vo : list) {
					map = new HashMap<String, String>();
					map.put("cxpid", vo.getCxpid());
					map.put("amount", vo.getNumberString() + "");
					dataJsonList.add(map);
				}
				String jsonStr = gson.toJson(dataJsonList);
				params.put("jsonJzfCxptr", jsonStr);
				LogUtils.logErrorMessage("KhdaAddOrUpdateActivity", "设置了竞品大件促销品数据：" + jsonStr);
			}
		} else {
			if (pageType == 3) {
				params.put("jsonJzfCxptr", "");
			}
		}

		if (nianXiaoLiangUploadData != null) {
			List<NianXiaoLiangVo> list = nianXiaoLiangUploadData.getList();
			if (list != null && !list.isEmpty()) {
				List<Map<String, String>> dataJsonList = new ArrayList<Map<String, String>>();
				Map<String, String> map = null;
				for (NianXiaoLiangVo vo : list) {
					map = new HashMap<String, String>();
					map.put("typeId", vo.getTypeId());
					map.put("amount", vo.getCountNumber() + "");
					dataJsonList.add(map);
				}
				String jsonStr = gson.toJson(dataJsonList);
				params.put("jsonYearSalesVolume", jsonStr);
				LogUtils.logErrorMessage("KhdaAddOrUpdateActivity", "设置了我品年销量数据：" + jsonStr);
			}
		} else {
			if (pageType == 3) {
				params.put("jsonYearSalesVolume", "");
			}
		}

		if (jpNianXiaoLiangUploadData != null) {
			List<NianXiaoLiangVo> list = jpNianXiaoLiangUploadData.getList();
			if (list != null && !list.isEmpty()) {
				List<Map<String, String>> dataJsonList = new ArrayList<Map<String, String>>();
				Map<String, String> map = null;
				for (NianXiaoLiangVo vo : list) {
					map = new HashMap<String, String>();
					map.put("typeId", vo.getTypeId());
					map.put("amount", vo.getCountNumber() + "");
					dataJsonList.add(map);
				}
				String jsonStr = gson.toJson(dataJsonList);
				params.put("jsonJingPinYearSalesVolume", jsonStr);
				LogUtils.logErrorMessage("KhdaAddOrUpdateActivity", "设置了竞品年销量数据：" + jsonStr);
			}
		} else {
			if (pageType == 3) {
				params.put("jsonJingPinYearSalesVolume", "");
			}
		}

		// Protocol images become parts xyzp0, xyzp1 and so on, with numbering advancing only for
		// files that exist. xyzpsl carries the full list size, including entries that were
		// skipped.
		int index = 0;
		// 上传协议图片
		if (xyImages != null && !xyImages.isEmpty()) {
			for (ImageVo imgVo : xyImages) {
				String path = imgVo.getLocalPath();
				if (TextUtils.isEmpty(path)) {
					continue;
				}
				File xyzpImg = new File(path);
				if (xyzpImg.exists()) {
					try {
						params.put("xyzp" + index, xyzpImg, "image/jpeg");
						index++;
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				}
			}
			params.put("xyzpsl", xyImages.size());
		} else {
			params.put("xyzpsl", 0);
		}

		// The attachment is attached as Fujian only while fjPath points to an existing file, so a
		// cleared attachment adds no part.
		if (!TextUtils.isEmpty(fjPath)) {
			File fjFile = new File(fjPath);
			if (fjFile.exists()) {
				try {
					params.put("Fujian", fjFile, "file");
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
				}
			}
		}

		// 上传本地拍摄的照片
		if (localImages != null) {
			// Main photos are renumbered without gaps. If only slots 0 and 2 hold files, they are
			// sent as ImgPath0 and ImgPath1.
			index = 0;
			for (ImageVo imgVo : localImages) {
				if (imgVo == null) {
					continue;
				}
				String path = imgVo.getLocalPath();
				if (!TextUtils.isEmpty(path)) {
					File imgFile = new File(path);
					if (imgFile.exists()) {
						try {
							params.put("ImgPath" + index, imgFile, "image/jpeg");
							index++;
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}

		// isMtd is omitted when unknown (-1), and mtzzsj is sent only with a yes answer and a
		// chosen date.
		if (-1 != mtdState) {
			params.put("isMtd", mtdState);
		}
		if (1 == mtdState && !TextUtils.isEmpty(mtzzsjDate)) {
			params.put("mtzzsj", mtzzsjDate);
		}

		// Display data is sent only for a new record; in update mode lockFields disables these
		// inputs and showDetail shows the stored values instead.
		if (pageType != 3) {
			// 上传陈列图片信息
			index = 0;
			params.put("clzpsl", 0);
			if (clzpImages != null) {
				for (ImageVo imgVo : clzpImages) {
					if (imgVo == null) {
						continue;
					}
					String path = imgVo.getLocalPath();
					if (TextUtils.isEmpty(path)) {
						continue;
					}
					File xyzpImg = new File(path);
					if (xyzpImg.exists()) {
						try {
							params.put("clzp" + index, xyzpImg,
									"image/jpeg");
							index++;
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
					}
				}
				params.put("clzpsl", clzpImages.size());
			}
			// 陈列时间年份和季度信息
			if (-100 != clsjYear && -100 != clsjQuarter) {
				params.put("clsjYear", clsjYear);
				params.put("clsjJidu", clsjQuarter + 1);
			}
			// Each count is optional. A non-empty value parsed as negative shows a toast and
			// aborts the whole submit, even though validateInput has already passed.
			String hzjzgsl = hzjzgslEdit.getText().toString().trim();
			String bfzgsl = bfzgslEdit.getText().toString().trim();
			String hzjsl = hzjslEdit.getText().toString().trim();
			String gpjsl = gpjslEdit.getText().toString().trim();
			if (!TextUtils.isEmpty(hzjzgsl)) {
				int i = Integer.valueOf(hzjzgsl);
				if (i < 0) {
					ToastUtils.show(getApplicationContext(), "盒装酒专柜数量不能为负数!");
					return;
				} else {
					params.put("hzjzgsl", hzjzgsl);
				}
			}
			if (!TextUtils.isEmpty(bfzgsl)) {
				int i = Integer.valueOf(bfzgsl);
				if (i < 0) {
					ToastUtils.show(getApplicationContext(), "盒装酒专柜数量不能为负数!");
					return;
				} else {
					params.put("bfzgsl", bfzgsl);
				}
			}
			if (!TextUtils.isEmpty(hzjsl)) {
				int i = Integer.valueOf(hzjsl);
				if (i < 0) {
					ToastUtils.show(getApplicationContext(), "盒装酒数量不能为负数!");
					return;
				} else {
					params.put("hzjclsl", hzjsl);
				}
			}
			if (!TextUtils.isEmpty(gpjsl)) {
				int i = Integer.valueOf(gpjsl);
				if (i < 0) {
					ToastUtils.show(getApplicationContext(), "光瓶酒数量不能为负数!");
					return;
				} else {
					params.put("gpjclsl", gpjsl);
				}
			}

			// 上传陈列类型数据
			KhCllxVo cllxVo = (KhCllxVo) cllxSpinner.getSelectedItem();
			if ("已合作".equals(cooperativeState)
					&& (cllxVo == null || TextUtils.isEmpty(cllxVo.getCllxId()))) {
				ToastUtils.show(getApplicationContext(), "陈列类型不能为空！");
				return;
			} else if (cllxVo != null && !TextUtils.isEmpty(cllxVo.getCllxId())) {
				params.put("cllxId", cllxVo.getCllxId());
			}
		}

		if (pageType == 3) {
			// 如果图片有了改变，告知需要删除的图片字段
			if (photoChanged && deletePhotoFields != null
					&& !deletePhotoFields.isEmpty()) {
				// Joins the queued field names, for example {p1, p3} becomes "p1,p3" (set order is
				// not fixed); the trailing comma is removed before sending.
				StringBuilder sb = new StringBuilder();
				for (String ph : deletePhotoFields) {
					sb.append(ph).append(',');
				}
				if (sb.length() > 0) {
					sb.deleteCharAt(sb.length() - 1);
				}
				params.put("deletePhotoFields", sb.toString());
			}
		}

		LogUtils.logErrorMessage("KhdaAddOrUpdateActivity", "上传参数：" + params.toString());
		// The endpoint is the server base address plus send_khda for a new record, or
		// update_fenjiu_khda when editing.
		String url = "http://server.example:8090" + getString(R.string.send_khda);

		if (pageType == 3) {
			url = "http://server.example:8090"
					+ getString(R.string.update_fenjiu_khda);
		}
		final AsyncHttpClient asyncHttpClient = NetworkUtils.getAsyncClient();

		asyncHttpClient.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				showProgress("正在提交数据...");
			}

			@Override
			public void onProgress(long bytesWritten, long totalSize) {
				super.onProgress(bytesWritten, totalSize);
				// Upload percentage, for example 512 of 1024 bytes gives 50. A full 100 is shown
				// as 99, leaving completion to be signalled by the server reply.
				int count = (int) ((bytesWritten * 1.0 / totalSize) * 100);
				if (100 == count) {
					count--;
				}
				showProgress("正在提交数据..." + count + "%");
			}

			@Override
			public void onFinish() {
				super.onFinish();
				dismissProgress();

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					String s = new String(responseBody, "UTF-8");
					// Only the exact body "success" counts as saved. The list is flagged for
					// reload, local main photos are deleted, and the marked coordinates (0.0 when
					// none) are returned as the result.
					if (s.equals("success")) {
						ToastUtils.show(getApplicationContext(), "上传成功！");
						KhDaListFragment.needReload = true;
						deleteLocalFiles(localImages);

						Intent data = new Intent();
						data.putExtra("lat", latLng != null ? latLng.latitude
								: 0.0);
						data.putExtra("lng", latLng != null ? latLng.longitude
								: 0.0);
						// Saved preferences are cleared only after adding a new customer.
						if (pageType != 3) {
							SharedPreferences.Editor editor = prefs.edit();
							editor.clear();
							editor.commit();
						}
						setResult(RESULT_OK, data);

						// If the visit screen has a live instance, it receives the marked
						// coordinates, 0.0 for each when nothing was marked.
						KhbfStartActivity kb = KhbfStartActivity.getInstance();
						if (kb != null) {
							double lng = latLng != null ? latLng.longitude
									: 0.0;
							double lat = latLng != null ? latLng.latitude : 0.0;
							kb.updateCoordinates(lat, lng);
						}

						closeActivity();
					} else if ("fail_khmc_repeat".equals(s)) {
						ToastUtils.show(getApplicationContext(),
								"客户名称重复，请重新填写！");
					} else if ("fail_address_mobilePhone_repeat".equals(s)) {
						ToastUtils.show(getApplicationContext(),
								"地址和手机号码重复，请重新填写！");
					} else {
						ToastUtils.show(getApplicationContext(), "上传失败！" + s);
					}
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				// A transport or HTTP failure shows only the status code; the form stays open so
				// the user can retry.
				ToastUtils.show(getApplicationContext(), "上传失败" + statusCode);
			}
		});
	}

	/**
	 * 删除本地照片文件
	 * 
	 * @param images
	 */
	protected void deleteLocalFiles(ImageVo[] images) {
		// Deletes each non-null image's local file when the path is non-empty and the file exists.
		// Null entries, as in unfilled photo slots, are skipped.
		for (ImageVo local : images) {
			if (local == null) {
				continue;
			}
			String localPath = local.getLocalPath();
			if (!TextUtils.isEmpty(localPath)) {
				File localFile = new File(localPath);
				if (localFile.exists()) {
					localFile.delete();
				}
			}
		}
	}

	/**
	 * 验证输入的数据是否有效
	 * 
	 * @return
	 */
	private boolean validateInput() {
		// paramMap is cleared on every call so keys from an earlier failed attempt are not sent.
		// Checks run in a fixed order and stop at the first failure with a toast, focusing the
		// field when it is an EditText.
		if (paramMap == null) {
			paramMap = new HashMap<String, String>();
		}
		paramMap.clear();
		paramMap.put("login", BaseApplication.getInstance()
				.getCurrentUsername());

		String khmc = khmcEdit.getText().toString().trim();
		if (TextUtils.isEmpty(khmc)) {
			focusWithError(khmcEdit, "客户名称不能为空！");
			return false;
		}
		paramMap.put("cooperativeState", cooperativeState);
		paramMap.put("name", khmc);

		// A null selection or the placeholder's empty id both fail here.
		if (selectedKhLx == null || TextUtils.isEmpty(selectedKhLx.id)) {
			ToastUtils.show(getApplicationContext(), "客户类型不能为空");
			return false;
		}
		paramMap.put("type", selectedKhLx.id);

		String contact = contactEdit.getText().toString().trim();
		if (TextUtils.isEmpty(contact)) {
			focusWithError(contactEdit, "联系人不能为空！");
			return false;
		}
		paramMap.put("contact", contact);

		// All three region levels must be selected. The null guards inside the formatting below
		// therefore always see a selected value.
		if (selectedProvince == null) {
			ToastUtils.show(getApplicationContext(), "详细地址不能为空！");
			return false;
		}
		if (selectedDistrict == null) {
			ToastUtils.show(getApplicationContext(), "详细地址不能为空");
			return false;
		}
		if (selectedCity == null) {
			ToastUtils.show(getApplicationContext(), "详细地址不能为空");
			return false;
		}

		// Region ids are formatted with %d, so an id of 14 is sent as "14".
		paramMap.put("slaveDistrict",
				selectedDistrict != null ? String.format("%d",
						selectedDistrict.getId()) : "");
		paramMap.put("provinceCode",
				selectedProvince != null ? String.format("%d",
						selectedProvince.getId()) : "");
		paramMap.put("cityCode", selectedCity != null ? String.format("%d",
				selectedCity.getId()) : "");

		String address = addressEdit.getText().toString().trim();
		if (TextUtils.isEmpty(address)) {
			focusWithError(addressEdit, "详细地址不能为空！");
			return false;
		}
		paramMap.put("address", address);

		// The landline is optional, but a non-empty value must pass RegexUtils.isTel.
		String phone = phoneEdit.getText().toString().trim();
		if (!TextUtils.isEmpty(phone)) {
			if (!com.blankj.utilcode.util.RegexUtils.isTel(phone)) {
				ToastUtils.show(getApplicationContext(), "电话号码格式不正确");
				return false;
			}
			paramMap.put("phone", phone);
		}

		// The mobile number is required and must pass RegexUtils.isMobileExact; it is sent under
		// the moble_phone key.
		String mobile = mobileEdit.getText().toString().trim();
		if (TextUtils.isEmpty(mobile)) {
			focusWithError(mobileEdit, "手机号码不能为空！");
			return false;
		} else if (!com.blankj.utilcode.util.RegexUtils.isMobileExact(mobile)) {
			focusWithError(mobileEdit, "手机号码格式不正确！");
			return false;
		}
		paramMap.put("moble_phone", mobile);

		// An unmarked location is sent as 0 for both coordinates.
		paramMap.put("longitude",
				latLng != null ? String.valueOf(latLng.longitude) : String
						.valueOf(0));
		paramMap.put("latitude",
				latLng != null ? String.valueOf(latLng.latitude) : String
						.valueOf(0));
		// 定位类型
		paramMap.put("locationType", "jz");

		String remark = remarkEdit.getText().toString().trim();
		if (!TextUtils.isEmpty(remark)) {
			paramMap.put("remark", remark);
		}

		// 货物来源参数
		if (selectedHwly != null) {
			paramMap.put("hwlyid", selectedHwly.id);
		}

		// Edit mode reports whether old photos and the old attachment should be dropped, and names
		// the record by khdaid.
		if (pageType == 3 && khdaVo != null) {
			if (photoChanged) {
				paramMap.put("isDeleteOldZp", "1");
			} else {
				paramMap.put("isDeleteOldZp", "0");
			}
			paramMap.put("isDeleteOldFuJian", "" + deleteFjFlag);
			paramMap.put("khdaid", khdaVo.getKhdaid());
			// 设置商品信息
			if (selectedClProducts.size() > 0) {
				StringBuffer pids = new StringBuffer();
				for (ProductVo vo : selectedClProducts) {
					pids.append(vo.getPid()).append(',');
				}
				if (pids.length() > 0) {
					pids.deleteCharAt(pids.length() - 1);
				}
				paramMap.put("clPids", pids.toString());
			} else {
				List<FenJiuKhdaVo.ProID> clcpData = khdaVo.getClcpData();
				if (clcpData != null && !clcpData.isEmpty()) {
					StringBuffer pids = new StringBuffer();
					for (FenJiuKhdaVo.ProID vo : clcpData) {
						pids.append(vo.getPid()).append(',');
					}
					if (pids.length() > 0) {
						pids.deleteCharAt(pids.length() - 1);
					}
					paramMap.put("clPids", pids.toString());
				}
			}

			if (selectedZxProducts.size() > 0) {
				StringBuilder pidsBuilder = new StringBuilder();
				for (ProductVo vo : selectedZxProducts) {
					pidsBuilder.append(vo.getPid()).append(',');
				}
				if (pidsBuilder.length() > 0) {
					pidsBuilder.deleteCharAt(pidsBuilder.length() - 1);
				}
				paramMap.put("zxPids", pidsBuilder.toString());
			} else {
				List<FenJiuKhdaVo.ProID> zxcpData = khdaVo.getZxcpData();
				if (zxcpData != null && !zxcpData.isEmpty()) {
					StringBuilder pidsBuilder = new StringBuilder();
					for (FenJiuKhdaVo.ProID vo : zxcpData) {
						pidsBuilder.append(vo.getPid()).append(',');
					}
					if (pidsBuilder.length() > 0) {
						pidsBuilder.deleteCharAt(pidsBuilder.length() - 1);
					}
					paramMap.put("zxPids", pidsBuilder.toString());
				}
			}

			if (selectedJpClProducts.size() > 0) {
				StringBuilder pidsBuilder = new StringBuilder();
				for (KHBFjpVo vo : selectedJpClProducts) {
					pidsBuilder.append(vo.getJpId()).append(',');
				}
				if (pidsBuilder.length() > 0) {
					pidsBuilder.deleteCharAt(pidsBuilder.length() - 1);
				}
				paramMap.put("clJpids", pidsBuilder.toString());
			} else {
				List<FenJiuKhdaVo.ProJPID> jpclcpData = khdaVo.getJpclcpData();
				if (jpclcpData != null && !jpclcpData.isEmpty()) {
					StringBuilder pidsBuilder = new StringBuilder();
					for (FenJiuKhdaVo.ProJPID vo : jpclcpData) {
						pidsBuilder.append(vo.getJpId()).append(',');
					}
					if (pidsBuilder.length() > 0) {
						pidsBuilder.deleteCharAt(pidsBuilder.length() - 1);
					}
					paramMap.put("clJpids", pidsBuilder.toString());
				}
			}

			if (selectedJpZxProducts.size() > 0) {
				StringBuilder pidsBuilder = new StringBuilder();
				for (KHBFjpVo vo : selectedJpZxProducts) {
					pidsBuilder.append(vo.getJpId()).append(',');
				}
				if (pidsBuilder.length() > 0) {
					pidsBuilder.deleteCharAt(pidsBuilder.length() - 1);
				}
				paramMap.put("zxJpids", pidsBuilder.toString());
			} else {
				List<FenJiuKhdaVo.ProJPID> jpzxcpData = khdaVo.getJpzxcpData();
				if (jpzxcpData != null && !jpzxcpData.isEmpty()) {
					StringBuilder pidsBuilder = new StringBuilder();
					for (FenJiuKhdaVo.ProJPID vo : jpzxcpData) {
						pidsBuilder.append(vo.getJpId()).append(',');
					}
					if (pidsBuilder.length() > 0) {
						pidsBuilder.deleteCharAt(pidsBuilder.length() - 1);
					}
					paramMap.put("zxJpids", pidsBuilder.toString());
				}
			}

		} else {

			// Add mode always sends clPids and zxPids, empty strings when nothing was picked,
			// while the jp groups are sent only when non-empty.
			StringBuffer pids = new StringBuffer();
			for (ProductVo vo : selectedClProducts) {
				pids.append(vo.getPid()).append(',');
			}
			if (pids.length() > 0) {
				pids.deleteCharAt(pids.length() - 1);
			}
			paramMap.put("clPids", pids.toString());

			StringBuilder pidsBuilder = new StringBuilder();
			for (ProductVo vo : selectedZxProducts) {
				pidsBuilder.append(vo.getPid()).append(',');
			}
			if (pidsBuilder.length() > 0) {
				pidsBuilder.deleteCharAt(pidsBuilder.length() - 1);
			}
			paramMap.put("zxPids", pidsBuilder.toString());

			if (selectedJpClProducts.size() > 0) {
				StringBuilder pidsBuilder1 = new StringBuilder();
				for (KHBFjpVo vo : selectedJpClProducts) {
					pidsBuilder1.append(vo.getJpId()).append(',');
				}
				if (pidsBuilder1.length() > 0) {
					pidsBuilder1.deleteCharAt(pidsBuilder1.length() - 1);
				}
				paramMap.put("clJpids", pidsBuilder1.toString());
			}
			if (selectedJpZxProducts.size() > 0) {
				StringBuilder pidsBuilder1 = new StringBuilder();
				for (KHBFjpVo vo : selectedJpZxProducts) {
					pidsBuilder1.append(vo.getJpId()).append(',');
				}
				if (pidsBuilder1.length() > 0) {
					pidsBuilder1.deleteCharAt(pidsBuilder1.length() - 1);
				}
				paramMap.put("zxJpids", pidsBuilder1.toString());
			}
		}

		// pids comes from the product picker (request 116). It is required only when adding a 已合作
		// customer.
		if (selectedPidProducts.size() > 0) {
			StringBuilder pidsBuilder = new StringBuilder();
			for (ProductVo vo : selectedPidProducts) {
				pidsBuilder.append(vo.getPid()).append(',');
			}
			if (pidsBuilder.length() > 0) {
				pidsBuilder.deleteCharAt(pidsBuilder.length() - 1);
			}
			paramMap.put("pids", pidsBuilder.toString());
		} else {
			// 新增已合作客户时产品必选
			if (pageType == 2 && "已合作".equals(cooperativeState)) {
				ToastUtils.show(getApplicationContext(), "产品不能为空！");
				return false;
			}
		}

		// jtlyid is sent only while the specific-source row is visible, as an empty string if
		// nothing is selected there.
		if (jtHwlyLayout.getVisibility() == View.VISIBLE) {
			if (selectedJtHwly != null) {
				paramMap.put("jtlyid", selectedJtHwly.getValue());
			} else {
				paramMap.put("jtlyid", "");
			}
		}

		// 客户级别
		String level = (String) levelSpinner.getSelectedItem();
		if (!"请选择".equals(level)) {
			paramMap.put("khLevel", level);
		}

		return true;
	}

	/**
	 * Makes the field focusable in touch mode before requesting focus, so focus lands even if the
	 * field was not focusable before, then shows the message.
	 */
	public void focusWithError(EditText editText, String msg) {
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		ToastUtils.show(getApplicationContext(), msg);
	}

	private void locateCurrent() {
		// Stops the location listener in LocationUtils and shows a progress message. Because
		// needGeo is set, the next fix delivered to onLocationResult is reverse geocoded, and that
		// reply dismisses the progress.
		LocationUtils.stopLocationListener(getApplicationContext());
		showProgress("正在确定您的位置...");
	}

	/**
	 * Adapters are created before pageType is read, so the later loading calls have targets to
	 * fill.
	 */
	@Override
	protected void setupDefaults() {
		pidLayout.setVisibility(View.VISIBLE);
		xyAdapter = new ImageGridAdapter2(context, xyImages,
				new ImageGridAdapter.CreateImgListener() {

					@Override
					public void createImg() {
						addProtocolImage();
					}
				});
		xyGridView.setAdapter(xyAdapter);
		imgAdapter = new ClzpImageAdapter(context, clzpImages, this);
		imgGridView.setAdapter(imgAdapter);
		levelAdapter = new KhbfLevelAdapter(context,
				android.R.layout.simple_spinner_item);
		levelSpinner.setAdapter(levelAdapter);
		levelAdapter
				.setDropDownResId(android.R.layout.simple_spinner_dropdown_item);
		khLxDao = new KhLxDao(getApplicationContext());
		// 联网时从网络加载客户类型，否则加载本地保存的客户类型
		if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
			loadKhLx(true);
		} else {
			List<KhLxVo> allLocalKhLx = khLxDao.getAll();
			if (allLocalKhLx != null && allLocalKhLx.size() > 0) {
				setKhLxList(allLocalKhLx);
			}
		}
		// The type extra defaults to 2, which means add mode.
		pageType = getIntent().getIntExtra("type", 2);
		switch (pageType) {
		// Case 2 has no break, so add mode loads the provinces and then runs the default branch.
		// Any other value except 3 gets the add title without loading provinces.
		case 2:// 添加
			loadProvinces();
		default:// 添加
			titleText.setText("添加客户");
			xyzpLayout.setVisibility(View.GONE);
			break;
		case 3:// 编辑
			updateUnavailableLayout.setVisibility(View.GONE);
			titleText.setText("修改客户");
			khdaVo = (FenJiuKhdaVo) this.getIntent()
					.getSerializableExtra("dataVo");
			// Without a record, setup stops here, skipping the protocol adapter flag and the
			// display-type load below.
			if (khdaVo == null) {
				ToastUtils.show(getApplicationContext(), "对象未找到！");
				return;
			}
			lockFields();
			loadDetail(khdaVo);
			break;
		}
		if (pageType == 2) {
			xyAdapter.setChecked(false);
		} else {
			xyAdapter.setChecked(true);
		}
		// 加载陈列类型
		loadCllxTypes();
	}

	/**
	 * Protocol photos come only from the camera on this path.
	 */
	private void addProtocolImage() {
		startXyPhotoCamera();
	}

	/**
	 * In edit mode the display type and bottle counts are read-only, and the display time picker
	 * stops opening.
	 */
	private void lockFields() {
		cllxSpinner.setEnabled(false);
		gpjslEdit.setEnabled(false);
		hzjslEdit.setEnabled(false);
		clsjLayout.setOnClickListener(null);
	}

	/**
	 * Runs after loadDetail has replaced khdaVo with the server copy. It fills the form, counts
	 * and photos, and seeds the sub-record data from the record.
	 */
	private void fillDetail() {
		// 是否直接打开地图标注
		boolean isAddOptions = this.getIntent().getBooleanExtra("isAddOptions",
				false);
		fillForm(khdaVo);

		// The isAddOptions extra opens the map marking screen right after the form is filled; its
		// result is handled as request 1.
		if (isAddOptions) {
			startActivityForResult(new Intent(context, OptionsActivity.class),
					1);
		}

		// 设置选中的产品个数
		List<String> pids = khdaVo.getPids();
		if (pids != null && !pids.isEmpty()) {
			pidCountText.setText("" + pids.size());
		} else {
			pidCountText.setText("0");
		}
		pidCountText.setVisibility(View.VISIBLE);

		// Picking a new attachment is hidden in edit mode. The stored attachment name is the last
		// path segment, so "dir/sub/file.pdf" shows as "file.pdf".
		selectFjLayout.setVisibility(View.GONE);
		String fjName = khdaVo.getFjPath();
		if (!TextUtils.isEmpty(fjName)) {
			String[] arrays = fjName.split("/");
			fjNameText.setText(arrays[arrays.length - 1]);

		}
		// 显示陈列信息，只读
		showDetail();
		// 显示协议图片
		showXyImages();
		List<FenJiuKhdaVo.ProID> clCpDatas = khdaVo.getClcpData();
		if (clCpDatas != null) {
			clcpCountText.setText("" + clCpDatas.size());
		} else {
			clcpCountText.setText("0");
		}
		clcpCountText.setVisibility(View.VISIBLE);

		List<FenJiuKhdaVo.ProID> zxCpDatas = khdaVo.getZxcpData();
		if (zxCpDatas != null) {
			zxcpCountText.setText("" + zxCpDatas.size());
		} else {
			zxcpCountText.setText("0");
		}
		zxcpCountText.setVisibility(View.VISIBLE);

		List<FenJiuKhdaVo.ProJPID> jpClCpDatas = khdaVo.getJpclcpData();
		if (jpClCpDatas != null) {
			jpClcpCountText.setText("" + jpClCpDatas.size());
		} else {
			jpClcpCountText.setText("0");
		}
		jpClcpCountText.setVisibility(View.VISIBLE);

		List<FenJiuKhdaVo.ProJPID> jpZxCpDatas = khdaVo.getJpzxcpData();
		if (jpZxCpDatas != null) {
			jpZxcpCountText.setText("" + jpZxCpDatas.size());
		} else {
			jpZxcpCountText.setText("0");
		}
		jpZxcpCountText.setVisibility(View.VISIBLE);
		// 显示已上传的照片
		String slt1 = khdaVo.getSlt1();
		showImage(delImageButton, imageView, slt1, khdaVo.getP1());

		String slt2 = khdaVo.getSlt2();
		showImage(delImageButton1, imageView1, slt2, khdaVo.getP2());

		String slt3 = khdaVo.getSlt3();
		showImage(delImageButton2, imageView2, slt3, khdaVo.getP3());

		// Seeding the upload objects from the stored lists means a resubmit without opening the
		// editors sends the existing rows back, while a missing list stays null and is sent as an
		// empty string.
		List<FenJiuKhdaVo.ProductData> jsonCxptr = khdaVo.getJsonCxptr();
		if (jsonCxptr != null && !jsonCxptr.isEmpty()) {
			daJianCuXiaoPinCountText.setText(jsonCxptr.size() + "");
			daJianCuXiaoPinUploadData = DaJianCuXiaoPinUpLoadDataVo
					.convert(jsonCxptr);
		} else {
			daJianCuXiaoPinCountText.setText("0");
		}
		daJianCuXiaoPinCountText.setVisibility(View.VISIBLE);

		List<FenJiuKhdaVo.ProductData> jsonJzfCxptr = khdaVo.getJsonJzfCxptr();
		if (jsonJzfCxptr != null && !jsonJzfCxptr.isEmpty()) {
			jpDaJianCuXiaoPinCountText.setText(jsonJzfCxptr.size() + "");
			jpDaJianCuXiaoPinUploadData = DaJianCuXiaoPinUpLoadDataVo
					.convert(jsonJzfCxptr);
		} else {
			jpDaJianCuXiaoPinCountText.setText("0");
		}
		jpDaJianCuXiaoPinCountText.setVisibility(View.VISIBLE);

		List<FenJiuKhdaVo.ProductData> jsonProductFanLi = khdaVo
				.getJsonProductFanLi();
		if (jsonProductFanLi != null && !jsonProductFanLi.isEmpty()) {
			fanLiCountText.setText(jsonProductFanLi.size() + "");
			fanLiUploadData = FanLiUploadVo.convert(jsonProductFanLi);
		} else {
			fanLiCountText.setText("0");
		}
		fanLiCountText.setVisibility(View.VISIBLE);

		List<FenJiuKhdaVo.ProductData> jsonJingPinFanLi = khdaVo
				.getJsonJingPinFanLi();
		if (jsonJingPinFanLi != null && !jsonJingPinFanLi.isEmpty()) {
			jpFanLiCountText.setText(jsonJingPinFanLi.size() + "");
			jpFanLiUploadData = JpFanLiUploadVo.convert(jsonJingPinFanLi);
		} else {
			jpFanLiCountText.setText("0");
		}
		jpFanLiCountText.setVisibility(View.VISIBLE);

		List<FenJiuKhdaVo.ProductData> jsonYearSalesVolume = khdaVo
				.getJsonYearSalesVolume();
		if (jsonYearSalesVolume != null && !jsonYearSalesVolume.isEmpty()) {
			nianXiaoLiangCountText.setText(jsonYearSalesVolume.size() + "");
			nianXiaoLiangUploadData = NianXiaoLiangUploadVo
					.convert(jsonYearSalesVolume);
		} else {
			nianXiaoLiangCountText.setText("0");
		}
		nianXiaoLiangCountText.setVisibility(View.VISIBLE);

		List<FenJiuKhdaVo.ProductData> jsonJingPinYearSalesVolume = khdaVo
				.getJsonJingPinYearSalesVolume();
		if (jsonJingPinYearSalesVolume != null
				&& !jsonJingPinYearSalesVolume.isEmpty()) {
			jpNianXiaoLiangCountText.setText(jsonJingPinYearSalesVolume.size()
					+ "");
			jpNianXiaoLiangUploadData = NianXiaoLiangUploadVo
					.convert(jsonJingPinYearSalesVolume);
		} else {
			jpNianXiaoLiangCountText.setText("0");
		}
		jpNianXiaoLiangCountText.setVisibility(View.VISIBLE);
		// Selects the stored level by its position in the level adapter.
		String khLevel = khdaVo.getKhLevel();
		int levelItemPosition = levelAdapter.indexOfItem(khLevel);
		levelSpinner.setSelection(levelItemPosition);
	}

	/**
	 * 显示已上传的协议图片
	 */
	private void showXyImages() {
		// Detaches the editable grid, greys its label and moves the shared adapter, loaded with
		// the record's protocol images, to the read-only grid.
		xyGridView.setAdapter(null);
		tvclxy.setTextColor(Color.parseColor("#999999"));
		xyImages = khdaVo.getXyzp();
		xyAdapter.setChecked(true);
		xyAdapter.setData(xyImages);
		xyShowGridView.setAdapter(xyAdapter);
	}

	/**
	 * Fetches the full record by khdaid with a progress message. Only result code 1 replaces
	 * khdaVo and fills the form; -2 and every other code show a toast.
	 */
	private void loadDetail(FenJiuKhdaVo khdaVo) {
		RequestParams params = new RequestParams();
		params.put("login", BaseApplication.getInstance().getCurrentUsername());
		params.put("khdaid", khdaVo.getKhdaid());

		requestData(new RequestVo("/Platform/CustomerProfiles/mobile/SendOneKhda_V3.aspx", params,
				KhdaRequestFactory.getInstance()), new DataCallback() {

			@Override
			public void processData(Object result, int resultCode) {
				handleDetailResult((FenJiuKhdaVo) result, resultCode);
			}

			public void handleDetailResult(FenJiuKhdaVo khdaVoTemp, int resultCode) {
				switch (resultCode) {
				case -2:
					ToastUtils
							.show(getApplicationContext(), "获取数据失败！FAIL");
					break;
				case 1:
					KhdaAddOrUpdateActivity.this.khdaVo = khdaVoTemp;

					fillDetail();
					break;
				default:
					ToastUtils
							.show(getApplicationContext(), "获取数据失败！");
					break;
				}
				// The progress is dismissed after every result code.
				dismissProgress();
			}
		}, true, "正在加载数据...");
	}

	/**
	 * 加载陈列类型
	 */
	private void loadCllxTypes() {
		// Loads display types for the spinner. Code 1 and -3 continue; -4 (unregistered phone) and
		// -2 show a toast and stop, and any other code stops silently.
		RequestParams params = new RequestParams();
		params.put("login", BaseApplication.getInstance()
				.getCurrentUsername());
		requestData(new RequestVo(getString(R.string.get_cllx), params,
				new KhCllxParser()), new DataCallback() {

			@Override
			public void processData(Object result, int resultCode) {
				handleCllxResult((List<KhCllxVo>) result, resultCode);
			}

			public void handleCllxResult(List<KhCllxVo> cllxVos, int resultCode) {
				if (resultCode != 1) {
					switch (resultCode) {
					case -4:
						ToastUtils
								.show(getApplicationContext(), "您的手机没有注册，请注册后使用！");
						dismissProgress();
						return;
					case -3:
						break;
					case -2:
						ToastUtils
								.show(getApplicationContext(), "获取数据失败！");
						dismissProgress();
						return;
					default:
						return;
					}
				}
				// The list is cached locally on -3 or whenever it is non-null. The adapter is then
				// rebuilt and, in edit mode, the stored type is selected.
				if (resultCode == -3 || cllxVos != null) {
					saveCllxList(cllxVos);
				}
				cllxAdapter = new KhCllxAdapter(context,
						android.R.layout.simple_spinner_item, cllxVos);
				cllxSpinner.setAdapter(cllxAdapter);
				cllxAdapter
						.setDropDownLayoutRes(android.R.layout.simple_spinner_dropdown_item);
				selectCllx();
				dismissProgress();
			}

		}, true, "正在加载陈列类型");
	}

	/**
	 * Only edit mode preselects, looking the stored cllxId up by id in the adapter.
	 */
	private void selectCllx() {
		if (3 == pageType) {
			String cllxId = khdaVo.getCllxId();
			if (!TextUtils.isEmpty(cllxId)) {
				int cllxIndex = cllxAdapter.positionOfId(cllxId);
				cllxSpinner.setSelection(cllxIndex);
			}
		}
	}

	/**
	 * 保存陈列类型到本地数据库
	 */
	protected void saveCllxList(List<KhCllxVo> cllxList) {
		// This only stores the display types in the local database and closes it.
		KhCllxDao lxDao = new KhCllxDao(context);
		lxDao.saveAll(cllxList);
		lxDao.close();
	}

	/**
	 * Shows a stored photo from its thumbnail path on the server and enables its delete button.
	 * Tapping opens ImageDetailActivity on the localPath argument, which fillDetail fills from the
	 * record's full photo path, with isLocal false.
	 */
	private void showImage(ImageButton delButton, ImageView view,
			String regionPath, final String localPath) {
		if (!TextUtils.isEmpty(regionPath)) {
			String absPath = "http://server.example:8090" + regionPath;
			ImageLoader.getInstance().displayImage(absPath, view,
					displayOptions);

			delButton.setVisibility(View.VISIBLE);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ArrayList<String> imgList = new ArrayList<String>();
					imgList.add(localPath);
					startActivity(new Intent(context,
							ImageDetailActivity.class)
							.putStringArrayListExtra("imgs", imgList)
							.putExtra("isLocal", false)
							.putExtra("extra_image", 0));
				}
			});
		}
	}

	/**
	 * 根据货物来源加载具体货物来源
	 */
	private void openShowProductSelect() {
		// Loads the specific goods sources for the current province, city and chosen source. It is
		// called both when the source changes and when the city changes, because the request needs
		// province and city ids.
		RequestParams params = new RequestParams();
		params.put("login", BaseApplication.getInstance()
				.getCurrentUsername());
		if (selectedProvince == null) {
			return;
		}
		if (selectedCity == null) {
			return;
		}
		if (selectedHwly == null) {
			return;
		}
		// 请选择 and 厂家直销 have no specific sources, so the row is hidden and any earlier pick is
		// cleared.
		if (!"请选择".equals(selectedHwly.text)
				&& !"厂家直销".equals(selectedHwly.text)) {
			jtHwlyLayout.setVisibility(View.VISIBLE);
			params.put("pid", selectedProvince.getId());
			params.put("cid", selectedCity.getId());

			params.put("hwlyid", selectedHwly.id);

			requestData(new RequestVo(
					getString(R.string.khda_wo_pin_ju_ti_huo_wu_lai_yuan), params,
					new HwlyParser()),
					new DataCallback() {

						@Override
						public void processData(Object result, int resultCode) {
							handleHwlyResult((List<HwlyVo>) result,
									resultCode);

						}

						public void handleHwlyResult(List<HwlyVo> cllxVos,
								int resultCode) {
							// Codes 1 and -3 both fill the spinner, while -2 and -4 show toasts;
							// the progress is dismissed for every code.
							switch (resultCode) {
							case -2:
								ToastUtils.show(getApplicationContext(),
										"获取具体货物来源失败！");
								break;
							case 1:
								setupHwlySpinner(cllxVos);
								break;
							case -3:
								setupHwlySpinner(cllxVos);
								break;
							case -4:
								ToastUtils.show(getApplicationContext(),
										"您的手机没有注册，请注册后使用！");
								break;
							}
							dismissProgress();
						}
					}, true, "正在加载具体货物来源...");
		} else {
			jtHwlyLayout.setVisibility(View.GONE);
			selectedJtHwly = null;
		}
	}

	/**
	 * 显示具体货物来源列表
	 */
	private void setupHwlySpinner(List<HwlyVo> cllxVos) {
		// A null result yields an empty spinner instead of leaving the old adapter in place.
		if (cllxVos == null) {
			cllxVos = new ArrayList<HwlyVo>();
		}

		HwlyAdapter jtHwlyAdapter = new HwlyAdapter(this,
				android.R.layout.simple_spinner_item, cllxVos);
		jtHwlySpinner.setAdapter(jtHwlyAdapter);
		jtHwlyAdapter.setDropDownLayout(android.R.layout.simple_spinner_dropdown_item);
	}

	/**
	 * The goods-source spinner shows the list built by setKhLxList, including its two extra
	 * entries.
	 */
	private void setHwlyKhLxList(List<KhLxVo> vos) {
		KhLxSpinnerAdapter hwlyKhLxAdapter = new KhLxSpinnerAdapter(this,
				android.R.layout.simple_spinner_item, vos);
		hwlySpinner.setAdapter(hwlyKhLxAdapter);
		hwlyKhLxAdapter.setDropDownLayoutRes(android.R.layout.simple_spinner_dropdown_item);
	}

	/**
	 * Copies the record into the form. needGeo is reset so the map or location callbacks do not
	 * overwrite the loaded address.
	 */
	private void fillForm(FenJiuKhdaVo vo) {
		int index = 0;
		needGeo = false;
		if ("已合作".equals(vo.getCooperativeState())) {
			hzztYhzRadio.setChecked(true);
		} else {
			hzztWhzRadio.setChecked(true);
		}

		this.khmcEdit.setText(vo.getName() != null ? vo.getName() : "");
		// If the customer types have not arrived yet, an adapter holding only the placeholder is
		// installed and position 0 is selected.
		if (khLxAdapter == null) {
			setKhLxList(null);
		} else {
			index = khLxAdapter.positionOfId(vo.getType());
		}
		khlxSpinner.setSelection(index);

		phoneEdit.setText(vo.getPhone() != null ? vo.getPhone() : "");
		mobileEdit.setText(vo.getMoble_phone() != null ? vo.getMoble_phone()
				: "");
		contactEdit.setText(vo.getContact() != null ? vo.getContact() : "");
		remarkEdit.setText(vo.getRemark() != null ? vo.getRemark() : "");

		addressEdit.setText(vo.getAddress() != null ? vo.getAddress() : "");

		// The record's codes are kept for callBack, and the area callback starts the chain: once
		// the area spinner settles, the province is selected by code, then the city, then the
		// district.
		locateMode = PROVINCE_AREA_LOCATE_MODE;
		provinceCode = vo.getProvinceCode();
		cityCode = vo.getCityCode();
		slaveDistrictCode = vo.getSlaveDistrict();

		// 地区选中后依次回调选中省、市
		setAreaCallback(this);
		loadProvinces();
		double lat = vo.getLatitude();
		double lng = vo.getLongitude();
		// Only a pair of non-zero coordinates counts as a saved mark.
		if (lat != 0 && lng != 0) {
			latLng = new LatLng(lat, lng);
			btnOptions.setText("已标注");
		}
	}

	/**
	 * Puts the placeholder at position 0 of the caller's list itself, so a list fetched or cached
	 * earlier gains this entry in place.
	 */
	private void setKhLxList(List<KhLxVo> khlxs) {
		if (khlxs == null) {
			khlxs = new ArrayList<KhLxVo>();
		}

		KhLxVo khLx = new KhLxVo();
		khLx.id = "";
		khLx.text = "请选择";
		khlxs.add(0, khLx);

		khLxAdapter = new KhLxSpinnerAdapter(this,
				android.R.layout.simple_spinner_item, khlxs);
		khlxSpinner.setAdapter(khLxAdapter);
		khLxAdapter
				.setDropDownLayoutRes(android.R.layout.simple_spinner_dropdown_item);
		// The goods-source copy inserts 无名类型 and then 厂家直销 at position 1, giving the order
		// placeholder, 厂家直销, 无名类型, then the customer types.
		List<KhLxVo> khLxs2 = new ArrayList<KhLxVo>();
		khLxs2.addAll(khlxs);

		KhLxVo khLx1 = new KhLxVo();
		khLx1.id = "noName";
		khLx1.text = "无名类型";
		khLxs2.add(1, khLx1);

		KhLxVo khLx2 = new KhLxVo();
		khLx2.id = "cjzx";
		khLx2.text = "厂家直销";
		khLxs2.add(1, khLx2);

		setHwlyKhLxList(khLxs2);
	}

	/**
	 * @param showDialog
	 */
	private void loadKhLx(boolean showDialog) {
		// Fetches customer types keyed by the current username under msid.
		RequestParams params = new RequestParams();
		params.put("msid", BaseApplication.getInstance().getCurrentUsername());
		requestData(new RequestVo(getString(R.string.getkhlx), params, new KhLxRequest()),
				new DataCallback() {

					@Override
					public void processData(Object result, int resultCode) {
						handleKhLxResult((List<KhLxVo>) result, resultCode);
					}

					public void handleKhLxResult(List<KhLxVo> khlxs,
							int resultCode) {
						// Code -3 skips both saving and the error toast. Any code other than 1 or
						// -3 still installs whatever list came back and shows a failure toast.
						// Only code 1 with a non-null list is cached in KhLxDao.
						if (resultCode != -3) {
							if (resultCode != 1) {
								setKhLxList(khlxs);
								ToastUtils.show(getApplicationContext(), "获取客户类型失败");
								return;
							}
							if (khlxs != null) {
								if (khLxDao == null) {
									khLxDao = new KhLxDao(
											getApplicationContext());
								}
								khLxDao.saveAll(khlxs);
							}
						}
						setKhLxList(khlxs);

					}
				}, showDialog, "正在加载数据");
	}

	@Override
	protected void loadData() {
		// Wires every click and selection listener. The specific-source spinner only records the
		// selection, while the goods-source spinner also reloads specific sources.
		setListeners();
		jtHwlySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				selectedJtHwly = (HwlyVo) parent.getItemAtPosition(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		this.btnOptions.setOnClickListener(this);
		this.khlxSpinner.setOnItemSelectedListener(this);
		this.hzztRadioGroup.setOnCheckedChangeListener(this);
		this.btnGetAddr.setOnClickListener(this);
		this.addButton.setOnClickListener(this);
		this.provinceSpinner.setOnItemSelectedListener(this);
		this.citySpinner.setOnItemSelectedListener(this);
		this.areaSpinner.setOnItemSelectedListener(this);

		jpZxcpLayout.setOnClickListener(this);
		jpClcpLayout.setOnClickListener(this);
		zxcpLayout.setOnClickListener(this);
		clcpLayout.setOnClickListener(this);
		selectFjLayout.setOnClickListener(this);
		// 绑定货物来源
		hwlySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				selectedHwly = (KhLxVo) parent.getItemAtPosition(position);
				openShowProductSelect();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		imageView.setOnClickListener(this);
		delImageButton.setOnClickListener(this);
		daJianCuXiaoPinLayout.setOnClickListener(this);
		fanLiLayout.setOnClickListener(this);
		nianXiaoLiangLayout.setOnClickListener(this);
		jpDaJianCuXiaoPinLayout.setOnClickListener(this);
		jpFanLiLayout.setOnClickListener(this);
		jpNianXiaoLiangLayout.setOnClickListener(this);

		imageView1.setOnClickListener(this);
		delImageButton1.setOnClickListener(this);
		imageView2.setOnClickListener(this);
		delImageButton2.setOnClickListener(this);

		moreText.setOnClickListener(this);

		// The product row opens the editable picker (request 116) in add mode and a read-only view
		// in edit mode; other page types do nothing.
		pidLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (pageType) {
				case 2:
					openSelectedProducts();
					break;
				case 3:
					openShowProductSelectLocal();
					break;
				}
			}
		});
	}

	/**
	 * 查看已选的产品（只读）
	 */
	private void openShowProductSelectLocal() {
		// Read-only product view. It passes the record's pids as showPids in edit mode and starts
		// without expecting a result.
		Intent showIntent = new Intent(context,
				KhdaSelectShanpinActivity.class);
		showIntent.putExtra("type", 0);
		showIntent.putExtra("otherType", 6);
		showIntent.putExtra("isShow", true);
		if (khdaVo != null && pageType == 3) {
			List<String> pids = khdaVo.getPids();
			if (pids != null) {
				ArrayList<String> selectPids = new ArrayList<String>(pids);
				showIntent.putStringArrayListExtra("showPids", selectPids);
			}

		}
		startActivity(showIntent);
	}

	/**
	 * Preselects the current pids picks; the count is refreshed from selectedPidProducts when
	 * request 116 returns.
	 */
	private void openSelectedProducts() {
		Intent intent = new Intent(context, KhdaSelectShanpinActivity.class);
		intent.putExtra("type", 0);
		intent.putExtra("otherType", 6);
		ArrayList<String> selectPids = new ArrayList<String>();
		if (selectedPidProducts != null && !selectedPidProducts.isEmpty()) {
			for (ProductVo productVo : selectedPidProducts) {
				selectPids.add(productVo.getPid());
			}
		}
		intent.putStringArrayListExtra("selectPids", selectPids);
		startActivityForResult(intent, 116);
	}

	@Override
	protected void bindListeners() {
		// Despite its name, this finds and stores the views; the listeners are attached in
		// loadData.
		this.hwlySpinner = (Spinner) findViewById(R.id.select_hwly);
		this.addButton = (Button) findViewById(R.id.btn_add);
		this.khmcEdit = (LimitEditText) findViewById(R.id.khmc_et);
		this.phoneEdit = (EditText) findViewById(R.id.lxdh_et);
		this.mobileEdit = (EditText) findViewById(R.id.sj_et);
		this.contactEdit = (EditText) findViewById(R.id.lxr_et);
		this.remarkEdit = (EditText) findViewById(R.id.bz_et);
		this.addressEdit = (EditText) findViewById(R.id.addr_et);
		this.khlxSpinner = (Spinner) findViewById(R.id.khlx_spinner);
		this.hzztRadioGroup = (RadioGroup) findViewById(R.id.hzzt_rg);
		this.hzztYhzRadio = (RadioButton) findViewById(R.id.hzzt_yhz);
		this.hzztWhzRadio = (RadioButton) findViewById(R.id.hzzt_whz);
		this.titleText = (TextView) findViewById(R.id.title_tv);

		this.btnGetAddr = (Button) findViewById(R.id.btn_getAddr);
		this.btnOptions = (Button) findViewById(R.id.btn_Options);
		levelSpinner = (Spinner) findViewById(R.id.khjb_spinner);
		provinceSpinner = (Spinner) findViewById(R.id.select_province_sp);
		citySpinner = (Spinner) findViewById(R.id.select_city_sp);
		areaSpinner = (Spinner) findViewById(R.id.select_area_sp);
		provinceSpinner.setPrompt("省");
		citySpinner.setPrompt("城市");
		areaSpinner.setPrompt("地区");
		cityDbManager = CityDBManager.getInstance(getApplicationContext());

		// 添加选择商品数量文本显示
		clcpLayout = (LinearLayout) findViewById(R.id.ll_clcp);
		zxcpLayout = (LinearLayout) findViewById(R.id.ll_zxcp);
		clcpCountText = (TextView) findViewById(R.id.tv_wpcl_msg_number);
		zxcpCountText = (TextView) findViewById(R.id.tv_wpzx_msg_number);

		jpClcpLayout = (LinearLayout) findViewById(R.id.ll_jp_clcp);
		jpZxcpLayout = (LinearLayout) findViewById(R.id.jp_zxcp);
		jpClcpCountText = (TextView) findViewById(R.id.tv_jpcl_msg_number);
		jpZxcpCountText = (TextView) findViewById(R.id.tv_jpzx_msg_number);

		selectFjLayout = (LinearLayout) findViewById(R.id.ll_select_fj);
		fjNameText = (TextView) findViewById(R.id.tv_fj);

		// The first photo's view id comes from the base library's R class rather than this
		// module's.
		imageView = (ImageView) findViewById(xin.lsxjh.baselibrary.R.id.iv_image);
		delImageButton = (ImageButton) findViewById(R.id.del_img);
		// 绑定货物来源
		jtHwlySpinner = (Spinner) findViewById(R.id.select_jthwly);
		jtHwlyLayout = (RelativeLayout) findViewById(R.id.rl_jthwly);
		daJianCuXiaoPinLayout = (LinearLayout) findViewById(R.id.ll_da_jian_cu_xiao_pin);
		daJianCuXiaoPinCountText = (TextView) findViewById(R.id.tv_wp_da_jian_cu_xiao_pin_msg_number);
		fanLiLayout = (LinearLayout) findViewById(R.id.ll_fan_li);
		fanLiCountText = (TextView) findViewById(R.id.tv_wp_fan_li_msg_number);
		nianXiaoLiangLayout = (LinearLayout) findViewById(R.id.ll_nian_xiao_liang);
		nianXiaoLiangCountText = (TextView) findViewById(R.id.tv_wp_nian_xiao_liang_msg_number);
		jpDaJianCuXiaoPinLayout = (LinearLayout) findViewById(R.id.ll_jp_da_jian_cu_xiao_pin);
		jpDaJianCuXiaoPinCountText = (TextView) findViewById(R.id.tv_jp_da_jian_cu_xiao_pin_msg_number);
		jpFanLiLayout = (LinearLayout) findViewById(R.id.ll_jp_fanli);
		jpFanLiCountText = (TextView) findViewById(R.id.tv_jp_fan_li_msg_number);
		jpNianXiaoLiangLayout = (LinearLayout) findViewById(R.id.ll_jp_nian_xiao_liang);
		jpNianXiaoLiangCountText = (TextView) findViewById(R.id.tv_jp_nian_xiao_liang_msg_number);

		imageView1 = (ImageView) findViewById(R.id.iv_image1);
		delImageButton1 = (ImageButton) findViewById(R.id.del_img1);
		imageView2 = (ImageView) findViewById(R.id.iv_image2);
		delImageButton2 = (ImageButton) findViewById(R.id.del_img2);

		moreText = (TextView) findViewById(R.id.tv_more);
		moreLayout = (LinearLayout) findViewById(R.id.ll_more);

		this.bindClsjViews();
		this.bindMtViews();
		// 绑定协议图片相关控件
		xyGridView = (ExpandGridView) findViewById(R.id.img_xy_list_GV);
		xyShowGridView = (ExpandGridView) findViewById(R.id.img_xy_list_GV_show);
		tvclxy = (TextView) findViewById(R.id.tvclxy);
		xyzpLayout = (LinearLayout) findViewById(R.id.ll_xyzp);
		pidLayout = (LinearLayout) findViewById(R.id.ll_cp);
		pidCountText = (TextView) findViewById(R.id.tv_cp_msg_number);
	}

	/**
	 * 绑定陈列信息的展示控件
	 */
	private void bindMtViews() {
		// The read-only display panel and its MT rows start hidden; showDetail makes the panel
		// visible for a loaded record.
		cllxShowLayout = (LinearLayout) findViewById(R.id.ll_cllx_show);
		mtShowLayout = (LinearLayout) findViewById(R.id.ll_show_mt);
		mtzzsjShowLayout = (LinearLayout) findViewById(R.id.ll_show_mtzzsj);
		mtShowLayout.setVisibility(View.GONE);
		mtzzsjShowLayout.setVisibility(View.GONE);
		cllxMsgShowText = (TextView) findViewById(R.id.tv_show_cllx_msg);
		mtdShowText = (TextView) findViewById(R.id.tv_show_mtd);
		clsjShowLayout = (LinearLayout) findViewById(R.id.ll_show_clsj);
		clsjShowText = (TextView) findViewById(R.id.tv_show_clsj);
		hzjslShowText = (TextView) findViewById(R.id.tv_show_hzjsl);
		gpjslShowText = (TextView) findViewById(R.id.tv_show_gpjsl);

		hzjzgslShowText = (TextView) findViewById(R.id.tv_show_hzjzgsl);
		bfzgslShowText = (TextView) findViewById(R.id.tv_show_bfzgsl);

		showImgGridView = (ExpandGridView) findViewById(R.id.img_show_list_GV);
		cllxShowLayout.setVisibility(View.GONE);
	}

	/**
	 * Setting a new adapter makes the spinner report a selection, which loads cities and, through
	 * them, areas.
	 */
	public void loadProvinces() {
		List<CityVo> provinceVos = cityDbManager
				.getProvinces();
		provinceAdapter = new CityAdapter(context,
				android.R.layout.simple_spinner_item, provinceVos);
		provinceSpinner.setAdapter(provinceAdapter);
		provinceAdapter
				.setDropDownLayoutRes(android.R.layout.simple_spinner_dropdown_item);
	}

	/**
	 * Each call replaces the city adapter, which in turn triggers an area reload through the city
	 * selection. A null city list clears the existing area adapter.
	 */
	public void loadCities(int provinceId) {
		List<CityVo> cityVos = cityDbManager.getCities(provinceId);
		cityAdapter = new CityAdapter(context,
				android.R.layout.simple_spinner_item, cityVos);
		citySpinner.setAdapter(cityAdapter);
		cityAdapter
				.setDropDownLayoutRes(android.R.layout.simple_spinner_dropdown_item);
		if (cityVos == null && areaSpinner != null) {
			areaAdapter.clear();
		}
	}

	/**
	 * Replaces the area adapter; the resulting selection sets selectedDistrict and may run the
	 * area callback.
	 */
	public void loadAreas(int cityCode) {
		List<CityVo> areaVos = cityDbManager.getAreas(cityCode);
		areaAdapter = new CityAdapter(context,
				android.R.layout.simple_spinner_item, areaVos);
		areaSpinner.setAdapter(areaAdapter);
		areaAdapter
				.setDropDownLayoutRes(android.R.layout.simple_spinner_dropdown_item);
	}

	@Override
	protected void initViews() {
		// The static selection lists are cleared here so picks from an earlier screen do not carry
		// into this one.
		prefs = getSharedPreferences("sp_khda", MODE_PRIVATE);
		gson = new Gson();
		setContentView(R.layout.khda_add_update_activity_layout);
		if (selectedClProducts != null) {
			selectedClProducts.clear();
		}
		if (selectedZxProducts != null) {
			selectedZxProducts.clear();
		}
		if (selectedJpClProducts != null) {
			selectedJpClProducts.clear();
		}
		if (selectedJpZxProducts != null) {
			selectedJpZxProducts.clear();
		}

		if (selectedPidProducts != null) {
			selectedPidProducts.clear();
		}

		// Remote photos are cached in memory and on disk and decoded as RGB_565, with placeholders
		// for loading, empty and failed loads.
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.url_image_loading)
				.showImageForEmptyUri(R.drawable.url_image_loading)
				.showImageOnFail(R.drawable.url_image_failed).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// 监听位置变化，在onDestroy中移除
		LocationFacade.getInstance(getApplicationContext()).addLocationListener(
				this);
		// 记录最近一次定位结果，用于图片水印
		LocationFacade.getInstance(getApplicationContext()).addOneShotListener(
				new LocationCallback() {
					@Override
					public void onLocationResult(Location location) {
						// Keeps the one-shot fix for the watermark footers and the attachment
						// watermark; geoLocation stays null until that fix arrives.
						geoLocation = location;
					}
				});

	}

	/**
	 * Setters for the cascade hooks; callBack and onLocationResult use them to arm the next step
	 * before changing a spinner.
	 */
	private void setAreaCallback(ViewCallback areaCallback) {
		this.areaCallback = areaCallback;
	}

	private void setProvinceCallback(ViewCallback provinceCallback) {
		this.provinceCallback = provinceCallback;
	}

	private void setCityCallback(ViewCallback cityCallback) {
		this.cityCallback = cityCallback;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed child activities change nothing.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		// 日历
		case 0:
			// A type of -100 means the calendar returned no usable choice. Otherwise the slashed
			// date is normalized to dashes, kept as mtzzsjDate and shown in the yyyy年MM月dd
			// pattern.
			int type = data.getIntExtra("type", -100);
			if (type == -100)
				return;
			mtzzsjDate = data.getStringExtra("date");
			if (!TextUtils.isEmpty(mtzzsjDate)) {
				mtzzsjDate = mtzzsjDate.replaceAll("/", "-");
				mtzzsjText.setTag(mtzzsjDate);
				SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
				Date date;
				try {
					date = format1.parse(mtzzsjDate);
					String format = new SimpleDateFormat("yyyy年MM月dd")
							.format(date);
					mtzzsjText.setText(format);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}break;
		// 地图标注
		case 1:
			if (data != null) {
				// Both missing extras default to 0. The mark is stored, the button shows it is
				// marked, and onLocationResult is called directly with needGeo set so the chosen
				// point fills the region and street address.
				latLng = new LatLng(data.getDoubleExtra("lat", 0),
						data.getDoubleExtra("lng", 0));
				btnOptions.setText("已标注");
				selectedLocation = new Location("jz");
				selectedLocation.setLatitude(latLng.latitude);
				selectedLocation.setLongitude(latLng.longitude);
				data.putExtra("localtion", selectedLocation);

				// 选择了位置后需要反解析地址
				needGeo = true;
				this.onLocationResult(selectedLocation);
			}
			break;
		case 100:
			// Counts are read from the static lists, not from the returned Intent.
			clcpCountText.setText("" + selectedClProducts.size());
			clcpCountText.setVisibility(View.VISIBLE);
			break;
		case 101:
			zxcpCountText.setText("" + selectedZxProducts.size());
			zxcpCountText.setVisibility(View.VISIBLE);
			break;
		case 102:
			jpClcpCountText.setText("" + selectedJpClProducts.size());
			jpClcpCountText.setVisibility(View.VISIBLE);
			break;
		case 103:
			jpZxcpCountText.setText("" + selectedJpZxProducts.size());
			jpZxcpCountText.setVisibility(View.VISIBLE);
			break;
		// 选择附件文件
		case 104:
			// A Uri that cannot be resolved to a path shows a toast and leaves the attachment
			// empty. The file size is logged against a 20971520-byte figure, and the name is shown
			// as the last path segment.
			fjPath = UriPathUtils.getPathFromUri(this, data.getData());
			if (TextUtils.isEmpty(fjPath)) {
				ToastUtils
						.show(getApplicationContext(), "文件不存在！");
				return;
			}
			File selectedFile = new File(fjPath);
			EMLog.i("KhdaAddOrUpdateActivity", "文件路径" + fjPath + "," + selectedFile.length() + ",最大20971520");
			String[] deployGroups = fjPath.split("/");
			fjNameText.setText("协议名称：" + deployGroups[deployGroups.length - 1]);
			break;
		case 105:
			// The camera path comes in the path extra; compressMainImage fills the slot chosen
			// when the camera was opened.
			if (data != null)
				mainImagePath = data.getStringExtra("path");
			if (!TextUtils.isEmpty(mainImagePath)) {
				compressMainImage(mainImagePath);
			}
			break;
		case 106:
			// A null selData or data extra hides the count with INVISIBLE, keeping its space in
			// the layout; the same holds for the five cases below.
			if (data != null) {
				daJianCuXiaoPinUploadData = (DaJianCuXiaoPinUpLoadDataVo) data
						.getSerializableExtra("selData");
				if (daJianCuXiaoPinUploadData != null) {
					daJianCuXiaoPinCountText.setText(""
							+ daJianCuXiaoPinUploadData.getList().size());
					daJianCuXiaoPinCountText.setVisibility(View.VISIBLE);
				} else {
					daJianCuXiaoPinCountText.setVisibility(View.INVISIBLE);
				}
			}
			break;
		case 107:
			if (data != null) {
				jpDaJianCuXiaoPinUploadData = (DaJianCuXiaoPinUpLoadDataVo) data
						.getSerializableExtra("selData");
				if (jpDaJianCuXiaoPinUploadData != null) {
					jpDaJianCuXiaoPinCountText
							.setText(""
									+ jpDaJianCuXiaoPinUploadData.getList()
											.size());
					jpDaJianCuXiaoPinCountText.setVisibility(View.VISIBLE);
				} else {
					jpDaJianCuXiaoPinCountText.setVisibility(View.INVISIBLE);
				}
			}
			break;
		case 108:
			if (data != null) {
				nianXiaoLiangUploadData = (NianXiaoLiangUploadVo) data
						.getSerializableExtra("data");
				if (nianXiaoLiangUploadData != null) {
					nianXiaoLiangCountText.setText(""
							+ nianXiaoLiangUploadData.getList().size());
					nianXiaoLiangCountText.setVisibility(View.VISIBLE);
				} else {
					nianXiaoLiangCountText.setVisibility(View.INVISIBLE);
				}
			}
			break;
		case 109:
			if (data != null) {
				jpNianXiaoLiangUploadData = (NianXiaoLiangUploadVo) data
						.getSerializableExtra("data");
				if (jpNianXiaoLiangUploadData != null) {
					jpNianXiaoLiangCountText
							.setText(""
									+ jpNianXiaoLiangUploadData.getList()
											.size());
					jpNianXiaoLiangCountText.setVisibility(View.VISIBLE);
				} else {
					jpNianXiaoLiangCountText.setVisibility(View.INVISIBLE);
				}
			}
			break;
		case 110:
			if (data != null) {
				fanLiUploadData = (FanLiUploadVo) data
						.getSerializableExtra("data");
				if (fanLiUploadData != null) {
					fanLiCountText.setText(""
							+ fanLiUploadData.getProductVos().size());
					fanLiCountText.setVisibility(View.VISIBLE);
				} else {
					fanLiCountText.setVisibility(View.INVISIBLE);
				}
			}
			break;
		case 111:
			if (data != null) {
				jpFanLiUploadData = (JpFanLiUploadVo) data
						.getSerializableExtra("data");
				if (jpFanLiUploadData != null) {
					jpFanLiCountText.setText(""
							+ jpFanLiUploadData.getList().size());
					jpFanLiCountText.setVisibility(View.VISIBLE);
				} else {
					jpFanLiCountText.setVisibility(View.INVISIBLE);
				}
			}
			break;
		// 陈列照片
		case 112:
			// Display photos are compressed in place and appended to the display grid.
			if (data != null) {
				this.clPhotoPath = data.getStringExtra("path");
			}
			if (!TextUtils.isEmpty(clPhotoPath)) {
				compressClImage(clPhotoPath);
			}
			break;
		// 拍照作为附件
		case 113:
			// The camera wrote to fjPath chosen in takePhoto, so no extra is read here.
			if (!TextUtils.isEmpty(fjPath)) {
				compressFjImage(fjPath);
			}
			break;
		// 协议照片
		case 114:
			// Camera protocol photos are processed in place.
			if (data != null) {
				this.protocolPath = data.getStringExtra("path");
			}
			if (!TextUtils.isEmpty(protocolPath)) {
				compressProtocol(protocolPath, false);
			}
			break;
		case 115:
			// A picked protocol file is resolved from its Uri and then compressed into a new file
			// in the app directory, leaving the source untouched.
			protocolPath = UriPathUtils.getPathFromUri(this, data.getData());
			if (TextUtils.isEmpty(protocolPath)) {
				ToastUtils.show(getApplicationContext(), "文件不存在！");
				return;
			}
			if (!TextUtils.isEmpty(protocolPath)) {
				compressProtocol(protocolPath, true);
			}
			break;
		// 选择产品
		case 116:
			// Shows the number of products now in selectedPidProducts.
			pidCountText.setText("" + selectedPidProducts.size());
			pidCountText.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * A missing file clears fjPath so submitData will not attach it. Otherwise the watermark runs
	 * on a background task that shows the file name when done.
	 */
	private void compressFjImage(String imagePath) {
		if (TextUtils.isEmpty(imagePath)) {
			return;
		}
		if (!new File(imagePath).exists()) {
			fjPath = null;
			return;
		}
		showProgress("正在处理图片...");
		new ProtocolCompressTask().execute(new String[] { imagePath });
	}

	/**
	 * A missing file clears protocolPath. When copyToAppDir is set, the output goes to a new file
	 * named by the current millisecond in the app's external directory; otherwise the original
	 * file is rewritten.
	 */
	private void compressProtocol(String imagePath, boolean copyToAppDir) {
		if (TextUtils.isEmpty(imagePath)) {
			return;
		}
		if (!new File(imagePath).exists()) {
			protocolPath = null;
			return;
		}
		showProgress("正在处理图片...");
		// 选中的外部文件压缩到应用目录，拍摄的照片原地处理
		String targetPath = copyToAppDir ? AppUtils.getExternalDir(BaseApplication.getInstance()).getPath()
				+ File.separator + System.currentTimeMillis() + ".jpg" : imagePath;
		new ImageCompressAddTimeWaterHandler.Builder(this).setAddTime(true)
				.setTag(imagePath).setHeader(targetPath)
				.setListener(new ImageCompressHandler.OnCompleteListener() {

					@Override
					public void onComplete(String path) {
						// The callback can arrive after the user has left, so the result is
						// dropped while the activity is finishing.
						if (isFinishing()) {
							return;
						}
						ImageVo imageVo = new ImageVo();
						imageVo.setLocalPath(path);
						if (xyImages == null) {
							xyImages = new ArrayList<ImageVo>();
						}
						xyImages.add(imageVo);
						xyAdapter.setData(xyImages);
						dismissProgress();
					}
				}).start();
	}

	/**
	 * Uses the last one-shot fix for the location footer. The photo is processed in place and
	 * appended to clzpImages, which the display grid and onBackPressed both read.
	 */
	private void compressClImage(String imagePath) {
		if (TextUtils.isEmpty(imagePath)) {
			return;
		}
		if (!new File(imagePath).exists()) {
			clPhotoPath = null;
			return;
		}
		showProgress("正在处理图片...");
		String footer = LocationUtils.getLocationDescription(geoLocation);
		new ImageCompressAddTimeWaterHandler.Builder(this).setTag(imagePath)
				.setHeader(imagePath).setAddTime(true).setFooter(footer)
				.setListener(new ImageCompressHandler.OnCompleteListener() {

					@Override
					public void onComplete(String path) {
						if (isFinishing()) {
							return;
						}
						ImageVo imageVo = new ImageVo();
						imageVo.setLocalPath(path);
						if (clzpImages == null) {
							clzpImages = new ArrayList<ImageVo>();
						}
						clzpImages.add(imageVo);
						imgAdapter.setData(clzpImages);
						dismissProgress();
					}
				}).start();
	}

	/**
	 * Grid adapter hook for adding a display photo.
	 */
	@Override
	public void createImg() {
		startClPhotoCamera();
	}

	/**
	 * Stamps time and location onto the photo in place, then stores it in localImages[photoIndex]
	 * and shows a preview with a delete button.
	 */
	public void compressMainImage(String imagePath) {
		if (TextUtils.isEmpty(imagePath)) {
			return;
		}
		File imgFileSrc = new File(imagePath);
		if (imgFileSrc.exists() == false) {
			mainImagePath = null;
			return;
		}

		String footer = LocationUtils.getLocationDescription(geoLocation);
		showProgress("正在处理图片...");
		new ImageCompressAddTimeWaterHandler.Builder(
				this).setTag(imagePath).setHeader(imagePath).setAddTime(true)
				.setFooter(footer).setListener(new ImageCompressHandler.OnCompleteListener() {

					@Override
					public void onComplete(final String path) {
						if (isFinishing()) {
							return;
						}
						ImageVo imageVo = new ImageVo();
						imageVo.setLocalPath(path);

						ImageView currImageView = null;
						ImageButton currImageButton = null;
						// photoIndex is read when compression finishes, so it must still hold the
						// slot chosen when the camera was opened.
						switch (photoIndex) {
						case 0:
							currImageButton = delImageButton;
							currImageView = imageView;
							break;
						case 1:
							currImageButton = delImageButton1;
							currImageView = imageView1;
							break;
						case 2:
							currImageButton = delImageButton2;
							currImageView = imageView2;
							break;
						}
						localImages[photoIndex] = imageVo;
						// The preview loads from mainImagePath as a file URI, while a tap on the
						// view opens the callback's path as a local image.
						ImageLoader.getInstance().displayImage(
								"file:///" + mainImagePath, currImageView,
								displayOptions);
						currImageButton.setVisibility(View.VISIBLE);
						currImageView
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										ArrayList<String> imgList = new ArrayList<String>();
										imgList.add(path);
										startActivity(new Intent(context,
												ImageDetailActivity.class)
												.putStringArrayListExtra(
														"imgs",
														imgList)
												.putExtra(
														"isLocal",
														true)
												.putExtra(
														"extra_image",
														0));
									}
								});
						dismissProgress();
					}
				}).start();
	}

	/**
	 * Handles all four form spinners by view id. Region picks refill the next level and, when
	 * armed, run the cascade hook 150 ms later on the main thread, after this selection event has
	 * returned.
	 */
	@Override
	public void onItemSelected(final AdapterView<?> parent, View view,
			int position, long id) {
		switch (parent.getId()) {
		case R.id.select_province_sp:
			selectedProvince = (CityVo) parent.getItemAtPosition(position);
			loadCities(selectedProvince.getId());
			if (provinceCallback != null) {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						provinceCallback.callBack(parent);
					}
				}, 150);
			}
			break;
		case R.id.select_city_sp:
			selectedCity = (CityVo) parent.getItemAtPosition(position);
			loadAreas(selectedCity.getId());
			if (cityCallback != null) {
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						cityCallback.callBack(parent);
					}
				}, 150);
			}
			// A city change reloads the specific goods sources, which need both province and city
			// ids.
			openShowProductSelect();
			break;
		case R.id.select_area_sp:
			selectedDistrict = (CityVo) parent.getItemAtPosition(position);
			// An area selection ends a locate run, so the progress shown by locateCurrent is
			// dismissed here.
			dismissProgress();
			if (areaCallback != null) {
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						areaCallback.callBack(parent);
					}
				}, 150);
			}
			break;
		case R.id.khlx_spinner:
			selectedKhLx = (KhLxVo) parent.getItemAtPosition(position);
			LogUtils.logErrorMessage("KhdaAddOrUpdateActivity", "客户类型：" + selectedKhLx.text);
			break;
		default:
			break;
		}
	}

	/**
	 * Any state other than the 已合作 radio, including no selection, is treated as 未合作.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (group.getCheckedRadioButtonId() == hzztYhzRadio.getId()) {
			cooperativeState = "已合作";
		} else {
			cooperativeState = "未合作";
		}
	}

	@Override
	protected void onDestroy() {
		// Unregisters the listener that initViews added, so no location fix reaches a destroyed
		// activity.
		super.onDestroy();
		LocationFacade.getInstance(getApplicationContext()).removeLocationListener(
				this);
	}

	// 选择地址的回调视图
	@Override
	public void callBack(View messenger) {
		// 省份选中后选择城市，城市选中后选择地区
		switch (messenger.getId()) {
		// The cascade step. After the province, the city is picked by name or by code according to
		// locateMode and the city hook is armed; after the city, the area is picked the same way.
		// Each branch clears its own hook so the chain advances once.
		case R.id.select_province_sp:
			int position = 0;
			if (locateMode == CITY_LOCATE_MODE) {
				position = cityAdapter.positionOfName(geoCity);
			} else {
				position = cityAdapter.positionOfId(cityCode);
			}
			this.setCityCallback(this);
			citySpinner.setSelection(position);
			provinceCallback = null;
			break;
		case R.id.select_city_sp:
			if (locateMode == CITY_LOCATE_MODE) {
				position = areaAdapter.positionOfName(geoDistrict);
			} else {
				position = areaAdapter.positionOfId(slaveDistrictCode);
			}
			areaSpinner.setSelection(position);
			cityCallback = null;
			break;
		case R.id.select_area_sp:
			// The area step starts a PROVINCE_AREA run: it arms the province hook and selects the
			// stored province; in CITY_LOCATE_MODE it does nothing.
			if (locateMode == PROVINCE_AREA_LOCATE_MODE) {
				setProvinceCallback(this);
				position = provinceAdapter.positionOfId(provinceCode);
				provinceSpinner.setSelection(position);
				areaCallback = null;
			}
			break;
		}
	}

	@Override
	public void onLocationResult(Location newLocation) {
		// Acts only on a non-null fix while needGeo is set, and clears needGeo first so later
		// fixes are ignored until another request. Without a network connection nothing is
		// geocoded.
		if (newLocation != null && needGeo) {
			needGeo = false;
			if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
				LogUtils.logErrorMessage("KhdaAddOrUpdateActivity", "准备运行反地址解析...");
				LocationUtils.reverseGeocodeLocation(newLocation,
						new OnGetGeoCoderResultListener() {
							@Override
							public void onGetReverseGeoCodeResult(
									ReverseGeoCodeResult reverseGeoCodeResult) {
								dismissProgress();
								// Null, errored or detail-less replies, or a province name not
								// found in the local city database, end the run with no change.
								if (reverseGeoCodeResult == null) {
									return;
								}
								if (reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
									return;
								}
								if (reverseGeoCodeResult.getAddressDetail() == null)
									return;
								CityVo province = cityDbManager
										.getProvinceByName(reverseGeoCodeResult
												.getAddressDetail().province);
								if (province == null) {
									return;
								}
								geoCity = reverseGeoCodeResult.getAddressDetail().city;
								geoDistrict = reverseGeoCodeResult
										.getAddressDetail().district;
								// From here the cascade matches by name. A different province
								// selects it and lets the hooks pick city and district; the same
								// province with a different city jumps straight to the city step;
								// only the district differing selects it directly.
								locateMode = CITY_LOCATE_MODE;
								if (province.getName().equals(
										selectedProvince.getName())) {
									if (geoCity.equals(selectedCity.getName())) {
										if (geoDistrict
												.equals(selectedDistrict
														.getName())) {
											dismissProgress();
										} else {
											int index = areaAdapter
													.positionOfName(geoDistrict);
											areaSpinner.setSelection(index);
										}
									} else {
										callBack(provinceSpinner);
									}
								} else {
									int index = provinceAdapter
											.positionOfId(province.getId());
									setProvinceCallback(KhdaAddOrUpdateActivity.this);
									provinceSpinner.setSelection(index);
								}

								// The address field becomes the street plus the street number from
								// the geocode reply.
								addressEdit
										.setText(reverseGeoCodeResult
												.getAddressDetail().street
												+ reverseGeoCodeResult
														.getAddressDetail().streetNumber);
								LogUtils.logErrorMessage("KhdaAddOrUpdateActivity", "GPS获取位置："
										+ reverseGeoCodeResult.getAddress());
							}

							@Override
							public void onGetGeoCodeResult(
									GeoCodeResult geoCodeResult) {
							}
						});
			}
		}
	}

	/**
	 * Required by OnItemSelectedListener; an empty selection keeps the previous picks.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	/**
	 * 为附件照片添加位置和时间水印，完成后显示附件名称
	 */
	public class ProtocolCompressTask extends AsyncTask {

		/**
		 * Set in the background method and read in onPostExecute; an empty value means nothing was
		 * processed, so no name is shown.
		 */
		private String imagePath = "";

		@Override
		protected Object doInBackground(Object[] params) {
			// Runs the watermark off the main thread on the path given to execute.
			return this.buildWatermarkedBitmap((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			this.showResult((Bitmap) result);
		}

		/**
		 * The returned bitmap is not used; the result shown is the attachment name, the last
		 * segment of imagePath.
		 */
		protected void showResult(Bitmap result) {
			if (TextUtils.isEmpty(imagePath)) {
				return;
			}

			String[] deployGroups = imagePath.split("/");
			fjNameText.setText("协议名称：" + deployGroups[deployGroups.length - 1]);
			dismissProgress();
		}

		protected Bitmap buildWatermarkedBitmap(String... paths) {
			imagePath = paths[0];
			// The text is the address from geoLocation, or 未知区域 when there is no fix or no
			// address, followed by a newline and the synchronized server time formatted as
			// yyyy年MM月dd日HH:mm:ss.
			String watermarkContent = "未知区域";
			if (geoLocation != null) {
				// 解析位置为文字
				LocationParameter locationParameter = LocationConverter
						.toLocationParameter(geoLocation);
				String address = (locationParameter == null ? new LocationParameter()
						: locationParameter).getAddress();
				if (!TextUtils.isEmpty(address)) {
					watermarkContent = address;
				}
			}

			long currentTimeOfServer = TimeSyncUtils.getServerTime(
					getHostContext());
			watermarkContent = watermarkContent
					+ "\n"
					+ new SimpleDateFormat("yyyy年MM月dd日HH:mm:ss")
							.format(new Date(currentTimeOfServer));
			// The watermark is written back into the same file, so fjPath keeps pointing at the
			// stamped image.
			return BitmapUtils.watermarkFileInPlace(imagePath, watermarkContent);
		}

	}
}
