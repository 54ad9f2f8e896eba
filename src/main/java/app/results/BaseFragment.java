package app.results;

import androidx.fragment.app.Fragment;

/**
 * The base of the app's screens: each screen is a Fragment and overrides its lifecycle callbacks.
 */
public class BaseFragment extends Fragment {
}
