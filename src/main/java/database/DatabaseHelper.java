/*
 * Wraps SQLiteOpenHelper for one file at schema version 1, creating each table from its
 * TableBuilder's SQL when the file is first created.
 */
package database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

import schema.TableBuilder;

/**
 * Opens one database file and, when the file is new, creates the given tables in it.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private final Context context;
    private final List<TableBuilder> tables;

    public DatabaseHelper(Context context, String fileName, List<TableBuilder> tables) {
        super(context, fileName, null, 1);
        this.context = context;
        this.tables = tables;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Tables are created in list order inside onCreate, which SQLiteOpenHelper runs only when
        // the file has no schema yet.
        for (TableBuilder table : tables) {
            db.execSQL(table.build());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Runs the SQL as given with no bound arguments; the caller owns the returned Cursor and must
     * close it.
     */
    public Cursor query(String sql) {
        return getReadableDatabase().rawQuery(sql, null);
    }
}
