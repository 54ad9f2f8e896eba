/*
 * Builds each results screen straight through PagerAdapterFactory from fixed draws and prize
 * tiers, with no database or server. Each parameter row names the screen, the factory call, the
 * row view to read, the expected "|"-joined texts of that row, the expected first tier row of its
 * prize dialog, and the pager position. The test instantiates that page into a fresh FrameLayout,
 * reads the row's visible texts, clicks its first button and reads the prize table's row at index
 * 1. texts and first walk view trees depth first; texts is also used by ResultsFragmentTest for
 * its pager pages and saved rows.
 */
package app.results2;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Supplier;

import app.lotto.LottoDraw;
import eurodreams.EuroDreamsDraw;
import euromillions.EuroMillionsDraw;
import ie.welsavik.mylottoireland.R;
import prizes2.PrizeTier;

/**
 * Each results screen built through the factory from draws and prize tiers: the latest draw's row
 * on the page as shown, and the first tier row of the prize dialog its button opens.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class PagerAdapterFactoryTest {

    /** 2024-06-01, midnight in Dublin. */
    static final long DATE = 1717196400000L;

    /**
     * Holds one factory call per parameter row; each create builds a new adapter for the given
     * activity.
     */
    interface Pages {
        PagerAdapter create(Activity activity);
    }

    /**
     * The first element is only used for the test's display name.
     */
    @Parameters(name = "{0}")
    public static List<Object[]> screens() {
        // Expected tier rows follow tiers(count): tier i has i + 2 winners and 1,000 × (count −
        // i), so tiers(24) tier 0 is 2 winners and €24,000, tiers(14) tier 7 is 9 winners and
        // €7,000, and tiers(16) tier 13 is 15 winners and €3,000, matching the winners lines on
        // each page.
        return Arrays.asList(new Object[][]{
                {"Lotto", (Pages) a -> PagerAdapterFactory.createLottoPages(a, lotto(), tiers(24)), R.id.draw1,
                        "1|12|23|34|40|45|7|Jackpot: €2,500,000|Sat 01 Jun 2024|There were 2 winners of the Jackpot|Prize details",
                        "Tier 0|2|€24,000", 0},
                {"Lotto compact", (Pages) a -> PagerAdapterFactory.createLottoResultsPage(a, lotto(), tiers(24)), R.id.lotto_row,
                        "1|12|23|34|40|45|7|Sat 01 Jun 2024|Lotto|There were 2 winners of the Jackpot|More prizes",
                        "Tier 0|2|€24,000", 0},
                {"EuroMillions", (Pages) a -> PagerAdapterFactory.createEuroMillionsPages(a, euroMillions(), tiers(16)), R.id.euromillionsSummary,
                        "3|13|23|33|43|2|11|Jackpot: €17,000,000|Sat 01 Jun 2024|There were 2 winners of the Jackpot|Winners",
                        "Tier 0|2|€16,000", 0},
                {"EuroMillions compact", (Pages) a -> PagerAdapterFactory.createEuroMillionsResultsPage(a, euroMillions(), tiers(16)), R.id.draw_results1,
                        "3|13|23|33|43|2|11|Sat 01 Jun 2024|EuroMillions|There were 2 winners of the Jackpot|View prizes",
                        "Tier 0|2|€16,000", 0},
                {"EuroDreams", (Pages) a -> PagerAdapterFactory.createEuroDreamsPage(a, euroDreams(), tiers(13)), R.id.row1,
                        "5|10|15|20|25|30|4|Jackpot: €20k per month|Sat 01 Jun 2024|There were 2 winners of the Jackpot|View prizes",
                        "Tier 0|2|€13000.00", 0},
                {"Daily 2pm", (Pages) a -> PagerAdapterFactory.createDaily2pmPages(a, daily(app.lottery.results.DrawResult::new, app.lottery.results.DrawResult::readFromCursor), tiers(14)), R.id.most_recent_daily_draw,
                        "2|9|17|25|31|38|6|Top Prize: €1,000,000|Sat 01 Jun 2024|There were 2 winners of the Top Prize|Prize details",
                        "Tier 0|2|€14,000", 0},
                {"Daily 9pm", (Pages) a -> PagerAdapterFactory.createDaily9pmPages(a, daily(app.lottery.results2.DrawResult::new, app.lottery.results2.DrawResult::readFromCursor), tiers(14)), R.id.daily_draw_row,
                        "2|9|17|25|31|38|6|Top Prize: €1,000,000|Sat 01 Jun 2024|There were 2 winners of the Top Prize|Prizes",
                        "Tier 0|2|€14,000", 0},
                // the Plus pages: the Plus draw's own top tier (tier 7, and 13 for EuroMillions)
                {"Daily 2pm Plus", (Pages) a -> PagerAdapterFactory.createDaily2pmPages(a, daily(app.lottery.results.DrawResult::new, app.lottery.results.DrawResult::readFromCursor), tiers(14)), R.id.dm_plus_box,
                        "3|9|17|25|31|38|6|Top Prize: €1,000,000|Sat 01 Jun 2024|There were 9 winners of the Top Prize|Prizes",
                        "Tier 7|9|€7,000", 1},
                {"EuroMillions Plus", (Pages) a -> PagerAdapterFactory.createEuroMillionsPages(a, euroMillions(), tiers(16)), R.id.row2,
                        "4|13|23|33|43|Top Prize: €17,000,000|Sat 01 Jun 2024|There were 15 winners of the Top Prize|View prizes",
                        "Tier 13|15|€3,000", 1},
        });
    }

    private final Pages pages;
    private final int rowId;
    private final String shown;
    private final String firstTier;
    private final int page;

    /**
     * The name argument is taken for the runner's naming and not stored.
     */
    public PagerAdapterFactoryTest(String name, Pages pages, int rowId, String shown, String firstTier, int page) {
        this.pages = pages;
        this.rowId = rowId;
        this.shown = shown;
        this.firstTier = firstTier;
        this.page = page;
    }

    @Test
    public void pageShowsTheLatestDrawAndItsPrizeTable() {
        Activity activity = Robolectric.setupActivity(FragmentActivity.class);
        // instantiateItem builds the page at the row's position into a throwaway container; 1
        // selects the Plus page where the row lists one.
        View page = (View) pages.create(activity).instantiateItem(new FrameLayout(activity), this.page);
        View row = page.findViewById(rowId);
        assertEquals(shown, String.join("|", texts(row, new ArrayList<>())));

        // The first button inside the row opens the prize dialog.
        first(row, Button.class).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Reads the second row of the first table in the dialog, which holds tier 0 on the main
        // pages and the Plus tier on the Plus pages.
        View tierRow = ((TableLayout) first(dialog, TableLayout.class)).getChildAt(1);
        assertEquals(firstTier, String.join("|", texts(tierRow, new ArrayList<>())));
    }

    public static List<String> texts(View view, List<String> into) {
        // A view that is not VISIBLE is skipped with all its children.
        if (view.getVisibility() != View.VISIBLE) return into;
        // Buttons are TextViews too, so their labels, such as "Prize details", end up in the list.
        if (view instanceof TextView) into.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), into);
        }
        return into;
    }

    static View first(View view, Class<?> type) {
        // Pre-order search returning the view itself first; null when the tree holds no view of
        // the type.
        if (type.isInstance(view)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = first(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Main, Plus 1 and Plus 2 draws of one date; the first ball tells them apart. */
    static List<LottoDraw> lotto() {
        List<LottoDraw> draws = new ArrayList<>();
        // Three draws of one date whose first balls are 1, 2 and 3; the main Lotto page shows the
        // draw with 1.
        for (int i = 1; i <= 3; i++) {
            LottoDraw draw = new LottoDraw();
            draw.setBall1(i);
            draw.setBall2(12);
            draw.setBall3(23);
            draw.setBall4(34);
            draw.setBall5(40);
            draw.setBall6(45);
            draw.setBonusBall(7);
            draw.setDrawDate(DATE);
            draw.setPrize("2500000");
            draw.setRaffleNumbers("100123,200456,300789");
            draw.setRafflePrize("1000");
            draws.add(draw);
        }
        return draws;
    }

    static List<EuroMillionsDraw> euroMillions() {
        List<EuroMillionsDraw> draws = new ArrayList<>();
        // Two draws, first balls 3 and 4; the Plus row shows the draw with 4 without its stars.
        for (int i = 3; i <= 4; i++) {
            EuroMillionsDraw draw = new EuroMillionsDraw();
            draw.setNumber1(i);
            draw.setNumber2(13);
            draw.setNumber3(23);
            draw.setNumber4(33);
            draw.setNumber5(43);
            draw.setLuckyStar1(2);
            draw.setLuckyStar2(11);
            draw.setDrawDate(DATE);
            draw.setJackpot("17000000");
            draws.add(draw);
        }
        return draws;
    }

    static List<EuroDreamsDraw> euroDreams() {
        EuroDreamsDraw draw = new EuroDreamsDraw();
        draw.setNumber1(5);
        draw.setNumber2(10);
        draw.setNumber3(15);
        draw.setNumber4(20);
        draw.setNumber5(25);
        draw.setNumber6(30);
        draw.setDreamNumber(4);
        draw.setDrawDate(DATE);
        draw.setJackpot("7200000");
        // A single draw, so the EuroDreams page has no Plus draw to show.
        return Arrays.asList(draw);
    }

    /** A Daily Million draw and its Plus draw, read as either time's draw type. */
    static <T> List<T> daily(Supplier<T> type, BiConsumer<T, Cursor> read) {
        // Rows go through each type's own readFromCursor, so the cursor's column names are what
        // that parsing reads.
        MatrixCursor rows = new MatrixCursor(new String[]{"ball1", "ball2", "ball3", "ball4", "ball5", "ball6", "bonus", "prize", "d"});
        rows.addRow(new Object[]{2, 9, 17, 25, 31, 38, 6, "1000000", DATE});
        // The Plus draw differs only in its first ball, 3 instead of 2, which tells the two rows
        // apart on the pages.
        rows.addRow(new Object[]{3, 9, 17, 25, 31, 38, 6, "1000000", DATE});
        List<T> draws = new ArrayList<>();
        while (rows.moveToNext()) {
            T draw = type.get();
            read.accept(draw, rows);
            draws.add(draw);
        }
        return draws;
    }

    /** Tier i has i + 2 winners; amounts fall by 1,000 a tier down to 1,000. */
    static List<PrizeTier> tiers(int count) {
        List<PrizeTier> tiers = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            PrizeTier tier = new PrizeTier();
            tier.setDrawDate(DATE);
            tier.setDescription("Tier " + i);
            tier.setWinnerCount(i + 2);
            // Amounts fall from count × 1,000 at tier 0 to 1,000 at the last tier; with count 14,
            // tier 13 gets 1,000.
            tier.setPrizeAmount(1000 * (count - i));
            tiers.add(tier);
        }
        return tiers;
    }
}
