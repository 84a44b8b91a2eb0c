/*
 * Finds the launcher through the package manager's launch intent instead of naming a class. It
 * then builds that activity through setup, drains the main looper, draws the decor view into an
 * ARGB bitmap and compresses it to PNG.
 */
package bald.face.changer.camera.baldify;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric, its host here: launches the activity that the manifest names
 * as launcher, writes a PNG of its screen to target/launcher-screen.png and prints that path.
 * Not part of the test run; start it with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // launch is null if the manifest declares no launcher, and this line then throws.
        // asSubclass throws ClassCastException if the named class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Runs what the activity posted during setup, so the shot shows the settled layout.
        shadowOf(getMainLooper()).idle();
        View screen = activity.getWindow().getDecorView();
        // createBitmap throws if the decor view was never laid out and has zero width or height.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // Resolved against the working directory. FileOutputStream fails if there is no target
        // folder there.
        File png = new File("target/launcher-screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // The quality of 100 has no effect on PNG, which is lossless.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Launcher screen: " + png);
    }
}
