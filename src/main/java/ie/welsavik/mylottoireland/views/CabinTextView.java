package ie.welsavik.mylottoireland.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The text of one generated ball, declared in the generator's layout.
 */
public class CabinTextView extends TextView {

    public CabinTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
