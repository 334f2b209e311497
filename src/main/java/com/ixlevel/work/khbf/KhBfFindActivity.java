/*
 * Shows a list of customer-visit records in one of two modes, chosen by the "type" extra. Type 1
 * lists one staff member's records fetched by msid, with an employee header above them. Any other
 * type lists one customer archive record's visits page by page, using the KhBfDao cache when a
 * page is stored and the server otherwise. XListView refresh and load-more go to loadByMsid or
 * loadByKhid, whose callbacks fill or extend the adapter, cache customer pages and end in
 * bindViewCallback. Those paths share the page counter and the refreshing flag.
 */
package com.ixlevel.work.khbf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.DataCallback;
import com.ixlevel.chat.domain.User;
import com.ixlevel.domain.RequestVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.im.ui.ChatActivity;
import com.ixlevel.utils.DateUtils;
import com.ixlevel.utils.LogUtils;
import com.ixlevel.utils.NetworkUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.XListView;
import com.ixlevel.work.khbf.adapter.KhbfRecordAdapter;
import com.ixlevel.work.khbf.request.KhbfServierParser;
import com.ixlevel.work.khbf.db.KhBfDao;
import com.ixlevel.work.khbf.domain.KhbfDataVo;
import com.ixlevel.work.khbf.domain.KhbfServierData;
import com.ixlevel.work.khda.domain.FenJiuKhdaVo;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class KhBfFindActivity extends BaseActivity implements XListView.IXListViewListener {
	
	private TextView titleView;
	private XListView listView;
	private Button addButton;
	private TextView emptyView;
	
	private KhbfRecordAdapter adapter;
	private int type;//类型：1、员工拜访记录查询；其他、客户拜访记录查询
	private FenJiuKhdaVo khdaVo;
	private String username;	
	private List<KhbfDataVo> dataList;
	
	/** 检索的条数 */
	private final int pageSize = 10;
	/**
	 * Last page number loaded in customer mode. Callers pre-increment it before a cache lookup or
	 * request, so the first page requested is 1, and failure paths roll it back.
	 */
	private int page = 0;
	/**
	 * Set true when a server load starts and cleared by bindViewCallback or loadLocalData;
	 * loadLocalData reads it to choose between replacing the adapter's rows and appending to them.
	 */
	private boolean refreshing = false;
	
	private KhBfDao dao;

	private DisplayImageOptions imageOptions;
	
	public KhBfFindActivity() {
		type = 0;
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_add:			//拜访记录
			break;
		case R.id.btn_chat: {
			// The chat button is wired only in addUserHeader, which runs only in type 1 mode, so
			// username here is the staff member whose records are shown.
			if (username.equals(BaseApplication.getInstance().getCurrentUsername()))
	            ToastUtils.showToast(getApplicationContext(), "不能和自己聊天");
	        else {
	            Intent intent = new Intent(context, ChatActivity.class);
	            intent.putExtra("userId", username);
	            startActivity(intent);
	        }
		}
			break;
		}
	}
	
	@Override
	public void back(View view) {
		closeActivity();
	}
	
	private void addUserHeader(User user) {
		// Builds the employee header (avatar, name, department, chat button) and adds it to the
		// list; setupDefaults calls it before loadByMsid creates any adapter.
		View headerView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.gzrb_head_layout, null);
		ImageView avatarIV = (ImageView) headerView.findViewById(R.id.iv_avatar);
		TextView nameText = (TextView) headerView.findViewById(R.id.tv_name);
		TextView phoneText = (TextView) headerView.findViewById(R.id.tv_phone);
		ImageView chatIV = (ImageView) headerView.findViewById(R.id.btn_chat);
		
		chatIV.setOnClickListener(this);
		
		nameText.setText(user.getName());
		String position = user.getF_dept();
		// The tv_phone view shows the department, and an empty department clears it.
		phoneText.setText(TextUtils.isEmpty(position) ? "" : position);
		String header = user.getF_Head();
		// An avatar is requested only when the user has a header path, which is appended to the
		// server base; otherwise no image load is started.
		if(!TextUtils.isEmpty(header)) {
			String url = "http://app-server.example:8090" + header;
			ImageLoader.getInstance().displayImage(url, avatarIV, imageOptions);
		}
		listView.addHeaderView(headerView);
	}


	@Override
	protected void setupDefaults() {
		// Uses titleView, listView and dao, so bindListeners and initViews must already have set
		// them.
		type = getIntent().getIntExtra("type", 0);
		username = getIntent().getStringExtra("username");
		String name = getIntent().getStringExtra("name");
		if(1 == type) {
			//职员的拜访客回访记录
			if(TextUtils.isEmpty(username)) {
				ToastUtils.showToast(getApplicationContext(), "操作错误！");
				closeActivity();
				return;
			}
			titleView.setText(name != null ? name + "的客户拜访记录" : username + "的客户拜访记录");
			
			//设置头布局(员工信息)
			User user = BaseApplication.getInstance().getUserCache().get(username);
			if(user == null && username.equals(BaseApplication.getInstance().getCurrentUsername()))
				user = BaseApplication.getInstance().getCurrentUser();
			if(user == null) {
				user = new User(username);
				user.setName(username);
			}
			addUserHeader(user);
			
			loadByMsid(true, true);
		}else {
			//客户的回访记录
			khdaVo = (FenJiuKhdaVo) getIntent().getSerializableExtra("data");
			if(khdaVo == null) {
				ToastUtils.showToast(getApplicationContext(), "对象未找到！");
				closeActivity();
				return;
			}
			
			//加载数据
			String localData = dao.getData(khdaVo.getKhdaid(), ++page);
			if(TextUtils.isEmpty(localData)) {
				page--;
				loadByKhid(true, true);
			}else {		//本地数据
				loadLocalData(localData);
			}
			
		}
	}
	
	/**
	 * Parses a cached server response with the same parser used for network results and mirrors
	 * the callbacks: empty data shows the empty view, hasNext toggles load-more, and rows replace
	 * or extend the adapter depending on refreshing. A parse exception is only printed, which
	 * leaves the progress dialog and the list's loading state as they were.
	 */
	private void loadLocalData(final String localData) {
		LogUtils.logDebugMessage("KhBfFindActivity", "本地数据");
		KhbfServierParser parser = new KhbfServierParser();
		try {
			KhbfServierData servierData = parser.parseServier(localData);
			List<KhbfDataVo> servierList = servierData.getData();
			if(servierList == null || servierList.size() <= 0) {
				listView.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
				bindViewCallback();
				return;
			}
			if(servierData.isHasNext())
				listView.setPullLoadEnable(true);
			else
				listView.setPullLoadEnable(false);
			
			if(adapter == null) {
				adapter = new KhbfRecordAdapter(context, servierList, type == 1 ? true : false);
				listView.setAdapter(adapter);
				dataList = servierList;
			}else {
				if(refreshing) {
					dataList = servierList;
					adapter.setRecords(dataList);
				}else {
					adapter.addRecords(servierList);
				}
			}
			// Ends the loading state directly instead of through bindViewCallback, so showing a
			// cached page does not update the refresh time label.
			dismissProgress();
			listView.stopRefresh();
			listView.stopLoadMore();
			refreshing = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Employee-mode load. It posts only the msid, so no page or size is sent; page is still reset
	 * on refresh and decremented on failure.
	 */
	private void loadByMsid(boolean isShowProgress, final boolean isRefresh) {
		if(isRefresh)
			page = 0;
		refreshing = true;
		RequestParams params = new RequestParams();
		params.put("msid", username);
		RequestVo requestVo = new RequestVo(getString(R.string.get_khbf_by_msid), 
				params, new KhbfServierParser());
		requestData(requestVo, new DataCallback() {
			@Override
			public void processData(Object result, int resultType) {
				KhbfServierData data = (KhbfServierData) result;
				switch (resultType) {
				// Result type -3 decrements page and then falls through into the success handling,
				// so any data delivered with it is still shown; any other type except 1 only
				// decrements page.
				case -3:
					page--;		//刷新和加载异常，重置页码
				case 1:
					if(data != null) {
						List<KhbfDataVo> list = data.getData();
						// Returns early on an empty list, but bindViewCallback then recomputes
						// visibility from dataList, so rows from an earlier load stay visible if
						// there were any.
						if(list == null || list.size() <= 0) {
							listView.setVisibility(View.GONE);
							emptyView.setVisibility(View.VISIBLE);
							bindViewCallback();
							return;
						}
						if(data.isHasNext())
							listView.setPullLoadEnable(true);
						else
							listView.setPullLoadEnable(false);
						// The first successful load creates the adapter; later loads replace its
						// rows on refresh or append to them on load-more.
						if(adapter == null) {
							adapter = new KhbfRecordAdapter(context, list, type == 1 ? true : false);
							listView.setAdapter(adapter);
							dataList = list;
						}else {
							if(isRefresh) {
								dataList = list;
								adapter.setRecords(dataList);
							}else {
								adapter.addRecords(list);
							}
						}
					}else {
						// A null result shows the empty view only when nothing has been displayed
						// yet.
						if(adapter == null) {
							listView.setVisibility(View.GONE);
							emptyView.setVisibility(View.VISIBLE);
						}
					}
					break;
				default:
					page--;
					break;
				}
				bindViewCallback();
			}
		}, isShowProgress, "正在加载数据...");
	}
	
	/**
	 * Customer-mode load of pageSize rows for khdaVo's id, requesting page page+1, or 1 on
	 * refresh. lastPage keeps the counter from before the call so a failed refresh can restore it,
	 * while a failed load-more steps back one. Example: with pages 1 to 3 loaded, a refresh
	 * requests page 1; if it fails, page returns to 3, so the next load-more asks for 4.
	 */
	private void loadByKhid(boolean isShowProgress, final boolean isRefresh) {
		final int lastPage = page;
		if(isRefresh)
			page = 0;
		refreshing = true;
		LogUtils.logDebugMessage("KhBfFindActivity", "服务器数据");
		RequestParams params = new RequestParams();
		params.put("id", khdaVo.getKhdaid());

		// The increment happens before the request is built, so while the callback runs, page
		// holds the requested page number, which is also the cache key.
		params.put("page", ++page);

		params.put("size", pageSize);
		RequestVo requestVo = new RequestVo(getString(R.string.get_khbf_by_khid), 
				params, new KhbfServierParser());
		requestData(requestVo, new DataCallback() {
			@Override
			public void processData(Object result, int resultType) {
				KhbfServierData data = (KhbfServierData) result;
				switch (resultType) {
				case -3:
					// Restores the counter as in the default case, then falls through so data
					// delivered with -3 is still displayed and cached.
					page = isRefresh ? lastPage : page - 1;
				case 1:
					if(data != null) {
						List<KhbfDataVo> list = data.getData();
						if(list == null || list.size() <= 0) {
							listView.setVisibility(View.GONE);
							emptyView.setVisibility(View.VISIBLE);
							bindViewCallback();
							return;
						}
						if(data.isHasNext())
							listView.setPullLoadEnable(true);
						else
							listView.setPullLoadEnable(false);
						if(adapter == null) {
							adapter = new KhbfRecordAdapter(context, list, type == 1 ? true : false);
							listView.setAdapter(adapter);
							dataList = list;
							// Only customer mode caches. Each page's raw response text from
							// getResult is stored under the customer id and the page number.
							if(type != 1 && list != null && !list.isEmpty()) {		//保存到本地数据库
								saveRecord(khdaVo.getKhdaid(), data.getResult(), page);
							}
						}else {
							if(isRefresh) {
								dataList = list;
								adapter.setRecords(dataList);
								if(type != 1) {
									// A refresh drops every cached page for this customer before
									// storing page 1, so later load-more calls miss the cache and
									// fetch from the server.
									clearCache(khdaVo.getKhdaid());
									if(list != null && !list.isEmpty())
										saveRecord(khdaVo.getKhdaid(), data.getResult(), page);
								}
							}else {
								adapter.addRecords(list);
								if(type != 1 && list != null && !list.isEmpty())
									saveRecord(khdaVo.getKhdaid(), data.getResult(), page);
							}
						}
					}else {
						if(adapter == null) {
							listView.setVisibility(View.GONE);
							emptyView.setVisibility(View.VISIBLE);
						}
					}
					break;
				default:
					page = isRefresh ? lastPage : page - 1;
					break;
				}
				bindViewCallback();
			}
		}, isShowProgress, "正在加载数据...");
	}

	@Override
	protected void loadData() {
		// Registers this activity for XListView refresh and load-more and for the add button,
		// whose case in onClick takes no action.
		listView.setXListViewListener(this);
		addButton.setOnClickListener(this);
	}

	@Override
	protected void bindListeners() {
		titleView = (TextView) findViewById(R.id.tv_title);
		addButton = (Button) findViewById(R.id.btn_add);
		listView = (XListView) findViewById(R.id.listview);
		emptyView = (TextView) findViewById(R.id.tv_msg);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.khbf_find_activity_layout);
		dao = new KhBfDao(getApplicationContext());
		imageOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.url_image_loading) //设置图片在下载期间显示的图片
		.showImageForEmptyUri(R.drawable.url_image_loading)//设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.url_image_failed) //设置图片加载/解码过程中错误时候显示的图片
		.cacheInMemory(true)//设置下载的图片是否缓存在内存中
		.cacheOnDisk(true)//设置下载的图片是否缓存在SD卡中
		.considerExifParams(true)  //是否考虑JPEG图像EXIF参数（旋转，翻转）
		.imageScaleType(ImageScaleType.EXACTLY)//设置图片以如何的编码方式显示
		.bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
		.build(); //构建完成
	}
	
	/**
	 * 保存查询记录
	 * @param recordId
	 * @param data
	 */
	private void saveRecord(String recordId, String data, int page) {
		// Inserts only when no row exists for this id and page, so an already cached page keeps
		// the first response stored for it; the returned row id is printed.
		if(!dao.exists(recordId, page)) {
			long id = dao.insertData(recordId, data, page);
			System.out.println("保存结果：" + id);
		}
	}
	
	private void clearCache(String recordId) {
		dao.deleteData(recordId);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onRefresh() {
		if(type == 1)
			loadByMsid(false, true);
		else
			loadByKhid(false, true);
	}

	@Override
	public void onLoadMore() {
		if(type == 1)
			loadByMsid(false, false);
		else {
			// Customer load-more tries the cache for the next page first. On a miss it rolls page
			// back, because loadByKhid increments it again, and it stops when no network is
			// available.
			final String localData = dao.getData(khdaVo.getKhdaid(), ++page);
			if(TextUtils.isEmpty(localData)) {
				page--;
				if(!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
					ToastUtils.showToast(getApplicationContext(), com.hyphenate.easeui.R.string.network_unavailable);
					listView.stopLoadMore();
					return;
				}
				loadByKhid(false, false);
			}else {
				/** 延迟0.5秒显示本地数据 */
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						loadLocalData(localData);
					}
				}, 500);
			}
		}
	}
	
	/**
	 * Shared ending of every server callback. It chooses list or empty view by whether dataList
	 * holds rows, stops the progress dialog and both XListView indicators, stamps the refresh time
	 * as MM-dd HH:mm and clears refreshing.
	 */
	protected void bindViewCallback() {
		/* 在结束加载之前，把当前系统时间设置成刷新时间 */
		if(dataList == null || dataList.isEmpty()) {
			listView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		}else {
			listView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		}
		dismissProgress();
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(DateUtils.formatCurrentTime("MM-dd HH:mm"));
		refreshing = false;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful result for request code 0 reloads the list from the first page.
		if(resultCode != RESULT_OK)
			return;
		switch (requestCode) {
		case 0:
			onRefresh();
			break;
		}
	}
}
