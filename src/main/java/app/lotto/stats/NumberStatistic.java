/*
 * Holds one number's statistics as received from the network, together with the table schema and
 * the ContentValues mapping used to store it in table_frequency. getTableSchema declares five
 * columns and toContentValues writes the same five keys, so a parsed statistic becomes a row that
 * FrequencyStats later reads back. Instances sort by lastSeen, most recent first.
 */
package app.lotto.stats;

import android.content.ContentValues;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import schema.ColumnType;
import schema.TableBuilder;

public class NumberStatistic implements Comparable<NumberStatistic> {

    private int number;
    private String ballset;
    private int frequency;
    private long lastSeen;
    private int lastDrawId;

    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd MM yyyy", Locale.ENGLISH);
    static {
        DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("Europe/Dublin"));
    }


    public static TableBuilder getTableSchema() {
        TableBuilder tb = new TableBuilder("table_frequency");
        tb.addColumn("number", ColumnType.INTEGER);
        tb.addColumn("ballset", ColumnType.TEXT);
        tb.addColumn("frequency", ColumnType.INTEGER);
        tb.addColumn("last_seen", ColumnType.INTEGER);
        tb.addColumn("last_drawID", ColumnType.INTEGER);
        // build runs before the builder is returned, so callers receive a table that is already
        // built.
        tb.build();
        return tb;
    }

    /**
     * Keys must match the column names in getTableSchema; renaming one means renaming the
     * other.
     */
    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("number", number);
        cv.put("ballset",ballset);
        cv.put("frequency", frequency);
        // The long lastSeen goes into the INTEGER column unchanged, as the millisecond value
        // FrequencyStats later turns into a date.
        cv.put("last_seen", lastSeen);
        cv.put("last_drawID", lastDrawId);
        return cv;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getNumber() {
        return number;
    }

    @Override
    public int compareTo(NumberStatistic another) {
        // The order is descending: a lastSeen of 200 against 100 gives -1, so 200 sorts first, and
        // equal times give 0 whatever the number or ballset.
        if (lastSeen < another.lastSeen) {
            return 1;
        } else if (lastSeen > another.lastSeen) {
            return -1;
        }
        return 0;
    }

    public String getBallset() {
        return ballset;
    }

    public void setBallset(String ballset) {
        this.ballset = ballset;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public void setLastDrawId(int lastDrawID) {
        this.lastDrawId = lastDrawID;
    }

    public void setLastSeen(long lastSeen) {
        this.lastSeen = lastSeen;
    }


}
