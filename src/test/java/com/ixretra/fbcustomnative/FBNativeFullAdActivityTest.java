/*
 * Tests the full-screen native ad activity. With no loaded ad it must finish at once. With the
 * test ad it must show the title, body, social context and call to action, and cap the cover
 * height. In landscape it must turn its flipper on a timer that stops once the activity is
 * destroyed. loadAd uses the SDK's test mode to choose fill or no fill. setUp clears the static
 * FBNativeFullAd.nativeAd and tearDown turns test mode off, so neither an ad nor a fill setting
 * leaks between tests.
 */
package com.ixretra.fbcustomnative;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.facebook.ads.AdSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FBNativeFullAdActivityTest {
    @Before
    public void setUp() {
        FBNativeFullAd.nativeAd = null;
    }

    @After
    public void tearDown() {
        AdSettings.setTestMode(false);
    }

    static void loadAd(boolean fill) {
        AdSettings.setTestMode(fill);
        // With test mode on the load fills, and with it off the load fails. The idle runs anything
        // the load posted to the main looper, so the outcome is settled before a test goes on.
        new FBNativeFullAd(RuntimeEnvironment.getApplication(), "placement").loadAd();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void closesAtOnceWithoutALoadedAd() {
        // The activity finishes during setup both when nothing was ever loaded and after a load
        // that failed.
        assertTrue(Robolectric.buildActivity(FBNativeFullAdActivity.class).setup().get().isFinishing());
        loadAd(false);
        assertTrue(Robolectric.buildActivity(FBNativeFullAdActivity.class).setup().get().isFinishing());
    }

    @Test
    public void showsTheAdSizedToItsCoverAndCloses() {
        loadAd(true);
        FBNativeFullAdActivity activity = Robolectric.buildActivity(FBNativeFullAdActivity.class).setup().get();
        assertFalse(activity.isFinishing());
        assertEquals("Test ad title", ((TextView) activity.findViewById(R.id.native_ad_title)).getText().toString());
        assertEquals("Test ad body", ((TextView) activity.findViewById(R.id.native_ad_body)).getText().toString());
        assertEquals("Test ad social context", ((TextView) activity.findViewById(R.id.native_ad_short)).getText().toString());
        // Portrait shows body and social context together.
        assertTrue(activity.findViewById(R.id.native_ad_body).isShown());
        assertTrue(activity.findViewById(R.id.native_ad_short).isShown());
        assertEquals("Install", ((Button) activity.findViewById(R.id.native_ad_call_to_action)).getText().toString());
        // A 1200x628 cover across a 320 px wide screen would be 167 px tall: capped at 470 / 3.
        assertEquals(156, activity.findViewById(R.id.native_ad_media).getLayoutParams().height);
        activity.findViewById(R.id.close).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void landscapeFlipsTheViews() {
        // The qualifier only affects activities built after it, so it is set before loadAd and
        // buildActivity.
        RuntimeEnvironment.setQualifiers("+land");
        loadAd(true);
        ActivityController<FBNativeFullAdActivity> controller = Robolectric.buildActivity(FBNativeFullAdActivity.class).setup();
        FBNativeFullAdActivity activity = controller.get();
        ViewFlipper flipper = activity.findViewById(R.id.flipper);
        int shown = flipper.getDisplayedChild();
        // Advances the main looper clock just past one spin interval, by which time a flip is due.
        ShadowLooper.idleMainLooper(FBNativeFullAdActivity.AD_SPIN_INTERVAL + 100, TimeUnit.MILLISECONDS);
        assertNotEquals(shown, flipper.getDisplayedChild());
        // The call to action lies within the 470x320 screen.
        View action = activity.findViewById(R.id.native_ad_call_to_action);
        int[] at = new int[2];
        action.getLocationInWindow(at);
        assertTrue(action.getHeight() > 0);
        // getLocationInWindow gives the button's top in window pixels, so top plus height is its
        // bottom edge, compared here with the window's height.
        assertTrue(at[1] + action.getHeight() <= activity.getWindow().getDecorView().getHeight());
        // Closed, it flips no more.
        controller.pause().stop().destroy();
        // Read after destroy, so a flip that was posted earlier but runs later would still show up
        // as a change.
        shown = flipper.getDisplayedChild();
        ShadowLooper.idleMainLooper(FBNativeFullAdActivity.AD_SPIN_INTERVAL + 100, TimeUnit.MILLISECONDS);
        assertEquals(shown, flipper.getDisplayedChild());
    }
}
