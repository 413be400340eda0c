// Stand-in for Glide's RequestManager (c.b.a.k): starts a load of a file path.
package c.b.a;

public class k {

    k() {
    }

    /** load */
    public j a(String source) {
        return new j(source);
    }
}
