/*
 * Holds one lottery record and moves it to and from a database row: six balls, two stars, a game
 * code and its text, a letter, a plus value and a date. schema() describes the table,
 * toContentValues() writes each field under its column name, and readCursor() reads the same names
 * back from the cursor's current row. The three must therefore list identical column names.
 * compareTo orders records by date alone, earliest first.
 */
package albenia;

import android.content.ContentValues;
import android.database.Cursor;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import schema.ColumnType;
import schema.TableBuilder;

public class LotteryNumber implements Comparable<LotteryNumber> {

    /**
     * Sort key for compareTo; it is written and read as a long, while the other numeric columns
     * are ints.
     */
    private long date;
    /**
     * A ball that is never set, such as ball6 for a five-number ticket, stays 0 and is stored as
     * 0.
     */
    private int ball1;
    private int ball2;
    private int ball3;
    private int ball4;
    private int ball5;
    private int ball6;
    private int game;
    private int star1;
    private int star2;
    /**
     * gameStr and letter stay null when never set, and toContentValues puts them as they are.
     */
    private String gameStr;
    private String letter;
    private int plus;

    /**
     * The static block below fixes this shared formatter's zone to Europe/Dublin, so its text does
     * not vary with the device's default zone.
     */
    private final static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("EEE dd MMM yyyy @ HH:mm");
    static {
        DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("Europe/Dublin"));
    }

    /**
     * Each call builds a new descriptor with all thirteen columns. Keep these names in step with
     * toContentValues and readCursor.
     */
    public static TableBuilder schema() {
        TableBuilder schema = new TableBuilder("table_name");
        schema.addColumn("date", ColumnType.INTEGER);
        schema.addColumn("ball1", ColumnType.INTEGER);
        schema.addColumn("ball2", ColumnType.INTEGER);
        schema.addColumn("ball3", ColumnType.INTEGER);
        schema.addColumn("ball4", ColumnType.INTEGER);
        schema.addColumn("ball5", ColumnType.INTEGER);
        schema.addColumn("ball6", ColumnType.INTEGER);
        schema.addColumn("game", ColumnType.INTEGER);
        schema.addColumn("gameStr", ColumnType.TEXT);
        schema.addColumn("letter", ColumnType.TEXT);
        schema.addColumn("star1", ColumnType.INTEGER);
        schema.addColumn("star2", ColumnType.INTEGER);
        schema.addColumn("plus", ColumnType.INTEGER);
        schema.build();
        return schema;
    }

    /**
     * Keys mirror the schema's column names; ContentValues is keyed by name, so the order of the
     * puts does not matter.
     */
    public ContentValues toContentValues() {
        final ContentValues contentValues = new ContentValues();
        contentValues.put("ball1", ball1);
        contentValues.put("ball2", ball2);
        contentValues.put("ball3", ball3);
        contentValues.put("ball4", ball4);
        contentValues.put("ball5", ball5);
        contentValues.put("ball6", ball6);
        contentValues.put("date", date);
        contentValues.put("game", game);
        contentValues.put("star1", star1);
        contentValues.put("star2", star2);
        contentValues.put("gameStr", gameStr);
        contentValues.put("letter", letter);
        contentValues.put("plus", plus);
        return contentValues;
    }

    /**
     * Reads the row the cursor is currently on, so the caller must move it onto a row first. Each
     * index is found by name, and getColumnIndex gives -1 for a column the query did not return.
     */
    public void readCursor(Cursor cursor) {
        int ball1Column = cursor.getColumnIndex("ball1");
        int ball2Column = cursor.getColumnIndex("ball2");
        int ball3Column = cursor.getColumnIndex("ball3");
        int ball4Column = cursor.getColumnIndex("ball4");
        int ball5Column = cursor.getColumnIndex("ball5");
        int ball6Column = cursor.getColumnIndex("ball6");
        int dateColumn = cursor.getColumnIndex("date");
        int gameColumn = cursor.getColumnIndex("game");
        int star1Column = cursor.getColumnIndex("star1");
        int star2Column = cursor.getColumnIndex("star2");
        int gameStrColumn = cursor.getColumnIndex("gameStr");
        int letterColumn = cursor.getColumnIndex("letter");
        int plusColumn = cursor.getColumnIndex("plus");
        this.date = cursor.getLong(dateColumn);
        this.ball1 = cursor.getInt(ball1Column);
        this.ball2 = cursor.getInt(ball2Column);
        this.ball3 = cursor.getInt(ball3Column);
        this.ball4 = cursor.getInt(ball4Column);
        this.ball5 = cursor.getInt(ball5Column);
        this.ball6 = cursor.getInt(ball6Column);
        this.game = cursor.getInt(gameColumn);
        this.star1 = cursor.getInt(star1Column);
        this.star2 = cursor.getInt(star2Column);
        this.gameStr = cursor.getString(gameStrColumn);
        this.letter = cursor.getString(letterColumn);
        this.plus = cursor.getInt(plusColumn);
    }

    @Override
    public int compareTo(LotteryNumber another) {
        // Compares rather than subtracts. For dates 0 and 3000000000, (int)(0 - 3000000000) would
        // be positive, yet this returns -1. Records with equal dates compare as 0 whatever their
        // balls, so a sorted set keeps only one of them.
        return this.date < another.getDate() ? -1 : this.date > another.getDate() ? +1 : 0;
    }

    public int getGame() {
        return game;
    }

    public String getLetter() {
        return letter;
    }

    public int getPlus() {
        return plus;
    }

    public int getStar1() {
        return star1;
    }

    public int getStar2() {
        return star2;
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

    public void setDate(long date) {
        this.date = date;
    }

    public void setGame(int game) {
        this.game = game;
    }

    public void setGameStr(String gameStr) {
        this.gameStr = gameStr;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public void setPlus(int plus) {
        this.plus = plus;
    }

    public void setStar1(int star1) {
        this.star1 = star1;
    }

    public void setStar2(int star2) {
        this.star2 = star2;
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

    public long getDate() {
        return date;
    }
}
