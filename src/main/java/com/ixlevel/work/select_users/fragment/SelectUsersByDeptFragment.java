/*
 * Shows a department tree with the users of each department so the host SelectUsersMainActivity
 * can pick users from it. processLogic runs this class as a Runnable on a new thread. That thread
 * starts a LoadUsersTaskHandler for all users and then posts HANLDER_LOAD_DEPT, and the handler
 * then requests the department list from the server. The parsed departments are flattened into
 * UsersNode entries in mdatas, with each department's users read through UserDao. onRefresh then
 * applies the activity's current selection, and HANLDER_SETDATA attaches the adapter. Checking a
 * user writes the checked user names back to the activity; with isHide set, tapping a user instead
 * returns that one user name as the activity result and closes the activity.
 */
package com.ixlevel.work.select_users.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.BaseFragment;
import com.ixlevel.base.DataCallback;
import com.ixlevel.chat.db.UserDao;
import com.ixlevel.chat.dept.DeptListParser;
import com.ixlevel.chat.domain.DeptVo;
import com.ixlevel.chat.domain.User;
import com.ixlevel.domain.RequestVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.login.LoadUsersTaskHandler;
import com.ixlevel.utils.LogUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.work.select_users.SelectUsersMainActivity;
import com.ixlevel.work.select_users.UsersTreeAdapter;
import com.ixlevel.work.tree.TreeHelper;
import com.ixlevel.work.tree.TreeListViewAdapter;
import com.ixlevel.work.tree.domain.Node;
import com.ixlevel.work.tree.domain.UsersNode;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 通过数据库进行查询
 */
public class SelectUsersByDeptFragment extends BaseFragment implements TreeListViewAdapter.OnTreeNodeClickListener, Runnable {
    /**
     * Message codes handled by handler: HANLDER_LOAD_DEPT starts the department request,
     * HANLDER_SETDATA attaches the built adapter and closes the dialog, and HANLDER_UPDATE_TITLE
     * asks the host activity to refresh its selected count.
     */
    private static final int HANLDER_SETDATA = 100;
    private static final int HANLDER_LOAD_DEPT = 10;
    private static final String TAG = "SelectUsersByDeptFragment";
    private static final int HANLDER_UPDATE_TITLE = 101;
    /**
     * When true, tapping a user returns that single user as the result instead of toggling a check
     * mark; the flag is also passed to UsersTreeAdapter.
     */
    private boolean isHide = false;
    private ListView listView;
    private UsersTreeAdapter<UsersNode> adapter;
    /**
     * Flat list of department and user nodes in depth-first order; a node's id is its 1-based
     * position here, and its pid is the id of its department, or 0 at top level.
     */
    private List<UsersNode> mdatas = new ArrayList<>();
    /**
     * Chooses the request action: all_tree when true, level otherwise.
     */
    private boolean isAll = false;
    /**
     * When false, the logged-in user is left out of every department's user list.
     */
    private boolean canSelectMe = false;
    /**
     * Created on the first department request and reused for later ones.
     */
    private DeptListParser deptParser;

    public SelectUsersByDeptFragment() {
    }

