/*
 * Lets the user tick contacts for a chat group and returns the newly picked usernames to the
 * caller. The "type" extra picks the source list: department users read from the local UserDao,
 * users fetched from the server and delivered back through processData, or the cached contacts,
 * where an existing group's members are also loaded. Each source ends the same way: users get an
 * index header, are sorted by it, and are shown by a GroupPickAdapter under a search bar, with a
 * Sidebar attached. Row clicks, checkbox listeners and the select-all, invert and cancel buttons
 * all write into the shared selectedUsers map, which save reads to build the result.
 */
package com.ixlevel.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.widget.ListView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.util.HanziToPinyin;
import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.DataCallback;
import com.ixlevel.chat.adapter.ContactAdapter;
import com.ixlevel.chat.db.UserDao;
import com.ixlevel.chat.domain.User;
import com.ixlevel.chat.widget.Sidebar;
import com.ixlevel.domain.RequestVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.work.subordinate_task.domain.UserServerDataVo;
import com.ixlevel.work.subordinate_task.parser.UserServerDataParser;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class GroupPickContactsActivity extends BaseActivity implements View.OnTouchListener, DataCallback {

    private ListView listView;
    private EditText queryEdit;
    private ImageButton clearButton;
    private GroupPickAdapter adapter;
    /**
     * Usernames already in the group. It stays an empty list unless a groupId is given with type
     * 0. Its users are drawn with a gray checkbox, cannot be unchecked and are left out of the
     * result.
     */
    private List<String> members;
    protected boolean newGroup;
    private Button selectAllButton;
    private Button invertButton;
    private Button cancelButton;
    private InputMethodManager inputMethodManager;
    /**
     * Created lazily by whichever handler first needs it and keyed by username. Values may be
     * null, because the adapter and the checkbox listener store only keys; only the keys are ever
     * read back.
     */
    private HashMap<String, User> selectedUsers = null;
    private Sidebar sidebar;
    private int type;

    @Override
    public void processData(Object data, int taskId) {
        // Server callback for the request sent by loadSalesUsers. The cast assumes every task
        // routed here carries a UserServerDataVo.
        handleUserData((UserServerDataVo) data, taskId);
    }

    public void save(View view) {
        // Returns a String[] under "newmembers". Its order follows HashMap key order, not list
        // order.
        setResult(RESULT_OK, new Intent().putExtra("newmembers", getUsersToAdd().toArray(new String[0])));
        finish();
    }

    /**
     * Example: members [a, b] and selected keys {a, c} give [c]. Existing members land in
     * selectedUsers because getView checks their boxes, so this filter is what keeps them out.
     */
    private List<String> getUsersToAdd() {
        List<String> pickedUsernames = new ArrayList<String>();
        if (selectedUsers != null && !selectedUsers.isEmpty()) {
            pickedUsernames.addAll(selectedUsers.keySet());
        }
        List<String> tobeAddUsers = new ArrayList<String>();
        for (String pickedUsername : pickedUsernames) {
            // Not add existing group members
            if (members.contains(pickedUsername))
                continue;
            tobeAddUsers.add(pickedUsername);
        }
        return tobeAddUsers;
    }

    @Override
    public void back(View view) {
        closeActivity();
    }

    @Override
    public void onClick(View v) {
        // The adapter is null until a user list is built, e.g. while the server request is
        // pending, so the buttons do nothing until then.
        if (adapter == null) return;
        switch (v.getId()) {
            case R.id.btn_cancel://取消
                adapter.clearSelection();
                break;
            case R.id.btn_qx://全选
                adapter.selectAll();
                break;
            case R.id.btn_fx://反选
                adapter.invertSelection();
                break;
        }

    }

    @Override
    protected void setupDefaults() {
        String st1 = getIntent().getStringExtra("groupId");
        type = getIntent().getIntExtra("type", 0);
        // A missing deptID defaults to 0 and is passed to the DAO as is.
        long deptId = getIntent().getLongExtra("deptID", 0);
        // Keeps members non-null for getUsersToAdd and getView on the type 1 and 2 paths, which
        // never load group members.
        if (members == null)
            members = new ArrayList<String>();
        if (type == 2) {
            loadDeptUsers(deptId);
        } else if(type == 1){
            loadSalesUsers();
        }else {
            // With no groupId, this is a new group and members stays empty. Otherwise the current
            // members come from the Hyphenate group manager.
            if (st1 == null) {
                newGroup = true;
            } else {
                EMGroup group = EMClient.getInstance().groupManager().getGroup(st1);
                members = group.getMembers();
            }
            final List<User> alluserList = new ArrayList<User>();
            for (User user : BaseApplication.getInstance().getUserCache().values()) {
                // Drops the two list pseudo-entries by username. The single & still evaluates both
                // comparisons.
                if (!user.getUsername().equals("item_new_friends") & !user.getUsername().equals("item_groups"))
                    alluserList.add(user);
            }
            // Sorts by index header, so "#" entries (0x23) come before "A" to "Z" (0x41 onward).
            // This keeps letter groups contiguous for the Sidebar.
            Collections.sort(alluserList, new Comparator<User>() {

                @Override
                public int compare(User o1, User o2) {
                    return o1.getHeader().compareTo(o2.getHeader());
                }
            });
            // The header view must be added before setAdapter, since older platform versions throw
            // when a header is added after the adapter is set. All three list-building paths keep
            // this order.
            initSearchBar();
            adapter = new GroupPickAdapter(this, R.layout.row_contact_with_checkbox, alluserList);
            listView.setAdapter(adapter);
            sidebar = (Sidebar) findViewById(R.id.sidebar);
            sidebar.setListView(listView);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // toggle() first fires the adapter's checkbox listener, which stores the
                    // username with a null value. The put below then replaces that value with the
                    // User object.
                    CheckBox checkBox = ((CheckBox) view.findViewById(R.id.checkbox));
                    checkBox.toggle();
                    // getItemAtPosition accounts for the search-bar header, so the position maps
                    // to the right user.
                    User user = (User) parent.getItemAtPosition(position);
                    if (selectedUsers == null) {
                        selectedUsers = new HashMap<String, User>();
                    }
                    if (checkBox.isChecked()) {
                        selectedUsers.put(user.getUsername(), user);
                    } else {
                        selectedUsers.remove(user.getUsername());
                    }
                }
            });
        }
    }

    /**
     * Reads department users from the local database synchronously and builds the list at once,
     * unlike the network path.
     */
    private void loadDeptUsers(long deptId) {
        UserDao dao = UserDao.getInstance(getApplicationContext());
        List<User> alluserList = dao.getUsersByDeptId(deptId);
        for (User user : alluserList) {
            // The list's logic keys on username, so login becomes the username and the display
            // name becomes the nick before headers are assigned.
            user.setUsername(user.getLogin());
            user.setNick(user.getName());
            assignHeader(user);
        }
        Collections.sort(alluserList, new Comparator<User>() {

            @Override
            public int compare(User o1, User o2) {
                return o1.getHeader().compareTo(o2.getHeader());
            }
        });
        initSearchBar();
        adapter = new GroupPickAdapter(this, R.layout.row_contact_with_checkbox, alluserList);
        listView.setAdapter(adapter);
        sidebar = (Sidebar) findViewById(R.id.sidebar);
        sidebar.setListView(listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CheckBox checkBox = ((CheckBox) view.findViewById(R.id.checkbox));
                checkBox.toggle();
                User user = (User) parent.getItemAtPosition(position);
                if (selectedUsers == null) {
                    selectedUsers = new HashMap<>();
                }
                if (checkBox.isChecked()) {
                    selectedUsers.put(user.getUsername(), user);
                } else {
                    selectedUsers.remove(user.getUsername());
                }
            }
        });
    }

    private void loadSalesUsers() {
        // 构建参数
        RequestParams params = new RequestParams();
        // 登录用户名称
        params.put("msid", BaseApplication.getInstance().getCurrentUsername());
        params.put("page", 1);
        // Page 1 with size Integer.MAX_VALUE requests every user in a single page.
        params.put("size", Integer.MAX_VALUE);
        RequestVo requestVo = new RequestVo(getString(R.string.get_xs_users), params, new UserServerDataParser());
        // 加载网络数据
        requestData(requestVo, this, true, "正在获取数据...");
    }

    @Override
    protected void loadData() {
        // Uses the buttons and listView that bindListeners looks up, so it relies on that lookup
        // having run first.
        selectAllButton.setOnClickListener(this);
        invertButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // Any touch on the list hides the soft keyboard (see onTouch).
        listView.setOnTouchListener(this);

    }

    @Override
    protected void bindListeners() {
        // The other setup methods use listView without a null check, so this lookup has to happen
        // before any list is built.
        listView = (ListView) findViewById(R.id.list);
        selectAllButton = (Button) findViewById(R.id.btn_qx);
        invertButton = (Button) findViewById(R.id.btn_fx);
        cancelButton = (Button) findViewById(R.id.btn_cancel);

    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_group_pick_contacts);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private void initSearchBar() {
        View searchBar = LayoutInflater.from(this).inflate(R.layout.search_bar_with_padding, null);
        queryEdit = (EditText) searchBar.findViewById(R.id.query);
        // Keeps the query field from taking focus, so the keyboard does not pop up over the list.
        queryEdit.clearFocus();
        clearButton = (ImageButton) searchBar.findViewById(R.id.search_clear);
        queryEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (adapter == null) return;
                // Filters the list on every keystroke. While a query is present, the clear button
                // shows and the Sidebar is hidden; an empty query restores both.
                adapter.getFilter().filter(s);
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
                //隐藏输入法
                InputMethodManager imm = (InputMethodManager) getHostContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the keyboard only when the window's soft input mode is not
                // SOFT_INPUT_STATE_HIDDEN and a view holds focus, because the window token comes
                // from the focused view.
                if (((Activity) getHostContext()).getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
                    if (((Activity) getHostContext()).getCurrentFocus() != null)
                        imm.hideSoftInputFromWindow(((Activity) getHostContext()).getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }

                if (queryEdit.getText().length() > 0) {
                    // Clearing the text fires onTextChanged with an empty query, which resets the
                    // filter, hides this button and shows the Sidebar again.
                    queryEdit.getText().clear();
                }
            }
        });
        // The header is not selectable, so clicks on the search bar do not reach the item click
        // listener.
        listView.addHeaderView(searchBar, null, false);

    }

    public void handleUserData(UserServerDataVo data, int taskId) {
        // The list is built only when taskId is -3 or 1 and data is present. For any other result,
        // only the progress dialog is dismissed.
        if ((taskId == -3 || taskId == 1)) {
            // 数据获取成功
            if (data != null) {
                // 服务器端获取到的数据集合
                List<User> php_Groups = data.getData();
                for (User user : php_Groups) {
                    user.setUsername(user.getLogin());
                    user.setNick(user.getName());
                    assignHeader(user);
                }
                Collections.sort(php_Groups, new Comparator<User>() {

                    @Override
                    public int compare(User o1, User o2) {
                        return o1.getHeader().compareTo(o2.getHeader());
                    }
                });
                initSearchBar();
                adapter = new GroupPickAdapter(this, R.layout.row_contact_with_checkbox, php_Groups);
                listView.setAdapter(adapter);
                sidebar = (Sidebar) findViewById(R.id.sidebar);
                sidebar.setListView(listView);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        CheckBox checkBox = ((CheckBox) view.findViewById(R.id.checkbox));
                        checkBox.toggle();
                        User user = (User) parent.getItemAtPosition(position);
                        if (selectedUsers == null) {
                            selectedUsers = new HashMap<String, User>();
                        }
                        if (checkBox.isChecked()) {
                            selectedUsers.put(user.getUsername(), user);
                        } else {
                            selectedUsers.remove(user.getUsername());
                        }
                    }
                });
            }
        }
        dismissProgress();
    }

    /**
     * Sets the index letter used for sorting and the Sidebar, and returns the same user. Name is
     * preferred; login (for username) or the current username (for the header) is the fallback.
     */
    private User assignHeader(User user) {
        String username = user.getName();
        if (TextUtils.isEmpty(user.getName())) {
            username = user.getLogin();
        }
        String headerName = null;
        if (!TextUtils.isEmpty(user.getName())) {
            headerName = user.getName();
        } else {
            headerName = user.getUsername();
        }
        // Both callers set username from login first. So with an empty name, headerName is the
        // login.
        if (username.equals("item_new_friends")) {
            user.setHeader("");
        } else if (TextUtils.isEmpty(headerName) || Character.isDigit(headerName.charAt(0))) {
            user.setHeader("#");
        } else {
            // Converts the first character with HanziToPinyin and keeps the first letter of its
            // target, uppercased. Any result outside a to z falls back to "#".
            user.setHeader(HanziToPinyin.getInstance().get(headerName.substring(0, 1)).get(0).target.substring(0, 1)
                    .toUpperCase());
            char header = user.getHeader().toLowerCase().charAt(0);
            if (header < 'a' || header > 'z') {
                user.setHeader("#");
            }
        }
        return user;
    }

    private class GroupPickAdapter extends ContactAdapter {

        /**
         * Set to true here and not read anywhere else in this class.
         */
        private boolean checkable = true;

        public GroupPickAdapter(Context context, int resource, List<User> users) {
            super(context, resource, users, null);
        }

        @SuppressWarnings("unchecked")
        public void selectAll() {
            if (selectedUsers == null)
                selectedUsers = new HashMap<String, User>();
            for (User user : users) {
                // Puts every user of the adapter's list, including existing members. The null
                // values are harmless, because only keys are read.
                selectedUsers.put(user.getUsername(), null);

            }
            notifyDataSetChanged();
        }

        /**
         * A null map means nothing is selected yet, so inverting selects everyone. Otherwise each
         * user's key is flipped.
         */
        public void invertSelection() {
            if (selectedUsers == null) {
                selectedUsers = new HashMap<String, User>();
                for (User user : users) {
                    selectedUsers.put(user.getUsername(), null);
                }
            } else {
                for (User user : users) {
                    if (selectedUsers.containsKey(user.getUsername())) {
                        selectedUsers.remove(user.getUsername());
                    } else {
                        selectedUsers.put(user.getUsername(), null);
                    }
                }
            }
            notifyDataSetChanged();
        }

        /**
         * Replaces a null map with an empty one so later handlers can use it directly.
         * notifyDataSetChanged redraws the rows, so the checkboxes match.
         */
        public void clearSelection() {
            if (selectedUsers == null) {
                selectedUsers = new HashMap<String, User>();
            } else {
                selectedUsers.clear();
            }
            notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Views are recycled, so the drawable, listener and checked state below must be reset
            // on every call.
            View view = super.getView(position, convertView, parent);
            User user = getUser(position);
            final String username = user.getUsername();
            final CheckBox checkBox = ((CheckBox) view.findViewById(R.id.checkbox));
            if (members != null && members.contains(username)) {
                checkBox.setButtonDrawable(R.drawable.checkbox_bg_gray_selector);
            } else {
                checkBox.setButtonDrawable(R.drawable.checkbox_bg_selector);
            }
            if (checkBox != null) {
                // The listener is attached before setChecked below. The old listener from a
                // recycled row is replaced first, so it cannot change another user's entry, and
                // the setChecked calls then sync selectedUsers through this listener.
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Forces members back to checked, so they can never be deselected by a
                        // click or by invertSelection's redraw.
                        if (members.contains(username)) {
                            checkBox.setChecked(true);
                            isChecked = true;
                        }
                        if (selectedUsers == null)
                            selectedUsers = new HashMap<String, User>();
                        if (isChecked) {
                            selectedUsers.put(username, null);
                        } else {
                            selectedUsers.remove(username);
                        }
                    }

                });
                if (selectedUsers == null)
                    selectedUsers = new HashMap<String, User>();
                // Members are always checked. Other rows mirror whether their username is a key in
                // selectedUsers.
                if (members.contains(username))
                    checkBox.setChecked(true);
                else if(selectedUsers.containsKey((username))){
                    checkBox.setChecked(true);
                }else{
                    checkBox.setChecked(false);
                }

            }
            return view;
        }

    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        bindViewCallback();
        // Returning false lets the list still handle scrolling and item clicks after the keyboard
        // is hidden.
        return false;
    }

    //输入法处理
    void bindViewCallback() {
        // Skips the call when the window is set to keep the keyboard hidden. It also needs a
        // focused view to supply the window token.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
