/*
 * Shows a native ad from the Facebook Audience Network library full screen, using the ad already
 * held in the static FBNativeFullAd.nativeAd, and finishes at once if that ad is missing or not
 * loaded. onCreate records the orientation first, because inflateAd reads it. It then adds an
 * AdChoices view, fills the layout's views from the ad metadata and registers three of them for ad
 * clicks. In portrait the media view is sized to the cover image; in landscape a timer flips a
 * ViewFlipper, and onDestroy cancels that timer.
 */
package com.ixretra.fbcustomnative;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;

import java.util.Arrays;

public class FBNativeFullAdActivity extends Activity {
    public static final String TAG = "GWFBFull";
    Animation animFlipInForward;
    Animation animFlipOutForward;
    Animation animFlipInBackward;
    Animation animFlipOutBackward;

    private boolean isPortrait;
    public static long AD_SPIN_INTERVAL = 3500;

    /**
     * Filled by inflateAd and then passed to registerViewForInteraction; if inflateAd returns
     * early, they stay null.
     */
    private RelativeLayout fbBannerLayout;
    private RelativeLayout fbCustomNativeView;
    private MediaView fbNativeMedia;
    private AdChoicesView adChoicesView;
    private Button nativeAdCallToAction;
    private CountDownTimer flipTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (FBNativeFullAd.nativeAd == null || !FBNativeFullAd.nativeAd.isAdLoaded()) {
            finish();
            return;
        }

        setContentView(R.layout.fb_natvead_full);

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            isPortrait = true;
        } else {
            isPortrait = false;
        }

        fbCustomNativeView = findViewById(R.id.fb_parent);

        // Drops any view the shared ad was bound to earlier, before binding it to this layout.
        FBNativeFullAd.nativeAd.unregisterView();

        adChoicesView = new AdChoicesView(this, FBNativeFullAd.nativeAd, true);
        FBNativeBannerAd.customView(adChoicesView, Color.parseColor("#88000000"));
        fbCustomNativeView.addView(adChoicesView);

        inflateAd(FBNativeFullAd.nativeAd, fbCustomNativeView, this);

        // Only the banner area, media view and call-to-action button are listed, so only those are
        // registered as click targets for the ad.
        FBNativeFullAd.nativeAd.registerViewForInteraction(fbCustomNativeView, Arrays.asList(fbBannerLayout, fbNativeMedia, nativeAdCallToAction));
    }

    public void inflateAd(NativeAd nativeAd, final View adView, final Context context) {
        // The call-to-action button's presence is the check that the custom layout is in place;
        // without it, nothing is filled or sized.
        if(adView.findViewById(R.id.native_ad_call_to_action) == null) {
            log("custom native view not found");
            return;
        }

        log("inflateAd");

        fbBannerLayout = adView.findViewById(R.id.fb_parent_banner);

        // Create native UI using the ad metadata.
        ImageView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_short);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        fbNativeMedia = adView.findViewById(R.id.native_ad_media);
        fbNativeMedia.setAutoplay(true);
        nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Setting the Text.
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        nativeAdCallToAction.setVisibility(View.VISIBLE);
        nativeAdTitle.setText(nativeAd.getAdTitle());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());

        TextView nativeAdSubtitle = adView.findViewById(R.id.native_ad_subtitle);
        if(nativeAdSubtitle != null) {
            nativeAdSubtitle.setText(nativeAd.getAdSubtitle());
        }

        nativeAdBody.setText(nativeAd.getAdBody());

        // Downloading and setting the ad icon.
        if(nativeAdIcon != null) {
            NativeAd.Image adIcon = nativeAd.getAdIcon();
            NativeAd.downloadAndDisplayImage(adIcon, nativeAdIcon);
        }

        // In portrait, size the media view to the cover image; otherwise start flipping the views.
        if (isPortrait) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            NativeAd.Image nativeCoverImage = nativeAd.getAdCoverImage();
            int bannerWidth = nativeCoverImage.getWidth();
            int bannerHeight = nativeCoverImage.getHeight();
            // Before the first layout pass a view reports width 0, as it does when called from
            // onCreate, so the screen width is used instead.
            int mediaWidth = adView.getWidth() > 0 ? adView.getWidth() : metrics.widthPixels;
            log("bannerWidth " + bannerWidth + " bannerHeight " + bannerHeight);
            log("adView w "+adView.getWidth()+" h "+adView.getHeight());
            log("mediaWidth " + mediaWidth);
            // Height follows the cover's aspect ratio, capped at a third of the screen: a 1080 px
            // width and a 1200x628 cover give 565, which is under the 640 cap of a 1920 px tall
            // screen.
            int mediaHeight = (int) (((double) mediaWidth / bannerWidth) * bannerHeight);
            mediaHeight = Math.min(mediaHeight, metrics.heightPixels / 3);
            log("mediaHeight "+mediaHeight);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(mediaWidth, mediaHeight);
            fbNativeMedia.setLayoutParams(layoutParams);
        } else {
            // The flipper is looked up on the activity, not on adView.
            ViewFlipper flipper = findViewById(R.id.flipper);
            loadAndSetAnimation(this, flipper);
        }
        fbNativeMedia.setNativeAd(nativeAd);
        log("setNativeAd");

        Button btnClose = adView.findViewById(R.id.close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                log("close");
                finish();
            }
        });
    }

    void loadAndSetAnimation(Context context, final ViewFlipper flipper) {
        animFlipInForward  = AnimationUtils.loadAnimation(context, R.anim.flipin);
        animFlipOutForward = AnimationUtils.loadAnimation(context, R.anim.flipout);
        animFlipInBackward  = AnimationUtils.loadAnimation(context, R.anim.flipin_reverse);
        animFlipOutBackward = AnimationUtils.loadAnimation(context, R.anim.flipout_reverse);

        // Flips every AD_SPIN_INTERVAL ms for 1,200,000 ms (20 minutes, about 342 flips), then
        // stops, or sooner when the activity is destroyed. The interval is read when the timer
        // starts.
        flipTimer = new CountDownTimer(1200000, AD_SPIN_INTERVAL) {

            public void onTick(long millisUntilFinished) {
                swipeLeft(flipper);
            }

            // Nothing runs at the end, so the flipper stays on its last view.
            public void onFinish() {
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer exists only after the landscape path has run, so it is null in portrait or
        // when onCreate finished early.
        if (flipTimer != null) {
            flipTimer.cancel();
        }
    }

    private void swipeLeft(ViewFlipper flipper) {
        // Setting the animations before showNext makes each flip use the forward pair.
        flipper.setInAnimation(animFlipInForward);
        flipper.setOutAnimation(animFlipOutForward);
        flipper.showNext();
    }

    private void log(String text) {
        // Every message goes out at error level, and only while the static flag on
        // FBNativeBannerAd is set.
        if (FBNativeBannerAd.showLogs) {
            Log.e(TAG, text);
        }
    }
}
