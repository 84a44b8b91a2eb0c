/*
 * Keeps one sticker bitmap's centre, rotation in degrees and scale, draws it onto a canvas, and
 * maps touches back through that rotation and scale to decide what a finger hit. The hit tests are
 * meant for finger down, since each records the start point its drag method reads: isTouched seeds
 * setCenterXY, and isRotateButtonTouch seeds setAngle(x, y). The rotate and zoom hit areas sit on
 * the sticker's top-left and top-right corners and are sized from the two bitmaps decoded in the
 * constructor.
 */
package bald.face.changer.camera.baldify;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

public class Sticker
{
    Context context;
    Bitmap sticker, rotateButton, zoomButton;
    /**
     * cX, cY is the centre in canvas pixels, angle is in degrees, and scaleFactor multiplies the
     * bitmap's own size, which the width and height fields keep unscaled.
     */
    float cX, cY, angle, scaleFactor, stickerWidth, stickerHeight;
    /**
     * Last touch points recorded by the hit tests and drag methods; prevAngle is the last finger
     * direction in degrees.
     */
    float prevX, prevY, prevAngle, prevXAngle, prevYAngle, prevXZoom, prevYZoom;
    Image image;

    public Sticker(Context context, Bitmap sticker, float cX, float cY, Image image)
    {
        this.angle = 0.0f;
        this.scaleFactor = 1.0f;
        this.context = context;
        this.sticker = sticker;
        this.cX = cX;
        this.cY = cY;
        this.image = image;
        // The sticker must be non-null here, since its size is read at once.
        this.stickerWidth = this.sticker.getWidth();
        this.stickerHeight = this.sticker.getHeight();
        this.rotateButton = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.rotation);
        this.zoomButton = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.zoominzooonout);
    }

    protected void doDraw(Canvas preDrawCanvas) {
        if (this.sticker == null) {
            return;
        }
        // Rotate and scale pivot on the centre, and restore undoes both so later drawing on the
        // same canvas is unaffected. For a 200x100 sticker at (300, 400), the bitmap's top-left
        // lands at (200, 350) before the transforms.
        preDrawCanvas.save();
        preDrawCanvas.rotate(this.angle, this.cX, this.cY);
        preDrawCanvas.scale(this.scaleFactor, this.scaleFactor, this.cX, this.cY);
        preDrawCanvas.drawBitmap(this.sticker, this.cX - (this.stickerWidth * 0.5f), this.cY - (this.stickerHeight * 0.5f), null);
        preDrawCanvas.restore();
    }

    public void setScale(float x, float y) {
        // Scale is the larger ratio of finger offset to half size. For a 200x100 sticker and a
        // touch 150 px right and 30 px below centre: max(150/100, 30/50) = 1.5. It stays at 0.1 or
        // more, so a finger past the centre doesn't turn the sticker over.
        this.scaleFactor = Math.max(0.1f, Math.max((x - this.cX) / (this.stickerWidth * 0.5f), (y - this.cY) / (this.stickerHeight * 0.5f)));
        this.image.invalidate();
    }

    public void setAngle(float x, float y) {
        float angle = rotationAngle(this.cX, this.cY, x, y);
        // Only the change since the last move is added, so the sticker turns by how far the finger
        // swept, not to the finger's absolute direction.
        float degreeAngle = angle - this.prevAngle;
        this.prevAngle = angle;
        // Jumps over 20 degrees are dropped, but prevAngle is already updated, so the next move
        // carries on from here. This absorbs the wrap of atan2: going from 179 to -179 degrees
        // gives a delta of -358, which would otherwise spin the sticker almost a full turn.
        if (degreeAngle > 20.0f || degreeAngle < -20.0f) {
            return;
        }
        this.angle += degreeAngle;
        this.image.invalidate();
    }

    private float rotationAngle(float x1, float y1, float x2, float y2) {
        // Direction from the touch point to the centre, from -180 to 180 degrees, with y growing
        // downward as on screen.
        return (float) Math.toDegrees(Math.atan2(y1 - y2, x1 - x2));
    }

    public boolean isZoomButtonTouch(float x, float y) {
        double cosAngle = Math.cos(-this.angle * Math.PI / 180.0d);
        double sinAngle = Math.sin(-this.angle * Math.PI / 180.0d);
        // The box is centred on the sticker's unrotated top-right corner and scales with it: for a
        // 200x100 sticker at (300, 400), scale 1 and a 40x40 button, it spans x 380 to 420 and y
        // 330 to 370.
        double buttonLeftX = this.cX + this.stickerWidth * this.scaleFactor / 2.0f - this.zoomButton.getWidth() * this.scaleFactor * 0.5f;
        double buttonRightX = this.cX + this.stickerWidth * this.scaleFactor / 2.0f + this.zoomButton.getWidth() * this.scaleFactor * 0.5f;
        double buttonTopY = this.cY - this.stickerHeight * this.scaleFactor / 2.0f - this.zoomButton.getHeight() * this.scaleFactor * 0.5f;
        double buttonDownY = this.cY - this.stickerHeight * this.scaleFactor / 2.0f + this.zoomButton.getHeight() * this.scaleFactor * 0.5f;
        // Rotate the touch point back into the sticker's unrotated frame
        double zoomX = this.cX + (x - this.cX) * cosAngle - (y - this.cY) * sinAngle;
        double zoomY = this.cY + sinAngle * (x - this.cX) + cosAngle * (y - this.cY);
        if (buttonLeftX <= zoomX && zoomX <= buttonRightX && buttonTopY <= zoomY && zoomY <= buttonDownY) {
            this.prevXZoom = x;
            this.prevYZoom = y;
            return true;
        }
        return false;
    }

    public boolean isRotateButtonTouch(float x, float y) {
        double cosAngle = Math.cos(-this.angle * Math.PI / 180.0d);
        double sinAngle = Math.sin(-this.angle * Math.PI / 180.0d);
        // Same box as the zoom button, but centred on the top-left corner.
        double buttonLeftX = this.cX - this.stickerWidth * this.scaleFactor / 2.0f - this.rotateButton.getWidth() * this.scaleFactor * 0.5f;
        double buttonRightX = this.cX - this.stickerWidth * this.scaleFactor / 2.0f + this.rotateButton.getWidth() * this.scaleFactor * 0.5f;
        double buttonTopY = this.cY - this.stickerHeight * this.scaleFactor / 2.0f - this.rotateButton.getHeight() * this.scaleFactor * 0.5f;
        double buttonDownY = this.cY - this.stickerHeight * this.scaleFactor / 2.0f + this.rotateButton.getHeight() * this.scaleFactor * 0.5f;
        // Rotate the touch point back into the sticker's unrotated frame
        double rotateX = this.cX + (x - this.cX) * cosAngle - (y - this.cY) * sinAngle;
        double rotateY = this.cY + sinAngle * (x - this.cX) + cosAngle * (y - this.cY);
        if (buttonLeftX <= rotateX && rotateX <= buttonRightX && buttonTopY <= rotateY && rotateY <= buttonDownY) {
            this.prevXAngle = x;
            this.prevYAngle = y;
            // Seeding prevAngle here makes the first setAngle(x, y) delta near zero instead of a
            // jump from a stale direction.
            this.prevAngle = rotationAngle(this.cX, this.cY, this.prevXAngle, this.prevYAngle);
            return true;
        }
        return false;
    }

    public boolean isTouched(float x, float y) {
        double cosAngle = Math.cos(-this.angle * Math.PI / 180.0d);
        double sinAngle = Math.sin(-this.angle * Math.PI / 180.0d);
        // At scale 1.5, a 200x100 sticker at (300, 400) spans x 150 to 450 and y 325 to 475.
        double left = this.cX - this.stickerWidth * this.scaleFactor / 2.0f;
        double right = this.cX + this.stickerWidth * this.scaleFactor / 2.0f;
        double top = this.cY - this.stickerHeight * this.scaleFactor / 2.0f;
        double down = this.cY + this.stickerHeight * this.scaleFactor / 2.0f;
        // Rotate the touch point back into the sticker's unrotated frame
        double rotatedX = this.cX + (x - this.cX) * cosAngle - (y - this.cY) * sinAngle;
        double rotatedY = this.cY + sinAngle * (x - this.cX) + cosAngle * (y - this.cY);
        if (left <= rotatedX && rotatedX <= right && top <= rotatedY && rotatedY <= down) {
            this.prevX = x;
            this.prevY = y;
            return true;
        }
        return false;
    }

    /**
     * Moves the centre by the finger's shift since the last call: with prevX 100 and x 110, cX
     * grows by 10. prevX must first come from isTouched, and this method does not invalidate the
     * view.
     */
    public void setCenterXY(float x, float y) {
        this.cX -= this.prevX - x;
        this.cY -= this.prevY - y;
        this.prevX = x;
        this.prevY = y;
    }

    /**
     * Unlike setAngle(x, y), these setters take absolute values and do not redraw.
     */
    public void setAngle(float angle) {
        this.angle = angle;
    }

    public void setScaleFactor(float scaleFactor) {
        this.scaleFactor = scaleFactor;
    }

    public float getScaleFactor() {
        return this.scaleFactor;
    }

    public float getAngle() {
        return this.angle;
    }

    public float getStickerWidth() {
        return this.stickerWidth;
    }

    public float getStickerHeight() {
        return this.stickerHeight;
    }

    public Bitmap getSticker() {
        return this.sticker;
    }

    public float getcX() {
        return this.cX;
    }

    public float getcY() {
        return this.cY;
    }

    public void setcX(float cX) {
        this.cX = cX;
    }

    public void setcY(float cY) {
        this.cY = cY;
    }
}
