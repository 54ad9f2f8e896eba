package query;

import android.database.sqlite.SQLiteDatabase;

/**
 * Clears the rows of a table that match an SQL condition (e.g. "date=1700000000000"), so that
 * they can be written again or are gone.
 */
public class DatabaseUpdateFactory {

    public static ContentQuery create(final String table, final String where) {
        return new ContentQuery() {
            @Override
            public void run(SQLiteDatabase db) {
                db.delete(table, where, null);
            }
        };
    }
}
