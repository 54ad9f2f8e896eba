package adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import listeners.DrawListener;
import lottery.prefs.AppPrefs;
import timeline.Timeline;

/**
 * Lists the draw dates (ms) of a timeline, newest first. refresh() reads them again and shows
 * them to pick from, with the draw on show marked; picking one tells the DrawListener. Only the
 * newest AppPrefs.getDrawsAvailable draws are available (fewer for free users).
 */
public class TimelineAdapter extends BaseAdapter {

    private final Activity activity;
    private final Timeline<?> timeline;
    private final DrawListener listener;
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE d MMMM yyyy");
    // the row of the draw on show when the list was opened, or -1
    private int selection = -1;

    public TimelineAdapter(Activity activity, Timeline<?> timeline, DrawListener listener) {
        this.activity = activity;
        this.timeline = timeline;
        this.listener = listener;
        dateFormat.setTimeZone(TimeZone.getTimeZone("Europe/Dublin"));
    }

    @Override
    public int getCount() {
        return timeline.getItems().size();
    }

    @Override
    public Long getItem(int position) {
        return timeline.getItems().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_1, parent, false));
        long draw = getItem(position);
        row.setText(dateFormat.format(new Date(draw)));
        row.setEnabled(isAvailable(draw));
        row.setBackgroundColor(position == selection ? 0x33000000 : Color.TRANSPARENT);
        return row;
    }

    public boolean isAvailable(long draw) {
        int index = timeline.getItems().indexOf(draw);
        return index >= 0 && index < AppPrefs.getDrawsAvailable(activity);
    }

    public void resetSelection() {
        selection = -1;
        notifyDataSetChanged();
    }

    public void refresh() {
        selection = timeline.getItems().indexOf(timeline.getDate());
        notifyDataSetChanged();
        new AlertDialog.Builder(activity)
                .setAdapter(this, (dialog, which) -> listener.onDrawSelected(getItem(which)))
                .show();
    }
}
