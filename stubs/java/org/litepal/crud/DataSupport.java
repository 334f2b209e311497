// Stand-in for LitePal (not served): base of the model classes; one table per class (named by its simple name, key column "id"), one column per field of a simple type.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import org.litepal.LitePal;
import org.litepal.annotation.Column;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DataSupport {

    private static final Map<Class<?>, List<Field>> COLUMNS = new HashMap<>();
    private static final Set<Class<?>> CREATED = new HashSet<>();
    private static SQLiteDatabase createdIn;

    private transient long baseObjId;

    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery(conditions);
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return query(modelClass, null, null);
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return database(modelClass).delete(modelClass.getSimpleName(), clause(conditions), args(conditions));
    }

    /** Returns 0 when the table does not exist yet. */
    public static int deleteAll(String tableName, String... conditions) {
        try {
            return LitePal.getDatabase().delete(tableName, clause(conditions), args(conditions));
        } catch (SQLiteException e) {
            return 0;
        }
    }

    public static <T extends DataSupport> void saveAll(Collection<T> collection) {
        if (collection == null || collection.isEmpty()) {
            return;
        }
        SQLiteDatabase db = database(collection.iterator().next().getClass());
        db.beginTransaction();
        try {
            for (T model : collection) {
                model.saveOrUpdate();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Without conditions: updates this saved row or inserts it. With conditions: updates the matching rows, or inserts when none match. */
    public boolean saveOrUpdate(String... conditions) {
        SQLiteDatabase db = database(getClass());
        String table = getClass().getSimpleName();
        ContentValues values = new ContentValues();
        try {
            for (Field f : columns(getClass())) {
                put(values, f.getName(), f.get(this));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        if (conditions.length > 0 && conditions[0] != null) {
            if (db.update(table, values, clause(conditions), args(conditions)) > 0) return true;
        } else if (baseObjId > 0) {
            if (db.update(table, values, "id = ?", new String[]{String.valueOf(baseObjId)}) > 0) return true;
        }
        long id = db.insert(table, null, values);
        if (id == -1) return false;
        baseObjId = id;
        return true;
    }

    static <T> List<T> query(Class<T> modelClass, String[] conditions, String limit) {
        List<T> result = new ArrayList<>();
        List<Field> fields = columns(modelClass);
        Cursor c = database(modelClass).query(modelClass.getSimpleName(), null,
                clause(conditions), args(conditions), null, null, "id", limit);
        try {
            while (c.moveToNext()) {
                T model = modelClass.getDeclaredConstructor().newInstance();
                for (Field f : fields) {
                    int i = c.getColumnIndex(f.getName());
                    if (i >= 0 && !c.isNull(i)) f.set(model, read(c, i, f.getType()));
                }
                ((DataSupport) model).baseObjId = c.getLong(c.getColumnIndexOrThrow("id"));
                result.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            c.close();
        }
        return result;
    }

    private static String clause(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    private static String[] args(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    /** Opens the current database and creates the class's table there on first use. */
    private static synchronized SQLiteDatabase database(Class<?> modelClass) {
        SQLiteDatabase db = LitePal.getDatabase();
        if (db != createdIn) {
            CREATED.clear();
            createdIn = db;
        }
        if (CREATED.add(modelClass)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                    .append(modelClass.getSimpleName()).append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field f : columns(modelClass)) {
                sql.append(", ").append(f.getName()).append(' ').append(sqlType(f.getType()));
                Column column = f.getAnnotation(Column.class);
                if (column != null && column.unique()) sql.append(" UNIQUE");
            }
            db.execSQL(sql.append(')').toString());
        }
        return db;
    }

    /** Fields kept as columns: not static, transient, ignored or named "id", and of a simple type. */
    private static synchronized List<Field> columns(Class<?> modelClass) {
        List<Field> fields = COLUMNS.get(modelClass);
        if (fields != null) return fields;
        fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != DataSupport.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                Column column = f.getAnnotation(Column.class);
                if ((f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) != 0 || (column != null && column.ignore())
                        || f.getName().equalsIgnoreCase("id") || sqlType(f.getType()) == null) continue;
                f.setAccessible(true);
                fields.add(f);
            }
        }
        COLUMNS.put(modelClass, fields);
        return fields;
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class) return "TEXT";
        if (t == double.class || t == Double.class || t == float.class || t == Float.class) return "REAL";
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
                || t == Short.class || t == boolean.class || t == Boolean.class || t == Date.class) return "INTEGER";
        // A field of any other type gets no column, so char, byte, nested models and collections
        // are skipped silently, whereas LitePal also maps char and byte and stores associations
        // between models.
        return null;
    }

    private static void put(ContentValues values, String name, Object v) {
        if (v == null) values.putNull(name);
        else if (v instanceof String) values.put(name, (String) v);
        else if (v instanceof Boolean) values.put(name, (Boolean) v ? 1 : 0);
        else if (v instanceof Date) values.put(name, ((Date) v).getTime());
        else if (v instanceof Double || v instanceof Float) values.put(name, ((Number) v).doubleValue());
        else values.put(name, ((Number) v).longValue());
    }

    private static Object read(Cursor c, int i, Class<?> t) {
        if (t == String.class) return c.getString(i);
        if (t == int.class || t == Integer.class) return c.getInt(i);
        if (t == long.class || t == Long.class) return c.getLong(i);
        if (t == short.class || t == Short.class) return c.getShort(i);
        if (t == double.class || t == Double.class) return c.getDouble(i);
        if (t == float.class || t == Float.class) return c.getFloat(i);
        if (t == boolean.class || t == Boolean.class) return c.getInt(i) != 0;
        return new Date(c.getLong(i));
    }
}
