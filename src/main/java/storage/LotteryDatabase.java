package storage;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import albenia.LotteryNumber;
import app.lotto.LottoDraw;
import app.lotto.stats.NumberStatistic;
import app.lottery.results.DrawResult;
import database.DatabaseHelper;
import eurodreams.EuroDreamsDraw;
import euromillions.EuroMillionsDraw;
import ie.welsavik.mylottoireland.settings.LotteryApplication;
import prizes2.PrizeTier;
import query.ContentQuery;
import schema.TableBuilder;

/**
 * The app's two databases: the draws, prizes and statistics (lottery), and the user's saved
 * lines. execute runs a query on the calling thread, so every row has been delivered when it
 * returns. The file is opened on first use and again after close (e.g. once it was replaced).
 */
public enum LotteryDatabase {
    INSTANCE_LOTTERY("lottery.db") {
        @Override
        public List<TableBuilder> getTables() {
            List<TableBuilder> tables = new ArrayList<>(Arrays.asList(LottoDraw.getTableSchema(),
                    EuroMillionsDraw.getTableSchema(), EuroDreamsDraw.getTableSchema(), DrawResult.getTableSchema(),
                    app.lottery.results2.DrawResult.getTableSchema(), NumberStatistic.getTableSchema(),
                    LotteryNumber.schema()));
            for (String table : new String[]{"table_prize_lotto", "table_prize_euro", "table_prize_eurodreams",
                    "table_prize_daily_2pm", "table_prize_daily_9pm"}) {
                tables.add(PrizeTier.getTableSchema(table));
            }
            return tables;
        }
    },
    INSTANCE_SAVED_NUMS("saved_numbers.db") {
        @Override
        public List<TableBuilder> getTables() {
            return Arrays.asList(LotteryNumber.schema());
        }
    };

    private final String fileName;
    private DatabaseHelper helper;

    LotteryDatabase(String fileName) {
        this.fileName = fileName;
    }

    /** The tables a new file of this database is made with. */
    public abstract List<TableBuilder> getTables();

    public String getFileName() {
        return fileName;
    }

    public synchronized DatabaseHelper getHelper() {
        Context context = LotteryApplication.getAppContext();
        if (helper == null || helper.getContext() != context) {
            helper = new DatabaseHelper(context, fileName, getTables());
        }
        return helper;
    }

    public synchronized void close() {
        if (helper != null) {
            helper.close();
            helper = null;
        }
    }

    public void execute(ContentQuery query) {
        query.run(getHelper().getWritableDatabase());
    }
}
