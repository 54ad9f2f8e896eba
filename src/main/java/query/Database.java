package query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Reads of one table: every row goes to the callback's onRow, then onComplete is called.
 */
public class Database {

    public static ContentQuery createQuery(String table, Callback<Cursor> callback) {
        return query(table, null, callback);
    }

    /**
     * where is an SQL condition such as "game=3"; null reads every row.
     */
    public static ContentQuery query(final String table, final String where, final Callback<Cursor> callback) {
        return new ContentQuery() {
            @Override
            public void run(SQLiteDatabase db) {
                Cursor cursor = db.query(table, null, where, null, null, null, null);
                try {
                    while (cursor.moveToNext()) {
                        callback.onRow(cursor);
                    }
                } finally {
                    cursor.close();
                }
                callback.onComplete();
            }
        };
    }
}
