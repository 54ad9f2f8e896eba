package pages;

import android.view.View;

/**
 * One page of a results pager: it builds its view once and hands it to the adapter.
 */
public interface PageView {

	View getView();
}
