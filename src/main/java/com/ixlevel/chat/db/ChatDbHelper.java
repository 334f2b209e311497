/*
 * Opens one SQLite database per user, named after the current chat username, at schema version 16.
 * DeptDao and TrackDB share this database through the singleton from getInstance. On a new file,
 * onCreate builds every table. On an older file, onUpgrade creates the tables that are missing and
 * drops or rebuilds some tables depending on the stored version, and for some versions it flags
 * the contacts for a refresh in SharedPreferences. closeAndReset must be called before getInstance
 * will open the database of a different user.
 */
package com.ixlevel.chat.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixlevel.base.BaseApplication;
import com.ixlevel.im.ChatManager;
import com.ixlevel.utils.LogUtils;
import com.welvotec.location.utils.LocationLog;

/**
 * Description: 数据库操作
 */
public class ChatDbHelper extends SQLiteOpenHelper {

    /**
     * The single shared helper. It stays bound to the database name chosen when it was built,
     * until closeAndReset sets it back to null.
     */
    private static ChatDbHelper instance;

    private ChatDbHelper(Context context) {
        // The database name is computed once, during construction. A file stored at a version
        // below 16 makes SQLiteOpenHelper call onUpgrade when the database is first opened.
        super(context, getDbName(), null, 16);
    }

