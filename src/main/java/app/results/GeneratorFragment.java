/*
 * Generates random lines for four lottery games, shows up to five of them as rows of ball views,
 * and saves them as stored lines under a per-game limit. The shared BaseActivity mode selects the
 * game; updateDisplay turns it into currentGame, regenerates the flat generatedNumbers list and
 * the matching generatedLines tickets, then styles the rows and fills them through showBalls.
 * Order matters: onCreateView inflates the layouts, and onActivityCreated must run setupViews
 * before updateDisplay because the ball arrays are built there. Saving runs from the Save button
 * through option dialogs, canSaveLines and insertLines, with firstSave, dialogShowing and
 * animating coordinating dialogs and the generate animation.
 */
package app.results;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import query.Callback;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import ie.welsavik.mylottoireland.R;
import ie.welsavik.mylottoireland.activities.BaseActivity;
import ie.welsavik.mylottoireland.activities.MainFragmentActivity;
import ie.welsavik.mylottoireland.activities.UpgradeActivity;
import ie.welsavik.mylottoireland.settings.LotteryApplication;
import ie.welsavik.mylottoireland.views.CabinTextView;
import logging.Logger;
import albenia.LotteryNumber;
import albenia.LotteryNumberMapper;
import albenia.LotteryNumberRepository;
import lotto.LottoPanel;
import lotto.Ticket;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import lottery.prefs.AppPrefs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * Also serves as the click listener for the pick_game label, which setupViews registers with this
 * fragment.
 */
