/*
 * Exposes a SQLite table of upload tasks to other components through a ContentProvider. The static
 * UriMatcher maps the authority's root path to code 1, meaning the whole table, and an id path to
 * code 2, meaning one row. For code 2, query, delete and update narrow their work to that row,
 * while insert always adds to the table and returns the new row's URI under
 * UploadVo.Upload.CONTENT_URI. DatabaseHelper creates the table at version 3 and uses addColumn to
 * add columns when upgrading older databases. onCreate must run before any other method, since
 * each call obtains the database through dbHelper.
 */
package com.ixlevel.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.hyphenate.util.EMLog;
import com.ixlevel.domain.UploadVo;
import com.ixlevel.utils.LogUtils;

/**
 * 对外暴露接口，用户共享数据
 *
 */
public class UploadContentProvider extends ContentProvider {
	private DatabaseHelper dbHelper;
	private SQLiteDatabase database;
	private static final UriMatcher uriMatcher;
	
	//创建UriMatcher对象，用来根据URI匹配途径和id
    static{
		uriMatcher=new UriMatcher(UriMatcher.NO_MATCH);//UriMatcher.NO_MATCH表示路径不匹配Uri的路径结构
		//将URI与code相匹配
		uriMatcher.addURI("com.ixlevel.fenjiugongjian.UploadContentProvider","",1);
		//在这里#号是一个通配符，可以代替一个数字
		uriMatcher.addURI("com.ixlevel.fenjiugongjian.UploadContentProvider","/#",2);
	}

	/**
	 * 新添加数据库字段
	 */
	public static void addColumn(SQLiteDatabase database,String table,String colume,String type){
		// Table, column and type are joined unquoted; for example, hash_md5 with type " INTEGER
		// DEFAULT 0" gives ALTER TABLE upload_db ADD COLUMN hash_md5  INTEGER DEFAULT 0, and the
		// doubled space does no harm.
		String sql="ALTER TABLE "+table +" ADD COLUMN "+colume+" "+type;
		database.execSQL(sql);
	}


	/**
	 * 数据库管理
	 *
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {
		public DatabaseHelper(Context context) {
			// 数据库名称，数据库版本
			//在这里使用到了数据库版本，所以当我们使用该Content Provider的应用升级时，Sqlite数据库版本就有机会随之升级。
			super(context, "Upload.db", null, 3);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// New installs get every column at once, so onUpgrade only runs for databases created
			// at version 1 or 2.
			db.execSQL("CREATE TABLE IF NOT EXISTS upload_db (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					       + "_url TEXT, " //网络路径
					       + "_state INTEGER ," //当前上传的状态
					       + "_data TEXT, " //数据
					       + "_type INTEGER , " //任务类型
					       + "info_id INTEGER , "
					       + "imagePath TEXT, "
					       + "file_path TEXT ,"
					       + "retry_count INTEGER , "
								+ "hash_md5 INTEGER DEFAULT 0"
					       + " );");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		    // The two checks are not exclusive: a version 1 database gains retry_count, loses all
		    // its rows, and then also gains hash_md5 below; a version 2 database gains only
		    // hash_md5.
		    if(oldVersion==1){
				addColumn(db, "upload_db", "retry_count", "INTEGER");
				LogUtils.logErrorMessage("UploadContentProvider", "添加了 重试次数 字段" );
				LogUtils.logErrorMessage("UploadContentProvider", "删除了"+db.delete("upload_db",null,null) );
			}
			if(oldVersion<=2){
				addColumn(db, "upload_db", "hash_md5", " INTEGER DEFAULT 0");
				LogUtils.logErrorMessage("UploadContentProvider", "添加了是否已经MD5字段" );
			}

		}
	}
	
	public UploadContentProvider() {
		super();
	}
		
	@Override
	public boolean onCreate() {
		dbHelper = new DatabaseHelper(getContext());
		// A constructor never yields null, so this always reports success; the database file is
		// only opened when a database is first requested.
		return (dbHelper == null) ? false : true;
	}

	/**
	 * 查询数据库中的数据
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		//查询数据库之前，首先获得数据库对象
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		//设置数据库表名，qb是SQLiteQueryBuilder对象
		qb.setTables("upload_db");
		Cursor cursor;
		
		// Unmatched URIs are read here as the whole table, whereas getType rejects them.
		switch (uriMatcher.match(uri)) {
			//未匹配的Uri也按整表查询
			case UriMatcher.NO_MATCH:
			case 1:
				//从SQLite表中返回对应的数据集游标
				cursor = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
				// Registers the cursor for change notifications on this URI, so notifyChange calls
				// for it reach the cursor's observers.
				cursor.setNotificationUri(getContext().getContentResolver(), uri);
				return cursor;
			case 2:
				// The id is written into the text; for id 5 and selection _state=0 the condition
				// becomes _ID=5 and (_state=0), and the parentheses keep an OR in the selection
				// from escaping the id test.
				String idCondition="_ID="+ContentUris.parseId(uri);
				if(!TextUtils.isEmpty(selection)){
					selection ="("+selection+")";
					idCondition+=" and "+selection;
				}
				cursor = qb.query(db, projection, idCondition, selectionArgs, null, null, sortOrder);
				cursor.setNotificationUri(getContext().getContentResolver(), uri);
				return cursor;
		}
		return null;
	}
	
	/**
	 * 返回该URI下的一个Type类型
	 * 在查询数据时返回指定类型
	 * 
	 * GetType方法有返回值，它用于返回指定内容类型标识符的字符串。
	 * Android系统提供的Content Provider为数据类指定类型标识符的格式如下：
	 * 单条记录的声明类型为： vnd.android.cursor.item/vnd.yourcompanyname.contenttype
	 * 多条记录的声明类型为: vnd.android.cursor.dir/vnd.yourcompanyname.contenttype
	 */
	@Override
	public String getType(Uri uri) {
		switch (uriMatcher.match(uri)) {
		case 1:
			return "vnd.android.cursor.dir/com.ixlevel.upload";
		case 2:
			return "vnd.android.cursor.item/com.ixlevel.upload";
		default:
			throw new IllegalArgumentException("Unkwon Uri:" + uri.toString());
		}
	}

