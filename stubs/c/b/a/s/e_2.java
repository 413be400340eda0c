// Stand-in for Glide's RequestOptions (c.b.a.s.e_2): the app builds it with a placeholder but never
// applies it to a load, so it keeps nothing.
package c.b.a.s;

public class e_2 {

    /** placeholder */
    public e_2 a(int resourceId) {
        return this;
    }
}
