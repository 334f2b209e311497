/*
 * Shows one department's contents by reading the DeptVo passed in the hosting activity's intent,
 * loading that department's users from UserDao, titling the activity with the department text and
 * listing child departments and users together. Tapping a child department opens a new
 * ConstactsShowDeptActivity with it, so each screen goes down one level. Tapping a user opens
 * UserShowActivity. processLogic uses the listView found in findViewByid.
 */
package com.ixlevel.chat;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.BaseFragment;
import com.ixlevel.chat.adapter.ContactListAdapter;
import com.ixlevel.chat.db.UserDao;
import com.ixlevel.chat.domain.DeptVo;
import com.ixlevel.chat.domain.User;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.ToastUtils;

import java.util.List;

/**
 * 通讯录 部门列表
 * 
 */
public class FragmentDeptList extends BaseFragment implements
		AdapterView.OnItemClickListener {
	private ListView listView;
	private DeptVo dept;
	private ContactListAdapter adapter;

	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.fragment_contact_bybm_layoutv2,
				container, false);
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
		// The host must be a ConstactsShowDeptActivity, which is cast below, and its intent must
		// carry the department under "data".
		dept = (DeptVo) getActivity().getIntent().getSerializableExtra("data");
		if (dept == null) {
			ToastUtils.show(BaseApplication.getInstance(), "对象未找到！");
			return;
		}
		long id = dept.getId();
		List<User> users = UserDao.getInstance(getActivity())
				.getUsersByDeptId(id);
		((ConstactsShowDeptActivity) getActivity()).setTitleText("" + dept.getText());
		// Child departments and users share one adapter, and onItemClick uses the adapter's view
		// type to tell them apart.
		adapter = new ContactListAdapter(getActivity(), dept.getChildren(),
				users);
		listView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// view type 0 is a sub-department, 1 is a user
		switch (adapter.getItemViewType(position)) {
		case 0:
			DeptVo dept = (DeptVo) adapter.getItem(position);
			startActivity(new Intent(getActivity(),
					ConstactsShowDeptActivity.class).putExtra("data", dept));
			break;

		case 1:
			User user = (User)adapter.getItem(position);
			// The "user_id" extra holds the user's username.
			startActivity(new Intent(getActivity(),
					UserShowActivity.class)
					.putExtra("user_id", user.getUsername()));
			break;
		}

	}

}