	/**
	 * 添加数据,向数据库中插入一行新的数据
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		database = dbHelper.getWritableDatabase();
		// SQLiteDatabase.insert returns -1 on failure, so only a positive row id counts as
		// success; the uri argument appears only in the error text.
		long num = database.insert("upload_db","",values);
		EMLog.e("UploadContentProvider","插入："+num);
		if (num > 0) {
			//如果添加成功，利用新添加的Id和不完整的URI生成一个完整的URI
			Uri newUri = ContentUris.appendId(UploadVo.Upload.CONTENT_URI.buildUpon(), num).build();
			//附加在id后的URI，并且通知所有注册在此URI的监听者id增加了，监听者的onChange()方法将会被执行
			getContext().getContentResolver().notifyChange(newUri, null);
			return newUri;
		}else {
			throw new SQLException("Failed to insert row into " + uri);
		}
	}
	
	/**
	 * 单条记录的Uri（code 2）只涉及该id的行，与query相同
	 */
	private static String rowSelection(Uri uri, String selection) {
		// Single-row URIs add an id placeholder; for example, id 7 with selection _state=? gives
		// _ID=? and (_state=?).
		if (uriMatcher.match(uri) != 2) {
			return selection;
		}
		return "_ID=?" + (TextUtils.isEmpty(selection) ? "" : " and (" + selection + ")");
	}

	/**
	 * 单条记录的Uri：id作为第一个参数
	 */
	private static String[] rowArgs(Uri uri, String[] selectionArgs) {
		if (uriMatcher.match(uri) != 2) {
			return selectionArgs;
		}
		// The id goes first to match the placeholder order built by rowSelection; for id 7 and
		// args {"0"} the result is {"7","0"}.
		String[] args = new String[selectionArgs == null ? 1 : selectionArgs.length + 1];
		args[0] = String.valueOf(ContentUris.parseId(uri));
		if (selectionArgs != null) {
			System.arraycopy(selectionArgs, 0, args, 1, selectionArgs.length);
		}
		return args;
	}

	/**
	 * 删除数据
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// A single-row uri (code 2) limits the rows to its id, as in query; otherwise only
		// selection limits the rows, so a null selection deletes every row.
		database = dbHelper.getWritableDatabase();
		int count;
		count = database.delete("upload_db", rowSelection(uri, selection), rowArgs(uri, selectionArgs));
		EMLog.e("UploadContentProvider","删除："+count);
		return count;
	}

	/**
	 * 更新数据
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		// As in delete, a single-row uri limits the rows to its id.
		database = dbHelper.getWritableDatabase();
		//返回执行update语句所影响数据表的行数
		int count = database.update("upload_db", values, rowSelection(uri, selection), rowArgs(uri, selectionArgs));
		EMLog.e("UploadContentProvider","更新："+count);
		return count;
	}

}
