// Stand-in for Glide's RequestOptions: the app builds it with a placeholder but never
// applies it to a load, so it keeps nothing.
package com.bumptech.glide.request;

public class RequestOptions {

    public RequestOptions placeholder(int resourceId) {
        // The resource is ignored; Glide keeps it to show while a load runs.
        return this;
    }
}
