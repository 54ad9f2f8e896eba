/*
 * Shows the About layout and, once the activity exists, sets up the shared toolbar and fills in
 * the version name read from the package manager.
 */
package app.results;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ie.welsavik.mylottoireland.R;
import ie.welsavik.mylottoireland.activities.MainFragmentActivity;
import logging.Logger;

/**
 * The About screen: the app's name and the version from its package info.
 */
public class AboutFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_about, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The toolbar is shared by every screen, so it is reset before this screen's title and
        // back button are set.
        MainFragmentActivity.toolbar.reset();
        MainFragmentActivity.toolbar.setTitle(getString(R.string.title_about));
        MainFragmentActivity.toolbar.showBackButton();
        // If the package can't be found, the error is logged and the version text keeps whatever
        // the layout holds.
        try {
            String version = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
            ((TextView) getView().findViewById(R.id.about_version)).setText(getString(R.string.about_version, version));
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error("Error reading versionName");
        }
    }
}
