package dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import ie.welsavik.mylottoireland.R;

/**
 * A one-line message with an icon beside it (layout dialog_holo_dark). theme is one of
 * AlertDialog's theme constants, e.g. THEME_DEVICE_DEFAULT_DARK.
 */
public class MessageDialog extends AlertDialog {

    private final TextView messageText;

    public MessageDialog(Activity activity, int theme) {
        super(activity, theme);
        View layout = getLayoutInflater().inflate(R.layout.dialog_holo_dark, null);
        messageText = layout.findViewById(R.id.text_message);
        setView(layout);
    }

    @Override
    public void setMessage(CharSequence message) {
        messageText.setText(message);
    }

    public void setIconResource(int iconId) {
        messageText.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0);
    }
}
