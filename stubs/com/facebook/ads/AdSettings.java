// Stand-in for the Facebook Audience Network SDK (not served here). There is no ad network, so
// every load fails with "No fill" unless test mode is on; only a test switches it on.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Supplier;

public class AdSettings {
    private static boolean testMode;

    /**
     * Does nothing in this stub, unlike the SDK, which records the hash so that device is served
     * test ads.
     */
    public static void addTestDevice(String deviceIdHash) {
    }

    public static void setTestMode(boolean testMode) {
        AdSettings.testMode = testMode;
    }

    /**
     * Answers a load later on the main thread, as the network would, to the listener set by then;
     * filled runs first on a fill.
     */
    static void answerLoad(Ad ad, Supplier<AdListener> listener, Runnable filled) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (testMode) {
                filled.run();
                if (listener.get() != null) listener.get().onAdLoaded(ad);
            } else if (listener.get() != null) {
                listener.get().onError(ad, new AdError("No fill"));
            }
        });
    }
}
