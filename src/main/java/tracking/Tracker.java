/*
 * Builds the bar's views in code, then moves the activity's existing layout under it inside a new
 * vertical column. A screen calls reset and then the show and set methods, which only change
 * visibility, text or listeners. A menu button press runs the listener from setOnMenuClick when
 * one is set, and otherwise opens a dialog built from items. The entry picked there switches
 * fragment or starts an activity. The static refreshRequired is raised here just before the
 * loading screen starts.
 */
package tracking;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.results.AboutFragment;
import app.results.SettingsFragment;
import ie.welsavik.mylottoireland.R;
import ie.welsavik.mylottoireland.activities.LoadingActivity;
import ie.welsavik.mylottoireland.activities.MainFragmentActivity;
import ie.welsavik.mylottoireland.activities.UpgradeActivity;
import ui.MenuOptions;

/**
 * The header bar of the main screen, above its fragments (MainFragmentActivity.toolbar): back
 * button, logo, title and subtitle, a spinner,
 * left and right actions and a menu button. Each screen resets it and shows what it needs; the
 * menu lists the MenuOptions items the screen set.
 */
public class Tracker {

    /** Set when the data is updated from the menu, so the results screen reloads on its return. */
    public static boolean refreshRequired = false;

    private final MainFragmentActivity activity;
    private final TextView back;
    private final ImageView logo;
    private final TextView title;
    private final TextView subtitle;
    private final TextView spinner;
    private final TextView leftAction;
    private final TextView rightAction;
    private final TextView menuButton;
    /**
     * The menu's entries in display order; showMenu reads it when the dialog opens and again when
     * a row is tapped, so the tapped row's index maps back here.
     */
    private final List<MenuOptions.Item> items = new ArrayList<>();
    /**
     * When non-null, a menu button press runs this instead of opening the menu; reset sets it back
     * to null.
     */
    private View.OnClickListener onMenuClick;
    /**
     * The last dialog showMenu opened, kept so hideMenu can dismiss it; it is never set back to
     * null.
     */
    private AlertDialog menu;

