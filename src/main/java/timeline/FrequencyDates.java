package timeline;

import app.lottery.results.DailyResultsRepository;
import app.lottery.results.DrawResult;

/**
 * The Daily Million 2pm draws (with Plus) of the local database; its callers name it so.
 */
public class FrequencyDates extends Timeline<DrawResult> {

    public FrequencyDates() {
        super(new DailyResultsRepository());
    }
}
