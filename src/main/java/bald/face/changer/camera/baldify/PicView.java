/*
 * Draws a movable sticker bitmap over the editor at (centerX, centerY), rotated by angle degrees
 * and scaled by scaleFactor, with a red outline and two handle bitmaps on its top corners:
 * rotation at top-left, zoom at top-right. A one-finger press is hit-tested against the zoom
 * handle, then the rotate handle, then the picture. The first hit records prevX/prevY and a flag
 * or angleprev, and later moves use that state to scale, rotate or drag. A two-finger pinch goes
 * through the ScaleGestureDetector instead. Changes call image.invalidate(), and the constructor's
 * Context must be an Editor or the cast throws ClassCastException.
 */
package bald.face.changer.camera.baldify;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

public class PicView extends View {
	Editor editorScreen;
	/**
	 * Position of the picture's center in view pixels. It starts at the screen middle and moves
	 * when the picture is dragged; rotation, scaling and every hit test pivot on it.
	 */
	float centerX, centerY;
	Image image;
	Bitmap pic;
	/**
	 * angle is in degrees, in the sense Canvas.rotate takes it. scaleFactor is the one factor
	 * applied to the picture, the outline and the handles alike.
	 */
	float angle = 0, scaleFactor = 1.0f, scaleValue = 1.0f;
	/**
	 * prevX/prevY hold the last finger position used for dragging. A successful hit test or the
	 * lifting of a second finger resets them, so the next move starts without a jump.
	 */
	float prevX, prevY, screenWidth, screenHeight;
	Paint rectanglePaint;
	Bitmap rotateButton, zoomButton;
	float touchDownX, touchDownY;
	private ScaleGestureDetector scaleGestureDetector;
	Context context;
	/**
	 * The hit tests set these on touch down and touch up clears them. They decide what a move
	 * does, and zoom is checked before rotate.
	 */
	boolean isZoomButtonTouched = false, isRotateButtonTouched = false;
	/**
	 * The finger's angle around the center at the last rotate event, in degrees, so that each move
	 * rotates only by the difference.
	 */
	float angleprev;

