/*
 * Drives the Editor screen under Robolectric, through Flow's helpers. It covers the baldify wait,
 * then stickers, drawing, colours, brushes, saving, leaving and the rating gate. Taps go through
 * performClick or synthetic MotionEvents, and the main looper is idled afterwards so posted work
 * runs before the asserts. Private state such as Image's strokes is read by reflection. The
 * geometry assumes a 320x470 screen and an image1 of 353x470, which is what puts the default eye
 * markers 70.6 apart at y 211.5.
 */
package bald.face.changer.camera.baldify;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;

import com.flask.colorpicker.ColorPickerView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * This runs before each test, since the screens keep static state such as
     * ImageSelection.image1 and ImageSelection.resume.
     */
    @Before
    public void setUp() {
        Flow.reset();
    }

    static void rate(Editor editor, int stars) {
        // commit, unlike apply, writes synchronously, so the stars are stored before the next step
        // reads them.
        editor.getSharedPreferences("rate", 0).edit().putInt("rating", stars).commit();
    }

    static void click(Editor editor, int id) {
        editor.findViewById(id).performClick();
        // Idling runs whatever the click posted to the main looper before the caller asserts.
        shadowOf(getMainLooper()).idle();
    }

    /** The strokes, which Image keeps to itself. */
    @SuppressWarnings("unchecked")
    static List<PathMaker> paths(Image image) throws Exception {
        // Reflection is used because Image keeps the stroke list private; the live list is
        // returned, so later undo and redo show up in it.
        Field paths = Image.class.getDeclaredField("paths");
        paths.setAccessible(true);
        return (List<PathMaker>) paths.get(image);
    }

    static int iconColor(Editor editor, int id) {
        // The button's drawable must be a BitmapDrawable; its centre pixel stands for the icon's
        // tint.
        Bitmap icon = ((BitmapDrawable) ((ImageButton) editor.findViewById(id)).getDrawable()).getBitmap();
        return icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2);
    }

    @Test
    public void baldifyAnimatesWhileImageIsBuiltThenShowsBaldPhoto() throws Exception {
        // This picks a 600x800 test photo and taps Done. The paused executor then holds the
        // Editor's background task, so the waiting screen can be checked before the bald photo
        // exists.
        ImageSelection selection = Flow.start().get();
        Flow.pick(selection, Flow.jpeg(folder.newFile(), 600, 800, 1));
        Bitmap photo = ImageSelection.image1;
        selection.findViewById(R.id.Done).performClick();
        PausedExecutorService executor = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(executor);
        ActivityController<Editor> controller = Robolectric.buildActivity(Editor.class, shadowOf(selection).getNextStartedActivity()).setup();
        Editor editor = controller.get();
        assertEquals(View.VISIBLE, editor.waiting_layout.getVisibility());
        // A tap on the hidden Draw button during the wait reaches the waiting screen, not the button.
        int[] draw = new int[2];
        editor.findViewById(R.id.color).getLocationInWindow(draw);
        Flow.touch(editor.getWindow().getDecorView(), MotionEvent.ACTION_DOWN, draw[0] + 10, draw[1] + 10);
        Flow.touch(editor.getWindow().getDecorView(), MotionEvent.ACTION_UP, draw[0] + 10, draw[1] + 10);
        // Only the looper's clock moves here; the background task is still held, so only the
        // waiting animation has run.
        ShadowLooper.idleMainLooper(1250, TimeUnit.MILLISECONDS);
        assertEquals(0.2f, editor.hi_baldy.getAlpha(), 0.001);
        // This releases the held task; the 200 ms idle that follows lets its result reach the main
        // thread and hide the waiting screen.
        executor.runAll();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, editor.waiting_layout.getVisibility());
        assertSame(editor.image, editor.image_view.getChildAt(0));
        assertNull(editor.ct);
        // The bald covers the hair above the eyebrows, up to 2.3 eye spacings (70.6) above the eyes
        // (y=211.5); the photo is scaled by 320/353 to the screen.
        float scale = 320f / 353;
        Bitmap bald = editor.image.getImage();
        int hair = Color.red(Flow.HAIR);
        // The upper row is 211.5 - 2.3 * 70.6 = 49.1, where 70.6 is the default eye spacing (0.2
        // of the 353-wide image) and 211.5 is 0.45 of its 470 height. Both rows are hair in the
        // photo and must come out at least 40 red levels lighter.
        for (float y : new float[]{150, 211.5f - 2.3f * 70.6f}) {
            assertEquals(hair, Color.red(photo.getPixel(176, (int) y)), 8);
            assertTrue(Color.red(bald.getPixel((int) (176 * scale), (int) (y * scale))) > hair + 40);
        }
        // The eyebrows and eyes, at the markers' default places, keep their colours.
        for (float x : new float[]{141.2f, 211.8f}) {
            // 178.6 is 0.38 of 470, the eyebrow row; the eyebrows get a wider tolerance (24) than
            // the eyes (16).
            assertEquals(hair, Color.red(bald.getPixel((int) (x * scale), (int) (178.6f * scale))), 24);
            int eye = bald.getPixel((int) (x * scale), (int) (211.5f * scale));
            assertEquals(Color.red(Flow.EYE), Color.red(eye), 16);
            assertEquals(Color.blue(Flow.EYE), Color.blue(eye), 16);
        }
        // Below the eyes the face stays.
        int face = bald.getPixel((int) (176 * scale), (int) (400 * scale));
        assertEquals(Color.red(Flow.SKIN), Color.red(face), 8);
        // Recreated, the editor builds the same bald photo again.
        controller.recreate();
        executor.runAll();
        shadowOf(getMainLooper()).idle();
        // sameAs compares pixels, so the rebuild must give the same result every time.
        assertTrue(bald.sameAs(controller.get().image.getImage()));
    }

    @Test
    public void stickersAddSelectDragZoomRotateAndDelete() throws Exception {
        Editor editor = Flow.editor(folder.getRoot());
        rate(editor, 5);
        click(editor, R.id.sticker);
        assertEquals(15, editor.linearScrollLayout.getChildCount());
        click(editor, R.id.mustache);
        assertEquals(12, editor.linearScrollLayout.getChildCount());
        // Item 3 of the mustache list is the 120x40 mustache that the geometry below relies on.
        editor.linearScrollLayout.getChildAt(3).performClick();
        Image image = editor.image;
        Sticker sticker = image.stickers.get(0);
        // A new sticker is centred on the screen (320x470); a 120x40 mustache.
        Flow.drag(image, 160, 235, 170, 245);
        // The drag moved the centre by (10, 10), so the top-right corner is (170 + 60, 245 - 20) =
        // (230, 225), where the next drag starts; x 260 is then 90 = 1.5 x 60 from the centre.
        assertSame(sticker, image.touchedSticker);
        assertEquals(170, sticker.getcX(), 0.01);
        assertEquals(245, sticker.getcY(), 0.01);
        // The zoom handle sits on the top-right corner: dragged out to 1.5 times the half width.
        Flow.drag(image, 230, 225, 260, 225);
        assertEquals(1.5f, sticker.getScaleFactor(), 0.01);
        // Dragged past the centre, it shrinks to a tenth rather than turn over, and the handle
        // there brings it back.
        Flow.drag(image, 260, 215, 150, 230);
        // At scale 1.5 the corner is (260, 215). Past the centre, the scale is floored at 0.1,
        // leaving a 12x4 mustache whose corner is (176, 243).
        assertEquals(0.1f, sticker.getScaleFactor(), 0.001);
        Flow.drag(image, 176, 243, 260, 225);
        assertEquals(1.5f, sticker.getScaleFactor(), 0.01);
        // The rotate handle, on the top-left corner, turns it in steps of at most 20 degrees.
        Flow.touch(image, MotionEvent.ACTION_DOWN, 80, 215);
        Flow.touch(image, MotionEvent.ACTION_MOVE, 80, 230);
        assertTrue(sticker.getAngle() < 0);
        Flow.touch(image, MotionEvent.ACTION_UP, 80, 230);
        // bin deletes the selected sticker; with none left, a second tap only shows the toast.
        click(editor, R.id.bin);
        assertTrue(image.stickers.isEmpty());
        click(editor, R.id.bin);
        assertEquals("first select a sticker to delete", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void stickerHitTestsFollowRotationAndZoom() throws Exception {
        // A 120x40 sticker centred at (100, 100) covers x 40..160 and y 80..120, so (150, 100) is
        // inside and (100, 150) is outside.
        Editor editor = Flow.editor(folder.getRoot());
        Bitmap bitmap = Bitmap.createBitmap(120, 40, Bitmap.Config.ARGB_8888);
        Sticker sticker = new Sticker(editor, bitmap, 100, 100, editor.image);
        assertTrue(sticker.isTouched(150, 100));
        assertFalse(sticker.isTouched(100, 150));
        sticker.setAngle(90);
        // Turned upright: 40 wide and 120 tall.
        assertFalse(sticker.isTouched(150, 100));
        assertTrue(sticker.isTouched(100, 150));
        sticker.setAngle(0);
        // Scaled by 2 it is 240x80, covering x -20..220 and y 60..140, so its top-right corner is
        // (220, 60) and its top-left is (-20, 60).
        sticker.setScaleFactor(2);
        assertTrue(sticker.isTouched(210, 100));
        // Handles: zoom on the scaled top-right corner, rotate on the top-left.
        assertTrue(sticker.isZoomButtonTouch(220, 60));
        assertFalse(sticker.isZoomButtonTouch(160, 60));
        assertTrue(sticker.isRotateButtonTouch(-20, 60));
        // Turned 180 degrees, the top-right corner lands at (-20, 140), and no handle stays on the
        // old top-left spot.
        sticker.setAngle(180);
        assertTrue(sticker.isZoomButtonTouch(-20, 140));
        assertFalse(sticker.isRotateButtonTouch(-20, 60));
    }

    /** A touch event with a finger at each (x, y) pair. */
    static MotionEvent fingers(int action, float... xy) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < properties.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        long now = android.os.SystemClock.uptimeMillis();
        // Down time and event time are both now. The event comes from the touchscreen with one
        // entry per finger, so xy needs an even length.
        return MotionEvent.obtain(now, now, action, properties.length, properties, coords, 0, 0, 1, 1, 0, 0,
                android.view.InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    @Test
    public void picViewZoomPinchAndDragFollowTheFingers() throws Exception {
        Editor editor = Flow.editor(folder.getRoot());
        // The picture is 100x100 and starts centred at (160, 235), with a half width of 50.
        PicView pic = new PicView(editor, Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888), 320, 470, editor.image);
        // The zoom handle, on the top-right corner (210, 185), dragged past the centre (160, 235).
        Flow.touch(pic, MotionEvent.ACTION_DOWN, 210, 185);
        Flow.touch(pic, MotionEvent.ACTION_MOVE, 150, 230);
        assertEquals(0.1f, pic.getScaleFactor(), 0.001);
        // x 260 is 100 from the centre, twice the half width, so the scale becomes 2.
        Flow.touch(pic, MotionEvent.ACTION_MOVE, 260, 185);
        Flow.touch(pic, MotionEvent.ACTION_UP, 260, 185);
        assertEquals(2f, pic.getScaleFactor(), 0.001);
        // A pinch goes on from the zoomed size.
        pic.dispatchTouchEvent(fingers(MotionEvent.ACTION_DOWN, 40, 40));
        // The pointer index goes in the bits above ACTION_POINTER_INDEX_SHIFT, so this event says
        // that finger 1 came down.
        int secondDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        pic.dispatchTouchEvent(fingers(secondDown, 40, 40, 280, 280));
        // The fingers spread apart from where the pinch started, so the scale climbs above 2.
        pic.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, 20, 20, 300, 300));
        pic.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, 0, 0, 320, 320));
        assertTrue(pic.getScaleFactor() > 2);
        // Lifting the second finger, the first drags the picture from where it is.
        int secondUp = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        pic.dispatchTouchEvent(fingers(secondUp, 0, 0, 320, 320));
        // The remaining finger moves by (10, 10) from its last spot, and the centre follows by the
        // same amount from (160, 235) to (170, 245), with no jump.
        pic.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, 10, 10));
        assertEquals(170, pic.centerX, 0.01);
        assertEquals(245, pic.centerY, 0.01);
    }

    /**
     * Each call adds one PathMaker to Image's list, as the draw test counts.
     */
    static void stroke(Image image, float x, float y) {
        Flow.touch(image, MotionEvent.ACTION_DOWN, x, y);
        Flow.touch(image, MotionEvent.ACTION_MOVE, x + 40, y + 10);
        Flow.touch(image, MotionEvent.ACTION_UP, x + 40, y + 10);
    }

    @Test
    public void drawStrokesUndoAndRedo() throws Exception {
        Editor editor = Flow.editor(folder.getRoot());
        rate(editor, 5);
        click(editor, R.id.color);
        // Draw shows the draw toolbar and hides the sticker bin.
        assertEquals(View.VISIBLE, editor.horizontalScrollView_draw.getVisibility());
        assertEquals(View.INVISIBLE, editor.binbtn.getVisibility());
        Image image = editor.image;
        int before = image.getImage().getPixel(60, 60);
        stroke(image, 40, 40);
        stroke(image, 40, 100);
        assertEquals(2, paths(editor.image).size());
        Bitmap shown = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        image.draw(new android.graphics.Canvas(shown));
        // (60, 43) lies under the first stroke, which runs from (40, 40) to (80, 50), so the drawn
        // view differs there from the photo.
        assertNotEquals(before, shown.getPixel(60, 43));
        // Undo takes the last stroke off, redo puts it back; neither goes past an empty stack.
        PathMaker second = paths(image).get(1);
        click(editor, R.id.undo);
        click(editor, R.id.undo);
        // The third undo finds no stroke and does nothing.
        click(editor, R.id.undo);
        assertTrue(paths(image).isEmpty());
        click(editor, R.id.redo);
        // The first redo restores the stroke undone last, which is the first stroke, so the second
        // stroke is not at index 0.
        assertNotSame(second, paths(image).get(0));
        click(editor, R.id.redo);
        // The third redo has nothing left to restore, so two strokes remain.
        click(editor, R.id.redo);
        assertSame(second, paths(image).get(1));
        assertEquals(2, paths(image).size());
    }

    @Test
    public void colourDialogAndPickedColourTintTheTools() throws Exception {
        Editor editor = Flow.editor(folder.getRoot());
        rate(editor, 5);
        click(editor, R.id.color);
        click(editor, R.id.color_dialog);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // shadowOf gives the dialog's custom view, the picker that receives the touch.
        ColorPickerView picker = (ColorPickerView) shadowOf(dialog).getView();
        // Twelve hues in a row: the first cell is red.
        Flow.touch(picker, MotionEvent.ACTION_DOWN, 1, 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // OK sets the brush colour and tints both the palette icon and the brush icon with it.
        assertEquals(Color.RED, editor.image.drawColor);
        assertEquals(Color.RED, iconColor(editor, R.id.color_dialog));
        assertEquals(Color.RED, iconColor(editor, R.id.brush));
        // The dialog opens at the brush colour: OK without a touch keeps it.
        click(editor, R.id.color_dialog);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(Color.RED, editor.image.drawColor);
        // Pick colour: the photo's pixel under the finger becomes the brush colour.
        click(editor, R.id.pic_color);
        Image image = editor.image;
        int under = image.getImage().getPixel(150, 300);
        // One tap on the photo reads the pixel under it and then turns pick mode off.
        Flow.touch(image, MotionEvent.ACTION_DOWN, 150, 300);
        Flow.touch(image, MotionEvent.ACTION_UP, 150, 300);
        assertEquals(under, image.drawColor);
        assertFalse(image.isPicColorFromImage);
        assertEquals(under, iconColor(editor, R.id.brush));
    }

    @Test
    public void brushSizeAlphaAndTypeReachTheStroke() throws Exception {
        Editor editor = Flow.editor(folder.getRoot());
        rate(editor, 5);
        click(editor, R.id.color);
        click(editor, R.id.brush);
        assertEquals(View.VISIBLE, editor.horizontalScrollView_brush.getVisibility());
        click(editor, R.id.brush_size);
        SeekBar size = editor.seek_for_brushSize;
        assertEquals(View.VISIBLE, size.getVisibility());
        size.setProgress(40);
        // setProgress alone doesn't end a drag, so the stop callback is called by hand, as a
        // finger lift would call it.
        editor.sizeChangeSeek.onStopTrackingTouch(size);
        assertEquals(View.INVISIBLE, size.getVisibility());
        click(editor, R.id.brush);
        click(editor, R.id.brush_alpha);
        editor.seek_for_brushAlpha.setProgress(100);
        editor.alphaChangeSeek.onStopTrackingTouch(editor.seek_for_brushAlpha);
        click(editor, R.id.brush_type);
        Dialog types = ShadowDialog.getLatestDialog();
        types.findViewById(R.id.hardbrush_layout).performClick();
        assertFalse(types.isShowing());
        // Only the two known brush types switch it.
        editor.image.setBrushType(7);
        stroke(editor.image, 40, 40);
        android.graphics.Paint hard = paths(editor.image).get(0).getPaint();
        assertEquals(40, hard.getStrokeWidth(), 0.01);
        assertEquals(100, hard.getAlpha());
        assertNull(hard.getMaskFilter());
        click(editor, R.id.brush_type);
        ShadowDialog.getLatestDialog().findViewById(R.id.softbrush_layout).performClick();
        // Soft brush strokes carry a BlurMaskFilter; hard brush strokes carry none.
        stroke(editor.image, 40, 100);
        assertTrue(paths(editor.image).get(1).getPaint().getMaskFilter() instanceof BlurMaskFilter);
    }

    @Test
    public void doneEditingFlattensStickersIntoThePhoto() throws Exception {
        Editor editor = Flow.editor(folder.getRoot());
        rate(editor, 5);
        click(editor, R.id.sticker);
        editor.linearScrollLayout.getChildAt(0).performClick();
        Image image = editor.image;
        int sticker = image.stickers.get(0).getSticker().getPixel(40, 40);
        // A drag that ends where it began selects the sticker without moving it.
        Flow.drag(image, 160, 235, 160, 235);
        click(editor, R.id.done_editing);
        assertTrue(image.stickers.isEmpty());
        // done_editing draws the sticker into the photo, with its pixel (40, 40) landing at the
        // screen centre (160, 235), and empties the sticker list.
        assertEquals(sticker, image.getImage().getPixel(160, 235));
        assertEquals(View.VISIBLE, editor.buttonLayout.getVisibility());
        assertEquals(View.INVISIBLE, editor.horizontalScrollView_mustache.getVisibility());
    }

    @Test
    public void backAsksToSaveAnEditThenAsksBeforeLeaving() throws Exception {
        Editor editor = Flow.editor(folder.getRoot());
        rate(editor, 5);
        click(editor, R.id.mustache);
        editor.linearScrollLayout.getChildAt(0).performClick();
        Image image = editor.image;
        // Once flattened, the sticker's pixel (60, 20) lands at the centre (160, 235).
        int sticker = image.stickers.get(0).getSticker().getPixel(60, 20);
        // Back with an unsaved sticker asks whether to save the change instead of leaving.
        editor.onBackPressed();
        AlertDialog save = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("save the change", shadowOf(save).getMessage().toString());
        assertEquals(View.VISIBLE, editor.buttonLayout.getVisibility());
        save.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(image.stickers.isEmpty());
        assertEquals(sticker, image.getImage().getPixel(160, 235));
        // Cancel drops an edit.
        click(editor, R.id.sticker);
        editor.linearScrollLayout.getChildAt(0).performClick();
        editor.onBackPressed();
        // The negative button drops the new sticker, leaving the photo as it was saved before.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(image.stickers.isEmpty());
        assertEquals(sticker, image.getImage().getPixel(160, 235));
        // With nothing left to save, back asks whether to leave; yes sets ImageSelection.resume
        // and finishes the editor.
        editor.onBackPressed();
        AlertDialog leave = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(leave).getMessage().toString().contains("progress will be lost"));
        leave.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(ImageSelection.resume);
        assertTrue(editor.isFinishing());
    }

    @Test
    public void finalImageWaitsForARating() throws Exception {
        Editor editor = Flow.editor(folder.getRoot());
        // With no stored rating, final_done opens the rating popup and starts nothing.
        click(editor, R.id.final_done);
        assertNull(shadowOf(editor).getNextStartedActivity());
        Dialog popup = ShadowDialog.getLatestDialog();
        popup.findViewById(R.id.rate4).performClick();
        popup.findViewById(R.id.submit_response).performClick();
        // Choosing four stars and submitting stores them, so the next final_done goes on.
        assertEquals(4, editor.getRateStars());
        click(editor, R.id.final_done);
        Intent result = shadowOf(editor).getNextStartedActivity();
        assertEquals(ResultScreen.class.getName(), result.getComponent().getClassName());
        // Editor.finalImage carries the edited photo to ResultScreen, at the edited image's width.
        assertEquals(editor.image.getImage().getWidth(), Editor.finalImage.getWidth());
        assertTrue(editor.isFinishing());
    }
}
