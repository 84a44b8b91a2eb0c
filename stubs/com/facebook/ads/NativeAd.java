// Stand-in for the Facebook Audience Network SDK (not served here): a filled native ad carries
// plain placeholder texts, a grey icon and a cover size.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

public class NativeAd extends LoadableAd {
    public NativeAd(Context context, String placementId) {
    }

    /**
     * Empty in this stub, so clicks do nothing, while the SDK makes these views open the ad.
     */
    public void registerViewForInteraction(View view, List<View> clickableViews) {
    }

    public void unregisterView() {
    }

    public String getAdTitle() {
        return "Test ad title";
    }

    public String getAdSubtitle() {
        return "Test ad subtitle";
    }

    public String getAdBody() {
        return "Test ad body";
    }

    public String getAdSocialContext() {
        return "Test ad social context";
    }

    public String getAdCallToAction() {
        return "Install";
    }

    public Image getAdIcon() {
        return new Image(64, 64);
    }

    public Image getAdCoverImage() {
        return new Image(1200, 628);
    }

    /**
     * Fills the view with grey instead of downloading the image as the SDK does.
     */
    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
        imageView.setImageDrawable(new ColorDrawable(Color.LTGRAY));
    }

    public static class Image {
        private final int width, height;

        Image(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
