/*
 * Loads the contact list for the current user as one step of a TaskHandler chain and stores it
 * locally. execute first posts a loading message, then asks the server through checkNeedUpdate
 * whether the contact flag has changed. When the flag has changed, or no current user exists yet,
 * execute fetches the list; saveUsers and assignHeader then fill in each user before cacheUsers
 * writes them to UserDao and the application cache. The fields result and flagGuid are shared by
 * these calls: the flag read in checkNeedUpdate is only persisted later by saveUsers, so the check
 * must run before the fetch. setMsid, setContext and setUrl must be called before execute.
 */
package com.ixlevel.login;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.hyphenate.util.HanziToPinyin;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.chat.adapter.ContactListAdapter;
import com.ixlevel.chat.db.UserDao;
import com.ixlevel.chat.domain.User;
import com.ixlevel.login.domain.TaskStateVo;
import com.ixlevel.utils.LogUtils;
import com.ixlevel.utils.NetworkUtils;
import com.ixlevel.utils.UserConfigUtils;
import com.ixlevel.work.subordinate_task.parser.UserListParser;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.welvotec.location.utils.DebugLog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

public class LoadUsersTaskHandler implements TaskHandler<TaskStateVo>{
	private String msid;
	private UserListParser userParser = new UserListParser();
	private TaskStateVo result;
	/**
	 * Flag returned by the server in checkNeedUpdate, held here so saveUsers can store it after
	 * the new list has been saved; it stays null until a response carries it.
	 */
	private String flagGuid = null;
	private Context context;//上下文
	private String url;
	
	public void setMsid(String msid) {
		this.msid = msid;
	}
	
