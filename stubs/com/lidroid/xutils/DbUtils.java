// Stand-in for xUtils 2's DbUtils (not served here): stores plain objects in SQLite, one table per class
// and one column per non-static field; a field "int id" is the auto-increment key.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class DbUtils {
    private final SQLiteDatabase db;

    private DbUtils(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * A plain name is the app's own database; an absolute path opens that file.
     */
    public static DbUtils create(Context context, String dbName) {
        if (dbName.startsWith(File.separator)) {
            return new DbUtils(SQLiteDatabase.openOrCreateDatabase(new File(dbName), null));
        }
        return new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
    }

    private static String tableName(Class<?> type) {
        return type.getName().replace('.', '_');
    }

    private static String table(Class<?> type) {
        return '"' + tableName(type) + '"';
    }

    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Field field : type.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static boolean isId(Field field) {
        return "id".equals(field.getName()) && field.getType() == int.class;
    }

    private boolean tableExists(Class<?> type) {
        Cursor cursor = db.rawQuery("SELECT 1 FROM sqlite_master WHERE type = 'table' AND name = ?",
                new String[]{tableName(type)});
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    public void save(Object entity) throws DbException {
        Class<?> type = entity.getClass();
        StringBuilder create = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table(type) + " (");
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(type)) {
                create.append('"').append(field.getName()).append('"');
                if (isId(field)) {
                    create.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
                    continue;
                }
                Object value = field.get(entity);
                if (field.getType() == String.class) {
                    create.append(" TEXT, ");
                    values.put(field.getName(), (String) value);
                } else if (field.getType() == boolean.class) {
                    create.append(" INTEGER, ");
                    values.put(field.getName(), (Boolean) value ? 1 : 0);
                } else {
                    // Any field type other than String and boolean becomes an INTEGER through
                    // Number.longValue here, so a double loses its fraction and a Date throws
                    // ClassCastException. xUtils 2 has converters for such types.
                    create.append(" INTEGER, ");
                    values.put(field.getName(), ((Number) value).longValue());
                }
            }
            create.setLength(create.length() - 2);
            db.execSQL(create.append(')').toString());
            db.insertOrThrow(table(type), null, values);
        } catch (IllegalAccessException | SQLException e) {
            throw new DbException(e);
        }
    }

    public <T> List<T> findAll(Class<T> type) throws DbException {
        try {
            if (!tableExists(type)) {
                return null;
            }
            List<T> result = new ArrayList<>();
            Cursor cursor = db.rawQuery("SELECT * FROM " + table(type), null);
            try {
                while (cursor.moveToNext()) {
                    T entity = type.getDeclaredConstructor().newInstance();
                    for (Field field : columns(type)) {
                        int index = cursor.getColumnIndex(field.getName());
                        if (index < 0 || cursor.isNull(index)) {
                            continue;
                        }
                        if (field.getType() == String.class) {
                            field.set(entity, cursor.getString(index));
                        } else if (field.getType() == boolean.class) {
                            field.setBoolean(entity, cursor.getInt(index) != 0);
                        } else {
                            // Every such column is read back with getInt, so a long field gets
                            // only int range here, unlike xUtils 2, which reads each column by its
                            // field type.
                            field.setInt(entity, cursor.getInt(index));
                        }
                    }
                    result.add(entity);
                }
            } finally {
                cursor.close();
            }
            return result;
        } catch (ReflectiveOperationException | SQLException e) {
            throw new DbException(e);
        }
    }

    public void deleteById(Class<?> type, Object id) throws DbException {
        delete(type, WhereBuilder.b("id", "=", id));
    }

    public void delete(Class<?> type, WhereBuilder where) throws DbException {
        try {
            if (tableExists(type)) {
                db.execSQL("DELETE FROM " + table(type) + " WHERE " + where.getClause(), where.getArgs());
            }
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    public void dropTable(Class<?> type) throws DbException {
        try {
            db.execSQL("DROP TABLE IF EXISTS " + table(type));
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    public void close() {
        db.close();
    }
}
