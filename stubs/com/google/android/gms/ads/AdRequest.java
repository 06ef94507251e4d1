// Stand-in for the ad SDK's AdRequest: ad services are not rebuilt here. A request carries nothing.
package com.google.android.gms.ads;

public final class AdRequest {

    public static final class Builder {
        /** Builds the request. */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
