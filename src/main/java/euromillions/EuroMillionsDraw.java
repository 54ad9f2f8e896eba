/*
 * Maps one EuroMillions draw between its fields, a ContentValues row for insertion and a Cursor
 * row read back. getTableSchema defines the column names that both directions must use.
 * EuroJsonParser fills instances through the setters, and compareTo orders draws by date.
 */
package euromillions;

import android.content.ContentValues;
import android.database.Cursor;

import schema.ColumnConstraint;
import schema.ColumnType;
import schema.TableBuilder;

/**
 * One EuroMillions (or EuroMillions Plus) draw row: five numbers, two lucky stars, the jackpot
 * text, the raffle numbers and prizes (comma separated) and the draw date in ms, stored under
 * column "d".
 */
public class EuroMillionsDraw implements Comparable<EuroMillionsDraw> {
    private int number1;
    private int number2;
    private int number3;
    private int number4;
    private int number5;
    /**
     * The two lucky stars map to columns star1 and star2.
     */
    private int luckyStar1;
    private int luckyStar2;
    private long drawDate;
    private String jackpot;
    /**
     * Raffle fields are stored as single TEXT values and are not split in this class.
     */
    private String raffleNumbers;
    private String rafflePrizes;

    public static TableBuilder getTableSchema() {
        TableBuilder builder = new TableBuilder("table_euromillions");
        // _id is assigned by the database; it is neither written by toContentValues nor read back
        // by readFromCursor.
        builder.addColumnWithConstraints("_id", ColumnType.INTEGER, ColumnConstraint.PRIMARY_KEY, ColumnConstraint.AUTOINCREMENT);
        builder.addColumn("ball1", ColumnType.INTEGER);
        builder.addColumn("ball2", ColumnType.INTEGER);
        builder.addColumn("ball3", ColumnType.INTEGER);
        builder.addColumn("ball4", ColumnType.INTEGER);
        builder.addColumn("ball5", ColumnType.INTEGER);
        builder.addColumn("star1", ColumnType.INTEGER);
        builder.addColumn("star2", ColumnType.INTEGER);
        builder.addColumn("d", ColumnType.INTEGER);
        builder.addColumn("prize", ColumnType.TEXT);
        // Rows are read and written by column name, not position, so the order of columns here
        // does not affect the mapping.
        builder.addColumn("raffleNumbers", ColumnType.TEXT);
        builder.addColumn("rafflePrizes", ColumnType.TEXT);
        return builder;
    }

    /**
     * Every key must match a getTableSchema column; null strings for the jackpot or raffle fields
     * become SQL NULL.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("ball1", number1);
        values.put("ball2", number2);
        values.put("ball3", number3);
        values.put("ball4", number4);
        values.put("ball5", number5);
        values.put("star1", luckyStar1);
        values.put("star2", luckyStar2);
        values.put("d", drawDate);
        values.put("prize", jackpot);
        values.put("raffleNumbers", raffleNumbers);
        values.put("rafflePrizes", rafflePrizes);
        return values;
    }

    /**
     * The cursor must be on a row that includes each named column, since getColumnIndex gives -1
     * for a missing one and reading index -1 fails. TEXT columns can come back null.
     */
    public void readFromCursor(Cursor cursor) {
        number1 = cursor.getInt(cursor.getColumnIndex("ball1"));
        number2 = cursor.getInt(cursor.getColumnIndex("ball2"));
        number3 = cursor.getInt(cursor.getColumnIndex("ball3"));
        number4 = cursor.getInt(cursor.getColumnIndex("ball4"));
        number5 = cursor.getInt(cursor.getColumnIndex("ball5"));
        luckyStar1 = cursor.getInt(cursor.getColumnIndex("star1"));
        luckyStar2 = cursor.getInt(cursor.getColumnIndex("star2"));
        drawDate = cursor.getLong(cursor.getColumnIndex("d"));
        jackpot = cursor.getString(cursor.getColumnIndex("prize"));
        raffleNumbers = cursor.getString(cursor.getColumnIndex("raffleNumbers"));
        rafflePrizes = cursor.getString(cursor.getColumnIndex("rafflePrizes"));
    }

    // Newest draws sort first.
    @Override
    public int compareTo(EuroMillionsDraw another) {
        // Swapping the arguments gives descending order. For draws at 5000 ms and 3000 ms, the
        // first gets Long.compare(3000, 5000) = -1, so it sorts ahead.
        return Long.compare(another.drawDate, drawDate);
    }

    public int getNumber1() {
        return number1;
    }

    public int getNumber2() {
        return number2;
    }

    public int getNumber3() {
        return number3;
    }

    public int getNumber4() {
        return number4;
    }

    public int getNumber5() {
        return number5;
    }

    public int getLuckyStar1() {
        return luckyStar1;
    }

    public int getLuckyStar2() {
        return luckyStar2;
    }

    /**
     * Milliseconds, matching column d.
     */
    public long getDrawDate() {
        return drawDate;
    }

    public String getJackpot() {
        return jackpot;
    }

    /**
     * Returned as stored: one comma-separated string, or null if the row held no value.
     */
    public String getRaffleNumbers() {
        return raffleNumbers;
    }

    public String getRafflePrizes() {
        return rafflePrizes;
    }

    public void setNumber1(int number1) {
        this.number1 = number1;
    }

    public void setNumber2(int number2) {
        this.number2 = number2;
    }

    public void setNumber3(int number3) {
        this.number3 = number3;
    }

    public void setNumber4(int number4) {
        this.number4 = number4;
    }

    public void setNumber5(int number5) {
        this.number5 = number5;
    }

    public void setLuckyStar1(int luckyStar1) {
        this.luckyStar1 = luckyStar1;
    }

    public void setLuckyStar2(int luckyStar2) {
        this.luckyStar2 = luckyStar2;
    }

    /**
     * Expected in ms; EuroJsonParser sets it from parseDate.
     */
    public void setDrawDate(long drawDate) {
        this.drawDate = drawDate;
    }

    public void setJackpot(String jackpot) {
        this.jackpot = jackpot;
    }

    public void setRaffleNumbers(String raffleNumbers) {
        this.raffleNumbers = raffleNumbers;
    }

    /**
     * Taken as the whole string from the JSON or cursor, with no parsing.
     */
    public void setRafflePrizes(String rafflePrizes) {
        this.rafflePrizes = rafflePrizes;
    }
}