    public Tracker(MainFragmentActivity activity) {
        this.activity = activity;
        LinearLayout bar = new LinearLayout(activity);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorPrimary));

        back = addButton(bar, "\u2039");
        back.setTextSize(24);
        back.setOnClickListener(v -> activity.onBackPressed());
        logo = new ImageView(activity);
        // The logo is the application's own icon, loaded through the package manager.
        logo.setImageDrawable(activity.getApplicationInfo().loadIcon(activity.getPackageManager()));
        bar.addView(logo);
        // Left and right actions get only a default label here; setLeftAction and setRightAction
        // attach the listener and show them.
        leftAction = addButton(bar, "Game");

        LinearLayout titles = new LinearLayout(activity);
        titles.setOrientation(LinearLayout.VERTICAL);
        title = new TextView(activity);
        title.setTextColor(Color.WHITE);
        title.setTextSize(18);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        subtitle = new TextView(activity);
        subtitle.setTextColor(Color.WHITE);
        titles.addView(title);
        titles.addView(subtitle);
        // Width 0 with weight 1 gives the titles all the space left over, which pushes the
        // spinner, right action and menu button to the far end of the bar.
        bar.addView(titles, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        spinner = addButton(bar, "");
        rightAction = addButton(bar, "Lines");
        menuButton = addButton(bar, "\u22EE");
        menuButton.setOnClickListener(v -> {
            if (onMenuClick != null) {
                onMenuClick.onClick(v);
            } else {
                showMenu();
            }
        });
        // Must run after every view exists, since hideMenu inside reset touches menuButton; it
        // leaves back, logo, spinner, actions and menu button hidden.
        reset();

        // the bar goes above the activity's own layout
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Child 0 of the content frame is the layout the activity set, so the activity must have
        // set its content view before this constructor runs.
        View screen = content.getChildAt(0);
        content.removeView(screen);
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        column.addView(bar);
        // Height 0 with weight 1 lets the screen fill all the height under the bar.
        column.addView(screen, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        content.addView(column);
    }

    private TextView addButton(LinearLayout bar, String text) {
        TextView button = new TextView(activity);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        // Twelve density-independent pixels turned into pixels: at density 2.0 that is 24 px on
        // each side.
        int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
        button.setPadding(padding, padding, padding, padding);
        bar.addView(button);
        return button;
    }

    /** Back to an empty bar: no texts, buttons, actions or menu items. */
    public void reset() {
        hideMenu();
        items.clear();
        onMenuClick = null;
        title.setText("");
        subtitle.setText("");
        // The menu button is left out here because hideMenu has already hidden it.
        for (View view : new View[]{back, logo, spinner, leftAction, rightAction}) {
            view.setVisibility(View.GONE);
        }
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    /** The line under the title: the game or screen on show. */
    public void setSubtitle(String text) {
        subtitle.setText(text);
    }

    public void showBackButton() {
        back.setVisibility(View.VISIBLE);
    }

    public void showLogo() {
        logo.setVisibility(View.VISIBLE);
    }

    public void setSpinnerTitle(String text) {
        // Appends a space and a down-pointing triangle, so "Lotto" shows as "Lotto ▾".
        spinner.setText(text + " \u25BE");
    }

    public void showSpinner() {
        spinner.setVisibility(View.VISIBLE);
    }

    public void setSpinnerClickListener(View.OnClickListener listener) {
        spinner.setOnClickListener(listener);
    }

    public void setLeftAction(View.OnClickListener listener) {
        leftAction.setOnClickListener(listener);
        leftAction.setVisibility(View.VISIBLE);
    }

    public void setRightAction(View.OnClickListener listener) {
        rightAction.setOnClickListener(listener);
        rightAction.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces the list rather than adding to it and keeps duplicates; it does not show the menu
     * button, which needs showMenuButton or setOnMenuClick.
     */
    public void setMenuItems(MenuOptions.Item... menuItems) {
        items.clear();
        items.addAll(Arrays.asList(menuItems));
    }

    public void clearItems() {
        items.clear();
    }

    public void showMenuButton() {
        menuButton.setVisibility(View.VISIBLE);
    }

    /** Shows the menu button and makes it run the listener instead of opening the menu. */
    public void setOnMenuClick(View.OnClickListener listener) {
        onMenuClick = listener;
        showMenuButton();
    }

    /** Opens the menu of the items set, if there are any. */
    public void showMenu() {
        // With no items no dialog opens, and menu keeps whatever dialog it held before.
        if (items.isEmpty()) {
            return;
        }
        String[] names = new String[items.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = items.get(i).name();
        }
        // Rows follow the order of items, so which, the tapped row's index, picks the same entry
        // back out of items.
        menu = new AlertDialog.Builder(activity)
                .setItems(names, (dialog, which) -> open(items.get(which)))
                .show();
    }

    /** Closes the menu and hides its button. */
    public void hideMenu() {
        if (menu != null) {
            menu.dismiss();
        }
        menuButton.setVisibility(View.GONE);
    }

    private void open(MenuOptions.Item item) {
        // There is no default branch, so an item with no case does nothing; Help and About both
        // open AboutFragment, told apart only by the tag passed to switchFragment.
        switch (item) {
            case Settings:
                activity.switchFragment(activity, new SettingsFragment(), "Settings");
                break;
            case Help:
                activity.switchFragment(activity, new AboutFragment(), "Help");
                break;
            case About:
                activity.switchFragment(activity, new AboutFragment(), "About");
                break;
            case Upgrade:
                activity.startActivity(new Intent(activity, UpgradeActivity.class));
                break;
            case Share:
                Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT,
                        "http://play.google.com/store/apps/details?id=ie.welsavik.mylottoireland");
                activity.startActivity(Intent.createChooser(share, item.name()));
                break;
            case Update:
                // the loading screen updates the data and, told where it came from, returns here
                refreshRequired = true;
                // The flag is raised before the loading screen is started, so it is already set
                // whatever that screen then does.
                activity.startActivity(new Intent(activity, LoadingActivity.class).putExtra("fromResults", true));
                break;
        }
    }
}
