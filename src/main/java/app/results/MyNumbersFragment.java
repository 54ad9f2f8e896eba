/*
 * Shows the saved lines for one game at a time and lets the user switch game, add a line, check
 * results or delete lines. The chosen game index lives in the static currentGame, kept in step
 * with BaseActivity's mode; onCreateView restores it, onActivityCreated sets up the toolbar and
 * the game picker, and refreshGame, run from that setup and from every onResume, sets the
 * subtitle, reloads lines on a background task and resets the two bottom buttons. LinesAdapter
 * reports selections through onSelectionChanged, which turns those same two buttons into delete
 * buttons and back.
 */
package app.results;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import ie.welsavik.mylottoireland.R;
import ie.welsavik.mylottoireland.activities.AddLineActivity;
import ie.welsavik.mylottoireland.activities.BaseActivity;
import ie.welsavik.mylottoireland.activities.MainFragmentActivity;
import ie.welsavik.mylottoireland.activities.UpgradeActivity;
import ie.welsavik.mylottoireland.settings.LotteryApplication;

import app.results2.LinesAdapter;
import app.results2.SelectionListener;
import query.Callback;
import logging.Logger;
import albenia.LotteryNumber;
import albenia.LotteryNumberRepository;
import lottery.prefs.AppPrefs;
import dialogs.LoadingDialog;
import common.LineExtra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyNumbersFragment extends BaseFragment implements View.OnClickListener,
		SelectionListener {

	/**
	 * Both arrays use the picker's order, so a picker position is also an index into gameTitles;
	 * they stay null until setupSavedNumbersDialog runs while the fragment is added.
	 */
	private String[] gameItems, gameTitles;
	SelectionListener callback;
	Context themeContext;
	/**
	 * Static, so the value is shared by every instance and is read by the background loading task
	 * as well as on the UI thread.
	 */
	private static int currentGame;
	private AlertDialog savedNumbersDialog;
	/**
	 * Static; replaced on each load and read by openAddLine and both delete handlers for the
	 * current line count.
	 */
	private static LinesAdapter linesAdapter;
	private static boolean dialogOpen;
	private final LoadingDialog progressHelper = new LoadingDialog();
	/**
	 * The toolbar spinner opens the game picker only while this is false.
	 */
	boolean dialogLocked = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The themed context is kept for building the game picker in setupSavedNumbersDialog,
		// which runs later from onActivityCreated.
		themeContext = new ContextThemeWrapper(getActivity(),
				R.style.AppBaseTheme);
		callback = this;

		// A saved game index is pushed back into BaseActivity before being read, so a recreated
		// fragment shows the game it saved rather than whatever mode the activity holds.
		if (savedInstanceState != null) {
			BaseActivity.setMode(savedInstanceState.getInt("CURRENT_GAME"));
		}
		currentGame = BaseActivity.getMode();

		Logger.debug("fragment onCreateView(MyNumbers)");
		return inflater.inflate(R.layout.saved_numbers_fragment, container,
				false);

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Written under the same key that onCreateView reads back.
		outState.putInt("CURRENT_GAME", currentGame);
	}

	@Override
	public void onDestroy() {
	super.onDestroy();
	}

	@Override
	public void onPause() {
	super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading on every resume means lines added in AddLineActivity appear when this screen
		// returns to the foreground.
		this.refreshGame();
	}

	private void refreshGame() {
		currentGame = BaseActivity.getMode();
		// Cases 0 to 3 report a screen name to analytics when both the analytics object and the
		// current activity are set; 4 and any other value report nothing.
		switch (currentGame) {
		case 0:
			if (MainFragmentActivity.analytics != null
					&& BaseActivity.current != null) {
				MainFragmentActivity.analytics.setCurrentScreen(
						BaseActivity.current,
						this.getString(R.string.lotto_screen), null);

			}
			break;
		case 1:
			if (MainFragmentActivity.analytics != null
					&& BaseActivity.current != null) {
				MainFragmentActivity.analytics.setCurrentScreen(
						BaseActivity.current,
						this.getString(R.string.euro_screen), null);

			}
			break;
		case 2:
			if (MainFragmentActivity.analytics != null
					&& BaseActivity.current != null) {
				MainFragmentActivity.analytics.setCurrentScreen(
						BaseActivity.current,
						this.getString(R.string.eurodreams_screen), null);

			}
			break;
		case 3:
			if (MainFragmentActivity.analytics != null
					&& BaseActivity.current != null) {
				MainFragmentActivity.analytics.setCurrentScreen(
						BaseActivity.current,
						this.getString(R.string.daily_screen), null);

			}
			break;

		default:
			break;
		}
		// Indexes gameTitles directly, so currentGame must be 0 to 4 and setupSavedNumbersDialog
		// must already have filled the array.
		this.showTitle(gameTitles[currentGame]);
		this.loadSavedLines();
		// The buttons are reset here because a selection may have turned them into delete buttons.
		this.setupResultsButton();
		this.setupAddButton();

	}

	private void loadSavedLines() {
		// onPreExecute and onPostExecute run on the UI thread around the database read in
		// doInBackground.
		AsyncTask<Void, List<LotteryNumber>, List<LotteryNumber>> task = new AsyncTask<Void, List<LotteryNumber>, List<LotteryNumber>>() {
			@Override
			protected List<LotteryNumber> doInBackground(Void... params) {
				List<LotteryNumber> result = new ArrayList<>();
				// Each cursor row becomes one LotteryNumber appended to result; onComplete only
				// logs the count.
				Callback<Cursor> cursorCallback = new Callback<Cursor>() {

					@Override
					public void onRow(Cursor data) {
						LotteryNumber row = new LotteryNumber();
						row.readCursor(data);
						result.add(row);
					}

					@Override
					public void onComplete() {
						Logger.info("SIZE "+result.size());

					}
				};
				LotteryNumberRepository db = new LotteryNumberRepository();
				// Indexes 0 to 4 are passed through unchanged as the game number; any other value
				// loads nothing and the list stays empty.
				switch (currentGame) {
				case 0:
					db.loadByGame(cursorCallback, 0);
					break;
				case 1:
					db.loadByGame(cursorCallback, 1);
					break;
				case 2:
					db.loadByGame(cursorCallback, 2);
					break;
				case 3:
					db.loadByGame(cursorCallback, 3);
					break;
				case 4:
					db.loadByGame(cursorCallback, 4);
					break;

				default:
					break;
				}
				return result;
			}

			@Override
			protected void onPostExecute(List<LotteryNumber> result) {
				// Lines are shown only when isAdded() holds, but the progress dialog is dismissed
				// either way.
				if (isAdded()) {
					showSavedLines(result);
				}
				progressHelper.dismiss();
			}

			@Override
			protected void onPreExecute() {
				progressHelper.show(getActivity(), "Loading..");
			}
		};
		task.execute();
	}

	@Override
	public void onClick(View view) {

		final int id = view.getId();

		// The picker opens only once setupSavedNumbersDialog has built it.
		if ((id == R.id.topSpinner) && (savedNumbersDialog != null)) {
			savedNumbersDialog.show();
		
		} else if (id == R.id.check_numbers_button){
			Logger.log("Pressing check nums button");
		}
	}

	private void openAddLine() {
		int savedLines = AppPrefs.getSavedLines(LotteryApplication.getAppContext());
		Logger.debug("Pref saved lines: " + AppPrefs.getSavedLines(LotteryApplication.getAppContext()));
		Logger.debug("Num saved lines: " + linesAdapter.getLines().size());

		// Example: with a limit of 3 and 2 rows, AddLineActivity opens; with 3 rows a non-pro user
		// gets the upgrade offer naming 3 and a pro user gets the maximum-lines notice.
		if (linesAdapter.getLines().size() < savedLines) {
			Intent addLineIntent = new Intent(getActivity()
					.getApplicationContext(), AddLineActivity.class);

			// The add-line screen numbers the games differently from this list
			switch (currentGame) {
			case 0:
				addLineIntent.putExtra(LineExtra.GAME.name(), 0);
				break;
			case 1:
				addLineIntent.putExtra(LineExtra.GAME.name(), 1);
				break;
			case 2:
				addLineIntent.putExtra(LineExtra.GAME.name(), 4);
				break;
			case 3:
				addLineIntent.putExtra(LineExtra.GAME.name(), 2);
				break;
			case 4:
				addLineIntent.putExtra(LineExtra.GAME.name(), 3);
				break;
			// A game index outside 0 to 4 starts AddLineActivity without a GAME extra.
			default:
				break;

			}

			startActivity(addLineIntent);
		} else if (!AppPrefs.isProVersion(getActivity())){
			showUpgradeDialog("Please Upgrade to PRO to save more than "+savedLines+" lines per game");
		}else {
			showMaxLinesDialog("You have added the maximum number of lines. To delete a line, tap the check box to the left and select one of the Delete options.");
		}
	}
	private void showTitle(String title) {
		// The static toolbar may not exist yet, in which case the subtitle is skipped.
		if (MainFragmentActivity.toolbar != null) {
			MainFragmentActivity.toolbar.setSubtitle(title);
		}
	}

	private void setupSavedNumbersDialog() {

		// getString needs an attached fragment, so when it is not added nothing is built and no
		// first load happens.
		if (isAdded()) {
			gameItems = new String[] { getString(R.string.category_lotto),
							getString(R.string.category_lotto_plus),
							getString(R.string.category_euro),
							getString(R.string.category_eurodreams),
							getString(R.string.category_daily) };

			gameTitles = new String[]{ getString(R.string.category_lotto),
							getString(R.string.category_lotto_plus),
							getString(R.string.category_euro),
							getString(R.string.category_eurodreams_saved),
							getString(R.string.category_daily_saved) };

			TextView spinner = getActivity().findViewById(R.id.topSpinner);
			spinner.setOnClickListener(this);
			AlertDialog.Builder builder = new AlertDialog.Builder(themeContext);
			builder.setTitle("Saved Numbers");
			builder.setItems(gameItems, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The tapped position becomes the game index for both this fragment and
					// BaseActivity before the reload. Example: tapping the third item sets
					// currentGame to 2.
					currentGame = which;
					BaseActivity.setMode(currentGame);
					refreshGame();

				}
			});
			savedNumbersDialog = builder.create();
			dialogOpen = false;
			// First load of the screen; onResume runs refreshGame again afterwards.
			refreshGame();
		}
	}

	private void setupAddButton() {
		Button addButton = getActivity().findViewById(R.id.add_numbers_button);
		// Text, background and listener are all set because setupDeleteAllButton reuses this same
		// button.
		addButton.setBackgroundResource(R.drawable.selector_add_line);
		addButton.setText("Add line");
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				openAddLine();
			}
		});
	}

	private void setupResultsButton() {

		Button resultsButton = getActivity().findViewById(
				R.id.check_numbers_button);
		resultsButton.setBackgroundResource(R.drawable.selector_check);
		resultsButton.setText("Check");
		resultsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				FragmentManager mgr = getActivity().getSupportFragmentManager();

				// The && keeps getBackStackEntryAt(1) from being called with only one entry.
				// Example: with two entries whose first is named "Results", Check pops the top
				// entry instead of pushing another ResultsFragment; with one entry it always
				// pushes.
				if ((mgr.getBackStackEntryCount() > 1)
						&& ("Results".equals(mgr.getBackStackEntryAt(0).getName()) || "Results".equals(mgr.getBackStackEntryAt(1).getName()))) {
					mgr.popBackStack();
				} else {
					MyNumbersFragment.this.showFragment(BaseActivity.getCurrent(),
							new ResultsFragment(), "Results");
				}
			}
		});
	}

	private void setupToolbar() {
		MainFragmentActivity.toolbar.reset();
		MainFragmentActivity.toolbar.setSpinnerTitle(getString(R.string.numbers));
		MainFragmentActivity.toolbar.showSpinner();
		// savedNumbersDialog is built by setupSavedNumbersDialog, which onActivityCreated calls
		// right after this method.
		MainFragmentActivity.toolbar.setSpinnerClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!dialogLocked)
					savedNumbersDialog.show();
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Logger.debug("fragment onActivityCreated(Results)");
		// Toolbar first, then the picker, whose setup also runs the first refreshGame.
		this.setupToolbar();
		this.setupSavedNumbersDialog();

	}

	private void showMaxLinesDialog(String message) {
		androidx.appcompat.app.AlertDialog.Builder dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(
				new ContextThemeWrapper(getActivity(),
						R.style.AppCompatAlertDialogTheme));
		dialogBuilder.setTitle("Maxmimum Lines Entered");
		dialogBuilder.setMessage(message);
		dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
		final androidx.appcompat.app.AlertDialog alertDialog = dialogBuilder.create();
		alertDialog.show();

	}

	/**
	 * Show a dialog offering the upgrade to PRO.
	 * 
	 * @param message
	 *            The message to display.
	 */
	private void showUpgradeDialog(final String message) {
		androidx.appcompat.app.AlertDialog.Builder dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(
				new ContextThemeWrapper(getActivity(),
						R.style.AppCompatAlertDialogTheme));
		dialogBuilder.setTitle("Upgrade to PRO");
		dialogBuilder.setMessage(message);
		dialogBuilder.setNegativeButton("Not Now", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();

			}
		});
		dialogBuilder.setPositiveButton("Upgrade", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
				Intent upgrade = new Intent(getActivity()
						.getApplicationContext(), UpgradeActivity.class);

				startActivity(upgrade);
			}
		});
		final androidx.appcompat.app.AlertDialog alertDialog = dialogBuilder.create();
		alertDialog.show();

	}

	/**
	 * The tag and back stack name are both the given name; setupResultsButton relies on the name
	 * "Results" when deciding to pop.
	 */
	public void showFragment(final Activity activity, Fragment fragment, String name) {
	    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
	    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
	    // The same slide pair serves the pop animations, so going Back plays the same slide.
	    transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_left);
	    transaction.replace(R.id.content_frame, fragment, name);
	    transaction.addToBackStack(name);
	    transaction.commit();
	}

	private void showSavedLines(List<LotteryNumber> list) {

		// Sorting uses LotteryNumber's natural order, so letters follow that order rather than
		// database order.
		Collections.sort(list);
		// Letters go by sorted position: A. to Z. for the first 26 lines, then A1. to Z1., so the
		// 28th line gets B1..
		String labels[] = { "A.", "B.", "C.", "D.", "E.", "F.", "G.", "H.",
				"I.", "J.", "K.", "L.", "M.", "N.", "O.", "P.", "Q.", "R.",
				"S.", "T.", "U.", "V.", "W.", "X.", "Y.", "Z.",
				"A1.", "B1.", "C1.", "D1.", "E1.", "F1.", "G1.", "H1.",
				"I1.", "J1.", "K1.", "L1.", "M1.", "N1.", "O1.", "P1.",
				"Q1.", "R1.", "S1.", "T1.", "U1.", "V1.", "W1.", "X1.",
				"Y1.", "Z1.", };
		List<List<LotteryNumber>> sortedList = new ArrayList<>();
		List<LotteryNumber> thisRow = new ArrayList<>();
		for (int i = 0; i < list.size(); i++) {
			Logger.debug("adding saved line " + i + "to list");
			LotteryNumber next = list.get(i);
			next.setLetter(labels[i]);
			thisRow.add(next);
			// Each line goes into its own one-element row, the row shape LinesAdapter takes.
			sortedList.add(thisRow);
			thisRow = new ArrayList<>();
		}
		ListView linesList = getActivity().findViewById(
				R.id.lines_list_view);
		linesAdapter = new LinesAdapter(getActivity(),
				sortedList, this);
		linesAdapter.setMode(MyNumbersFragment.currentGame);
		linesList.setAdapter(linesAdapter);

		LinearLayout emptyView = getActivity().findViewById(R.id.mn_empty_txt);
		// With no lines the empty view is shown; with lines and the simple-view preference on,
		// only its title and subtitle texts change and its visibility is left as it was; otherwise
		// it is hidden.
		if (linesAdapter.getLines().isEmpty()) {
			emptyView.setVisibility(View.VISIBLE);
		}else if (AppPrefs.isSimpleView(LotteryApplication.getAppContext())){
			TextView subtitle = getActivity().findViewById(R.id.subtitle);
			TextView title = getActivity().findViewById(R.id.title);
			title.setText(R.string.empty_simple_view_title);
			subtitle.setText(R.string.empty_simple_view_text);
		} else
			emptyView.setVisibility(View.GONE);

	}

	@Override
	public void onSelectionChanged(List<List<LotteryNumber>> selectedLines) {
		// Called by LinesAdapter through SelectionListener; any selection swaps both bottom
		// buttons to delete actions, and an empty selection restores Check and Add line.
		int size = selectedLines.size();

		if (size > 0) {
			setupDeleteSelectedButton(selectedLines);
			setupDeleteAllButton(selectedLines);
		} else if (size == 0) {
			setupResultsButton();
			setupAddButton();
		}
	}

	private void setupDeleteSelectedButton(
			final List<List<LotteryNumber>> lines) {
		Button deleteSelectedButton = getActivity().findViewById(
				R.id.check_numbers_button);
		// Reuses the Check button, so setupResultsButton must restore it once the selection ends.
		deleteSelectedButton.setBackgroundResource(R.drawable.selector_delete);
		deleteSelectedButton.setText("Delete Selected");
		deleteSelectedButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(
						new ContextThemeWrapper(getActivity(),
								R.style.AppCompatAlertDialogTheme));
				builder.setTitle("Delete Selected");
				builder.setMessage("Are you sure?");
				builder.setPositiveButton("YES",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								// Only the lines inside the selected rows are removed.
								LotteryNumberRepository albeNia = new LotteryNumberRepository();
								// Lines are deleted by their date
								for (int i = 0; i < lines.size(); i++) {
									for (LotteryNumber num : lines.get(i)) {
										albeNia.deleteByDate(num.getDate());
										
									}
								}
								// The empty view is decided from the adapter as it was before
								// reloading. Example: with one line before deletion it is shown;
								// loadSavedLines then sets it again from the reloaded list.
								LinearLayout emptyView = getActivity().findViewById(R.id.mn_empty_txt);
								if (MyNumbersFragment.linesAdapter.getLines().size() <= 1)
									emptyView.setVisibility(View.VISIBLE);
								else
									emptyView.setVisibility(View.GONE);
								
								// The reload runs in the background; the buttons are reset at once
								// because the selection no longer exists.
								loadSavedLines();
								dialog.dismiss();
								setupResultsButton();
								setupAddButton();

							}
						});
				builder.setNegativeButton("CANCEL",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						});
				final androidx.appcompat.app.AlertDialog alertDialog = builder.create();
				alertDialog.show();

			}
		});

	}
	private void setupDeleteAllButton(final List<List<LotteryNumber>> lines) {
		Button deleteAllButton = getActivity().findViewById(
				R.id.add_numbers_button);
		// Reuses the Add line button, which setupAddButton restores afterwards.
		deleteAllButton.setBackgroundResource(R.drawable.selector_delete_all);
		deleteAllButton.setText("Delete All");
		deleteAllButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(
						new ContextThemeWrapper(getActivity(),
								R.style.AppCompatAlertDialogTheme));
				builder.setTitle("Delete ALL Lines");
				builder.setMessage("Are you sure?");
				builder.setPositiveButton("YES",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								LotteryNumberRepository albeNia = new LotteryNumberRepository();
								
								
								// Walks every row currently in the adapter, not only the selected
								// rows passed in, deleting each line by its date.
								for (int i = 0; i < linesAdapter.getLines()
										.size(); i++) {
									for (LotteryNumber num : linesAdapter
											.getItem(i)) {
										albeNia.deleteByDate(num.getDate());
									}
								}
								LinearLayout emptyView = getActivity().findViewById(R.id.mn_empty_txt);
								// Same empty-view rule as Delete Selected, based on the count
								// before the reload.
								if (MyNumbersFragment.linesAdapter.getLines().size() <= 1)
							
									emptyView.setVisibility(View.VISIBLE);
								else
									emptyView.setVisibility(View.GONE);
								

								loadSavedLines();
								dialog.dismiss();
								setupResultsButton();
								setupAddButton();

							}
						});
				builder.setNegativeButton("CANCEL",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						});
				final androidx.appcompat.app.AlertDialog alertDialog = builder.create();
				alertDialog.show();

			}
		});

	}
}
