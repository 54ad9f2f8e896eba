/*
 * Builds a query that LotteryDatabase.execute runs to insert every ContentValues row of a list
 * into one table, inside a single transaction.
 */
package query;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

/**
 * Inserts rows into a table in one transaction; an empty list inserts nothing.
 */
public class DatabaseInsertFactory {

    public static ContentQuery create(final String table, final List<ContentValues> rows) {
        return new ContentQuery() {
            @Override
            public void run(SQLiteDatabase db) {
                db.beginTransaction();
                try {
                    for (ContentValues row : rows) {
                        db.insert(table, null, row);
                    }
                    // Unless success is marked here, endTransaction rolls back, so an exception
                    // from any insert undoes every row of the list.
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            }
        };
    }
}
