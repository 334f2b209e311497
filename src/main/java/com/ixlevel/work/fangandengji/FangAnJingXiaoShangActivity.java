/*
 * Lets the user pick one dealer from a tree and returns it to the caller. On setup it requests the
 * dealer hierarchy for the current login, flattens it into deptNodes and hands that list to a
 * TreeDeptAdapter on the list view. Check changes reported by the adapter keep the first selected
 * node. The 确定 action sends that node back in the intent extra "data" with RESULT_OK.
 */
package com.ixlevel.work.fangandengji;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.DataCallback;
import com.ixlevel.chat.dept.DeptListParser;
import com.ixlevel.chat.domain.DeptVo;
import com.ixlevel.domain.RequestVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.JTitleBar;
import com.ixlevel.work.fangandengji.adapter.TreeDeptAdapter;
import com.ixlevel.work.tree.TreeListViewAdapter;
import com.ixlevel.work.tree.domain.Node;
import com.ixlevel.work.tree.domain.UsersNode;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有经销商(方案登记选择经销商)
 */
public class FangAnJingXiaoShangActivity extends BaseActivity implements
		TreeListViewAdapter.OnTreeNodeClickListener {
	private JTitleBar titleBar;
	private ListView listView;
	private TreeDeptAdapter<UsersNode> treeAdapter;
	private Node selectedNode;
	private void findViews() {
		titleBar = (JTitleBar) findViewById(R.id.title_bar);
		listView = (ListView) findViewById(R.id.listview);
	}
	@Override
	public void onClick(View v) {

	}
	/**
	 * Filled by addDeptNodes. It is never cleared, so a second load would append duplicates.
	 */
	List<UsersNode> deptNodes = new ArrayList<UsersNode>();

	@Override
	protected void setupDefaults() {
		RequestParams params = new RequestParams();
		params.put("login", BaseApplication.getInstance().getCurrentUsername());
		RequestVo requestVo = new RequestVo(
				"/Platform/dudao/mobile/SendJxs_v2.aspx", params,
				new DeptListParser());
		requestData(requestVo, new DataCallback() {
			@Override
			public void processData(Object object, int errorCode) {
				handleResult((List<DeptVo>) object, errorCode);
			}

			public void handleResult(List<DeptVo> object, int errorCode) {
				// Codes 1 and -3 both go on to build the tree, while -4 and -2 show a toast and
				// dismiss the progress dialog. Any other code returns without building anything.
				switch (errorCode) {
				case -4:
					// 用户未注册
					ToastUtils.show(getHostContext().getApplicationContext(),
							"您的手机没有注册，请注册后使用！");
					dismissProgress();
					return;
				case -3:
					break;
				case -2:
					ToastUtils.show(getHostContext().getApplicationContext(),
							"获取数据失败！");
					dismissProgress();
					return;
				case 1:
					break;
				default:
					return;
				}
				// 构建经销商树节点
				FangAnJingXiaoShangActivity.this.addDeptNodes(object);
				// The adapter constructor declares IllegalAccessException. If it is thrown, the
				// trace is printed, no adapter is set and the list stays empty, but the dialog is
				// still dismissed.
				try {
					treeAdapter = new TreeDeptAdapter<UsersNode>(listView,
							FangAnJingXiaoShangActivity.this, deptNodes, 0,
							false);
					treeAdapter.setOnTreeNodeClickListener(FangAnJingXiaoShangActivity.this);
					listView.setAdapter(treeAdapter);
				} catch (IllegalAccessException e1) {
					e1.printStackTrace();
				}
				dismissProgress();
			}
		}, true, "正在加载数据...");
	}

	// 将经销商树递归展开为节点列表
	private void addDeptNodes(List<DeptVo> depts) {
		// Walks the hierarchy depth first and adds each dealer before its children, so A with
		// child B gives [A, B]. A child's parent link comes from its own parentId string, not from
		// the recursion. An empty parentId becomes 0 (top level), and a non-numeric one makes
		// Integer.valueOf throw NumberFormatException.
		if (depts == null) {
			return;
		}
		for (DeptVo dept : depts) {
			String pId = dept.getParentId();
			int parentId = TextUtils.isEmpty(pId) ? 0 : Integer.valueOf(pId);
			UsersNode node = new UsersNode((int) dept.getId(), parentId,
					dept.getText());
			List<DeptVo> children = dept.getChildren();
			// Only dealers with at least one child are marked expandable.
			boolean canExpand = children != null && !children.isEmpty();
			node.setNode(canExpand);
			deptNodes.add(node);
			if (canExpand) {
				addDeptNodes(children);
			}
		}
	}

	@Override
	protected void loadData() {
		titleBar.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back(v);
			}
		});
		titleBar.addAction(new JTitleBar.TextAction("确定") {
			@Override
			public void performAction(View view) {
				// selectedNode stays null until a check change reports a selection, and is reset
				// to null when one reports none.
				if (selectedNode == null) {
					ToastUtils.show(getApplicationContext(), "经销商不能为空！");
					return;
				}
				// putExtra returns the same intent, so the starting intent is reused as the
				// result.
				setResult(
						Activity.RESULT_OK,
						getIntent().putExtra("data",
								selectedNode));
				finish();
			}
		});
	}

	@Override
	protected void bindListeners() {
		findViews();
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.fangan_dengji_jing_xiao_shang_select_layout);
	}

	@Override
	public void onCheckChange(Node node, int position, List<Node> selected) {
		// Only the first entry is kept, so selected [A, B] keeps A. An empty or null list clears
		// the choice, so 确定 is refused.
		if (selected == null || selected.isEmpty()) {
			selectedNode = null;
			return;
		}
		Node result = selected.get(0);
		this.selectedNode = result;
	}

	@Override
	public void onClick(Node node, int position) {

	}
}
