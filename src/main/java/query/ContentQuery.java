package query;

import android.database.sqlite.SQLiteDatabase;

/**
 * A read or write made by Database or the factories; LotteryDatabase.execute runs it.
 */
public interface ContentQuery {

    void run(SQLiteDatabase db);
}
