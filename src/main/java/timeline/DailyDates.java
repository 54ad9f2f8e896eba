package timeline;

import eurodreams.EuroDreamsDraw;
import eurodreams.EuroDreamsSource;

/**
 * The EuroDreams draws of the local database; its callers name it so.
 */
public class DailyDates extends Timeline<EuroDreamsDraw> {

    public DailyDates() {
        super(new EuroDreamsSource());
    }
}
