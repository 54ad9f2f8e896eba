package timeline;

import app.lottery.results2.DrawResult;
import app.lottery.results2.ResultsRepository;

/**
 * The Daily Million 9pm draws (with Plus) of the local database; its callers name it so.
 */
public class MiscDates extends Timeline<DrawResult> {

    public MiscDates() {
        super(new ResultsRepository());
    }
}
