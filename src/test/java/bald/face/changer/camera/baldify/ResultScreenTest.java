/*
 * Tests the result screen that the editor's final done opens. It covers saving the bald photo as a
 * PNG in the Bald Face folder, refusing to save without storage, sharing through a chooser, the
 * retry and Back paths to the picker, and the store button. Every test builds the whole chain
 * through result(), which goes through Flow.editor, rates, and taps final done, so
 * Editor.finalImage is set before the screen starts. External storage is marked mounted before
 * each test, and a test that needs it gone unmounts it itself.
 */
package bald.face.changer.camera.baldify;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.AdSettings;
import com.ixretra.fbcustomnative.FBNativeFullAdActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ResultScreenTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * The folder that saves go into, under the shadow external storage root.
     * saveWithoutStorageWritesNothing expects it never to be created.
     */
    File saved = new File(Environment.getExternalStorageDirectory(), "Bald Face");

    @Before
    public void setUp() {
        Flow.reset();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** The result screen as the editor's final done opens it. */
    ResultScreen result() throws Exception {
        Editor editor = Flow.editor(folder.getRoot());
        EditorTest.rate(editor, 5);
        EditorTest.click(editor, R.id.final_done);
        // Started from the intent that final done queued, then idled so that its posted work has
        // run.
        ResultScreen screen = Robolectric.buildActivity(ResultScreen.class, shadowOf(editor).getNextStartedActivity()).setup().get();
        shadowOf(getMainLooper()).idle();
        return screen;
    }

    @Test
    public void saveWritesPngOnceAndToasts() throws Exception {
        ResultScreen screen = result();
        screen.findViewById(R.id.save).performClick();
        // Two presses but only one file in the folder, so the second press adds nothing new.
        screen.findViewById(R.id.save).performClick();
        assertEquals("Image Saved to SD Card in Bald Face Folder", ShadowToast.getTextOfLatestToast());
        File[] files = saved.listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().endsWith(".png"));
        // The saved PNG decodes to the same width as Editor.finalImage.
        assertEquals(Editor.finalImage.getWidth(), android.graphics.BitmapFactory.decodeFile(files[0].getPath()).getWidth());
    }

    @Test
    public void saveWithoutStorageWritesNothing() throws Exception {
        ResultScreen screen = result();
        // Storage is removed only after the screen is up, so the save press alone sees it
        // unmounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        screen.findViewById(R.id.save).performClick();
        assertEquals("Please insert SD Card", ShadowToast.getTextOfLatestToast());
        assertFalse(saved.exists());
    }

    @Test
    public void shareSavesThenOffersTheFile() throws Exception {
        ResultScreen screen = result();
        screen.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared uri points at a file that already exists, so share saved the image before
        // offering it.
        assertTrue(new File(stream.getPath()).isFile());
    }

    @Test
    public void retryReturnsToResetPickerAndCountsVisits() throws Exception {
        AdSettings.setTestMode(true);
        ActivityController<ImageSelection> picker = Flow.start();
        // 1 equals ORIENTATION_NORMAL, so no tag is written. This picker is the one that retry
        // should bring back reset.
        Flow.pick(picker.get(), Flow.jpeg(folder.newFile(), 600, 800, 1));
        ResultScreen screen = result();
        // resultCount goes up across instances: 1 here and 2 on the next result() call.
        assertEquals(1, screen.resultCount);
        screen.findViewById(R.id.retry).performClick();
        assertTrue(screen.isFinishing());
        // Retry clears the final image. The picker's resume then shows the empty picker with its
        // Facebook banner and leaves resume false.
        assertNull(Editor.finalImage);
        picker.pause().resume();
        assertEquals(View.VISIBLE, picker.get().findViewById(R.id.gallery).getVisibility());
        assertEquals(View.INVISIBLE, picker.get().markerView.getVisibility());
        assertFalse(picker.get().marker_set_hint_layout.isShown());
        assertTrue(((ViewGroup) picker.get().findViewById(R.id.adContainer)).getChildAt(0).isShown());
        assertFalse(ImageSelection.resume);
        ResultScreen again = result();
        assertEquals(2, again.resultCount);
        // Back, unlike retry, finishes with resume set to true.
        again.onBackPressed();
        assertTrue(again.isFinishing());
        assertTrue(ImageSelection.resume);
    }

    @Test
    public void storeShowsMoreAppsAdOrSaysItCannot() throws Exception {
        ResultScreen screen = result();
        // Without test mode no ad fills, so the store toasts that it cannot load. With test mode
        // on, it opens FBNativeFullAdActivity.
        screen.findViewById(R.id.store).performClick();
        assertEquals("Store Unable to Load", ShadowToast.getTextOfLatestToast());
        AdSettings.setTestMode(true);
        screen = result();
        screen.findViewById(R.id.store).performClick();
        assertEquals(FBNativeFullAdActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
