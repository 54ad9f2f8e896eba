/*
 * Fetches EuroMillions draws and prize tiers from the server as JSON through EuroJsonParser, and
 * reads stored ones from the local lottery database through ResultsSource.readByDate. Stored rows
 * are grouped by draw date, newest first.
 */
package euromillions;

import java.util.Date;
import java.util.List;
import java.util.Map;

import network.HttpClient;
import prizes2.PrizeTier;
import source.ResultsSource;

/**
 * EuroMillions (and Plus) draws and prize tiers: fetched from the server, or read from the local
 * lottery database.
 */
public class EuroSource implements ResultsSource<EuroMillionsDraw> {
    private static final String HOST = "euro.drawdata.example";

    public List<EuroMillionsDraw> getAllDraws() {
        // A null date makes ResultsSource.url add no date parameter, so the server is asked for
        // every draw.
        return getDrawsSince(null);
    }

    public List<EuroMillionsDraw> getDrawsSince(Date date) {
        // HttpClient.openStream returns null when the request fails, and that null is handed on to
        // the parser.
        return new EuroJsonParser().parseDraws(HttpClient.openStream(ResultsSource.url(HOST, "euroDrawNumbers.php", date)));
    }

    public List<PrizeTier> getAllPrizes() {
        return getPrizesSince(null);
    }

    public List<PrizeTier> getPrizesSince(Date date) {
        return new EuroJsonParser().parsePrizes(HttpClient.openStream(ResultsSource.url(HOST, "euroPrizes.php", date)), false);
    }

    @Override
    public Map<Long, List<EuroMillionsDraw>> getData() {
        return ResultsSource.readByDate(EuroMillionsDraw.getTableSchema().getTableName(), EuroMillionsDraw::new,
                EuroMillionsDraw::readFromCursor, EuroMillionsDraw::getDrawDate);
    }

    @Override
    public Map<Long, List<PrizeTier>> getPrizesByDate() {
        // This game's prize tiers live in table_prize_euro, one of the prize tables
        // LotteryDatabase creates.
        return ResultsSource.readByDate("table_prize_euro", PrizeTier::new, PrizeTier::readFromCursor,
                PrizeTier::getDrawDate);
    }
}
