// Stand-in for Glide's RequestManager (c.b.a.k): starts a load of a file path or URL.
package c.b.a;

import android.content.Context;

public class k {
    private final Context context;

    k(Context context) {
        this.context = context;
    }

    /** load */
    public j a(String source) {
        return new j(context, source);
    }
}
