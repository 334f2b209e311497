/*
 * Shows order totals for one kind of statistic (goods, customers or salespeople) over a year,
 * month or day picked from a spinner and stepped with left and right buttons. The kind and a
 * department flag come from the arguments built by newInstance, and a shared Calendar holds the
 * current period. Each date change rewrites the label and calls loadData, which picks one request
 * builder by type. Its callback hands the parsed list to the matching loaded method, which fills
 * the single list adapter and shows the summed amount. findViewByid must run before setListener
 * and processLogic, since both use the views it stores.
 */
package com.ixlevel.work.dingdanTongji.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.BaseFragment;
import com.ixlevel.base.DataCallback;
import com.ixlevel.domain.RequestVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.DateUtils;
import com.ixlevel.work.dingdanTongji.adapter.DateUnitAdapter;
import com.ixlevel.work.dingdanTongji.adapter.DingDanTongJiAdapter;
import com.ixlevel.work.dingdanTongji.domain.KeHuTongJiVo;
import com.ixlevel.work.dingdanTongji.domain.ShangPingTongJiVo;
import com.ixlevel.work.dingdanTongji.domain.YeWuYuanTongJiVo;
import com.ixlevel.work.dingdanTongji.parser.KeHuTongJiParser;
import com.ixlevel.work.dingdanTongji.parser.ShangPingTongJiParser;
import com.ixlevel.work.dingdanTongji.parser.YeWuYuanTongJiParser;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * @ClassName: DingDanTongJiFragment
 * @Description: 订单统计Fragment
 * 
 */
public class DingDanTongJiFragment extends BaseFragment implements AdapterView.OnItemSelectedListener {

	/**
	 * 日期单位：年、月、日
	 */
	private final int modeYear = 0;
	private final int modeMonth = 1;
	private final int modeDay = 2;
	/**
	 * Current date unit, one of the three mode constants; it starts at 0, the year mode, so the
	 * first load covers a whole year.
	 */
	private int dateMode;

	// 日历对象
	private Calendar calendar;
	// 年
	private int year;
	// 月
	private int month;
	// 日
	private int day;
	/**
	 * Two-digit day of month for requests, so the 5th is sent as "05".
	 */
	private SimpleDateFormat dayFormat = new SimpleDateFormat("dd");
	/**
	 * Statistic kind from the arguments: 0 goods, 1 customers, 2 salespeople; loadData does
	 * nothing for any other value.
	 */
	private int type;
	/**
	 * True selects the department URLs; false selects the personal URLs and adds a login
	 * parameter.
	 */
	private boolean bmMode = false;

	private List<YeWuYuanTongJiVo> yeWuYuanList;

	private List<ShangPingTongJiVo> shangPingList;

	private List<KeHuTongJiVo> keHuList;

	/**
	 * One adapter serves whichever list this instance loads; it is created on the first response
	 * and refilled after that.
	 */
	private DingDanTongJiAdapter listAdapter;

	private DateUnitAdapter spinnerAdapter;

	private Spinner spinner;

	private ImageButton btnLeft;

	private ImageButton btnRight;

	private TextView dateText;

	private TextView totalText;

	private ListView listView;

	public DingDanTongJiFragment() {
		super();

	}

	/**
	 * 创建实例
	 * 
	 * @param type 统计类型
	 * @param bmMode 是否部门模式
	 * @return
	 */
	public static DingDanTongJiFragment newInstance(int type, boolean bmMode) {
		// The values go into the arguments Bundle so onCreate can read them back, also when the
		// system recreates the fragment.
		DingDanTongJiFragment f = new DingDanTongJiFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		bundle.putBoolean("isBm", bmMode);
		f.setArguments(bundle);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// Without arguments, type stays 0 (goods) and bmMode stays false.
		if (bundle != null) {
			type = bundle.getInt("type");
			bmMode = bundle.getBoolean("isBm", false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			shiftDate('-');
			break;
		case R.id.btn_right:
			shiftDate('+');
			break;
		}

	}

	public void loadData() {
		switch (type) {
		case 0:
			loadShangPingTotals();
			break;
		case 1:
			loadKeHuTotals();
			break;
		case 2:
			loadYeWuYuanTotals();
			break;
		}
	}

	/**
	 * Moves the calendar one unit of the current mode, relabels and reloads. Calendar.add carries
	 * into larger fields, so in day mode stepping forward from the last day of December shows the
	 * 1st of January of the next year. In month mode, stepping back from the 31st of March lands
	 * on the last day of February.
	 */
	private void shiftDate(char c) {

		switch (dateMode) {
		case modeYear:
			if ('-' == c)
				calendar.add(Calendar.YEAR, -1);
			else
				calendar.add(Calendar.YEAR, 1);
			year = calendar.get(Calendar.YEAR);
			dateText.setText(year + "年");
			break;
		case modeMonth:
			if ('-' == c)
				calendar.add(Calendar.MONTH, -1);
			else
				calendar.add(Calendar.MONTH, 1);
			year = calendar.get(Calendar.YEAR);
			month = calendar.get(Calendar.MONTH);
			// Calendar.MONTH counts from 0, so January reads 0 and is shown and sent as 1.
			month += 1;
			dateText.setText(year + "年" + month + "月");
			break;
		case modeDay:
			if ('-' == c)
				calendar.add(Calendar.DATE, -1);
			else
				calendar.add(Calendar.DATE, 1);
			year = calendar.get(Calendar.YEAR);
			month = calendar.get(Calendar.MONTH);
			month += 1;
			day = calendar.get(Calendar.DATE);
			dateText.setText(year + "年" + month + "月" + day + "日");
			break;
		}
		loadData();

	}

	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		View layout = inflater.inflate(R.layout.tongji_fragment, null);
		return layout;
	}

