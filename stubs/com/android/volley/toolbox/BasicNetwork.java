// Stand-in for Volley's BasicNetwork: runs the request through the HTTP stack; a
// timeout is retried as the request's retry policy allows, other IO errors and non-2xx replies
// become errors.
package com.android.volley.toolbox;

import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.io.IOException;
import java.net.SocketTimeoutException;

public class BasicNetwork implements Network {
    private final HurlStack stack;

    public BasicNetwork(HurlStack stack) {
        this.stack = stack;
    }

    @Override
    public NetworkResponse performRequest(Request<?> request) throws VolleyError {
        while (true) {
            try {
                NetworkResponse reply = stack.execute(request);
                // Any status outside 200–299 becomes a plain VolleyError without the reply, even
                // 304; Volley's BasicNetwork serves a 304 from the cached entry.
                if (reply.statusCode < 200 || reply.statusCode > 299) {
                    throw new VolleyError("HTTP " + reply.statusCode + " for " + request.getUrl());
                }
                return reply;
            } catch (SocketTimeoutException timeout) {
                request.getRetryPolicy().retry(new VolleyError(timeout));
            } catch (IOException error) {
                throw new VolleyError(error);
            }
        }
    }
}
