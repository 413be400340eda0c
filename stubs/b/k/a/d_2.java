// Stand-in for the AndroidX Fragment (androidx.fragment.app.Fragment, written in the app as b.k.a.d_2).
// Built on the framework android.app.Fragment: the framework callbacks are forwarded to the hooks
// the app overrides under their short names. The hooks are empty here, because the app calls super.
package b.k.a;

import android.app.Fragment;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

public class d_2 extends Fragment {

    // Framework callbacks, forwarded to the hooks below.

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        a(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        c(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        a(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        b0();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Z();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        a(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return b(item);
    }

    // Hooks the app overrides (onAttach, onCreate, onCreateView, onViewCreated, onResume, onDetach,
    // onCreateOptionsMenu, onOptionsItemSelected).

    public void a(Context context) {
    }

    public void c(Bundle savedInstanceState) {
    }

    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void a(View view, Bundle savedInstanceState) {
    }

    public void b0() {
    }

    public void Z() {
    }

    public void a(Menu menu, MenuInflater inflater) {
    }

    public boolean b(MenuItem item) {
        return false;
    }

    // Helpers the app calls.

    /** The host activity (getActivity). */
    public final e_2 o() {
        return (e_2) getActivity();
    }

    /** getArguments. */
    public final Bundle t() {
        return getArguments();
    }

    /** getResources. */
    public final Resources H() {
        return getResources();
    }

    /** getString. */
    public final String a(int resId) {
        return getString(resId);
    }

    /** setHasOptionsMenu. */
    public final void f(boolean hasMenu) {
        setHasOptionsMenu(hasMenu);
    }
}
