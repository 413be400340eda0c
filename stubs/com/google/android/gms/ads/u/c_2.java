// Stand-in for the Mobile Ads rewarded video ad (com.google.android.gms.ads.u.c_2); the app only
// ever holds a null reference of this type.
package com.google.android.gms.ads.u;

import android.content.Context;

public interface c_2 {
    /** show */
    void A();

    /** isLoaded */
    boolean O();

    /** resume */
    void a(Context context);

    /** pause */
    void b(Context context);
}
