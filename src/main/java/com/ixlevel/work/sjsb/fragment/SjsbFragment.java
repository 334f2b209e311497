/*
 * Shows a list of reports in a full-screen XListView built in code, choosing between received
 * reports (type 0) and the user's own reports (type 1) from an int argument. onCreate reads that
 * argument, and processLogic then sends one request through the base fragment's getDataFromServer
 * while a progress dialog is shown. The callback either builds a new adapter from the parsed page
 * or, on a failure tag, lowers the page counter.
 */
package com.ixlevel.work.sjsb.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.BaseFragment;
import com.ixlevel.base.DataCallback;
import com.ixlevel.domain.RequestVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.XListView;
import com.ixlevel.work.sjsb.adapter.SjsbNoticeAdapter;
import com.ixlevel.work.sjsb.domain.SjsbServierData;
import com.ixlevel.work.sjsb.parser.SjsbServierDataParser;
import com.loopj.android.http.RequestParams;

public class SjsbFragment extends BaseFragment{
	
	private int reportType; //请求类型：我收到的--0/我的-- 1
	private XListView listView;
	private SjsbNoticeAdapter adapter;
	private SjsbServierDataParser parser;
	private int page = 0;
	
	public static SjsbFragment newInstance(int reportType) {
		SjsbFragment fragment = new SjsbFragment();
		Bundle args = new Bundle();
		args.putInt("type", reportType);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no arguments bundle the type falls back to 1 (own reports), but a bundle without
		// the key gives 0; newInstance always puts the key.
		reportType = getArguments() != null ? getArguments().getInt("type", 0) : 1;
	}

	@Override
	protected void findViewByid(View view) {
	}

	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		listView = new XListView(getActivity());
		listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return listView;
	}

	@Override
	protected void processLogic() {
		loadData();
	}

	@Override
	protected void setListener() {
	}

	@Override
	public void onClick(View v) {
	}

	private void loadData() {
		RequestParams params = new RequestParams();
		// A type other than 0 or 1 sends the request with no action parameter at all.
		switch (reportType) {
			case 0:
				params.put("action", "RecievedReport");
				break;
			case 1:
				params.put("action", "MyReport");
				break;
			default:
				break;
		}
		params.put("login", BaseApplication.getInstance().getCurrentUsername());
		params.put("page", page);
		// The page size is fixed at 10, and the callback replaces the adapter rather than
		// appending, so only one page is ever shown.
		params.put("size", 10);
		// The parser is created once and reused by later loads.
		if (parser==null) {
			parser=new SjsbServierDataParser();
		}
		DataCallback callback = new DataCallback() {

			@Override
			public void processData(Object result, int resultCode) {
				handleResult((SjsbServierData) result, resultCode);
			}

			public void handleResult(SjsbServierData result, int tag) {
				// -2 and -4 are failure tags that close the dialog and lower page; any other tag
				// replaces the adapter with the parsed list, if one was parsed.
				switch (tag) {
					case -2:
						closeProgressDialog();
						page--;
						break;
					case -4:
						ToastUtils.show(BaseApplication.getInstance(), "您的手机没有注册，请注册后使用！");
						closeProgressDialog();
						page--;
						break;
					default:
						if (result != null) {
							adapter = new SjsbNoticeAdapter(getActivity(), result.getData());
							listView.setAdapter(adapter);
						}
						closeProgressDialog();
						break;
				}
			}
		};

		// The URL comes from a string resource, and true asks for the loading dialog with the
		// given message; the callback casts the result to SjsbServierData, so the parser passed
		// here must produce that type.
		getDataFromServer(new RequestVo(getString(R.string.sjsb_url), params, parser), callback, true, "正在加载数据...");
	}
}
