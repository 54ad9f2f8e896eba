/*
 * Shows lottery draw results for five games in a swiping pager, with the user's saved lines for
 * the selected game listed beneath them and buttons to step to earlier or later draws. On start,
 * loadTimelines builds one timeline per game on a background thread, then on the main thread
 * builds the timeline adapters and the game picker, and calls updateView. updateView picks the
 * timeline and adapter for the static gameIndex and fills the pager. Outside the compact layout it
 * also calls loadSavedLines, which reads the game's lines from the repository into the savedLines
 * cache and passes them to a display method chosen by game. The loading flag blocks browsing and
 * the game picker while a load runs, and gameIndex is mirrored into BaseActivity's mode so it
 * survives recreation.
 */
package app.results;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.viewpagerindicator.TitlePageIndicator;

import ie.welsavik.mylottoireland.R;
import ie.welsavik.mylottoireland.activities.AddLineActivity;
import ie.welsavik.mylottoireland.activities.BaseActivity;
import ie.welsavik.mylottoireland.activities.MainFragmentActivity;
import ie.welsavik.mylottoireland.activities.UpgradeActivity;
import ie.welsavik.mylottoireland.settings.LotteryApplication;

import app.results2.PagerAdapterFactory;
import app.results2.ResultsAdapter;
import app.results2.OnePageSchedulerAdapter;
import app.results2.SelectionListener;

import albenia.LotteryNumber;
import albenia.LotteryNumberRepository;

import lottery.prefs.AppPrefs;
import lottery.prefs.DrawSettings;

import timeline.Timeline;
import timeline.LottoDates;
import timeline.EuroDreamsDates;
import timeline.DailyDates;
import timeline.FrequencyDates;
import timeline.MiscDates;

import adapters.TimelineAdapter;
import listeners.DrawListener;
import dialogs.LoadingDialog;
import query.Callback;
import tracking.Tracker;
import common.LineExtra;
import logging.Logger;
import ui.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Acts as the click listener for every button and header it wires up, as the DrawListener handed
 * to each TimelineAdapter, and is passed as this to each ResultsAdapter.
 */
