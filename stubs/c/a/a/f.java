// Stand-in for Volley's Network (c.a.a.f): performs a request and returns the raw reply.
package c.a.a;

public interface f {
    k performRequest(n<?> request) throws u;
}