	@Override
	protected void findViewByid(View view) {
		spinner = (Spinner) view.findViewById(R.id.spinner);
		btnLeft = (ImageButton) view.findViewById(R.id.btn_left);
		btnRight = (ImageButton) view.findViewById(R.id.btn_right);
		dateText = (TextView) view.findViewById(R.id.tv_msg);
		totalText = (TextView) view.findViewById(R.id.tv_zongjine);
		listView = (ListView) view.findViewById(R.id.listview);
	}

	@Override
	protected void setListener() {
		btnLeft.setOnClickListener(this);
		btnRight.setOnClickListener(this);
		spinner.setOnItemSelectedListener(this);
	}

	@Override
	protected void processLogic() {
		spinnerAdapter = new DateUnitAdapter(getActivity(), android.R.layout.simple_spinner_item);
		spinner.setAdapter(spinnerAdapter);
		spinnerAdapter.setDropDownResource(android.R.layout.simple_spinner_dropdown_item);
		// 默认日历类型
		calendar = Calendar.getInstance();
		// This is a local variable, so the year field is not set here; the request builders set
		// it.
		int year = calendar.get(Calendar.YEAR);
		dateText.setText(year + "年");
		// 默认加载数据
		loadData();
	}

	// 获取业务员
	private void loadYeWuYuanTotals() {
		// Builds the salesperson request; this endpoint has no department or personal split, so
		// bmMode is not read.
		RequestParams params = new RequestParams();
		params.put("sjhm", BaseApplication.getInstance().getCurrentUsername());
		// Day and month start empty and are overwritten only for finer units, so a year request
		// sends both as empty strings.
		params.put("day", "");
		params.put("month", "");
		// With no breaks the cases fall through: day mode also fills month and year, and month
		// mode also fills year. In day mode on the 5th of the third month, day is "05", month is
		// DateUtils.formatMonth(3) and year is the calendar's year.
		switch (dateMode) {
		case modeDay:
			day = calendar.get(Calendar.DATE);
			Date date = calendar.getTime();
			String strDay = dayFormat.format(date);
			params.put("day", strDay);
		case modeMonth:
			month = calendar.get(Calendar.MONTH);
			month += 1;
			params.put("month", DateUtils.formatMonth(month));
		case modeYear:
			year = calendar.get(Calendar.YEAR);
			params.put("year", year);
			break;
		}
		String url = getString(R.string.get_ye_wu_yuan_dingdan);
		// The parser turns the response into a list, which the callback casts and passes on;
		// resultCode is handed along but not used.
		getDataFromServer(new RequestVo(url, params, new YeWuYuanTongJiParser()),
				new DataCallback() {
					@Override
					public void processData(Object result, int resultCode) {
						onYeWuYuanLoaded((List<YeWuYuanTongJiVo>) result, resultCode);
					}
				}, true, "正在加载数据...");
	}

	public void onYeWuYuanLoaded(List<YeWuYuanTongJiVo> list, int resultCode) {
		yeWuYuanList = list;
		if (listAdapter == null) {
			// The adapter gets the same number as type (2 here, for salespeople) when it is
			// created.
			listAdapter = new DingDanTongJiAdapter(getActivity(), yeWuYuanList, 2);
			listView.setAdapter(listAdapter);
		} else {
			listAdapter.setData(yeWuYuanList);
		}
		// The adapter computes the sum, shown with two decimals: 1234.5 becomes ￥1234.50.
		double totalMoney = listAdapter.getTotalMoney();
		totalText.setText(String.format("总金额：￥%.2f", totalMoney));
		closeProgressDialog();
	}

