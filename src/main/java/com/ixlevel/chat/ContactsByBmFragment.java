/*
 * Lists contacts grouped by department in an expandable list, reading the department names and
 * each department's users from UserDao. loadData builds two index-aligned lists, so the child list
 * at index i belongs to the department name at index i. It passes them to a single adapter that is
 * created on the first load and updated on later ones. Data reloads on every resume and again when
 * a profile opened from a child row returns RESULT_OK.
 */
package com.ixlevel.chat;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.ixlevel.base.BaseFragment;
import com.ixlevel.chat.adapter.ContactExpandableAdapter;
import com.ixlevel.chat.db.UserDao;
import com.ixlevel.chat.domain.User;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class ContactsByBmFragment extends BaseFragment {
	private List<String> groupNames;
	private List<List<User>> childUsers;
	private ExpandableListView expandableListView;
	private ContactExpandableAdapter adapter;
	
	@Override
	public void onClick(View view) {
		
	}

	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.fragment_contact_bybm_layout, container, false);
	}

	@Override
	protected void findViewByid(View view) {
		expandableListView = (ExpandableListView) view.findViewById(R.id.contacts_ELV);
	}

	@Override
	protected void setListener() {
		expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				// Request code 100 ties the profile's result back to onActivityResult. Returning
				// false leaves the click to the list's default handling.
				User childUser = adapter.getChildUser(groupPosition, childPosition);
				Intent intent = new Intent(getActivity(), UserShowActivity.class);
				intent.putExtra("user_id", childUser.getUsername());
				startActivityForResult(intent, 100);
				return false;
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != Activity.RESULT_OK)
			return;
		if (requestCode == 100) {
			// 重新加载这页
			processLogic();
			LogUtils.logErrorMessage(ContactsByBmFragment.class.getName(), "刷新数据");
		}
	}

	@Override
	protected void processLogic() {
		loadData();
	}

	private void loadData() {
		// Makes one UserDao query per department, so the load time grows with the number of
		// departments.
		groupNames = UserDao.getInstance(getActivity()).getDepartments();
		childUsers = new ArrayList<List<User>>();
		for (String dept : groupNames) {
			List<User> users = UserDao.getInstance(getActivity()).getUsersByDept(dept);
			childUsers.add(users);
		}
		if (adapter == null) {
			adapter = new ContactExpandableAdapter(getActivity(), groupNames, childUsers);
			expandableListView.setAdapter(adapter);
		} else
			adapter.updateData(groupNames, childUsers);
	}

	@Override
	public void onResume() {
		super.onResume();
		// 界面重新加载数据
		loadData();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
