package app.results2;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import ie.welsavik.mylottoireland.R;
import ie.welsavik.mylottoireland.settings.LotteryApplication;
import logging.Logger;
import albenia.LotteryNumber;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Displays a list of saved lines, each with a checkbox so the user
 * can select the lines they wish to play
 */

public class LinesAdapter extends BaseAdapter {

	/**
	 * Pads ball numbers to at least two digits, so 7 shows as "07" while 42 is unchanged.
	 */
	private static final DecimalFormat twoDigitFormat = new DecimalFormat("00");
	private List<List<LotteryNumber>> lines;
	/**
	 * One flag per line group, index-aligned with lines. It is rebuilt to all false whenever lines
	 * are replaced, so selections never survive setLines.
	 */
	private final List<Boolean> checkedStates = new ArrayList<Boolean>();

	/** The inflater used to instantiate child rows */
	private final LayoutInflater inflater;

	/** The Context where this adapter was created */
	private final Context context;

	/**
	 * Chooses the row layout and what the last two slots show. Mode 2 shows ball 6 and star 1,
	 * mode 1 shows star 1 and star 2, and any other value shows ball 6 alone.
	 */
	private int mode = 0;

	private final SelectionListener selectionListener;

	/**
	 * Creates a new adapter of lines
	 */
	public LinesAdapter(Context context, List<List<LotteryNumber>> lines, SelectionListener listener) {
		this.context = context;
		this.selectionListener = listener;
		// Must run before resetChecked, which sizes the checked flags from lines; a null list
		// would throw there.
		this.setLines(lines);
		inflater = LayoutInflater.from(context);
		resetChecked();
	}

