package app.results;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * The base of the app's screens. The short names are what the screens call on themselves; each
 * stands for one Fragment member. The lifecycle callbacks call the hooks A0, K0, L0, W0, b1, c1
 * and e1, which do nothing here, so a screen may override either the callback or its hook.
 */
public class BaseFragment extends Fragment {

    /** The host activity (getActivity). */
    public FragmentActivity A() {
        return getActivity();
    }

    /** The fragment's view (getView). */
    public View k0() {
        return getView();
    }

    /** Whether the fragment is added to its activity (isAdded). */
    public boolean p0() {
        return isAdded();
    }

    public String i0(int resId) {
        return getString(resId);
    }

    public Resources b0() {
        return getResources();
    }

    public LayoutInflater Q() {
        return getLayoutInflater();
    }

    public void c2(Intent intent) {
        startActivity(intent);
    }

    public <I, O> ActivityResultLauncher<I> G1(ActivityResultContract<I, O> contract, ActivityResultCallback<O> callback) {
        return registerForActivityResult(contract, callback);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return K0(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        A0(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        b1();
    }

    @Override
    public void onPause() {
        super.onPause();
        W0();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        c1(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
        e1();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        L0();
    }

    /** onCreateView */
    public View K0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /** onActivityCreated */
    public void A0(Bundle savedInstanceState) {
    }

    /** onResume */
    public void b1() {
    }

    /** onPause */
    public void W0() {
    }

    /** onSaveInstanceState */
    public void c1(Bundle outState) {
    }

    /** onStop */
    public void e1() {
    }

    /** onDestroy */
    public void L0() {
    }
}
