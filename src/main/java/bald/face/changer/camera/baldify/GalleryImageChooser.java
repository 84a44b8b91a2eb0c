/*
 * Opens the system content picker filtered to images; the chosen picture comes back to the
 * activity tagged with the caller's request code.
 */
package bald.face.changer.camera.baldify;

import android.app.Activity;
import android.content.Intent;

/**
 * Lets the user choose a picture; it comes back to the activity's onActivityResult under the
 * request code given.
 */
public class GalleryImageChooser {
    Activity activity;

    public GalleryImageChooser(Activity activity) {
        this.activity = activity;
    }

    public void actionChooser(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // Wrapping the intent in a chooser lets the user pick the app every time.
        activity.startActivityForResult(Intent.createChooser(intent, "Select Picture"), requestCode);
    }
}
