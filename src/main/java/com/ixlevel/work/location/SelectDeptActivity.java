/*
 * Lets the user pick one department from a tree and returns it to the caller. loadDepts fetches
 * the department hierarchy for the logged-in user, and addNode flattens each nested DeptVo into
 * the shared nodes list with numeric ids and parent ids. That list is handed to a DeptTreeAdapter
 * on the list view. The add button reads the adapter's selected node and finishes with RESULT_OK
 * and the node in the "data" extra.
 */
package com.ixlevel.work.location;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.hyphenate.EMCallBack;
import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.DataCallback;
import com.ixlevel.chat.dept.DeptListParser;
import com.ixlevel.chat.domain.DeptVo;
import com.ixlevel.domain.RequestVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.work.location.adapter.DeptTreeAdapter;
import com.ixlevel.work.tree.domain.Node;
import com.ixlevel.work.tree.domain.UsersNode;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class SelectDeptActivity extends BaseActivity {
    private Button addButton;
    private ListView listView;
    private DeptListParser deptParser;
    /**
     * Keeps the last non-empty department list, so an empty reply does not discard departments
     * already received.
     */
    private List<DeptVo> depts;
    private DeptTreeAdapter treeAdapter;
    /**
     * A flat, depth-first list of tree nodes. A node's id is its 1-based position at insertion,
     * and its parent id points back into this list, with 0 meaning top level.
     */
    private List<UsersNode> nodes = new ArrayList<UsersNode>();

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_add:
                // treeAdapter stays null until a load succeeds, including when the adapter
                // constructor throws, so this branch also covers a failed load.
                if (treeAdapter != null) {
                    Node selectedNode = treeAdapter.getSelectedNode();
                    if (selectedNode == null) {
                        ToastUtils.showToast(getApplicationContext(), "请选择部门！");
                    } else {
                        setResult(RESULT_OK,
                                getIntent().putExtra("data", selectedNode));
                        closeActivity();
                    }

                } else {
                    ToastUtils.showToast(getApplicationContext(), "请选择正确的部门！");
                }

                break;

            default:
                break;
        }
    }

    @Override
    protected void setupDefaults() {
        if (deptParser == null) {
            deptParser = new DeptListParser();
        }
        loadDepts(true);
    }

    private void addNode(DeptVo vo, int pNode) {
        // Ids come from the list size before the add, so they start at 1 and leave 0 free for "no
        // parent". For example, top-level A with child B, then top-level C, gives A=1 (parent 0),
        // B=2 (parent 1) and C=3 (parent 0).
        int currentNode = nodes.size() + 1;
        UsersNode node = new UsersNode(currentNode, pNode, vo.getText());
        node.setDeptID(vo.getId());
        nodes.add(node);
        List<DeptVo> children = vo.getChildren();
        // A null child list and an empty one are treated alike and mark the node as a leaf.
        if (children == null || children.isEmpty()) {
            node.setNode(false);
        } else {
            node.setNode(true);
            // Recursion happens after the parent is added, so every child gets a larger id than
            // its parent and follows it directly in the list.
            for (DeptVo DeptVo : children) {
                addNode(DeptVo, currentNode);
            }
        }
    }

    protected void loadDepts(boolean showProgress) {
        RequestParams params = new RequestParams();
        params.put("action", "level");
        params.put("login",
                BaseApplication.getInstance().getCurrentUsername());
        requestData(
                new RequestVo(getString(R.string.get_dept), params,
                        deptParser), new DataCallback() {

                    @Override
                    public void processData(Object result, int resultCode) {
                        handleResult((List<DeptVo>) result, resultCode);
                    }

                    public void handleResult(List<DeptVo> data, int resultCode) {
                        // The progress indicator is dismissed first for every result code,
                        // including codes that match no case.
                        dismissProgress();
                        switch (resultCode) {
                            case 1:
                            // A -3 reply takes the success path. With empty data and no earlier
                            // departments, the adapter is built on an empty node list.
                            case -3:
                                if (data != null && !data.isEmpty()) {
                                    depts = data;
                                }
                                if (depts != null) {
                                    for (DeptVo deptVo : depts) {
                                        // Every top-level department starts with parent id 0.
                                        addNode(deptVo, 0);
                                    }
                                }
                                try {
                                    // The adapter constructor can throw reflection exceptions.
                                    // When it does, only the stack trace is printed and
                                    // treeAdapter stays null, so the add button reports an invalid
                                    // selection.
                                    treeAdapter = new DeptTreeAdapter<>(
                                            listView, context, nodes, 0, false);
                                    listView.setAdapter(treeAdapter);
                                    dismissProgress();
                                } catch (IllegalArgumentException e) {
                                    e.printStackTrace();
                                } catch (IllegalAccessException e) {
                                    e.printStackTrace();
                                }

                                break;
                            case -2:
                                ToastUtils.showToast(BaseApplication.getInstance(),
                                        "获取失败！");
                                break;
                            case -4:
                                ToastUtils.showToast(BaseApplication.getInstance(),
                                        "帐号未注册！");
                                // An unregistered account is logged out and this screen is closed
                                // before the login screen is started.
                                BaseApplication.getInstance().performLogout((EMCallBack) null);
                                SelectDeptActivity.this.dismissProgress();
                                finish();
                                BaseApplication.getInstance().startLoginActivity(getHostContext(), null);
                                break;

                            default:
                                break;
                        }
                    }
                }, showProgress, "正在加载数据...");
    }

    @Override
    protected void loadData() {
        addButton.setOnClickListener(this);

    }

    @Override
    protected void bindListeners() {
        addButton = (Button) findViewById(R.id.btn_add);
        listView = (ListView) findViewById(R.id.listview);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.location_select_dept);
    }

}
