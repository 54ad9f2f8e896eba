/*
 * Builds the home screen: a ViewPager with one page per game, each showing that game's next draw
 * date, prize text and sales text read from the stored widget data in AppPrefs, plus a logo and a
 * background drawable. onActivityCreated applies a light font to the menu text views, fills the
 * pager through setupDatePager and then configures the shared toolbar and ad area in setupMenu,
 * which onResume repeats. Background drawables are chosen by screen width through reflection in
 * loadBackgrounds and kept, shuffled, in the static DrawSettings.homeBackgrounds list, which is
 * refilled only while it is empty.
 */
package app.results;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import ie.welsavik.mylottoireland.R;
import ie.welsavik.mylottoireland.activities.MainFragmentActivity;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.TimeZone;

import ui.ViewUtils;
import logging.Logger;
import lottery.prefs.AppPrefs;
import lottery.prefs.DrawSettings;
import ui.MenuOptions;

/**
 * Home screen: a pager with one page per game showing its next draw date, prize text and a
 * background taken from the shuffled DrawSettings.homeBackgrounds list.
 */
public class HomeFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflates through the activity's inflater rather than the one passed in; attachToRoot is
        // false because the fragment framework adds the returned view to the container itself.
        LayoutInflater activityInflater = getActivity().getLayoutInflater();
        Logger.debug("fragment onCreateView (Home)");
        return activityInflater.inflate(R.layout.activity_home, container, false);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.debug("fragment onActivityCreatedView (Home)");
        // The font is loaded from the app's assets on each call; every id below must name a
        // TextView in the inflated layout, or the cast fails.
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Light.ttf");
        // Home screen text views drawn with the light font
        int[] lightTextIds = {R.id.menu_item_about, R.id.menu_item_generate, R.id.menu_item_latest, R.id.menu_item_saved_lines,
                R.id.menu_item_settings, R.id.menu_item_stats, R.id.menu_item_upgrade};
        for (int lightTextId : lightTextIds) {
            ((TextView) getView().findViewById(lightTextId)).setTypeface(typeface);
        }
        this.setupDatePager();
        this.setupMenu();
    }

    @Override
    public void onResume() {
        // setupMenu is repeated so the title, menu items and ad visibility are reapplied each time
        // the screen comes back into view, reading the current pro flag again.
        super.onResume();
        this.setupMenu();
        Logger.debug("fragment onResume (Home)");
    }

    private void setupMenu() {
        // The toolbar is a static field on the activity shared by every screen, so it is reset
        // before this screen's title and menu are put on it.
        MainFragmentActivity.toolbar.reset();
        MainFragmentActivity.toolbar.setTitle(getString(R.string.no_pools_win));
        MainFragmentActivity.toolbar.showMenuButton();
        // Pro users get the ad view hidden and the spacer shown; everyone else gets the reverse,
        // so exactly one of the two is visible.
        if (AppPrefs.isProVersion(getActivity())){
            getActivity().findViewById(R.id.adView).setVisibility(View.GONE);
            getActivity().findViewById(R.id.space).setVisibility(View.VISIBLE);
        }else{
            getActivity().findViewById(R.id.adView).setVisibility(View.VISIBLE);
            getActivity().findViewById(R.id.space).setVisibility(View.GONE);

        }
        // The pro menu has five items and omits Upgrade; the other menu has the same items with
        // Upgrade inserted third.
        if (AppPrefs.isProVersion(getActivity())){
            MainFragmentActivity.toolbar.setMenuItems(MenuOptions.Item.Settings,MenuOptions.Item.Help,
                    MenuOptions.Item.About, MenuOptions.Item.Share, MenuOptions.Item.Update);
        }else
        MainFragmentActivity.toolbar.setMenuItems(MenuOptions.Item.Settings,MenuOptions.Item.Help,
                MenuOptions.Item.Upgrade,MenuOptions.Item.About, MenuOptions.Item.Share, MenuOptions.Item.Update);
    }

    private void setupDatePager() {
        final SimpleDateFormat fullDateFormat = new SimpleDateFormat("EEEE dd MMMM");
        final SimpleDateFormat dateDigitFormat = new SimpleDateFormat ("d");
        final SimpleDateFormat dayFormat = new SimpleDateFormat ("EEEE");
        final SimpleDateFormat monthFormat = new SimpleDateFormat ("MMMM");
        // With the Dublin zone on every formatter, a stored instant shows the Dublin calendar day
        // whatever the device zone is; day and month names come from the default locale.
        fullDateFormat.setTimeZone(TimeZone.getTimeZone("Europe/Dublin"));
        dayFormat.setTimeZone(TimeZone.getTimeZone("Europe/Dublin"));
        monthFormat.setTimeZone(TimeZone.getTimeZone("Europe/Dublin"));
        dateDigitFormat.setTimeZone(TimeZone.getTimeZone("Europe/Dublin"));
        ViewPager viewPager = getView().findViewById(R.id.date_pager);

        // homeBackgrounds is static, so once filled its shuffled order is kept and reused each
        // time the pager is rebuilt.
        if (DrawSettings.homeBackgrounds.isEmpty()){
            this.loadBackgrounds();
        }

        // Each date is a millisecond timestamp; Long.valueOf boxes it because
        // SimpleDateFormat.format(Object) takes a Number as epoch milliseconds.
        long lottoDrawDate = AppPrefs.loadLottoWidget(this.getActivity()).getDate();
        long euroDrawDate = AppPrefs.loadEuroWidget(this.getActivity()).getDate();
        long eurodreamsDrawDate = AppPrefs.loadEurodreamsWidget(this.getActivity()).getDate();
        long dailyDrawDate = AppPrefs.loadDailyWidget(this.getActivity()).getDate();
        // Example: a draw on Saturday the 3rd of June gives "Saturday, 3" followed by
        // ViewUtils.ordinalSuffix(3) and " June"; the "d" pattern has no leading zero, so
        // Integer.parseInt gets a plain day number from 1 to 31.
        String lottoDate= dayFormat.format(Long.valueOf(lottoDrawDate)) + ", "+
                dateDigitFormat.format(Long.valueOf(lottoDrawDate))+
                ViewUtils.ordinalSuffix(Integer.parseInt(dateDigitFormat.format(Long.valueOf(lottoDrawDate))))+
                " "+monthFormat.format(Long.valueOf(lottoDrawDate));
        String euroDate= dayFormat.format(Long.valueOf(euroDrawDate)) + ", "+
                dateDigitFormat.format(Long.valueOf(euroDrawDate))+
                ViewUtils.ordinalSuffix(Integer.parseInt(dateDigitFormat.format(Long.valueOf(euroDrawDate))))+
                " "+monthFormat.format(Long.valueOf(euroDrawDate));
        String eurodreamsDate= dayFormat.format(Long.valueOf(eurodreamsDrawDate)) + ", "+
                dateDigitFormat.format(Long.valueOf(eurodreamsDrawDate))+
                ViewUtils.ordinalSuffix(Integer.parseInt(dateDigitFormat.format(Long.valueOf(eurodreamsDrawDate))))+
                " "+monthFormat.format(Long.valueOf(eurodreamsDrawDate));
        String dailyDate= dayFormat.format(Long.valueOf(dailyDrawDate)) + ", "+
                dateDigitFormat.format(Long.valueOf(dailyDrawDate))+
                ViewUtils.ordinalSuffix(Integer.parseInt(dateDigitFormat.format(Long.valueOf(dailyDrawDate))))+
                " "+monthFormat.format(Long.valueOf(dailyDrawDate));


        // Every array here is indexed by pager position in the same game order; getCount uses
        // labels.length, so each array, and homeBackgrounds, needs at least four entries.
        PagerAdapter adapter = new PagerAdapter() {
            // Every page inflates this one layout; only the text, logo and background differ.
            int[] layouts = { R.layout.home_fragment_view };
            String labels[] = {lottoDate, euroDate, eurodreamsDate, dailyDate};
            // These initialisers run once when the adapter is built, so prize, guarantee and sales
            // values are a snapshot; later AppPrefs changes show only after setupDatePager runs
            // again.
            String prizes[] = {AppPrefs.loadLottoWidget(getActivity()).getAmount(), AppPrefs.loadEuroWidget(getActivity()).getAmount(),
                    AppPrefs.loadEurodreamsWidget(getActivity()).getAmount(), AppPrefs.loadDailyWidget(getActivity()).getAmount()};
            boolean details[] = {AppPrefs.loadLottoWidget(getActivity()).isGuaranteed(), AppPrefs.loadEuroWidget(getActivity()).isGuaranteed(),
                    AppPrefs.loadEurodreamsWidget(getActivity()).isGuaranteed(), AppPrefs.loadDailyWidget(getActivity()).isGuaranteed()};
            String bonusDetails[] = {AppPrefs.loadLottoWidget(getActivity()).getSales(), AppPrefs.loadEuroWidget(getActivity()).getSales(),
                    AppPrefs.loadEurodreamsWidget(getActivity()).getSales(), AppPrefs.loadDailyWidget(getActivity()).getSales()};
            int imgs[]   = {R.drawable.lotto_logo,
                    R.drawable.euro_millions_logo,
                    R.drawable.eurodreams_logo,
                    R.drawable.daily_millions_logo
            };

            @Override
            public int getCount() {
                return labels.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as its key, so identity comparison
                // is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup collection, int position) {

                LayoutInflater inflater = LayoutInflater.from(getActivity());
                ViewGroup layout = (ViewGroup) inflater.inflate(layouts[0],
                        collection, false);
                TextView winning=layout.findViewById(R.id.winning);
                TextView drawDate = layout.findViewById(R.id.draw_date_title);
                TextView bonusText = layout.findViewById(R.id.bonus_text);
                TextView drawTitle = layout.findViewById(R.id.draw_date);
                ImageView image = layout.findViewById(R.id.ball);

                // A null label or sales text leaves the layout's own default text in place.
                if (labels[position] !=null)
                    drawDate.setText(labels[position]);
                if (bonusDetails[position] !=null)
                    bonusText.setText(bonusDetails[position]);
                image.setImageResource(imgs[position]);
                LinearLayout home = layout.findViewById(R.id.home_ll);
                // The background is the homeBackgrounds entry at the same position, giving each game
                // a picture from the current shuffle.
                home.setBackgroundResource(DrawSettings.homeBackgrounds.get(position));

                // For a game that is not guaranteed, the asterisk goes on the layout's default
                // heading, so it appears even when no prize text is stored.
                if (! details[position]){
                    winning.setText(winning.getText()+"*");
                }


                // With prize text P, a guaranteed game hides the draw title and shows P, while any
                // other game shows P followed by "*"; the text is parsed as HTML, so markup in it
                // is rendered.
                if (prizes[position] !=null){
                    if (details[position]){
                        drawTitle.setVisibility(View.GONE);
                        winning.setText(Html.fromHtml(prizes[position]));
                    }else
                        winning.setText(Html.fromHtml(prizes[position]+"*"));

                }
                // The pager does not attach pages itself, so the view is added here and removed
                // again in destroyItem.
                collection.addView(layout);
                return layout;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object view) {
                container.removeView((View) view);
            }
        };
        viewPager.setAdapter(adapter);
    }


    /**
     * Collects the home background drawables that match the screen width and shuffles them.
     */
    public void loadBackgrounds(){
        // Every generated drawable id is scanned by name; the fields are static ints, which is why
        // getInt is given a null instance.
        Field[] drawables = R.drawable.class.getFields();
        // Width comes from the system display metrics, not this activity's configuration. Example:
        // widthPixels 720 keeps only home_bg_xhdpi names, 400 only home_bg_hdpi_ names and 320
        // only home_bg_mdpi names.
        final DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        for (Field field : drawables) {
            if (field.getName().startsWith("home_bg_hdpi_")){
                if (displayMetrics.widthPixels <=480 && displayMetrics.widthPixels >320)
                try {
                    // A field that cannot be read is printed and skipped while the scan goes on.
                    DrawSettings.homeBackgrounds.add(field.getInt(null));
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }else if (field.getName().startsWith("home_bg_xhdpi")){
                if (displayMetrics.widthPixels > 480)
                try {
                    DrawSettings.homeBackgrounds.add(field.getInt(null));
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }else if (field.getName().startsWith("home_bg_mdpi")){
                if (displayMetrics.widthPixels <= 320)
                    try {
                        DrawSettings.homeBackgrounds.add(field.getInt(null));
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }

            }
        }
        // The shuffle sets which background each pager position takes, so the pairing of game and
        // picture varies between fillings of the list.
        Collections.shuffle(DrawSettings.homeBackgrounds);
    }


}
