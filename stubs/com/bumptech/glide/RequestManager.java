// Stand-in for Glide's RequestManager: starts a load of a file path.
package com.bumptech.glide;

public class RequestManager {

    RequestManager() {
    }

    public RequestBuilder load(String source) {
        return new RequestBuilder(source);
    }
}
