/*
 * Holds one number's row in the frequency table: the number, how many times it was drawn, the id
 * of the last draw containing it and its ballset. FrequencyStats fills it from a database cursor
 * and FrequencyAdapter reads it, and each field stays 0 or null until its setter is called.
 */
package app.lotto.stats;

public class FrequencyEntry {
    private int frequency;
    private int number;
    private int lastDrawId;
    private String ballset;

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }
    public void setLastDrawId(int lastDrawId) {
        this.lastDrawId = lastDrawId;
    }
    public void setNumber(int number) {
        this.number = number;
    }
    public void setBallset(String ballset) {
        this.ballset = ballset;
    }

    public int getFrequency() {
        return frequency;
    }

    public int getLastDrawId() {
        return lastDrawId;
    }

    public int getNumber() {
        return number;
    }

    public String getBallset() {
        return ballset;
    }
}
