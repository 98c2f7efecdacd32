/*
 * Wraps one SQLite file holding four tables, reached through a helper and addressed by table name
 * in every call. Callers must call open before any query, insert or delete, because db stays null
 * until then. close releases the helper's connection. The tables are created once, when the file
 * is first made at this version.
 */
package photography.video.tool.icallerscreen.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's own tables: blocked numbers, rejected calls (call-log _IDs), speed dials and call-back
 * reminders (time as "H:m").
 */
public class DataBase {

    private static final String DATABASE_NAME = "callerscreen.db";
    private static final int DATABASE_VERSION = 1;

    private final DatabaseHelper helper;
    private SQLiteDatabase db;

    public DataBase(Context context) {
        helper = new DatabaseHelper(context);
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            // The null cursor factory gives the standard cursors; onCreate runs only when the
            // database file is first created.
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE tblblock (id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id TEXT, number TEXT)");
            db.execSQL("CREATE TABLE tblreject (id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id TEXT)");
            db.execSQL("CREATE TABLE tblspeeddial (id INTEGER PRIMARY KEY AUTOINCREMENT, dial_no TEXT, number TEXT)");
            db.execSQL("CREATE TABLE tblmain (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, number TEXT, time TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    public DataBase open() {
        // getWritableDatabase creates the file and runs onCreate on first use, so the tables exist
        // before any later call.
        db = helper.getWritableDatabase();
        return this;
    }

    public void close() {
        helper.close();
    }

    public Cursor fetchAll(String table) {
        return db.query(table, null, null, null, null, null, null);
    }

    public Cursor fetch(String table, String where) {
        // The where string goes in as raw SQL with no arguments, so any value inside it must
        // already be quoted by the caller.
        return db.query(table, null, where, null, null, null, null);
    }

    public Cursor select(String table, String[] columns, String where, String[] args) {
        return db.query(table, columns, where, args, null, null, null);
    }

    public long insert(String table, ContentValues values) {
        // Returns the new row id, or -1 when the insert fails, as SQLiteDatabase.insert does.
        return db.insert(table, null, values);
    }

    public int delete(String table, String where, String[] args) {
        // Returns how many rows were removed; a null where removes every row of the table.
        return db.delete(table, where, args);
    }

    /**
     * True when at least one row went.
     */
    public Boolean delete_block(String table, String where, String[] args) {
        return delete(table, where, args) > 0;
    }
}
