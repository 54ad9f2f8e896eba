/*
 * Abstract PageView base for the prize views, holding one private date formatter set to Dublin
 * time.
 */
package prizes;

import pages.PageView;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public abstract class PrizeViewBase implements  PageView {
	
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("EEE dd MMM yyyy");
	static {
        dateFormat.setTimeZone(TimeZone.getTimeZone("Europe/Dublin"));
	}


}
