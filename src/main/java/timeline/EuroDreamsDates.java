package timeline;

import euromillions.EuroMillionsDraw;
import euromillions.EuroSource;

/**
 * The EuroMillions draws (with Plus) of the local database; its callers name it so.
 */
public class EuroDreamsDates extends Timeline<EuroMillionsDraw> {

    public EuroDreamsDates() {
        super(new EuroSource());
    }
}
