/*
 * Draws image1 scaled to fit and centred, draws the visible markers over it, and lets a touch drag
 * one of them. fit recomputes the scale and offsets from the current view and image sizes on every
 * draw and every touch. Screen points therefore convert to image pixels as (screen - offset) /
 * scale, and back as offset + pixel * scale. Markers are kept in image pixels, so they stay on the
 * same spot of the photo whatever the view size.
 */
package bald.face.changer.camera.baldify;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows ImageSelection.image1 fitted and centred in the view, with the shown markers of its
 * MarkerController on it; a touch drags the nearest shown marker.
 */
public class MarkerScreenView extends View {
    ImageSelection imageSelection;
    MarkerController markerController;
    MarkerController.Marker draggedMarker;
    Paint markerPaint = new Paint();
    // image1 is drawn at (left, top) scaled by scale; markers are kept in image1's pixels.
    float scale, left, top;

    public MarkerScreenView(Context context, ImageSelection imageSelection) {
        super(context);
        this.imageSelection = imageSelection;
        markerController = new MarkerController(this);
        markerPaint.setAntiAlias(true);
        markerPaint.setColor(Color.YELLOW);
    }

    public MarkerController getMarkerController() {
        return markerController;
    }

    /** Shows image1 with the markers at their default places. */
    public void setImage() {
        markerController.setDefaultPlaces(ImageSelection.image1.getWidth(), ImageSelection.image1.getHeight());
        invalidate();
    }

    /** Turns image1 itself by 90 degrees, since the Editor reads it, and shows it. */
    public void rotateImage() {
        // The markers are reset because their old coordinates belong to the unrotated image.
        ImageSelection.image1 = imageSelection.rotate(ImageSelection.image1, 90);
        setImage();
    }

    private void fit(Bitmap image) {
        // Example: a 1000x500 image in a 500x500 view gets scale 0.5, left 0 and top 125, leaving
        // bands above and below.
        scale = Math.min((float) getWidth() / image.getWidth(), (float) getHeight() / image.getHeight());
        left = (getWidth() - image.getWidth() * scale) * 0.5f;
        top = (getHeight() - image.getHeight() * scale) * 0.5f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap image = ImageSelection.image1;
        if (image == null) {
            return;
        }
        fit(image);
        canvas.save();
        canvas.translate(left, top);
        canvas.scale(scale, scale);
        canvas.drawBitmap(image, 0, 0, null);
        canvas.restore();
        for (int i = 0; i < 6; i++) {
            MarkerController.Marker marker = markerController.getMarker(i);
            if (marker.visible) {
                // The circle's radius is 2.5% of the view width in screen pixels, so it does not
                // change with the image scale.
                canvas.drawCircle(left + marker.x * scale, top + marker.y * scale, getWidth() * 0.025f, markerPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Bitmap image = ImageSelection.image1;
        fit(image);
        float x = (event.getX() - left) / scale;
        float y = (event.getY() - top) / scale;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The hit radius is 8% of the view width, converted into image pixels by dividing
                // by scale.
                draggedMarker = markerController.getTouchedMarker(x, y, getWidth() * 0.08f / scale);
                // Returning false when nothing is hit means this view gets no more events from
                // that gesture.
                return draggedMarker != null;
            case MotionEvent.ACTION_MOVE:
                if (draggedMarker != null) {
                    // The position is clamped so a marker can't be dragged off the image.
                    draggedMarker.x = Math.max(0, Math.min(image.getWidth(), x));
                    draggedMarker.y = Math.max(0, Math.min(image.getHeight(), y));
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                draggedMarker = null;
                return true;
        }
        return super.onTouchEvent(event);
    }
}
