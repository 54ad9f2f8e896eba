/*
 * Holds one lottery draw and maps it to and from a database table: six ball numbers, a bonus ball,
 * a draw timestamp, and text fields for prize and raffle data. getTableSchema defines the columns.
 * toContentValues writes a row under the same column names, and readFromCursor reads one back, so
 * all three must change together when a column is added or renamed. Draws order newest first by
 * timestamp, and the repository relies on this when it sorts and groups them.
 */
package app.lotto;

import android.content.ContentValues;
import android.database.Cursor;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import schema.ColumnConstraint;
import schema.ColumnType;
import schema.TableBuilder;

public class LottoDraw implements Comparable<LottoDraw> {
    /**
     * Only toString uses this shared formatter. It renders the timestamp as day, month and year in
     * the Europe/Dublin zone, so the printed day does not follow the device's zone.
     */
    private static final SimpleDateFormat DRAW_DATE_FORMAT;
    private int ball1;
    private int ball2;
    private int ball3;
    private int ball4;
    private int ball5;
    private int ball6;
    private int bonusBall;
    /**
     * Milliseconds since the epoch, stored in column "d" and used as the sort key in compareTo.
     */
    private long drawDate;
    private String prize;
    private String raffleNumbers;
    private String rafflePrize;

    static {
        DRAW_DATE_FORMAT = new SimpleDateFormat("dd MM yyyy", Locale.ENGLISH);
        DRAW_DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("Europe/Dublin"));
    }

    /**
     * "_id" is an autoincrementing primary key that toContentValues never writes and
     * readFromCursor never reads, so the database assigns it. The builder is built before it is
     * returned, and callers read the table name from it.
     */
    public static TableBuilder getTableSchema() {
        TableBuilder builder = new TableBuilder("table_lotto");
        builder.addColumnWithConstraints("_id", ColumnType.INTEGER, ColumnConstraint.PRIMARY_KEY, ColumnConstraint.AUTOINCREMENT);
        builder.addColumn("ball1", ColumnType.INTEGER);
        builder.addColumn("ball2", ColumnType.INTEGER);
        builder.addColumn("ball3", ColumnType.INTEGER);
        builder.addColumn("ball4", ColumnType.INTEGER);
        builder.addColumn("ball5", ColumnType.INTEGER);
        builder.addColumn("ball6", ColumnType.INTEGER);
        builder.addColumn("bonus", ColumnType.INTEGER);
        builder.addColumn("d", ColumnType.INTEGER);
        builder.addColumn("prize", ColumnType.TEXT);
        builder.addColumn("raffleNumbers", ColumnType.TEXT);
        builder.addColumn("rafflePrize", ColumnType.TEXT);
        builder.build();
        return builder;
    }

    /**
     * Leaves out "_id" so each insert gets a fresh key from the database. The keys here must match
     * the column names in getTableSchema exactly.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("ball1", ball1);
        values.put("ball2", ball2);
        values.put("ball3", ball3);
        values.put("ball4", ball4);
        values.put("ball5", ball5);
        values.put("ball6", ball6);
        values.put("bonus", bonusBall);
        values.put("d", drawDate);
        values.put("prize", prize);
        values.put("raffleNumbers", raffleNumbers);
        values.put("rafflePrize", rafflePrize);
        return values;
    }

    /**
     * Reads whichever row the cursor is on, so the caller must first move it to a valid row.
     * Columns are found by name, so the query may return them in any order.
     */
    public void readFromCursor(Cursor cursor) {
        int ball1Index = cursor.getColumnIndex("ball1");
        int ball2Index = cursor.getColumnIndex("ball2");
        int ball3Index = cursor.getColumnIndex("ball3");
        int ball4Index = cursor.getColumnIndex("ball4");
        int ball5Index = cursor.getColumnIndex("ball5");
        int ball6Index = cursor.getColumnIndex("ball6");
        int bonusIndex = cursor.getColumnIndex("bonus");
        int drawDateIndex = cursor.getColumnIndex("d");
        int prizeIndex = cursor.getColumnIndex("prize");
        int raffleNumbersIndex = cursor.getColumnIndex("raffleNumbers");
        int rafflePrizeIndex = cursor.getColumnIndex("rafflePrize");

        ball1 = cursor.getInt(ball1Index);
        ball2 = cursor.getInt(ball2Index);
        ball3 = cursor.getInt(ball3Index);
        ball4 = cursor.getInt(ball4Index);
        ball5 = cursor.getInt(ball5Index);
        ball6 = cursor.getInt(ball6Index);
        bonusBall = cursor.getInt(bonusIndex);
        drawDate = cursor.getLong(drawDateIndex);
        prize = cursor.getString(prizeIndex);
        raffleNumbers = cursor.getString(raffleNumbersIndex);
        rafflePrize = cursor.getString(rafflePrizeIndex);
    }

    @Override
    public String toString() {
        // For example, balls 1 to 6 with bonus 7 print as "1 2 3 4 5 6 7 Date: " followed by the
        // day, month and year as two, two and four digits separated by spaces.
        return ball1 + " " + ball2 + " " + ball3 + " " + ball4 + " " + ball5 + " " + ball6 + " " + bonusBall + " Date: "
                + DRAW_DATE_FORMAT.format(new Date(drawDate));
    }

    public long getDrawDate() {
        return drawDate;
    }

    public String getPrize() {
        return prize;
    }

    public String getRaffleNumbers() {
        return raffleNumbers;
    }

    public String getRafflePrize() {
        return rafflePrize;
    }

    public void setBall1(int ball1) {
        this.ball1 = ball1;
    }

    public void setBall2(int ball2) {
        this.ball2 = ball2;
    }

    public void setBall3(int ball3) {
        this.ball3 = ball3;
    }

    public void setBall4(int ball4) {
        this.ball4 = ball4;
    }

    public void setBall5(int ball5) {
        this.ball5 = ball5;
    }

    public void setBall6(int ball6) {
        this.ball6 = ball6;
    }

    public void setBonusBall(int bonus) {
        this.bonusBall = bonus;
    }

    public void setDrawDate(long drawDate) {
        this.drawDate = drawDate;
    }

    public void setPrize(String prize) {
        this.prize = prize;
    }

    public void setRaffleNumbers(String raffleNumbers) {
        this.raffleNumbers = raffleNumbers;
    }

    public void setRafflePrize(String rafflePrize) {
        this.rafflePrize = rafflePrize;
    }

    // Newest draws sort first.
    @Override
    public int compareTo(LottoDraw another) {
        // Sorts descending by timestamp. A draw at 200 compared with one at 100 returns -1, so it
        // sorts ahead. Equal timestamps return 0 and keep their relative order under
        // Collections.sort, which is stable. Comparing with < and > avoids returning a long
        // difference, which would not fit in an int.
        if (drawDate < another.drawDate) {
            return 1;
        } else if (drawDate > another.drawDate) {
            return -1;
        } else {
            return 0;
        }
    }

    public int getBall1() {
        return ball1;
    }

    public int getBall2() {
        return ball2;
    }

    public int getBall3() {
        return ball3;
    }

    public int getBall4() {
        return ball4;
    }

    public int getBall5() {
        return ball5;
    }

    public int getBall6() {
        return ball6;
    }

    public int getBonusBall() {
        return bonusBall;
    }
}
