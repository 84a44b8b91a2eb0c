// Stand-in for the Facebook Audience Network SDK (not served here): what the interstitial and the
// native ad share, a load answered through AdSettings and the loaded state it leaves.
package com.facebook.ads;

abstract class LoadableAd implements Ad {
    private AdListener listener;
    boolean loaded;

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AdSettings.answerLoad(this, () -> listener, () -> loaded = true);
    }

    public boolean isAdLoaded() {
        return loaded;
    }
}
