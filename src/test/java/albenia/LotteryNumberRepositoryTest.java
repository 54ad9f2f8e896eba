/*
 * Checks that lines saved with saveAll come back only for their own game when loaded by game, and
 * that deleteByDate removes the line with that date from what loadByGame returns.
 */
package albenia;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import query.Callback;

@RunWith(RobolectricTestRunner.class)
public class LotteryNumberRepositoryTest {

    private final LotteryNumberRepository repository = new LotteryNumberRepository();

    @Test
    public void savedLinesLoadByGameAndDeleteByDate() {
        repository.saveAll(Arrays.asList(line(100, 0), line(101, 0), line(102, 1)));

        // The lists are compared in order, so game 0's rows must arrive as 100 then 101.
        assertEquals(Arrays.asList(100L, 101L), datesOfGame(0));
        assertEquals(Arrays.asList(102L), datesOfGame(1));

        repository.deleteByDate(100);
        assertEquals(Arrays.asList(101L), datesOfGame(0));
    }

    private static LotteryNumber line(long date, int game) {
        LotteryNumber line = new LotteryNumber();
        line.setDate(date);
        line.setGame(game);
        line.setBall1(7);
        return line;
    }

    /**
     * The list is returned straight after loadByGame, so the assertions hold only if every onRow
     * call has run by then.
     */
    private List<Long> datesOfGame(int game) {
        final List<Long> dates = new ArrayList<>();
        repository.loadByGame(new Callback<Cursor>() {
            @Override
            public void onRow(Cursor row) {
                LotteryNumber line = new LotteryNumber();
                line.readCursor(row);
                dates.add(line.getDate());
            }

            @Override
            public void onComplete() {
            }
        }, game);
        return dates;
    }
}
