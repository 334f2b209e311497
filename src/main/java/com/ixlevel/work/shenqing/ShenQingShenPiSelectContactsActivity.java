/*
 * A single-choice contact picker: contacts are loaded from the server on a background thread, read
 * from the application's user cache, sorted, and listed below a search box added as a list header
 * row. Tapping a row selects that user or, if already selected, clears the choice; the adapter
 * draws each checkbox from selectedUser, so each change is followed by notifyDataSetChanged.
 * Submit returns the chosen username and a display name. isRefreshing is set before each load and
 * cleared in finishRefresh on the UI thread, so pull-to-refresh requests during a load are
 * ignored.
 */
package com.ixlevel.work.shenqing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.chat.domain.User;
import com.ixlevel.chat.widget.Sidebar;
import com.ixlevel.fenjiugongjian.R;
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

/**
 * 顶部有搜索框的 联系人选择界面
 */
public class ShenQingShenPiSelectContactsActivity extends BaseActivity implements View.OnTouchListener,
        AdapterView.OnItemClickListener {

    /**
     * Created in setupDefaults with a null list and filled by updateUsers once a load finishes.
     */
    private CheckableContactAdapter contactAdapter;
    // 搜索框
    private EditText searchEditText;
    private ImageButton clearButton;
    private InputMethodManager inputMethodManager;
    private SharedPreferences preferences;
    private TextView floatingHeader;
    private Sidebar sidebar;
    private XListView listView;
    /**
     * True from refreshContacts until finishRefresh; guards the pull-to-refresh handler against
     * starting a second load.
     */
    private boolean isRefreshing = false;

    private TextView titleTextView;
    private Button submitButton;

    // 选择的用户
    private User selectedUser;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit: {
                // Submitting with nothing chosen only shows a toast and keeps the picker open.
                if (selectedUser == null) {
                    ToastUtils.showToast(getApplicationContext(), "联系人不能为空！");
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("username", selectedUser.getUsername());
                // The display name falls back in order: a non-empty nick, else the name if it is
                // not null, else the username; for example an empty nick and a null name give the
                // username.
                String nick = selectedUser.getNick();
                if (TextUtils.isEmpty(nick)) {
                    if (selectedUser.getName() != null) {
                        nick = selectedUser.getName();
                    } else {
                        nick = selectedUser.getUsername();
                    }
                }
                intent.putExtra("nick", nick);
                setResult(RESULT_OK, intent);
                closeActivity();
            }
            break;
        }
    }

    @Override
    protected void setupDefaults() {
        String title = getIntent().getStringExtra("title");
        // An absent or empty title extra keeps the title from the layout.
        if (!TextUtils.isEmpty(title)) {
            titleTextView.setText(title);
        }
        // Must come before setAdapter. initSearchBar adds the search bar as a list header, and
        // older ListView versions reject addHeaderView once an adapter is set.
        initSearchBar();
        contactAdapter = new CheckableContactAdapter(this, R.layout.row_contact_with_checkbox,
                null);
        listView.setAdapter(contactAdapter);
        sidebar = (Sidebar) findViewById(R.id.sidebar);
        sidebar.setListView(listView);

        // 显示加载 dialog
        showProgress("正在加载数据...");
        // 刷新数据
        refreshContacts();
    }

    /**
     * Runs on the loader thread after the server call, copying the cached users except the two
     * placeholder entries and ordering them by header string with String.compareTo, which compares
     * character codes.
     */
    private List<User> getSortedContacts() {
        List<User> list = new ArrayList<User>();
        for (User user : BaseApplication.getInstance().getUserCache().values()) {
            // 过滤掉新朋友和群组条目
            if (!user.getUsername().equals("item_new_friends")//
                    & !user.getUsername().equals("item_groups")) {
                list.add(user);
            }
        }
        // 排序
        Collections.sort(list, new Comparator<User>() {
            @Override
            public int compare(User o1, User o2) {
                return compareUsers(o1, o2);
            }

            private int compareUsers(User o1, User o2) {
                return o1.getHeader().compareTo(o2.getHeader());
            }
        });
        return list;
    }

    /**
     * Builds the search header: typing filters the adapter and swaps the sidebar for the clear
     * button, while the clear button hides the keyboard and empties the text, which runs the same
     * watcher and restores the full list.
     */
    private void initSearchBar() {
        View itemView = LayoutInflater.from(this).inflate(R.layout.search_bar_with_padding, null);
        searchEditText = (EditText) itemView.findViewById(R.id.query);
        clearButton = (ImageButton) itemView.findViewById(R.id.search_clear);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Skips filtering if the text changes before the adapter exists.
                if (contactAdapter != null) {
                    contactAdapter.getFilter().filter(s);
                    // For example, typing one character shows the clear button and hides the
                    // sidebar; deleting it back to empty hides the button with INVISIBLE, keeping
                    // its space, and shows the sidebar again.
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
            public void onClick(View view) {
                // The keyboard is hidden only when the window's soft input mode is not the hidden
                // state and some view holds focus.
                if (((Activity) getHostContext()).getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
                    if (((Activity) getHostContext()).getCurrentFocus() != null)
                        inputMethodManager.hideSoftInputFromWindow(
                                ((Activity) getHostContext()).getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                }
                if (searchEditText.getText().length() > 0) {
                    searchEditText.getText().clear();
                }
            }
        });
        // As a header row the search bar carries no data item, so taps on it reach onItemClick
        // with a null item.
        listView.addHeaderView(itemView);
    }

    @Override
    protected void loadData() {
        submitButton.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnTouchListener(this);
        // Only pull-to-refresh is used; the list has no paging, so onLoadMore is left empty.
        listView.setPullLoadEnable(false);
        // 刷新及获取更多的监听
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                if (isRefreshing) {// 正在刷新
                    return;
                }
                refreshContacts();
            }

            @Override
            public void onLoadMore() {
            }
        });
    }

    /**
     * The server call runs on a plain thread; all UI work is posted back with runOnUiThread.
     */
    private void loadContactsFromServer() {
        new Thread() {
            @Override
            public void run() {
                LoadUsersTaskHandler loader = new LoadUsersTaskHandler();
                loader.setContext(getApplicationContext());
                loader.setUrl("http://api.example:8090" + getString(R.string.getAllUsers));
                loader.setMsid(BaseApplication.getInstance().getCurrentUsername());
                final TaskStateVo result = loader.execute(new TaskStateVo(), null);
                // On error the user is told and the message logged, but execution continues, so
                // the list is still rebuilt from whatever the cache holds and the refresh is
                // ended.
                if (result.state == TaskHandler.TaskState.ERROR) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showToast(getApplicationContext(),
                                    "获取用户数据出错：" + result.msg);
                        }
                    });
                    LogUtils.logErrorMessage("ShenQingShenPiSelectCon", "获取用户出现问题了：" + result.msg);
                }
                // Sorted on this thread; only the finished list is handed to the UI thread.
                final List<User> list = getSortedContacts();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        contactAdapter.updateUsers(list);
                        // runOnUiThread 执行：终止下拉刷新
                        finishRefresh(true);
                    }
                });
            }
        }.start();
    }

    /**
     * 刷新联系人
     */
    private void refreshContacts() {
        // Set before the thread starts so a pull-to-refresh arriving meanwhile is ignored.
        isRefreshing = true;
        // 加载后台数据
        loadContactsFromServer();
    }

    /**
     * Always stops both list indicators, clears isRefreshing and dismisses the loading dialog;
     * hasData only decides whether the last-refresh time is updated.
     */
    protected void finishRefresh(boolean hasData) {
        listView.stopRefresh();
        listView.stopLoadMore();
        // 设置 刷新时间
        if (hasData)
            listView.setRefreshTime(DateUtils.getCurrentTime("MM-dd HH:mm"));
        isRefreshing = false;
        dismissProgress();
    }

    @Override
    protected void bindListeners() {
        titleTextView = (TextView) findViewById(R.id.tv_title);
        submitButton = (Button) findViewById(R.id.btn_submit);
        floatingHeader = (TextView) findViewById(R.id.floating_header);
        sidebar = (Sidebar) findViewById(R.id.sidebar);
        listView = (XListView) findViewById(R.id.list);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.shenqing_shenpi_select_contacts_layout);
        preferences = getSharedPreferences("functionConfig", MODE_PRIVATE);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * 响应listView 的 item 点击事件：
     * 选中所点的联系人，再次点击已选中的联系人则取消选择
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header rows such as the search bar return null here, and the tap is ignored.
        User user1 = (User) parent.getItemAtPosition(position);
        if (user1 == null) {
            return;
        }
        // Users are matched by username: tapping the selected user clears the choice and tapping
        // another replaces it, so at most one user is selected; for example with A selected,
        // tapping A gives none and tapping B gives B.
        if (selectedUser == null) {
            selectedUser = user1;
        } else if (selectedUser.getUsername().equals(user1.getUsername())) {
            selectedUser = null;
        } else {
            selectedUser = user1;
        }
        // Redraws the rows so getView sets every visible checkbox to the new selection.
        contactAdapter.notifyDataSetChanged();

    }

    /**
     * listview 触摸事件监听
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        hideSoftKeyboard();
        // Returning false lets the list still handle the touch for scrolling and item clicks.
        return false;
    }

    void hideSoftKeyboard() {
        // 隐藏软键盘
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(
                        getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * ContactAdapter subclass that adds this picker's single-selection checkbox state on top of
     * the parent's row binding.
     */
    private class CheckableContactAdapter extends com.ixlevel.chat.adapter.ContactAdapter {

        public CheckableContactAdapter(Context context, int resource, List<User> objects) {
            super(context, resource, objects, null);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            User user = getUser(position);
            String username = user.getUsername();
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
            if (checkBox != null) {
                // A fresh listener replaces any left on a recycled row; it is attached before
                // setChecked below, so a change made while binding also calls
                // notifyDataSetChanged.
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // 改变选中，刷新 listView
                        notifyDataSetChanged();
                    }
                });

                // The checkbox holds no stored state: it is recomputed on every bind from
                // selectedUser by username.
                if (selectedUser != null
                        && selectedUser.getUsername().equals(username)
                        ) {
                    checkBox.setChecked(true);
                } else {
                    checkBox.setChecked(false);
                }
            }
            return view;
        }
    }
}
