/*
 * Sends queries, deletes and inserts for lottery records to two database instances, naming the
 * table through LotteryNumber.schema() on each call. loadLottery targets INSTANCE_LOTTERY and
 * every other method targets INSTANCE_SAVED_NUMS. Records written by saveAll are therefore read
 * back through loadSaved or loadByGame, not loadLottery.
 */
package albenia;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import query.Callback;
import query.ContentQuery;
import query.Database;
import query.DatabaseInsertFactory;
import query.DatabaseUpdateFactory;
import storage.LotteryDatabase;
import logging.Logger;

/**
 * Rows reach the given callback; the returned lists are never filled here.
 */
public class LotteryNumberRepository {

    public List<LotteryNumber> loadLottery(Callback<Cursor> callback) {
        List<LotteryNumber> result = new ArrayList<>();
        ContentQuery query = Database.createQuery(LotteryNumber.schema().getTableName(), callback);
        LotteryDatabase.INSTANCE_LOTTERY.execute(query);
        Logger.log("copying saved numbers: " + result.toString());
        return result;
    }

    public List<LotteryNumber> loadSaved(Callback<Cursor> callback) {
        List<LotteryNumber> result = new ArrayList<>();
        ContentQuery query = Database.createQuery(LotteryNumber.schema().getTableName(), callback);
        LotteryDatabase.INSTANCE_SAVED_NUMS.execute(query);
        return result;
    }

    public List<LotteryNumber> loadByGame(Callback<Cursor> callback, int game) {
        List<LotteryNumber> result = new ArrayList<>();
        // The filter is built by appending the int, so game 3 becomes the text game=3.
        ContentQuery query = Database.query(LotteryNumber.schema().getTableName(), "game=" + game, callback);
        LotteryDatabase.INSTANCE_SAVED_NUMS.execute(query);
        return result;
    }

    public void deleteByDate(long date) {
        // The clause is date= followed by the long, for example date=1500, and it is handed to
        // DatabaseUpdateFactory on the saved-numbers instance.
        ContentQuery query = DatabaseUpdateFactory.create(LotteryNumber.schema().getTableName(), "date=" + date );
        LotteryDatabase.INSTANCE_SAVED_NUMS.execute(query);
    }

    /**
     * Converts every record to its column values first, then issues a single insert query for the
     * whole list. An empty list still creates and executes a query that carries no rows.
     */
    public void saveAll(List<LotteryNumber> lotteryNumbers) {
        List<ContentValues> contentValuesList = new ArrayList<>();
        for (LotteryNumber lotteryNumber : lotteryNumbers)
            contentValuesList.add(lotteryNumber.toContentValues());

        ContentQuery query = DatabaseInsertFactory.create(LotteryNumber.schema().getTableName(), contentValuesList);
        LotteryDatabase.INSTANCE_SAVED_NUMS.execute(query);
        Logger.log("saving numbers: " + lotteryNumbers.toString());
    }
}