	// 获取商品
	private void loadShangPingTotals() {
		// Same date parameters as the salesperson request; only the URL choice and the parser
		// differ.
		RequestParams params = new RequestParams();
		params.put("sjhm", BaseApplication.getInstance().getCurrentUsername());
		params.put("day", "");
		params.put("month", "");
		switch (dateMode) {
		case modeDay:
			day = calendar.get(Calendar.DATE);
			Date date = calendar.getTime();
			String strDay = dayFormat.format(date);
			params.put("day", strDay);
		case modeMonth:
			month = calendar.get(Calendar.MONTH);
			month += 1;
			params.put("month", DateUtils.formatMonth(month));
		case modeYear:
			year = calendar.get(Calendar.YEAR);
			params.put("year", year);
			break;
		}
		String url = null;
		if (bmMode) {// 部门模式
			url = getString(R.string.get_shang_ping_dingdan);
		} else {// 个人模式
			// Personal mode sends the username a second time as login, next to sjhm, and uses
			// another URL.
			params.put("login", BaseApplication.getInstance().getCurrentUsername());
			url = getString(R.string.sjtj_get_ge_ren_sale_product_jine_tongji);
		}
		getDataFromServer(new RequestVo(url, params, new ShangPingTongJiParser()),
				new DataCallback() {
					@Override
					public void processData(Object result, int resultCode) {
						onShangPingLoaded((List<ShangPingTongJiVo>) result, resultCode);
					}
				}, true, "正在加载数据...");
	}

	public void onShangPingLoaded(List<ShangPingTongJiVo> list, int resultCode) {
		shangPingList = list;
		if (listAdapter == null) {
			listAdapter = new DingDanTongJiAdapter(getActivity(), shangPingList, 0);
			listView.setAdapter(listAdapter);
		} else {
			listAdapter.setData(shangPingList);
		}
		double totalMoney = listAdapter.getTotalMoney();
		totalText.setText(String.format("总金额：￥%.2f", totalMoney));
		closeProgressDialog();
	}

	// 获取客户
	private void loadKeHuTotals() {
		RequestParams params = new RequestParams();
		params.put("sjhm", BaseApplication.getInstance().getCurrentUsername());
		params.put("day", "");
		params.put("month", "");
		switch (dateMode) {
		case modeDay:
			day = calendar.get(Calendar.DATE);
			Date date = calendar.getTime();
			String strDay = dayFormat.format(date);
			params.put("day", strDay);
		case modeMonth:
			month = calendar.get(Calendar.MONTH);
			month += 1;
			params.put("month", DateUtils.formatMonth(month));
		case modeYear:
			year = calendar.get(Calendar.YEAR);
			params.put("year", year);
			break;
		}
		String url = null;
		if (bmMode) {
			url = getString(R.string.get_ke_hu_dingdan);
		} else {
			// As for goods, personal mode adds login and switches to the personal customer URL.
			params.put("login", BaseApplication.getInstance().getCurrentUsername());
			url = getString(R.string.sjtj_get_ge_ren_sale_ke_hu_jine_tongji);
		}
		getDataFromServer(new RequestVo(url, params, new KeHuTongJiParser()),
				new DataCallback() {
					@Override
					public void processData(Object result, int resultCode) {
						onKeHuLoaded((List<KeHuTongJiVo>) result, resultCode);
					}
				}, true, "正在加载数据...");
	}

	public void onKeHuLoaded(List<KeHuTongJiVo> list, int resultCode) {
		keHuList = list;
		if (listAdapter == null) {
			listAdapter = new DingDanTongJiAdapter(getActivity(), keHuList, 1);
			listView.setAdapter(listAdapter);
		} else {
			listAdapter.setData(keHuList);
		}
		double totalMoney = listAdapter.getTotalMoney();
		totalText.setText(String.format("总金额：￥%.2f", totalMoney));
		closeProgressDialog();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

		// Items are compared as the strings 年, 月 and 日; any other text leaves dateMode unchanged.
		String item = (String) parent.getItemAtPosition(position);

		// Guards against a selection that arrives before processLogic has created the calendar.
		if (calendar == null) {
			calendar = Calendar.getInstance();
		}
		// Switching units keeps the calendar where it is and changes only how much of it is shown
		// and sent.
		year = calendar.get(Calendar.YEAR);
		int oldMode = dateMode;

		if ("年".equals(item)) {
			dateMode = modeYear;
			dateText.setText(year + "年");
		} else if ("月".equals(item)) {
			month = calendar.get(Calendar.MONTH);
			month += 1;
			dateMode = modeMonth;
			dateText.setText(year + "年" + month + "月");
		} else if ("日".equals(item)) {
			month = calendar.get(Calendar.MONTH);
			month += 1;
			day = calendar.get(Calendar.DATE);
			dateMode = modeDay;
			dateText.setText(year + "年" + month + "月" + day + "日");
		}
		// Reloads only on a real change, so reselecting the current unit sends no second request.
		if (dateMode != oldMode) {
			loadData();
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

}
