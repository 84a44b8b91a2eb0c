/*
 * Drives the app's screens under Robolectric as a user would. reset clears the static state one
 * run leaves behind, and jpeg draws a fake face photo to disk. start launches the picker and
 * drains the main looper, and pick answers the gallery chooser with a photo. editor chains these
 * with Done and returns an Editor whose background work has already run. Tests call reset first
 * and start before pick, because pick reads the next started activity and start has already
 * cleared the permission request from that queue. touch and drag send raw touch sequences to any
 * view.
 */
package bald.face.changer.camera.baldify;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.facebook.ads.AdSettings;
import com.wrapper.PromoActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/** Walks the app the way a user does: photo in, markers, editor, result. */
class Flow {
    /**
     * Fixed fill colours for the drawn portrait, all distinct, so hair, skin and eyes never share
     * a colour.
     */
    static final int HAIR = Color.rgb(60, 40, 20), SKIN = Color.rgb(230, 180, 150), EYE = Color.rgb(40, 70, 140);

    /** Sets the statics that one run leaves behind back to a fresh start. */
    static void reset() {
        // Every field here is static, so without this a value set in one test would carry into the
        // next test in the same JVM.
        ImageSelection.resume = false;
        ImageSelection.image1 = null;
        Editor.finalImage = null;
        PromoActivity.shownOnce = false;
        AdSettings.setTestMode(false);
    }

    /** A portrait face: hair over the top third, skin below, eyebrows and eyes where the markers start. */
    static File jpeg(File file, int width, int height, int exifOrientation) throws Exception {
        // The face is drawn in fractions of width and height, so any size gives the same layout.
        // At 600x800 the hair ends at y 266.7, the eyebrows span y 296 to 312 and the eyes are
        // centred at y 360 with radius 18.
        Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(SKIN);
        Paint paint = new Paint();
        paint.setColor(HAIR);
        canvas.drawRect(0, 0, width, height / 3f, paint);
        // Two passes draw a left and a right eyebrow and eye, at 40% and 60% of the width. At 600
        // wide the eyes sit at x 240 and 360, and each eyebrow is 72 px wide.
        for (float x : new float[]{0.4f, 0.6f}) {
            paint.setColor(HAIR);
            canvas.drawRect((x - 0.06f) * width, 0.37f * height, (x + 0.06f) * width, 0.39f * height, paint);
            paint.setColor(EYE);
            canvas.drawCircle(x * width, 0.45f * height, 0.03f * width, paint);
        }
        // The stream is closed before ExifInterface reopens the file below, so the tag is written
        // into the finished JPEG.
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // ORIENTATION_NORMAL writes no tag at all. Any other value is stored as its decimal
        // string.
        if (exifOrientation != ExifInterface.ORIENTATION_NORMAL) {
            ExifInterface exif = new ExifInterface(file.getPath());
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(exifOrientation));
            exif.saveAttributes();
        }
        return file;
    }

    /**
     * Takes ImageSelection through create, start and resume, then runs the work queued on the main
     * looper, so everything posted at launch is done before a test looks.
     */
    static ActivityController<ImageSelection> start() {
        ActivityController<ImageSelection> controller = Robolectric.buildActivity(ImageSelection.class).setup();
        shadowOf(getMainLooper()).idle();
        // The storage permission request is the only activity started so far.
        shadowOf(controller.get()).clearNextStartedActivities();
        return controller;
    }

    /** Picks the photo from the gallery, which leads to the marker screen. */
    static void pick(ImageSelection activity, File photo) {
        activity.findViewById(R.id.gallery).performClick();
        // This is the chooser that the gallery click started. The permission request was cleared
        // by start, so it cannot come first.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Answers the chooser as a gallery would, with RESULT_OK and the photo's file uri as data.
        // The idle then runs whatever the result handler posted.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        shadowOf(getMainLooper()).idle();
    }

    /** Picks a 600x800 photo, presses Done on the default markers and builds the bald photo. */
    static Editor editor(File dir) throws Exception {
        // Each call starts a fresh ImageSelection, separate from any picker the test has already
        // launched.
        ImageSelection selection = start().get();
        pick(selection, jpeg(new File(dir, "face.jpg"), 600, 800, ExifInterface.ORIENTATION_NORMAL));
        selection.findViewById(R.id.Done).performClick();
        // The paused executor is installed before the Editor is set up, so any AsyncTask started
        // during setup waits until runAll. The idle after runAll then delivers the results posted
        // to the main thread.
        PausedExecutorService executor = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(executor);
        // Built from the intent that Done started, so the Editor receives the same extras it would
        // get in the app.
        Editor editor = Robolectric.buildActivity(Editor.class, shadowOf(selection).getNextStartedActivity()).setup().get();
        executor.runAll();
        shadowOf(getMainLooper()).idle();
        return editor;
    }

    static void touch(View view, int action, float x, float y) {
        // Down time and event time are the same instant, and metaState 0 means no modifier keys
        // are held.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /**
     * There is one move with no steps in between, so the view sees a jump from start to end rather
     * than a path.
     */
    static void drag(View view, float fromX, float fromY, float toX, float toY) {
        touch(view, MotionEvent.ACTION_DOWN, fromX, fromY);
        touch(view, MotionEvent.ACTION_MOVE, toX, toY);
        touch(view, MotionEvent.ACTION_UP, toX, toY);
    }
}
