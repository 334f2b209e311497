/*
 * Hosts three contact tabs as fragments in one container and switches between them by hiding and
 * showing rather than replacing, so each tab keeps its state. loadData picks up fragments that the
 * fragment manager restored under the tag prefix plus index, or creates new ones, and
 * setupDefaults then opens tab 0. The three tab buttons call showTab with their index, and the
 * other two buttons start separate activities. refreshContactViews lets other code push freshly
 * loaded contacts into the list and department tabs.
 */
package com.ixlevel.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.chat.AddContactActivity;
import com.ixlevel.chat.ContactlistFragment;
import com.ixlevel.chat.ContactsByBmFragment;
import com.ixlevel.chat.ContactsByBmFragmentV2;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.im.ui.GroupsActivity;

/**
 * 通讯录：全部联系人、组织架构（部门树）、按部门分组三个页签；右上角进入群聊、添加好友
 */
public class ContactsMainActivity extends BaseActivity {
	private ContactlistFragment contactlistFragment;
	private ContactsByBmFragmentV2 deptTreeFragment;
	private ContactsByBmFragment deptGroupFragment;
	private Fragment[] fragments;
	private Button[] tabs;
	/**
	 * Index of the visible tab. It stays -1 until the first showTab, so that first call has
	 * nothing to hide.
	 */
	private int currentIndex = -1;
	private static final String TAB_TAG = "contacts_tab_";

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_contacts_main);
	}

	@Override
	protected void bindListeners() {
		tabs = new Button[] { (Button) findViewById(R.id.btn_all_contacts), (Button) findViewById(R.id.btn_dept_tree),
				(Button) findViewById(R.id.btn_dept_group) };
		for (Button tab : tabs) {
			tab.setOnClickListener(this);
		}
		findViewById(R.id.btn_groups).setOnClickListener(this);
		findViewById(R.id.btn_add_contact).setOnClickListener(this);
	}

	@Override
	protected void loadData() {
		// After the activity is recreated, the fragment manager already holds the tabs under these
		// tags; reusing them avoids adding a second copy to the container.
		Fragment f0 = getSupportFragmentManager().findFragmentByTag(TAB_TAG + 0);
		Fragment f1 = getSupportFragmentManager().findFragmentByTag(TAB_TAG + 1);
		Fragment f2 = getSupportFragmentManager().findFragmentByTag(TAB_TAG + 2);
		contactlistFragment = f0 != null ? (ContactlistFragment) f0 : new ContactlistFragment();
		deptTreeFragment = f1 != null ? (ContactsByBmFragmentV2) f1 : new ContactsByBmFragmentV2();
		deptGroupFragment = f2 != null ? (ContactsByBmFragment) f2 : new ContactsByBmFragment();
		fragments = new Fragment[] { contactlistFragment, deptTreeFragment, deptGroupFragment };
	}

	@Override
	protected void setupDefaults() {
		showTab(0);
	}

	/**
	 * 页签第一次显示时才加入，之后只切换显示
	 */
	private void showTab(int index) {
		if (index == currentIndex) {
			return;
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (currentIndex >= 0) {
			transaction.hide(fragments[currentIndex]);
			tabs[currentIndex].setSelected(false);
		}
		// Also hides every other added tab. This matters after recreation: currentIndex is -1
		// then, yet restored fragments may be showing. Example: tabs 0 and 2 were restored and tab
		// 0 is requested, so tab 2 is hidden here.
		for (int i = 0; i < fragments.length; i++) {
			if (i != index && fragments[i].isAdded()) {
				transaction.hide(fragments[i]);
			}
		}
		// A tab is added only once, under its tag, which is how loadData finds it again.
		if (!fragments[index].isAdded()) {
			transaction.add(R.id.fragment_container, fragments[index], TAB_TAG + index);
		}
		transaction.show(fragments[index]).commit();
		tabs[index].setSelected(true);
		currentIndex = index;
	}

	/**
	 * 联系人从服务器加载完后调用：刷新联系人列表和部门
	 */
	public void refreshContactViews() {
		contactlistFragment.refreshAdapter();
		if (deptTreeFragment.isAdded()) {
			deptTreeFragment.reloadDepts();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_all_contacts:
			showTab(0);
			break;
		case R.id.btn_dept_tree:
			showTab(1);
			break;
		case R.id.btn_dept_group:
			showTab(2);
			break;
		case R.id.btn_groups:
			startActivity(new Intent(this, GroupsActivity.class));
			break;
		case R.id.btn_add_contact:
			startActivity(new Intent(this, AddContactActivity.class));
			break;
		}
	}
}