	private void resetChecked(){
		checkedStates.clear();
		for(int i=0; i<lines.size(); i++){
			checkedStates.add(false);
		}
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View lineView = null;
		ViewHolder holder = null;

		final List<LotteryNumber> group = getItem(position);
		// Only the first entry of each group is displayed, and an empty group throws here.
		LotteryNumber line = group.get(0);


		// When convertView is not null, we can reuse it directly, there is no need to reinflate it.
		// We only inflate a new View when the convertView supplied by ListView is null.
		if (convertView == null) {
			// The layout is picked only when a row is first inflated. A recycled row keeps its
			// layout, so the mode matters before rows are created.
			if(mode == 2){
				lineView = inflater.inflate(R.layout.history_three_list_item, null);
			} else{
				lineView = inflater.inflate(R.layout.history_list_item, null);			
			} 
			// Creates a ViewHolder and store references to the child views
			holder = new ViewHolder();
			holder.titleView = lineView.findViewById(R.id.line);
			holder.playButton = lineView.findViewById(R.id.play_button);

			// collect the views for all the numbers
			TextView num1 = lineView.findViewById(R.id.num1);
			TextView num2 = lineView.findViewById(R.id.num2);
			TextView num3 = lineView.findViewById(R.id.num3);
			TextView num4 = lineView.findViewById(R.id.num4);
			TextView num5 = lineView.findViewById(R.id.num5);
			TextView num6 = lineView.findViewById(R.id.num6);
			TextView star = lineView.findViewById(R.id.num7);

			// The order fixes the slot indexes used below: 0 to 5 are num1 to num6, and 6 is num7.
			holder.numberViews.add(num1);
			holder.numberViews.add(num2);
			holder.numberViews.add(num3);
			holder.numberViews.add(num4);
			holder.numberViews.add(num5);
			holder.numberViews.add(num6);
			holder.numberViews.add(star);

			// The viewHolder allows us to avoid re-looking up view references
			// Since we can get data from convertView
			lineView.setTag(holder);
		}  else{ // if convertView is supplied
			holder =(ViewHolder) convertView.getTag();
			lineView = convertView;
		}

		final CheckBox checkBox = lineView.findViewById(R.id.saved_line_checkbox);

		holder.titleView.setText(line.getLetter());
		Logger.info("checking if saved line is plus line");
		if(line.getPlus()==1){
			Logger.info("saved line is plus line");
			holder.playButton.setVisibility(View.VISIBLE);
			holder.playButton.setBackgroundResource(R.drawable.history_list_plus);
		} else{
			Logger.info("saved line is NOT plus line");
			holder.playButton.setVisibility(View.GONE);
		}


		holder.numberViews.get(0).setText(twoDigitFormat.format(line.getBall1()));
		holder.numberViews.get(1).setText(twoDigitFormat.format(line.getBall2()));
		holder.numberViews.get(2).setText(twoDigitFormat.format(line.getBall3()));
		holder.numberViews.get(3).setText(twoDigitFormat.format(line.getBall4()));
		holder.numberViews.get(4).setText(twoDigitFormat.format(line.getBall5()));
		// Slots 5 and 6 are reset on every bind because a recycled row still carries the previous
		// line's visibility and background.
		holder.numberViews.get(5).setVisibility(View.VISIBLE);
		holder.numberViews.get(6).setVisibility(View.VISIBLE);
		holder.numberViews.get(5).setBackgroundDrawable(null);
		holder.numberViews.get(6).setBackgroundDrawable(null);

		View plus2 = lineView.findViewById(R.id.plus2Underline);
		// Hidden by default; only modes 1 and 2 show the underline.
		plus2.setVisibility(View.GONE);
		Logger.info("star1: " + line.getStar1());
		Logger.info("star2: " + line.getStar2());
		if(mode == 2){
			holder.numberViews.get(5).setText(twoDigitFormat.format(line.getBall6()));
			holder.numberViews.get(6).setText(twoDigitFormat.format(line.getStar1()));
			plus2.setVisibility(View.VISIBLE);
			holder.numberViews.get(6).setVisibility(View.VISIBLE);
		}else{
			holder.numberViews.get(5).setText(twoDigitFormat.format(line.getBall6()));
			holder.numberViews.get(6).setVisibility(View.GONE);
		}
		if(mode == 1){
			holder.numberViews.get(5).setText(twoDigitFormat.format(line.getStar1())); 
			holder.numberViews.get(6).setText(twoDigitFormat.format(line.getStar2()));
			plus2.setVisibility(View.VISIBLE);   
			holder.numberViews.get(6).setVisibility(View.VISIBLE);   
		}else{
			holder.numberViews.get(5).setText(twoDigitFormat.format(line.getBall6()));
		}



		// 99 marks an empty number slot
		if(line.getBall2() == 99){
			holder.numberViews.get(1).setText(" X ");
			holder.numberViews.get(1).setTextColor(Color.parseColor("#CCCCCC"));
		}
		else{
			// Restores the normal colour, since a recycled row may still be grey from an earlier
			// empty slot.
			holder.numberViews.get(1).setTextColor(LotteryApplication.getAppContext().getResources().getColor(R.color.bar_pink));
		}

		if(line.getBall3() == 99){
			holder.numberViews.get(2).setText(" X ");
			holder.numberViews.get(2).setTextColor(Color.parseColor("#CCCCCC"));
		}
		else{
			holder.numberViews.get(2).setTextColor(LotteryApplication.getAppContext().getResources().getColor(R.color.bar_pink));
		}

		if(line.getBall4() == 99){
			holder.numberViews.get(3).setText(" X ");
			holder.numberViews.get(3).setTextColor(Color.parseColor("#CCCCCC"));
		}
		else{ 
			holder.numberViews.get(3).setTextColor(LotteryApplication.getAppContext().getResources().getColor(R.color.bar_pink));
		}

		if(line.getBall5() == 99){
			holder.numberViews.get(4).setText(" X ");
			holder.numberViews.get(4).setTextColor(Color.parseColor("#CCCCCC"));
		}
		else{
			holder.numberViews.get(4).setTextColor(LotteryApplication.getAppContext().getResources().getColor(R.color.bar_pink));
		}

		// In mode 1 slot 5 holds star 1, not ball 6.
		if(line.getBall6() == 99 && mode != 1){
			holder.numberViews.get(5).setText(" X ");
			holder.numberViews.get(5).setTextColor(Color.parseColor("#CCCCCC"));
		}
		else{ 
			holder.numberViews.get(5).setTextColor(LotteryApplication.getAppContext().getResources().getColor(R.color.bar_pink));
		}

		// The checked state comes from checkedStates, not the recycled view, so it follows the
		// line at this position.
		checkBox.setChecked(checkedStates.get(position));

		// A fresh listener replaces any earlier one on each bind, so position always refers to
		// this row's line.
		checkBox.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {

				CheckBox cb = (CheckBox) view;
				checkedStates.set(position, cb.isChecked());

				// create a list of selected-only items for send to subscribers of the event
				List<List<LotteryNumber>> selectedLines = new ArrayList<List<LotteryNumber>>();
				// Sends the whole current selection, not just the change, in the order of the
				// lines list.
				for(int i=0; i<checkedStates.size(); i++){
					if(checkedStates.get(i)== true){
						selectedLines.add(lines.get(i));
					}
				}
				// notify the listener of the new selection
				selectionListener.onSelectionChanged(selectedLines);

			}
		});


		return lineView;
	}	

	/**
	 * Replaces the lines in this adapter and clears the checked states
	 */
	public void setLines(List<List<LotteryNumber>> lines) {
		this.lines = lines;
		resetChecked();
	}

	/**
	 * Returns the group of lines at the given position
	 */
	public List<LotteryNumber> getItem(int i) {
		return getLines().get(i);
	}

	/**
	 * Returns the lines contained in this adapter
	 */
	public List<List<LotteryNumber>> getLines() {
		return this.lines;
	}

	/**
	 * Applies only to rows bound afterwards; this method does not redraw the list.
	 */
	public void setMode(int mode){
		this.mode = mode;
	}

	public int getCount() {
		return getLines().size();
	}

	/**
	 * Holds child views to avoid continually <br>
	 * looking them up
	 */
	private static final class ViewHolder {
		TextView titleView; // the line letter
		List<TextView> numberViews = new ArrayList<TextView>();
		Button playButton;
	}

}
