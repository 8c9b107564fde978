/** Stand-in for LitePal's LitePal entry point (not served): keeps bean rows in a real SQLite
 *  database, one table per bean class with a column per plain field. Only the calls the app
 *  makes: initialize, findFirst, deleteAll. */
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.crud.LitePalSupport;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LitePal {
    /** Primary key column added to every table (bean fields keep their own names). */
    public static final String ID = "litepal_id";
    private static Context context;
    private static SQLiteDatabase db;
    private static final Set<Class<?>> ready = new HashSet<>();

    public static synchronized void initialize(Context ctx) {
        Context app = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        if (app != context) db = null; // a new application (process) opens its own database
        context = app;
    }

    /** Opens litepal.db on first use and creates (or widens) the class's table. */
    public static synchronized SQLiteDatabase db(Class<?> type) {
        if (db == null || !db.isOpen()) {
            if (context == null) throw new IllegalStateException("LitePal.initialize(context) was not called");
            db = context.openOrCreateDatabase("litepal.db", Context.MODE_PRIVATE, null);
            ready.clear();
        }
        if (ready.add(type)) {
            String table = table(type);
            db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT)");
            Set<String> have = new HashSet<>();
            Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null);
            while (c.moveToNext()) have.add(c.getString(c.getColumnIndex("name")).toLowerCase());
            c.close();
            for (Field f : fields(type)) {
                if (!have.contains(f.getName().toLowerCase()))
                    db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + f.getName() + " " + sqlType(f.getType()));
            }
        }
        return db;
    }

    public static String table(Class<?> type) {
        return type.getSimpleName();
    }

    /** The stored fields: non-static, non-transient fields of plain types, below LitePalSupport. */
    public static List<Field> fields(Class<?> type) {
        List<Field> out = new ArrayList<>();
        for (Class<?> k = type; k != null && k != LitePalSupport.class && k != Object.class; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic() || sqlType(f.getType()) == null) continue;
                f.setAccessible(true);
                out.add(f);
            }
        }
        return out;
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class || t == char.class || t == Character.class) return "TEXT";
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
                || t == Short.class || t == byte.class || t == Byte.class || t == boolean.class || t == Boolean.class) return "INTEGER";
        if (t == double.class || t == Double.class || t == float.class || t == Float.class) return "REAL";
        return null;
    }

    /** Bean field values as ContentValues (booleans as 0/1). */
    public static ContentValues values(Object bean) throws IllegalAccessException {
        ContentValues cv = new ContentValues();
        for (Field f : fields(bean.getClass())) {
            Object v = f.get(bean);
            if (v == null) cv.putNull(f.getName());
            else if (v instanceof Boolean) cv.put(f.getName(), (Boolean) v ? 1 : 0);
            else if (v instanceof Double || v instanceof Float) cv.put(f.getName(), ((Number) v).doubleValue());
            else if (v instanceof Number) cv.put(f.getName(), ((Number) v).longValue());
            else cv.put(f.getName(), v.toString());
        }
        return cv;
    }

    /** The first stored row of the class (lowest id), or null when there is none. */
    public static <T> T findFirst(Class<T> type) {
        Cursor c = db(type).query(table(type), null, null, null, null, null, ID + " ASC", "1");
        try {
            if (!c.moveToFirst()) return null;
            Constructor<T> ctor = type.getDeclaredConstructor();
            ctor.setAccessible(true);
            T bean = ctor.newInstance();
            for (Field f : fields(type)) {
                int i = c.getColumnIndex(f.getName());
                if (i < 0 || c.isNull(i)) continue;
                Class<?> t = f.getType();
                Object v;
                if (t == String.class) v = c.getString(i);
                else if (t == int.class || t == Integer.class) v = c.getInt(i);
                else if (t == long.class || t == Long.class) v = c.getLong(i);
                else if (t == short.class || t == Short.class) v = c.getShort(i);
                else if (t == byte.class || t == Byte.class) v = (byte) c.getInt(i);
                else if (t == boolean.class || t == Boolean.class) v = c.getInt(i) != 0;
                else if (t == double.class || t == Double.class) v = c.getDouble(i);
                else if (t == float.class || t == Float.class) v = c.getFloat(i);
                else { String s = c.getString(i); v = s.isEmpty() ? null : s.charAt(0); }
                if (v != null) f.set(bean, v);
            }
            if (bean instanceof LitePalSupport) ((LitePalSupport) bean).assignBaseObjId(c.getLong(c.getColumnIndex(ID)));
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("LitePal cannot build " + type.getName(), e);
        } finally {
            c.close();
        }
    }

    /** Deletes the class's rows; conditions[0] is an optional where clause with ? placeholders,
     *  the rest its arguments. Returns the number of rows deleted. */
    public static int deleteAll(Class<?> type, String... conditions) {
        String where = conditions != null && conditions.length > 0 ? conditions[0] : null;
        String[] args = null;
        if (conditions != null && conditions.length > 1) {
            args = new String[conditions.length - 1];
            System.arraycopy(conditions, 1, args, 0, args.length);
        }
        return db(type).delete(table(type), where, args);
    }
}
