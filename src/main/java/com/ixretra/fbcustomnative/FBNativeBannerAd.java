/*
 * Holds the shared log switch and a helper that paints a background colour behind views placed
 * over a native ad.
 */
package com.ixretra.fbcustomnative;

import android.view.View;

/**
 * What the custom native ad screens share: the log switch and the look of the views laid over an
 * ad.
 */
public class FBNativeBannerAd {
    public static boolean showLogs = false;

    /** Gives a view laid over the ad a background of that colour, so it stands out from the ad. */
    public static void customView(View view, int color) {
        view.setBackgroundColor(color);
    }
}
