// Stand-in for Volley's BasicNetwork (c.a.a.w.b_2): runs the request through the HTTP stack; a
// timeout is retried as the request's retry policy allows, other IO errors and non-2xx replies
// become errors.
package c.a.a.w;

import c.a.a.f;
import c.a.a.k;
import c.a.a.n;
import c.a.a.u;

import java.io.IOException;
import java.net.SocketTimeoutException;

public class b_2 implements f {
    private final h stack;

    public b_2(h stack) {
        this.stack = stack;
    }

    @Override
    public k performRequest(n<?> request) throws u {
        while (true) {
            try {
                k reply = stack.execute(request);
                if (reply.statusCode < 200 || reply.statusCode > 299) {
                    throw new u("HTTP " + reply.statusCode + " for " + request.getUrl());
                }
                return reply;
            } catch (SocketTimeoutException timeout) {
                request.getRetryPolicy().retry(new u(timeout));
            } catch (IOException error) {
                throw new u(error);
            }
        }
    }
}
