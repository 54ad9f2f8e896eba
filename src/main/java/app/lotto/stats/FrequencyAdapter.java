/*
 * Binds a list of FrequencyEntry rows to list item views for a frequency table, one row per entry
 * in list order. getView reuses a recycled view when it is given one, then styles it: a bold
 * sorted column, alternating row backgrounds, and a ball drawable and text colour chosen from the
 * game name and the row's ballset. It also writes the number, its frequency and a "draws ago" text
 * derived from totalDraws and the entry's last draw id. The adapter keeps the list reference it
 * receives, and the totals and names are fixed at construction.
 */
package app.lotto.stats;

import ie.welsavik.mylottoireland.R;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class FrequencyAdapter extends BaseAdapter {
    Context context;

    ArrayList<FrequencyEntry> entries;
    int totalDraws;
    String gameName;
    /**
     * Only "frequency" or "last_seen" makes a column bold; any other value bolds neither column.
     */
    String sortColumn;

    /**
     * gameName and sortColumn must not be null, because getView calls equals on both for every
     * row.
     */
    public FrequencyAdapter(Context context, ArrayList<FrequencyEntry> objects, int totalDraws, String gameName, String sortColumn) {
        this.context = context;
        entries = objects;
        this.totalDraws = totalDraws;
        this.gameName= gameName;
        this.sortColumn= sortColumn;
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Object getItem(int position) {
        return entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids only stay tied to an entry while the list order
        // is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        FrequencyEntry entry = entries.get(position);

        // Inflates a fresh row only when there is nothing to recycle; a reused view still carries
        // the previous row's styling, which the steps below overwrite.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.frequency_item, null);
        } else {
            view = convertView;
        }

        if(sortColumn.equals("frequency")){
            TextView frequencySorted = view.findViewById(R.id.frequencySorted);
            frequencySorted.setTypeface(null,Typeface.BOLD);
        }

        if(sortColumn.equals("last_seen")){
            TextView lastSeenSorted= view.findViewById(R.id.LastSeenValue);
            lastSeenSorted.setTypeface(null,Typeface.BOLD);
        }

        // Odd positions get item_background_4 and even ones item_background, giving striped rows;
        // for example, position 3 gets item_background_4.
        if(position %2 == 1) {
            view.setBackgroundResource(R.drawable.item_background_4);
        } else {
            view.setBackgroundResource(R.drawable.item_background);
        }
        TextView numberMarker = view.findViewById(R.id.numberID);

        // Only these four game names set a ball drawable and shadow; for any other name the marker
        // keeps the layout's background or one left by a recycled row.
        if(gameName.equals("lotto")) {
            numberMarker.setBackgroundResource(R.drawable.ok);
            numberMarker.setShadowLayer(1, 0f, 1f, Color.parseColor("#50000000"));
        }else if (gameName.equals("euromillions")) {
            numberMarker.setBackgroundResource(R.drawable.ok_em);
            numberMarker.setShadowLayer(1, 0f, 1f, Color.parseColor("#50000000"));
        }else if (gameName.equals("eurodreams")){
            numberMarker.setBackgroundResource(R.drawable.dreams_ball);
            numberMarker.setShadowLayer(1, 0f, 1f, Color.parseColor("#50000000"));
        }
        else if (gameName.equals("daily")) {
            numberMarker.setBackgroundResource(R.drawable.daily_ball);
            numberMarker.setShadowLayer(1, 0f, 1f, Color.parseColor("#50000000"));
        }

        // The second ballset's rows (euromillions stars) get the pink ball.
        if (entry.getBallset().equals("euromillions_stars")) {
            // The pink ball is used only when the game really is euromillions, so a stars row
            // shown under another game name keeps that game's ball.
            if (gameName.equals("euromillions")) {
                numberMarker.setBackgroundResource(R.drawable.ok_em_pink);
            }
        }
        // Eurodreams' dream number rows get the purple ball and text; every other row resets text
        // to white so a recycled view does not keep the purple.
        if (entry.getBallset().equals("eurodreams_bonus")) {
            if(gameName.equals("eurodreams")) {
                numberMarker.setBackgroundResource(R.drawable.dreams_ball_purple);
                numberMarker.setTextColor(Color.parseColor("#6e15b8"));
            } else {
                numberMarker.setTextColor(Color.parseColor("#ffffff"));
            }
        } else {
            numberMarker.setTextColor(Color.parseColor("#ffffff"));
        }


        numberMarker.setText(Integer.toString(entry.getNumber()));

        TextView frequency = view.findViewById(R.id.frequencySorted);
        frequency.setText(Integer.toString(entry.getFrequency()));

        TextView lastSeen = view.findViewById(R.id.LastSeenValue);
        // The gap is totalDraws - lastDrawId + 1, so the latest draw counts as one; with
        // totalDraws 100, a lastDrawId of 97 reads "4 draws ago" and a lastDrawId of 100 reads "1
        // draw ago".
        if((totalDraws - entry.getLastDrawId())+1 > 1) {
            // A zero lastDrawId marks a number never seen, so the plural branch shows "N/A"
            // instead of a count.
            if(entry.getLastDrawId() != 0){
                lastSeen.setText(Integer.toString((totalDraws - entry.getLastDrawId())+1) + " draws ago");
            } else {
                lastSeen.setText("N/A");
            }

        } else {
            lastSeen.setText(Integer.toString((totalDraws - entry.getLastDrawId())+1) + " draw ago");
        }

        // This catches ids of zero or below that the branches above let through; for example,
        // totalDraws 0 with lastDrawId 0 gives a gap of 1, which would otherwise read "1 draw
        // ago".
        if (entry.getLastDrawId() <= 0) {
            lastSeen.setText("N/A");
        }

        return view;
    }
}
