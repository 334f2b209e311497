/*
 * Shows the signed-in user's contacts as a searchable list sorted by header and keeps it in step
 * with the server. onActivityCreated fills the list from the application's user cache through
 * loadContacts, adds a search header and starts a background fetch. The fetch reports to
 * messageHandler, which asks the host ContactsMainActivity to refresh and then closes the refresh
 * animation and the progress dialog. The users list is shared with the adapter and refilled in
 * place whenever the fragment resumes, becomes visible again or blacklists someone. Delete and
 * blacklist actions from the long-press menu run on worker threads and post their results back
 * with runOnUiThread.
 */
package com.ixlevel.chat;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;

import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.ixlevel.activity.ContactsMainActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.chat.adapter.ContactAdapter;
import com.ixlevel.chat.db.ChatDbHelper2;
import com.ixlevel.chat.db.UserDao;
import com.ixlevel.chat.domain.User;
import com.ixlevel.chat.widget.Sidebar;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.im.ui.GroupsActivity;
import com.ixlevel.im.ui.NewFriendsMsgActivity;
import com.ixlevel.login.LoadUsersTaskHandler;
import com.ixlevel.login.TaskHandler;
import com.ixlevel.login.domain.TaskStateVo;
import com.ixlevel.utils.DateUtils;
import com.ixlevel.utils.LogUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.XListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 联系人列表页
 *
 */
public class ContactlistFragment extends Fragment implements XListView.IXListViewListener {

