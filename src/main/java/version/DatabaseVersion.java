/*
 * Holds one answer about the server's database as plain fields, each with a getter and a setter
 * and no checks; the fetcher fills it field by field and returns it. Setter names do not follow
 * the field names, so setLottoUpdate fills what getLottoDate returns, setEuromillionsUpdate feeds
 * getEuroDate, and setUpdateFrequency feeds getFrequencyDate.
 */
package version;

/**
 * The state of the local lottery database: its version, where the server keeps a copy, and up to
 * which date (ms) each game's draws and prizes have been fetched. The statistics date is the
 * server's "yyyy-MM-dd" text.
 */
public class DatabaseVersion {

    /**
     * Stays 0 until setDatabaseVersion runs; there is no setter named setVersion.
     */
    private int version;
    private String databaseLocation;
    /**
     * The eight longs come in pairs, a draw date and then a prize date per game, and each stays 0
     * until its setter runs.
     */
    private long lottoDate;
    private long lottoPrizeDate;
    private long euroDate;
    private long euroPrizeDate;
    private long euroDreamsDate;
    private long euroDreamsPrizeDate;
    private long dailyDate;
    private long dailyPrizeDate;
    /**
     * Unlike the other dates this is never turned into a long here; it stays null until set.
     */
    private String frequencyDate;

    public int getVersion() {
        return version;
    }

    public void setDatabaseVersion(int version) {
        this.version = version;
    }

    public String getDatabaseLocation() {
        return databaseLocation;
    }

    public void setDatabaseLocation(String databaseLocation) {
        this.databaseLocation = databaseLocation;
    }

    public long getLottoDate() {
        return lottoDate;
    }

    public void setLottoUpdate(long lottoDate) {
        this.lottoDate = lottoDate;
    }

    public long getLottoPrizeDate() {
        return lottoPrizeDate;
    }

    public void setLottoPrizeUpdate(long lottoPrizeDate) {
        this.lottoPrizeDate = lottoPrizeDate;
    }

    public long getEuroDate() {
        return euroDate;
    }

    public void setEuromillionsUpdate(long euroDate) {
        this.euroDate = euroDate;
    }

    public long getEuroPrizeDate() {
        return euroPrizeDate;
    }

    public void setEuromillionsPrizeUpdate(long euroPrizeDate) {
        this.euroPrizeDate = euroPrizeDate;
    }

    public long getEuroDreamsDate() {
        return euroDreamsDate;
    }

    public void setEurodreamsUpdate(long euroDreamsDate) {
        this.euroDreamsDate = euroDreamsDate;
    }

    public long getEuroDreamsPrizeDate() {
        return euroDreamsPrizeDate;
    }

    public void setEurodreamsPrizeUpdate(long euroDreamsPrizeDate) {
        this.euroDreamsPrizeDate = euroDreamsPrizeDate;
    }

    public long getDailyDate() {
        return dailyDate;
    }

    public void setDailyUpdate(long dailyDate) {
        this.dailyDate = dailyDate;
    }

    public long getDailyPrizeDate() {
        return dailyPrizeDate;
    }

    public void setDailyPrizeUpdate(long dailyPrizeDate) {
        this.dailyPrizeDate = dailyPrizeDate;
    }

    public String getFrequencyDate() {
        return frequencyDate;
    }

    public void setUpdateFrequency(String frequencyDate) {
        this.frequencyDate = frequencyDate;
    }
}
