/*
 * Base activity with helpers for AdMob and Facebook Audience Network ads: banners added to a
 * container, a native ad icon in an ImageView, a full-screen native ad, and interstitials from
 * both networks. The interstitials and the more-apps ad sit in static fields, so one screen can
 * load them and another can show them. Each set...Listener method reads its static ad, so it must
 * follow the matching load call.
 */
package com.wrapper;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.ixretra.fbcustomnative.FBNativeFullAd;

import java.util.Arrays;

/**
 * Base of the screens that carry ads. The interstitials and the more-apps ad are shared by every
 * screen: ImageSelection loads them and ResultScreen shows them.
 */
public class PromoActivity extends Activity {
    /**
     * These are the ad unit and placement ids for each network and format; the same native id
     * serves both the icon and the more-apps ad.
     */
    static final String ADMOB_BANNER_ID = "YOUR_ADMOB_BANNER_ID";
    static final String ADMOB_INTERSTITIAL_ID = "YOUR_ADMOB_INTERSTITIAL_ID";
    static final String FB_BANNER_ID = "YOUR_FB_BANNER_PLACEMENT_ID";
    static final String FB_INTERSTITIAL_ID = "YOUR_FB_INTERSTITIAL_PLACEMENT_ID";
    static final String FB_NATIVE_ID = "YOUR_FB_NATIVE_PLACEMENT_ID";

    public static InterstitialAd interstitial;
    public static com.facebook.ads.InterstitialAd fbInterstitialAd;
    public static FBNativeFullAd moreapp;
    /** Set once an interstitial has been shown from the picker's Done. */
    public static boolean shownOnce;

    /** Shows a native ad's icon in the ImageView with that id, or hides the view when none loads. */
    public void loadIconad(int id) {
        // The view and the ad are final so the listener, which runs later, can reach them.
        final ImageView icon = findViewById(id);
        final NativeAd iconAd = new NativeAd(this, FB_NATIVE_ID);
        iconAd.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                icon.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Once loaded, the icon image is fetched into the view, and the view is registered
                // so that taps on it count as ad clicks.
                NativeAd.downloadAndDisplayImage(iconAd.getAdIcon(), icon);
                iconAd.registerViewForInteraction(icon, Arrays.<View>asList(icon));
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        iconAd.loadAd();
    }

    public void loadMoreapp() {
        // This replaces the shared ad each time; screens that show it read whatever was loaded
        // last.
        moreapp = new FBNativeFullAd(this, FB_NATIVE_ID);
        moreapp.loadAd();
    }

    public void loadAdmobInterstitial() {
        // Each call builds a new InterstitialAd, so a listener has to be set again after every
        // load.
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(ADMOB_INTERSTITIAL_ID);
        interstitial.loadAd(new AdRequest.Builder().build());
    }

    public void loadFBInterstitialAd() {
        fbInterstitialAd = new com.facebook.ads.InterstitialAd(this, FB_INTERSTITIAL_ID);
        fbInterstitialAd.loadAd();
    }

    public void setAdmobInterstitialListener() {
        // Only load failures are logged, under the tag check, together with the error code.
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.d("check", "admob interstitial failed " + errorCode);
            }
        });
    }

    public void setFBInterstitialListener() {
        // This needs loadFBInterstitialAd first. Only errors are logged; the other callbacks do
        // nothing.
        fbInterstitialAd.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.d("check", "fb interstitial failed " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
    }

    /** Puts a Facebook banner into the container and returns it, so the caller can listen to it. */
    public com.facebook.ads.AdView loadFBBannerAd(ViewGroup container) {
        com.facebook.ads.AdView adView = new com.facebook.ads.AdView(this, FB_BANNER_ID, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        // The banner is added before loadAd, so it already has its place in the layout when it
        // fills.
        container.addView(adView);
        adView.loadAd();
        return adView;
    }

    public void loadAdmobBanner(int id) {
        // The default is the standard banner size.
        loadAdmobBanner(id, AdSize.BANNER);
    }

    /** Puts an AdMob banner of that size into the ViewGroup with that id. */
    public void loadAdmobBanner(int id, AdSize adSize) {
        AdView adView = new AdView(this);
        adView.setAdSize(adSize);
        adView.setAdUnitId(ADMOB_BANNER_ID);
        ((ViewGroup) findViewById(id)).addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }
}
