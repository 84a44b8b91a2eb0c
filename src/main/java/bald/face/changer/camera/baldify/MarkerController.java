/*
 * Keeps six face markers in image pixel coordinates, places them at fixed fractions of an image,
 * shows one pair at a time and finds the shown marker under a touch. The owning view is redrawn
 * whenever the shown pair changes. Positions are written directly by the view that drags them,
 * through the package-private fields.
 */
package bald.face.changer.camera.baldify;

import android.view.View;

/**
 * The six face markers, in image1's pixel coordinates: 0 and 1 the eyes, 2 and 5 the ears, 3 and 4
 * the eyebrows. Only one pair is shown at a time.
 */
public class MarkerController {
    /** The pairs that setMarkerVisibility shows: 0 eyes, 1 ears, 2 eyebrows. */
    static final int[][] PAIRS = {{0, 1}, {2, 5}, {3, 4}};
    /** Where setDefaultPlaces puts each marker, as fractions of the image's width and height. */
    static final float[][] DEFAULT_PLACES = {{0.4f, 0.45f}, {0.6f, 0.45f}, {0.25f, 0.5f}, {0.4f, 0.38f}, {0.6f, 0.38f}, {0.75f, 0.5f}};

    public static class Marker {
        float x, y;
        boolean visible;

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }
    }

    /**
     * There are always six markers, created once in the constructor and then reused; their indexes
     * match the rows of DEFAULT_PLACES.
     */
    Marker[] markers = new Marker[6];
    View view;

    public MarkerController(View view) {
        this.view = view;
        for (int i = 0; i < markers.length; i++) {
            markers[i] = new Marker();
        }
    }

    public Marker getMarker(int index) {
        return markers[index];
    }

    /**
     * Example: for a 353x470 image, marker 0 goes to (141.2, 211.5) and marker 3 to (141.2,
     * 178.6).
     */
    void setDefaultPlaces(int imageWidth, int imageHeight) {
        for (int i = 0; i < markers.length; i++) {
            markers[i].x = DEFAULT_PLACES[i][0] * imageWidth;
            markers[i].y = DEFAULT_PLACES[i][1] * imageHeight;
        }
    }

    /**
     * index picks a row of PAIRS, so it must be 0, 1 or 2; every marker is hidden first, so
     * exactly that pair ends up shown.
     */
    public void setMarkerVisibility(int index) {
        for (Marker marker : markers) {
            marker.visible = false;
        }
        for (int i : PAIRS[index]) {
            markers[i].visible = true;
        }
        view.invalidate();
    }

    /** Gives the shown marker nearest to (x, y) if it lies within radius, else null. */
    Marker getTouchedMarker(float x, float y, float radius) {
        Marker touched = null;
        float nearest = radius;
        for (Marker marker : markers) {
            float distance = (float) Math.hypot(marker.x - x, marker.y - y);
            // A marker exactly radius away still counts. Because the test is <=, a later marker at
            // the same distance replaces an earlier one, and hidden markers are skipped however
            // near they are.
            if (marker.visible && distance <= nearest) {
                nearest = distance;
                touched = marker;
            }
        }
        return touched;
    }
}
