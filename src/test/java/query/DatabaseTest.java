/*
 * Writes rows to the shared LotteryDatabase through DatabaseInsertFactory and reads them back. It
 * checks that a LottoDraw survives the round trip through ContentValues and that the frequency
 * table keeps one number for each ballset.
 */
package query;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.lotto.LottoDraw;
import app.lotto.stats.NumberStatistic;
import storage.LotteryDatabase;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    @Test
    public void insertedLottoDrawReadsBackEqual() {
        // Only some fields are set; comparing ContentValues below also covers the fields left at
        // their defaults.
        LottoDraw draw = new LottoDraw();
        draw.setBall1(3);
        draw.setBall6(45);
        draw.setBonusBall(12);
        draw.setDrawDate(1721246400000L);
        draw.setPrize("4500000");
        draw.setRaffleNumbers("1,2");
        String table = LottoDraw.getTableSchema().getTableName();
        LotteryDatabase.INSTANCE_LOTTERY.execute(DatabaseInsertFactory.create(table, Arrays.asList(draw.toContentValues())));

        final List<LottoDraw> read = new ArrayList<>();
        LotteryDatabase.INSTANCE_LOTTERY.execute(Database.createQuery(table, new Callback<Cursor>() {
            @Override
            public void onRow(Cursor row) {
                LottoDraw stored = new LottoDraw();
                stored.readFromCursor(row);
                read.add(stored);
            }

            @Override
            public void onComplete() {
            }
        }));

        // The asserts rely on execute having called onRow for each row before it returns.
        assertEquals(1, read.size());
        // ContentValues equality compares every key and value, including the value's type.
        assertEquals(draw.toContentValues(), read.get(0).toContentValues());
    }

    @Test
    public void oneNumberIsKeptForEachBallset() {
        NumberStatistic lotto = new NumberStatistic();
        lotto.setNumber(7);
        lotto.setBallset("lotto");
        NumberStatistic euro = new NumberStatistic();
        euro.setNumber(7);
        euro.setBallset("euromillions");
        LotteryDatabase.INSTANCE_LOTTERY.execute(DatabaseInsertFactory.create(NumberStatistic.getTableSchema().getTableName(),
                Arrays.asList(lotto.toContentValues(), euro.toContentValues())));

        Cursor rows = LotteryDatabase.INSTANCE_LOTTERY.getHelper().query("SELECT * FROM table_frequency");
        // Two rows, so number 7 of lotto and number 7 of euromillions do not replace each other.
        assertEquals(2, rows.getCount());
        rows.close();
    }
}
