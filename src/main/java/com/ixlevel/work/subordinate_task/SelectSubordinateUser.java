/*
 * Lets the user pick a subordinate from a paged, searchable list and returns the choice to the
 * caller as intent extras. A search bar header (text field, clear button, name/department spinner,
 * find button) sits above an XListView with pull-to-refresh and load-more. Every load goes through
 * loadUsers, which builds the request from the current page and search text. The response comes
 * back through processData to handleResult, which fills or extends the adapter. The fields page,
 * previousPage and refreshing are shared between these calls, so a failed load can roll the page
 * back.
 */
package com.ixlevel.work.subordinate_task;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.DataCallback;
import com.ixlevel.chat.domain.User;
import com.ixlevel.domain.RequestVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.DateUtils;
import com.ixlevel.utils.NetworkUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.XListView;
import com.ixlevel.work.subordinate_task.adapter.ContactAdapter;
import com.ixlevel.work.subordinate_task.domain.UserServerDataVo;
import com.ixlevel.work.subordinate_task.parser.UserServerDataParser;
import com.loopj.android.http.RequestParams;

import java.util.List;

/**
 * 选择下属人员
 *
 */
public class SelectSubordinateUser extends BaseActivity implements TextWatcher,
		View.OnTouchListener, AdapterView.OnItemClickListener,AdapterView.OnItemSelectedListener,DataCallback, XListView.IXListViewListener {

	private InputMethodManager inputMethodManager;// 输入法
	private EditText searchEdit;
	private ImageButton clearButton;
	private XListView listView;
	private ArrayAdapter<String> spinnerAdapter;

	private int searchType=1;//1是姓名，2是部门
	/**
	 * Last page requested; loadUsers pre-increments it, so the first request sends page 1.
	 */
	private int page=0;
	/**
	 * The value page had before the last loadUsers call, restored when a load fails.
	 */
	private int previousPage=0;
	/**
	 * True while a refresh request is pending; stopListLoading resets it.
	 */
	private boolean refreshing = false;
	private ContactAdapter userAdapter;
	private List<User> users;
	private User selected;
	private Button findButton;
	private Spinner spinner;
	
	@Override
	protected void initViews() {
		this.setContentView(R.layout.select_contacts_acivity);
		inputMethodManager = (InputMethodManager) this.getSystemService(
				INPUT_METHOD_SERVICE);
	}

	@Override
	protected void bindListeners() {
		listView = (XListView) findViewById(R.id.listview);
	}

	@Override
	protected void setupDefaults() {
		// loadUsers reads searchEdit, which initSearchBar creates, so this first load needs the
		// search bar to exist already.
		loadUsers(true,true);
	}

	@Override
	protected void loadData() {
		initSearchBar();
		listView.setXListViewListener(this);
		// Load-more stays off until a response reports hasNext.
		listView.setPullLoadEnable(false);
		listView.setOnItemClickListener(this);
		listView.setOnTouchListener(this);
		clearButton.setOnClickListener(this);
		searchEdit.addTextChangedListener(this);
		spinner.setOnItemSelectedListener(this);
		findButton.setOnClickListener(this);
	}

	/**
	 * 创建搜索栏并添加为列表头部
	 */
	private void initSearchBar() {

		View headerView = LayoutInflater.from(context).inflate(
				R.layout.select_contacts_search_bar, null);
		searchEdit = (EditText) headerView.findViewById(R.id.query);
		clearButton = (ImageButton) headerView.findViewById(R.id.search_clear);
		findButton=(Button) headerView.findViewById(R.id.btn_find);
		spinner=(Spinner) headerView.findViewById(R.id.spinner);
		spinnerAdapter=new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, new String[]{"姓名","部门"});
		spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(spinnerAdapter);
		// The header is added before any real adapter is set, which older ListView versions
		// require, and then setAdapter(null) attaches it.
		listView.addHeaderView(headerView);
		listView.setAdapter(null);

	}
	
	
	private void loadUsers(boolean isProgress,boolean isRefresh){
		// Trace: with page 2, a load-more keeps previousPage 2 and sends page 3; a refresh also
		// keeps previousPage 2 but resets page to 0 and sends page 1.
		this.previousPage = page;
		if (isRefresh) {
			this.page = 0;
		}
		this.refreshing = isRefresh;
		// Blank or whitespace-only text adds neither a userName nor a deptName filter.
		String key=searchEdit.getText().toString().trim();
		RequestParams params=new RequestParams();
		params.put("msid", BaseApplication.getInstance().getCurrentUsername());
		params.put("page", ++page);
		params.put("size", 10);
		if (!TextUtils.isEmpty(key)) {
			if (searchType==1) {
				params.put("userName", key);
			}else if (searchType==2) {
				params.put("deptName", key);
			}
		}
		RequestVo requestVo=new RequestVo(getString(R.string.get_xs_users),params,new UserServerDataParser());
		requestData(requestVo, this, isProgress, "正在获取数据...");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_clear:
			// Clearing the text fires onTextChanged, which hides this button; it does not reload
			// the list.
			searchEdit.getText().clear();
			break;
		case R.id.btn_find:
			// A search restarts from page 1, so the filtered results replace the list instead of
			// being appended.
			loadUsers(true, true);
			break;
		default:
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (s.length() > 0) {
			clearButton.setVisibility(View.VISIBLE);
		} else {
			clearButton.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		
		
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		String s = (String) parent.getItemAtPosition(position);
		// This matches the spinner label text, so the labels here and in initSearchBar must
		// stay identical; any other label selects department search.
		if (s.equals("姓名")) {
			searchEdit.setHint("请输入需要查询的姓名");
			searchType=1;
		}else {
			searchType=2;
			searchEdit.setHint("请输入需要查询的部门");
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}

	
	/**
	 * 触摸列表时隐藏软键盘
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		hideInputMethod();
		return false;
	}

	
	
	/**
	 * 隐藏软键盘
	 */
	void hideInputMethod() {
		// Hiding is skipped when the soft input mode is exactly SOFT_INPUT_STATE_HIDDEN, or when
		// no view has focus to supply a window token.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				&& getCurrentFocus() != null) {
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void onRefresh() {
		if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
			ToastUtils.show(BaseApplication.getInstance(),
					com.hyphenate.easeui.R.string.network_unavailable);
			stopListLoading();
			return;
		}
		// 如果正在刷新
		if (refreshing)
			return;
		// 刷新
		this.loadUsers(false,true);
	}

	@Override
	public void onLoadMore() {
		if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
			ToastUtils.show(BaseApplication.getInstance(),
					com.hyphenate.easeui.R.string.network_unavailable);
			stopListLoading();
			return;
		}
		// Load-more keeps the current page, so loadUsers asks for the next one and handleResult
		// appends the new users.
		this.loadUsers(false,false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Object item = parent.getItemAtPosition(position);
		// Header rows (search bar, pull header) carry no user.
		if (!(item instanceof User)) {
			return;
		}
		this.selected=(User) item;
		Intent data=new Intent();
		// The caller reads the login under the key data, plus the name, dept and head extras.
		data.putExtra("data", selected.getLogin());
		data.putExtra("name",selected.getName());
		data.putExtra("dept", selected.getF_dept());
		data.putExtra("head", selected.getF_Head());
		setResult(RESULT_OK, data);
		closeActivity();
	}

	@Override
	public void processData(Object result, int resultCode) {
		handleResult((UserServerDataVo) result, resultCode);
	}

	public void handleResult(UserServerDataVo result,int resultCode) {
		// -3 lowers page and then falls through to the normal handling; 1 is the success path; any
		// other code restores the earlier page, so the next load asks for the same page again.
		switch (resultCode) {
			case -3:
				--page;
			case 1:
				// A null result still reaches stopListLoading below, but it leaves the rows and
				// the load-more setting unchanged.
				if (result!=null) {
					if (result.isHasNext()) {
						listView.setPullLoadEnable(true);
					}else {
						listView.setPullLoadEnable(false);
					}
					if (refreshing) {// 刷新
						// The first refresh creates the adapter; later refreshes hand the same
						// adapter a new list.
						if (this.userAdapter==null) {
							users=result.getData();
							userAdapter=new ContactAdapter(context, users);
							listView.setAdapter(userAdapter);
						}else {
							users=result.getData();
							userAdapter.setUsers(users);
						}
					}else {//加载下一页
						List<User> news=result.getData();
						// If no refresh has filled users yet, the new page becomes the whole list;
						// this calls userAdapter, so an earlier refresh must have created it.
						if (users==null) {
							users=news;
							userAdapter.setUsers(users);
						}else {
							userAdapter.addUsers(news);
						}
					}
				}
				break;
			default:
				page = previousPage;
				break;
		}
		// Every result code ends here, which hides the progress, stops both pull indicators and
		// clears refreshing, so onRefresh accepts a new request.
		this.stopListLoading();

	}

	/**
	 * 结束加载并恢复列表刷新状态
	 */
	private void stopListLoading() {
		dismissProgress();
		listView.stopRefresh();
		listView.stopLoadMore();
		// The last refresh time is shown as month-day hour:minute.
		listView.setRefreshTime(DateUtils.getCurrentTime("MM-dd HH:mm"));
		this.refreshing = false;
	}

}
