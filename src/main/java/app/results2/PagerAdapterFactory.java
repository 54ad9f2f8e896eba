/*
 * Builds the pager adapters for the results screens. Each method wraps one to four prize or
 * results PageViews, all built from the same draw list and pre-parsed prize tiers, into a one-,
 * two-, three- or four-page adapter with matching titles. Multi-page titles come from string
 * resources read through the application context, while most single-page adapters use fixed text.
 * Pages are created here straight away, but the adapters call getView on a page only when the
 * pager instantiates its position.
 */
package app.results2;

import android.app.Activity;

import app.lottery.results.DrawResult;
import eurodreams.EuroDreamsDraw;
import euromillions.EuroMillionsDraw;
import ie.welsavik.mylottoireland.R;
import ie.welsavik.mylottoireland.settings.LotteryApplication;
import app.lotto.LottoDraw;
import pages.PageView;
import prizes.AfternoonDrawTable;
import prizes.DailyMillionPlusPrizes;
import prizes.DailyMillionPlusView;
import prizes.DailyMillionPrizes;
import prizes.DailyMillionTable;
import prizes.DailyMillionView;
import prizes.EmptyPrizeView;
import prizes.EuroDreamsJackpotView;
import prizes.EuroDreamsTiersView;
import prizes.EuroMillionsPlusView;
import prizes.EuroMillionsPrizeView;
import prizes.LottoPlus1PrizeView;
import prizes.LottoPlus2PrizeView;
import prizes.LottoResultsView;
import prizes.PrizeTablePage;
import prizes.RaffleNumbersPage;
import prizes.RaffleNumbersView;
import prizes.ResultsView;
import prizes2.PrizeTier;

import java.util.List;

/**
 * Holds only static factory methods and keeps no instance state, so each call yields fresh page
 * objects and a fresh adapter.
 */
public class PagerAdapterFactory {

	/**
	 * Creates a new Pager Adapter that pulls the required information
	 * from the given Draw object and the given, pre-parsed PrizeTier data.
	 * Finally, the Context should be passed in so the page can extract data,
	 * such as text to display, from the application resources
	 */
	public static TwoPagerAdapter createDaily2pmPages(Activity activity, List<DrawResult> draw, List<PrizeTier> tiers){
		// Both pages get the same draw list and tiers, and the order they are passed to the
		// adapter fixes their swipe positions 0 and 1.
		DailyMillionPrizes firstPage = new DailyMillionPrizes(activity, draw, tiers);
		DailyMillionTable secondPage = new DailyMillionTable(activity, draw, tiers);
		
		String title1="";
		String title2="";

		// The titles are read through the application context rather than the passed activity, and
		// the empty initial values are always overwritten. The array must hold exactly two
		// entries, or TwoPagerAdapter shows no titles at all.
		title1 = LotteryApplication.getAppContext().getString(R.string.page1_daily_2pm);
		title2 = LotteryApplication.getAppContext().getString(R.string.page2_daily_2pm);

		return new TwoPagerAdapter(activity, firstPage, secondPage, new String[]{title1, title2});
	}

	
	/**
	 * Takes results2.DrawResult, which is a different type from the results.DrawResult used by
	 * createDaily2pmPages.
	 */
	public static TwoPagerAdapter createDaily9pmPages(Activity activity, List<app.lottery.results2.DrawResult> draw, List<PrizeTier> tiers){
		DailyMillionView firstPage = new DailyMillionView(activity, draw, tiers);
		DailyMillionPlusPrizes secondPage = new DailyMillionPlusPrizes(activity, draw, tiers);
		
		String title1="";
		String title2="";

		title1 = LotteryApplication.getAppContext().getString(R.string.page1_daily_9pm);
		title2 = LotteryApplication.getAppContext().getString(R.string.page2_daily_9pm);
		return new TwoPagerAdapter(activity, firstPage, secondPage, new String[]{title1, title2});
	}
	
	
	
	/**
	 * Needs no draw data. The single placeholder page gets a fixed title, and one title matches
	 * the adapter's count of one, so it is shown.
	 */
	public static OnePageSchedulerAdapter createComingSoonPage(Activity activity){
		PageView comingSoonPage = new EmptyPrizeView(activity);
		return new OnePageSchedulerAdapter(activity, comingSoonPage, new String[]{"COMING SOON"});
	}
	
