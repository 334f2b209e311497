// Stand-in for LitePal (not served): a small ORM on Android's SQLite; this holds the context and the database chosen with use().
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LitePal {

    private static Context context;
    private static LitePalDB current = new LitePalDB("litepal", 1);
    private static SQLiteOpenHelper helper;

    public static void initialize(Context ctx) {
        context = ctx.getApplicationContext();
    }

    /** Switches to another database; it is opened on the next access. */
    public static synchronized void use(LitePalDB db) {
        if (helper != null) {
            helper.close();
            helper = null;
        }
        current = db;
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (helper == null) {
            final LitePalDB db = current;
            helper = new SQLiteOpenHelper(context, db.dbName + ".db", null, db.version) {
                @Override
                public void onCreate(SQLiteDatabase sqLiteDatabase) {
                    // 表在第一次用到某个类时建立
                }

                @Override
                public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
                    // 版本升高时删掉登记过的类的表，之后按新的字段重建
                    for (String name : db.classNames) {
                        String table = name.substring(Math.max(name.lastIndexOf('.'), name.lastIndexOf('$')) + 1);
                        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + table);
                    }
                }
            };
        }
        return helper.getWritableDatabase();
    }
}