	public PicView(Context context, Bitmap pic, float screenWidth, float screenHeight, Image image) {
		super(context);
		this.context=context;
		editorScreen = (Editor) context;
		this.image = image;
		this.pic = Bitmap.createBitmap(pic);
		this.screenHeight = screenHeight;
		this.screenWidth = screenWidth;
		centerX = screenWidth * 0.5f;
		centerY = screenHeight * 0.5f;

		rectanglePaint = new Paint();
		rectanglePaint.setStyle(Paint.Style.STROKE);
		rectanglePaint.setStrokeWidth(10.0f);
		rectanglePaint.setColor(Color.RED);
		rectanglePaint.setAntiAlias(true);

		rotateButton = BitmapFactory.decodeResource(context.getResources(), R.drawable.rotation);
		zoomButton = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.zoominzooonout);
		// used by onTouchEvent for pinch zoom
		scaleGestureDetector = new ScaleGestureDetector(context, new ScaleListener());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleGestureDetector.onTouchEvent(event);
		if (event.getPointerCount() == 1) {
			switch (event.getAction()) {
				// Returning true only when something is hit keeps the rest of the gesture coming
				// to this view. A press elsewhere falls through to return false, so its later
				// moves are not delivered here.
				case MotionEvent.ACTION_DOWN:
					if (isZoomButtonTouch(event.getX(), event.getY())) {
						return true;
					}
					if (isRotateButtonTouch(event.getX(), event.getY())) {
						return true;
					}
					if (isPicTouch(event.getX(), event.getY())) {
						return true;
					}
					break;
				case MotionEvent.ACTION_MOVE:
					// Moves in the bottom 30 percent of the screen are ignored; on a 1000 px tall
					// screen, any y beyond 700 px is skipped.
					if (event.getY() > 0.7f * screenHeight) {
						break;
					}
					if (isZoomButtonTouched) {
						setScale(event.getX(), event.getY());
					} else if (isRotateButtonTouched) {
						setAngle(event.getX(), event.getY());
					} else {
						setCenterXY(event.getX(), event.getY());
					}
					break;
				// Clearing both flags sends the next press back through the hit tests.
				case MotionEvent.ACTION_UP:
					isZoomButtonTouched = false;
					isRotateButtonTouched = false;
					break;
			}
		} else {
			scaleGestureDetector.onTouchEvent(event);
			if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
				// The drag goes on from the finger that stays down.
				int staying = event.getActionIndex() == 0 ? 1 : 0;
				prevX = event.getX(staying);
				prevY = event.getY(staying);
			}
		}
		return false;
	}

	/**
	 * Takes the larger ratio of the finger's offset from the center to the half-size. With a 150
	 * px wide picture and the finger 150 px right of center, that is 150 / 75 = 2.0. It stays at
	 * 0.1 or more, so a finger left of or above the center doesn't turn the picture over.
	 */
	public void setScale(float x, float y) {
		scaleFactor = Math.max(0.1f, Math.max((x - centerX) / (pic.getWidth() * 0.5f),
				(y - centerY) / (pic.getHeight() * 0.5f)));
		image.invalidate();
	}

	@Override
	public void onDraw(Canvas canvas) {

		// The canvas is rotated, then scaled about the center, so everything drawn afterwards
		// turns and grows with the picture; this is why the hit tests multiply the handle sizes by
		// scaleFactor as well.
		canvas.rotate(angle, centerX, centerY);
		canvas.scale(scaleFactor, scaleFactor, centerX, centerY);
		canvas.drawRect(centerX - pic.getWidth() * 0.5f, centerY - pic.getHeight() * 0.5f, centerX
				+ pic.getWidth() * 0.5f, centerY + pic.getHeight() * 0.5f, rectanglePaint);
		canvas.drawBitmap(pic, centerX - pic.getWidth() * 0.5f, centerY - pic.getHeight() * 0.5f,
				null);
		// Each handle is centered on a top corner of the picture's outline, rotate on the left and
		// zoom on the right.
		canvas.drawBitmap(rotateButton, centerX - pic.getWidth() * 0.5f - rotateButton.getWidth()
				* 0.5f, centerY - pic.getHeight() * 0.5f - rotateButton.getHeight() * 0.5f, null);
		canvas.drawBitmap(zoomButton, centerX + pic.getWidth() * 0.5f - zoomButton.getWidth()
				* 0.5f, centerY - pic.getHeight() * 0.5f - zoomButton.getHeight() * 0.5f, null);
	}

	/**
	 * Scales any source to 150 x 150, whereas the constructor keeps the size of the bitmap it is
	 * given.
	 */
	public void setPic(Bitmap pic) {
		this.pic = Bitmap.createScaledBitmap(pic, 150, 150, true);

		image.invalidate();
	}

	/**
	 * Maps the touch back through a rotation by -angle about the center, then compares it with the
	 * picture box scaled by scaleFactor. With angle 0 and scaleFactor 2, a 150 px wide picture
	 * accepts x from centerX - 150 to centerX + 150. Touches below 75 percent of the screen height
	 * never count.
	 */
	public boolean isPicTouch(float x, float y) {
		double cosAngle = Math.cos(-angle * Math.PI / 180), sinAngle = Math.sin(-angle
				* Math.PI / 180);
		double x1 = centerX - scaleFactor * pic.getWidth() / 2;
		double x2 = centerX + scaleFactor * pic.getWidth() / 2;
		double y1 = centerY - scaleFactor * pic.getHeight() / 2;
		double y2 = centerY + scaleFactor * pic.getHeight() / 2;
		double centerXdist = (x - centerX), centerYdist = (y - centerY);
		// Rotating the offset from the center by -angle undoes the canvas rotation in onDraw, so
		// an axis-aligned box test can be used.
		double x_original = centerX + (centerXdist) * cosAngle - (centerYdist) * sinAngle;
		double y_original = centerY + (centerXdist) * sinAngle + (centerYdist) * cosAngle;
		if (x1 <= x_original && x_original <= x2 && y1 <= y_original && y_original <= y2
				&& y <= 0.75f * screenHeight) {
			prevX = x;
			prevY = y;
			return true;
		}
		return false;
	}

	/**
	 * Same test as isPicTouch, but the box is the scaled zoom handle centered on the top-right
	 * corner. With a 150 px picture, a 40 px handle and scaleFactor 2, x spans centerX + 110 to
	 * centerX + 190.
	 */
	public boolean isZoomButtonTouch(float x, float y) {
		double cosAngle = Math.cos(-angle * Math.PI / 180), sinAngle = Math.sin(-angle
				* Math.PI / 180);
		double x1 = centerX + (scaleFactor * pic.getWidth()) / 2
				- (zoomButton.getWidth() * scaleFactor) * 0.5f;
		double x2 = centerX + (scaleFactor * pic.getWidth()) / 2
				+ (zoomButton.getWidth() * scaleFactor) * 0.5f;
		double y1 = centerY - (scaleFactor * pic.getHeight()) / 2
				- (zoomButton.getHeight() * scaleFactor) * 0.5f;
		double y2 = centerY - (scaleFactor * pic.getHeight()) / 2
				+ (zoomButton.getHeight() * scaleFactor) * 0.5f;
		double centerXdist = (x - centerX), centerYdist = (y - centerY);
		double x_original = centerX + (centerXdist) * cosAngle - (centerYdist) * sinAngle;
		double y_original = centerY + (centerXdist) * sinAngle + (centerYdist) * cosAngle;
		if (x1 <= x_original && x_original <= x2 && y1 <= y_original && y_original <= y2
				&& y <= 0.75f * screenHeight) {
			prevX = x;
			prevY = y;
			isZoomButtonTouched = true;
			return true;
		}
		return false;
	}

	/**
	 * Same test for the top-left corner. On a hit it also stores the finger's current angle around
	 * the center, so the first move rotates only by the change.
	 */
	public boolean isRotateButtonTouch(float x, float y) {
		double cosAngle = Math.cos(-angle * Math.PI / 180), sinAngle = Math.sin(-angle
				* Math.PI / 180);

		double x1 = centerX - (scaleFactor * pic.getWidth()) / 2
				- (rotateButton.getWidth() * scaleFactor) * 0.5f;
		double x2 = centerX - (scaleFactor * pic.getWidth()) / 2
				+ (rotateButton.getWidth() * scaleFactor) * 0.5f;
		double y1 = centerY - (scaleFactor * pic.getHeight()) / 2
				- (rotateButton.getHeight() * scaleFactor) * 0.5f;
		double y2 = centerY - (scaleFactor * pic.getHeight()) / 2
				+ (rotateButton.getHeight() * scaleFactor) * 0.5f;
		double centerXdist = (x - centerX), centerYdist = (y - centerY);
		double x_original = centerX + (centerXdist) * cosAngle - (centerYdist) * sinAngle;
		double y_original = centerY + (centerXdist) * sinAngle + (centerYdist) * cosAngle;
		if (x1 <= x_original && x_original <= x2 && y1 <= y_original && y_original <= y2
				&& y <= 0.75f * screenHeight) {
			prevX = x;
			prevY = y;
			angleprev = rotationAngle(centerX, centerY, prevX, prevY);
			isRotateButtonTouched = true;
			return true;
		}
		return false;
	}

	/**
	 * Degrees from atan2 of the direction from the finger to the vertex, in the range -180..180;
	 * only differences between two values are used.
	 */
	private float rotationAngle(float vertex_x, float vertex_y, float x, float y) {
		return (float) Math.toDegrees(Math.atan2(vertex_y - y, vertex_x - x));
	}

	/**
	 * Adds da degrees, but drops any step larger than 20 degrees in either direction.
	 */
	public void setAngle(float da) {
		if (da > 20 || da < -20) {
			return;
		}
		this.angle = angle + da;
		image.invalidate();
	}

	/**
	 * angleprev is updated before the limit check. A jump across the ±180 seam, for example from
	 * 179 to -179, gives a step of -358 and is dropped once; the next move then carries on from
	 * -179.
	 */
	public void setAngle(float x, float y) {
		float newAngle = rotationAngle(centerX, centerY, x, y);
		float degToRotate = newAngle - angleprev;
		angleprev = newAngle;
		if (degToRotate > 20 || degToRotate < -20) {
			return;
		}
		this.angle = angle + degToRotate;
		image.invalidate();
	}

	public float getAngle() {
		return this.angle;
	}

	public float getScaleFactor() {
		return this.scaleFactor;
	}

	/**
	 * Takes any value as given; only the pinch path clamps before calling it.
	 */
	public void setScaleFactor(float d) {
		this.scaleFactor = d;
		image.invalidate();
	}

	/**
	 * Shifts the center by the finger's movement since the last event: moving from (100, 200) to
	 * (110, 195) moves the center 10 px right and 5 px up.
	 */
	public void setCenterXY(float x, float y) {
		float dx = prevX - x;
		float dy = prevY - y;
		this.centerX = centerX - dx;
		this.centerY = centerY - dy;
		prevX = x;
		prevY = y;
		image.invalidate();
	}

	private class ScaleListener extends
			ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			// The pinch factor multiplies the current scaleFactor, whether a pinch or the zoom
			// handle set it; the result is clamped to 0.1..5.0.
			scaleValue = scaleFactor * detector.getScaleFactor();

			scaleValue = Math.max( 0.1f, Math.min(scaleValue, 5.0f));
			setScaleFactor(scaleValue);

			return true;
		}
	}
}
