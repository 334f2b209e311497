/*
 * Lists every user fetched from the server in one request, sorted by an initial letter, with a
 * search header, a letter sidebar and buttons to select all, invert or clear. The selection lives
 * in hashMap, whose keys are the chosen usernames; its values are never read here. Each row draw
 * and each row click copies the keys into the host SelectUsersMainActivity and refreshes its
 * count, so the fragment must be hosted by that activity. Users named in the intent's "data" list
 * stay checked and are added back whenever their row is drawn.
 */
package com.ixlevel.work.select_users.fragment;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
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

import com.hyphenate.util.HanziToPinyin;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.BaseFragment;
import com.ixlevel.base.DataCallback;
import com.ixlevel.chat.domain.User;
import com.ixlevel.chat.widget.Sidebar;
import com.ixlevel.domain.RequestVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.work.select_users.SelectUsersMainActivity;
import com.ixlevel.work.subordinate_task.domain.UserServerDataVo;
import com.ixlevel.work.subordinate_task.parser.UserServerDataParser;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class SelectAllUsersFragment extends BaseFragment implements
		DataCallback<UserServerDataVo> {

	private ListView listview;
	private Sidebar sidebar;

	/** 全选，反选，取消 */
	private Button btn_qx, btn_fx, btn_cancel;

	/**
	 * Usernames from the intent's "data" extra. processLogic makes this non-null, and rows for
	 * these users are always forced to checked.
	 */
	private List<String> exitingMembers;
	/**
	 * Selected usernames as keys. It is created lazily by whichever path needs it first, which is
	 * why every path checks for null.
	 */
	private HashMap<String, User> hashMap = null;
	private CheckableContactAdapter contactAdapter;

	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		View layout = inflater.inflate(
				R.layout.select_users_all_layout, null);
		return layout;
	}

	@Override
	protected void findViewByid(View view) {
		listview = (ListView) view.findViewById(R.id.listview);
		sidebar = (Sidebar) view.findViewById(R.id.sidebar);
		btn_qx = (Button) view.findViewById(R.id.btn_qx);
		btn_fx = (Button) view.findViewById(R.id.btn_fx);
		btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
	}

	/**
	 * Rebuilds the selection from the activity's list. It calls contactAdapter, so processData
	 * must have built the list first.
	 */
	public void onRefresh() {
		SelectUsersMainActivity act = (SelectUsersMainActivity) getActivity();
		List<String> usernames = act.getSelectedUsers();
		if(hashMap == null) {
            hashMap = new HashMap<>();
        }
		hashMap.clear();
		for(String userName:usernames) {
            hashMap.put(userName,null);
        }
		contactAdapter.notifyDataSetChanged();
	}

	@Override
	protected void setListener() {
		btn_qx.setOnClickListener(this);
		btn_fx.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		exitingMembers = getActivity().getIntent().getStringArrayListExtra(
				"data");
		if(exitingMembers == null) {
            exitingMembers = new ArrayList<>();
        }
		loadUsers();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			contactAdapter.clearSelection();
			break;
		case R.id.btn_fx:
			contactAdapter.invertSelection();
			break;
		case R.id.btn_qx:
			contactAdapter.checkAll();
			break;

		}
	}
 
	/**
	 * Returns a new list on each call, so the activity gets its own copy of the keys; the order
	 * follows HashMap iteration.
	 */
	public ArrayList<String> getToBeAddMembers(){
		ArrayList<String> members = new ArrayList<>();
		if(hashMap!= null && !hashMap.isEmpty()){
			members.addAll(hashMap.keySet());
		}
		return members;
	}

	
	
	private void loadUsers() {
		RequestParams params = new RequestParams();
		params.put("msid", BaseApplication.getInstance().getCurrentUsername());
		// Page 1 with size Integer.MAX_VALUE asks for all users in a single page.
		params.put("page", 1);
		params.put("size", Integer.MAX_VALUE);
		RequestVo vo = new RequestVo(getString(R.string.get_xs_users), params,
				new UserServerDataParser());
		getDataFromServer(vo, this, true, "正在获取数据...");
	}

	@Override
	public void processData(UserServerDataVo result, int resultCode) {
		// Only codes -3 and 1 build the list. Any other code just closes the progress dialog.
		if (resultCode == -3 || resultCode == 1) {
			if (result != null) {
				List<User> data = result.getData();
				// Maps the server fields onto the display fields: login becomes the username and
				// name becomes the nick. The username must be set before setUserHead, which falls
				// back to it.
				for(User user : data){
					user.setUsername(user.getLogin());
					user.setNick(user.getName());
					setUserHead(user);
				}
				// Sorting must come after setUserHead because it compares headers. String order
				// puts "#" (0x23) before "A" (0x41), so users whose names start with a digit or a
				// non-letter come first.
				Collections.sort(data, new Comparator<User>() {
					@Override
					public int compare(User lhs, User rhs) {
						return lhs.getHeader().compareTo(rhs.getHeader());
					}
				});
				// Adds the search header before setAdapter, which older ListView versions require
				// for addHeaderView.
				initSearchBar();
				contactAdapter = new CheckableContactAdapter(getActivity(),
						R.layout.row_contact_with_checkbox, data);
				listview.setAdapter(contactAdapter);
				sidebar.setListView(listview);
				
				listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// 单选
						// The search bar header carries no user and no checkbox.
						if (!(parent.getItemAtPosition(position) instanceof User)) {
							return;
						}
						// Toggling the box also fires the listener set in getView, which records
						// the username. This handler then stores the User object under the same
						// key. For an existing member the listener checks the box again, so that
						// user stays selected.
						CheckBox ck = (CheckBox)view.findViewById(R.id.checkbox);
						ck.toggle();
						User user = (User)parent.getItemAtPosition(position);
						
						if (hashMap == null) {
	                        hashMap = new HashMap<>();
	                    }
						if (ck.isChecked()){
                            hashMap.put(user.getUsername(),user);
                        }else{
                            hashMap.remove(user.getUsername());
                        }
						// Pushes the new selection to the activity and updates its title count.
						ArrayList<String> newmembers = getToBeAddMembers();
						SelectUsersMainActivity activity = (SelectUsersMainActivity) getActivity();
						activity.setSelectedUsers(newmembers);
						activity.updateSelectedCount();
					}
				});

			}
		}
		closeProgressDialog();
	}
	
	/**
	 * Creates the search header and assigns query and clearSearch; both fields are null until this
	 * runs.
	 */
	private void initSearchBar() {
		View headview = LayoutInflater.from(getActivity()).inflate(R.layout.search_bar_with_padding, null);
		query = (EditText) headview.findViewById(R.id.query);
		query.setTextColor(getResources().getColor(R.color.black));
		query.setCursorVisible(true);
		clearSearch = (ImageButton) headview.findViewById(R.id.search_clear); 
		//搜索框中输入内容变化监听
		query.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(contactAdapter != null){
					// Any text filters the adapter, shows the clear button and hides the sidebar;
					// empty text restores the sidebar and hides the button.
					contactAdapter.getFilter().filter(s);
					if (s.length() > 0) {
						clearSearch.setVisibility(View.VISIBLE);
						if (sidebar != null) {
                            sidebar.setVisibility(View.GONE);
                        }
					} else {
						clearSearch.setVisibility(View.INVISIBLE);
						if (sidebar != null) {
                            sidebar.setVisibility(View.VISIBLE);
                        }
					}
				}
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void afterTextChanged(Editable s) {}
		});
		//搜索框上X点击事件
		clearSearch.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				InputMethodManager imm =(InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				// Hides the keyboard only when the window is not already in the hidden soft-input
				// state and some view has focus, because that focused view supplies the window
				// token.
				if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN && getActivity().getCurrentFocus() != null){
					imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);                                   
				}
				// Clearing the text fires onTextChanged with an empty string, which resets the
				// filter and shows the sidebar again.
				if (query.getText().length() > 0) {
                    query.getText().clear();
                }
				
			}
		});
		listview.addHeaderView(headview);
	}
	
	/**
	 * Sets the letter used for sorting and for the sidebar. The name, else the login, is checked
	 * for the "item_new_friends" case, which gets an empty header; the name, else the username,
	 * supplies the first character. A leading digit gives "#", e.g. "8team" gives "#". Otherwise
	 * the pinyin target of the first character is upper-cased, and a result outside a to z becomes
	 * "#".
	 */
	private User setUserHead(User user) {
		String headerName = null;
		if (!TextUtils.isEmpty(user.getName())) {
			headerName = user.getName();
		} else {
			headerName = user.getLogin();
		}
		String pinyinName = null;
		if (!TextUtils.isEmpty(user.getName())) {
			pinyinName = user.getName();
		} else {
			pinyinName = user.getUsername();
		}

		if (headerName.equals("item_new_friends")) {
			user.setHeader("");
		} else if (Character.isDigit(pinyinName.charAt(0))) {
			user.setHeader("#");
		} else {
			user.setHeader(((HanziToPinyin.Token) HanziToPinyin.getInstance()
					.get(pinyinName.substring(0, 1)).get(0)).target.substring(0,
					1).toUpperCase());
			char header = user.getHeader().toLowerCase().charAt(0);
			if (header < 'a' || header > 'z') {
				user.setHeader("#");
			}
		}
		return user;
	}

	private ImageButton clearSearch;
	private EditText query;
	
	private class CheckableContactAdapter extends com.ixlevel.chat.adapter.ContactAdapter {

		public CheckableContactAdapter(Context context, int resource,
				List<User> objects) {
			super(context, resource, objects, null);
		}
		
		/**
		 * 全选
		 * */
		public void checkAll() {
			if (hashMap == null) {
                hashMap = new HashMap<>();
            }
			// Adds every user in the adapter's users list with a null value; keys already present
			// are overwritten.
			for (User user : users) {
				hashMap.put(user.getUsername(), null);
			}
			notifyDataSetChanged();
		}

		/**
		 * 反选
		 */
		public void invertSelection() {

			// With no map yet, inverting an empty selection selects everyone; otherwise each
			// user's key is flipped.
			if (hashMap == null) {
				hashMap = new HashMap<String, User>();
				for (User user : users) {
					hashMap.put(user.getUsername(), null);
				}
			}
			else {
                for (User user : users) {
                    if (hashMap.containsKey(user.getUsername())) {
                        hashMap.remove(user.getUsername());
                    } else {
                        hashMap.put(user.getUsername(), null);
                    }
                }
			}
			notifyDataSetChanged();
		}

		/**
		 * 取消
		 */
		public void clearSelection() {
			// Empties the selection. Rows of existing members add themselves back when
			// notifyDataSetChanged redraws them.
			if (hashMap == null) {
                hashMap = new HashMap<String, User>();
            } else {
                hashMap.clear();
            }
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View v = super.getView(position, convertView, parent);
			// The position here already excludes the search header, because ListView wraps the
			// adapter once a header is added.
			final String username = getUser(position).getUsername();
			final CheckBox checkBox = (CheckBox) v
					.findViewById(R.id.checkbox);
			if (exitingMembers != null && exitingMembers.contains(username)) {// 如果已经是群成员，则不可编辑
				checkBox.setButtonDrawable(R.drawable.checkbox_bg_gray_selector);
			} else {
				checkBox.setButtonDrawable(R.drawable.checkbox_bg_selector);
			}

			if (checkBox != null) {
				// The listener is replaced before the setChecked calls below. A recycled checkbox
				// therefore stops updating the previous row's username, and those calls record
				// this row's state through the new listener.
				checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Existing members cannot be unchecked: the box is set back to checked and
						// the key is kept.
						if (exitingMembers.contains(username)) {
							checkBox.setChecked(true);
							isChecked = true;
						}
						if (hashMap == null) {
                            hashMap = new HashMap<>();
                        }
						if(isChecked){
							hashMap.put(username, null);
						}else{
							hashMap.remove(username);
						}
					}
				});

				if (hashMap == null) {
					hashMap = new HashMap<>();
				}
				// Existing members are checked and added to the map on every draw; every other row
				// mirrors whether its username is a key.
				if (exitingMembers.contains(username)) {
					checkBox.setChecked(true);
					hashMap.put(username, null);
				} else {
					if (hashMap.containsKey(username)) {
						checkBox.setChecked(true);
					} else {
						checkBox.setChecked(false);
					}
				}

				// Every row draw sends the full selection to the activity. Its list and count
				// therefore catch up with checkAll, invertSelection and clearSelection once rows
				// are redrawn.
				ArrayList<String> newmembers = getToBeAddMembers();
				SelectUsersMainActivity activity = (SelectUsersMainActivity) getActivity();
				activity.setSelectedUsers(newmembers);
				activity.updateSelectedCount();
			}

			return v;
		}

	}

}