public class GeneratorFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set when the generate animation starts and cleared only when the bounce-in on the first row
     * ends; while it is set, further Generate and Save taps are ignored.
     */
    boolean animating = false;
    List<String> generatedNumbers;
    /**
     * One Ticket per generated line, in display order. updateDisplay clears it and generateLines
     * appends to it, so it matches the lines on screen; insertLines saves from it, and its size
     * drives the limit check and the dialog titles.
     */
    List<Ticket> generatedLines;
    /**
     * Reset to true whenever new lines are generated and set false once a save has put the saved
     * dialog up, so saving the same lines again goes through confirmResave instead of inserting
     * straight away.
     */
    boolean firstSave = true;
	/**
	 * The order must match the mode positions handled in updateDisplay: 0 Lotto, 1 EuroMillions, 2
	 * EuroDreams, 3 Daily Million.
	 */
	private String[] gameNames;
	private AlertDialog gameDialog;
	private AlertDialog linesDialog;
    /**
     * Game on screen: 0 Lotto, 1 EuroMillions, 2 EuroDreams, 3 Daily Million. It is copied from
     * BaseActivity's mode by loadCurrentGame, which maps mode 4 (the 9pm Daily draw) to 3.
     */
    private int currentGame = 0;
    /**
     * Save-options layout, inflated once in onCreateView and reused by every options dialog. Its
     * checkboxes keep their state between dialogs and are also read by insertLines,
     * saveSelectedLines and isAnyDrawChecked.
     */
    View optionsView;
	/**
	 * True while the "Lines Saved" dialog is up. showSavedDialog shows nothing while it is set,
	 * which stops the second of two back-to-back Daily saves (2pm and 9pm) from opening a second
	 * dialog.
	 */
	boolean dialogShowing = false;

	CabinTextView line1Ball1;
	CabinTextView line1Ball2;
	CabinTextView line1Ball3;
	CabinTextView line1Ball4;
	CabinTextView line1Ball5;
	CabinTextView line1Ball6;
	CabinTextView line1Ball7;
	CabinTextView line1Ball8;
	TextView line1Bonus;

	CabinTextView line2Ball1;
	CabinTextView line2Ball2;
	CabinTextView line2Ball3;
	CabinTextView line2Ball4;
	CabinTextView line2Ball5;
	CabinTextView line2Ball6;
	CabinTextView line2Ball7;
	CabinTextView line2Ball8;
	TextView line2Bonus;

	CabinTextView line3Ball1;
	CabinTextView line3Ball2;
	CabinTextView line3Ball3;
	CabinTextView line3Ball4;
	CabinTextView line3Ball5;
	CabinTextView line3Ball6;
	CabinTextView line3Ball7;
	CabinTextView line3Ball8;
	TextView line3Bonus;

	CabinTextView line4Ball1;
	CabinTextView line4Ball2;
	CabinTextView line4Ball3;
	CabinTextView line4Ball4;
	CabinTextView line4Ball5;
	CabinTextView line4Ball6;
	CabinTextView line4Ball7;
	CabinTextView line4Ball8;
	TextView line4Bonus;

    CabinTextView line5Ball1;
    CabinTextView line5Ball2;
    CabinTextView line5Ball3;
    CabinTextView line5Ball4;
    CabinTextView line5Ball5;
    CabinTextView line5Ball6;
    CabinTextView line5Ball7;
    CabinTextView line5Ball8;
    TextView line5Bonus;

    /**
     * Per-row view arrays. Indices 0 to 7 are the eight ball slots and index 8 is the bonus slot.
     * Slots 5 and 6 carry the EuroMillions stars, slot 7 carries the EuroDreams dream number, and
     * slot 8 is hidden for every game.
     */
    TextView[] line1Balls;
    TextView[] line2Balls;
    TextView[] line3Balls;
    TextView[] line4Balls;
    TextView[] line5Balls;

    /**
     * Whole-row containers. showBalls hides the rows beyond the chosen line count, and the
     * generate animation fades all five out and bounces them back in.
     */
    LinearLayout line1Layout;
    LinearLayout line2Layout;
    LinearLayout line3Layout;
    LinearLayout line4Layout;
    LinearLayout line5Layout;

	/**
	 * Setup order matters: setupViews builds the ball arrays, the dialogs and generatedLines that
	 * setupButtons' listeners and updateDisplay rely on, so updateDisplay has to come last.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        setupToolbar();
        setupViews();
        setupButtons();
        updateDisplay();
	}

	/**
	 * Configures the shared static toolbar. The left action opens the game picker and the right
	 * action opens the line-count picker; both dialogs are built in setupViews, which runs right
	 * after this and before any tap can arrive.
	 */
	private void setupToolbar() {

		MainFragmentActivity.toolbar.clearItems();
		MainFragmentActivity.toolbar.showMenu();
		MainFragmentActivity.toolbar.hideMenu();
		MainFragmentActivity.toolbar.setTitle(getString(R.string.title_generator));

		MainFragmentActivity.toolbar.setLeftAction(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gameDialog.show();
			}
		});

		MainFragmentActivity.toolbar.setRightAction(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				linesDialog.show();
			}
		});
	}

	private void setupViews() {

        // Created here, before the first updateDisplay, which clears it and needs it to be
        // non-null.
        generatedLines = new ArrayList<>();
        // The array order is the dialog item order, and a tapped position is passed straight to
        // BaseActivity.setMode, so reordering these entries changes which game each item selects.
        gameNames = new String[] {getString(R.string.lotto_title),
				getString(R.string.euro_title),
				getString(R.string.eurodreams_title),
				getString(R.string.daily_title)
		};

        ((TextView) getActivity().findViewById(R.id.pick_game)).setOnClickListener(this);
        // The heading's font is loaded from the bundled asset each time the views are set up.
        TextView heading = getActivity().findViewById(R.id.generator_heading);
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Light.ttf");
        heading.setTypeface(font);

		AlertDialog.Builder builder = new AlertDialog.Builder( new ContextThemeWrapper(getActivity(), R.style.AlertDialogTheme));
		builder.setTitle( "Number Generator" );

		// Picking a game sets the shared mode; updateDisplay then reads it back through
		// loadCurrentGame and generates fresh lines for that game.
		builder.setItems(gameNames, new DialogInterface.OnClickListener()  {

			public void onClick(DialogInterface dialog, int position) {
				Logger.info("selected game number is " + position );
				BaseActivity.setMode(position ); // positions - 0=lotto, 1=euro, 2=eurodreams, 3=daily
				updateDisplay();
			}
		});


		gameDialog = builder.create();
		// Views are looked up through the activity rather than the fragment's view, so they must
		// already be in the attached layout when onActivityCreated runs.
		line1Ball1 = getActivity().findViewById(R.id.line1ball1);
		line1Ball2 = getActivity().findViewById(R.id.line1ball2);
		line1Ball3 = getActivity().findViewById(R.id.line1ball3);
		line1Ball4 = getActivity().findViewById(R.id.line1ball4);
		line1Ball5 = getActivity().findViewById(R.id.line1ball5);
		line1Ball6 = getActivity().findViewById(R.id.line1ball6);
		line1Ball7 = getActivity().findViewById(R.id.line1ball7);
		line1Ball8 = getActivity().findViewById(R.id.line1ball8);

		line2Ball1 = getActivity().findViewById(R.id.line2ball1);
		line2Ball2 = getActivity().findViewById(R.id.line2ball2);
		line2Ball3 = getActivity().findViewById(R.id.line2ball3);
		line2Ball4 = getActivity().findViewById(R.id.line2ball4);
		line2Ball5 = getActivity().findViewById(R.id.line2ball5);
		line2Ball6 = getActivity().findViewById(R.id.line2ball6);
		line2Ball7 = getActivity().findViewById(R.id.line2ball7);
		line2Ball8 = getActivity().findViewById(R.id.line2ball8);

		line3Ball1 = getActivity().findViewById(R.id.line3ball1);
		line3Ball2 = getActivity().findViewById(R.id.line3ball2);
		line3Ball3 = getActivity().findViewById(R.id.line3ball3);
		line3Ball4 = getActivity().findViewById(R.id.line3ball4);
		line3Ball5 = getActivity().findViewById(R.id.line3ball5);
		line3Ball6 = getActivity().findViewById(R.id.line3ball6);
		line3Ball7 = getActivity().findViewById(R.id.line3ball7);
		line3Ball8 = getActivity().findViewById(R.id.line3ball8);

		line4Ball1 = getActivity().findViewById(R.id.line4ball1);
		line4Ball2 = getActivity().findViewById(R.id.line4ball2);
		line4Ball3 = getActivity().findViewById(R.id.line4ball3);
		line4Ball4 = getActivity().findViewById(R.id.line4ball4);
		line4Ball5 = getActivity().findViewById(R.id.line4ball5);
		line4Ball6 = getActivity().findViewById(R.id.line4ball6);
		line4Ball7 = getActivity().findViewById(R.id.line4ball7);
		line4Ball8 = getActivity().findViewById(R.id.line4ball8);

        line5Ball1 = getActivity().findViewById(R.id.line5ball1);
        line5Ball2 = getActivity().findViewById(R.id.line5ball2);
        line5Ball3 = getActivity().findViewById(R.id.line5ball3);
        line5Ball4 = getActivity().findViewById(R.id.line5ball4);
        line5Ball5 = getActivity().findViewById(R.id.line5ball5);
        line5Ball6 = getActivity().findViewById(R.id.line5ball6);
        line5Ball7 = getActivity().findViewById(R.id.line5ball7);
        line5Ball8 = getActivity().findViewById(R.id.line5ball8);

		line1Bonus = getActivity().findViewById(R.id.line1bonus);
		line2Bonus = getActivity().findViewById(R.id.line2bonus);
		line3Bonus = getActivity().findViewById(R.id.line3bonus);
		line4Bonus = getActivity().findViewById(R.id.line4bonus);
        line5Bonus = getActivity().findViewById(R.id.line5bonus);

		// Each row array must keep this order, because updateDisplay and showBalls address slots
		// by index: 0 to 7 for balls and 8 for the bonus.
		line1Balls = new TextView[] {
				line1Ball1, line1Ball2, line1Ball3,
				line1Ball4, line1Ball5, line1Ball6,
				line1Ball7, line1Ball8, line1Bonus
		};

		line2Balls = new TextView[] {
				line2Ball1, line2Ball2, line2Ball3,
				line2Ball4, line2Ball5, line2Ball6,
				line2Ball7, line2Ball8, line2Bonus
		};

		line3Balls = new TextView[] {
				line3Ball1, line3Ball2, line3Ball3,
				line3Ball4, line3Ball5, line3Ball6,
				line3Ball7, line3Ball8, line3Bonus
		};

		line4Balls = new TextView[] {
				line4Ball1, line4Ball2, line4Ball3,
				line4Ball4, line4Ball5, line4Ball6,
				line4Ball7, line4Ball8, line4Bonus
		};

        line5Balls = new TextView[] {
                line5Ball1, line5Ball2, line5Ball3,
                line5Ball4, line5Ball5, line5Ball6,
                line5Ball7, line5Ball8, line5Bonus
        };

		line1Layout = getActivity().findViewById(R.id.line1);
		line2Layout = getActivity().findViewById(R.id.line2);
		line3Layout = getActivity().findViewById(R.id.line3);
		line4Layout = getActivity().findViewById(R.id.line4);
        line5Layout = getActivity().findViewById(R.id.line5);

		// Item position 0 to 4 is stored as a line count of 1 to 5. For example, tapping "3 Lines"
		// (position 2) stores 3, and updateDisplay then regenerates with that count.
		String[] lines = {"1 Line", "2 Lines", "3 Lines", "4 Lines", "5 Lines"};

		builder = new AlertDialog.Builder( new ContextThemeWrapper(getActivity(), R.style.AlertDialogTheme));
		builder.setTitle( "How Many Lines?" );
		builder.setItems(lines, new DialogInterface.OnClickListener()  {

			public void onClick(DialogInterface dialog, int position) {
				AppPrefs.setGeneratorLines(LotteryApplication.getAppContext(), (position+1 ));
				updateDisplay();
			}
		});


		linesDialog = builder.create();



	}

	/**
	 * Report which screen the user is on
	 * @param screenName - name of the screen
	 */
	private void reportScreen(String screenName) {

		// toolbar is a static field on the activity and may not be set yet.
		if (MainFragmentActivity.toolbar != null) {
			MainFragmentActivity.toolbar.setSubtitle(screenName);
		}
	}

    /**
     * Slot 7 is used only by EuroDreams, for the dream number. updateDisplay hides it for every
     * game first, and only the EuroDreams case shows it again.
     */
    public void showEighthBalls() {

        line1Balls[7].setVisibility(View.VISIBLE);
        line2Balls[7].setVisibility(View.VISIBLE);
        line3Balls[7].setVisibility(View.VISIBLE);
        line4Balls[7].setVisibility(View.VISIBLE);
        line5Balls[7].setVisibility(View.VISIBLE);
    }

	/**
	 * Slot 5 is a sixth main number for Lotto, EuroDreams and Daily Million, and the first lucky
	 * star for EuroMillions.
	 */
	public void showSixthBalls() {

		line1Balls[5].setVisibility(View.VISIBLE);
		line2Balls[5].setVisibility(View.VISIBLE);
		line3Balls[5].setVisibility(View.VISIBLE);
		line4Balls[5].setVisibility(View.VISIBLE);
		line5Balls[5].setVisibility(View.VISIBLE);
	}

    /**
     * Slot 6 is shown only for EuroMillions, where it holds the second star.
     */
    public void showSeventhBalls() {

        line1Balls[6].setVisibility(View.VISIBLE);
        line2Balls[6].setVisibility(View.VISIBLE);
        line3Balls[6].setVisibility(View.VISIBLE);
        line4Balls[6].setVisibility(View.VISIBLE);
        line5Balls[6].setVisibility(View.VISIBLE);
    }

	public void hideEighthBalls() {

        line1Balls[7].setVisibility(View.GONE);
        line2Balls[7].setVisibility(View.GONE);
        line3Balls[7].setVisibility(View.GONE);
        line4Balls[7].setVisibility(View.GONE);
        line5Balls[7].setVisibility(View.GONE);
    }

    public void hideSeventhBalls() {

        line1Balls[6].setVisibility(View.GONE);
        line2Balls[6].setVisibility(View.GONE);
        line3Balls[6].setVisibility(View.GONE);
        line4Balls[6].setVisibility(View.GONE);
        line5Balls[6].setVisibility(View.GONE);
    }

	/**
	 * The bonus slot at index 8 is hidden by every game case, so no generated value is ever
	 * written to it.
	 */
	public void hideBonusBalls() {

		line1Balls[8].setVisibility(View.GONE);
		line2Balls[8].setVisibility(View.GONE);
		line3Balls[8].setVisibility(View.GONE);
		line4Balls[8].setVisibility(View.GONE);
        line5Balls[8].setVisibility(View.GONE);

    }

	/**
	 * Sets white text on slot 5 of all five rows, whether or not a row is visible. It is called in
	 * the Lotto and EuroMillions cases.
	 */
	public void setSixthBallColor() {

		line1Balls[5].setTextColor(LotteryApplication.getAppContext().getResources().getColor(R.color.white));
		line2Balls[5].setTextColor(LotteryApplication.getAppContext().getResources().getColor(R.color.white));
		line3Balls[5].setTextColor(LotteryApplication.getAppContext().getResources().getColor(R.color.white));
		line4Balls[5].setTextColor(LotteryApplication.getAppContext().getResources().getColor(R.color.white));
        line5Balls[5].setTextColor(LotteryApplication.getAppContext().getResources().getColor(R.color.white));
    }

    /**
     * Regenerates and redraws everything for the current game. It reloads currentGame, discards
     * the old tickets, reads the stored line count (1 to 5) and resets firstSave so the new lines
     * count as unsaved. Then, for each game, it generates numbers, sets slot visibility,
     * backgrounds and text sizes, and finally fills the rows with showBalls.
     */
    private void updateDisplay() {

        // load current game
        loadCurrentGame();

        // clear previously generated lines
        generatedLines.clear();
        final int lines = AppPrefs.getGeneratorLines(LotteryApplication.getAppContext());
        firstSave = true;

        // Nothing below runs unless isAdded() is true. In that case the numbers are not regenerated and
        // generatedLines stays empty after the clear above.
        if (isAdded()) {
            TextView heading = getView().findViewById(R.id.generator_heading);

            // Slot 7 is hidden up front for every game so that an earlier EuroDreams display does
            // not leave it showing; only the EuroDreams case turns it back on.
            hideEighthBalls();
            String screenName = "";

            switch (currentGame) {

                case 0: // lotto

                    Logger.info("updating view - changing to lotto");
                    if (MainFragmentActivity.analytics != null && BaseActivity.current != null) {
                        MainFragmentActivity.analytics.setCurrentScreen(BaseActivity.current,getString(R.string.lotto_screen),null);
                    }
                    screenName = getString(R.string.lotto_title);

                    heading.setText("Lotto Numbers");


                    // Lotto takes 6 main numbers from 1 to 47 and no bonus numbers, so each line
                    // contributes 6 values and line n starts at index 6*(n-1). The bonus limit has
                    // no effect while bonusPicks is 0.
                    generatedNumbers  = generateLines(lines, 6, 0, 47, 47);
                    for (int ball = 0; ball < 6; ball++) {
                        // Rows beyond the chosen line count are skipped because generatedNumbers
                        // only holds lines*6 values; with one line, reading index ball+6 would
                        // throw IndexOutOfBoundsException.
                        setBallStyle(line1Balls[ball], Integer.parseInt(generatedNumbers.get(ball)));
                        if (lines >= 2) {setBallStyle(line2Balls[ball],Integer.parseInt(generatedNumbers.get(ball + 6)));}
                        if (lines >= 3) {setBallStyle(line3Balls[ball],Integer.parseInt(generatedNumbers.get(ball + 12)));}
                        if (lines >= 4) {setBallStyle(line4Balls[ball],Integer.parseInt(generatedNumbers.get(ball + 18)));}
                        if (lines >= 5) {setBallStyle(line5Balls[ball],Integer.parseInt(generatedNumbers.get(ball + 24)));}

                    }

                    hideBonusBalls();
                    showSixthBalls();
                    hideSeventhBalls();
                    setSixthBallColor();

                    // Every game case sets the size of slot 5, so switching games always resets
                    // it.
                    line1Balls[5].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.generator_font_size_large));
                    line2Balls[5].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.generator_font_size_large));
                    line3Balls[5].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.generator_font_size_large));
                    line4Balls[5].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.generator_font_size_large));
                    line5Balls[5].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.generator_font_size_large));

                    showBalls(lines, 6);

                    break;

                case 1: // euro

                    Logger.info("updating view - changing to euro");
                    if (MainFragmentActivity.analytics != null && BaseActivity.current != null) {
                        MainFragmentActivity.analytics.setCurrentScreen(BaseActivity.current,getString(R.string.euro_screen),null);
                    }
                    screenName = getString(R.string.euro_title);

                    heading.setText("EuroMillions Numbers");

                    // EuroMillions takes 5 main numbers from 1 to 50 plus 2 stars from 1 to 12,
                    // giving 7 values per line. Slots 5 and 6 take the stars and are styled gold
                    // below.
                    generatedNumbers  = generateLines(lines, 5, 2, 50, 12);
                    for (int ball = 0; ball < 5; ball++) {
                        // Backgrounds are set on all five rows whether visible or not. Unlike the
                        // Lotto loop, this reads no numbers, so it needs no line-count guard.
                        line1Balls[ball].setBackgroundResource(R.drawable.white_no_stroke);
                        line2Balls[ball].setBackgroundResource(R.drawable.white_no_stroke);
                        line3Balls[ball].setBackgroundResource(R.drawable.white_no_stroke);
                        line4Balls[ball].setBackgroundResource(R.drawable.white_no_stroke);
                        line5Balls[ball].setBackgroundResource(R.drawable.white_no_stroke);
                    }

                    hideBonusBalls();
                    showSixthBalls();
                    showSeventhBalls();

                    setSixthBallColor();

                    line1Balls[5].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.generator_font_size_brown));
                    line2Balls[5].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.generator_font_size_brown));
                    line3Balls[5].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.generator_font_size_brown));
                    line4Balls[5].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.generator_font_size_brown));
                    line5Balls[5].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.generator_font_size_brown));

                    line1Balls[6].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.generator_font_size_brown));
                    line2Balls[6].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.generator_font_size_brown));
                    line3Balls[6].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.generator_font_size_brown));
                    line4Balls[6].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.generator_font_size_brown));
                    line5Balls[6].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.generator_font_size_brown));

                    line1Balls[5].setBackgroundResource(R.drawable.gold_no_stroke);
                    line2Balls[5].setBackgroundResource(R.drawable.gold_no_stroke);
                    line3Balls[5].setBackgroundResource(R.drawable.gold_no_stroke);
                    line4Balls[5].setBackgroundResource(R.drawable.gold_no_stroke);
                    line5Balls[5].setBackgroundResource(R.drawable.gold_no_stroke);

                    line1Balls[6].setBackgroundResource(R.drawable.gold_no_stroke);
                    line2Balls[6].setBackgroundResource(R.drawable.gold_no_stroke);
                    line3Balls[6].setBackgroundResource(R.drawable.gold_no_stroke);
                    line4Balls[6].setBackgroundResource(R.drawable.gold_no_stroke);
                    line5Balls[6].setBackgroundResource(R.drawable.gold_no_stroke);

                    // A count of 7 copies each line's 5 main numbers and 2 stars into slots 0 to
                    // 6.
                    showBalls(lines, 7);

                    break;

                case 2: // eurodreams

                    Logger.info("updating view - changing to euro");
                    if (MainFragmentActivity.analytics != null && BaseActivity.current != null) {
                        MainFragmentActivity.analytics.setCurrentScreen(BaseActivity.current,getString(R.string.euro_screen),null);
                    }
                    screenName = getString(R.string.eurodreams_title);

                    heading.setText("EuroDreams Numbers");
                    // EuroDreams takes 6 main numbers from 1 to 40 plus 1 dream number from 1 to
                    // 5, giving 7 values per line. showBalls copies the dream number into slot 7,
                    // which is shown; slot 6 also receives it but stays hidden.
                    generatedNumbers = generateLines(lines, 6, 1, 40, 5);
                    for (int ball = 0; ball < 6; ball++) {
                        line1Balls[ball].setBackgroundResource(R.drawable.eurodreams_no_stroke);
                        line2Balls[ball].setBackgroundResource(R.drawable.eurodreams_no_stroke);
                        line3Balls[ball].setBackgroundResource(R.drawable.eurodreams_no_stroke);
                        line4Balls[ball].setBackgroundResource(R.drawable.eurodreams_no_stroke);
                        line5Balls[ball].setBackgroundResource(R.drawable.eurodreams_no_stroke);

                    }

                    hideBonusBalls();
                    showSixthBalls();
                    hideSeventhBalls();
                    showEighthBalls();


                    line1Balls[5].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.generator_font_size_large));
                    line2Balls[5].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.generator_font_size_large));
                    line3Balls[5].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.generator_font_size_large));
                    line4Balls[5].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.generator_font_size_large));
                    line5Balls[5].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.generator_font_size_large));

                    line1Balls[6].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.generator_font_size_large));
                    line2Balls[6].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.generator_font_size_large));
                    line3Balls[6].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.generator_font_size_large));
                    line4Balls[6].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.generator_font_size_large));
                    line5Balls[6].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.generator_font_size_large));

                    line1Balls[6].setBackgroundResource(R.drawable.eurodreams_dream_no_stroke);
                    line2Balls[6].setBackgroundResource(R.drawable.eurodreams_dream_no_stroke);
                    line3Balls[6].setBackgroundResource(R.drawable.eurodreams_dream_no_stroke);
                    line4Balls[6].setBackgroundResource(R.drawable.eurodreams_dream_no_stroke);
                    line5Balls[6].setBackgroundResource(R.drawable.eurodreams_dream_no_stroke);


                    showBalls(lines, 7);

                    break;


                case 3: //daily

                    Logger.info("updating view - changing to health");
                    if (MainFragmentActivity.analytics != null && BaseActivity.current != null) {
                        MainFragmentActivity.analytics.setCurrentScreen(BaseActivity.current, getString(R.string.daily_screen), null);
                    }
                    screenName = getString(R.string.daily_title);
                    heading.setText("Daily Million Numbers");

                    // Daily Million takes 6 main numbers from 1 to 39 and no bonus: the same
                    // layout as Lotto, with its own background and no colour change on slot 5.
                    generatedNumbers = generateLines(lines, 6, 0, 39, 39);
                    hideBonusBalls();
                    showSixthBalls();
                    hideSeventhBalls();
                    for (int ball = 0; ball < 6; ball++) {
                        line1Balls[ball].setBackgroundResource(R.drawable.daily_no_stroke);
                        line2Balls[ball].setBackgroundResource(R.drawable.daily_no_stroke);
                        line3Balls[ball].setBackgroundResource(R.drawable.daily_no_stroke);
                        line4Balls[ball].setBackgroundResource(R.drawable.daily_no_stroke);
                        line5Balls[ball].setBackgroundResource(R.drawable.daily_no_stroke);
                    }

                    line1Balls[5].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.generator_font_size_large));
                    line2Balls[5].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.generator_font_size_large));
                    line3Balls[5].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.generator_font_size_large));
                    line4Balls[5].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.generator_font_size_large));
                    line5Balls[5].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.generator_font_size_large));

                    showBalls(lines, 6);

                    break;

            }

            // For a game value outside 0 to 3 no case runs, and the subtitle is set to an empty
            // string.
            reportScreen(screenName);
        }
    }

    /**
     * Only the Lotto case calls this, once per visible main ball.
     */
    private void setBallStyle(TextView ball, int number) {

        // every lotto ball gets the same background, whatever its number
        ball.setBackgroundResource(R.drawable.blue_no_stroke);
    }


    /**
     * Copies count values per line into the ball slots: row r (0-based) reads
     * generatedNumbers[count*r + i] for each i below count, so with 3 lines and a count of 6 the
     * third row reads indices 12 to 17. Rows beyond the line count are hidden and rows 2 onward up
     * to it are shown. A line count outside 1 to 5 changes neither text nor row visibility.
     * Requires at least lines*count values.
     */
    public void showBalls(int lines, int count) {

			Logger.info("num balls: " + count);

		    if (lines == 1) {

                for (int i = 0; i < count; i++) {
                    Logger.info("Showing ball: " + i  + ", val: " + generatedNumbers.get(i));
                    line1Balls[i].setText(generatedNumbers.get(i));
                }

		    	if (currentGame == 2) {

                    line1Balls[7].setText(generatedNumbers.get(6));
                }

				// With one line, rows 2 to 5 are hidden; row 1's own visibility is never changed
				// here.
				line2Layout.setVisibility(View.GONE);
			    line3Layout.setVisibility(View.GONE);
			    line4Layout.setVisibility(View.GONE);
				line5Layout.setVisibility(View.GONE);
			} else if (lines == 2) {

                for (int i = 0; i < count; i++) {
                    line1Balls[i].setText(generatedNumbers.get(i));
                    line2Balls[i].setText(generatedNumbers.get(i + count));
                }

                line2Layout.setVisibility(View.VISIBLE);
		    	line3Layout.setVisibility(View.GONE);
		    	line4Layout.setVisibility(View.GONE);
		    	line5Layout.setVisibility(View.GONE);
		    } else if (lines == 3) {

                for (int i = 0; i < count; i++) {
                    line1Balls[i].setText(generatedNumbers.get(i));
                    line2Balls[i].setText(generatedNumbers.get(i + count));
                    line3Balls[i].setText(generatedNumbers.get((count * 2) + i));
                }

                line2Layout.setVisibility(View.VISIBLE);
				line3Layout.setVisibility(View.VISIBLE);
				line4Layout.setVisibility(View.GONE);
				line5Layout.setVisibility(View.GONE);
			} else if (lines == 4) {

                for (int i = 0; i < count; i++) {
                    line1Balls[i].setText(generatedNumbers.get(i));
                    line2Balls[i].setText(generatedNumbers.get(i + count));
                    line3Balls[i].setText(generatedNumbers.get((count * 2) + i));
                    line4Balls[i].setText(generatedNumbers.get((count * 3) + i));
                }

                line2Layout.setVisibility(View.VISIBLE);
				line3Layout.setVisibility(View.VISIBLE);
				line4Layout.setVisibility(View.VISIBLE);
				line5Layout.setVisibility(View.GONE);
			}else if (lines == 5) {

                for (int i = 0; i < count; i++) {
                    line1Balls[i].setText(generatedNumbers.get(i));
                    line2Balls[i].setText(generatedNumbers.get(i + count));
                    line3Balls[i].setText(generatedNumbers.get((count * 2) + i));
                    line4Balls[i].setText(generatedNumbers.get((count * 3) + i));
                    line5Balls[i].setText(generatedNumbers.get((count * 4) + i));
                }

                line2Layout.setVisibility(View.VISIBLE);
				line3Layout.setVisibility(View.VISIBLE);
				line4Layout.setVisibility(View.VISIBLE);
				line5Layout.setVisibility(View.VISIBLE);
			}

		    // add the extra euroDream
		    if (currentGame == 2) {

                if (lines >= 1) {line1Balls[7].setText(generatedNumbers.get(6));}
                if (lines >= 2) {line2Balls[7].setText(generatedNumbers.get((count) + 6));}
                if (lines >= 3) {line3Balls[7].setText(generatedNumbers.get((count * 2) + 6));}
                if (lines >= 4) {line4Balls[7].setText(generatedNumbers.get((count * 3) + 6));}
                if (lines >= 5) {line5Balls[7].setText(generatedNumbers.get((count * 4) + 6));}
            }
	}


    /**
     * Replaces whatever is in content_frame with the given fragment and adds it to the back stack
     * under the tag, so Back returns here. The transaction goes through this fragment's own
     * activity, not the activity argument.
     */
    public void showFragment(Activity activity, Fragment fragment, String tag) {

        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_left);
        ft.replace(R.id.content_frame, fragment, tag);
        ft.addToBackStack(tag);
        ft.commit();
    }

	/**
	 * Stores the shared mode rather than currentGame, so a 9pm Daily mode of 4 survives as 4;
	 * onCreateView restores it.
	 */
	@Override
	public void onSaveInstanceState(final Bundle outState) {
		Logger.info("fragment activity onSaveInstanceState(Generator)");
		super.onSaveInstanceState(outState);

        // load current game
        loadCurrentGame();
		// save state
		outState.putInt("CURRENT_GAME", BaseActivity.getMode());

	}


	/**
	 * Restoring the mode here, before onActivityCreated calls updateDisplay, makes the recreated
	 * fragment show the same game.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        if (savedInstanceState != null) {
            BaseActivity.setMode(savedInstanceState.getInt("CURRENT_GAME"));
        }
        LayoutInflater  li = getLayoutInflater();
        // Inflated with no parent so it can be handed to an AlertDialog later; showSaveOptions
        // detaches it from the previous dialog before each reuse.
        optionsView = li.inflate(R.layout.save_option_layout, null,false);

        return li.inflate(R.layout.generator, container, false);
	}

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Wires Generate and Save. Generate plays a 1000 ms swing on the button holder and 700 ms
     * fade-outs on the rows. When the swing ends, after the fades have finished,
     * animateInAndRefresh regenerates the lines and bounces the rows back in.
     */
    private void setupButtons() {

        // getView is available here because onActivityCreated runs after onCreateView has returned
        // the layout.
        final Button generate = getView().findViewById(R.id.generate_button);
		final Button save = getView().findViewById(R.id.save_button);

        // user tapped generate
        final Animator.AnimatorListener animListener =  new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {

                animateInAndRefresh();

            }

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        };

        generate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag blocks re-entry until the bounce-in listener clears it, so repeated
                // taps neither stack animations nor regenerate mid-animation.
                if (!animating) {

                    animating = true;

                    // Only the swing carries the listener; its 1000 ms outlasts the 700 ms fades,
                    // so the rows are already invisible when regeneration starts.
                    YoYo.with(Techniques.Swing).duration(1000L).withListener(animListener).playOn(getActivity().findViewById(R.id.generate_holder));

                    YoYo.with(Techniques.FadeOut).duration(700L).playOn(line1Layout);
                    YoYo.with(Techniques.FadeOut).duration(700L).playOn(line2Layout);
                    YoYo.with(Techniques.FadeOut).duration(700L).playOn(line3Layout);
                    YoYo.with(Techniques.FadeOut).duration(700L).playOn(line4Layout);
                    YoYo.with(Techniques.FadeOut).duration(700L).playOn(line5Layout);

                }
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // EuroDreams saves directly with no options dialog (insertLines never sets plus
                // for it). Lotto and EuroMillions go through showSaveOptions, and Daily Million
                // only shows a message. The first branch already takes game 2, so the second
                // branch covers games 0 and 1.
                if (!animating && currentGame == 2) {
                    // Cleared before saving so that showSavedDialog is allowed to open.
                    dialogShowing = false;
                    saveSelectedLines();
                } else if (!animating && currentGame != 3) {
                    showSaveOptions();
                    dialogShowing = false;
                } else if (!animating && currentGame == 3) {
                    showNotAvailable("Saving lines for Daily Million from the Generator is not yet available, sorry!");
                }
            }
        });


    }

    /**
     * Starts 800 ms bounce-ins on all rows, then regenerates immediately, so the new numbers
     * appear as the rows bounce in. Only row 1's animation carries the listener, and its end
     * re-enables Generate and Save.
     */
    private void animateInAndRefresh() {

        // generating is allowed again once the lines have bounced back in
        final Animator.AnimatorListener bounceListener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
            }

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        };

        YoYo.with(Techniques.BounceIn).duration(800L).withListener(bounceListener).playOn(line1Layout);
        YoYo.with(Techniques.BounceIn).duration(800L).playOn(line2Layout);
        YoYo.with(Techniques.BounceIn).duration(800L).playOn(line3Layout);
        YoYo.with(Techniques.BounceIn).duration(800L).playOn(line4Layout);
        YoYo.with(Techniques.BounceIn).duration(800L).playOn(line5Layout);

            updateDisplay();
    }

    /**
     * Handles taps on the pick_game label registered in setupViews; the null check covers a tap
     * arriving before gameDialog has been built.
     */
    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.pick_game && gameDialog != null) {
            gameDialog.show();
        }
    }

    /**
     * Builds that many independent random lines and returns their numbers in one flat list. For
     * each line it shuffles the pools 1..mainLimit and 1..bonusLimit, takes the first picks and
     * bonusPicks values, sorts each group, records a Ticket in generatedLines, and appends the
     * main strings then the bonus strings. Numbers are distinct within a group but may repeat
     * across lines. Requires picks <= mainLimit and bonusPicks <= bonusLimit; a line count of 0
     * returns an empty list.
     */
    public List<String> generateLines(int lines, int picks, int bonusPicks, int mainLimit, int bonusLimit) {

        Logger.info("generating " + lines + " lines");
		Random r = new Random();
        int[] mainNumbers = new int[mainLimit];
        int[] bonusNumbers = new int[bonusLimit];
        int[] main = new int[picks];
        int[] bonusBallsArray = new int[bonusPicks];

        List<String> genNumbers = new ArrayList<>();

        // The pools hold 1 to limit, for example 1..50 for EuroMillions main numbers. They are
        // shuffled in place and never refilled, so each line starts from the previous line's
        // permutation.
        for (int i = 0; i < mainLimit; i++) {
            mainNumbers[i] = i + 1;
        }

	    for (int i = 0; i < bonusLimit; i++) {
		    bonusNumbers[i] = i + 1;
	    }

        for ( int j = 0; j < lines; j++ ) {
            Ticket ticket = new Ticket();
            int index;
            int temp;


            // Fisher-Yates shuffle: position i swaps with a random index in [i, limit). The bound
            // mainLimit - i stays at least 1 because i < mainLimit.
            for ( int i = 0; i < mainNumbers.length; i++ ) {
                index = r.nextInt( mainLimit - i ) + i;
                temp = mainNumbers[i];
                mainNumbers[i] = mainNumbers[index];
                mainNumbers[index] = temp;
            }

            for ( int i = 0; i < bonusNumbers.length; i++ ) {
                index = r.nextInt( bonusLimit - i ) + i;
                temp = bonusNumbers[i];
                bonusNumbers[i] = bonusNumbers[index];
                bonusNumbers[index] = temp;
            }

            // The first picks entries of the shuffled pool form a random pick without repeats.
            // Sorting after copying puts each group in ascending order; EuroMillions might give
            // main numbers 3 17 22 40 49 and stars 5 11.
            for ( int i = 0; i < main.length; i++ ) {
                main[i] = mainNumbers[i];
            }

            for ( int i = 0; i < bonusBallsArray.length; i++ ) {
                bonusBallsArray[i] = bonusNumbers[i];
            }

	        Arrays.sort(main);
	        Arrays.sort(bonusBallsArray);
	        // The ticket stores one bonus value for one bonus pick and two for two; 0 marks a line
	        // with no bonus.
	        if (bonusPicks >= 1) {
		        ticket.setFirstBonus(bonusBallsArray[0]);
	        }

	        if (bonusPicks == 2) {
		        ticket.setSecondBonus(bonusBallsArray[1]);
	        }

            if (bonusPicks == 0) {
                ticket.setFirstBonus(0);
            }

            for ( int i = 0; i < picks; i++ ) {
                ticket.addNumber(main[i], Boolean.FALSE);
				genNumbers.add(String.valueOf(main[i]));
            }

	        for ( int i = 0; i < bonusPicks; i++ ) {
		        genNumbers.add(String.valueOf(bonusBallsArray[i]));
	        }

            // Appends to the field, so callers must clear generatedLines first; updateDisplay
            // does, keeping the tickets in step with the displayed numbers.
            generatedLines.add(ticket);
        }

		return genNumbers;
    }

    /**
     * Stores the plus checkbox as 1 or 0 under plus_lotto or plus_euro, the keys showSaveOptions
     * reads (default 1) to prefill the box next time. No key is written for other games. commit
     * writes synchronously.
     */
    private void saveOptionPrefs() {

        SharedPreferences prefs = getActivity().getSharedPreferences("pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        CheckBox plus = optionsView.findViewById(R.id.plusOption);

        if ( plus.isChecked() ) {
            if (currentGame == 0) {
                editor.putInt("plus_lotto", 1);
            } else if (currentGame == 1) {
                editor.putInt("plus_euro", 1);
            }
            editor.commit();
        } else {
            if (currentGame == 0) {
                editor.putInt("plus_lotto", 0);
            } else if (currentGame == 1) {
                editor.putInt("plus_euro", 0);
            }
            editor.commit();
        }
    }

    /**
     * Turns each ticket into a stored line. Each line gets the plus flag (unless the game is
     * EuroDreams), a game code from 0 to 4 with the 9pm Daily draw stored as 4, a panel letter by
     * position, and a timestamp of now plus its index, so a batch gets distinct dates (now, now+1,
     * ...). It then counts stored lines per game and saves the whole batch only while that game is
     * under the limit.
     */
    private void insertLines(List<Ticket> lines, boolean ninepm) {

        LotteryNumberRepository numberRepo = new LotteryNumberRepository();
        List<LotteryNumber> saving = new ArrayList<>();

        Date date = new Date();
        long unixTime = date.getTime();
        CheckBox dailyOne = optionsView.findViewById(R.id.dailyOne);
        CheckBox dailyTwo = optionsView.findViewById(R.id.dailyTwo);
        CheckBox plusOption = optionsView.findViewById(R.id.plusOption);

        for (int i = 0; i < lines.size(); i++) {

            LotteryNumber topPick = LotteryNumberMapper.fromDraw(lines.get(i));
            getActivity().getSharedPreferences("pref", Context.MODE_PRIVATE);

            // Only a checked box sets plus; otherwise the value from fromDraw stands.
            if (plusOption.isChecked() && currentGame != 2) {topPick.setPlus(1);}

            if (currentGame == 0) { // lotto
                topPick.setGameStr(getString(R.string.lotto_title));
                topPick.setGame(0);
            } else if (currentGame == 3) { // daily
                topPick.setGameStr(getString(R.string.daily_title));
                if (ninepm) topPick.setGame(4);
                else topPick.setGame(3);
            } else if (currentGame == 1) { // euro
                topPick.setGameStr(getString(R.string.euro_title));
                topPick.setGame(1);
            } else if (currentGame == 2) { // eurodreams
                topPick.setGameStr(getString(R.string.eurodreams_title));
                topPick.setGame(2);
            }
            topPick.setLetter(LottoPanel.labels[i]);
            // Dates also act as identity when counting: stored lines are gathered into sets of
            // dates, so two stored lines with the same timestamp count once.
            topPick.setDate(unixTime + i);

            saving.add(topPick);
        }

        List<LotteryNumber> lottoNumbers = new ArrayList<>();

        // The counting loop after this call reads lottoNumbers as soon as loadSaved returns, so it
        // only sees rows delivered by then.
        numberRepo.loadSaved(new Callback<Cursor>() {
            @Override
            public void onRow(Cursor cursor) {
                LotteryNumber savedLine = new LotteryNumber();
                savedLine.readCursor(cursor);
                lottoNumbers.add(savedLine);
            }

            @Override
            public void onComplete() {
                Logger.debug("SIZE " + lottoNumbers.size());
            }
        });

        // One set of distinct dates per game code; each set's size is that game's stored line
        // count.
        Set<Long> lottoLines = new HashSet<>();
        Set<Long> euroLines = new HashSet<>();
        Set<Long> eurodreamLines = new HashSet<>();
        Set<Long> daily2pmLines = new HashSet<>();
        Set<Long> daily9pmLines = new HashSet<>();

        for (LotteryNumber n : lottoNumbers) {

            if (n.getGame() == 3) {
                daily2pmLines.add(n.getDate());
            } else if (n.getGame() == 4) {
                daily9pmLines.add(n.getDate());
            } else if (n.getGame() == 1) {
                euroLines.add(n.getDate());

            } else if (n.getGame() == 2) {
                eurodreamLines.add(n.getDate());

            }  else if (n.getGame() == 0) {
                lottoLines.add(n.getDate());
            }
        }

        // Per-game limit from the app settings; showLimitError quotes the same value.
        int maxLines = AppPrefs.getSavedLines(LotteryApplication.getAppContext());


        boolean saved = false;

        // For Daily Million, the batch is refused if any checked draw is already at the limit.
        // Each line's game code comes from ninepm, not from the checkboxes.
        if (currentGame == 3) {
            boolean first = true;
            boolean second = true;

            if (dailyOne.isChecked() &&  daily2pmLines.size() >= maxLines) {
                first = false;
            }

            if (dailyTwo.isChecked() &&  daily9pmLines.size() >= maxLines) {
                second = false;
            }

            if (first && second) {
                numberRepo.saveAll(saving);
                saved = true;
            }

            int numLotto = daily2pmLines.size();
        } else if (currentGame == 1) { //euro

            // Only checks that the game is below the limit, not that the whole batch fits: with a
            // limit of 10 and 9 stored, a batch of 3 still passes here. The batch-size check is in
            // canSaveLines.
            if (euroLines.size() < maxLines) {
                numberRepo.saveAll(saving);
                saved = true;
                int numLotto = euroLines.size();

            }
        } else if (currentGame == 2) { //eurodreams
            if (eurodreamLines.size() < maxLines) {
                numberRepo.saveAll(saving);
                saved = true;
                int numLotto = eurodreamLines.size();

            }
        } else if (currentGame == 0) { // lotto
            if (lottoLines.size() < maxLines) {
                numberRepo.saveAll(saving);
                saved = true;
                int numLotto = lottoLines.size();
            }
        }

        // Only logged; the user sees no message from here.
        if (saved) {
            Logger.info("lines saved");
        } else {
            Logger.info("lines not saved - maximum number reached");
        }

    }

    /**
     * One-button error dialog, used when a Daily save has no draw selected.
     */
    private void showSaveError(String error) {

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(new ContextThemeWrapper(getActivity(),R.style.AppCompatAlertDialogTheme));
        builder.setTitle("Couldn't Save Line...");
        builder.setMessage(error);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        androidx.appcompat.app.AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Shown when the current lines were already saved once (firstSave false). Yes re-inserts
     * generatedLines through insertLines, whose own limit check applies, and then offers to show
     * the saved lines; Cancel saves nothing.
     */
    private void confirmResave(final String confirm, final boolean ninepm) {

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(new ContextThemeWrapper(getActivity(),R.style.AppCompatAlertDialogTheme));
        builder.setTitle("Already Saved!");
        builder.setMessage(confirm);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                insertLines(generatedLines, ninepm);
                showSavedDialog("Would you like to see your saved lines?", ninepm);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        androidx.appcompat.app.AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * One-button notice; the Save button uses it for Daily Million.
     */
    private void showNotAvailable(String confirm) {

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(new ContextThemeWrapper(getActivity(),R.style.AppCompatAlertDialogTheme));
        builder.setTitle("Not Available");
        builder.setMessage(confirm);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        androidx.appcompat.app.AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Non-PRO users get an upgrade prompt and PRO users a plain limit message; both quote the
     * current per-game limit.
     */
    private void showLimitError() {

        if (!AppPrefs.isProVersion(getActivity())) {
            showUpgradePrompt("Please Upgrade to PRO to save more than " + AppPrefs.getSavedLines(LotteryApplication.getAppContext()) +" lines per game");
        } else {
            showLimitReached("It's not possible to save more than the maximum number of " + AppPrefs.getSavedLines(LotteryApplication.getAppContext()) + " lines");
        }
    }

    /**
     * View Lines opens the saved-numbers screen through showFragment; OK only closes the dialog.
     */
    private void showLimitReached(String error) {

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(new ContextThemeWrapper(getActivity(),R.style.AppCompatAlertDialogTheme));
        builder.setTitle("Limit Reached!");
        builder.setMessage(error);
        builder.setNegativeButton("View Lines", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showFragment(BaseActivity.getCurrent(), new MyNumbersFragment(), "Saved Numbers");
            }
        });
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        androidx.appcompat.app.AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Upgrade starts UpgradeActivity using the host activity's application context.
     */
    private void showUpgradePrompt(String message) {

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(new ContextThemeWrapper(getActivity(),R.style.AppCompatAlertDialogTheme));
        builder.setTitle("Limit Reached!");
        builder.setMessage(message);
        builder.setNegativeButton("Not Now", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("Upgrade", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                startActivity(new Intent(getActivity().getApplicationContext(), UpgradeActivity.class));
            }
        });
        androidx.appcompat.app.AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Shows the reusable options view in a new dialog, prefilled from preferences with every box
     * checked by default. OK stores the plus choice; for Daily Million it then requires at least
     * one draw before saving, while other games save straight away.
     */
    private void showSaveOptions() {

        // A view can have only one parent, so it must be removed from the previous dialog before
        // setView; adding it again otherwise throws IllegalStateException.
        if(optionsView.getParent()!=null) {
            ((ViewGroup)optionsView.getParent()).removeView(optionsView);
        }

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(new ContextThemeWrapper(getActivity(),R.style.AppCompatAlertDialogTheme));
        SharedPreferences prefs = getActivity().getSharedPreferences("pref", Context.MODE_PRIVATE);
        CheckBox plus = optionsView.findViewById(R.id.plusOption);
        CheckBox dailyOne = optionsView.findViewById(R.id.dailyOne);
        CheckBox dailyTwo = optionsView.findViewById(R.id.dailyTwo);
        LinearLayout dailyLayout = optionsView.findViewById(R.id.daily_layout);

        // For EuroDreams no branch runs and the boxes keep their last state; the Save button does
        // not route EuroDreams here.
        if (currentGame == 0) {
            plus.setChecked(prefs.getInt("plus_lotto", 1) == 1);
            dailyLayout.setVisibility(View.GONE);
        } else if (currentGame == 1) {
            plus.setChecked(prefs.getInt("plus_euro", 1) == 1);
            dailyLayout.setVisibility(View.GONE);

        } else if (currentGame == 3) {
            plus.setChecked(prefs.getInt("plus_daily", 1) == 1);
            dailyOne.setChecked(prefs.getInt("2pm_daily", 1) == 1);
            dailyTwo.setChecked(prefs.getInt("9pm_daily", 1) == 1);
            dailyLayout.setVisibility(View.VISIBLE);
        }

        builder.setTitle("Save Line Options");
        builder.setView(optionsView);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                saveOptionPrefs();
                if (currentGame == 3) { // daily
                    if (!isAnyDrawChecked()) {
                        showSaveError("You must select 2pm or 9pm (or both)");
                    } else {
                        saveSelectedLines();
                        dialog.dismiss();
                    }
                } else {
                    saveSelectedLines();
                    dialog.dismiss();
                }
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        androidx.appcompat.app.AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * The title counts generatedLines, for example "3 Lines Saved!". The dialog is built every
     * time but shown only while dialogShowing is false; showing it sets the flag, and each button
     * clears it.
     */
    private void showSavedDialog(String message, final boolean ninepm) {


        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(new ContextThemeWrapper(getActivity(),R.style.AppCompatAlertDialogTheme));
        if (generatedLines.size() == 1) builder.setTitle("1 Line Saved!");
        else builder.setTitle(generatedLines.size() + " Lines Saved!");
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                dialogShowing = false;
                // OK sets the shared mode to the saved game, 4 for a 9pm Daily save, before
                // opening MyNumbersFragment.
                if (currentGame == 0) {
                    BaseActivity.setMode(0);
                }
                if (currentGame == 3) {
                    BaseActivity.setMode(3);
                    if (ninepm) { // 9 pm
                        BaseActivity.setMode(4);
                    }
                }
                if (currentGame == 1) {
                    BaseActivity.setMode(1);
                }
                if (currentGame == 2) {
                    BaseActivity.setMode(2);
                }
                showFragment(BaseActivity.getCurrent(), new MyNumbersFragment(), "Saved Numbers");
            }
        });
        builder.setNegativeButton("Not Now", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                dialogShowing = false;
            }
        });
        androidx.appcompat.app.AlertDialog dialog = builder.create();
        if (!dialogShowing) {
            dialogShowing = true;
            dialog.show();
        }
    }

    /**
     * Checks the limit and either saves the current lines for the selected game and draws or shows
     * the limit error. The three Daily checkbox cases are mutually exclusive, so at most one of
     * them saves even though the second starts with a plain if; with neither box checked, nothing
     * happens.
     */
    private void saveSelectedLines() {

        if (currentGame != 3) { // lotto, euro, eurodreams
            if (canSaveLines(false)) {
                saveGeneratedLines(false);
            } else {
                showLimitError();
            }
        } else {
            CheckBox dailyOne = optionsView.findViewById(R.id.dailyOne);
            CheckBox dailyTwo = optionsView.findViewById(R.id.dailyTwo);

            // With both draws selected, both checks must pass before either save runs, so the
            // batch is never stored for only one draw. The two saves each call showSavedDialog,
            // and dialogShowing suppresses the second.
            if (dailyOne.isChecked() && dailyTwo.isChecked()) {
                if (canSaveLines(false) && canSaveLines(true)) {
                    Logger.info("Saving lines for 2pm Daily and 9pm Daily");
                    saveGeneratedLines(false);
                    saveGeneratedLines(true);
                } else {
                    showLimitError();
                }
            } if (dailyOne.isChecked() && !dailyTwo.isChecked()) {
                Logger.info("Saving lines as 2pm Daily");
                if (canSaveLines(false)) {
                    saveGeneratedLines(false);
                } else {
                    showLimitError();
                }
            }

            if (dailyTwo.isChecked() && !dailyOne.isChecked()) {
                Logger.info("Saving lines as 9pm Daily");
                if (canSaveLines(true)) {
                    saveGeneratedLines(true);
                } else {
                    showLimitError();
                }
            }
        }
        // The saved dialog is up once these lines are stored: a second Save asks first.
        if (dialogShowing) {
            firstSave = false;
        }
    }

    /**
     * The first save of these lines inserts them and shows the saved dialog. The first time any
     * line is saved (isFirstLine), a notice that saving does not enter a draw is appended and the
     * flag is cleared, so the notice appears once. Later saves of the same lines ask for
     * confirmation first.
     */
    private void saveGeneratedLines(boolean ninepm) {

        if (firstSave) {
            insertLines(generatedLines, ninepm);
            String message = "Would you like to see your saved lines?";
            if (AppPrefs.isFirstLine(LotteryApplication.getAppContext())) {
                message = "Would you like to see your saved lines?" + "\n\n(Please note: Adding lines through the app does not enter you into a draw. You can only claim a prize if you own a valid winning ticket.)";
                AppPrefs.setFirstLine(LotteryApplication.getAppContext(), false);
            }
            showSavedDialog(message, ninepm);
        } else {
            if (generatedLines.size() == 1) {
                confirmResave("Are you sure you want to save this line again?", ninepm);
            } else {
                confirmResave("Are you sure you want to save these lines again?", ninepm);
            }
        }
    }

    /**
     * Can the generated lines be saved
     * @param ninePm - whether the lines are for the 9pm draw (not checked)
     * @return boolean
     */
    private boolean canSaveLines(boolean ninePm) {

        // Reloads every stored line and counts distinct dates per game code, the same way
        // insertLines does.
        LotteryNumberRepository numberRepo = new LotteryNumberRepository();
        List<LotteryNumber> lottoNumbers = new ArrayList<>();

        numberRepo.loadSaved(new Callback<Cursor>() {
            @Override
            public void onRow(Cursor cursor) {
                LotteryNumber savedLine = new LotteryNumber();
                savedLine.readCursor(cursor);
                lottoNumbers.add(savedLine);
            }

            @Override
            public void onComplete() {
                Logger.debug("SIZE " + lottoNumbers.size());
            }
        });

        Set<Long> lottoLines = new HashSet<>();
        Set<Long> euroLines = new HashSet<>();
        Set<Long> eurodreamLines = new HashSet<>();
        Set<Long> daily2pmLines = new HashSet<>();
        Set<Long> daily9pmLines = new HashSet<>();

        for (LotteryNumber n : lottoNumbers) {

            if (n.getGame() == 0) {
                lottoLines.add(n.getDate());
            } else if (n.getGame() == 1) {
                euroLines.add(n.getDate());
                    Logger.info("euro line: " + euroLines);

            } else if (n.getGame() == 2) {
                eurodreamLines.add(n.getDate());
                    Logger.info("eurodreams line: " + eurodreamLines);

            }  else if (n.getGame() == 3) {
                daily2pmLines.add(n.getDate());
                    Logger.info("daile 2pm line: " + daily2pmLines);

            }  else if (n.getGame() == 4) {
                daily9pmLines.add(n.getDate());
                    Logger.info("daily 9pm line: " + daily9pmLines);
            }
        }

        int maxLines = AppPrefs.getSavedLines(LotteryApplication.getAppContext());
        Logger.info("Num lines saved " + euroLines.size());
        Logger.info("Num lines allowed to save " + maxLines);
        Logger.info("Num lines trying to save " + generatedLines.size());
        // A batch fits when stored plus new lines stay within the limit: with a limit of 5 and 3
        // stored Lotto lines, 2 new lines pass (5 >= 5) and 3 fail (5 >= 6 is false). Daily
        // Million always passes here because insertLines applies its own per-draw check. Any other
        // game value returns false.
        if (currentGame == 0) { // lotto
            if (maxLines >= lottoLines.size() + generatedLines.size()) {
                return true;
            }
        } else if (currentGame == 1) {
            if (maxLines >= euroLines.size() + generatedLines.size()) {
                return true;
            }
        } else if (currentGame  == 2) {
            if (maxLines >= eurodreamLines.size() + generatedLines.size()) {
                return true;
            }
        } else if (currentGame == 3) {
            return true;
        }

        return false;
    }

    /**
     * Maps the 9pm Daily mode onto game 3 because generation and display are identical for both
     * draws; the draw only matters when saving.
     */
    private void loadCurrentGame() {

        currentGame = BaseActivity.getMode();
        if (currentGame == 4) currentGame = 3;  // ignore version for Daily Million (2pm vs 9pm)
        Logger.info("Current game is now set to" + currentGame);
    }

	/**
	 * True when at least one Daily draw box is checked in the options view; the options dialog's
	 * OK handler uses it to block a Daily save with no draw.
	 */
	private boolean isAnyDrawChecked() {
        CheckBox dailyOne = optionsView.findViewById(R.id.dailyOne);
        CheckBox dailyTwo = optionsView.findViewById(R.id.dailyTwo);

        return dailyOne.isChecked() || dailyTwo.isChecked();
	}
}
