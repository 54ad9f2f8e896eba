package timeline;

import app.lotto.LottoDraw;
import app.lotto.PrizeRepository;

/**
 * The Lotto draws (with Plus 1 and Plus 2) of the local database.
 */
public class LottoDates extends Timeline<LottoDraw> {

    public LottoDates() {
        super(new PrizeRepository());
    }
}
