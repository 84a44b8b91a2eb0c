/*
 * Tests the picker screen, ImageSelection, from launch until the Editor starts. It covers the
 * permission request and its rationale, gallery and camera picks, photo sampling and EXIF
 * rotation, stepping through and dragging the six face markers, the face geometry Done derives,
 * the Back and rating flow, and the interstitial on Done. Each test starts from Flow.reset,
 * because the photo, the resume flag and the promo state are statics. Most tests begin with
 * picked, which launches the screen and feeds it a drawn face. Marker places are given in image1
 * pixels, and the local drag maps them to view coordinates before touching.
 */
package bald.face.changer.camera.baldify;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.wrapper.PromoActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageSelectionTest {
    /**
     * A fresh folder for each test's drawn photos, which JUnit deletes afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        Flow.reset();
    }

    /**
     * Width, height and EXIF tag pass straight to Flow.jpeg. After the pick, ImageSelection.image1
     * holds the scaled photo, or null if the file could not be read.
     */
    ImageSelection picked(int width, int height, int exifOrientation) throws Exception {
        ImageSelection activity = Flow.start().get();
        Flow.pick(activity, Flow.jpeg(folder.newFile(), width, height, exifOrientation));
        return activity;
    }

    @Test
    public void startShowsPickerLinkPermissionAndFallbackBanner() {
        ImageSelection activity = Flow.start().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.gallery).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.camera).getVisibility());
        TextView policy = activity.findViewById(R.id.privacy_policy);
        assertTrue(policy.getMovementMethod() instanceof LinkMovementMethod);
        // The policy text must hold exactly one link span, made clickable through
        // LinkMovementMethod.
        assertEquals(1, ((Spanned) policy.getText()).getSpans(0, policy.length(), URLSpan.class).length);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // No ad fills here: the Facebook banner's error puts the AdMob banner into adViewbanner.
        ViewGroup admob = activity.findViewById(R.id.adViewbanner);
        assertTrue(admob.getChildAt(0) instanceof com.google.android.gms.ads.AdView);
    }

    @Test
    public void deniedPermissionShowsRationaleThatAsksAgain() {
        ImageSelection activity = Flow.start().get();
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // The shadow now reports that a rationale should be shown, so the denied result must lead
        // to the dialog and not to a silent refusal.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(permissions[0], true);
        activity.onRequestPermissionsResult(ImageSelection.MULTIPLE_PERMISSION_REQUEST, permissions, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("WRITE_EXTERNAL_STORAGE"));
        // Kept for an identity check. A second request after the positive button yields a new
        // object, so assertNotSame proves the permission was asked for again.
        Object firstRequest = shadowOf(activity).getLastRequestedPermission();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertNotSame(firstRequest, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void galleryPickScalesPhotoOntoMarkerScreen() throws Exception {
        ImageSelection activity = picked(600, 800, ExifInterface.ORIENTATION_NORMAL);
        // 600x800 on a 320x470 display: min(384/600, 470/800) gives 352.5x470.
        assertEquals(353, ImageSelection.image1.getWidth());
        assertEquals(470, ImageSelection.image1.getHeight());
        // Once a photo is in, the picker buttons hide and the marker layout shows, with the marker
        // screen view as its first child.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.gallery).getVisibility());
        assertEquals(View.VISIBLE, activity.markerView.getVisibility());
        assertSame(activity.markerScreenView, activity.markerView.getChildAt(0));
    }

    @Test
    public void photoIsSampledByPowersOfTwoNoFurtherThanAsked() throws Exception {
        Uri photo = Uri.fromFile(Flow.jpeg(folder.newFile(), 1600, 1200, ExifInterface.ORIENTATION_NORMAL));
        ImageSelection activity = Flow.start().get();
        // 1600x1200 asked at 400x300 allows a sample size of 4, since 1600 / 4 = 400 still meets
        // the request, giving 400 wide. Asking for 401 stops at 2, giving 800. At 800x601 it stops
        // at 1, because 1200 / 2 = 600 falls under 601.
        assertEquals(400, LoadImage.decodeSampledBitmapFromResource(activity, photo, 400, 300).getWidth());
        assertEquals(800, LoadImage.decodeSampledBitmapFromResource(activity, photo, 401, 300).getWidth());
        assertEquals(1600, LoadImage.decodeSampledBitmapFromResource(activity, photo, 800, 601).getWidth());
    }

    @Test
    public void exifOrientationTurnsThePhoto() throws Exception {
        // Stored landscape, tagged 90 degrees: it arrives portrait.
        picked(800, 600, ExifInterface.ORIENTATION_ROTATE_90);
        // The photo is turned to 600x800 before scaling, so it lands on the same 353x470 as a
        // portrait photo.
        assertEquals(353, ImageSelection.image1.getWidth());
        assertEquals(470, ImageSelection.image1.getHeight());
    }

    @Test
    public void cameraPhotoComesThroughFileProvider() throws Exception {
        new File(Environment.getExternalStorageDirectory(), ".temp").mkdirs();
        // Test mode lets the Facebook ads fill, so adContainer holds the Facebook banner checked
        // at the end.
        AdSettings.setTestMode(true);
        ActivityController<ImageSelection> controller = Flow.start();
        ImageSelection activity = controller.get();
        // A camera app that wrote nothing leaves an empty photo file: the picker stays.
        activity.findViewById(R.id.camera).performClick();
        // getNextStartedActivityForResult consumes the capture intent, so each click below is read
        // afresh. A null data intent is normal for ACTION_IMAGE_CAPTURE, whose photo goes to
        // EXTRA_OUTPUT.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertNull(ImageSelection.image1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.camera).getVisibility());
        activity.findViewById(R.id.camera).performClick();
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output is a content uri under the app's own FileProvider authority, not a file path.
        assertEquals("bald.face.changer.camera.baldify.fileprovider", output.getAuthority());
        // The camera app writes the photo through the uri it was given.
        File taken = Flow.jpeg(folder.newFile(), 600, 800, ExifInterface.ORIENTATION_NORMAL);
        // Written through the content resolver, so the bytes reach whatever file the provider maps
        // this uri to.
        try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
            out.write(java.nio.file.Files.readAllBytes(taken.toPath()));
        }
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals(470, ImageSelection.image1.getHeight());
        assertEquals(View.VISIBLE, activity.markerView.getVisibility());
        // Back on the picker after an edit, the Facebook banner that the pick hid shows again.
        ImageSelection.resume = true;
        controller.pause().resume();
        assertTrue(((ViewGroup) activity.findViewById(R.id.adContainer)).getChildAt(0).isShown());
    }

    /**
     * True only when exactly two of the six markers are visible and they are a and b, so a stray
     * third visible marker fails the check.
     */
    boolean shown(ImageSelection activity, int a, int b) {
        MarkerController markers = activity.markerController;
        int count = 0;
        for (int i = 0; i < 6; i++) count += markers.getMarker(i).visible ? 1 : 0;
        return count == 2 && markers.getMarker(a).visible && markers.getMarker(b).visible;
    }

    @Test
    public void nextAndHintButtonsStepThroughMarkerPairs() throws Exception {
        ImageSelection activity = picked(600, 800, ExifInterface.ORIENTATION_NORMAL);
        View next = activity.findViewById(R.id.next), done = activity.findViewById(R.id.Done);
        // The pairs go 0-1, then 2-5, then 3-4. Next hides on the last pair, where Done appears,
        // and the hint buttons jump straight to any pair in any order.
        assertTrue(shown(activity, 0, 1));
        next.performClick();
        assertTrue(shown(activity, 2, 5));
        next.performClick();
        assertTrue(shown(activity, 3, 4));
        assertEquals(View.INVISIBLE, next.getVisibility());
        assertEquals(View.VISIBLE, done.getVisibility());
        activity.findViewById(R.id.setEar).performClick();
        assertTrue(shown(activity, 2, 5));
        assertEquals(View.VISIBLE, next.getVisibility());
        activity.findViewById(R.id.setEye).performClick();
        assertTrue(shown(activity, 0, 1));
        activity.findViewById(R.id.setEyeBro).performClick();
        assertTrue(shown(activity, 3, 4));
        assertEquals(View.VISIBLE, done.getVisibility());
    }

    @Test
    public void rotateTurnsImage1() throws Exception {
        ImageSelection activity = picked(600, 800, ExifInterface.ORIENTATION_NORMAL);
        activity.findViewById(R.id.rotate).performClick();
        // The turn swaps width and height, from 353x470 to 470x353, and the first marker pair
        // shows again.
        assertEquals(470, ImageSelection.image1.getWidth());
        assertEquals(353, ImageSelection.image1.getHeight());
        assertTrue(shown(activity, 0, 1));
    }

    /** Drags marker i, shown, to (x, y) in image1's pixels. */
    void drag(ImageSelection activity, int i, float x, float y) {
        MarkerScreenView view = activity.markerScreenView;
        MarkerController.Marker marker = activity.markerController.getMarker(i);
        // image1 (353x470) fitted and centred in the view
        float scale = Math.min(view.getWidth() / 353f, view.getHeight() / 470f);
        float left = (view.getWidth() - 353 * scale) / 2, top = (view.getHeight() - 470 * scale) / 2;
        // getX and getY are in image1 pixels, and both ends are mapped the same way, so the drag
        // starts on the marker and ends on the target.
        Flow.drag(view, left + marker.getX() * scale, top + marker.getY() * scale, left + x * scale, top + y * scale);
    }

    @Test
    public void draggedMarkersGiveFaceGeometry() throws Exception {
        ImageSelection activity = picked(600, 800, ExifInterface.ORIENTATION_NORMAL);
        // Default places: eyes at x 141.2 and 211.8, y 211.5; ears at x 88.25 and 264.75, y 235.
        drag(activity, 0, 120, 211.5f);
        activity.findViewById(R.id.next).performClick();
        // Ear 5 is shown too, but a touch away from every shown marker moves none.
        Flow.drag(activity.markerScreenView, 150, 40, 10, 10);
        // Ear 2 moves out to x 60, keeping its height.
        drag(activity, 2, 60, 235);
        // A hidden eye marker is not dragged.
        drag(activity, 1, 250, 300);
        activity.findViewById(R.id.Done).performClick();
        assertEquals(120, ImageSelection.eye1x, 0.5);
        assertEquals(211.8, ImageSelection.eye2x, 0.5);
        assertEquals(60, ImageSelection.ear1x, 0.5);
        assertEquals(235, ImageSelection.ear1y, 0.5);
        // d1 = 60 and d2 = 52.95: a frontal face, so pointx = 60 + (int) 7.05 * 0.4.
        assertEquals(62.8, ImageSelection.pointx, 0.5);
        // requiredWidth is the ear span, 264.75 - 60. pointy drops below the eye line by 0.22 of
        // the eye gap, which is 211.8 - 120 = 91.8.
        assertEquals(204.75, ImageSelection.requiredWidth, 0.5);
        assertEquals(211.5 + 91.8 * 0.22, ImageSelection.pointy, 0.5);
        assertEquals(Editor.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void turnedFaceTakesOffsetFromNarrowSide() throws Exception {
        ImageSelection activity = picked(600, 800, ExifInterface.ORIENTATION_NORMAL);
        activity.findViewById(R.id.next).performClick();
        // d1 = 52.95 and d2 = 28.2, a ratio under 0.6: the offset is d2.
        drag(activity, 5, 240, 235);
        activity.findViewById(R.id.Done).performClick();
        // (int) 28.2 truncates to 28, so pointx = 88.25 + 11.2 = 99.45.
        assertEquals(88.25 + 28 * 0.4, ImageSelection.pointx, 0.5);
        // setEar shows the ear pair again, so both ear 5 and ear 2 can be moved.
        activity.findViewById(R.id.setEar).performClick();
        // The mirror case, d1 = 28.2 and d2 = 52.95: the offset is d1, so the point stays right of
        // the ear.
        drag(activity, 5, 264.75f, 235);
        drag(activity, 2, 113, 235);
        activity.findViewById(R.id.Done).performClick();
        // Here d1 = 141.2 - 113 and d2 = 264.75 - 211.8, so the point is ear 2's x plus 11.2,
        // which is 124.2.
        assertEquals(113 + 28 * 0.4, ImageSelection.pointx, 0.5);
    }

    @Test
    public void unreadablePhotoLeavesThePicker() throws Exception {
        ImageSelection activity = Flow.start().get();
        // The file does not exist: the pick's result still arrives but yields no photo.
        Flow.pick(activity, new File(folder.getRoot(), "gone.jpg"));
        assertNull(ImageSelection.image1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.gallery).getVisibility());
        // A file that holds no picture: the bounds decode finds no size.
        File text = folder.newFile("photo.jpg");
        Files.write(text.toPath(), "not a photo\n".getBytes());
        Flow.pick(activity, text);
        assertNull(ImageSelection.image1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.gallery).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.camera).getVisibility());
        // Both failures leave the marker layout hidden as well as image1 unset.
        assertEquals(View.INVISIBLE, activity.markerView.getVisibility());
    }

    @Test
    public void backLeavesMarkerScreenThenAsksToRate() throws Exception {
        ImageSelection activity = picked(600, 800, ExifInterface.ORIENTATION_NORMAL);
        // On the marker screen, the first Back only returns to the picker and drops image1,
        // without finishing.
        activity.onBackPressed();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.gallery).getVisibility());
        assertEquals(View.INVISIBLE, activity.markerView.getVisibility());
        assertNull(ImageSelection.image1);
        assertFalse(activity.marker_set_hint_layout.isShown());
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Rate This App", shadowOf(dialog).getTitle().toString());
        assertFalse(activity.isFinishing());
        // The neutral button both finishes the activity and records the rating. The rating
        // outlives this activity and is read by the next instance.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertTrue(activity.isRated());
        // Once rated, Back on the picker leaves at once.
        ImageSelection again = Flow.start().get();
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }

    @Test
    public void doneShowsLoadedInterstitialOnceOnly() throws Exception {
        // Test mode lets the interstitial load, so fbInterstitialAd is loaded before Done is
        // pressed.
        AdSettings.setTestMode(true);
        ImageSelection activity = picked(600, 800, ExifInterface.ORIENTATION_NORMAL);
        InterstitialAd first = PromoActivity.fbInterstitialAd;
        assertTrue(first.isAdLoaded());
        activity.findViewById(R.id.Done).performClick();
        // The first Done showed the ad, which leaves it no longer loaded. Idling then lets a
        // replacement load into fbInterstitialAd.
        assertFalse(first.isAdLoaded());
        shadowOf(getMainLooper()).idle();
        InterstitialAd second = PromoActivity.fbInterstitialAd;
        assertTrue(second.isAdLoaded());
        activity.findViewById(R.id.Done).performClick();
        // The second Done leaves the new ad loaded, so it is not shown: the interstitial appears
        // only once until Flow.reset clears shownOnce.
        assertTrue(second.isAdLoaded());
    }
}
