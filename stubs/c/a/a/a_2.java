// Stand-in for Volley's AuthFailureError (c.a.a.a_2): a request's body or headers could not be built.
package c.a.a;

public class a_2 extends u {
    public a_2(String message) {
        super(message);
    }
}