public class ResultsFragment extends BaseFragment implements
        View.OnClickListener,
        DrawListener,
        SelectionListener {

    // game selected
    private static int gameIndex = 0;
    private static int savedPageIndex = 0;
    // set when the add line screen is opened from here
    private static boolean returnedFromAddLine = false;
    /**
     * True while timelines or saved lines are loading; onClick and the toolbar menu ignore browse
     * and game-picker requests while it is set. loadTimelines and loadSavedLines set it, and the
     * display methods and the end of loadTimelines clear it.
     */
    boolean loading = false;
    /**
     * Set to this fragment in onCreateView and given to each TimelineAdapter, so a tapped draw
     * comes back through onDrawSelected.
     */
    DrawListener listener;
    /**
     * Light AppCompat overlay built in onCreateView; setupGameDialog builds the game picker with
     * it, so it has to exist before loadTimelines finishes.
     */
    Context themedContext;
    private ViewPager viewPager;
    // page indicator for active fragments
    private TitlePageIndicator pageIndicator;
    // header and footer items
    private List<?> headerItems, footerItems;
    // timeline items
    private LottoDates lottoTimeline;
    private EuroDreamsDates euroMillionsTimeline;
    private DailyDates euroDreamsTimeline;
    private FrequencyDates daily2pmTimeline;
    private MiscDates daily9pmTimeline;
    /**
     * Timeline of the selected game. updateView and the browse*Game methods point it at one of the
     * five timelines above, and the display methods read its date, headers and footers; it is null
     * until the first updateView.
     */
    private Timeline<?> currentTimeline;
    // adapters to show header and footer items
    private TimelineAdapter lottoAdapter, euroDreamsAdapter, euroMillionsAdapter,
            daily9pmAdapter, daily2pmAdapter, activeAdapter;
    // adapters to show saved numbers
    private ResultsAdapter mainAdapter, plusAdapter;
    // dialogs
    private LoadingDialog progressDialog;
    /**
     * Built by setupGameDialog once the timelines have loaded, so it is null until then; the
     * header tap in onClick checks for that.
     */
    private AlertDialog gameDialog;
    // house keeping variables
    private boolean viewReady = false;
    private int pendingIndex = 0;
    private boolean hasSavedState = false;
    // UI components for saved numbers listview
    private ListView linesList = null, plusLinesList = null,
            plusLinesList2 = null;
    /**
     * Picker items, built on the background thread in loadTimelines only while the fragment is
     * added. Their order matches the titles updateView uses for gameIndex 0 to 4.
     */
    private String[] gameNames;
    private boolean hasLines = true;
    /**
     * Read from AppPrefs.isSimpleView in onActivityCreated. When true, updateView shows a single
     * results page and loads no saved lines, and setPagerAdapter hides the page indicator.
     */
    private boolean compactLayout;
    /**
     * Cache of the selected game's saved lines. loadSavedLines queries the repository only while
     * this is empty; onResume and a game switch clear it so the next show reads afresh.
     */
    private List<LotteryNumber> savedLines = new ArrayList<>();

    // row labels for saved numbers: A, B ... Z, then A1, B1 ... Z1
    final String[] rowLabels = {"A.", "B.", "C.", "D.", "E.",
            "F.", "G.", "H.", "I.", "J.", "K.", "L.", "M.",
            "N.", "O.", "P.", "Q.", "R.", "S.", "T.", "U.",
            "V.", "W.", "X.", "Y.", "Z.", "A1.", "B1.", "C1.",
            "D1.", "E1.", "F1.", "G1.", "H1.", "I1.", "J1.",
            "K1.", "L1.", "M1.", "N1.", "O1.", "P1.", "Q1.",
            "R1.", "S1.", "T1.", "U1.", "V1.", "W1.", "X1.",
            "Y1.", "Z1."};

    /**
     * Opens AddLineActivity for the current game only while the main adapter holds fewer lines
     * than the per-game limit in AppPrefs. Otherwise non-PRO users get the upgrade prompt and PRO
     * users the maximum-lines notice. mainAdapter must already have been built by one of the
     * display methods.
     */
    private void addLine() {

        // This local int shadows the savedLines list field and holds the line limit: with a limit
        // of 5 and 5 lines shown, the size check fails and the else branch runs.
        int savedLines = AppPrefs.getSavedLines(LotteryApplication.getAppContext());

        // For games 0 to 4 the display methods put every line in its own group, so the group count
        // equals the number of lines shown.
        if (mainAdapter.getLines().size() < savedLines) {
            Intent addIntent = new Intent(getActivity().getApplicationContext(), AddLineActivity.class);
            addIntent.putExtra("fromResults", true);

            // Translates gameIndex to the GAME extra sent to AddLineActivity: 0 and 1 pass
            // through, 2 becomes 4, 3 becomes 2 and 4 becomes 3. Any other index sends no GAME
            // extra.
            switch (gameIndex) {
                case 0:
                    addIntent.putExtra(LineExtra.GAME.name(), 0);
                    break;
                case 1:
                    addIntent.putExtra(LineExtra.GAME.name(), 1);
                    break;
                case 2:
                    addIntent.putExtra(LineExtra.GAME.name(), 4);
                    break;
                case 3:
                    addIntent.putExtra(LineExtra.GAME.name(), 2);
                    break;
                case 4:
                    addIntent.putExtra(LineExtra.GAME.name(), 3);
                    break;
            }
            // Set before starting the activity so the next onResume reloads the timelines, which
            // in turn reloads the saved lines.
            returnedFromAddLine = true;
            startActivity(addIntent);
        } else {
            if (!AppPrefs.isProVersion(getActivity())) {
                showUpgradeDialog("Please Upgrade to PRO to save more than " + savedLines + " lines per game");
            } else {
                showMaxLinesDialog("You have added the maximum number of lines. To delete a line, press Manage Lines, tap the check box to the right of a line and select one of the Delete options");
            }

        }
    }

    /**
     * addbutton_id is the button onClick routes to browseNextGame; this enables or disables it and
     * does nothing while the fragment is detached.
     */
    private void setNextButtonEnabled(boolean enabled) {
        if (isAdded()) {
            Button button = getView().findViewById(R.id.addbutton_id);
            button.setEnabled(enabled);
        }
    }

    /**
     * manage_btn_id is the button onClick routes to browsePreviousGame; this enables or disables
     * it and does nothing while the fragment is detached.
     */
    private void setPreviousButtonEnabled(boolean enabled) {
        if (isAdded()) {
            Button button = getView().findViewById(R.id.manage_btn_id);
            button.setEnabled(enabled);
        }
    }

    /**
     * Writes the game name as the shared toolbar's subtitle, skipped while MainFragmentActivity
     * has no toolbar.
     */
    private void setTitle(String title) {
        if (MainFragmentActivity.toolbar != null) {
            MainFragmentActivity.toolbar.setSubtitle(title);
        }
    }

    /**
     * Rebuilds all five timelines off the main thread, then on the main thread builds the timeline
     * adapters, the game picker and the view. onPreExecute shows a LoadingDialog and marks the app
     * busy, and onPostExecute undoes both. Called from onActivityCreated and again from onResume
     * after an add-line return or a Tracker refresh.
     */
    private void loadTimelines() {
        Logger.log("running init");
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {

                // Each timeline object is replaced, so any draw position held by the old objects
                // is dropped on every reload.
                lottoTimeline = new LottoDates();
                euroMillionsTimeline = new EuroDreamsDates();
                euroDreamsTimeline = new DailyDates();
                daily2pmTimeline = new FrequencyDates();
                daily9pmTimeline = new MiscDates();

                // getString needs an attached fragment, so the picker names are only built while
                // it is added; when detached, gameNames keeps its previous value, which is null on
                // the first load.
                if (isAdded()) {

                    // create game dialog items
                    gameNames = new String[]{
                            getString(R.string.loading_lotto),
                            getString(R.string.loading_euromillions),
                            getString(R.string.loading_eurodreams),
                            getString(R.string.loading_daily_2pm),
                            getString(R.string.loading_daily_9pm)
                    };
                }


                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {

                // Adapters are made only for timelines with items, so a game whose timeline is
                // empty keeps a null adapter, or the one from an earlier load, and activeAdapter
                // can be null for it.
                if (isAdded()) {
                    // create lotto timeline items
                    if (lottoTimeline.getItems().size() > 0) {
                        lottoAdapter = new TimelineAdapter(getActivity(), lottoTimeline, listener);
                    } else {
                        Logger.log("lotto timeline is empty");
                    }

                    // create euromillions timeline items
                    if (euroMillionsTimeline.getItems().size() > 0)
                        euroMillionsAdapter = new TimelineAdapter(getActivity(), euroMillionsTimeline, listener);

                    // create eurodreams timeline items
                    if (euroDreamsTimeline.getItems().size() > 0)
                        euroDreamsAdapter = new TimelineAdapter(getActivity(), euroDreamsTimeline, listener);

                    // create daily 2pm timeline items
                    if (daily2pmTimeline.getItems().size() > 0)
                        daily2pmAdapter = new TimelineAdapter(getActivity(), daily2pmTimeline, listener);

                    // create daily 9pm timeline items
                    if (daily9pmTimeline.getItems().size() > 0)
                        daily9pmAdapter = new TimelineAdapter(getActivity(), daily9pmTimeline, listener);
                }


                // The picker and the view are set up before the loading dialog closes; updateView
                // starts loadSavedLines for the selected game when the layout is not compact.
                setupGameDialog();

                updateView();

                // Dismiss can throw IllegalArgumentException once the dialog's window has gone.
                // The finally block always clears the reference so the next load makes a fresh
                // dialog, and ends the busy state.
                try {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                } catch (IllegalArgumentException e) {
                    Logger.log("dialog already closed");
                } catch (Exception e) {
                    // ignored
                } finally {
                    LotteryApplication.setBusy(false);
                    progressDialog = null;
                }

                // Runs after updateView, so the browse-next button ends disabled after every load
                // whatever position updateView found.
                setNextButtonEnabled(false);
                // From here on, a game picked in the dialog calls updateView straight away.
                viewReady = true;
                loading = false;

            }

            @Override
            protected void onPreExecute() {
                // onPreExecute runs on the main thread inside execute, so viewReady is false and
                // loading is true from the moment the load starts.
                viewReady = false;
                loading = true;
                progressDialog = new LoadingDialog();
                progressDialog.show(getActivity(), getString(R.string.loading));
                LotteryApplication.setBusy(true);
            }
        }.execute();
    }

    /**
     * Sets the viewpager adapter based on the current game
     */
    private void setPagerAdapter(PagerAdapter pagerAdapter) {
        // Looks the pager up from the current view on each call; nothing happens while the
        // fragment is detached.
        if (isAdded()) {
            viewPager = getView().findViewById(R.id.viewpager);
        } else {
            return;
        }

        // Keeps two pages on either side of the current one alive, so swiping to nearby pages does
        // not rebuild them.
        viewPager.setOffscreenPageLimit(2);

        // A null adapter leaves the previous pages and the indicator as they were.
        if (pagerAdapter != null) {
            viewPager.setAdapter(pagerAdapter);
        } else {
            return;
        }

        // Bind the tabs to the ViewPager
        pageIndicator = getView().findViewById(R.id.indicator);
        // Binding the indicator lets its titles follow swipes; its own current item is then
        // applied again after the new adapter is bound.
        pageIndicator.setViewPager(viewPager);
        pageIndicator.setCurrentItem(pageIndicator.getCurrentItem());

        if (compactLayout) {
            pageIndicator.setVisibility(View.GONE);
        } else {
            pageIndicator.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resets the shared toolbar and gives it the results title, back button and logo. Called from
     * onActivityCreated before loadTimelines, so gameDialog is still null here and is only read
     * when the menu is clicked, and only if no load is running.
     */
    private void setupActionBar() {
        MainFragmentActivity.toolbar.reset();
        if (isAdded()) {
            // getString needs an attached fragment, so a fixed English title is the fallback.
            MainFragmentActivity.toolbar.setTitle(getString(R.string.latest_results));
        } else {
            MainFragmentActivity.toolbar.setTitle("Results");
        }
        MainFragmentActivity.toolbar.showBackButton();
        MainFragmentActivity.toolbar.showLogo();
        MainFragmentActivity.toolbar.setOnMenuClick(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (!loading) gameDialog.show();
            }
        });
    }

    /**
     * Populates the listview with saved lines for the current lottery game
     */
    private void showLines(List<LotteryNumber> lines) {
        ListView linesList;
        // The view check guards the lookup, so a missing list only logs and the method goes on
        // without one.
        if (getView().findViewById(R.id.savedNumsListPlus_id) != null) {
            linesList = getActivity().findViewById(R.id.savedNumsListPlus_id);
        } else {
            Logger.log("savedNumsListPlus is null");
            linesList = null;
        }

        Button addLineBtn = getActivity().findViewById(R.id.btnAddLine_id);
        if (addLineBtn != null) {
            addLineBtn.setOnClickListener(ResultsFragment.this);
            // A null transformation method shows the button text as written rather than
            // transformed, for example into capitals.
            addLineBtn.setTransformationMethod(null);
        }

        Button manageBtn = getActivity().findViewById(R.id.btnManage_id);
        if (manageBtn != null) {
            manageBtn.setOnClickListener(ResultsFragment.this);
            manageBtn.setTransformationMethod(null);
        }

        // sort in ascending order
        Collections.sort(lines);

        // Groups consecutive lines that share getDate(), with lastDate 0 meaning no line seen yet.
        // Dates 5, 5, 7 give [[A, B], [C]]: A and B share a group, and the last line closes the
        // open group before going into a group of its own.
        List<List<LotteryNumber>> filteredLinesList = new ArrayList<>();
        List<LotteryNumber> mainLineGroup = new ArrayList<>();
        long lastDate = 0;

        for (int i = 0; i < lines.size(); i++) {
            LotteryNumber currentLine = lines.get(i);
            // Labels come from rowLabels by position, so the list can hold at most its 52 labels.
            currentLine.setLetter(rowLabels[i]);

            // For the last line the open group is pushed if the date changed, and the line goes
            // into a group pushed at once. The shared add after this if-block then puts it in a
            // fresh group that is never pushed, so it is listed once.
            if (i == lines.size() - 1) { // last item
                if (lastDate != 0) {
                    if (lastDate != currentLine.getDate()) {
                        filteredLinesList.add(mainLineGroup);
                        mainLineGroup = new ArrayList<>();
                    }
                }

                mainLineGroup.add(currentLine);
                filteredLinesList.add(mainLineGroup);
                mainLineGroup = new ArrayList<>();
            } else {

                if (lastDate != 0) { // if we have moved on to a differnt line set
                    if (lastDate != currentLine.getDate()) {
                        filteredLinesList.add(mainLineGroup);
                        mainLineGroup = new ArrayList<>();
                    }
                }

            }

            mainLineGroup.add(currentLine);

            lastDate = currentLine.getDate();
        }

        // intialise animation
        AnimationSet animSet = new AnimationSet(true);
        AlphaAnimation fade = new AlphaAnimation(0.0f, 1.0f);
        fade.setDuration(250);

        animSet.addAnimation(fade);

        LayoutAnimationController controller = new LayoutAnimationController(animSet, 0.25f);

        if (linesList != null) {
            linesList.setLayoutAnimation(controller);
        }

        // fetch header and footer items
        if (currentTimeline != null) {
            // Header and footer items go to the adapter alongside the groups; without a current
            // timeline the previous values are reused.
            headerItems = currentTimeline.getHeaders();
            footerItems = currentTimeline.getFooters();
        }


        // A list with no adapter gets a new ResultsAdapter built with gameIndex and 0; otherwise
        // the existing adapter's lines are replaced and it is told to redraw.
        if (linesList != null && linesList.getAdapter() == null) {
            mainAdapter = new ResultsAdapter(filteredLinesList, headerItems, footerItems, this, gameIndex, 0, getActivity());
            linesList.setAdapter(mainAdapter);
        } else if (linesList != null && linesList.getAdapter() != null) {
            mainAdapter.getLines().clear();
            mainAdapter.setLines(filteredLinesList);
            mainAdapter.notifyDataSetChanged();
        }


        // display message when there arent any entries
        TextView emptyTxt = getActivity().findViewById(R.id.emptyTxt2_id);
        if (mainAdapter != null) {
            // The message is shown only when the adapter has no groups and the text view exists; a
            // non-empty adapter hides it.
            if (mainAdapter.getLines().isEmpty() || emptyTxt == null) {
                if (emptyTxt != null) {
                    if (isAdded()) {
                        emptyTxt.setText("You have no saved lines...");
                        emptyTxt.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                if (emptyTxt != null) {
                    if (isAdded()) {
                        emptyTxt.setVisibility(View.GONE);
                    }
                }
            }
        }

        if (linesList != null & lines.size() > 0) {
            // only play animation if there are groups to show
            ViewUtils.startLayoutAnimation(linesList);
        }


        // Clears the flag loadSavedLines set, so browsing and the game picker respond again.
        loading = false;
    }

    /**
     * Used for gameIndex 3 and 4. Every saved line goes into the main list as a single-line group,
     * and each line whose getPlus() is 1 also goes into the plus list as its own group. Both
     * ListViews are disabled, and both ResultsAdapters get the same header and footer items.
     */
    private void showLinesWithPlus(List<LotteryNumber> savedLines) {
        // intialise main lines listview

        if (getView().findViewById(R.id.savedNumsList_id) != null) {
            linesList = getActivity().findViewById(R.id.savedNumsList_id);
            linesList.setEnabled(false);
        } else {
            Logger.log("savedNumsList is null");
        }

        // intialise  plus listview
        if (getView().findViewById(R.id.savedNumsListPlus_id) != null) {
            plusLinesList = getActivity().findViewById(R.id.savedNumsListPlus_id);
            plusLinesList.setEnabled(false);
        } else {
            Logger.log("savedNumsListPlus is null");
        }

        // Whichever of the two add and manage button pairs the layout contains is wired; onClick
        // sends each to addLine or openSavedNumbers.
        Button addLineBtn = getActivity().findViewById(R.id.btnAddLine);
        if (addLineBtn != null) {
            addLineBtn.setOnClickListener(ResultsFragment.this);
            addLineBtn.setTransformationMethod(null);
        }

        Button manageBtn = getActivity().findViewById(R.id.btnManage);
        if (manageBtn != null) {
            manageBtn.setOnClickListener(ResultsFragment.this);
            manageBtn.setTransformationMethod(null);
        }

        Button addLineBtn2 = getActivity().findViewById(R.id.btnAddLine_id);
        if (addLineBtn2 != null) {
            addLineBtn2.setOnClickListener(ResultsFragment.this);
            addLineBtn2.setTransformationMethod(null);
        }

        Button manageBtn2 = getActivity().findViewById(R.id.btnManage_id);
        if (manageBtn2 != null) {
            manageBtn2.setOnClickListener(ResultsFragment.this);
            manageBtn2.setTransformationMethod(null);
        }

        // sort in ascending order
        Collections.sort(savedLines);

        List<LotteryNumber> mainLineGroup;
        List<List<LotteryNumber>> filteredLinesList = new ArrayList<>();
        List<LotteryNumber> plusLineGroup = new ArrayList<>();
        List<List<LotteryNumber>> filterSavedLinesPlus = new ArrayList<>();
        mainLineGroup = new ArrayList<>();

        // Each line becomes its own group, so the main list shows one row per line in sorted
        // order, labelled A., B. and so on.
        for (int i = 0; i < savedLines.size(); i++) {
            LotteryNumber currentLine = savedLines.get(i);
            currentLine.setLetter(rowLabels[i]);
            mainLineGroup.add(currentLine);
            filteredLinesList.add(mainLineGroup);
            mainLineGroup = new ArrayList<>();
        }

        // filter out plus lines
        for (int i = 0; i < savedLines.size(); i++) {
            LotteryNumber currentLine = savedLines.get(i);
            currentLine.setLetter(rowLabels[i]);

            // A plus line keeps the label it has in the main list, so line C flagged as plus
            // appears as C. in both lists.
            if (savedLines.get(i).getPlus() == 1) {
                Logger.log("This is plus line " + i);

                plusLineGroup.add(currentLine);
                filterSavedLinesPlus.add(plusLineGroup);
                plusLineGroup = new ArrayList<>();
            }
        }

        Logger.log("filter list plus: " + filterSavedLinesPlus);

        if (filterSavedLinesPlus.size() != 0) {
            if (filterSavedLinesPlus.get(0).isEmpty()) {
                filterSavedLinesPlus.remove(0);
            }
        }

        Logger.log("filter list plus: " + filterSavedLinesPlus);

        // fetch header and footer items
        if (currentTimeline != null) {
            headerItems = currentTimeline.getHeaders();
            footerItems = currentTimeline.getFooters();
        }

        // intialise adapters
        if (linesList != null && linesList.getAdapter() == null) {
            // The adapter's fifth argument is 6 for gameIndex 3 and 8 otherwise, with 0 as the
            // sixth; the plus adapter below takes 7 or 9 with 1.
            if (gameIndex == 3) {
                mainAdapter = new ResultsAdapter(filteredLinesList, headerItems, footerItems, this, 6, 0, getActivity());
            } else {
                mainAdapter = new ResultsAdapter(filteredLinesList, headerItems, footerItems, this, 8, 0, getActivity());

            }
            linesList.setAdapter(mainAdapter);
        } else if (linesList != null && linesList.getAdapter() != null) {
            mainAdapter.setLines(filteredLinesList);
            mainAdapter.notifyDataSetChanged();
        }

        if (plusLinesList != null && plusLinesList.getAdapter() == null) {
            if (gameIndex == 3) {
                plusAdapter = new ResultsAdapter(filterSavedLinesPlus, headerItems, footerItems, this, 7, 1, getActivity());
            } else {
                plusAdapter = new ResultsAdapter(filterSavedLinesPlus, headerItems, footerItems, this, 9, 1, getActivity());
            }

            plusLinesList.setAdapter(plusAdapter);
        } else if (plusLinesList != null && plusLinesList.getAdapter() != null) {
            plusAdapter.getLines().clear();
            plusAdapter.setLines(filterSavedLinesPlus);
            plusAdapter.notifyDataSetChanged();
        }

        // The main list reports emptiness in emptyTxt and the plus list in emptyTxt2_id; each
        // message is set and shown only when its adapter has no groups.
        TextView emptyTEXT = getActivity().findViewById(R.id.emptyTxt);
        TextView emptyTxtPlus = getActivity().findViewById(R.id.emptyTxt2_id);

        // display message when there arent any entries
        if (mainAdapter != null) {
            if (mainAdapter.getLines().isEmpty() || emptyTEXT == null) {
                if (emptyTEXT != null) {
                    if (isAdded()) {
                        emptyTEXT.setText("You have no lines saved...");
                        emptyTEXT.setVisibility(View.VISIBLE);
                    }
                }

            } else {
                if (emptyTEXT != null) {
                    if (isAdded()) {
                        emptyTEXT.setVisibility(View.GONE);
                    }
                }
            }
        }

        if (plusAdapter != null) {
            if (plusAdapter.getLines().isEmpty() || emptyTxtPlus == null) {
                if (emptyTxtPlus != null) {
                    if (isAdded()) {
                        emptyTxtPlus.setText("You have no Plus lines saved...");
                        emptyTxtPlus.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                if (emptyTxtPlus != null) {
                    if (isAdded()) {
                        emptyTxtPlus.setVisibility(View.GONE);
                    }
                }

            }
        }

        if (linesList != null & savedLines.size() > 0)
            // only play animation if there are groups to show
            ViewUtils.startLayoutAnimation(linesList);
        if (plusLinesList != null & savedLines.size() > 0)
            // only play animation if there are groups to show
            ViewUtils.startLayoutAnimation(plusLinesList);

        loading = false;
    }

    /**
     * Used for gameIndex 1. Builds the same main and plus groups as showLinesWithPlus, but passes
     * 3 to the main ResultsAdapter and 4 to the plus one whatever the game.
     */
    private void showLinesWithPlusAlt(List<LotteryNumber> savedLines) {
        // intialise main lines listview

        if (getView().findViewById(R.id.savedNumsList_id) != null) {
            linesList = getActivity().findViewById(R.id.savedNumsList_id);
            linesList.setEnabled(false);
        } else {
            Logger.log("savedNumsList is null");
        }

        // intialise  plus listview
        if (getView().findViewById(R.id.savedNumsListPlus_id) != null) {
            plusLinesList = getActivity().findViewById(R.id.savedNumsListPlus_id);
            plusLinesList.setEnabled(false);
        } else {
            Logger.log("savedNumsListPlus is null");
        }

        Button addLineBtn = getActivity().findViewById(R.id.btnAddLine);
        if (addLineBtn != null) {
            addLineBtn.setOnClickListener(ResultsFragment.this);
            addLineBtn.setTransformationMethod(null);
        }

        Button manageBtn = getActivity().findViewById(R.id.btnManage);
        if (manageBtn != null) {
            manageBtn.setOnClickListener(ResultsFragment.this);
            manageBtn.setTransformationMethod(null);
        }

        Button addLineBtn2 = getActivity().findViewById(R.id.btnAddLine_id);
        if (addLineBtn2 != null) {
            addLineBtn2.setOnClickListener(ResultsFragment.this);
            addLineBtn2.setTransformationMethod(null);
        }

        Button manageBtn2 = getActivity().findViewById(R.id.btnManage_id);
        if (manageBtn2 != null) {
            manageBtn2.setOnClickListener(ResultsFragment.this);
            manageBtn2.setTransformationMethod(null);
        }

        // sort in ascending order
        Collections.sort(savedLines);

        List<LotteryNumber> mainLineGroup;
        List<List<LotteryNumber>> filteredLinesList = new ArrayList<>();
        List<LotteryNumber> plusLineGroup = new ArrayList<>();
        List<List<LotteryNumber>> filterSavedLinesPlus = new ArrayList<>();
        mainLineGroup = new ArrayList<>();

        for (int i = 0; i < savedLines.size(); i++) {
            LotteryNumber currentLine = savedLines.get(i);
            currentLine.setLetter(rowLabels[i]);
            mainLineGroup.add(currentLine);
            filteredLinesList.add(mainLineGroup);
            mainLineGroup = new ArrayList<>();
        }

        // filter out plus lines
        for (int i = 0; i < savedLines.size(); i++) {
            LotteryNumber currentLine = savedLines.get(i);
            currentLine.setLetter(rowLabels[i]);

            // Only lines whose getPlus() is 1 reach the plus list, each as a group of one.
            if (savedLines.get(i).getPlus() == 1) {
                Logger.log("This is plus line " + i);

                plusLineGroup.add(currentLine);
                filterSavedLinesPlus.add(plusLineGroup);
                plusLineGroup = new ArrayList<>();
            }
        }

        Logger.log("filter list plus: " + filterSavedLinesPlus);

        if (filterSavedLinesPlus.size() != 0) {
            if (filterSavedLinesPlus.get(0).isEmpty()) {
                filterSavedLinesPlus.remove(0);
            }
        }

        Logger.log("filter list plus: " + filterSavedLinesPlus);

        // fetch header and footer items
        if (currentTimeline != null) {
            headerItems = currentTimeline.getHeaders();
            footerItems = currentTimeline.getFooters();
        }

        // intialise adapters
        if (linesList != null && linesList.getAdapter() == null) {
            mainAdapter = new ResultsAdapter(filteredLinesList, headerItems, footerItems, this, 3, 0, getActivity());
            linesList.setAdapter(mainAdapter);
        } else if (linesList != null && linesList.getAdapter() != null) {
            mainAdapter.setLines(filteredLinesList);
            mainAdapter.notifyDataSetChanged();
        }

        if (plusLinesList != null && plusLinesList.getAdapter() == null) {
            plusAdapter = new ResultsAdapter(filterSavedLinesPlus, headerItems, footerItems, this, 4, 1, getActivity());
            plusLinesList.setAdapter(plusAdapter);
        } else if (plusLinesList != null && plusLinesList.getAdapter() != null) {
            plusAdapter.getLines().clear();
            plusAdapter.setLines(filterSavedLinesPlus);
            plusAdapter.notifyDataSetChanged();
        }

        // Same empty-message rules as showLinesWithPlus: emptyTxt for the main list, emptyTxt2_id
        // for the plus list.
        TextView emptyTEXT = getActivity().findViewById(R.id.emptyTxt);
        TextView emptyTxtPlus = getActivity().findViewById(R.id.emptyTxt2_id);

        // display message when there arent any entries
        if (mainAdapter != null) {
            if (mainAdapter.getLines().isEmpty() || emptyTEXT == null) {
                if (emptyTEXT != null) {
                    if (isAdded()) {
                        emptyTEXT.setText("You have no lines saved...");
                        emptyTEXT.setVisibility(View.VISIBLE);
                    }
                }

            } else {
                emptyTEXT.setVisibility(View.GONE);
            }
        }

        if (plusAdapter != null) {
            if (plusAdapter.getLines().isEmpty() || emptyTxtPlus == null) {
                if (emptyTxtPlus != null) {
                    if (isAdded()) {
                        emptyTxtPlus.setText("You have no Plus lines saved...");
                        emptyTxtPlus.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                if (emptyTxtPlus != null) {
                    if (isAdded()) {
                        emptyTxtPlus.setVisibility(View.GONE);
                    }
                }
            }
        }

        if (linesList != null & savedLines.size() > 0)
            // only play animation if there are groups to show
            ViewUtils.startLayoutAnimation(linesList);
        if (plusLinesList != null & savedLines.size() > 0)
            // only play animation if there are groups to show
            ViewUtils.startLayoutAnimation(plusLinesList);

        loading = false;
    }

    /**
     * Used for gameIndex 2. Fills one list only, with one single-line group per saved line and 5
     * as the adapter's fifth argument; no plus filtering is done.
     */
    private void showSingleList(List<LotteryNumber> savedLines) {
        // intialise main lines listview

        if (getView().findViewById(R.id.savedNumsList_id) != null) {
            linesList = getActivity().findViewById(R.id.savedNumsList_id);
            linesList.setEnabled(false);
        } else {
            Logger.log("savedNumsList is null");
        }


        Button addLineBtn = getActivity().findViewById(R.id.btnAddLine);
        if (addLineBtn != null) {
            addLineBtn.setOnClickListener(ResultsFragment.this);
            addLineBtn.setTransformationMethod(null);
        }

        Button manageBtn = getActivity().findViewById(R.id.btnManage);
        if (manageBtn != null) {
            manageBtn.setOnClickListener(ResultsFragment.this);
            manageBtn.setTransformationMethod(null);
        }

        // sort in ascending order
        Collections.sort(savedLines);

        List<LotteryNumber> mainLineGroup;
        List<List<LotteryNumber>> filteredLinesList = new ArrayList<>();
        mainLineGroup = new ArrayList<>();

        for (int i = 0; i < savedLines.size(); i++) {
            LotteryNumber currentLine = savedLines.get(i);
            currentLine.setLetter(rowLabels[i]);
            mainLineGroup.add(currentLine);
            filteredLinesList.add(mainLineGroup);
            mainLineGroup = new ArrayList<>();
        }

        // fetch header and footer items
        if (currentTimeline != null) {
            headerItems = currentTimeline.getHeaders();
            footerItems = currentTimeline.getFooters();
        }

        // intialise adapters
        if (linesList != null && linesList.getAdapter() == null) {
            // Without a second list, only mainAdapter decides whether the no-lines message shows.
            mainAdapter = new ResultsAdapter(filteredLinesList, headerItems, footerItems, this, 5, 0, getActivity());
            linesList.setAdapter(mainAdapter);
        } else if (linesList != null && linesList.getAdapter() != null) {
            mainAdapter.setLines(filteredLinesList);
            mainAdapter.notifyDataSetChanged();
        }

        TextView emptyTEXT = getActivity().findViewById(R.id.emptyTxt);

        if (mainAdapter != null) {
            if (mainAdapter.getLines().isEmpty() || emptyTEXT == null) {
                if (emptyTEXT != null) {
                    if (isAdded()) {
                        emptyTEXT.setText("You have no lines saved...");
                        emptyTEXT.setVisibility(View.VISIBLE);
                    }
                }

            } else {
                emptyTEXT.setVisibility(View.GONE);
            }
        }

        if (linesList != null & savedLines.size() > 0)
            // only play animation if there are groups to show
            ViewUtils.startLayoutAnimation(linesList);


        loading = false;
    }

    /**
     * Used for gameIndex 0. When the current draw date passes DrawSettings.isNewLottoDraw, it
     * shows the saved lines in the main list and the plus lines in two further lists.
     * currentTimeline must be set, which updateView does before it calls loadSavedLines.
     */
    private void showLinesForGame(List<LotteryNumber> lines) {

        // Lists are filled only when the current draw counts as a new Lotto draw. Otherwise the
        // lists stay empty and only the labels switch to the right-hand variants.
        if (DrawSettings.isNewLottoDraw(currentTimeline.getDate())) {
            if (getView().findViewById(R.id.savedNumsList_id) != null) {
                linesList = getActivity().findViewById(R.id.savedNumsList_id);
                linesList.setEnabled(false);
            } else {
                Logger.log("savedNumsList is null");
            }

            if (getView().findViewById(R.id.savedNumsListPlus_id) != null) {
                plusLinesList = getActivity().findViewById(R.id.savedNumsListPlus_id);
                plusLinesList.setEnabled(false);
            } else {
                Logger.log("savedNumsListPlus is null");
            }

            if (getView().findViewById(R.id.savedNumsListPlus3_id) != null) {
                plusLinesList2 = getActivity().findViewById(R.id.savedNumsListPlus3_id);
                plusLinesList2.setEnabled(false);
            } else {
                Logger.log("savedNumsListPlus2 is null");
            }

            Button addLineBtn = getActivity().findViewById(R.id.btnAddLine);
            if (addLineBtn != null) {
                addLineBtn.setOnClickListener(ResultsFragment.this);
                addLineBtn.setTransformationMethod(null);
            }

            Button manageBtn = getActivity().findViewById(R.id.btnManage);
            if (manageBtn != null) {
                manageBtn.setOnClickListener(ResultsFragment.this);
                manageBtn.setTransformationMethod(null);
            }

            Button addLineBtn2 = getActivity().findViewById(R.id.btnAddLine_id);
            if (addLineBtn2 != null) {
                addLineBtn2.setOnClickListener(ResultsFragment.this);
                addLineBtn2.setTransformationMethod(null);
            }

            Button manageBtn2 = getActivity().findViewById(R.id.btnManage_id);
            if (manageBtn2 != null) {
                manageBtn2.setOnClickListener(ResultsFragment.this);
                manageBtn2.setTransformationMethod(null);
            }

            // A third add and manage pair, btnAddLine1_id and manage_btn1_id, is wired only here;
            // onClick routes it like the other pairs.
            Button addLineBtn3 = getActivity().findViewById(R.id.btnAddLine1_id);
            if (addLineBtn3 != null) {
                addLineBtn3.setOnClickListener(ResultsFragment.this);
                addLineBtn3.setTransformationMethod(null);
            }

            Button manageBtn3 = getActivity().findViewById(R.id.manage_btn1_id);
            if (manageBtn3 != null) {
                manageBtn3.setOnClickListener(ResultsFragment.this);
                manageBtn3.setTransformationMethod(null);
            }

            // sort in ascending order
            Collections.sort(lines);

            List<LotteryNumber> mainLineGroup;
            List<List<LotteryNumber>> filteredLinesList = new ArrayList<>();
            List<LotteryNumber> plusLineGroup = new ArrayList<>();
            List<List<LotteryNumber>> filterSavedLinesPlus = new ArrayList<>();
            mainLineGroup = new ArrayList<>();

            for (int i = 0; i < lines.size(); i++) {
                LotteryNumber currentLine = lines.get(i);
                currentLine.setLetter(rowLabels[i]);
                mainLineGroup.add(currentLine);
                filteredLinesList.add(mainLineGroup);
                mainLineGroup = new ArrayList<>();
            }

            // filter out plus lines
            for (int i = 0; i < lines.size(); i++) {
                LotteryNumber currentLine = lines.get(i);
                currentLine.setLetter(rowLabels[i]);

                if (lines.get(i).getPlus() == 1) {
                    Logger.log("This is plus line " + i);

                    plusLineGroup.add(currentLine);
                    filterSavedLinesPlus.add(plusLineGroup);
                    plusLineGroup = new ArrayList<>();
                }
            }

            Logger.log("filter list plus: " + filterSavedLinesPlus);

            if (filterSavedLinesPlus.size() != 0) {
                if (filterSavedLinesPlus.get(0).isEmpty()) {
                    filterSavedLinesPlus.remove(0);
                }
            }

            Logger.log("filter list plus: " + filterSavedLinesPlus);

            // fetch header and footer items
            if (currentTimeline != null) {
                headerItems = currentTimeline.getHeaders();
                footerItems = currentTimeline.getFooters();
            }

            // intialise adapters
            if (linesList != null && linesList.getAdapter() == null) {
                // For this game the adapters take gameIndex as the fifth argument and 0, 1 or 2 as
                // the sixth, one value per list.
                mainAdapter = new ResultsAdapter(filteredLinesList, headerItems, footerItems, this, gameIndex, 0, getActivity());
                linesList.setAdapter(mainAdapter);
            } else if (linesList != null && linesList.getAdapter() != null) {
                mainAdapter.setLines(filteredLinesList);
                mainAdapter.notifyDataSetChanged();
            }

            if (plusLinesList != null && plusLinesList.getAdapter() == null) {
                plusAdapter = new ResultsAdapter(filterSavedLinesPlus, headerItems, footerItems, this, gameIndex, 1, getActivity());
                plusLinesList.setAdapter(plusAdapter);
            } else if (plusLinesList != null && plusLinesList.getAdapter() != null) {
                plusAdapter = (ResultsAdapter) plusLinesList.getAdapter();
                plusAdapter.getLines().clear();
                plusAdapter.setLines(filterSavedLinesPlus);
                plusAdapter.notifyDataSetChanged();
            }

            // the second plus list shows the same plus lines
            if (plusLinesList2 != null && plusLinesList2.getAdapter() == null) {
                // Both plus lists get the same filterSavedLinesPlus list. After this block,
                // plusAdapter refers to the second plus list's adapter when that list exists, so
                // the empty-text check below reads that one.
                plusAdapter = new ResultsAdapter(filterSavedLinesPlus, headerItems, footerItems, this, gameIndex, 2, getActivity());
                plusLinesList2.setAdapter(plusAdapter);
            } else if (plusLinesList2 != null && plusLinesList2.getAdapter() != null) {
                plusAdapter = (ResultsAdapter) plusLinesList2.getAdapter();
                plusAdapter.getLines().clear();
                plusAdapter.setLines(filterSavedLinesPlus);
                plusAdapter.notifyDataSetChanged();
            }

            TextView emptyTEXT = getActivity().findViewById(R.id.emptyTxt);
            TextView emptyTxtPlus = getActivity().findViewById(R.id.emptyTxt2_id);
            TextView emptyTxtPlus2 = getActivity().findViewById(R.id.emptyTxt2_id2);

            // display message when there arent any entries
            if (mainAdapter != null) {
                if (mainAdapter.getLines().isEmpty() || emptyTEXT == null) {
                    if (emptyTEXT != null) {
                        if (isAdded()) {
                            emptyTEXT.setText(LotteryApplication.getAppContext().getString(R.string.you_have_no_lines_saved));
                            emptyTEXT.setVisibility(View.VISIBLE);
                        }
                    }

                } else {
                    if (isAdded()) {
                        emptyTEXT.setVisibility(View.GONE);
                    }
                    hasLines = false;
                }
            }

            if (plusAdapter != null) {
                // The plus messages change only when both empty-text views exist, and both are set
                // together; if either view is missing, neither changes.
                if (plusAdapter.getLines().isEmpty() || emptyTxtPlus == null || emptyTxtPlus2 == null) {
                    if (emptyTxtPlus != null && emptyTxtPlus2 != null) {
                        if (isAdded()) {
                            emptyTxtPlus.setText(LotteryApplication.getAppContext().getString(R.string.you_have_no_plus_lines_saved));
                            emptyTxtPlus2.setText(LotteryApplication.getAppContext().getString(R.string.you_have_no_plus_lines_saved));
                            emptyTxtPlus.setVisibility(View.VISIBLE);
                            emptyTxtPlus2.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    if (emptyTxtPlus != null && emptyTxtPlus2 != null) {
                        if (isAdded()) {
                            emptyTxtPlus.setVisibility(View.GONE);
                            emptyTxtPlus2.setVisibility(View.GONE);
                        }
                    }
                }
            }

            if (linesList != null & lines.size() > 0)
                // only play animation if there are groups to show
                ViewUtils.startLayoutAnimation(linesList);
            if (plusLinesList != null & lines.size() > 0)
                // only play animation if there are groups to show
                ViewUtils.startLayoutAnimation(plusLinesList);
            if (plusLinesList2 != null & lines.size() > 0)
                // only play animation if there are groups to show
                ViewUtils.startLayoutAnimation(plusLinesList2);

            loading = false;
        } else {
            // otherwise only swap the left and right labels
            if (getView().findViewById(R.id.label_left_id) != null) {
                getActivity().findViewById(R.id.label_left_id).setVisibility(View.GONE);
                getActivity().findViewById(R.id.label_right_id).setVisibility(View.VISIBLE);
            }

            if (getView().findViewById(R.id.label_left_id1) != null) {
                getActivity().findViewById(R.id.label_left_id1).setVisibility(View.GONE);
                getActivity().findViewById(R.id.label_right_id1).setVisibility(View.VISIBLE);
            }

            if (getView().findViewById(R.id.label_left_id2) != null) {
                getActivity().findViewById(R.id.label_left_id2).setVisibility(View.GONE);
                getActivity().findViewById(R.id.label_right_id2).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Creates the gamesDialog for the results actionbar game selector
     */
    private void setupGameDialog() {
        // Wires the header and the browse buttons to onClick, then builds the game picker.
        // Choosing a game switches gameIndex and BaseActivity's mode, resets the old timeline,
        // empties the saved-line cache and re-enables browse-previous. The view refreshes only
        // once viewReady is true, since before that loadTimelines calls updateView itself.
        if (isAdded()) {
            TextView txtTitle = getActivity().findViewById(R.id.txtHeader);
            txtTitle.setOnClickListener(ResultsFragment.this);


            Button manageBtn = getActivity().findViewById(R.id.manage_btn_id);
            manageBtn.setOnClickListener(ResultsFragment.this);

            Button addBtn = getActivity().findViewById(R.id.addbutton_id);
            addBtn.setOnClickListener(ResultsFragment.this);

            Button nextBtn = getActivity().findViewById(R.id.next_btn_id);
            nextBtn.setOnClickListener(ResultsFragment.this);
        }


        // create drop down options for gamesDialog
        AlertDialog.Builder builder = new AlertDialog.Builder(themedContext);
        builder.setTitle("Latest Results");
        // The position picked in gameNames becomes gameIndex directly, so the list order must
        // match the cases in updateView.
        builder.setItems(gameNames, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                gameIndex = which;
                // Mirroring the pick into BaseActivity's mode lets onSaveInstanceState store it
                // and onCreateView restore it.
                BaseActivity.setMode(gameIndex);

                // The timeline being left is reset before updateView moves currentTimeline to the
                // new game.
                if (currentTimeline != null) currentTimeline.reset();

                // An empty cache makes loadSavedLines query the repository for the new game.
                savedLines.clear();

                setNextButtonEnabled(false);
                setPreviousButtonEnabled(true);


                if (viewReady) updateView();
                else Logger.log("not running updateview first time");


            }
        });
        // Built again on each loadTimelines run, then shown from the header tap or the toolbar
        // menu.
        gameDialog = builder.create();
    }


    /**
     * Goes back instead of stacking a second copy when the stack has more than one entry and one
     * of its first two is named "Saved Numbers"; otherwise it pushes a new MyNumbersFragment under
     * that name. With entries [X, "Saved Numbers"] it pops; with a single entry it always pushes.
     */
    private void openSavedNumbers() {
        FragmentManager fragMan = getActivity().getSupportFragmentManager();


        if (fragMan.getBackStackEntryCount() > 1
                && ("Saved Numbers".equals(fragMan.getBackStackEntryAt(0).getName()) || "Saved Numbers".equals(fragMan.getBackStackEntryAt(1).getName()))) {
            fragMan.popBackStack();
        } else {
            Fragment savedNumbers = new MyNumbersFragment();
            pushFragment(BaseActivity.getCurrent(), savedNumbers, "Saved Numbers");
        }
    }

    /**
     * Handles browsing previous draws
     */
    private void browsePrevious() {
        // currentTimeline must be set, as browsePreviousGame does. canBrowsePrevious decides with
        // activeAdapter whether the step is allowed, and a refusal shows the upgrade prompt.
        // Browse-next is disabled when the timeline is at its latest before the step is taken.
        if (currentTimeline.isLatest())
            setNextButtonEnabled(false);

        boolean canMove = currentTimeline.canBrowsePrevious(activeAdapter);

        if (!canMove) {
            showUpgradeDialog("Please Upgrade to PRO to browse all past results");
        } else {
            currentTimeline.moveToPrevious();
            savedPageIndex = pageIndicator.getCurrentItem();
            updateView();
        }
    }

    private void browsePreviousGame() {
        // Points currentTimeline at the selected game's timeline before browsing. An index outside
        // 0 to 4 keeps whatever timeline was there.
        if (gameIndex == 0)
            currentTimeline = lottoTimeline;
        else if (gameIndex == 1)
            currentTimeline = euroMillionsTimeline;
        else if (gameIndex == 2)
            currentTimeline = euroDreamsTimeline;
        else if (gameIndex == 3)
            currentTimeline = daily2pmTimeline;
        else if (gameIndex == 4)
            currentTimeline = daily9pmTimeline;

        Logger.log("timeline: " + currentTimeline.toString());

        browsePrevious();
    }

    /**
     * Handles browsing next drws
     */
    private void browseNext() {
        // Mirrors browsePrevious. It disables browse-previous when the timeline is at its
        // earliest, asks canBrowseNext, and after a successful step re-enables browse-previous and
        // rebuilds the view.
        if (currentTimeline.isEarliest()) setPreviousButtonEnabled(false);
        boolean canMove = currentTimeline.canBrowseNext(activeAdapter);

        if (!canMove) {
            showUpgradeDialog("Please Upgrade to PRO to browse all past results");
        } else {
            currentTimeline.moveToNext();
            setPreviousButtonEnabled(true);
            savedPageIndex = pageIndicator.getCurrentItem();
            updateView();
        }

    }

    private void browseNextGame() {
        // Same timeline selection as browsePreviousGame, then browseNext.
        if (gameIndex == 0)
            currentTimeline = lottoTimeline;
        else if (gameIndex == 1)
            currentTimeline = euroMillionsTimeline;
        else if (gameIndex == 2)
            currentTimeline = euroDreamsTimeline;
        else if (gameIndex == 3)
            currentTimeline = daily2pmTimeline;
        else if (gameIndex == 4)
            currentTimeline = daily9pmTimeline;

        Logger.log("timeline: " + currentTimeline.toString());

        browseNext();
    }

    /**
     * Sets the visibility of the loading progressbar
     */
    private void setProgressVisible(boolean visible) {
        // Shows or hides progress_layout; updateView shows it at the start of each game switch.
        if (isAdded()) {
            View progressLayout = getView().findViewById(R.id.progress_layout);
            if (!visible) progressLayout.setVisibility(View.GONE);
            else progressLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showNoResults(boolean visible) {
        // Hides loading_layout and shows no_it_layout whatever visible is. The argument only
        // decides whether manageLines_layout is also hidden: false hides it, true leaves it as it
        // is.
        if (isAdded()) {
            View progressLayout = getView().findViewById(R.id.loading_layout);
            progressLayout.setVisibility(View.GONE);
            View noResultsLayout = getView().findViewById(R.id.no_it_layout);
            noResultsLayout.setVisibility(View.VISIBLE);
            if (!visible) getView().findViewById(R.id.manageLines_layout).setVisibility(View.GONE);
        }

    }

    /**
     * Displays a message dialog with the supplied text
     *
     * @param text The message to be displayed in the dialog
     */
    private void showMaxLinesDialog(String text) {
        // Built on the activity wrapped in AlertDialogTheme; the OK button only dismisses.
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(
                new ContextThemeWrapper(getActivity(), R.style.AlertDialogTheme));

        builder.setTitle("Maxmimum Lines Entered")
                .setMessage(text)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        androidx.appcompat.app.AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Called when a new draw is selected
     */
    @Override
    public void onDrawSelected(long draw) {

        // A draw is refused with the upgrade prompt only when activeAdapter reports it unavailable
        // and the timeline is not at its latest. Otherwise the selection is cleared, the timeline
        // jumps to the draw and the view is rebuilt. A TimelineAdapter makes this call, and those
        // exist only for timelines with items.
        Logger.log("Current Index: " + currentTimeline.getIndex());
        boolean isAvailable = activeAdapter.isAvailable(draw);

        if (!isAvailable && !currentTimeline.isLatest()) {
            showUpgradeDialog("Please Upgrade to PRO to browse all past results");
        } else {
            activeAdapter.resetSelection();
            currentTimeline.selectDate(draw);

            updateView();

            // Both browse buttons are set from the selected draw's position after updateView has
            // run.
            if (currentTimeline.isLatest())
                setNextButtonEnabled(false);
            else
                setNextButtonEnabled(true);

            if (currentTimeline.isEarliest()) setPreviousButtonEnabled(false);
            else setPreviousButtonEnabled(true);
        }

    }

    /**
     * Loads the saved lotto lines for the current game
     */
    private void loadSavedLines() {
        Logger.log("starting showSavedLinesTask");
        // An adapter checks the lines against the game and draw it was made with, so each show
        // makes new ones.
        if (isAdded()) {
            // All three list ids are cast and used without a null check, so the layout must
            // contain each of them.
            for (int list : new int[]{R.id.savedNumsList_id, R.id.savedNumsListPlus_id, R.id.savedNumsListPlus3_id}) {
                ((ListView) getView().findViewById(list)).setAdapter(null);
            }
        }

        // Only an empty cache triggers a repository read, which runs on a background thread with
        // loading set; otherwise the cached lines go straight to the display method.
        if (savedLines.size() == 0) {
            new AsyncTask<Void, List<LotteryNumber>, List<LotteryNumber>>() {

                @Override
                protected List<LotteryNumber> doInBackground(Void... voids) {
                    // fetch lines from database
                    final List<LotteryNumber> savedLines = new ArrayList<>();

                    // Adds one LotteryNumber per cursor row to a list local to the task;
                    // onComplete only logs the count.
                    Callback<Cursor> callback = new Callback<Cursor>() {
                        @Override
                        public void onRow(Cursor cursor) {
                            LotteryNumber lotteryNumber = new LotteryNumber();
                            lotteryNumber.readCursor(cursor);
                            savedLines.add(lotteryNumber);
                        }

                        @Override
                        public void onComplete() {
                            Logger.debug("SIZE " + savedLines.size());
                        }
                    };

                    LotteryNumberRepository lotteryNumberRepository = new LotteryNumberRepository();
                    // gameIndex 0 to 4 is passed unchanged as the repository's game number, unlike
                    // the GAME extra addLine sends for 2, 3 and 4; any other index loads nothing
                    // and leaves the list empty.
                    switch (gameIndex) {
                        case 0:
                            lotteryNumberRepository.loadByGame(callback, 0);
                            break;
                        case 1:
                            lotteryNumberRepository.loadByGame(callback, 1);
                            break;
                        case 2:
                            lotteryNumberRepository.loadByGame(callback, 2);
                            break;
                        case 3:
                            lotteryNumberRepository.loadByGame(callback, 3);
                            break;
                        case 4:
                            lotteryNumberRepository.loadByGame(callback, 4);
                            break;
                    }

                    // The field is replaced from the background thread with the new list, so later
                    // shows reuse it until onResume or a game switch clears it.
                    ResultsFragment.this.savedLines = savedLines;

                    return savedLines;
                }

                @Override
                protected void onPreExecute() {
                    loading = true;
                }

                @Override
                protected void onPostExecute(List<LotteryNumber> result) {


                    // Dispatches by game: 0 to showLinesForGame, 1 to showLinesWithPlusAlt, 2 to
                    // showSingleList, 3 and 4 to showLinesWithPlus, anything else to showLines;
                    // the cached branch below uses the same table. Nothing is drawn if the
                    // fragment detached while the query ran.
                    if (isAdded()) {
                        if (gameIndex == 0)
                            showLinesForGame(result);
                        else if (gameIndex == 1) {
                            showLinesWithPlusAlt(result);
                        } else if (gameIndex == 2) {
                            showSingleList(result);
                        } else if (gameIndex == 3)
                            showLinesWithPlus(result);
                        else if (gameIndex == 4) {
                            showLinesWithPlus(result);
                        } else
                            showLines(result);
                    }
                }
            }.execute();
        } else {
            if (isAdded()) {
                if (gameIndex == 0)
                    showLinesForGame(savedLines);
                else if (gameIndex == 1) {
                    showLinesWithPlusAlt(savedLines);
                } else if (gameIndex == 2) {
                    showSingleList(savedLines);
                } else if (gameIndex == 3)
                    showLinesWithPlus(savedLines);
                else if (gameIndex == 4) {
                    showLinesWithPlus(savedLines);
                } else
                    showLines(savedLines);
            }
        }
    }

    private void showOnboardingDialog() {
        // Shows the full-screen onboarding layout while the use count is at most 1, then adds 1 to
        // the count. A count of 0 shows it and stores 1, a count of 1 shows it again and stores 2,
        // and from 2 on it is skipped.
        if (AppPrefs.getTimesUsed(getActivity()) <= 1) {
            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_layout);

            Window window = dialog.getWindow();

            Button dialogBtn = dialog.findViewById(R.id.done_btn_id);
            dialogBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // The window is sized after setContentView and before show: it fills the screen, and a
            // transparent background leaves only the layout's own drawing visible.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();
            int initUseCount = AppPrefs.getTimesUsed(getActivity());
            AppPrefs.setTimesUsed(getActivity(), initUseCount + 1);
        }
    }

    /**
     * Displays a message dialog with the supplied text
     *
     * @param text The message to be displayed in the dailog
     */
    private void showUpgradeDialog(String text) {
        // "Not Now" only dismisses; "Upgrade" dismisses and starts UpgradeActivity from the
        // hosting activity.
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(
                new ContextThemeWrapper(getActivity(), R.style.AlertDialogTheme));

        builder.setTitle("Upgrade to PRO")
                .setMessage(text)
                .setNegativeButton("Not Now", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("Upgrade", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        Intent intent = new Intent(getActivity(), UpgradeActivity.class);
                        getActivity().startActivity(intent);


                    }
                });
        androidx.appcompat.app.AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Switches the screen to the game in gameIndex: sets activeAdapter, currentTimeline, the
     * title, BaseActivity's mode and the analytics screen name, then fills the pager. The full
     * layout also loads saved lines, for EuroDreams only when its timeline has items. An index
     * outside 0 to 4 changes nothing except setting an empty subtitle and re-applying the button
     * states.
     */
    private void updateView() {
        String title = "";

        Logger.log("running updateview");
        Logger.log("current game is " + gameIndex);

        switch (gameIndex) {
            case 0:
                // activeAdapter is null here if the Lotto timeline was empty when the adapters
                // were built.
                activeAdapter = lottoAdapter;
                currentTimeline = lottoTimeline;

                if (isAdded()) title = getString(R.string.loading_lotto);
                else title = "Lotto";


                BaseActivity.setMode(gameIndex);

                // The screen name is reported only when both the analytics object and the current
                // activity exist.
                if (MainFragmentActivity.analytics != null && BaseActivity.current != null)
                    MainFragmentActivity.analytics.setCurrentScreen(BaseActivity.current, "Latest Results - Lotto", null);


                setProgressVisible(true);
                if (!compactLayout) {
                    setPagerAdapter(PagerAdapterFactory.createLottoPages(getActivity(), lottoTimeline.getHeaders(), lottoTimeline.getFooters()));
                    loadSavedLines();
                } else {
                    setPagerAdapter(PagerAdapterFactory.createLottoResultsPage(getActivity(), lottoTimeline.getHeaders(), lottoTimeline.getFooters()));
                }

                break;
            case 1:
                activeAdapter = euroMillionsAdapter;
                currentTimeline = euroMillionsTimeline;

                if (isAdded()) title = getString(R.string.loading_euromillions);
                else title = "EuroMillions";

                if (MainFragmentActivity.analytics != null && BaseActivity.current != null)
                    MainFragmentActivity.analytics.setCurrentScreen(BaseActivity.current, "Latest Results - EuroMillions", null);

                BaseActivity.setMode(gameIndex);

                setProgressVisible(true);
                if (!compactLayout) {
                    setPagerAdapter(PagerAdapterFactory.createEuroMillionsPages(getActivity(), euroMillionsTimeline.getHeaders(), euroMillionsTimeline.getFooters()));
                    loadSavedLines();
                } else {
                    setPagerAdapter(PagerAdapterFactory.createEuroMillionsResultsPage(getActivity(), euroMillionsTimeline.getHeaders(), euroMillionsTimeline.getFooters()));
                }


                break;
            case 2:
                activeAdapter = euroDreamsAdapter;
                currentTimeline = euroDreamsTimeline;

                if (isAdded()) title = getString(R.string.loading_eurodreams);
                else title = "EuroDreams";

                if (MainFragmentActivity.analytics != null && BaseActivity.current != null)
                    MainFragmentActivity.analytics.setCurrentScreen(BaseActivity.current, "Latest Results - EuroDreams", null);

                BaseActivity.setMode(gameIndex);

                setProgressVisible(true);
                if (!compactLayout) {
                    setPagerAdapter(PagerAdapterFactory.createEuroDreamsPage(getActivity(), euroDreamsTimeline.getHeaders(), euroDreamsTimeline.getFooters()));

                    // An empty EuroDreams timeline skips the line query, hides the progress layout
                    // and shows the no-results layout with the manage-lines area hidden.
                    if (euroDreamsTimeline.getItems().size() > 0) {
                        loadSavedLines();
                    } else {
                        setProgressVisible(false);
                        showNoResults(false);
                    }

                } else {
                    OnePageSchedulerAdapter pagerAdapter;

                    // In the compact layout an empty EuroDreams timeline gets the coming-soon page
                    // in place of the results page.
                    if (euroDreamsTimeline.getItems().size() > 0) {
                        pagerAdapter = PagerAdapterFactory.createEuroDreamsResultsPage(getActivity(), euroDreamsTimeline.getHeaders(), euroDreamsTimeline.getFooters());
                    } else {
                        pagerAdapter = PagerAdapterFactory.createComingSoonPage(getActivity());
                        setProgressVisible(false);
                    }

                    setPagerAdapter(pagerAdapter);
                }

                break;
            case 3:
                activeAdapter = daily2pmAdapter;
                currentTimeline = daily2pmTimeline;

                if (isAdded()) title = getString(R.string.title_daily_2pm);
                else title = "Daily 2pm";

                BaseActivity.setMode(gameIndex);

                if (MainFragmentActivity.analytics != null && BaseActivity.current != null)
                    MainFragmentActivity.analytics.setCurrentScreen(BaseActivity.current, "Latest Results - Daily 2pm", null);

                setProgressVisible(true);

                if (!compactLayout) {
                    setPagerAdapter(PagerAdapterFactory.createDaily2pmPages(getActivity(), daily2pmTimeline.getHeaders(), daily2pmTimeline.getFooters()));
                    loadSavedLines();
                } else {
                    setPagerAdapter(PagerAdapterFactory.createDaily2pmResultsPage(getActivity(), daily2pmTimeline.getHeaders(), daily2pmTimeline.getFooters()));
                }

                break;
            case 4:
                activeAdapter = daily9pmAdapter;
                currentTimeline = daily9pmTimeline;

                if (isAdded()) title = getString(R.string.title_daily_9pm);
                else title = "Daily 9pm";

                BaseActivity.setMode(gameIndex);

                if (MainFragmentActivity.analytics != null && BaseActivity.current != null)
                    MainFragmentActivity.analytics.setCurrentScreen(BaseActivity.current, "Latest Results - Daily 9pm", null);

                setProgressVisible(true);
                if (!compactLayout) {
                    setPagerAdapter(PagerAdapterFactory.createDaily9pmPages(getActivity(), daily9pmTimeline.getHeaders(), daily9pmTimeline.getFooters()));
                    loadSavedLines();
                } else {
                    setPagerAdapter(PagerAdapterFactory.createDaily9pmResultsPage(getActivity(), daily9pmTimeline.getHeaders(), daily9pmTimeline.getFooters()));
                }

                break;
        }

        // The game's display name becomes the toolbar subtitle; the toolbar title stays as
        // setupActionBar set it.
        setTitle(title);

        // enable or disable the browse buttons based on timeline position
        if (currentTimeline != null) {
            if (currentTimeline.isEarliest()) {
                setPreviousButtonEnabled(false);
            } else {
                setPreviousButtonEnabled(true);
            }

            if (currentTimeline.isLatest()) {
                setNextButtonEnabled(false);
            } else {
                setNextButtonEnabled(true);
            }
        }
    }

    /**
     * Called after onCreateView()
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // compactLayout is read after loadTimelines starts, but the task's onPostExecute, which
        // calls updateView, is posted to the main thread and runs only after this method returns
        // with the value set.
        super.onActivityCreated(savedInstanceState);
        Logger.log("fragment onActivityCreated(Results)");

        setupActionBar();

        loadTimelines();
        showOnboardingDialog();

        compactLayout = AppPrefs.isSimpleView(LotteryApplication.getAppContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the themed context for the game picker and sets listener before any
        // TimelineAdapter is made. A saved CURRENT_GAME overrides BaseActivity's mode, and
        // gameIndex is then read from that mode, so the static field follows the activity after
        // recreation.
        themedContext = new ContextThemeWrapper(getActivity(), R.style.ThemeOverlay_AppCompat_Light);
        listener = this;

        // restore selected lottery game
        if (savedInstanceState != null) {
            int mode = savedInstanceState.getInt("CURRENT_GAME");
            BaseActivity.setMode(mode);
        }

        gameIndex = BaseActivity.getMode();

        Logger.log("fragment onCreateView(Results)");
        return inflater.inflate(R.layout.activity_main_fragm3, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.log("fragment onPause(Results)");
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.log("fragment onResume(Results)");

        // The cache is emptied on every resume, so lines saved or deleted elsewhere are read
        // afresh the next time loadSavedLines runs.
        savedLines.clear();

        // A full reload runs after returning from the add-line screen or when
        // Tracker.refreshRequired is set; both flags are cleared so the next resume does not
        // reload again.
        if (returnedFromAddLine || Tracker.refreshRequired) {
            loadTimelines();
            returnedFromAddLine = false;
            Tracker.refreshRequired = false;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Logger.log("fragment activity onSaveInstanceState(Results)");
        super.onSaveInstanceState(outState);

        // store selected lottery game
        int mode = BaseActivity.getMode();
        // Stored under the key that onCreateView reads back.
        outState.putInt("CURRENT_GAME", mode);
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.log("fragment onStop(Results)");

    }

    /**
     * Handles the on click events for the results screen
     */
    @Override
    public void onClick(View btn) {
        // Browse, refresh and game-picker taps are ignored while loading; add and manage taps are
        // handled at any time. Three ids lead to addLine and three to openSavedNumbers, one per
        // button pair the display methods wire.
        final int btnId = btn.getId();

        if (btnId == R.id.txtHeader) {
            if (gameDialog != null) {
                if (!loading) gameDialog.show();
            }
        } else if (btnId == R.id.manage_btn_id) {
            if (!loading) browsePreviousGame();
        } else if (btnId == R.id.addbutton_id) {
            if (!loading) browseNextGame();
        } else if (btnId == R.id.next_btn_id) {
            if (!loading) refreshActiveAdapter();
        } else if (btnId == R.id.btnAddLine) {
            // add line
            Logger.log("pressed add line button");
            addLine();
        } else if (btnId == R.id.btnManage) {
            // manage lines
            Logger.log("pressed manage button");
            openSavedNumbers();
        } else if (btnId == R.id.btnAddLine_id) {
            // add line
            Logger.log("pressed add line button 1");
            addLine();
        } else if (btnId == R.id.btnManage_id) {
            // manage lines
            Logger.log("pressed manage button 1");
            openSavedNumbers();
        } else if (btnId == R.id.btnAddLine1_id) {
            // add line
            Logger.log("pressed add line button 2");
            addLine();
        } else if (btnId == R.id.manage_btn1_id) {
            // manage lines
            Logger.log("pressed manage button 2");
            openSavedNumbers();
        }

    }

    public void pushFragment(Activity activity, Fragment newFragment, String name) {
        // Replaces content_frame with the fragment, using the slide animations for enter and exit
        // and for their back-stack reversals. The back-stack entry is named name, so
        // openSavedNumbers can recognise a "Saved Numbers" entry.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.setCustomAnimations(R.anim.fragment_slide_up, R.anim.fragment_slide_down, R.anim.fragment_slide_up, R.anim.fragment_slide_down);
        transaction.replace(R.id.content_frame, newFragment, name);
        transaction.addToBackStack(name);
        transaction.commit();
    }

    @Override
    public void onSelectionChanged(List<List<LotteryNumber>> group) {
    }

    /**
     * Does nothing while the current game's timeline has no items, as it then has no adapter.
     */
    private void refreshActiveAdapter() {
        // Reached from the next_btn_id button in onClick, which ignores it while loading.
        if (activeAdapter != null) activeAdapter.refresh();
    }
}
