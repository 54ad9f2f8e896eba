package prizes2;

import android.content.ContentValues;
import android.database.Cursor;

import schema.ColumnConstraint;
import schema.ColumnType;
import schema.TableBuilder;

/**
 * One prize tier of a draw: what it takes to win it (e.g. "Match 5 + Bonus"), how many won and
 * the amount each won. Each game keeps its tiers in its own table (table_prize_lotto, ...);
 * within a draw date the tiers keep the order in which they were stored.
 */
public class PrizeTier implements Comparable<PrizeTier> {

    private long drawDate;
    private String description;
    private int winnerCount;
    private double prizeAmount;

    public static TableBuilder getTableSchema(String tableName) {
        TableBuilder builder = new TableBuilder(tableName);
        builder.addColumnWithConstraints("_id", ColumnType.INTEGER, ColumnConstraint.PRIMARY_KEY, ColumnConstraint.AUTOINCREMENT);
        builder.addColumn("description", ColumnType.TEXT);
        builder.addColumn("winners", ColumnType.INTEGER);
        builder.addColumn("amount", ColumnType.REAL);
        builder.addColumn("d", ColumnType.INTEGER);
        return builder;
    }

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("description", description);
        values.put("winners", winnerCount);
        values.put("amount", prizeAmount);
        values.put("d", drawDate);
        return values;
    }

    public void readFromCursor(Cursor cursor) {
        description = cursor.getString(cursor.getColumnIndex("description"));
        winnerCount = cursor.getInt(cursor.getColumnIndex("winners"));
        prizeAmount = cursor.getDouble(cursor.getColumnIndex("amount"));
        drawDate = cursor.getLong(cursor.getColumnIndex("d"));
    }

    public long getDrawDate() {
        return drawDate;
    }

    public String getDescription() {
        return description;
    }

    public int getWinnerCount() {
        return winnerCount;
    }

    public double getPrizeAmount() {
        return prizeAmount;
    }

    public void setDrawDate(long drawDate) {
        this.drawDate = drawDate;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setWinnerCount(int winnerCount) {
        this.winnerCount = winnerCount;
    }

    public void setPrizeAmount(double prizeAmount) {
        this.prizeAmount = prizeAmount;
    }

    // Newest draw first; tiers of one draw compare equal, so a stable sort keeps their order.
    @Override
    public int compareTo(PrizeTier another) {
        return Long.compare(another.drawDate, drawDate);
    }
}
