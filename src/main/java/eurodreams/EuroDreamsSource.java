/*
 * Gives EuroDreams results in two ways. The network methods build a URL for an endpoint on the
 * host and hand the HTTP stream to EuroDreamsJsonParser. The ResultsSource methods read saved rows
 * back from local tables, grouped into maps.
 */
package eurodreams;

import java.util.Date;
import java.util.List;
import java.util.Map;

import network.HttpClient;
import prizes2.PrizeTier;
import source.ResultsSource;

/**
 * EuroDreams draws and prize tiers: fetched from the server, or read from the local lottery
 * database.
 */
public class EuroDreamsSource implements ResultsSource<EuroDreamsDraw> {
    private static final String HOST = "dreams.drawdata.example";

    public List<EuroDreamsDraw> getAllDraws() {
        // The all-draws call is the since call with a null date.
        return getDrawsSince(null);
    }

    public List<EuroDreamsDraw> getDrawsSince(Date date) {
        return new EuroDreamsJsonParser().parseDraws(HttpClient.openStream(ResultsSource.url(HOST, "eurodreamsDrawNumbers.php", date)));
    }

    public List<PrizeTier> getAllPrizes() {
        return getPrizesSince(null);
    }

    public List<PrizeTier> getPrizesSince(Date date) {
        return new EuroDreamsJsonParser().parsePrizes(HttpClient.openStream(ResultsSource.url(HOST, "eurodreamsPrizes.php", date)), false);
    }

    @Override
    public Map<Long, List<EuroDreamsDraw>> getData() {
        // The table name comes from getTableSchema, so it stays in step with the create statement.
        // Each row is made with the no-argument constructor, filled by readFromCursor and keyed by
        // getDrawDate.
        return ResultsSource.readByDate(EuroDreamsDraw.getTableSchema().getTableName(), EuroDreamsDraw::new,
                EuroDreamsDraw::readFromCursor, EuroDreamsDraw::getDrawDate);
    }

    @Override
    public Map<Long, List<PrizeTier>> getPrizesByDate() {
        return ResultsSource.readByDate("table_prize_eurodreams", PrizeTier::new, PrizeTier::readFromCursor,
                PrizeTier::getDrawDate);
    }
}
