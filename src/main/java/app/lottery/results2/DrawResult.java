/*
 * Holds one draw's six balls, bonus, prize text and date, and maps it to and from a database
 * table. getTableSchema defines the columns, toContentValues writes a row under those same names,
 * and readFromCursor reads one back. compareTo orders draws newest first, which ResultsRepository
 * relies on when grouping by date.
 */
package app.lottery.results2;

import android.content.ContentValues;
import android.database.Cursor;

import schema.ColumnConstraint;
import schema.ColumnType;
import schema.TableBuilder;

public class DrawResult implements Comparable<DrawResult> {
    /**
     * Builds the schema for table_daily_9pm. The auto-increment _id is the only column not
     * mirrored by a field. Column "d" stores the draw date as an INTEGER to hold the long
     * drawDate. build() is called before returning, and ResultsRepository.getData takes the table
     * name from this builder.
     */
    public static TableBuilder getTableSchema() {
        TableBuilder tb = new TableBuilder("table_daily_9pm");
        tb.addColumnWithConstraints("_id", ColumnType.INTEGER, ColumnConstraint.PRIMARY_KEY, ColumnConstraint.AUTOINCREMENT);
        tb.addColumn("ball1", ColumnType.INTEGER);
        tb.addColumn("ball2", ColumnType.INTEGER);
        tb.addColumn("ball3", ColumnType.INTEGER);
        tb.addColumn("ball4", ColumnType.INTEGER);
        tb.addColumn("ball5", ColumnType.INTEGER);
        tb.addColumn("ball6", ColumnType.INTEGER);
        tb.addColumn("bonus", ColumnType.INTEGER);
        tb.addColumn("prize", ColumnType.TEXT);
        tb.addColumn("d", ColumnType.INTEGER);
        tb.build();
        return tb;
    }

    private int ball1;
    private int ball2;
    private int ball3;
    private int ball4;
    private int ball5;
    private int ball6;
    private int bonus;
    private String prize;
    /**
     * Kept as a long and stored in column "d". Its value is whatever parseDate produced or the
     * database returned.
     */
    private long drawDate;

    /**
     * Leaves out _id so the database assigns it on insert. Each key must match a column name in
     * getTableSchema, or the insert will not map onto the table.
     */
    public ContentValues toContentValues() {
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

    /**
     * Reads the row the cursor currently points at. The cursor must include all nine named
     * columns, because each index from getColumnIndex is passed straight to a getter.
     */
    public void readFromCursor(Cursor cursor) {
        int id_ball1 = cursor.getColumnIndex("ball1");
        int id_ball2 = cursor.getColumnIndex("ball2");
        int id_ball3 = cursor.getColumnIndex("ball3");
        int id_ball4 = cursor.getColumnIndex("ball4");
        int id_ball5 = cursor.getColumnIndex("ball5");
        int id_ball6 = cursor.getColumnIndex("ball6");
        int id_bonus = cursor.getColumnIndex("bonus");
        int id_prize = cursor.getColumnIndex("prize");
        int id_date = cursor.getColumnIndex("d");

        this.ball1 = cursor.getInt(id_ball1);
        this.ball2 = cursor.getInt(id_ball2);
        this.ball3 = cursor.getInt(id_ball3);
        this.ball4 = cursor.getInt(id_ball4);
        this.ball5 = cursor.getInt(id_ball5);
        this.ball6 = cursor.getInt(id_ball6);
        this.bonus = cursor.getInt(id_bonus);
        this.prize = cursor.getString(id_prize);
        this.drawDate = cursor.getLong(id_date);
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

    /**
     * Reversed on purpose so that sorting puts later dates first. For example, this.drawDate 100
     * against o.drawDate 200 returns 1, so this draw sorts after the newer one. Equal dates return
     * 0, so a stable sort keeps their read order.
     */
    @Override
    public int compareTo(DrawResult o) {
        long v1 = this.drawDate;
        long v2 = o.drawDate;
        if (v1 < v2) {
            return 1;
        } else if (v1 > v2) {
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
