/*
 * Stores chat contacts in one SQLite table and reads them back as User objects, through a single
 * shared instance that holds a ChatDbHelper. saveUsers empties the table and refills it from a
 * list, while saveUser and updateUser write one row each, and every write stamps update_time with
 * the current clock. The four readers turn each row into a User the same way and also work out a
 * one-letter index header from the nick or username. When the database is not open, each method
 * does nothing and returns 0, null or an empty collection. After close() the next getInstance
 * builds a new instance.
 */
package com.ixlevel.chat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.hyphenate.util.HanziToPinyin;
import com.ixlevel.chat.domain.User;
import com.ixlevel.im.domain.RobotUser;
import com.ixlevel.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserDao{
	/**
	 * Table and column names used both as ContentValues keys and inside the raw SQL below, so
	 * renaming one changes the stored schema that every query here depends on; the username column
	 * is the key used by getUser, updateUser and deleteUser.
	 */
	public static final String TABLE_NAME = "uers";
	public static final String COLUMN_NAME_ID = "username";
	public static final String COLUMN_NAME_NICK = "nick";
	public static final String COLUMN_NAME_LOGIN = "login";
	public static final String COLUMN_NAME_SYSTEMROLE = "systemRole";
	public static final String COLUMN_NAME_PHONE = "phone";
	public static final String COLUMN_NAME_TELEPHONE = "telephone";
	public static final String COLUMN_NAME_ADDS = "adds";
	public static final String COLUMN_NAME_EMAIL = "email";
	public static final String COLUMN_NAME_QQ = "qq";
	public static final String COLUMN_NAME_CREATETIME = "createTime";
	public static final String COLUMN_NAME_GROUPUSERNAME = "groupUserName";
	public static final String COLUMN_NAME_F_SERVICESTATE = "serviceState";
	public static final String COLUMN_NAME_F_STARTSERVICETIME = "startServiceTime";
	public static final String COLUMN_NAME_F_ENDSERVICETIME = "endServiceTime";
	public static final String COLUMN_NAME_F_DEPT = "dept";
	public static final String COLUMN_NAME_F_HEAD = "head";
	public static final String COLUMN_NAME_NAME = "name";
	public static final String COLUMN_NAME_UPDATETIME = "update_time";
	public static final String COLUMN_NAME_DEPTID= "dept_id";

	/**
	 * Shared helper that hands out the readable and writable databases; set once in the
	 * constructor and used by every method.
	 */
	private ChatDbHelper dbHelper;

	/**
	 * volatile, so a thread that sees a non-null value also sees the dbHelper field the
	 * constructor set.
	 */
	private static volatile UserDao instance;

	/**
	 * Builds the shared instance when none is stored, taking the class lock for the construction,
	 * and otherwise returns the stored one.
	 */
	public static UserDao getInstance(Context context) {
		if (instance == null) {
			synchronized (UserDao.class) {
				instance = new UserDao(context);
			}
		}
		return instance;
	}

	private UserDao(Context context) {
		dbHelper = ChatDbHelper.getInstance(context);
	}

	/**
	 * Clears the stored instance first, so a later getInstance builds a fresh UserDao that asks
	 * ChatDbHelper.getInstance for its helper again, then calls the helper's closeAndReset.
	 */
	public void close(){
		instance = null;
		dbHelper.closeAndReset();
	}

	/**
	 * 更新好友信息
	 * 
	 * @param username
	 * @param values
	 */
	public int updateUser(String username,ContentValues values) {
		// Returns the number of rows changed, which is 0 when no row has this username and also 0
		// when the database is not open.
		int result;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			// Writes update_time into the caller's own ContentValues, so the caller's object holds
			// the timestamp after the call returns.
			values.put(COLUMN_NAME_UPDATETIME,System.currentTimeMillis());
			result = db.update(TABLE_NAME, values, COLUMN_NAME_ID+" = ? " ,new String[]{username});
		} else {
			result = 0;
		}
		return result;
	}

	/**
	 * 查询所有部门名称
	 */
	public List<String> getDepartments(){
		List<String> departments = new ArrayList<String>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		if (db.isOpen()){
			// Each distinct department value is one result row. NULL and the empty string are
			// separate distinct values, so each one that is present adds the placeholder label
			// once.
			Cursor c = db.rawQuery(" select distinct " + COLUMN_NAME_F_DEPT+ " from " + TABLE_NAME,null);
			try {
				while (c.moveToNext()){
					String department = c.getString(c.getColumnIndex(COLUMN_NAME_F_DEPT));
					// Null or empty department names become the fixed placeholder label, which
					// getUsersByDept maps back to the empty string.
					if (TextUtils.isEmpty(department)){
						department = "未分配";
					}
					departments.add(department);
				}
			}catch (Exception e){

			}finally {
				c.close();
			}

		}
		return departments;
	}


	/**
	 * 根据部门标识查询所有用户
	 * @param deptId
     */
	public List<User> getUsersByDeptId(long deptId) {
		List<User> users = new ArrayList<>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		if (db.isOpen()) {
			// The department id is bound as its decimal string, for example 12 becomes "12",
			// through a ? placeholder rather than joined into the SQL text.
			Cursor cursor = db.rawQuery(" select * from " + TABLE_NAME + " where "+COLUMN_NAME_DEPTID+" = ? ",new String[]{String.valueOf(deptId)} );
			try {
				while (cursor.moveToNext()) {
					String name = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ID));
					String nick = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_NICK));
					String adds = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ADDS));
					String createTime = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_CREATETIME));
					String emall = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_EMAIL));
					String dept = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_F_DEPT));
					String endServiceTime = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_F_ENDSERVICETIME));
					String head = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_F_HEAD));
					String serviceState = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_F_SERVICESTATE));
					String startServiceTime = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_F_STARTSERVICETIME));
					String groupUserName = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_GROUPUSERNAME));
					String login = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_LOGIN));
					String phone = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_PHONE));
					String qq = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_QQ));
					String systemRole = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_SYSTEMROLE));
					String telephone = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_TELEPHONE));
					String userName = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_NAME));
					// update_time and dept_id are read as longs, while all the other columns are
					// read as strings.
					Long updateTime = cursor.getLong(cursor.getColumnIndex(COLUMN_NAME_UPDATETIME));
					Long deptId1 = cursor.getLong(cursor.getColumnIndex(COLUMN_NAME_DEPTID));

					User user = new User(name);
					user.setUsername(name);
					user.setNick(nick);
					user.setUpdateTime(updateTime);
					user.setAdds(adds);
					user.setCreateTime(createTime);
					user.setEmail(emall);
					user.setF_dept(dept);// 部门
					user.setF_EndServiceTime(endServiceTime);// 服务结束时间
					user.setF_Head(head);
					user.setF_ServiceState(serviceState);// 服务状态
					user.setF_StartServiceTime(startServiceTime);// 服务开始时间
					user.setGroupUserName(groupUserName);
					user.setLogin(login);
					user.setPhone(phone);
					user.setQq(qq);
					user.setSystemRole(systemRole);
					user.setTelephone(telephone);
					user.setName(userName);
					user.setDeptId(deptId1);

					// The index header comes from the nick when it is non-empty, otherwise from
					// the username.
					String headerName = null;
					if (!TextUtils.isEmpty(user.getNick())) {
						headerName = user.getNick();
					} else {
						headerName = user.getUsername();
					}
					// The two fixed list-entry names get an empty header, and an empty name or one
					// starting with a digit gets "#". Example: nick "9lives" gives "#".
					if (name.equals("item_new_friends") || name.equals("item_groups")) {
						user.setHeader("");
					} else if (TextUtils.isEmpty(headerName) || Character.isDigit(headerName.charAt(0))) {
						user.setHeader("#");
					} else {
						// Otherwise HanziToPinyin converts the first character, and the first
						// letter of its first token's target is upper-cased. If that letter, once
						// lower-cased, falls outside a to z, the header falls back to "#".
						// Example: a target starting with "x" gives "X", and one starting with "_"
						// gives "#".
						user.setHeader(HanziToPinyin.getInstance().get(headerName.substring(0, 1)).get(0).target.substring(0, 1)
								.toUpperCase());
						char header = user.getHeader().toLowerCase().charAt(0);
						if (header < 'a' || header > 'z') {
							user.setHeader("#");
						}
					}
					users.add(user);
				}
			}catch (Exception e){
				LogUtils.logErrorMessage("UserDao", "用户查询错误信息:"+e.getMessage());
				e.printStackTrace();
			}finally {
				cursor.close();
			}
		}
		return users;
	}



	/**
	 * 根据部门名称查询用户
	 * @param dept
	 */
	public List<User> getUsersByDept(String dept){
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		List<User> users = new ArrayList<User>();
		if (db.isOpen()) {
			// ifnull turns NULL departments into '' so both NULL and empty rows match. The
			// placeholder label from getDepartments is turned back into '' before binding, so
			// selecting the placeholder lists users with no department.
			Cursor cursor = db.rawQuery(" select * from " + TABLE_NAME + " where ifnull("+COLUMN_NAME_F_DEPT+",'') = ?",new String[]{"未分配".equals(dept) ? "":dept} );
			try {
				while (cursor.moveToNext()) {
					String name = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ID));
					String nick = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_NICK));
					String adds = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ADDS));
					String createTime = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_CREATETIME));
					String emall = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_EMAIL));
					String deptA = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_F_DEPT));
					String endServiceTime = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_F_ENDSERVICETIME));
					String head = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_F_HEAD));
					String serviceState = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_F_SERVICESTATE));
					String startServiceTime = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_F_STARTSERVICETIME));
					String groupUserName = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_GROUPUSERNAME));
					String login = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_LOGIN));
					String phone = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_PHONE));
					String qq = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_QQ));
					String systemRole = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_SYSTEMROLE));
					String telephone = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_TELEPHONE));
					String userName = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_NAME));
					Long updateTime = cursor.getLong(cursor.getColumnIndex(COLUMN_NAME_UPDATETIME));
					Long deptId =  cursor.getLong(cursor.getColumnIndex(COLUMN_NAME_DEPTID));

					User user = new User(name);
					user.setUsername(name);
					user.setNick(nick);
					user.setUpdateTime(updateTime);
					user.setAdds(adds);
					user.setCreateTime(createTime);
					user.setEmail(emall);
					user.setF_dept(deptA);// 部门
					user.setF_EndServiceTime(endServiceTime);// 服务结束时间
					user.setF_Head(head);
					user.setF_ServiceState(serviceState);// 服务状态
					user.setF_StartServiceTime(startServiceTime);// 服务开始时间
					user.setGroupUserName(groupUserName);
					user.setLogin(login);
					user.setPhone(phone);
					user.setQq(qq);
					user.setSystemRole(systemRole);
					user.setTelephone(telephone);
					user.setName(userName);
					user.setDeptId(deptId);

					// Works out the header with the same nick-or-username rule and the same "#"
					// fallbacks as getUsersByDeptId.
					String headerName = null;
					if (!TextUtils.isEmpty(user.getNick())) {
						headerName = user.getNick();
					} else {
						headerName = user.getUsername();
					}
					if (name.equals("item_new_friends") || name.equals("item_groups")) {
						user.setHeader("");
					} else if (TextUtils.isEmpty(headerName) || Character.isDigit(headerName.charAt(0))) {
						user.setHeader("#");
					} else {
						user.setHeader(HanziToPinyin.getInstance().get(headerName.substring(0, 1)).get(0).target.substring(0, 1)
								.toUpperCase());
						char header = user.getHeader().toLowerCase().charAt(0);
						if (header < 'a' || header > 'z') {
							user.setHeader("#");
						}
					}
					users.add(user);
				}
			}catch (Exception e){

			}finally {
				cursor.close();
			}

		}

		return users;
	}

	/**
	 * 保存好友list
	 * 
	 * @param contactList
	 */
	public void saveUsers(List<User> contactList) {
		// contactList must not be null, because the loop reads it only after the table has already
		// been emptied.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			// Deletes every row first, so afterwards the table holds only the users in
			// contactList, or nothing for an empty list.
			db.delete(TABLE_NAME, null, null);
			for (User user : contactList) {
				ContentValues values = new ContentValues();
				values.put(COLUMN_NAME_ID, user.getUsername());
				// The nick key is left out when the nick is null, so the row gets the column's
				// default instead of an explicit value.
				if (user.getNick() != null)
					values.put(COLUMN_NAME_NICK, user.getNick());
				values.put(COLUMN_NAME_LOGIN, user.getLogin());
				values.put(COLUMN_NAME_SYSTEMROLE, user.getSystemRole());
				values.put(COLUMN_NAME_PHONE, user.getPhone());
				values.put(COLUMN_NAME_TELEPHONE, user.getTelephone());
				values.put(COLUMN_NAME_ADDS, user.getAdds());
				values.put(COLUMN_NAME_EMAIL, user.getEmail());
				values.put(COLUMN_NAME_QQ, user.getQq());
				values.put(COLUMN_NAME_CREATETIME, user.getCreateTime());
				values.put(COLUMN_NAME_GROUPUSERNAME, user.getGroupUserName());
				values.put(COLUMN_NAME_F_SERVICESTATE, user.getF_ServiceState());
				values.put(COLUMN_NAME_F_STARTSERVICETIME, user.getF_StartServiceTime());
				values.put(COLUMN_NAME_F_ENDSERVICETIME, user.getF_EndServiceTime());
				values.put(COLUMN_NAME_F_DEPT, user.getF_dept());
				values.put(COLUMN_NAME_F_HEAD, user.getF_Head());
				values.put(COLUMN_NAME_NAME, user.getName());
				// Every saved row is stamped with the time of this call, not with the User's own
				// update time.
				values.put(COLUMN_NAME_UPDATETIME, System.currentTimeMillis());
				values.put(COLUMN_NAME_DEPTID, user.getDeptId());
				// replace inserts the row, or replaces an existing row that clashes with it on a
				// unique key. With no such key, a duplicate username in the list adds a second
				// row.
				db.replace(TABLE_NAME, null, values);

			}
		}
	}

	/**
	 * 获取所有好友
	 */
	public Map<String, User> getAllUsers() {
		// Returns an empty map when the database is not open or the table is empty.
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Map<String, User> users = new HashMap<String, User>();
		if (db.isOpen()) {
			Cursor cursor = db.rawQuery(" select * from " + TABLE_NAME, null);
			try {
				while (cursor.moveToNext()) {
					String name = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ID));
					String nick = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_NICK));
					String adds = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ADDS));
					String createTime = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_CREATETIME));
					String emall = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_EMAIL));
					String dept = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_F_DEPT));
					String endServiceTime = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_F_ENDSERVICETIME));
					String head = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_F_HEAD));
					String serviceState = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_F_SERVICESTATE));
					String startServiceTime = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_F_STARTSERVICETIME));
					String groupUserName = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_GROUPUSERNAME));
					String login = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_LOGIN));
					String phone = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_PHONE));
					String qq = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_QQ));
					String systemRole = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_SYSTEMROLE));
					String telephone = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_TELEPHONE));
					String userName = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_NAME));
					Long updateTime = cursor.getLong(cursor.getColumnIndex(COLUMN_NAME_UPDATETIME));
					Long deptId =  cursor.getLong(cursor.getColumnIndex(COLUMN_NAME_DEPTID));

					User user = new User(name);
					user.setUsername(name);
					user.setNick(nick);
					user.setUpdateTime(updateTime);
					user.setAdds(adds);
					user.setCreateTime(createTime);
					user.setEmail(emall);
					user.setF_dept(dept);// 部门
					user.setF_EndServiceTime(endServiceTime);// 服务结束时间
					user.setF_Head(head);
					user.setF_ServiceState(serviceState);// 服务状态
					user.setF_StartServiceTime(startServiceTime);// 服务开始时间
					user.setGroupUserName(groupUserName);
					user.setLogin(login);
					user.setPhone(phone);
					user.setQq(qq);
					user.setSystemRole(systemRole);
					user.setTelephone(telephone);
					user.setName(userName);
					user.setDeptId(deptId);

					// Same header rule as the list readers.
					String headerName = null;
					if (!TextUtils.isEmpty(user.getNick())) {
						headerName = user.getNick();
					} else {
						headerName = user.getUsername();
					}
					if (name.equals("item_new_friends") || name.equals("item_groups")) {
						user.setHeader("");
					} else if (TextUtils.isEmpty(headerName) || Character.isDigit(headerName.charAt(0))) {
						user.setHeader("#");
					} else {
						user.setHeader(HanziToPinyin.getInstance().get(headerName.substring(0, 1)).get(0).target.substring(0, 1)
								.toUpperCase());
						char header = user.getHeader().toLowerCase().charAt(0);
						if (header < 'a' || header > 'z') {
							user.setHeader("#");
						}
					}
					// Keyed by username, so if several rows share a username the row read last
					// replaces the earlier ones in the map.
					users.put(name, user);
				}
			}catch (Exception e){

			}finally {
				cursor.close();
			}

		}
		return users;
	}

	/**
	 * 获取好友信息
	 * 
	 * @param username
	 */
	public User getUser(String username) {
		// A null or empty username returns null without querying the database.
		if (TextUtils.isEmpty(username)){
			return null;
		}
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		User user = null;
		if (db.isOpen()) {
			Cursor cursor = db.query(TABLE_NAME, null, COLUMN_NAME_ID + " = ? ", new String[] { username }, null, null,
					null);
			try {
				// Only the first matching row is read; if there are none, user stays null and null
				// is returned.
				if (cursor.moveToFirst()) {
					String name = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ID));
					String nick = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_NICK));
					String adds = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ADDS));
					String createTime = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_CREATETIME));
					String emall = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_EMAIL));
					String deptA = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_F_DEPT));
					String endServiceTime = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_F_ENDSERVICETIME));
					String head = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_F_HEAD));
					String serviceState = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_F_SERVICESTATE));
					String startServiceTime = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_F_STARTSERVICETIME));
					String groupUserName = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_GROUPUSERNAME));
					String login = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_LOGIN));
					String phone = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_PHONE));
					String qq = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_QQ));
					String systemRole = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_SYSTEMROLE));
					String telephone = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_TELEPHONE));
					String userName = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_NAME));
					Long updateTime = cursor.getLong(cursor.getColumnIndex(COLUMN_NAME_UPDATETIME));
					Long deptId =  cursor.getLong(cursor.getColumnIndex(COLUMN_NAME_DEPTID));

					user = new User(name);
					user.setUpdateTime(updateTime);
					user.setName(userName);
					user.setUsername(name);
					user.setNick(nick);
					user.setAdds(adds);
					user.setCreateTime(createTime);
					user.setEmail(emall);
					user.setF_dept(deptA);// 部门
					user.setF_EndServiceTime(endServiceTime);// 服务结束时间
					user.setF_Head(head);
					user.setF_ServiceState(serviceState);// 服务状态
					user.setF_StartServiceTime(startServiceTime);// 服务开始时间
					user.setGroupUserName(groupUserName);
					user.setLogin(login);
					user.setPhone(phone);
					user.setQq(qq);
					user.setSystemRole(systemRole);
					user.setTelephone(telephone);
					user.setDeptId(deptId);

					// Same header rule as the other readers, applied to the single user found.
					String headerName = null;
					if (!TextUtils.isEmpty(user.getNick())) {
						headerName = user.getNick();
					} else {
						headerName = user.getUsername();
					}
					if (name.equals("item_new_friends") || name.equals("item_groups")) {
						user.setHeader("");
					} else if (TextUtils.isEmpty(headerName) || Character.isDigit(headerName.charAt(0))) {
						user.setHeader("#");
					} else {
						user.setHeader(HanziToPinyin.getInstance().get(headerName.substring(0, 1)).get(0).target.substring(0, 1)
								.toUpperCase());
						char header = user.getHeader().toLowerCase().charAt(0);
						if (header < 'a' || header > 'z') {
							user.setHeader("#");
						}
					}
				}
			}catch (Exception e){
				// a partly read user is not returned
				user = null;
			}finally {
				cursor.close();
			}

		}
		return user;
	}

	/**
	 * 删除一个好友
	 * 
	 * @param username
	 */
	public void deleteUser(String username) {
		// Removes every row with this username; a name with no row changes nothing.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			db.delete(TABLE_NAME, COLUMN_NAME_ID + " = ?", new String[] { username });
		}
	}

	/**
	 * save friend
	 * 
	 * @param user
	 */
	public void saveUser(User user) {
		// user must not be null. The values are built before the open check, so a closed database
		// means the row is silently not written.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(COLUMN_NAME_ID, user.getUsername());
		// As in saveUsers, a null nick leaves the column out of the written row.
		if (user.getNick() != null)
			values.put(COLUMN_NAME_NICK, user.getNick());
		values.put(COLUMN_NAME_LOGIN, user.getLogin());
		values.put(COLUMN_NAME_SYSTEMROLE, user.getSystemRole());
		values.put(COLUMN_NAME_PHONE, user.getPhone());
		values.put(COLUMN_NAME_TELEPHONE, user.getTelephone());
		values.put(COLUMN_NAME_ADDS, user.getAdds());
		values.put(COLUMN_NAME_EMAIL, user.getEmail());
		values.put(COLUMN_NAME_QQ, user.getQq());
		values.put(COLUMN_NAME_CREATETIME, user.getCreateTime());
		values.put(COLUMN_NAME_GROUPUSERNAME, user.getGroupUserName());
		values.put(COLUMN_NAME_F_SERVICESTATE, user.getF_ServiceState());
		values.put(COLUMN_NAME_F_STARTSERVICETIME, user.getF_StartServiceTime());
		values.put(COLUMN_NAME_F_ENDSERVICETIME, user.getF_EndServiceTime());
		values.put(COLUMN_NAME_F_DEPT, user.getF_dept());
		values.put(COLUMN_NAME_F_HEAD, user.getF_Head());
		values.put(COLUMN_NAME_NAME, user.getName());
		values.put(COLUMN_NAME_UPDATETIME, System.currentTimeMillis());
		values.put(COLUMN_NAME_DEPTID, user.getDeptId());
		if (db.isOpen()) {
			// Insert-or-replace as in saveUsers, but this does not clear the table, so it adds or
			// overwrites only this user.
			db.replace(TABLE_NAME, null, values);
		}

	}

	/**
	 * 根据部门ID获取部门下User数量
	 * @param deptIds
     */
	public int countUsersByDeptIds(List<Long> deptIds){
		// A null or empty list returns 0 without opening a database.
		if (deptIds != null && !deptIds.isEmpty()){
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			// Builds one ? placeholder per id. Example: ids [3, 7] produce "... IN(?,?," and args
			// {"3","7"}, and the trailing comma is then replaced to give "IN(?,?)".
			StringBuilder sql = new StringBuilder("select count(*) from " + TABLE_NAME + " where " + COLUMN_NAME_DEPTID + " IN(");
			String[] args = new String[deptIds.size()];
			for (int i = 0; i < deptIds.size(); i++) {
				sql.append('?').append(',');
				args[i] = String.valueOf(deptIds.get(i));
			}
			// Dropping the last character removes the trailing comma from the loop; the list is
			// known to be non-empty here, so at least one "?," was added.
			sql.deleteCharAt(sql.length() - 1).append(')');
			Cursor cursor = null;
			int result = 0;
			try {
				// The query runs inside the try so that a failure leaves result at 0, and the null
				// check in finally covers a cursor that was never created.
				cursor = db.rawQuery(sql.toString(), args);
				if (cursor.moveToFirst()){
					// count(*) always yields exactly one row, and column 0 holds the count of
					// users whose dept_id is in the list.
					result = cursor.getInt(0);
				}
			}catch (Exception e){

			}finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}
			return result;
		}
		return 0;
	}


	public void saveRobotUsers(List<RobotUser> robotUsers) {
	}

	public Map<String, RobotUser> getRobotUsers() {
		return null;
	}

	public Object getGroups() {
		return null;
	}

	public Object getBlacklist() {
		return null;
	}

}