	public void setContext(Context context) {
		this.context = context;
	}
	
	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public TaskStateVo execute(TaskStateVo param, Handler messageHandler) {
		if (messageHandler != null) {
			//显示加载提示
			Message message = messageHandler.obtainMessage(1000);
			message.obj = "正在加载通讯录...";
			messageHandler.sendMessage(message);
		}
		
		// A fresh result for each call is kept in a field rather than a local, because the
		// callbacks below reassign it and an anonymous class cannot assign an enclosing local.
		result = new TaskStateVo();
		
		//首先查看是否需要更新通讯录
		SyncHttpClient httpClient = NetworkUtils.getSyncClient();
		// SyncHttpClient runs each request and its callbacks on the calling thread, so the values
		// the callbacks set are ready when get returns.
		boolean needUpdate = checkNeedUpdate(httpClient);
		//获取联系人
		boolean isFirst = BaseApplication.getInstance().getCurrentUser() == null;
		// Reloads when the server flag changed or no user is logged in yet; otherwise the local
		// contacts are kept and the step reports success.
		if (isFirst || needUpdate) {
			ContactListAdapter.clearCache();
			RequestParams params = new RequestParams();
			params.put("msid", msid);
			httpClient.get(url, 
					params, 
					new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					String content;
					try {
						content = new String(responseBody, "UTF-8");
						LogUtils.logErrorMessage("LoadUsersTaskHanlder", "获取通讯结果：" + content);
						// The server answers with plain-text keywords for special cases; any other
						// body is treated as the user list to parse.
						if (content.equals("fail")) {
							// 获取数据失败，可能是网络问题，也可能是其它的
							result.state = TaskState.ERROR;
							result.msg = "获取数据失败！";
						}else if (content.equals("nodata")) {
							result.state = TaskState.SUCCESS;
							result.msg = "没有数据";
							// An empty reply still goes through saveUsers, so the two fixed
							// entries are saved and the flag is stored; saveUsers then overwrites
							// state and msg.
							result = saveUsers(null);
						}else if (content.equals("noexist")) {
							result.state = TaskState.ERROR;
							result.msg = "您的手机没有注册";
						}else {
							try {
								// A parse exception leaves the local contacts unchanged and ends
								// the chain with an error.
								List<User> userList = userParser.parseUserList(content);
								result = saveUsers(userList);
							} catch (Exception e) {
								e.printStackTrace();
								result.state = TaskState.ERROR;
								result.msg = "解析服务器数据错误！";
							}
						}
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					if (responseBody != null) {
						try {
							LogUtils.logErrorMessage("LoadUsersTaskHanlder", "获取用户数据失败msg：" + new String(responseBody, "UTF-8"));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
					result.state = TaskState.ERROR;
					// The HTTP status is appended, so a 500 reply gives 获取数据失败500.
					result.msg = "获取数据失败" + statusCode;
				}
			});
			
			return result;
		}else {
			result.state = TaskState.SUCCESS;
			result.msg = "更新通讯录成功！";
		}
		return result;
	}
	
	/**
	 * 通过服务器进行验证，是否需要重新更新联系人
	 */
	private boolean checkNeedUpdate(SyncHttpClient httpClient) {
		// A one-element array lets the anonymous callback change a value that the enclosing method
		// returns.
		final boolean[] needUpdate = {false};
		// Without a client no check is made and false is returned, so a reload then happens only
		// when no current user exists.
		if (httpClient == null) {
			return needUpdate[0];
		}
		
		RequestParams params = new RequestParams();
		String login = BaseApplication.getInstance().getCurrentUsername();
		params.put("login", login);
		httpClient.get("http://api.example:8090/EP_SystemSettings/mobile/SendUserBdFlag.aspx", 
				params, 
				new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte msgbytes[]) {
				String msgStr;
				JSONObject json;
				try {
					msgStr = new String(msgbytes, "UTF-8");
					DebugLog.log("用户标志是：" + msgStr);
					json = new JSONObject(msgStr);
					if (json.has("flagGuid")) {
						flagGuid = json.getString("flagGuid");
						String preFlagGuid = UserConfigUtils.getInstance(context).getFlagGuid();
						// An empty stored flag, or any difference from the server flag, forces a
						// reload; an equal flag leaves false.
						if (TextUtils.isEmpty(preFlagGuid) || !preFlagGuid.equals(flagGuid)) {
							needUpdate[0] = true;
						}
					}else {
						needUpdate[0] = false;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				LogUtils.logErrorMessage("LoadUsersTaskHanlder", "获取用户标志发生错误" + statusCode);
				// A failed check leans towards reloading.
				needUpdate[0] = true;
			}
		});
		
		return needUpdate[0];
	}
	
	/**
	 * 保存用户到本地
	 */
	private TaskStateVo saveUsers(List<User> userList) { 
		// A null list from the nodata case becomes empty, so the saved result holds only the two
		// fixed entries.
		if (userList == null) {
			userList = new ArrayList<User>();
		}
		
		// Username comes from login and nick from name before assignHeader runs, because
		// assignHeader reads them to pick the index letter.
		for (User u : userList) {
			//自己的用户名
			u.setUsername(u.getLogin());
			//显示的昵称
			u.setNick(u.getName());
			//设置首字母头
			assignHeader(u.getLogin(), u);
		}
		
		//添加申请与通知
		User newFriendsUser = new User("item_new_friends");
		newFriendsUser.setUsername("item_new_friends");
		newFriendsUser.setNick("申请与通知");
		newFriendsUser.setHeader("");
		userList.add(newFriendsUser);
		
		//添加群组
		User groupUser = new User("item_groups");
		groupUser.setUsername("item_groups");
		groupUser.setNick("群聊");
		groupUser.setHeader("");
		userList.add(groupUser);
		
		//缓存至应用程序
		cacheUsers(userList);
		
		//保存用户标志
		UserConfigUtils.getInstance(context).setFlagGuid(flagGuid);
		
		result.state = TaskState.SUCCESS;
		result.msg = "更新通讯录成功！";
		return result;
	}
	
	private Map<String, User> cacheUsers(List<User> userList) {
        // The application cache is filled from getAllUsers, so it holds everything UserDao
        // returns, not just this list.
        UserDao.getInstance(context).saveUsers(userList);
        Map<String, User> users = UserDao.getInstance(context).getAllUsers();
        BaseApplication.getInstance().setUserCache(users);
        return users;
    }
	
	/**
	 * Picks the index letter from the nick, falling back to the username when the nick is empty.
	 */
	private void assignHeader(String hxId,User user){
		String headerName = null;
		if (!TextUtils.isEmpty(user.getNick())) {
			headerName = user.getNick();
		}else {
			headerName = user.getUsername();
		}
		if (hxId.equals("item_new_friends")) {
            user.setHeader("");
        } else if (TextUtils.isEmpty(headerName) || Character.isDigit(headerName.charAt(0))) {
            user.setHeader("#");
        } else {
        	// Only the first character is converted; for example, a nick starting with 张 gives the
        	// pinyin target zhang, so the header becomes Z.
        	ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(headerName.substring(0, 1));
        	if (tokens == null || tokens.isEmpty() || TextUtils.isEmpty(tokens.get(0).target)) {
        		user.setHeader("#");
        		return;
        	}
        	user.setHeader(tokens.get(0).target.substring(0, 1).toUpperCase());
        	char header = user.getHeader().toLowerCase().charAt(0);
        	// Any first letter outside a to z after conversion, such as a symbol, falls back to #.
        	if (header < 'a' || header > 'z') {
        		user.setHeader("#");
			}
        }
	}

}
