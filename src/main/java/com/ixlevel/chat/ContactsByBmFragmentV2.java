/*
 * Shows a department-based contact list whose data is a department JSON tree cached locally by
 * DeptDao. processLogic parses the cached JSON with DeptListParser when it exists; otherwise it
 * downloads the tree with a progress dialog. A successful download replaces both the cache and the
 * adapter. The adapter mixes department rows and user rows, and onItemClick uses the row's view
 * type to open either the department screen or the user's profile. reloadDepts repeats the
 * download without a dialog.
 */
package com.ixlevel.chat;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.hyphenate.EMCallBack;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.BaseFragment;
import com.ixlevel.base.DataCallback;
import com.ixlevel.chat.adapter.ContactListAdapter;
import com.ixlevel.chat.db.DeptDao;
import com.ixlevel.chat.dept.DeptListParser;
import com.ixlevel.chat.domain.DeptVo;
import com.ixlevel.chat.domain.User;
import com.ixlevel.domain.RequestVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.LogUtils;
import com.ixlevel.utils.ToastUtils;
import com.loopj.android.http.RequestParams;

import java.util.List;

/**
 * 按部门显示联系人
 */
public class ContactsByBmFragmentV2 extends BaseFragment implements AdapterView.OnItemClickListener {
	private ListView listView;
	private ContactListAdapter adapter;

	/**
	 * 返回的部门信息，用于手机本地缓存
	 */
	private List<DeptVo> depts;
	private DeptDao deptDao;
	private DeptListParser deptParser;
	private String logTag = "ContactsByBmFragmentV2";

	@Override
	public void onClick(View view) {

	}

	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.fragment_contact_bybm_layoutv2, container, false);
	}

	@Override
	protected void findViewByid(View view) {
		listView = (ListView) view.findViewById(R.id.listview);
	}

	@Override
	protected void setListener() {
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void processLogic() {
		// 获取本地缓存
		if (this.deptDao == null) {
			// Created lazily so repeated processLogic calls reuse one DAO and one parser;
			// loadDepts also hands this parser to the request.
			this.deptDao = new DeptDao(BaseApplication.getInstance());
		}
		if (this.deptParser == null) {
			this.deptParser = new DeptListParser();
		}
		String deptInfoJson = this.deptDao.loadDeptJson();
		if (TextUtils.isEmpty(deptInfoJson)) {
			// 重新下载数据下来
			this.loadDepts(true);
		} else {
			try {
				// A parse failure is only printed, which leaves the list without an adapter and
				// starts no new download.
				this.depts = this.deptParser.parse(deptInfoJson);
				this.adapter = new ContactListAdapter(getActivity(), this.depts, null);
				this.listView.setAdapter(adapter);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 重新获取部门信息
	 */
	protected void loadDepts(boolean showProgress) {
		// Returns when the fragment is detached, since getString and getActivity below need an
		// attached fragment.
		if (!isAdded())
			return;
		RequestParams parms = new RequestParams();
		// Requests the whole department tree for the signed-in user's login name.
		parms.put("action", "all_tree");
		parms.put("login", BaseApplication.getInstance().getCurrentUsername());
		getDataFromServer(new RequestVo(getString(R.string.get_dept), parms, this.deptParser), new DataCallback() {
			@Override
			public void processData(Object data, int responseCode) {
				handleResult((List<DeptVo>) data, responseCode);
			}

			public void handleResult(List<DeptVo> depts, int responseCode) {
				closeProgressDialog();
				// Code 1 means success. -4 signs the user out and sends them to login, and -2
				// shows a failure toast. -3 falls through and rebuilds the adapter from whatever
				// depts is already held, and any other code returns silently.
				if (responseCode != 1) {
					switch (responseCode) {
					case -4:
						ToastUtils.show(BaseApplication.getInstance(), "帐号未注册！");
						BaseApplication.getInstance().performLogout((EMCallBack) null);
						closeProgressDialog();
						getActivity().finish();
						BaseApplication.getInstance().startLoginActivity(getActivity(), null);
						return;
					case -3:
						break;
					case -2:
						ToastUtils.show(BaseApplication.getInstance(), "获取失败！");
						return;
					default:
						return;
					}
				}
				if (depts != null && !depts.isEmpty()) {
					// After the old rows are cleared, only the first element's raw JSON is saved;
					// the next processLogic parses that JSON back with the same parser.
					DeptDao deptDao = new DeptDao(getActivity());
					// 获取解析出来的json
					String jsonStr = depts.get(0).getResultJson();
					deptDao.clearDepts();
					long deptId = deptDao.saveDeptJson(jsonStr);
					LogUtils.logErrorMessage(logTag, "添加部门成功添加编号为：" + deptId);
					ContactsByBmFragmentV2.this.depts = depts;
				}
				adapter = new ContactListAdapter(getActivity(), ContactsByBmFragmentV2.this.depts, null);
				listView.setAdapter(adapter);
			}
		}, showProgress, "正在加载数据...");
	}

	public void reloadDepts() {
		loadDepts(false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows of type 0 hold a DeptVo and rows of type 1 hold a User; other types do nothing.
		int itemViewType = adapter.getItemViewType(position);
		switch (itemViewType) {
		case 0:
			DeptVo dept = (DeptVo) adapter.getItem(position);
			startActivity(new Intent(getActivity(), ConstactsShowDeptActivity.class).putExtra("data", dept));
			break;
		case 1:
			User user = (User) adapter.getItem(position);
			startActivity(new Intent(getActivity(), UserShowActivity.class).putExtra("user_id", user.getUsername()));
			break;
		default:
			break;
		}
	}
}
