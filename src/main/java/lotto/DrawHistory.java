package lotto;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.lotto.LottoDraw;
import eurodreams.EuroDreamsDraw;
import euromillions.EuroMillionsDraw;
import query.Callback;
import query.Database;
import storage.LotteryDatabase;

/**
 * The numbers of each game's latest draws in the lottery database, as the panels' boxes show them
 * ("7"). count is how many draws to read, newest first; of the draws on one date (a game and its
 * Plus draws) the one stored first, the main draw, comes first.
 */
public class DrawHistory {

    private static final String[] SIX_BALLS = {"ball1", "ball2", "ball3", "ball4", "ball5", "ball6"};

    public static List<String> recentNumbers(int count) {
        return read(count, SIX_BALLS, LottoDraw.getTableSchema().getTableName());
    }

    public static List<String> recentStarGameNumbers(int count) {
        return read(count, new String[]{"ball1", "ball2", "ball3", "ball4", "ball5"}, EuroMillionsDraw.getTableSchema().getTableName());
    }

    public static List<String> recentStarGameStars(int count) {
        return read(count, new String[]{"star1", "star2"}, EuroMillionsDraw.getTableSchema().getTableName());
    }

    public static List<String> recentDreamGameNumbers(int count) {
        return read(count, SIX_BALLS, EuroDreamsDraw.getTableSchema().getTableName());
    }

    public static List<String> recentDreamGameBonus(int count) {
        return read(count, new String[]{"dream"}, EuroDreamsDraw.getTableSchema().getTableName());
    }

    /** The Daily Million, drawn at 2pm and 9pm: on one date the 9pm draw is the later one. */
    public static List<String> recentSharedGameNumbers(int count) {
        return read(count, SIX_BALLS, app.lottery.results2.DrawResult.getTableSchema().getTableName(),
                app.lottery.results.DrawResult.getTableSchema().getTableName());
    }

    private static List<String> read(int count, final String[] columns, String... tables) {
        final List<Draw> draws = new ArrayList<>();
        for (String table : tables) {
            LotteryDatabase.INSTANCE_LOTTERY.execute(Database.createQuery(table, new Callback<Cursor>() {
                @Override
                public void onRow(Cursor row) {
                    Draw draw = new Draw(row.getLong(row.getColumnIndex("d")));
                    for (String column : columns) {
                        draw.numbers.add(String.valueOf(row.getInt(row.getColumnIndex(column))));
                    }
                    draws.add(draw);
                }

                @Override
                public void onComplete() {
                }
            }));
        }
        // A stable sort keeps the stored order of the draws on one date.
        Collections.sort(draws);
        List<String> numbers = new ArrayList<>();
        for (Draw draw : draws.subList(0, Math.min(count, draws.size()))) {
            numbers.addAll(draw.numbers);
        }
        return numbers;
    }

    private static class Draw implements Comparable<Draw> {
        final long date;
        final List<String> numbers = new ArrayList<>();

        Draw(long date) {
            this.date = date;
        }

        @Override
        public int compareTo(Draw another) {
            return Long.compare(another.date, date);
        }
    }
}
