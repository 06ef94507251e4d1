// Stand-in for the ad SDK's AdListener: ad services are not rebuilt here.
package com.google.android.gms.ads;

public abstract class AdListener {
    /** Called when an ad has loaded; with no ad network here, no ad ever loads. */
    public void onAdLoaded() {
    }
}
