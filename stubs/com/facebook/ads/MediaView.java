// Stand-in for the Facebook Audience Network SDK (not served here): the ad's media, drawn as an
// empty area of the size it is given.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MediaView extends View {
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAutoplay(boolean autoplay) {
    }

    /**
     * Ignored here, while the SDK displays the ad's media.
     */
    public void setNativeAd(NativeAd nativeAd) {
    }
}
