// Stand-in for Glide's RequestOptions (c.b.a.s.e_2): holds a placeholder resource id; the app builds
// it but never applies it to a load.
package c.b.a.s;

public class e_2 {
    private int placeholder;

    /** placeholder */
    public e_2 a(int resourceId) {
        this.placeholder = resourceId;
        return this;
    }
}