	public static OnePageAdapter createDaily2pmResultsPage(Activity activity, List<DrawResult> draw, List<PrizeTier> tiers){
		AfternoonDrawTable page = new AfternoonDrawTable(activity, draw, tiers);
		return new OnePageAdapter(activity, page, new String[]{"WINNING NUMBERS"});
	}
	
	public static OnePageAdapter createDaily9pmResultsPage(Activity activity, List<app.lottery.results2.DrawResult> draw, List<PrizeTier> tiers){
		DailyMillionPlusView page = new DailyMillionPlusView(activity, draw, tiers);
		return new OnePageAdapter(activity, page, new String[]{"WINNING NUMBERS"});
	}
	

    public static ThreePagerAdapter createEuroMillionsPages(Activity activity, List<EuroMillionsDraw> draw, List<PrizeTier> tiers){
        EuroMillionsPrizeView firstPage = new EuroMillionsPrizeView(activity, draw, tiers);
        EuroMillionsPlusView secondPage = new EuroMillionsPlusView(activity, draw, tiers);
        // Unlike the first two pages, the raffle page is built without the activity.
        RaffleNumbersView thirdPage = new RaffleNumbersView(draw, tiers);
        
        String title1="";
        String title2="";
        String title3="";

        title1 = LotteryApplication.getAppContext().getString(R.string.page1_title_plus);
        title2 = LotteryApplication.getAppContext().getString(R.string.page2_title_plus);
        title3 = LotteryApplication.getAppContext().getString(R.string.page3_title_plus);
        // Three titles match ThreePagerAdapter's count of three. Dropping one would blank every
        // tab title, not only the last.
        return new ThreePagerAdapter(activity, firstPage, secondPage, thirdPage, new String[]{title1, title2, title3});
    }
    

	public static OnePageNumbersAdapter createEuroMillionsResultsPage(Activity activity, List<EuroMillionsDraw> draw, List<PrizeTier> tiers){
		ResultsView page = new ResultsView(activity, draw, tiers);
		return new OnePageNumbersAdapter(activity, page, new String[]{"WINNING NUMBERS"});
	}

    public static OnePageResultsAdapter createEuroDreamsPage(Activity activity, List<EuroDreamsDraw> draw, List<PrizeTier> tiers){
        PageView page = new EuroDreamsJackpotView(activity, draw, tiers);
        return new OnePageResultsAdapter(activity, page, new String[]{LotteryApplication.getAppContext().getString(R.string.page1_series1)});
    }
    
    /**
     * The results and scheduler single-page adapter classes used for EuroDreams have the same
     * logic, so the choice between them only changes the returned type.
     */
    public static OnePageSchedulerAdapter createEuroDreamsResultsPage(Activity activity, List<EuroDreamsDraw> draw, List<PrizeTier> tiers){
        PageView page = new EuroDreamsTiersView(activity, draw, tiers);
        return new OnePageSchedulerAdapter(activity, page, new String[]{"WINNING NUMBERS"});
    }  
    
	public static FourPagerAdapter createLottoPages(Activity activity, List<LottoDraw> draw, List<PrizeTier> tiers){
		PageView firstPage = new PrizeTablePage(activity, draw, tiers);
		PageView secondPage = new LottoPlus1PrizeView(activity, draw, tiers);
		PageView thirdPage = new LottoPlus2PrizeView(activity, draw, tiers);
		// As with the EuroMillions raffle page, the fourth page is constructed without the
		// activity.
		PageView fourthPage = new RaffleNumbersPage(draw, tiers);
		// The second title comes from the Lotto Plus 1 string and the others from the em-prefixed
		// strings. The trailing comma in the initialiser adds no element, so the count stays at
		// the four that FourPagerAdapter requires.
		return new FourPagerAdapter(activity, firstPage, secondPage, thirdPage, fourthPage, new String[]{LotteryApplication.getAppContext().getString(R.string.page1_em), LotteryApplication.getAppContext().getString(R.string.pageLottoPlus1), LotteryApplication.getAppContext().getString(R.string.page3_em), LotteryApplication.getAppContext().getString(R.string.page4_em), });
	}
	
	public static OnePageNumbers2Adapter createLottoResultsPage(Activity activity, List<LottoDraw> draw, List<PrizeTier> tiers){	
		LottoResultsView page = new LottoResultsView(activity, draw, tiers);
		// A single fixed title matches the one-page count, so it is displayed.
		return new OnePageNumbers2Adapter(activity, page, new String[]{"WINNING NUMBERS"});
	}

}
