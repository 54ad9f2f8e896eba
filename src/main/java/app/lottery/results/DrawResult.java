/*
 * Holds one daily 2pm draw: six balls, a bonus ball, a prize string and a draw date as a long. The
 * table schema, toContentValues and readFromCursor all use the same column names, with the date in
 * column d, so a row written by one can be read back by the other. compareTo orders results by
 * date for the sorting done in the repository.
 */
package app.lottery.results;

import android.content.ContentValues;
import android.database.Cursor;

import schema.ColumnConstraint;
import schema.ColumnType;
import schema.TableBuilder;

public class DrawResult implements Comparable<DrawResult> {

    private int ball1;
    private int ball2;
    private int ball3;
    private int ball4;
    private int ball5;
    private int ball6;
    private int bonus;

    /**
     * The only field compareTo looks at, and the key the repository groups results under.
     */
    private long drawDate;

    /**
     * Kept in a TEXT column and never used in ordering.
     */
    private String prize;

    /**
     * Builds a fresh schema on every call. The _id column is an autoincrementing primary key that
     * toContentValues leaves out, so SQLite assigns it on insert.
     */
    public static TableBuilder getTableSchema() {
        TableBuilder builder = new TableBuilder("table_daily_2pm");
        builder.addColumnWithConstraints("_id", ColumnType.INTEGER, ColumnConstraint.PRIMARY_KEY, ColumnConstraint.AUTOINCREMENT);
        builder.addColumn("ball1", ColumnType.INTEGER);
        builder.addColumn("ball2", ColumnType.INTEGER);
        builder.addColumn("ball3", ColumnType.INTEGER);
        builder.addColumn("ball4", ColumnType.INTEGER);
        builder.addColumn("ball5", ColumnType.INTEGER);
        builder.addColumn("ball6", ColumnType.INTEGER);
        builder.addColumn("bonus", ColumnType.INTEGER);
        builder.addColumn("prize", ColumnType.TEXT);
        builder.addColumn("d", ColumnType.INTEGER);
        builder.build();
        return builder;
    }

    /**
     * Keys must match the column names declared in getTableSchema, and the draw date goes under d.
     */
    public ContentValues toContentValues()
    {
        ContentValues values = new ContentValues();
        values.put("ball1", ball1);
        values.put("ball2", ball2);
        values.put("ball3", ball3);
        values.put("ball4", ball4);
        values.put("ball5", ball5);
        values.put("ball6", ball6);
        values.put("bonus", bonus);
        values.put("prize", prize);
        values.put("d", drawDate);

        return values;        
    }

    public void readFromCursor(Cursor cursor)
    {
        // Indexes are looked up by name, so the column order of the query result does not matter;
        // getColumnIndex returns -1 for a column the cursor lacks.
        int ball1Index = cursor.getColumnIndex("ball1");
        int ball2Index = cursor.getColumnIndex("ball2");
        int ball3Index = cursor.getColumnIndex("ball3");
        int ball4Index = cursor.getColumnIndex("ball4");
        int ball5Index = cursor.getColumnIndex("ball5");
        int ball6Index = cursor.getColumnIndex("ball6");
        int bonusIndex = cursor.getColumnIndex("bonus");
        int prizeIndex = cursor.getColumnIndex("prize");
        int dateIndex = cursor.getColumnIndex("d");

        // Reads only the row the cursor is already positioned on, as in the repository's onRow,
        // and never reads _id.
        ball1 = cursor.getInt(ball1Index);
        ball2 = cursor.getInt(ball2Index);
        ball3 = cursor.getInt(ball3Index);
        ball4 = cursor.getInt(ball4Index);
        ball5 = cursor.getInt(ball5Index);
        ball6 = cursor.getInt(ball6Index);
        bonus = cursor.getInt(bonusIndex);
        prize = cursor.getString(prizeIndex);
        drawDate = cursor.getLong(dateIndex);
    }

    public long getDrawDate() {
      return drawDate;
    }

    public String getPrize() {
      return prize;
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

    public void setBonus(int bonus) {
      this.bonus = bonus;
    }

    public void setDrawDate(long drawDate) {
      this.drawDate = drawDate;
    }

    public void setPrize(String prize) {
      this.prize = prize;
    }

    // Newest draw first
    @Override
    public int compareTo(DrawResult other)
    {
        // A later date sorts first: for dates 100 and 300, the 100 result returns 1 here, which
        // places it after the 300 one.
        if (drawDate < other.drawDate) {
            return 1;
        } else if (drawDate > other.drawDate) {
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

    public int getBonus() {
      return bonus;
    }
}