    /**
     * Stores the three flags as fragment arguments so onCreate can read them back, including after
     * the system recreates the fragment.
     */
    public static SelectUsersByDeptFragment newInstance(boolean isAll, boolean canSelectMe, boolean isHide) {
        SelectUsersByDeptFragment fragment = new SelectUsersByDeptFragment();
        Bundle args = new Bundle();
        args.putBoolean("isAll", isAll);
        args.putBoolean("canSelectMe", canSelectMe);
        args.putBoolean("isHide", isHide);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as the three-flag factory, with canSelectMe and isHide both false.
     */
    public static SelectUsersByDeptFragment newInstance(boolean isAll) {
        SelectUsersByDeptFragment fragment = new SelectUsersByDeptFragment();
        Bundle args = new Bundle();
        args.putBoolean("isAll", isAll);
        args.putBoolean("canSelectMe", false);
        args.putBoolean("isHide", false);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments, for example when the empty constructor is used directly, all three
        // flags keep their false defaults.
        if (bundle != null) {
            isAll = bundle.getBoolean("isAll", false);
            canSelectMe = bundle.getBoolean("canSelectMe", false);
            isHide = bundle.getBoolean("isHide", false);
        }
    }

    /**
     * Bound to the looper of the thread that constructs the fragment; the worker threads in run
     * and handleDepts post messages here instead of touching the list or dialogs themselves.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    showProgressDialog("正在加载用户信息...");
                    LogUtils.logErrorMessage(TAG, "加载全部用户数据");
                    break;
                case HANLDER_LOAD_DEPT:
                    showProgressDialog("正在加载部门数据...");
                    LogUtils.logErrorMessage(TAG, "加载部门数据" + isAll);
                    loadDeptDataAndSetAdapter();
                    break;
                case HANLDER_SETDATA:
                    // The adapter is built on a worker thread and only attached here, on the
                    // handler's thread.
                    listView.setAdapter(adapter);
                    closeProgressDialog();
                    break;
                case HANLDER_UPDATE_TITLE:
                    SelectUsersMainActivity activity = (SelectUsersMainActivity) getActivity();
                    // getActivity is null once the fragment is detached, so the count is only
                    // updated while attached.
                    if (activity != null) {
                        activity.updateSelectedCount();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
    }

    /**
     * Re-syncs check marks with the activity's selected user names: each user node is cleared, any
     * node whose user name is in the list is checked, and TreeHelper then updates the parent
     * state. Example: selection ["a"], user a unchecked and user b checked ends with a checked and
     * b cleared. Returns without change before the adapter exists or once detached.
     */
    public void onRefresh() {
        if (adapter == null) {
            return;
        }
        List<Node> allNode = adapter.getAllNode();
        SelectUsersMainActivity hostActivity = (SelectUsersMainActivity) getActivity();
        if (hostActivity == null) {
            return;
        }
        List<String> listUsers = hostActivity.getSelectedUsers();
        handler.sendEmptyMessage(HANLDER_UPDATE_TITLE);
        for (int i = 0; i < allNode.size(); i++) {
            // Only user nodes are reset; department nodes keep their state going into the match
            // loop.
            if (!allNode.get(i).isNode()) {
                allNode.get(i).setChecked(false);
            }
            // The cast means every node in the adapter must carry a UsersNode.
            UsersNode treeNode = (UsersNode) allNode.get(i).getObject();
            // Every selected id is compared; a duplicate id just checks the same node again.
            for (String selectedUserId : listUsers) {
                if (selectedUserId.equals(treeNode.getUserName())) {
                    allNode.get(i).setChecked(true);
                }
            }
            TreeHelper.setParentNodeChecked(allNode.get(i));
        }
        adapter.updateNodes(allNode);
    }

    /**
     * 获取联系人列表，并设置到adapter中
     */
    private void loadDeptDataAndSetAdapter() {
        // The callback reports failure codes, or it builds the tree and adapter on a new thread.
        RequestParams params = new RequestParams();
        if (isAll) {
            params.put("action", "all_tree");
        } else {
            params.put("action", "level");
        }
        params.put("login", BaseApplication.getInstance().getCurrentUsername());
        if (deptParser == null) {
            deptParser = new DeptListParser();
        }
        RequestVo requestVo = new RequestVo(getString(R.string.get_dept), params, deptParser);
        getDataFromServer(requestVo, new DataCallback() {
            @Override
            public void processData(Object result, int resultCode) {
                // The cast relies on deptParser producing a list of DeptVo.
                handleDepts((List<DeptVo>) result, resultCode);
            }

            /**
             * 处理加载完成的部门数据
             * @param deptVos
             * @param resultCode
             */
            public void handleDepts(final List<DeptVo> deptVos, int resultCode) {
                switch (resultCode) {
                    // -2 shows a load failure and closes the dialog, and -4 shows the
                    // not-registered message. Any other code goes to tree building, even when the
                    // list is null.
                    case -2:
                        ToastUtils.showToast(BaseApplication.getInstance(), "获取数据失败！");
                        closeProgressDialog();
                        break;
                    case -4:
                        ToastUtils.showToast(BaseApplication.getInstance(), "您的手机没有注册！");
                        break;
                    default:
                        // The tree is built off the main thread because addDeptNodes runs a UserDao
                        // query for every department. The finished adapter reaches the list
                        // through HANLDER_SETDATA.
                        new Thread() {
                            @Override
                            public void run() {
                                // A null list yields an empty tree, but the adapter is still built
                                // and attached.
                                if (deptVos != null) {
                                    for (int i = 0; i < deptVos.size(); i++) {
                                        // Top-level departments get pid 0; addDeptNodes recurses
                                        // into their children.
                                        addDeptNodes(deptVos.get(i), 0);
                                    }
                                }
                                try {
                                    // Built only after every department has been added, so the
                                    // adapter sees the complete mdatas; the listener routes tree
                                    // clicks and check changes back to this fragment.
                                    adapter = new UsersTreeAdapter<UsersNode>(listView, listView.getContext(), mdatas, 0, isHide);
                                    adapter.setOnTreeNodeClickListener(SelectUsersByDeptFragment.this);
                                    // Applies the activity's current selection before the adapter
                                    // is attached.
                                    onRefresh();
                                    handler.sendEmptyMessage(HANLDER_SETDATA);
                                } catch (IllegalArgumentException e) {
                                    e.printStackTrace();
                                } catch (IllegalAccessException e) {
                                    e.printStackTrace();
                                }
                            }
                        }.start();
                        break;
                }
            }
        }, true, "正在加载部门数据...");
    }

    @Override
    protected View loadViewLayout(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        //初始化view
        listView = new ListView(getActivity());
        //设置lsitview的Layout
        listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        //设置listview的divider空
        listView.setDivider(null);
        return listView;
    }

    @Override
    protected void findViewByid(View view) {
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void processLogic() {
        // Starts the load chain: run executes on a new thread and ends by posting
        // HANLDER_LOAD_DEPT, which shows the department loading message.
        showProgressDialog("正在验证数据...");
        new Thread(this).start();
    }

    /**
     * 给adapter 设置 已经选择的数据
     */
    protected void setSelectUsers() {
        // Requires an attached SelectUsersMainActivity and a built adapter, since both are used
        // without null checks; unlike onRefresh, no check marks are cleared first.
        List<String> list = ((SelectUsersMainActivity) getActivity()).getSelectedUsers();
        List<Node> allNode = adapter.getAllNode();
        if (list != null) {
            for (Node node : allNode) {
                //如果已经选择的人存在
                UsersNode rootNode = (UsersNode) node.getObject();
                if (list.contains(rootNode.getUserName())) {
                    TreeHelper.setNodeChecked(node, true);
                }
            }
        }
    }

    /**
     * 设置从服务器获取到的部门数据、用户数据到mData中
     *
     * @param deptVo 服务器中获取到的数据
     * @param pid    父亲节点的id
     */
    private void addDeptNodes(DeptVo deptVo, int pid) {
        // Adds the department node, then its users, then recurses into child departments. Example,
        // starting empty: dept A with users u1 and u2 and child dept B with user u3 gives A id 1
        // pid 0, u1 id 2 pid 1, u2 id 3 pid 1, B id 4 pid 1, u3 id 5 pid 4.
        long rootId = deptVo.getId();
        // The id is this node's 1-based position, taken before the add; the server id rootId is
        // used only for the user lookup and logging.
        int nodeId = mdatas.size() + 1;
        String deptName = deptVo.getText();
        UsersNode node = new UsersNode(nodeId, pid, deptName);
        node.setNode(true);
        String deptinfo = "部门数据：" + rootId + "," + pid + "," + deptName + node.isNode();
        LogUtils.logErrorMessage(TAG, deptinfo);
        mdatas.add(node);

        //获取用户数据
        List<User> users = UserDao.getInstance(getContext()).getUsersByDeptId(rootId);
        for (int i = 0; i < users.size(); i++) {
            if (canSelectMe || !users.get(i).getUsername().equals(BaseApplication.getInstance().getCurrentUsername())) {
                String name;
                // The nick is shown when present, otherwise the username; name and nick are both
                // set to that same text.
                if (users.get(i).getNick() != null) {
                    name = users.get(i).getNick();
                } else {
                    name = users.get(i).getUsername();
                }
                // A user's pid is its department's node id, which nests users under their
                // department.
                UsersNode node1 = new UsersNode(mdatas.size() + 1, nodeId, name);
                node1.setDeptID(users.get(i).getDeptId());
                node1.setNick(name);
                node1.setUserName(users.get(i).getUsername());
                node1.setNode(false);
                String userInfo = "用户数据数据：" + mdatas.size() + "1," + rootId + "," + name;
                LogUtils.logErrorMessage(TAG, userInfo);
                mdatas.add(node1);
            }
        }
        List<DeptVo> children = deptVo.getChildren();
        // Recursion stops at departments whose children are null or empty.
        if (children == null || children.isEmpty()) {
            return;
        }
        for (DeptVo child : children) {
            addDeptNodes(child, nodeId);
        }
    }

    @Override
    public void onClick(Node node, int position) {
        // Only leaf user nodes react. In hidden mode, the tapped user name is returned in the
        // newmembers extra and the activity closes. Otherwise the check mark is toggled.
        if (isHide) {
            if (node.isLeaf() && !node.isNode()) {
                UsersNode currentNode = (UsersNode) node.getObject();
                ArrayList<String> arrayList = new ArrayList<>();
                arrayList.add(currentNode.getUserName());
                Intent intent = new Intent();
                intent.putStringArrayListExtra("newmembers", arrayList);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
            return;
        }
        if (node.isLeaf() && !node.isNode()) {
            //叶子节点,没有孩子节点的时候直接点击改变已选人数
            TreeHelper.setNodeChecked(node, !node.isChecked());
            // Collects every checked node after the toggle, department nodes included, and hands
            // them to the adapter with the clicked node.
            List<Node> list = new ArrayList<>();
            for (Node node1 : adapter.getAllNode()) {
                if (node1.isChecked()) {
                    list.add(node1);
                }
            }
            adapter.onCheckChange(node, position, list);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCheckChange(Node node, int position, List<Node> allCheckednodes) {
        // Rebuilds the activity's selection from the checked nodes, skipping departments, so
        // unchecking a user drops it. This assumes the fragment is attached, because the activity
        // is used without a null check.
        ArrayList<String> selectedNames = new ArrayList<String>();
        for (Node alreadyCheckedNode : allCheckednodes) {
            UsersNode checkedNode = (UsersNode) alreadyCheckedNode.getObject();
            if (checkedNode.isNode()) {
                continue;
            }
            selectedNames.add(checkedNode.getUserName());
        }
        SelectUsersMainActivity activity = (SelectUsersMainActivity) getActivity();
        activity.setSelectedUsers(selectedNames);
        activity.updateSelectedCount();
    }

    @Override
    public void run() {
        // Runs on the thread started by processLogic. It configures the task with the application
        // context, a URL made from a fixed host prefix and the getAllUsers string, and the current
        // user name, then executes it. After that it posts HANLDER_LOAD_DEPT so the department
        // request starts on the handler's thread.
        LoadUsersTaskHandler task = new LoadUsersTaskHandler();
        task.setContext(getActivity().getApplicationContext());
        task.setUrl("http://server.example:8090" + getString(R.string.getAllUsers));
        task.setMsid(BaseApplication.getInstance().getCurrentUsername());
        task.execute(null, null);
        handler.sendEmptyMessage(HANLDER_LOAD_DEPT);
    }
}
