/*
 * Runs the settings screen where the user chooses which draw types send notifications, on which
 * weekdays, the jackpot thresholds, and a few app-wide toggles. onActivityCreated reads every
 * value from AppPrefs into the inflated views, then wires the checkboxes to onCheckedChanged and
 * the tappable rows to onClick. Checkbox changes are written straight back to AppPrefs. Day and
 * jackpot choices go through AlertDialogs that are rebuilt from stored prefs each time they open
 * and save only on OK. Firebase subscriptions are refreshed after each saved dialog and on
 * destroy, and a notification-permission banner is shown or hidden on each resume.
 */
package app.results;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.app.NotificationManagerCompat;

import ie.welsavik.mylottoireland.R;
import ie.welsavik.mylottoireland.activities.MainFragmentActivity;
import ie.welsavik.mylottoireland.fcm.MyFirebaseInstanceIdService;
import ie.welsavik.mylottoireland.settings.LotteryApplication;

import java.util.Map;

import lottery.prefs.AppPrefs;
import logging.Logger;
import draws.DrawSchedule;
import draws.DrawType;
import draws.Weekday;

/**
 * Implements both listener interfaces itself, so a single onClick and a single onCheckedChanged
 * serve every control on the screen and tell them apart by view id.
 */
public class SettingsFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Null until loadClickSound runs, and still null if MediaPlayer.create fails; released in
     * onDestroy.
     */
    private MediaPlayer clickSound;
    /**
     * Each dialog field holds the dialog from the most recent build call; the show methods rebuild
     * it first, so an open dialog always starts from the prefs as they are now.
     */
    private AlertDialog lottoDaysDialog;
    private AlertDialog eurodreamsDaysDialog;
    private AlertDialog euroDaysDialog;
    /**
     * Kept as fields because the jackpot dialogs' OK handlers rewrite these labels long after
     * bindLottoJackpot and bindEuroJackpot looked them up.
     */
    private TextView lottoJackpotText;
    private TextView euroJackpotText;

    private AlertDialog lottoJackpotDialog;
    /**
     * Whole millions chosen in the Lotto jackpot dialog: seeded from the stored amount when the
     * dialog is built, changed on each seek-bar move, and read by OK.
     */
    private int lottoJackpot;
    private AlertDialog euroJackpotDialog;
    /**
     * Whole millions chosen in the Euro jackpot dialog, kept the same way as lottoJackpot.
     */
    private int euroJackpot;

    /**
     * Registered in a field initializer because registerForActivityResult must be called before
     * the fragment is created; calling it later throws.
     */
    private final ActivityResultLauncher<String> permissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), new ActivityResultCallback<Boolean>() {
                @Override
                public void onActivityResult(Boolean isGranted) {
                    // the result is not used
                    isGranted.booleanValue();
                }
            });

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // getView is non-null from here on because onCreateView has already returned the layout;
        // every bind and refresh call below looks views up through it.
        super.onActivityCreated(savedInstanceState);

        // fill in the selected days for each game
        refreshLottoDays();
        refreshEuroDays();
        refreshEurodreamsDays();
        // The jackpot labels must be bound before any jackpot dialog can be confirmed, since the
        // OK handlers write into these fields.
        bindLottoJackpot();
        bindEuroJackpot();
        bindSettingsControls();

        loadClickSound();

        // setupToolbar goes through MainFragmentActivity's static toolbar, so the hosting activity
        // must have set it up before this runs.
        setupToolbar();

    }
    @Override
    public void onDestroy() {
        // update firebase subs when the settings page is exited
        MyFirebaseInstanceIdService.updateSubscriptions();
        // Null when loadClickSound never ran or MediaPlayer.create failed.
        if (clickSound != null) {
            clickSound.release();
        }

        super.onDestroy();
    }

    @Override
    public void onResume() {
        // check if we have notification permission and - if not - show a message to the user asking to enable them
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            // areNotificationsEnabled reports whether the user has blocked all notifications for
            // the app; on devices below API 24 the banner keeps whatever visibility the layout
            // gives it.
            if (!NotificationManagerCompat.from(LotteryApplication.getAppContext()).areNotificationsEnabled()) {
                Logger.log("notifications not enabled");
                showPermissionBanner();

            } else {
                Logger.log("notifications are enabled");
                hidePermissionBanner();
            }
        }

        Logger.log("running settings on resume");

        super.onResume();
    }

    // ************************* UI SECTION
    private void bindLottoJackpot() {

        lottoJackpotText = getView().findViewById(R.id.txtLottoJackpot);
        // Integer division drops the fraction: a stored 7,500,000 shows as 7 Million.
        // Html.fromHtml turns the entity into the euro sign, and string concatenation uses its
        // text.
        lottoJackpotText.setText(Html.fromHtml("&#8364;") + String.valueOf(AppPrefs.getLottoJackpotAmount(getActivity()) / 1000000) + " Million");

    }
    private void showLottoJackpotDialog() {
        buildLottoJackpotDialog();
        lottoJackpotDialog.show();
    }
    private void openNotificationSettings() {

        // Opens the system page for this app's notification settings; the package extra tells the
        // system which app's page to show.
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, "ie.welsavik.mylottoireland");
        startActivity(intent);

        Logger.log("opening settings");

    }
    private void playClickSound() {
        // The sound pref is read on every call, so a change to cbSoundsOn affects the very next
        // click.
        if (AppPrefs.isSoundOn(getActivity())) {
            // clickSound is still null while bindSettingsControls applies stored values, because
            // loadClickSound runs after it in onActivityCreated, and MediaPlayer.create returns null when it
            // fails. Without this check either case would throw.
            if (clickSound != null) {
                clickSound.start();
            }
        }
    }

    private void setGameEnabled(DrawType type, boolean enabled) {
        // Reloads the stored schedule rather than building a new one, so the weekdays chosen in a
        // dialog are kept and only the notification flag changes.
        DrawSchedule drawSchedule = AppPrefs.loadNotificationSchedule(getActivity(), type);
        drawSchedule.setNotificationOn(enabled);
        AppPrefs.saveNotificationSchedule(getActivity(), drawSchedule);
    }
    private void showPermissionBanner() {
        // Called from onResume, which runs after the view exists, so getView is non-null here.
        RelativeLayout layout = getView().findViewById(R.id.rl_permission_layout);
        layout.setVisibility(View.VISIBLE);

    }
    private void hidePermissionBanner() {
        RelativeLayout layout = getView().findViewById(R.id.rl_permission_layout);
        layout.setVisibility(View.GONE);
    }

    /**
     * These setters only move a checkbox; whether a pref gets written depends on whether the
     * listener is already attached when they run, as set up in bindSettingsControls.
     */
    private void setDaily9pmChecked(boolean checked) {
        CheckBox checkBox = getView().findViewById(R.id.cbDaily9PM);
        checkBox.setChecked(checked);
    }
    private void setDaily2pmChecked(boolean checked) {
        CheckBox checkBox = getView().findViewById(R.id.cbDaily2PM);
        checkBox.setChecked(checked);
    }
    private void setEuroChecked(boolean checked) {
        CheckBox checkBox = getView().findViewById(R.id.cbEuro);
        checkBox.setChecked(checked);
    }
    private void setEurodreamsChecked(boolean checked) {
        CheckBox checkBox = getView().findViewById(R.id.cbEurodreams);
        checkBox.setChecked(checked);
    }
    private void setLottoChecked(boolean checked) {
        CheckBox checkBox = getView().findViewById(R.id.cbLotto);
        checkBox.setChecked(checked);
    }

    private void setAlertsOn(boolean checked) {
        CheckBox checkBox = getView().findViewById(R.id.cbAlertsOn);
        checkBox.setChecked(checked);
    }
    private void setRemindersOn(boolean checked) {
        CheckBox checkBox = getView().findViewById(R.id.cbRemindersOn);
        checkBox.setChecked(checked);
    }
    private void setSoundsOn(boolean checked) {
        CheckBox checkBox = getView().findViewById(R.id.cbSoundsOn);
        checkBox.setChecked(checked);
    }
    private void setLatestResults(boolean checked) {
        CheckBox checkBox = getView().findViewById(R.id.cbLatestResults);
        checkBox.setChecked(checked);
    }
    private void bindSettingsControls() {

        // fill in with loaded preferences

        setLottoChecked(AppPrefs.loadNotificationSchedule(getActivity(), DrawType.LOTTO).isNotificationOn());
        setEuroChecked(AppPrefs.loadNotificationSchedule(getActivity(), DrawType.EURO).isNotificationOn());
        setEurodreamsChecked(AppPrefs.loadNotificationSchedule(getActivity(), DrawType.EURODREAMS).isNotificationOn());
        setDaily9pmChecked(AppPrefs.loadNotificationSchedule(getActivity(), DrawType.DAILY9PM).isNotificationOn());
        setDaily2pmChecked(AppPrefs.loadNotificationSchedule(getActivity(), DrawType.DAILY2PM).isNotificationOn());

        // The game boxes received their stored state above before this listener was attached, so
        // applying it wrote nothing back; from here on each toggle goes through setGameEnabled.
        CheckBox cbLotto = getView().findViewById(R.id.cbLotto);
        cbLotto.setOnCheckedChangeListener(this);
        CheckBox cbEuro = getView().findViewById(R.id.cbEuro);
        cbEuro.setOnCheckedChangeListener(this);
        CheckBox cbEuroDreams = getView().findViewById(R.id.cbEurodreams);
        cbEuroDreams.setOnCheckedChangeListener(this);

        CheckBox cbDaily9PM = getView().findViewById(R.id.cbDaily9PM);
        cbDaily9PM.setOnCheckedChangeListener(this);
        CheckBox cbDaily2PM = getView().findViewById(R.id.cbDaily2PM);
        cbDaily2PM.setOnCheckedChangeListener(this);

        // Tapping a days row or a jackpot row is routed through onClick, which opens the matching
        // dialog.
        RelativeLayout lottoDaysBox = getView().findViewById(R.id.rlLottoDays);
        lottoDaysBox.setOnClickListener(this);
        RelativeLayout euroDaysBox = getView().findViewById(R.id.rlEuroDays);
        euroDaysBox.setOnClickListener(this);
        RelativeLayout eurodreamsDaysBox = getView().findViewById(R.id.rlEurodreamsDays);
        eurodreamsDaysBox.setOnClickListener(this);
        RelativeLayout daily9pmBox = getView().findViewById(R.id.rlDaily9PM);
        daily9pmBox.setOnClickListener(this);
        RelativeLayout daily2pmBox = getView().findViewById(R.id.rlDaily2PM);
        daily2pmBox.setOnClickListener(this);

        RelativeLayout lottoJackpotBox = getView().findViewById(R.id.rlLottoJackpot);
        lottoJackpotBox.setOnClickListener(this);

        RelativeLayout euroJackpotBox = getView().findViewById(R.id.rlEuroJackpot);
        euroJackpotBox.setOnClickListener(this);

        AppCompatButton settingsButton = getView().findViewById(R.id.settingsButton);
        settingsButton.setOnClickListener(this);

        // update the preferences
        CheckBox cbSoundsOn = getView().findViewById(R.id.cbSoundsOn);
        // Unlike the game boxes, these four attach the listener first, so a stored value that
        // differs from the layout's default fires onCheckedChanged and writes the same value back.
        cbSoundsOn.setOnCheckedChangeListener(this);
        setSoundsOn(AppPrefs.isSoundOn(getActivity()));

        // cbAlertsOn mirrors the EuroJackpotOn pref, cbRemindersOn mirrors IncludeBonus and
        // cbLatestResults mirrors SimpleView; onCheckedChanged writes each box back to the same
        // pref.
        CheckBox cbAlerts = getView().findViewById(R.id.cbAlertsOn);
        cbAlerts.setOnCheckedChangeListener(this);
        setAlertsOn(AppPrefs.isEuroJackpotOn(getActivity()));

        CheckBox cbReminders = getView().findViewById(R.id.cbRemindersOn);
        cbReminders.setOnCheckedChangeListener(this);
        setRemindersOn(AppPrefs.isIncludeBonus(getActivity()));

        CheckBox cbLatestResults = getView().findViewById(R.id.cbLatestResults);
        cbLatestResults.setOnCheckedChangeListener(this);
        setLatestResults(AppPrefs.isSimpleView(getActivity()));

    }
    private void showLottoDaysDialog() {

        // Rebuilt on each show so the ticks come from current prefs; edits made in a dialog
        // dismissed without OK touched only its in-memory schedule and are dropped.
        buildLottoDaysDialog();

        lottoDaysDialog.show();

    }
    private void showEuroDaysDialog() {
        buildEuroDaysDialog();
        euroDaysDialog.show();
    }
    private void showEurodreamsDaysDialog() {
        buildEurodreamsDaysDialog();
        eurodreamsDaysDialog.show();
    }

    private void showEuroJackpotDialog() {
        buildEuroJackpotDialog();
        euroJackpotDialog.show();
    }

    // ************************* CODE SECTION
    private void loadClickSound() {

        // A view made again (back to this screen) loads the sound again; the earlier player goes.
        if (clickSound != null) {
            clickSound.release();
        }
        // create returns a prepared player or null, which playClickSound checks before starting
        // it.
        clickSound = MediaPlayer.create(getActivity(), R.raw.mlg_gunloadedreload);

    }
    @Override
    public void onClick(View v) {

        // Only rows and the button registered in bindSettingsControls reach here; any id not
        // matched below does nothing.
        int id = v.getId();

        if (id == R.id.rlLottoDays) {
            showLottoDaysDialog();
        }
        else if (id == R.id.rlEuroDays) {
            showEuroDaysDialog();
        }
        else if (id == R.id.rlEurodreamsDays) {
            showEurodreamsDaysDialog();
        }
        else if (id == R.id.rlLottoJackpot) {
            Logger.log("Opening Lotto Jackpot Dialog");
            showLottoJackpotDialog();
        }
        else if (id == R.id.rlEuroJackpot) {
            showEuroJackpotDialog();
        }
        else if (id == R.id.settingsButton) {
            Logger.log("opening settings");
            openNotificationSettings();
        }

    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // called when a switch in the settings screen is changed
        playClickSound();

        // playClickSound above reads the sound pref before the branch below saves it, so switching
        // sounds off still clicks once and switching them on stays silent.
        int id = buttonView.getId();

        // Each game box flips only the notification flag of its DrawType; the chosen weekdays are
        // untouched.
        if (id == R.id.cbLotto) {
            setGameEnabled(DrawType.LOTTO, isChecked);
        }
        else if (id == R.id.cbEuro) {
            setGameEnabled(DrawType.EURO, isChecked);
        }
        else if (id == R.id.cbEurodreams) {
            setGameEnabled(DrawType.EURODREAMS, isChecked);
        }
        else if (id == R.id.cbDaily9PM) {
            setGameEnabled(DrawType.DAILY9PM, isChecked);
        }
        else if (id == R.id.cbDaily2PM) {
            setGameEnabled(DrawType.DAILY2PM, isChecked);
        }

        // update the preferences settings
        else if (id == R.id.cbSoundsOn) {
            // The preference boxes write straight to AppPrefs with no schedule involved.
            AppPrefs.setSoundOn(getActivity(), isChecked);
        }
        else if (id == R.id.cbAlertsOn) {
            AppPrefs.setEuroJackpotOn(getActivity(), isChecked);
        }
        else if (id == R.id.cbRemindersOn) {
            AppPrefs.setIncludeBonus(getActivity(), isChecked);
        }
        else if (id == R.id.cbLatestResults) {
            AppPrefs.setSimpleView(getActivity(), isChecked);
        }

    }

    // ************************* DIALOG SECTION
    private void updateDay(Weekday day, boolean isChecked, DrawSchedule drawSchedule) {

        // Walks the map instead of calling put and compares enum constants by identity; a day
        // missing from the map is not added, so the call does nothing for it.
        for (Map.Entry<Weekday, Boolean> entry : drawSchedule.getDays().entrySet()) {
            if (entry.getKey() == day) {
                entry.setValue(isChecked);
            }
        }

    }
    private void updateDaysLabel(DrawSchedule drawSchedule, TextView label) {

        // Counted first because whether names are shortened depends on the total number of days
        // on.
        int numberSelected = 0;
        for (Map.Entry<Weekday, Boolean> entry : drawSchedule.getDays().entrySet()) {
            if (entry.getValue() == true) {
                ++numberSelected;
            }
        }

        boolean abbreviate = false;

        // With four or more days on, each name is cut to its first three characters; with three or
        // fewer, each is printed in full.
        if (numberSelected > 3) {
            // abbreviate
            abbreviate = true;
        }

        StringBuilder result = new StringBuilder();

        for (Map.Entry<Weekday, Boolean> entry : drawSchedule.getDays().entrySet()) {
            // add the selected days to a string
            if (entry.getValue()) {

                String day = entry.getKey().toString();

                // shorten (from Wednesday) to Wed if required
                String dayShort = day;
                if (abbreviate) {
                    dayShort = day.substring(0, 3);
                }

                // Every selected day is followed by a comma and a space, including the last one.
                result.append(dayShort).append(", ");

            }
        }

        // Deleting at length-2 removes only the final comma and keeps the trailing space: with
        // days A and B on, "A, B, " becomes "A, B ". With nothing on, the builder is empty and
        // this is skipped.
        if (result.length() > 0) {
            // remove the last comma
            result.deleteCharAt(result.length()-2);
        }

        // Tested on the count rather than the builder, so with zero days on the label shows the
        // prompt instead of empty text.
        if (numberSelected > 0) {
            label.setText(result.toString());
        } else {
            label.setText("Tap to select days");
        }

    }

    private void refreshLottoDays() {

        TextView lottoDaysLabel = getView().findViewById(R.id.lblLottoDays);
        updateDaysLabel(AppPrefs.loadNotificationSchedule(getActivity(), DrawType.LOTTO), lottoDaysLabel);

    }
    private void buildLottoDaysDialog() {
        // A fresh schedule is loaded on each build; only Wednesday and Saturday are offered, and
        // isSelected is seeded from isDayOn so the ticks match the stored days.
        final DrawSchedule drawSchedule = AppPrefs.loadNotificationSchedule(getActivity(), DrawType.LOTTO);
        final Weekday[] days = new Weekday[] {Weekday.WEDNESDAY, Weekday.SATURDAY};
        CharSequence[] items = {days[0].toString(), days[1].toString()};
        final boolean[] isSelected = {drawSchedule.isDayOn(days[0]), drawSchedule.isDayOn(days[1])};

        // Wrap our context(this) in a ContextThemeWrapper with the AlertDialog theme overlay
        Context wrapper = new ContextThemeWrapper(getActivity(), R.style.NeutralDialogTheme);

        AlertDialog.Builder builder = new AlertDialog.Builder(wrapper);
        builder.setTitle(R.string.choose_days);
        builder.setMultiChoiceItems(items, isSelected, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item, boolean isChecked) {
                // The item index picks from days, so item 0 is Wednesday and item 1 is Saturday;
                // the change stays in drawSchedule until OK saves it.
                updateDay(days[item], isChecked, drawSchedule);
            }
        });
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Saving must come before setChecked below: if the box state changes,
                // onCheckedChanged calls setGameEnabled, which reloads this schedule from prefs.
                // Saving afterwards would overwrite that flag with drawSchedule's own.
                AppPrefs.saveNotificationSchedule(getActivity(), drawSchedule);
                refreshLottoDays();
                CheckBox checkBox = getView().findViewById(R.id.cbLotto);
                // The box is ticked when at least one of the two days is on, so clearing both
                // turns the game's notifications off. If the state does not change, setChecked
                // fires no callback.
                boolean selected = drawSchedule.getDays().get(Weekday.WEDNESDAY) || drawSchedule.getDays().get(Weekday.SATURDAY);
                checkBox.setChecked(selected);
                // Runs after the save so the refreshed subscriptions see the new days.
                MyFirebaseInstanceIdService.updateSubscriptions();
            }
        });
        lottoDaysDialog = builder.create();

    }

    private void refreshEuroDays() {

        TextView euroDaysLabel = getView().findViewById(R.id.lblEuroDays);
        updateDaysLabel(AppPrefs.loadNotificationSchedule(getActivity(), DrawType.EURO), euroDaysLabel);

    }
    private void buildEuroDaysDialog() {
        // Same flow as buildLottoDaysDialog, for the EURO draw type with Tuesday and Friday.
        final DrawSchedule drawSchedule = AppPrefs.loadNotificationSchedule(getActivity(), DrawType.EURO);
        final Weekday[] days = new Weekday[] {Weekday.TUESDAY, Weekday.FRIDAY};
        CharSequence[] items = {days[0].toString(), days[1].toString()};
        final boolean[] isSelected = {drawSchedule.isDayOn(days[0]), drawSchedule.isDayOn(days[1])};

        // Wrap our context(this) in a ContextThemeWrapper with the AlertDialog theme overlay
        Context wrapper = new ContextThemeWrapper(getActivity(), R.style.NeutralDialogTheme);

        AlertDialog.Builder builder = new AlertDialog.Builder(wrapper);
        builder.setTitle(R.string.choose_days);
        builder.setMultiChoiceItems(items, isSelected, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item, boolean isChecked) {
                updateDay(days[item], isChecked, drawSchedule);
            }
        });
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppPrefs.saveNotificationSchedule(getActivity(), drawSchedule);
                refreshEuroDays();
                CheckBox checkBox = getView().findViewById(R.id.cbEuro);
                // Example: Tuesday off and Friday on gives true, so cbEuro ends up checked and the
                // EURO notification flag is on.
                boolean selected = drawSchedule.getDays().get(Weekday.TUESDAY) || drawSchedule.getDays().get(Weekday.FRIDAY);
                checkBox.setChecked(selected);
                MyFirebaseInstanceIdService.updateSubscriptions();
            }
        });
        euroDaysDialog = builder.create();

    }

    private void refreshEurodreamsDays() {

        TextView eurodreamsDaysLabel = getView().findViewById(R.id.lblEurodreamsDays);
        updateDaysLabel(AppPrefs.loadNotificationSchedule(getActivity(), DrawType.EURODREAMS), eurodreamsDaysLabel);

    }
    private void buildEurodreamsDaysDialog() {
        // Same flow as buildLottoDaysDialog, for EURODREAMS with Monday and Thursday.
        final DrawSchedule drawSchedule = AppPrefs.loadNotificationSchedule(getActivity(), DrawType.EURODREAMS);
        final Weekday[] days = new Weekday[] {Weekday.MONDAY, Weekday.THURSDAY};
        CharSequence[] items = {days[0].toString(), days[1].toString()};
        final boolean[] isSelected = {drawSchedule.isDayOn(days[0]), drawSchedule.isDayOn(days[1])};

        // Wrap our context(this) in a ContextThemeWrapper with the AlertDialog theme overlay
        Context wrapper = new ContextThemeWrapper(getActivity(), R.style.NeutralDialogTheme);

        AlertDialog.Builder builder = new AlertDialog.Builder(wrapper);
        builder.setTitle(R.string.choose_days);
        builder.setMultiChoiceItems(items, isSelected, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item, boolean isChecked) {
                updateDay(days[item], isChecked, drawSchedule);
            }
        });
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppPrefs.saveNotificationSchedule(getActivity(), drawSchedule);
                refreshEurodreamsDays();
                CheckBox checkBox = getView().findViewById(R.id.cbEurodreams);
                // Saved before setChecked for the same reason as in the Lotto dialog, so
                // setGameEnabled reloads the new days.
                boolean selected = drawSchedule.getDays().get(Weekday.MONDAY) || drawSchedule.getDays().get(Weekday.THURSDAY);
                checkBox.setChecked(selected);
                MyFirebaseInstanceIdService.updateSubscriptions();
            }
        });
        eurodreamsDaysDialog = builder.create();


    }
    private void buildLottoJackpotDialog() {

        Logger.log("opening dialog");

        Context wrapper = new ContextThemeWrapper(getActivity(), R.style.NeutralDialogTheme);

        AlertDialog.Builder builder = new AlertDialog.Builder(wrapper);
        builder.setTitle(R.string.choose_jackpot);

        // The dialog body is built in code: the seek bar above a label showing the chosen amount.
        final LinearLayout inputLayout = new LinearLayout(getActivity());
        inputLayout.setOrientation(LinearLayout.VERTICAL);
        inputLayout.setPadding(15, 15, 15, 15);

        final TextView amountLabel = new TextView(getActivity());
        amountLabel.setText(Html.fromHtml("&#8364;") + String.valueOf(AppPrefs.getLottoJackpotAmount(getActivity()) / 1000000) + " Million");
        amountLabel.setPadding(10, 10, 10, 10);
        amountLabel.setGravity(Gravity.CENTER_HORIZONTAL);
        amountLabel.setTextColor(LotteryApplication.getAppContext().getResources().getColor(R.color.digitGreen));
        amountLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

        Context wrapper2 = new ContextThemeWrapper(getActivity(), R.style.NeutralDialogTheme);
        SeekBar seekBar = new SeekBar(wrapper2);
        // A max of 8 gives nine positions, and position p means p + 2 million, so 0 gives 2 and 8
        // gives 10.
        seekBar.setMax(8);
        // A stored 6,000,000 becomes 6 and then position 4. SeekBar clamps values outside 0 to 8,
        // so a stored 1,000,000 puts the thumb at 0 while the label still reads 1 Million.
        seekBar.setProgress((AppPrefs.getLottoJackpotAmount(getActivity()) / 1000000) - 2);

        // Seeded here, and setProgress above ran before the listener existed, so pressing OK
        // without moving the bar saves the stored whole millions unchanged.
        lottoJackpot = AppPrefs.getLottoJackpotAmount(getActivity()) / 1000000;

        inputLayout.addView(seekBar);
        inputLayout.addView(amountLabel);

        builder.setView(inputLayout);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // jackpot between 2 and 10 million
                lottoJackpot = progress + 2;
                amountLabel.setText(Html.fromHtml("&#8364;") + String.valueOf(lottoJackpot) + " Million");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Updates the screen label and stores whole millions times 1,000,000, so 8 is
                // saved as 8,000,000.
                lottoJackpotText.setText(Html.fromHtml("&#8364;") + String.valueOf(lottoJackpot) + " Million");
                AppPrefs.setLottoJackpotAmount(getActivity(), lottoJackpot * 1000000);
                MyFirebaseInstanceIdService.updateSubscriptions();
                dialog.dismiss();
            }
        });

        lottoJackpotDialog = builder.create();

    }
    private void buildEuroJackpotDialog() {

        Logger.log("opening dialog");

        Context wrapper = new ContextThemeWrapper(getActivity(), R.style.NeutralDialogTheme);

        AlertDialog.Builder builder = new AlertDialog.Builder(wrapper);
        builder.setTitle(R.string.choose_jackpot);

        final LinearLayout inputLayout = new LinearLayout(getActivity());
        inputLayout.setOrientation(LinearLayout.VERTICAL);
        inputLayout.setPadding(15, 15, 15, 15);

        final TextView amountLabel = new TextView(getActivity());
        amountLabel.setText(Html.fromHtml("&#8364;") + String.valueOf(AppPrefs.getEuroJackpotAmount(getActivity()) / 1000000) + " Million");
        amountLabel.setPadding(10, 10, 10, 10);
        amountLabel.setGravity(Gravity.CENTER_HORIZONTAL);
        amountLabel.setTextColor(LotteryApplication.getAppContext().getResources().getColor(R.color.digitGreen));
        amountLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

        Context wrapper2 = new ContextThemeWrapper(getActivity(), R.style.NeutralDialogTheme);
        SeekBar seekBar = new SeekBar(wrapper2);
        // A max of 17 gives eighteen positions, and position p means 15 + 5p million, so 0 gives
        // 15 and 17 gives 100.
        seekBar.setMax(17);
        // A stored 40,000,000 gives (40 - 15) / 5 = 5. A stored 42,000,000 also gives position 5,
        // since 27 / 5 truncates, but euroJackpot keeps 42 until the bar is moved.
        seekBar.setProgress(((AppPrefs.getEuroJackpotAmount(getActivity()) / 1000000) - 15) / 5);

        euroJackpot = AppPrefs.getEuroJackpotAmount(getActivity()) / 1000000;

        inputLayout.addView(seekBar);
        inputLayout.addView(amountLabel);

        builder.setView(inputLayout);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // jackpot between 15 and 100 million in steps of 5
                euroJackpot = 15 + (progress * 5);
                amountLabel.setText(Html.fromHtml("&#8364;") + String.valueOf(euroJackpot) + " Million");

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                euroJackpotText.setText(Html.fromHtml("&#8364;") + String.valueOf(euroJackpot) + " Million");
                // Stores whole millions times 1,000,000, so 55 is saved as 55,000,000.
                AppPrefs.setEuroJackpotAmount(getActivity(), euroJackpot * 1000000);
                MyFirebaseInstanceIdService.updateSubscriptions();
                dialog.dismiss();
            }
        });

        euroJackpotDialog = builder.create();

    }
    private void bindEuroJackpot() {

        // Truncates to whole millions the same way as bindLottoJackpot.
        euroJackpotText = getView().findViewById(R.id.txtEuroJackpot);
        euroJackpotText.setText(Html.fromHtml("&#8364;") + String.valueOf(AppPrefs.getEuroJackpotAmount(getActivity()) / 1000000) + " Million");

    }

    private void setupToolbar() {
        // reset comes first so that title, back button and logo left by another screen do not
        // carry over.
        MainFragmentActivity.toolbar.reset();
        MainFragmentActivity.toolbar.setTitle(getString(R.string.fabTitleSettings));
        MainFragmentActivity.toolbar.showBackButton();
        MainFragmentActivity.toolbar.showLogo();
    }

}
