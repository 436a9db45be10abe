// Stand-in for io.realm.Realm; see README. Objects are kept in SQLite, one row each: the class name,
// the value of the field marked @PrimaryKey, and the object as Gson JSON (dates as milliseconds).
package io.realm;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import io.realm.annotations.PrimaryKey;

public final class Realm {

    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(Date.class, (JsonSerializer<Date>) (date, type, context) -> new JsonPrimitive(date.getTime()))
            .registerTypeAdapter(Date.class, (JsonDeserializer<Date>) (json, type, context) -> new Date(json.getAsLong()))
            .create();

    private static SQLiteOpenHelper defaultHelper;

    private final SQLiteDatabase db;

    private Realm(SQLiteDatabase db) {
        this.db = db;
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (defaultHelper != null) {
            defaultHelper.close();
        }
        defaultHelper = new SQLiteOpenHelper(configuration.context, "realm.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE objects (class TEXT NOT NULL, pk TEXT NOT NULL, json TEXT NOT NULL, PRIMARY KEY (class, pk))");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * Every instance wraps the shared helper's one database and works from any thread, unlike
     * Realm, whose instances are bound to the thread that opened them.
     */
    public static synchronized Realm getDefaultInstance() {
        return new Realm(defaultHelper.getWritableDatabase());
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    /**
     * SQLite transactions nest, so beginning a second one here succeeds, whereas Realm throws
     * IllegalStateException when a write transaction is already open.
     */
    public void beginTransaction() {
        db.beginTransaction();
    }

    public void commitTransaction() {
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    public boolean isInTransaction() {
        return db.inTransaction();
    }

    public void cancelTransaction() {
        db.endTransaction();
    }

    /** The database is shared by every instance, so it stays open. */
    public void close() {
    }

    /** Stores the object, replacing the one with the same primary key; a replaced row moves to the end. */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        // Realm requires an open write transaction and returns a managed copy. This stub writes
        // even outside a transaction and returns the object it was given.
        ContentValues row = new ContentValues();
        row.put("class", object.getClass().getName());
        row.put("pk", String.valueOf(primaryKey(object)));
        row.put("json", GSON.toJson(object));
        db.insertWithOnConflict("objects", null, row, SQLiteDatabase.CONFLICT_REPLACE);
        return object;
    }

    <E extends RealmObject> List<E> readAll(Class<E> clazz) {
        List<E> objects = new ArrayList<>();
        try (Cursor c = db.query("objects", new String[]{"json"}, "class = ?", new String[]{clazz.getName()},
                null, null, "rowid")) {
            while (c.moveToNext()) {
                objects.add(GSON.fromJson(c.getString(0), clazz));
            }
        }
        return objects;
    }

    private static Object primaryKey(RealmObject object) {
        for (Field field : object.getClass().getDeclaredFields()) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                field.setAccessible(true);
                try {
                    return field.get(object);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalArgumentException(object.getClass().getName() + " has no @PrimaryKey field");
    }
}
