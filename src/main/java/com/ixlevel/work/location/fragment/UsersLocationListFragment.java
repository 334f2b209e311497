/*
 * Lets the user choose an online-status filter, a department and then staff in that department,
 * and lists the chosen staff. Clicks open the status popup, SelectDeptActivity as request 0, or
 * GroupPickContactsActivity as request 1. onActivityResult stores deptId from the department
 * result and rebuilds members from the picked usernames through the application's user cache. The
 * staff picker stays closed until a department is set, so the department must come first.
 */
package com.ixlevel.work.location.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.BaseFragment;
import com.ixlevel.chat.GroupPickContactsActivity;
import com.ixlevel.chat.domain.User;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.DefaultPop;
import com.ixlevel.work.location.SelectDeptActivity;
import com.ixlevel.work.location.adapter.UserAdapter;
import com.ixlevel.work.tree.domain.Node;
import com.ixlevel.work.tree.domain.UsersNode;

import java.util.ArrayList;
import java.util.List;

public class UsersLocationListFragment extends BaseFragment {

	private LinearLayout selectLayout;
	private TextView statusText, deptText, userSelectText;
	/**
	 * -100 means no department chosen yet; onClick checks it before opening the staff picker.
	 */
	private long deptId = -100;
	private ListView listView;
	private UserAdapter adapter;
	/**
	 * Given to UserAdapter as its list, so clearing and refilling it changes the adapter's data
	 * directly.
	 */
	private List<User> members = new ArrayList<User>();

	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.users_location_layout, null);
	}

	@Override
	protected void findViewByid(View view) {
		selectLayout = (LinearLayout) view.findViewById(R.id.ll_selectol);
		statusText = (TextView) view.findViewById(R.id.tv_zxzt);
		deptText = (TextView) view.findViewById(R.id.tv_dept);
		userSelectText = (TextView) view.findViewById(R.id.tv_user_select);
		listView = (ListView) view.findViewById(R.id.listview);
	}

	@Override
	protected void setListener() {
		selectLayout.setOnClickListener(this);
		deptText.setOnClickListener(this);
		userSelectText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_selectol:
			// statusPop is created only in processLogic, so this needs that call to have run
			// first.
			statusPop.showAsDropDown(v);
			break;
		case R.id.tv_dept:
			startActivityForResult(new Intent(getActivity(),
					SelectDeptActivity.class), 0);
			break;
		case R.id.tv_user_select:
			// The picker gets type 2 and the chosen deptID; its result comes back under request
			// code 1.
			if (deptId == -100)
				ToastUtils.showToast(BaseApplication.getInstance(),
						"请先选择部门！");
			else
				startActivityForResult(new Intent(getActivity(),
						GroupPickContactsActivity.class).putExtra(
						"type", 2)
						.putExtra("deptID", deptId),
						1);
			break;

		default:
			break;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Canceled or failed results change nothing, so the earlier department and staff stay.
		if (resultCode != Activity.RESULT_OK)
			return;
		switch (requestCode) {
		case 0:
			if (data != null) {
				com.ixlevel.work.tree.domain.Node node = (Node) data
						.getSerializableExtra("data");
				// The node's payload must be a UsersNode; the id comes from that payload, while
				// the label comes from the node's name.
				UsersNode un = (UsersNode) node.getObject();
				deptId = un.getDeptID();
				String deptname = node.getName();
				deptText.setText(deptname);
			}
			break;
		case 1:
			if (data != null) {
				String[] users = data.getStringArrayExtra("newmembers");
				// Cleared first, so each pick replaces the earlier staff rather than adding to
				// them.
				members.clear();
				for (String user : users) {
					// Each picked username is looked up in the application's user cache to get the
					// User shown in the list.
					User u = BaseApplication.getInstance().getUserCache()
							.get(user);
					members.add(u);
				}
				// With three picks the label reads 员工（3）.
				userSelectText.setText("员工（" + members.size() + "）");
				// The adapter is made on the first result and reused after that, since it already
				// holds members.
				if (adapter == null) {
					adapter = new UserAdapter(getActivity(), members);
					listView.setAdapter(adapter);
				} else
					adapter.setUsers(members);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void processLogic() {
		initStatusPop();
	}

	private DefaultPop statusPop;

	/**
	 * The popup offers these three labels in order, and the callback shows the picked one unless
	 * it is empty.
	 */
	private void initStatusPop() {
		List<String> gphys = new ArrayList<String>();
		gphys.add("全部");
		gphys.add("在线");
		gphys.add("离线");
		statusPop = new DefaultPop(getActivity(), gphys,
				new DefaultPop.CallBack() {
					@Override
					public void selected(String value) {
						if (!TextUtils.isEmpty(value))
							statusText.setText(value);
					}
				});
	}

}
