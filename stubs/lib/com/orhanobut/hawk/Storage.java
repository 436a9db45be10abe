// Stand-in for Hawk 1.x's SQLite storage; see README. One row a key: the value's runtime class, the
// class of its elements when it is a non-empty collection, and the value as Gson JSON.
package com.orhanobut.hawk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Map;

/**
 * In Hawk, Storage is an interface that the stores implement, while this stub is a concrete SQLite
 * store and offers only putAll, get and remove.
 */
public class Storage extends SQLiteOpenHelper {

    private static final Gson GSON = new Gson();

    Storage(Context context) {
        super(context.getApplicationContext(), "hawk.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE hawk (key TEXT PRIMARY KEY, type TEXT NOT NULL, element TEXT, value TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Writes all entries in one transaction; a null value removes its key. */
    boolean putAll(Map<String, Object> entries) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (Map.Entry<String, Object> entry : entries.entrySet()) {
                Object value = entry.getValue();
                if (value == null) {
                    db.delete("hawk", "key = ?", new String[]{entry.getKey()});
                    continue;
                }
                ContentValues row = new ContentValues();
                row.put("key", entry.getKey());
                row.put("type", value.getClass().getName());
                if (value instanceof Collection) {
                    for (Object element : (Collection<?>) value) {
                        if (element != null) {
                            row.put("element", element.getClass().getName());
                            break;
                        }
                    }
                }
                row.put("value", GSON.toJson(value));
                db.insertWithOnConflict("hawk", null, row, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
            return true;
        } finally {
            db.endTransaction();
        }
    }

    @SuppressWarnings("unchecked")
    <T> T get(String key) {
        try (Cursor c = getReadableDatabase().query("hawk", new String[]{"type", "element", "value"},
                "key = ?", new String[]{key}, null, null, null)) {
            if (!c.moveToFirst()) {
                return null;
            }
            Type type = Class.forName(c.getString(0));
            if (!c.isNull(1)) {
                type = TypeToken.getParameterized(type, Class.forName(c.getString(1))).getType();
            }
            return (T) GSON.fromJson(c.getString(2), type);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("Hawk: no class for the value of " + key, e);
        }
    }

    boolean remove(String... keys) {
        SQLiteDatabase db = getWritableDatabase();
        for (String key : keys) {
            db.delete("hawk", "key = ?", new String[]{key});
        }
        return true;
    }
}
