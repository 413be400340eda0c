// Stand-in for Volley's ParseError (c.a.a.m): the reply could not be parsed.
package c.a.a;

public class m extends u {
    public m(Throwable cause) {
        super(cause);
    }
}
