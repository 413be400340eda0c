// Stand-in for the AndroidX FragmentTransaction (androidx.fragment.app.FragmentTransaction, written
// in the app as b.k.a.n). Wraps the framework FragmentTransaction.
package b.k.a;

import android.app.FragmentTransaction;

public class n {
    private final FragmentTransaction transaction;

    n(FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    /** replace(containerViewId, fragment). */
    public n a(int containerViewId, d_2 fragment) {
        transaction.replace(containerViewId, fragment);
        return this;
    }

    /** commit. */
    public int a() {
        return transaction.commit();
    }

    /** commitAllowingStateLoss. */
    public int b() {
        return transaction.commitAllowingStateLoss();
    }
}
