// Stand-in for the banner-ad RecyclerView adapter wrapper (c.c.a.f.a_2) and its builder: the
// builder keeps the settings the app gives; the app discards the built wrapper and shows its own
// adapter, so no ads are placed in the list.
package c.c.a.f;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdSize;

public class a_2 {
    private final b_2 settings;

    private a_2(b_2 settings) {
        this.settings = settings;
    }

    /** builder */
    public static b_2 a(Context context) {
        return new b_2(context);
    }

    public static class b_2 {
        private final Context context;
        private RecyclerView.Adapter<?> adapter;
        private String adUnitId;
        private AdSize adSize;
        private f wrappingStrategy;
        private int firstAdIndex;
        private int limitOfAds;
        private int itemsBetweenAds;

        b_2(Context context) {
            this.context = context;
        }

        /** build */
        public a_2 a() {
            return new a_2(this);
        }

        /** setAdapter */
        public b_2 a(RecyclerView.Adapter<?> adapter) {
            this.adapter = adapter;
            return this;
        }

        /** setSingleAdUnitId */
        public b_2 a(String adUnitId) {
            this.adUnitId = adUnitId;
            return this;
        }

        /** setAdSize */
        public b_2 a(AdSize adSize) {
            this.adSize = adSize;
            return this;
        }

        /** setAdViewWrappingStrategy */
        public b_2 a(f wrappingStrategy) {
            this.wrappingStrategy = wrappingStrategy;
            return this;
        }

        /** first ad index */
        public b_2 a(int firstAdIndex) {
            this.firstAdIndex = firstAdIndex;
            return this;
        }

        /** limit of ads */
        public b_2 b(int limitOfAds) {
            this.limitOfAds = limitOfAds;
            return this;
        }

        /** items between ads */
        public b_2 c(int itemsBetweenAds) {
            this.itemsBetweenAds = itemsBetweenAds;
            return this;
        }
    }
}
