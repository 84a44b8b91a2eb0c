/*
 * Wraps one Facebook native ad placement: load it, check it, then open FBNativeFullAdActivity,
 * which reads the static nativeAd.
 */
package com.ixretra.fbcustomnative;

import android.content.Context;
import android.content.Intent;

import com.facebook.ads.NativeAd;

/**
 * Loads a Facebook native ad into the shared nativeAd, which FBNativeFullAdActivity shows full
 * screen.
 */
public class FBNativeFullAd {
    public static NativeAd nativeAd;
    private Context context;

    public FBNativeFullAd(Context context, String placementId) {
        this.context = context;
        // Each new instance replaces the static ad, so the one built last is the one that gets
        // shown.
        nativeAd = new NativeAd(context, placementId);
    }

    public void loadAd() {
        nativeAd.loadAd();
    }

    public boolean isAdLoaded() {
        return nativeAd.isAdLoaded();
    }

    public void show() {
        context.startActivity(new Intent(context, FBNativeFullAdActivity.class));
    }
}
