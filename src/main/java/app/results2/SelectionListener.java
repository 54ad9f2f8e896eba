package app.results2;

import albenia.LotteryNumber;

import java.util.List;

/**
 * Receives the full list of currently selected lines each time any checkbox changes.
 */
public interface SelectionListener {

	/**
	 * Called when the number of selected items changes
	 */
	public void onSelectionChanged(List<List<LotteryNumber>> selectedLines);
}