    /**
     * Created once in onActivityCreated over the users list and null before that, which is why the
     * search watcher and refreshAdapter check it.
     */
    private ContactAdapter contactAdapter;// 设置适配数据集
    private XListView listView;// 显示的列表视图
    private Sidebar sidebar;// 侧边滑动导航条
    private InputMethodManager inputMethodManager;
    private List<String> blacklistUsernames;
    private EditText searchEditText;// 搜索框
    private boolean hidden;// 标识显示或隐藏
    private ImageButton clearButton;
    /**
     * This same list object is handed to the adapter, so loadContacts clears and refills it rather
     * than assigning a new list.
     */
    private List<User> users;
    private SharedPreferences preferences;
    /**
     * Guards onRefresh against starting a second fetch while one is running; finishRefresh clears
     * it when message 1 arrives.
     */
    private boolean refreshing = false;// 标识正在刷新
    /**
     * The loading dialog shared by showProgress and dismissProgress; dismissProgress resets it to
     * null.
     */
    private ProgressDialog progressDialog;

    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        public void handleMessage(Message message) {
            switch (message.what) {
                case 1:
                    FragmentActivity fragmentActivity = getActivity();
                    // 这里使用getActivity有可能getActivity是为空值的，导致异常
                    if (fragmentActivity == null || fragmentActivity.isFinishing()) {
                        LogUtils.logErrorMessage("ContactlistFragment", "界面已经销毁...");
                        return;
                    }
                    ((ContactsMainActivity) fragmentActivity).refreshContactViews();
                    finishRefresh(true);
                    dismissProgress();
                    break;
                case 2:
                    ToastUtils.show(getActivity(), message.obj.toString());
                    break;
            }
        }
    };

    /**
     * Inflates the search bar and adds it as a list header; onActivityCreated calls it after
     * listView is found and before setAdapter, the order that older platform versions require for
     * header views.
     */
    private void initSearchBar() {
        // 搜索框
        View searchBar = LayoutInflater.from(getContext()).inflate(R.layout.search_bar_with_padding, null);
        searchEditText = (EditText) searchBar.findViewById(R.id.query);
        clearButton = (ImageButton) searchBar.findViewById(R.id.search_clear);
        searchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke re-runs the adapter's filter. While the query is non-empty the
                // clear button shows and the sidebar index hides, and an empty query reverses
                // both; before the adapter exists, typing does nothing.
                if (contactAdapter != null) {
                    contactAdapter.getFilter().filter(s);
                    if (s.length() > 0) {
                        clearButton.setVisibility(View.VISIBLE);
                        if (sidebar != null) {
                            sidebar.setVisibility(View.GONE);
                        }
                    } else {
                        clearButton.setVisibility(View.INVISIBLE);
                        if (sidebar != null) {
                            sidebar.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hides the keyboard unless the window's soft input mode is set to always hidden,
                // and only when some view holds focus, because the window token comes from that
                // view.
                InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
                    if (getActivity().getCurrentFocus() != null)
                        inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                // Clearing the text fires onTextChanged with an empty value, which resets the
                // filter and brings the sidebar back.
                if (searchEditText.getText().length() > 0) {
                    searchEditText.getText().clear();
                }
            }
        });
        this.listView.addHeaderView(searchBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        preferences = getActivity().getSharedPreferences("functionConfig", Context.MODE_PRIVATE);

        return inflater.inflate(R.layout.fragment_contact_list, container, false);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 账号冲突状态下恢复时不做初始化
        if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false))
            return;
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        listView = (XListView) getView().findViewById(R.id.list);
        // Only pull-to-refresh is used here: loading more is switched off, and onLoadMore is
        // empty.
        listView.setPullLoadEnable(false);

        sidebar = (Sidebar) getView().findViewById(R.id.sidebar);
        sidebar.setListView(listView);
        // 获取设置联系人列表
        users = new ArrayList<User>();
        // Fills users from the cache before the adapter is built, so the first render shows cached
        // contacts while the server fetch is still running.
        loadContacts();
        initSearchBar();

        contactAdapter = new ContactAdapter(getActivity(), R.layout.row_contact, users, sidebar);
        listView.setAdapter(contactAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 and 1 are header rows, not users.
                if (position < 2) {
                    return;
                }
                // The usernames item_new_friends and item_groups each open their own screen; any
                // other user opens a profile keyed by username.
                User user = (User) parent.getItemAtPosition(position);
                String username = user.getUsername();
                if ("item_new_friends".equals(username)) {
                    // The unread count is reset on the cached User before the page opens; the next
                    // loadContacts overwrites it from ChatDbHelper2.
                    User newFriends = BaseApplication.getInstance().getUserCache().get("item_new_friends");
                    // 进入申请与通知页面
                    newFriends.setUnreadMsgCount(0);
                    startActivity(new Intent(getActivity(), NewFriendsMsgActivity.class));
                } else if ("item_groups".equals(username)) {
                    startActivity(new Intent(getActivity(), GroupsActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), UserShowActivity.class).putExtra("user_id", user.getUsername()));
                }
            }
        });

        listView.setXListViewListener(this);
        // Returning false leaves the touch to the list, so scrolling and clicks still work while
        // the keyboard is dismissed.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
                    if (getActivity().getCurrentFocus() != null) {
                        inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
                return false;
            }
        });
        registerForContextMenu(listView);
        // The dialog opened here is closed by dismissProgress when messageHandler receives what 1.
        showProgress("正在加载用户数据");
        fetchContacts();
        LogUtils.logErrorMessage("ContactlistFragment", "我在刷新通讯录...");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        // Rows at positions 0 and 1 (the header views) get no context menu.
        if (((AdapterView.AdapterContextMenuInfo) menuInfo).position > 1) {
            getActivity().getMenuInflater().inflate(R.menu.context_contact_list, menu);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.delete_contact) {
            // Subtracting 2 turns the list position into the adapter's user index, matching the
            // two leading rows that the click handler skips. The user's chat messages are deleted
            // at once on this thread, while the work in removeContact goes on in the background.
            User tobeDeleteUser = contactAdapter.getUser(((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position - 2);
            this.removeContact(tobeDeleteUser);
            ChatDbHelper2.getInstance(getActivity()).deleteMessage(tobeDeleteUser.getUsername());
            return true;
        } else if (item.getItemId() == R.id.add_to_blacklist) {
            int position = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position;
            if (position < 2) { // 非个人联系人
                return true;
            }
            // Uses the same position-to-index offset as the delete branch.
            User userDTO = contactAdapter.getUser(position - 2);
            addToBlacklist(userDTO.getUsername());
            return true;
        }

        return super.onContextItemSelected(item);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        if (!hidden) {
            refreshAdapter();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        refreshAdapter();
    }

    /**
     * Deletes the contact on the chat server, then from the local UserDao table and the
     * application's user cache, all on a worker thread behind a dialog that ignores outside
     * touches. The adapter changes only after every step succeeds; any exception leaves the list
     * as it was and shows its message in a toast.
     */
    public void removeContact(final User user) {
        final ProgressDialog pd = new ProgressDialog(getActivity());
        pd.setMessage("正在删除...");
        pd.setCanceledOnTouchOutside(false);
        pd.show();
        // The activity is captured before the thread starts, so the worker posts its results to
        // this one reference.
        final FragmentActivity activity = getActivity();

        new Thread(new Runnable() {
            public void run() {
                try {
                    EMClient.getInstance().contactManager().deleteContact(user.getUsername());
                    // 删除db和内存中此用户的数据
                    UserDao dao = UserDao.getInstance(activity);
                    dao.deleteUser(user.getUsername());
                    BaseApplication.getInstance().getUserCache().remove(user.getUsername());
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            pd.dismiss();
                            contactAdapter.removeUser(user);
                            contactAdapter.notifyDataSetChanged();
                        }
                    });
                } catch (final Exception e) {
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            pd.dismiss();
                            ToastUtils.show(activity, "删除失败: " + e.getMessage());
                        }
                    });
                }

            }
        }).start();

    }

    /**
     * Asks the chat SDK to blacklist the user on a worker thread. On success, refreshAdapter
     * reloads the list, and loadContacts leaves the name out because it reads the blacklist afresh
     * each time; on failure the list stays unchanged and a toast is shown.
     */
    private void addToBlacklist(final String username) {
        final ProgressDialog pd = new ProgressDialog(getActivity());
        pd.setMessage("正在移入黑名单...");
        pd.setCanceledOnTouchOutside(false);
        pd.show();
        final FragmentActivity activity = getActivity();
        new Thread(new Runnable() {
            public void run() {
                try {
                    // 调用sdk的移入黑名单方法
                    EMClient.getInstance().contactManager().addUserToBlackList(username, false);
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            pd.dismiss();
                            ToastUtils.show(activity, "移入黑名单成功");
                            refreshAdapter();
                        }
                    });
                } catch (HyphenateException e) {
                    e.printStackTrace();
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            pd.dismiss();
                            ToastUtils.show(activity, "移入黑名单失败");
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * 刷新界面
     */
    public void refreshAdapter() {
        // Posts the reload to the UI thread, so worker threads can call it. When the fragment is
        // detached, getActivity returns null, and the resulting exception is caught and printed.
        try {
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    loadContacts();
                    if (contactAdapter != null)
                        contactAdapter.notifyDataSetChanged();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载联系人数据
     */
    private void loadContacts() {
        // 每次重新获取到新的联系人，先清空
        users.clear();
        // The list is cleared and refilled in place. The two special entries and the names on the
        // current blacklist are left out.
        blacklistUsernames = EMClient.getInstance().contactManager().getBlackListUsernames();
        // Each cache entry's key, which is a username, is checked against the two special keys and
        // the blacklist fetched just above.
        Map<String, User> userCache = BaseApplication.getInstance().getUserCache();
        for (Map.Entry<String, User> entry : userCache.entrySet()) {
            if (
                    !entry.getKey().equals("item_new_friends")
                            && !entry.getKey().equals("item_groups")
                            && !blacklistUsernames.contains(entry.getKey())) {
                users.add(entry.getValue());
            }
        }
        // 进行排序
        Collections.sort(users, new Comparator<User>() {

            @Override
            public int compare(User object1, User object2) {
                return compareUsers(object1, object2);
            }

            public int compareUsers(User object1, User object2) {
                // Natural String order on each user's header, so for example a user with header
                // "A" sorts before one with header "B".
                return object1.getHeader().compareTo(object2.getHeader());
            }

        });
        // The new-friends entry's unread count is refreshed from ChatDbHelper2 on every load, even
        // though that entry is not placed in users.
        int newFriendsUnreadCount = getNewFriendsUnreadCount();
        User newFriends = userCache.get("item_new_friends");
        if (newFriends != null)
            newFriends.setUnreadMsgCount(newFriendsUnreadCount);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRefresh() {
        // A pull while a fetch is running is ignored. The fetch started from onActivityCreated
        // does not set this flag.
        if (refreshing) return;
        refreshing = true;
        fetchContacts();
    }

    private void fetchContactsFromServer() {
        // The context and path are read before the worker thread starts, while the fragment is
        // attached.
        final Context appContext = getContext().getApplicationContext();
        final String usersPath = getString(R.string.getAllUsers);
        new Thread() {
            public void run() {
                // Runs the request synchronously on this worker thread; its result state decides
                // whether an error message is posted ahead of the completion message.
                LoadUsersTaskHandler taskHandler = new LoadUsersTaskHandler();
                taskHandler.setContext(appContext);
                String url_base = "http://server.example:8090";
                taskHandler.setUrl(url_base + usersPath);
                taskHandler.setMsid(BaseApplication.getInstance().getCurrentUsername());
                TaskStateVo execute = taskHandler.execute(new TaskStateVo(), null);
                if (execute.state == TaskHandler.TaskState.ERROR) {
                    Message message = messageHandler.obtainMessage(2, execute.msg);
                    messageHandler.sendMessage(message);
                    LogUtils.logErrorMessage("ContactlistFragment", "获取用户出现问题了：" + execute.msg);
                }
                // Sent on success and on error alike, so the progress dialog and the refresh
                // animation always end.
                messageHandler.sendEmptyMessage(1);
            }
        }.start();
    }


    /**
     * 从服务器加载联系人
     */
    private void fetchContacts() {
        fetchContactsFromServer();
    }

    /**
     * 结束刷新
     *
     * @param withAnim 是否刷新时间
     */
    protected void finishRefresh(boolean withAnim) {
        // Stops both the header and footer animations and clears refreshing. When withAnim is
        // true, it also stamps the header with the current time in month-day hour:minute form.
        this.listView.stopRefresh();
        this.listView.stopLoadMore();
        if (withAnim) {
            listView.setRefreshTime(DateUtils.formatCurrentTime("MM-dd HH:mm"));
        }
        this.refreshing = false;
    }

    @Override
    public void onLoadMore() {
        // 本页不用实现
    }

    /**
     * 获取未处理的通知的数量
     */
    public int getNewFriendsUnreadCount() {
        // The total unread message count from ChatDbHelper2 serves as the pending-notification
        // count.
        ChatDbHelper2 chatDbHelper2 = ChatDbHelper2.getInstance(getActivity());
        return chatDbHelper2.getUnreadMessagesCount();
    }

    /**
     * 显示加载条
     */
    protected void showProgress(String content) {
        // If a dialog is already showing, only its text changes, so repeated calls do not stack
        // dialogs; otherwise a new dialog that ignores outside touches is created.
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.setMessage(content);
        } else {
            this.progressDialog = new ProgressDialog(getActivity());
            this.progressDialog.setCanceledOnTouchOutside(false);
            this.progressDialog.setMessage(content);
            this.progressDialog.show();
        }
    }

    /**
     * 取消显示加载条
     */
    public void dismissProgress() {
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        // Reset even when nothing was showing, so the next showProgress builds a fresh dialog.
        this.progressDialog = null;
    }
}
