/*
 * Lets the user enter one or more lines for a single game and store them in the saved-numbers
 * database. onCreate maps the intent's game code to one of four number panels held in gameType,
 * and every later branch tells the games apart by comparing gameType against those panel fields by
 * reference. Tapping save goes through onSaveLineClicked and up to two one-time notice dialogs,
 * then prepareLinesForSave, then saveLines. saveLines checks a per-game limit on saved entries,
 * writes the rows, reports the result on the UI thread, and stores the plus and daily-time
 * checkbox states that restoreSavedOptions reads on the next visit.
 */
package ie.welsavik.mylottoireland.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import ie.welsavik.mylottoireland.R;
import ie.welsavik.mylottoireland.settings.LotteryApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import query.Callback;
import common.LineExtra;
import common.LoadingDialog;
import logging.Logger;
import albenia.LotteryNumber;
import albenia.LotteryNumberMapper;
import albenia.LotteryNumberRepository;
import lotto.DreamNumberPanel;
import lotto.Lotto39Panel;
import lotto.Lotto47Panel;
import lotto.LottoPanel;
import lotto.LuckyStarPanel;
import lotto.Ticket;
import lottery.prefs.AppPrefs;

public class AddLineActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Looked up in setupBannerAd. The ad listener reads it to reveal the banner once it loads.
     */
    private AdView adView;

    private LoadingDialog loadingDialog;

    /**
     * Always one of the four panel fields below once onCreate has run. Identity comparisons
     * against those fields decide every game-specific branch in this class.
     */
    private LottoPanel gameType;

    /**
     * The intent's game code, 0 to 4: 0 Lotto, 1 EuroMillions, 2 and 3 daily, 4 EuroDreams.
     * setupNumberPicker also uses it to index a five-entry array, so any other value fails there.
     */
    private int gameSelection = 0;

    private Lotto47Panel lottoGame;
    private LuckyStarPanel euroMillionsGame;
    private DreamNumberPanel euroDreamsGame;
    private Lotto39Panel dailyGame;

    private void setupBannerAd() {

        LinearLayout adContainer = findViewById(R.id.adViewHolder);
        adView = findViewById(R.id.adView);

        // For pro users the whole container is hidden and no ad is requested. For other users the
        // container is forced visible, but the banner stays hidden until onAdLoaded fires.
        if (!AppPrefs.isProVersion(LotteryApplication.getAppContext())) {

            if(adContainer.getVisibility()== View.GONE) {
                adContainer.setVisibility(View.VISIBLE);
            }

            // hide ad until success load
            adView.setVisibility(View.GONE);
            // Create an ad request.
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);

            adView.setAdListener(new AdListener() {

                @Override
                public void onAdLoaded() {
                    adView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    // On failure the banner stays GONE inside a visible container. The failure is
                    // only logged and sent to analytics.
                    Log.i("Ads", "onAdFailedToLoad");
                    MainFragmentActivity.analytics.logEvent("banner_admob_load_failed", null);
                }
            });


        } else {
            // PRO VERSION OF APP
            adContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Used by onSaveLineClicked to require at least one daily draw time before a daily line can be
     * saved.
     */
    private boolean isDailyTimeSelected() {

        CheckBox daily2pmVal = findViewById(R.id.checkBoxDaily2Pm);
        CheckBox daily9pmVal = findViewById(R.id.checkBoxDaily9Pm);

        return daily2pmVal.isChecked() || daily9pmVal.isChecked();
    }

    private void setupCloseButton() {
        Button close = findViewById(R.id.closeButton);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void setupNumberPicker() {

        // The dialog is created, shown, dimmed, started and titled in this order, before the ad
        // and buttons are set up in onCreate.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.init();
        loadingDialog.show();

        loadingDialog.setDimBackground();
        loadingDialog.start();
        loadingDialog.setTitle(gameType.getTitle());
        loadingDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // restore last selection; the panels take the stored game code, not the intent's
                gameType.restoreSelection(new int[]{0, 1, 3, 4, 2}[gameSelection]);
            }
        });
    }

    private void setupSaveButton() {
        Button saveButton = findViewById(R.id.saveLineButton);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSaveLineClicked();
            }
        });
    }


    /**
     * Rebuilds the panel's layout from scratch, then sets the checkbox defaults and section
     * visibility for the chosen game. A missing preference defaults to 1, so plus and both daily
     * times start checked on first use.
     */
    private void restoreSavedOptions() {

        gameType.clear();
        gameType.buildLayout();

        // restore selection
        SharedPreferences sharedPreferences = LotteryApplication.getAppContext().getSharedPreferences("pref", MODE_PRIVATE);
        CheckBox plusVal = findViewById(R.id.checkBoxPlus);
        CheckBox checkBoxDaily2Pm = findViewById(R.id.checkBoxDaily2Pm);
        CheckBox checkBoxDaily9Pm = findViewById(R.id.checkBoxDaily9Pm);

        LinearLayout timePeriodLayout = findViewById(R.id.timeWindow);

        CardView plusContainer = findViewById(R.id.plusContainer);

        if (gameType == lottoGame) {
            plusVal.setChecked(sharedPreferences.getInt("plus_lotto", 1) == 1);
            timePeriodLayout.setVisibility(View.GONE);
            plusContainer.setVisibility(View.VISIBLE);

        } else if (gameType == dailyGame) {
            plusVal.setChecked(sharedPreferences.getInt("plus_daily", 1) == 1);
            checkBoxDaily2Pm.setChecked(sharedPreferences.getInt("2pm_daily", 1) == 1);
            checkBoxDaily9Pm.setChecked(sharedPreferences.getInt("9pm_daily", 1) == 1);

            plusContainer.setVisibility(View.VISIBLE);
            timePeriodLayout.setVisibility(View.VISIBLE);

        } else if (gameType == euroMillionsGame) {
            plusVal.setChecked(sharedPreferences.getInt("plus_euro", 1) == 1);
            timePeriodLayout.setVisibility(View.GONE);

            plusContainer.setVisibility(View.VISIBLE);

        } else if (gameType == euroDreamsGame) {
            plusVal.setVisibility(View.GONE);
            timePeriodLayout.setVisibility(View.GONE);
            plusContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Sorts each ticket's numbers ascending, then reverses the ticket order. The last ticket the
     * panel built is therefore saved first and receives labels[0]. Only the daily game passes real
     * time flags; other games pass false for both.
     */
    private void prepareLinesForSave() {
        List<Ticket> tickets = new ArrayList<>();
        tickets.addAll(gameType.buildTickets());

        // sort all tiles before saving
        for (Ticket ticket : tickets) {
            Collections.sort(ticket.getNumbers());
        }
        Collections.reverse(tickets);

        if (gameType != dailyGame) {
            saveLines(tickets, false, false);
        } else {
            CheckBox daily2pm = findViewById(R.id.checkBoxDaily2Pm);
            CheckBox daily9pm = findViewById(R.id.checkBoxDaily9Pm);
            saveLines(tickets, daily2pm.isChecked(), daily9pm.isChecked());
        }
    }

    /**
     * Builds the row objects, loads all saved rows, counts distinct save timestamps per game, and
     * saves the whole batch only if the game is under the limit from AppPrefs.getSavedLines. The
     * result is shown on the UI thread, and then the checkbox states are stored. The 2pm and 9pm
     * arguments only matter when gameType is the daily panel.
     */
    private void saveLines(List<Ticket> tickets, boolean dailyChecked2pm, boolean dailyChecked9pm) {
        // save lines

        LotteryNumberRepository numbersRepo = new LotteryNumberRepository();

        List<LotteryNumber> dbObjects = new ArrayList<>();

        // Every row in one batch (except 9pm copies) shares this timestamp. The limit check counts
        // distinct dates, so each save counts once, however many lines it contains.
        final long dateNow = new Date().getTime();

        CheckBox checkBoxDaily2pm = findViewById(R.id.checkBoxDaily2Pm);
        CheckBox checkBoxDaily9pm = findViewById(R.id.checkBoxDaily9Pm);

        CheckBox plusVal = findViewById(R.id.checkBoxPlus);
        SharedPreferences sp = LotteryApplication.getAppContext().getSharedPreferences("pref", MODE_PRIVATE);
        final SharedPreferences.Editor editor = sp.edit();


        // The first pass maps each ticket to a row with its game code (0 Lotto, 1 EuroMillions, 2
        // EuroDreams, 3 daily 2pm) and the label at its position. For the daily game, a row is
        // added only when 2pm is selected.
        for (int i = 0; i < tickets.size(); i++) {
            LotteryNumber dbObject = LotteryNumberMapper.fromDraw(tickets.get(i));

            if (plusVal.isChecked()) {
                dbObject.setPlus(1);
            }
            if (gameType == lottoGame) {
                dbObject.setGameStr(getString(R.string.lotto));
                dbObject.setGame(0);
                dbObject.setLetter(LottoPanel.labels[i]);
                dbObject.setDate(dateNow);
                dbObjects.add(dbObject);
            } else if (gameType == euroMillionsGame) {
                dbObject.setGameStr(getString(R.string.euroMillions));
                dbObject.setGame(1);
                dbObject.setLetter(LottoPanel.labels[i]);
                dbObject.setDate(dateNow);
                dbObjects.add(dbObject);
            } else if (gameType == euroDreamsGame) {
                dbObject.setGameStr(getString(R.string.euroDreams));
                dbObject.setGame(2);
                dbObject.setLetter(LottoPanel.labels[i]);
                dbObject.setDate(dateNow);
                dbObjects.add(dbObject);
            } else if (gameType == dailyGame) {
                dbObject.setGameStr(getString(R.string.daily));
                dbObject.setLetter(LottoPanel.labels[i]);

                if (dailyChecked2pm) {
                    Logger.debug("adding line to 2pm to be saved");
                    dbObject.setGame(3);
                    dbObject.setDate(dateNow);
                    dbObjects.add(dbObject);
                }
            }
        }

        // The second pass maps each ticket again into new objects, so the 9pm rows (game code 4)
        // stay separate from the 2pm rows already in dbObjects. It only adds rows when the 9pm
        // flag is set, which is only possible for the daily game.
        for (int i = 0; i < tickets.size(); i++) {
            LotteryNumber dbObject = LotteryNumberMapper.fromDraw(tickets.get(i));
            if (plusVal.isChecked()) {
                dbObject.setPlus(1);
            }

            if (dailyChecked9pm) {
                dbObject.setGameStr(getString(R.string.daily));
                Logger.debug("adding line to 9pm to be saved");
                dbObject.setGame(4);
                dbObject.setDate(new Date().getTime());
                dbObjects.add(dbObject);
            }
        }


        // get all numbers from database for counting
        final List<LotteryNumber> numbers = new ArrayList<>();
        // Collects every saved row into numbers. The counting loop below reads that list straight
        // after this call returns.
        numbersRepo.loadSaved(new Callback<Cursor>() {
            @Override
            public void onRow(Cursor result) {
                LotteryNumber dbObject = new LotteryNumber();
                dbObject.readCursor(result);
                numbers.add(dbObject);
            }

            @Override
            public void onComplete() {
                Logger.info("SIZE " + numbers.size());
            }
        });


        // count how many of each game is saved
        Set<Long> lottoDates = new HashSet<>();
        Set<Long> daily2pmDates = new HashSet<>();
        Set<Long> daily9pmDates = new HashSet<>();
        Set<Long> euroDates = new HashSet<>();
        Set<Long> euroDreamsDates = new HashSet<>();

        int daily2pmLines = 0;
        int daily9pmLines = 0;

        // Game 1 rows are counted on their own. The else-if chain then sorts codes 2 and 0, and
        // codes 3 and 4 are only counted when the current game is daily. Because the sets hold
        // dates, rows saved together count as one.
        for (LotteryNumber number : numbers) {
            if (number.getGame() == 1) {
                euroDates.add(number.getDate());
            }
            if (number.getGame() == 2) {
                euroDreamsDates.add(number.getDate());
            } else if (number.getGame() == 0) {
                lottoDates.add(number.getDate());
            } else if (gameType == dailyGame) {
                if (number.getGame() == 3) {
                    daily2pmLines++;
                    daily2pmDates.add(number.getDate());
                    Logger.debug("there are " + daily2pmLines + " lines in daily 2pm");
                }
                if (number.getGame() == 4) {
                    daily9pmLines++;
                    daily9pmDates.add(number.getDate());
                    Logger.debug("there are " + daily9pmLines + " lines in daily 9pm");
                }
            }
        }


        boolean savedOk = false;

        // Per-game limit on saved batches. Example: with a limit of 10 and 10 distinct Lotto dates
        // already stored, the Lotto branch below is skipped and the error dialog is shown.
        int savedLines = AppPrefs.getSavedLines(LotteryApplication.getAppContext());

        // Analytics event name: "saved_line_", prefixed with "incomplete_" when the panel is only
        // partly filled, then with "pro_" for pro users. Example:
        // "pro_incomplete_saved_line_lotto".
        String eventPrefix = "saved_line_";
        if (gameType.isPartiallyFilled()) {
            eventPrefix = "incomplete_" + "saved_line_";
        }
        if (AppPrefs.isProVersion(LotteryApplication.getAppContext())) {
            eventPrefix = "pro_" + eventPrefix;
        }

        if (gameType == dailyGame) {

            Logger.debug("2pm daily size is " + daily2pmDates.size());
            Logger.debug("2pm daily checked is " + checkBoxDaily2pm.isChecked());
            Logger.debug("9pm daily checked is " + checkBoxDaily9pm.isChecked());

            // Each selected daily time must be under the limit. If either one is full, nothing is
            // saved, including the other time's rows.
            boolean save2pm = true;
            boolean save9pm = true;

            if (dailyChecked2pm && daily2pmDates.size() >= savedLines) {
                save2pm = false;
            }

            if (dailyChecked9pm && daily9pmDates.size() >= savedLines) {
                save9pm = false;
            }

            if (save2pm && save9pm) {
                numbersRepo.saveAll(dbObjects);
                savedOk = true;
                MainFragmentActivity.analytics.logEvent(eventPrefix + "daily", null);
            }

            daily2pmDates.size();
        } else {
            if (gameType == euroMillionsGame && euroDates.size() < savedLines) {
                numbersRepo.saveAll(dbObjects);
                savedOk = true;
                MainFragmentActivity.analytics.logEvent(eventPrefix + "euro", null);
                euroDates.size();
            } else if (gameType == euroDreamsGame && euroDreamsDates.size() < savedLines) {
                numbersRepo.saveAll(dbObjects);
                savedOk = true;
                MainFragmentActivity.analytics.logEvent(eventPrefix + "eurodreams", null);
                euroDates.size();
            } else if (gameType == lottoGame && lottoDates.size() < savedLines) {
                numbersRepo.saveAll(dbObjects);
                savedOk = true;
                MainFragmentActivity.analytics.logEvent(eventPrefix + "lotto", null);
                lottoDates.size();
            }
        }

        final boolean savedOk2 = savedOk;
        // Success shows a toast and closes the activity. Failure keeps the activity open and shows
        // the limit in a dialog, with the limit read again from AppPrefs.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (savedOk2) {
                    Toast toast = Toast.makeText(AddLineActivity.this, "Line Saved", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    finish();
                } else {
                    int savedLines = AppPrefs.getSavedLines(LotteryApplication.getAppContext());
                    String msg = "Maximum number of " + savedLines + " lines already saved";
                    showSaveErrorDialog(msg);
                }

            }
        });

        // Stores the plus state for Lotto, daily and EuroMillions, whether or not the save
        // succeeded. EuroDreams writes no plus preference, matching restoreSavedOptions, which
        // reads none for it.
        if (plusVal.isChecked()) {
            if (gameType == lottoGame) {
                editor.putInt("plus_lotto", 1);
            } else if (gameType == dailyGame) {
                editor.putInt("plus_daily", 1);
            } else if (gameType == euroMillionsGame) {
                editor.putInt("plus_euro", 1);
            }
            editor.commit();
        } else {
            if (gameType == lottoGame) {
                editor.putInt("plus_lotto", 0);
            } else if (gameType == dailyGame) {
                editor.putInt("plus_daily", 0);
            } else if (gameType == euroMillionsGame) {
                editor.putInt("plus_euro", 0);
            }
            editor.commit();
        }

        // The daily time choices are stored from the checkboxes themselves, so restoreSavedOptions
        // brings back the last selection.
        if (gameType == dailyGame) {
            if (checkBoxDaily2pm.isChecked()) {
                editor.putInt("2pm_daily", 1);
                editor.commit();
            } else {
                editor.putInt("2pm_daily", 0);
                editor.commit();
            }

            if (checkBoxDaily9pm.isChecked()) {
                editor.putInt("9pm_daily", 1);
                editor.commit();
            } else {
                editor.putInt("9pm_daily", 0);
                editor.commit();
            }
        }


    }

    private void showSaveErrorDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(BaseActivity.getCurrent(), R.style.Theme_Striped_AlertDialog));
        builder.setTitle("Couldn't Save Line...");
        builder.setMessage(message).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * CONTINUE saves the lines and then clears the first-incomplete-line flag. CANCEL leaves the
     * flag set, so the notice appears again on the next incomplete save.
     */
    private void showContinueDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(BaseActivity.getCurrent(), R.style.Theme_Striped_AlertDialog));
        builder.setTitle("Please Note");
        builder.setMessage(message).setPositiveButton("CONTINUE", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                prepareLinesForSave();
                AppPrefs.setFirstIncompleteLine(AddLineActivity.this, false);
            }
        }).setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * After the first-line notice is accepted, an incomplete line can still trigger the continue
     * notice before saving. The first-line flag is cleared in either case.
     */
    private void showUnderstandDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(BaseActivity.getCurrent(), R.style.Theme_Striped_AlertDialog));
        builder.setTitle("Please Note");
        builder.setMessage(message).setPositiveButton("I UNDERSTAND", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();

                if (gameType.isPartiallyFilled() && AppPrefs.isFirstIncompleteLine(AddLineActivity.this)) {
                    showContinueDialog("This line is not complete, but you can save lines with 1-5 numbers. Do you want to continue to save this line?");
                } else {
                    prepareLinesForSave();
                }
                AppPrefs.setFirstLine(AddLineActivity.this, false);
            }
        });
        builder.create().show();
    }


    /**
     * The panel must report complete before anything else is checked; otherwise its hint is shown
     * as a toast. After that, a daily save needs a time selected. The first-line notice takes
     * priority over the incomplete-line notice, and lines are saved directly only when neither
     * flag applies.
     */
    private void onSaveLineClicked() {
        // event handler for Save Line button
        if (gameType.isComplete()) {

            if (gameType == dailyGame && !isDailyTimeSelected()) {
                String msg = "You must select 2pm or 9pm (or both)";
                showSaveErrorDialog(msg);
            } else {
                Logger.verbose("pressing save line button");
                // if this is the first line being created - show information first
                if (AppPrefs.isFirstLine(this) && gameType.isComplete()) {
                    String message = "Adding lines through the app does not enter you into a draw.\n\nYou can only claim a prize if you own a valid winning ticket.";
                    showUnderstandDialog(message);
                } else if (gameType.isPartiallyFilled() && AppPrefs.isFirstIncompleteLine(this)) {
                    String message = "This line is not complete, but you can save lines with 1-5 numbers. Do you want to continue to save this line?";
                    showContinueDialog(message);
                } else {
                    prepareLinesForSave();
                }
            }
        } else {
            Toast toast = Toast.makeText(this, gameType.getHint(), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_addline);

        // All four panels are built on every launch, but only the one picked below becomes
        // gameType.
        lottoGame = new Lotto47Panel(this);
        euroMillionsGame = new LuckyStarPanel(this);
        euroDreamsGame = new DreamNumberPanel(this);
        dailyGame = new Lotto39Panel(this);


        Intent intent = getIntent();
        gameSelection = intent.getIntExtra(LineExtra.GAME.name(), 0);

        switch (gameSelection) {
            case 0:
                gameType = lottoGame;
                if (MainFragmentActivity.analytics != null) {
                    MainFragmentActivity.analytics.setCurrentScreen(this, getString(R.string.screen_lotto), null);
                }
                break;

            case 1:
                gameType = euroMillionsGame;
                if (MainFragmentActivity.analytics != null) {
                    MainFragmentActivity.analytics.setCurrentScreen(this, getString(R.string.euromillions), null);
                }
                break;

            case 2:
                gameType = dailyGame;
                if (MainFragmentActivity.analytics != null) {
                    MainFragmentActivity.analytics.setCurrentScreen(this, getString(R.string.screen_daily), null);
                }
                break;
            // Codes 2 and 3 both select the daily panel. They differ only in the code used for
            // restoreSelection in setupNumberPicker.
            case 3:
                gameType = dailyGame;
                if (MainFragmentActivity.analytics != null) {
                    MainFragmentActivity.analytics.setCurrentScreen(this, getString(R.string.screen_daily), null);
                }
                break;
            case 4:
                gameType = euroDreamsGame;
                if (MainFragmentActivity.analytics != null) {
                    MainFragmentActivity.analytics.setCurrentScreen(this, getString(R.string.screen_eurodreams), null);
                }
                break;
        }

        // Must run after gameType is set, because every step below it reads gameType.
        restoreSavedOptions();

        setupNumberPicker();

        setupBannerAd();

        setupSaveButton();

        setupCloseButton();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

        }
    }
}
