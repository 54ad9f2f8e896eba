package app.render;

import model.Image;
import com.google.android.gms.tasks.Task;

/**
 * Declares how image events are reported: impressions, dismissals by type, render errors, and
 * flush. Each returns a Task with no result value.
 */
public interface ImageEventReporter {

    enum DismissType {
        UNKNOWN_DISMISS_TYPE,
        AUTO,
        CLICK,
        SWIPE
    }

    enum RenderError {
        UNSPECIFIED_RENDER_ERROR,
        IMAGE_FETCH_ERROR,
        IMAGE_DISPLAY_ERROR,
        IMAGE_UNSUPPORTED_FORMAT
    }

    Task<Void> flush();

    Task<Void> reportDismiss(DismissType dismissType);

    Task<Void> reportImpression(Image image);

    Task<Void> reportRenderError(RenderError renderError);
}