    public static synchronized ChatDbHelper getInstance(Context context) {
        // The application context is kept so no activity stays referenced. Later calls return this
        // same helper even after the user changes, until closeAndReset clears it.
        if (instance == null) {
            instance = new ChatDbHelper(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Builds the name by appending ".db" to the current username. For example, "u01" gives
     * "u01.db". A null username gives "null.db", because Java string concatenation turns null into
     * the text "null".
     */
    private static String getDbName() {
        LocationLog.logNoTag("获取的数据库名字是%s", ChatManager.getInstance().getCurrentUsername());
        return ChatManager.getInstance().getCurrentUsername() + ".db";
    }

    /**
     * SQLiteOpenHelper calls this only when the database file has no tables yet. Every statement
     * uses IF NOT EXISTS, so running it again is harmless. In uers, username is the primary key,
     * so a second row with the same username conflicts on insert.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        //创建联系人表
        db.execSQL("CREATE TABLE IF NOT EXISTS uers (nick TEXT, createTime TEXT, dept TEXT, endServiceTime TEXT, head TEXT, serviceState TEXT, startServiceTime TEXT, groupUserName TEXT, login TEXT, phone TEXT, qq TEXT, systemRole TEXT, adds TEXT, email TEXT, telephone TEXT, name TEXT, update_time  INTEGER, dept_id  INTEGER, username TEXT PRIMARY KEY,job TEXT ); ");

        //创建新朋友消息表
        db.execSQL("CREATE TABLE IF NOT EXISTS new_friends_msgs (id INTEGER PRIMARY KEY AUTOINCREMENT, username TEXT, groupid TEXT, groupname TEXT, reason TEXT, status INTEGER, isInviteFromMe INTEGER, unreadMsgCount INTEGER, time TEXT, groupinviter TEXT); ");

        //创建 khlx_table
        db.execSQL(" CREATE TABLE IF NOT EXISTS khlx_table ( _id INTEGER PRIMARY KEY AUTOINCREMENT,service_id TEXT ,type TEXT, groupUserName TEXT );");

        //创建客户档案详细表
        db.execSQL(" CREATE TABLE IF NOT EXISTS khda_table ( _id INTEGER PRIMARY KEY AUTOINCREMENT,address TEXT, bz TEXT, cz TEXT, dh TEXT, email TEXT, groupusername TEXT, gsmc TEXT, hzzt TEXT ,khdaid TEXT ,khlxid TEXT ,latitude INTEGER ,longitude INTEGER ,lxr TEXT, lxrsr TEXT, msid TEXT, qq TEXT, contactJob TEXT, provinceCode TEXT, cityCode TEXT, slaveDistrict TEXT, sj TEXT );");

        //create the table for work plan
        db.execSQL("CREATE TABLE IF NOT EXISTS workPlan (_id INTEGER PRIMARY KEY AUTOINCREMENT,id TEXT, taskId INTEGER, content TEXT, msid TEXT, createTime TEXT, urgentDegree INTEGER, isFinished INTEGER, realFinishTime TEXT, isTask INTEGER, remindTime TEXT,ly INTEGER,lrsj TEXT, imgCount INTEGER,fujian TEXT, fjmc TEXT, down_id INTEGER,downState INTEGER,down_size INTEGER,file_local_path TEXT, _state INTEGER ); ");

        //create the table for work plan progress
        db.execSQL("CREATE TABLE IF NOT EXISTS workPlanProgress (_id INTEGER PRIMARY KEY AUTOINCREMENT,id INTEGER, content TEXT,msid TEXT,fujian TEXT,createTime TEXT,ly INTEGER,fjmc TEXT,file_local_path TEXT, _state INTEGER,workplan_id TEXT, down_id INTEGER,down_size INTEGER,imgCount INTEGER,downState INTEGER);");

        //创建工作计划的图片表格
        db.execSQL(" CREATE TABLE IF NOT EXISTS workPlanimage_table (_id INTEGER PRIMARY KEY AUTOINCREMENT,imgID INTEGER , workPlanLocalID INTEGER );");
        //创建 图片 表格
        db.execSQL(" CREATE TABLE IF NOT EXISTS image_table (_id INTEGER PRIMARY KEY AUTOINCREMENT,slt TEXT, servicePath TEXT, pid TEXT, localPath TEXT ); ");
        //创建工作计划进度的图片
        db.execSQL(" CREATE TABLE IF NOT EXISTS workPlanProgressimage_table (_id INTEGER PRIMARY KEY AUTOINCREMENT,imgID INTEGER , workPlanProgressLocalID INTEGER );");

        //创建 考勤数据缓存表 kq_data
        db.execSQL(" CREATE TABLE IF NOT EXISTS kq_data (_id INTEGER PRIMARY KEY AUTOINCREMENT,kqlx TEXT, data TEXT, page INTEGER ); ");

        //创建 通知公告 缓存表 noteice_data
        db.execSQL(" CREATE TABLE IF NOT EXISTS noteice_data (_id INTEGER PRIMARY KEY AUTOINCREMENT,type INTEGER, data TEXT, page INTEGER ); ");

        //创建 我的数据缓存表 database_data
        db.execSQL(" CREATE TABLE IF NOT EXISTS database_data (data TEXT, page INTEGER ); ");

        //创建 工作日报缓存表 gzrb_data
        db.execSQL(" CREATE TABLE IF NOT EXISTS gzrb_data (data TEXT, page INTEGER ); ");

        //创建 信息采集缓存表 xxcj_data
        db.execSQL(" CREATE TABLE IF NOT EXISTS xxcj_data (data TEXT, page INTEGER ); ");

        //创建 信息采集 详情缓存表 xxcj_info_data
        db.execSQL(" CREATE TABLE IF NOT EXISTS xxcj_info_data (id TEXT, data TEXT ); ");

        //创建 客户拜访缓存表 khbf_data
        db.execSQL(" CREATE TABLE IF NOT EXISTS khbf_data (id TEXT, data TEXT, page INTEGER ); ");

        //创建 缓存表 khsb_data
        db.execSQL(" CREATE TABLE IF NOT EXISTS khsb_data (id TEXT, data TEXT, page INTEGER ); ");

        //创建 经营综合缓存表 sale_data
        db.execSQL(" CREATE TABLE IF NOT EXISTS sale_data (type INTEGER, data TEXT, page INTEGER ); ");

        //创建 申请单 缓存表 shenqing_data
        db.execSQL(" CREATE TABLE IF NOT EXISTS shenqing_data (type INTEGER, data TEXT, page INTEGER ); ");

        //创建 审批 缓存表 shenpi_data
        db.execSQL(" CREATE TABLE IF NOT EXISTS shenpi_data (type INTEGER, data TEXT, isfinish INTEGER, page INTEGER ); ");

        //创建 产品列表 缓存表 product_data
        db.execSQL(" CREATE TABLE IF NOT EXISTS product_data ( description TEXT, pid TEXT, price INTEGER, productName TEXT, spec TEXT, typeId TEXT, type_name TEXT, unit TEXT); ");

        //创建 部门用户 列表 缓存表 dept_user
        db.execSQL(" CREATE TABLE IF NOT EXISTS dept_user ( json_data TEXT); ");

        //创建 客户档案 列表 缓存表
        db.execSQL(" CREATE TABLE IF NOT EXISTS fenjiu_khda_table ( khdaid TEXT, name TEXT, type TEXT, phone TEXT, moble_phone TEXT, address TEXT, longitude INTEGER, latitude INTEGER, remark TEXT, provinceCode INTEGER, cityCode INTEGER, slaveDistrict INTEGER, sourceId INTEGER, sourceName TEXT, lrsj TEXT, clcp_data TEXT, zxcp_data TEXT, jpclcp_data TEXT, contact TEXT, last_bf_time TEXT, jpzxcp_data TEXT, photo TEXT, slt_photo TEXT , wphwly TEXT , wpjtly TEXT ,wo_pin_da_jian_cu_xiao_pin_json TEXT ,wo_pin_fan_li_json TEXT ,wo_pin_nian_xiao_liang_json TEXT ,jing_pin_da_jian_cu_xiao_pin_json TEXT ,jing_pin_fan_li_json TEXT ,jing_pin_nian_xiao_liang_json TEXT ,hzzt TEXT ,photo_1 TEXT ,photo_2 TEXT ,slt_photo_1 TEXT ,slt_photo_2 TEXT ,kehu_level TEXT ,share_state INTEGER ,share_user_ids TEXT , khcllx_id TEXT ,last_update_time TEXT ,khbh TEXT ,khda_djscmc TEXT ,khda_djscbh TEXT ,khda_bkscmc TEXT ,lxrsr TEXT ,khda_bkscbh TEXT );");

        //创建 客户档案 类型 缓存表 khda_cllx_table
        db.execSQL(" CREATE TABLE IF NOT EXISTS khda_cllx_table ( cllx_id TEXT, cllx_name TEXT );");

        //创建 轨迹 缓存表 track_table
        db.execSQL("CREATE TABLE IF NOT EXISTS track_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, msid TEXT, lat TEXT, lng TEXT, locTime TEXT, speed TEXT, direction TEXT, locType TEXT ); ");
    }

    /**
     * Runs once when the stored version is lower than 16. The cache tables at the top are only
     * created if missing, so their existing rows are kept. The branches that follow depend on
     * oldVersion, and their order matters: each drop comes before the matching CREATE TABLE IF NOT
     * EXISTS, which then rebuilds the table with the current columns.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("CREATE TABLE IF NOT EXISTS track_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, msid TEXT, lat TEXT, lng TEXT, locTime TEXT, speed TEXT, direction TEXT, locType TEXT ); ");

        //创建 经营综合缓存表 sale_data
        db.execSQL(" CREATE TABLE IF NOT EXISTS sale_data (type INTEGER, data TEXT, page INTEGER ); ");

        //创建 申请单 缓存表 shenqing_data
        db.execSQL(" CREATE TABLE IF NOT EXISTS shenqing_data (type INTEGER, data TEXT, page INTEGER ); ");

        //创建 审批 缓存表 shenpi_data
        db.execSQL(" CREATE TABLE IF NOT EXISTS shenpi_data (type INTEGER, data TEXT, isfinish INTEGER, page INTEGER ); ");

        //创建 产品列表 缓存表 product_data
        db.execSQL(" CREATE TABLE IF NOT EXISTS product_data ( description TEXT, pid TEXT, price INTEGER, productName TEXT, spec TEXT, typeId TEXT, type_name TEXT, unit TEXT); ");

        //创建 部门用户 列表 缓存表 dept_user
        db.execSQL(" CREATE TABLE IF NOT EXISTS dept_user ( json_data TEXT); ");

        // Versions 4 to 15 lose all cached customer records. The table is recreated empty with the
        // current columns just below. Versions below 4 skip the drop and only get the create.
        if (oldVersion >= 4 && oldVersion <= 15) {
            db.execSQL("DROP TABLE fenjiu_khda_table");
        }

        //创建 客户档案 列表 缓存表
        db.execSQL(" CREATE TABLE IF NOT EXISTS fenjiu_khda_table ( khdaid TEXT, name TEXT, type TEXT, phone TEXT, moble_phone TEXT, address TEXT, longitude INTEGER, latitude INTEGER, remark TEXT, provinceCode INTEGER, cityCode INTEGER, slaveDistrict INTEGER, sourceId INTEGER, sourceName TEXT, lrsj TEXT, clcp_data TEXT, zxcp_data TEXT, jpclcp_data TEXT, contact TEXT, last_bf_time TEXT, jpzxcp_data TEXT, photo TEXT, slt_photo TEXT , wphwly TEXT , wpjtly TEXT ,wo_pin_da_jian_cu_xiao_pin_json TEXT ,wo_pin_fan_li_json TEXT ,wo_pin_nian_xiao_liang_json TEXT ,jing_pin_da_jian_cu_xiao_pin_json TEXT ,jing_pin_fan_li_json TEXT ,jing_pin_nian_xiao_liang_json TEXT ,hzzt TEXT ,photo_1 TEXT ,photo_2 TEXT ,slt_photo_1 TEXT ,slt_photo_2 TEXT ,kehu_level TEXT ,share_state INTEGER ,share_user_ids TEXT , khcllx_id TEXT ,last_update_time TEXT ,khbh TEXT ,khda_djscmc TEXT ,khda_djscbh TEXT ,khda_bkscmc TEXT ,lxrsr TEXT ,khda_bkscbh TEXT );");

        // A database at version 2 or lower goes through this branch and also through the next one.
        // dept_id is added and uers is emptied here, and then the table is dropped anyway and
        // rebuilt, so the refresh flag is set twice.
        if (oldVersion <= 2) {
            LogUtils.logDebug(ChatDbHelper.class.getSimpleName(), "添加部门编号字段");
            addColumn(db, "uers", "dept_id", " INTEGER ");
            //清空用户数据 刷新
            db.execSQL("delete from uers");
            markUsersForRefresh();
        }
        // The whole uers table is dropped, not just its rows. The CREATE below rebuilds it. For a
        // version-3 database, the trace is: the fenjiu drop is skipped, this branch runs, then the
        // version-12 branch runs.
        if (oldVersion <= 4) {
            db.execSQL("DROP TABLE uers");
            markUsersForRefresh();
        }
        //创建联系人表
        db.execSQL("CREATE TABLE IF NOT EXISTS uers (nick TEXT, createTime TEXT, dept TEXT, endServiceTime TEXT, head TEXT, serviceState TEXT, startServiceTime TEXT, groupUserName TEXT, login TEXT, phone TEXT, qq TEXT, systemRole TEXT, adds TEXT, email TEXT, telephone TEXT, name TEXT, update_time  INTEGER, dept_id  INTEGER, username TEXT PRIMARY KEY,job TEXT ); ");
        // Versions 5 and 6 match none of the three contact branches, so for them the contacts stay
        // as they are and no refresh is flagged.
        if (oldVersion >= 7) {
            //标记刷新通讯录
            markUsersForRefresh();
        }
        //创建 客户档案 类型 缓存表 khda_cllx_table
        db.execSQL(" CREATE TABLE IF NOT EXISTS khda_cllx_table ( cllx_id TEXT, cllx_name TEXT );");
        // Every version up to 12 loses all rows in new_friends_msgs, because the table is dropped
        // and recreated with the current columns.
        if (oldVersion <= 12) {
            //删除 表格
            db.execSQL("DROP TABLE new_friends_msgs");
            //重新创建新朋友消息表
            db.execSQL("CREATE TABLE IF NOT EXISTS new_friends_msgs (id INTEGER PRIMARY KEY AUTOINCREMENT, username TEXT, groupid TEXT, groupname TEXT, reason TEXT, status INTEGER, isInviteFromMe INTEGER, unreadMsgCount INTEGER, time TEXT, groupinviter TEXT); ");
        }
    }

    /**
     * 标记，刷新通讯录
     */
    private void markUsersForRefresh() {
        // The preferences come from the application instance, not from the context given to the
        // helper. The flag lands in the "functionConfig" file under the key "updateUsers".
        SharedPreferences spf = BaseApplication
                .getInstance()
                .getSharedPreferences("functionConfig",
                        Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = spf.edit();
        edit.putBoolean("updateUsers", true);
        // commit writes the flag synchronously, so it is stored before the upgrade goes on.
        edit.commit();
        LogUtils.logDebug("DBOpenHelper", "这次需要刷新通讯录");
    }

    /**
     * 添加字段
     *
     * @param db     数据库
     * @param table  表名
     * @param column 字段名
     * @param type   字段类型
     */
    public static void addColumn(SQLiteDatabase db, String table, String column, String type) {
        // Builds the SQL by plain concatenation. For example, ("uers", "dept_id", " INTEGER ")
        // gives "ALTER TABLE uers ADD COLUMN dept_id  INTEGER ". SQLite rejects the statement with
        // an error if the column already exists.
        db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column + " " + type);
    }

    /**
     * This is an instance method, but it acts on the static singleton whichever object it is
     * called on.
     */
    public void closeAndReset() {
        if (instance != null) {
            try {
                // getWritableDatabase may open, or even create, the file only so that it can be
                // closed. Any failure is printed and then ignored.
                SQLiteDatabase db = instance.getWritableDatabase();
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Clearing the singleton makes the next getInstance build a new helper, which reads
            // the current username again and so opens that user's database.
            instance = null;
        }
    }

}
