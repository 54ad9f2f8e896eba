/*
 * Maps one EuroDreams draw between its fields, a ContentValues row for insertion and a Cursor row
 * read back. getTableSchema defines the column names that both directions rely on. The parser
 * fills instances through the setters, and compareTo orders draws by date for sorting.
 */
package eurodreams;

import android.content.ContentValues;
import android.database.Cursor;

import schema.ColumnConstraint;
import schema.ColumnType;
import schema.TableBuilder;

/**
 * One EuroDreams draw row: six numbers, the dream number, the jackpot text and the draw date in
 * ms, stored under column "d".
 */
public class EuroDreamsDraw implements Comparable<EuroDreamsDraw> {
    /**
     * The six main numbers map to columns ball1 to ball6 in order.
     */
    private int number1;
    private int number2;
    private int number3;
    private int number4;
    private int number5;
    private int number6;
    private int dreamNumber;
    private long drawDate;
    private String jackpot;

    public static TableBuilder getTableSchema() {
        TableBuilder builder = new TableBuilder("table_eurodreams");
        // _id is generated by the database and is the only column neither written by
        // toContentValues nor read by readFromCursor.
        builder.addColumnWithConstraints("_id", ColumnType.INTEGER, ColumnConstraint.PRIMARY_KEY, ColumnConstraint.AUTOINCREMENT);
        builder.addColumn("ball1", ColumnType.INTEGER);
        builder.addColumn("ball2", ColumnType.INTEGER);
        builder.addColumn("ball3", ColumnType.INTEGER);
        builder.addColumn("ball4", ColumnType.INTEGER);
        builder.addColumn("ball5", ColumnType.INTEGER);
        builder.addColumn("ball6", ColumnType.INTEGER);
        builder.addColumn("dream", ColumnType.INTEGER);
        builder.addColumn("d", ColumnType.INTEGER);
        builder.addColumn("prize", ColumnType.TEXT);
        return builder;
    }

    /**
     * Keys must match getTableSchema's column names exactly; a null jackpot is stored as SQL NULL.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("ball1", number1);
        values.put("ball2", number2);
        values.put("ball3", number3);
        values.put("ball4", number4);
        values.put("ball5", number5);
        values.put("ball6", number6);
        values.put("dream", dreamNumber);
        values.put("d", drawDate);
        values.put("prize", jackpot);
        return values;
    }

    /**
     * The cursor must be positioned on a row that includes every column named here. getColumnIndex
     * returns -1 for a missing column, and reading index -1 fails.
     */
    public void readFromCursor(Cursor cursor) {
        number1 = cursor.getInt(cursor.getColumnIndex("ball1"));
        number2 = cursor.getInt(cursor.getColumnIndex("ball2"));
        number3 = cursor.getInt(cursor.getColumnIndex("ball3"));
        number4 = cursor.getInt(cursor.getColumnIndex("ball4"));
        number5 = cursor.getInt(cursor.getColumnIndex("ball5"));
        number6 = cursor.getInt(cursor.getColumnIndex("ball6"));
        dreamNumber = cursor.getInt(cursor.getColumnIndex("dream"));
        drawDate = cursor.getLong(cursor.getColumnIndex("d"));
        jackpot = cursor.getString(cursor.getColumnIndex("prize"));
    }

    // Newest draws sort first.
    @Override
    public int compareTo(EuroDreamsDraw another) {
        // Arguments are swapped to get descending order. A draw at 2000 ms against one at 1000 ms
        // gives Long.compare(1000, 2000) = -1, so the later draw sorts first; Long.compare also
        // avoids the overflow of subtracting.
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

    public int getNumber6() {
        return number6;
    }

    public int getDreamNumber() {
        return dreamNumber;
    }

    /**
     * Milliseconds, the same value stored in column d and passed by EuroDreamsSource to readByDate
     * as the map key.
     */
    public long getDrawDate() {
        return drawDate;
    }

    public String getJackpot() {
        return jackpot;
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

    public void setNumber6(int number6) {
        this.number6 = number6;
    }

    public void setDreamNumber(int dreamNumber) {
        this.dreamNumber = dreamNumber;
    }

    /**
     * Expected in ms; the parser supplies the value from parseDate.
     */
    public void setDrawDate(long drawDate) {
        this.drawDate = drawDate;
    }

    public void setJackpot(String jackpot) {
        this.jackpot = jackpot;
    }
}
