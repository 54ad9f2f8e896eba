/*
 * Opens the about screen from the home screen's menu and checks that it shows "Version " followed
 * by the app's versionName.
 */
package app.results;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ie.welsavik.mylottoireland.AppDriver;
import ie.welsavik.mylottoireland.R;

@RunWith(RobolectricTestRunner.class)
public class AboutFragmentTest {

    @Test
    public void aboutShowsTheVersion() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The expected text is read from the package manager, so it follows whatever version the
        // build carries.
        String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;

        TextView shown = AppDriver.openFromHome(AppDriver.openMainScreen(), R.id.menu_item_about, -1)
                .getView().findViewById(R.id.about_version);

        assertEquals("Version " + version, shown.getText().toString());
    }
}
