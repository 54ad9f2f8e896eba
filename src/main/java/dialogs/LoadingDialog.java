package dialogs;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * A spinner with a message that keeps the screen from being used while it loads its data.
 */
public class LoadingDialog {

    private ProgressDialog dialog;

    public void show(Activity activity, String message) {
        dismiss();
        dialog = ProgressDialog.show(activity, null, message, true);
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
