// Stand-in for the Facebook Audience Network SDK (not served here): an interstitial that shows
// nothing; showing uses it up.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd extends LoadableAd {
    public InterstitialAd(Context context, String placementId) {
    }

    /**
     * Displays nothing, unlike the SDK's full-screen ad.
     */
    public boolean show() {
        boolean shown = loaded;
        loaded = false;
        return shown;
    }
}
