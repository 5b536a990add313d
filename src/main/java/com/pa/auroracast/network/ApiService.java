/*
 * Lazily creates one shared Endpoint on the first getEndpoint call and returns that same instance
 * on every later call.
 */
package com.pa.auroracast.network;

public class ApiService {

    private static Endpoint mEndpoint;

    public static Endpoint getEndpoint() {
        if (mEndpoint == null) {
            mEndpoint = new Endpoint();
        }
        return mEndpoint;
    }

}
