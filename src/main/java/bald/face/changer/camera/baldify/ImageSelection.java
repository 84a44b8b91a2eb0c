/*
 * Runs the photo-pick and face-marker screen: a gallery or camera result reaches onActivityResult,
 * where getPhoto decodes the image downsampled to the display size and turned upright by its EXIF
 * or MediaStore rotation, then it is scaled again into the static image1 and the picker views are
 * swapped for the marker view. The user steps through eye, ear and eyebrow marker groups via
 * setMarkerHint, and Done copies six marker positions into static coordinate fields through
 * getMarker before starting Editor. Back and onResume undo the swap and clear image1. A later back
 * press shows a rating dialog until the user has rated.
 */
package bald.face.changer.camera.baldify;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.wrapper.PromoActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ImageSelection extends PromoActivity implements View.OnClickListener {
    LinearLayout marker_set_hint_layout;
    ImageView marker_set_text;
    Animation rightIn;
    Animation topIn, topOut;
    /**
     * Request codes passed to startActivityForResult and the gallery chooser, and matched again in
     * onActivityResult.
     */
    final int PICK_FROM_CAMERA = 2;
    final int PICK_FROM_GALLERY = 1;
    /**
     * Request code for the storage permission request, checked in onRequestPermissionsResult.
     */
    public static final int MULTIPLE_PERMISSION_REQUEST = 43;
    RelativeLayout parent;
    RelativeLayout image_selection_layout;
    LinearLayout mainScreenFlipLayout;
    ImageView title,  choose_example;
    ImageButton gallery;
    ImageButton camera, rotate;
    ImageButton setEye, setEar, setEyeBro, done, next;
    /**
     * Defaults used only until onCreate overwrites them with the display size. Being static, the
     * value outlives this instance.
     */
    static float width = 480, height = 800;
    static Bitmap image1;
    /**
     * Face geometry filled by getMarker from the marker positions. These fields are static, so
     * they stay set after this activity starts Editor.
     */
    static float eye1x, eye2x, eye1y, eye2y, eyed, ear1x, ear1y, eyeBro1x, eyeBro1y, eyeBro2y, pointx, pointy, requiredWidth;
    float angle1, angle2;
    /**
     * Checked in onResume. When true, the screen is reset to the picker state and the flag is
     * cleared, so one setting causes one reset.
     */
    static boolean resume = false;
    /**
     * Output URI handed to the camera app. It is kept in a field because the camera result is read
     * later, in onActivityResult, and may carry no data of its own.
     */
    Uri mImageUri;
    RelativeLayout markerView;
    MarkerScreenView markerScreenView;
    MarkerController markerController;
    GalleryImageChooser galleryChooser;
    /**
     * Marker group indices shared by setMarkerHint, the next/set buttons and
     * markerController.setMarkerVisibility.
     */
    public final int set_Eye = 0, set_Ear = 1, set_EyeBro = 2;
    /**
     * Index of the marker group being placed. The next button increments it, and the set buttons,
     * a new pick and onResume assign it.
     */
    int currentMarker = 0;
    private String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_ID");
        Log.d("test", "imageSelection onCreate");
        setContentView(R.layout.image_selection);

        gallery = findViewById(R.id.gallery);
        camera = findViewById(R.id.camera);
        parent = findViewById(R.id.parent);
        image_selection_layout = findViewById(R.id.image_selection_layout);

        gallery.setOnClickListener(this);
        camera.setOnClickListener(this);

        title = findViewById(R.id.title);
        mainScreenFlipLayout = findViewById(R.id.mainScreenFlipLayout);
        galleryChooser = new GalleryImageChooser(this);

        // The screen view comes from the marker view, which owns the controller that later
        // supplies marker positions to getMarker.
        markerScreenView = new MarkerScreenView(this, this);
        markerController = markerScreenView.getMarkerController();

        /*set marker start code*/
        Display display = getWindowManager().getDefaultDisplay();
        // These calls overwrite the static width and height, which both onActivityResult and the
        // margin math below rely on.
        height = display.getHeight();
        width = display.getWidth();
        markerView = findViewById(R.id.markerImage);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) markerView.getLayoutParams();
        // Margins are fractions of screen height, so the layout scales with the device. For
        // example, height 800 gives side margins 8, top 49 and bottom 33 pixels.
        lp.setMargins((int) (height * 0.01024f), (int) (height * 0.06147f), (int) (height * 0.01024f), (int) (height * 0.04196f));

        markerView.setLayoutParams(lp);

        done = findViewById(R.id.Done);
        next = findViewById(R.id.next);
        rotate = findViewById(R.id.rotate);
        choose_example = findViewById(R.id.choose_example);
        RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) image_selection_layout.getLayoutParams();
        // Bottom margin of 0.1127 of height, for example 90 pixels on an 800-pixel screen.
        lp1.setMargins(0, 0, 0, (int) (height * 0.1127f));
        image_selection_layout.setLayoutParams(lp1);


        done.setOnClickListener(this);
        next.setOnClickListener(this);
        rotate.setOnClickListener(this);
        findViewById(R.id.setEye).setOnClickListener(this);
        findViewById(R.id.setEar).setOnClickListener(this);
        findViewById(R.id.setEyeBro).setOnClickListener(this);

        title.setVisibility(View.VISIBLE);
        lp1 = (RelativeLayout.LayoutParams) mainScreenFlipLayout.getLayoutParams();
        lp1.bottomMargin = (int) (height * 0.05573f);

        setEye = findViewById(R.id.setEye);
        // The eye button starts highlighted, matching currentMarker 0.
        setEye.setBackgroundResource(R.drawable.marker_hintbuttonclick);
        setEar = findViewById(R.id.setEar);
        setEyeBro = findViewById(R.id.setEyeBro);
        marker_set_hint_layout = findViewById(R.id.set_marker_hint_layout);
        marker_set_text = findViewById(R.id.set_marker_hint_text);
        rightIn = AnimationUtils.loadAnimation(this, R.anim.push_left_in);
        topIn = AnimationUtils.loadAnimation(this, R.anim.top_in);
        topOut = AnimationUtils.loadAnimation(this, R.anim.top_up);

        //ads
        loadIconad(R.id.iconad);
        loadMoreapp();
        loadAdmobInterstitial();
        loadFBInterstitialAd();
        setAdmobInterstitialListener();
        setFBInterstitialListener();
        // The Facebook banner is requested first, and its listener is the only place the AdMob
        // banner gets loaded.
        loadFBBannerAd(findViewById(R.id.adContainer)).setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Fall back to the AdMob banner
                Log.d("check","admob banner load ");
                loadAdmobBanner(R.id.adViewbanner);
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        // Asks for storage access at startup rather than when a picture is taken.
        requestMultiplePermissions();
        TextView textView=findViewById(R.id.privacy_policy);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // From API 24 the flagged Html.fromHtml overload is used, while older versions use the
        // single-argument form. Both render the same italic link, and the movement method makes it
        // clickable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            textView.setText(Html.fromHtml("<i><a href='http://www.privacy-policy.example/index.html'> Privacy Policy </a></i>", Html.FROM_HTML_MODE_COMPACT));
        } else {
            textView.setClickable(true);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setText(Html.fromHtml("<i><a href='http://www.privacy-policy.example/index.html'> Privacy Policy </a></i>"));
        }

    }

    /**
     * Requests only the permissions not yet granted, and does nothing below API 23, where
     * permissions are granted at install.
     */
    private void requestMultiplePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> remainingPermissions = new ArrayList<String>();
            for (String permission : permissions) {
                if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    remainingPermissions.add(permission);
                }
            }
            if (remainingPermissions.size() > 0) {
                requestPermissions(remainingPermissions.toArray(new String[remainingPermissions.size()]), MULTIPLE_PERMISSION_REQUEST);
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private boolean arePermissionsEnabled() {
        for (String permission : permissions) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
                return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == MULTIPLE_PERMISSION_REQUEST) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (shouldShowRequestPermissionRationale(permissions[i])) {
                            new AlertDialog.Builder(this).setMessage("Please Grant WRITE_EXTERNAL_STORAGE permission to use all features of the app").setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        // Allow reissues the request, so this callback can run
                                        // again with a new result.
                                        requestMultiplePermissions();
                                    }
                                }
                            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            }).create().show();
                        }
                    }
                    return;
                }

            }

        }
    }
    private void requestPermission(String[] permissions) {
        // Uses request code 101, which onRequestPermissionsResult does not handle.
        ActivityCompat.requestPermissions(this, permissions, 101);
    }
    private boolean checkIfAlreadyHavePermission(String permission) {
        // Returns true only for PERMISSION_GRANTED. Any other result, such as denied, gives false.
        int result = ContextCompat.checkSelfPermission(this, permission);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gallery:
                // The chooser is given PICK_FROM_GALLERY so its result lands in the gallery branch
                // of onActivityResult.
                galleryChooser.actionChooser(PICK_FROM_GALLERY);
                break;
            case R.id.camera:
                pickImageFromCamera();
                break;
            case R.id.Done: {
                // Marker positions must be copied into the static fields before Editor is started.
                getMarker();
                startActivity(new Intent(ImageSelection.this, Editor.class));
                // At most one interstitial is shown while shownOnce stays false. AdMob is tried
                // first and Facebook second, and the shown ad type is reloaded for the next time.
                if (!shownOnce) {
                    if (interstitial != null && interstitial.isLoaded()) {
                        interstitial.show();
                        loadAdmobInterstitial();
                        shownOnce = true;

                    } else if (fbInterstitialAd != null && fbInterstitialAd.isAdLoaded()) {
                        fbInterstitialAd.show();
                        loadFBInterstitialAd();
                        shownOnce = true;

                    }
                }
            }
            break;
            case R.id.next:
                // From group 0 a press moves to the ear group. From group 1 it reaches 2, the
                // eyebrow group, where next is swapped for done.
                currentMarker++;
                if (currentMarker > 1) {
                    next.setVisibility(View.INVISIBLE);
                    done.setVisibility(View.VISIBLE);
                    setMarkerHint(currentMarker);
                }
                setMarkerHint(currentMarker);
                markerController.setMarkerVisibility(currentMarker);
                break;
            case R.id.rotate: {
                // After rotating, the eye markers are shown again.
                markerScreenView.rotateImage();
                markerController.setMarkerVisibility(set_Eye);

            }
            break;
            case R.id.setEye: {
                currentMarker = set_Eye;
                setMarkerHint(currentMarker);
            }
            break;
            case R.id.setEar: {
                currentMarker = set_Ear;
                setMarkerHint(currentMarker);
            }
            break;
            case R.id.setEyeBro: {
                currentMarker = set_EyeBro;
                setMarkerHint(currentMarker);
            }
        }
    }

    /**
     * Each case highlights one of the three buttons, swaps the hint arrow and text, replays the
     * slide-in animation and shows that marker group. Eye and ear show next, while eyebrow shows
     * done. Any other index changes nothing.
     */
    public void setMarkerHint(int index) {
        switch (index) {
            case set_Eye:
                next.setVisibility(View.VISIBLE);
                done.setVisibility(View.INVISIBLE);
                setEye.setBackgroundResource(R.drawable.marker_hintbuttonclick);
                setEyeBro.setBackgroundResource(R.drawable.marker_hintbutton);
                setEar.setBackgroundResource(R.drawable.marker_hintbutton);
                marker_set_hint_layout.setBackgroundResource(R.drawable.eyearrow);
                marker_set_text.setImageResource(R.drawable.eye_set_text);
                marker_set_hint_layout.startAnimation(rightIn);
                markerController.setMarkerVisibility(set_Eye);
                break;
            case set_Ear:
                next.setVisibility(View.VISIBLE);
                done.setVisibility(View.INVISIBLE);
                setEye.setBackgroundResource(R.drawable.marker_hintbutton);
                setEyeBro.setBackgroundResource(R.drawable.marker_hintbutton);
                setEar.setBackgroundResource(R.drawable.marker_hintbuttonclick);
                marker_set_hint_layout.setBackgroundResource(R.drawable.eararrow);
                marker_set_text.setImageResource(R.drawable.ear_set_text);
                marker_set_hint_layout.startAnimation(rightIn);
                markerController.setMarkerVisibility(set_Ear);
                break;
            case set_EyeBro:
                next.setVisibility(View.INVISIBLE);
                done.setVisibility(View.VISIBLE);
                setEye.setBackgroundResource(R.drawable.marker_hintbutton);
                setEyeBro.setBackgroundResource(R.drawable.marker_hintbuttonclick);
                setEar.setBackgroundResource(R.drawable.marker_hintbutton);
                marker_set_hint_layout.setBackgroundResource(R.drawable.eyebrowarrow);
                marker_set_text.setImageResource(R.drawable.eyebrows_set_text);
                marker_set_hint_layout.startAnimation(rightIn);
                markerController.setMarkerVisibility(set_EyeBro);
                break;

            default:
                break;
        }
    }

    /**
     * The camera writes to a file URI created here. The URI stays in mImageUri for
     * onActivityResult, and failure to create the file aborts with a toast before any intent is
     * sent.
     */
    void pickImageFromCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        File file;
        try {
            file = createTemporaryFile("picture", ".jpg");
        } catch (Exception e) {
            Toast.makeText(this, "Can't take picture,sd card missing", Toast.LENGTH_LONG).show();
            Log.e("test", "Can't create file to take picture!" + e.getMessage());
            return;
        }
        // The authority string must match the FileProvider declared for this package, or
        // getUriForFile throws IllegalArgumentException.
        mImageUri = FileProvider.getUriForFile(getApplicationContext(),
                getPackageName() + ".fileprovider",
                file);
        file.delete();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
        startActivityForResult(intent, PICK_FROM_CAMERA);
    }

    /**
     * Creates a uniquely named file, prefix plus a random part plus the extension, in a hidden
     * .temp folder on external storage. The mkdir result is not checked, so a missing folder
     * surfaces as an exception from createTempFile.
     */
    private File createTemporaryFile(String part, String ext) throws Exception {
        File tempDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.temp/");
        if (!tempDir.exists()) {
            tempDir.mkdir();
        }
        return File.createTempFile(part, ext, tempDir);
    }

    /**
     * Both branches follow the same path: decode with getPhoto, fit into width*1.2 by height,
     * store in image1, switch to the marker screen and hide the ads. Any null URI or bitmap
     * returns early and leaves the picker screen as it was.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
        super.onActivityResult(requestCode, resultCode, resultIntent);
        int i = 0;
        switch (requestCode) {
            case PICK_FROM_GALLERY:
                // In the gallery branch the ad views are hidden before the result code is checked,
                // so a cancelled pick also hides them.
                findViewById(R.id.adView).setVisibility(View.GONE);
                findViewById(R.id.iconad).clearAnimation();
                findViewById(R.id.iconad).setVisibility(View.GONE);
                if (resultCode == Activity.RESULT_OK && (resultIntent != null)) {
                    Log.d("test", "image from gallery");
                    Uri uri = resultIntent.getData();
                    if (uri == null) {
                        return;
                    }
                    Log.d("test", "image from gallery url " + uri);
                    Bitmap originalImage = getPhoto(uri);
                    if (originalImage == null) {
                        return;
                    }
                    // The smaller factor wins so the image fits both limits. With 480x800 and a
                    // 1000x2000 photo, scaleX is 0.576 and scaleY is 0.4, so the result is
                    // 400x800.
                    float scaleX = (width * 1.2f) / originalImage.getWidth();
                    float scaleY = height / originalImage.getHeight();
                    float scale = Math.min(scaleX, scaleY);
                    Matrix matrix1 = new Matrix();
                    matrix1.setScale(scale, scale);

                    // image1 is static and is read after this method returns. It is set before the
                    // marker view is set up below.
                    image1 = Bitmap.createBitmap(originalImage, 0, 0, originalImage.getWidth(), originalImage.getHeight(), matrix1, true);

                    if (image1 == null) {
                        return;
                    }

                    gallery.setVisibility(View.INVISIBLE);
                    camera.setVisibility(View.INVISIBLE);
                    markerView.setVisibility(View.VISIBLE);
                    choose_example.setVisibility(View.INVISIBLE);
                    title.setVisibility(View.INVISIBLE);

                    parent.setBackgroundResource(R.drawable.bg3);
                    rotate.setVisibility(View.VISIBLE);
                    rotate.startAnimation(topIn);
                    mainScreenFlipLayout.setVisibility(View.VISIBLE);
                    markerScreenView.setImage();
                    currentMarker = set_Eye;
                    setMarkerHint(currentMarker);
                    // The same markerScreenView instance is re-added on every pick. It works
                    // because back and onResume call removeAllViews, and a view that still has a
                    // parent cannot be added again.
                    markerView.addView(markerScreenView);
                    markerController.setMarkerVisibility(set_Eye);

                    System.gc();

                    ViewGroup adContainer = findViewById(R.id.adContainer);
                    // Only the container's children are hidden here. The camera branch also hides
                    // the container itself, which onResume undoes.
                    for (i = 0; i < adContainer.getChildCount(); i++) {
                        final View ad = adContainer.getChildAt(i);
                        ad.setVisibility(View.GONE);
                    }


                }
                break;

            case PICK_FROM_CAMERA:

                if (resultCode == Activity.RESULT_OK) {
                    findViewById(R.id.adView).setVisibility(View.GONE);
                    findViewById(R.id.iconad).clearAnimation();
                    findViewById(R.id.iconad).setVisibility(View.GONE);
                    // mImageUri is normally set by pickImageFromCamera. The result intent's data
                    // is used only if the field is empty, for example after the activity was
                    // recreated.
                    if (mImageUri == null) {
                        if (resultIntent != null) {
                            mImageUri = resultIntent.getData();
                            Log.d("faceswap", "imagechooser camera image url is" + mImageUri);
                        }
                        if (mImageUri == null) {
                            Log.d("faceswap", "imagechooser camera image url is" + mImageUri);
                            return;
                        }
                    }
                    Bitmap originalImage = null;
                    try {
                        // getPhoto can throw if the camera wrote nothing to the URI. That case is
                        // caught and the method returns.
                        originalImage = getPhoto(mImageUri);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    if (originalImage == null) {
                        return;
                    }
                    // Same fit as the gallery branch: the smaller of width*1.2 over image width
                    // and height over image height.
                    float scaleX = (width * 1.2f) / originalImage.getWidth();
                    float scaleY = height / originalImage.getHeight();
                    float scale = Math.min(scaleX, scaleY);
                    Matrix matrix1 = new Matrix();
                    matrix1.setScale(scale, scale);

                    image1 = Bitmap.createBitmap(originalImage, 0, 0, originalImage.getWidth(), originalImage.getHeight(), matrix1, true);
                    if (image1 == null) {
                        return;
                    }

                    gallery.setVisibility(View.INVISIBLE);
                    camera.setVisibility(View.INVISIBLE);
                    markerView.setVisibility(View.VISIBLE);
                    findViewById(R.id.adContainer).setVisibility(View.INVISIBLE);
                    mainScreenFlipLayout.setVisibility(View.VISIBLE);
                    choose_example.setVisibility(View.INVISIBLE);
                    rotate.setVisibility(View.VISIBLE);
                    rotate.startAnimation(topIn);
                    title.setVisibility(View.INVISIBLE);
                    parent.setBackgroundResource(R.drawable.bg3);
                    markerScreenView.setImage();
                    currentMarker = set_Eye;
                    setMarkerHint(currentMarker);
                    markerView.addView(markerScreenView);
                    markerController.setMarkerVisibility(set_Eye);

                    System.gc();
                    ViewGroup adContainer = findViewById(R.id.adContainer);
                    for (i = 0; i < adContainer.getChildCount(); i++) {
                        final View ad = adContainer.getChildAt(i);
                        ad.setVisibility(View.GONE);
                    }
                }
        }
    }

    /**
     * Reads six markers: 0 and 1 are the eyes, 2 and 5 the outer ear points, and 3 and 4 the
     * eyebrow. The order of indices must match the marker controller's list.
     */
    void getMarker() {
        eye1x = markerController.getMarker(0).getX();
        eye1y = markerController.getMarker(0).getY();
        eye2x = markerController.getMarker(1).getX();
        eye2y = markerController.getMarker(1).getY();
        eyed = eye2x - eye1x;
        ear1x = markerController.getMarker(2).getX();
        ear1y = markerController.getMarker(2).getY();
        eyeBro1x = markerController.getMarker(3).getX();
        eyeBro1y = markerController.getMarker(3).getY();
        eyeBro2y = markerController.getMarker(4).getY();
        float ear2x = markerController.getMarker(5).getX();
        // d1 and d2 are the horizontal gaps from each eye to its ear marker on the same side.
        float d1 = eye1x - ear1x, d2 = ear2x - eye2x;
        int cheekMarkerOffset;		//spacing of cheek marker from ear marker
        // A lopsided face, with a ratio under 0.6, uses the smaller gap. Otherwise the offset is
        // d1-d2. Example: ear1x 100, eye1x 200, eye2x 300, ear2x 350 gives d1 100, d2 50, ratio
        // 0.5, offset 50, so pointx is 120.
        if (d1 > d2) {
            float ratio = d2 / d1;
            if (ratio < 0.6) {
                cheekMarkerOffset = (int) d2;
            } else {
                cheekMarkerOffset = (int) (d1 - d2);
            }
        } else {
            // In this branch d1 is at most d2, so d1-d2 is zero or negative. Example: d1 80, d2
            // 100 gives ratio 0.8, offset -20, so pointx is ear1x minus 8.
            float ratio = d1 / d2;
            if (ratio < 0.6) {
                cheekMarkerOffset = (int) d1;
            } else {
                cheekMarkerOffset = (int) (d1 - d2);
            }
        }
        pointx = ear1x + cheekMarkerOffset * 0.4f;
        requiredWidth = ear2x - ear1x;
        // Example: eye y values 300 and 310 with eyed 100 give pointy 310+22=332.
        pointy = Math.max(eye1y, eye2y) + eyed * 0.22f;
        System.gc();

    }

    Bitmap extractImageFromIntent() {
        // Reads a URI string from the launching intent's URI extra. A missing extra makes
        // Uri.parse fail.
        return getPhoto(Uri.parse(getIntent().getStringExtra("URI")));

    }

    /**
     * Decodes only the bounds first to choose a target size no larger than the display, then
     * decodes at that size through LoadImage and rotates the result upright. The method-local
     * width and height shadow the static fields.
     */
    Bitmap getPhoto(Uri pictureUri) {

        int width = getWindowManager().getDefaultDisplay().getWidth();
        int height = getWindowManager().getDefaultDisplay().getHeight();

        InputStream is = null;
        try {
            is = getContentResolver().openInputStream(pictureUri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        BitmapFactory.Options o = new BitmapFactory.Options(); //gives dimension of image
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(is, null, o);

        int imageWidth = o.outWidth;
        int imageHeight = o.outHeight;
        float scale = 1f;

        int orientation = (int) rotationForImage(this, pictureUri);
        Log.d("check","File image uri "+pictureUri+" rotation "+orientation);
        try {
            getContentResolver().openInputStream(pictureUri).close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // With no rotation, the longer side is checked against the matching display side. For a
        // rotated image the test is inverted, because width and height swap after rotation.
        // Example: a stored 4000x3000 image rotated 90 on a 1080x1920 display has height 3000
        // above 1920, so the scale is 0.64, it decodes near 2560x1920 and becomes 1920x2560 after
        // rotate.
        if (orientation == 0) {
            if (imageWidth < imageHeight) {
                if (imageHeight > height)
                    scale = (float) height / imageHeight;
            } else {
                if (imageWidth > width)
                    scale = (float) width / imageWidth;
            }
        } else {
            if (imageWidth > imageHeight) {
                if (imageHeight > height)
                    scale = (float) height / imageHeight;
            } else {
                if (imageWidth > width)
                    scale = (float) width / imageWidth;
            }
        }
        Log.d("test", "scale factor " + scale);
        Bitmap b = LoadImage.decodeSampledBitmapFromResource(this, pictureUri, (int) (imageWidth * scale), (int) (imageHeight * scale));
        if (orientation != 0) {
            b = rotate(b, orientation);
        }

        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            is = null;
        }
        return b;

    }


    /**
     * Rotates about the centre. The source is recycled only when a new bitmap was created, and on
     * OutOfMemoryError the unrotated bitmap comes back. A zero degree or null bitmap is returned
     * as is.
     */
    public Bitmap rotate(Bitmap bitmap, int degree) {
        if (degree != 0 && bitmap != null) {
            Matrix m = new Matrix();
            m.setRotate(degree, (float) bitmap.getWidth() / 2,
                    (float) bitmap.getHeight() / 2);
            try {
                Bitmap b2 = Bitmap.createBitmap(bitmap, 0, 0,
                        bitmap.getWidth(), bitmap.getHeight(), m, true);
                if (bitmap != b2) {
                    bitmap.recycle();
                    bitmap = b2;
                }
            } catch (OutOfMemoryError e) {
                // We have no memory to rotate. Return the original bitmap.
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * From API 24 the EXIF tag is read straight from the content stream. Older versions go through
     * rotationForImageBelowAPI24. Any open or read failure gives 0.
     */
    public float rotationForImage(Context context, Uri uri) {

        try (InputStream inputStream = getContentResolver().openInputStream(uri)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                ExifInterface exif = new ExifInterface(inputStream);
                int rotation = 0;
                int orientation = exif.getAttributeInt(
                        ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL);

                // Only the three pure rotations map to degrees. Flipped or transposed orientations
                // count as 0.
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        rotation = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        rotation = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        rotation = 270;
                        break;
                    default:
                        rotation = 0;
                }
                return rotation;
            }
            return rotationForImageBelowAPI24(context,uri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }


        return 0;
    }

    /**
     * This will get the orientation at an Uri.
     *
     * @param context the context.
     * @param photoUri the photo Uri.
     * @return The orientation.
     */
    public float rotationForImageBelowAPI24(Context context, Uri photoUri) {
        // Content URIs use the MediaStore orientation column and file URIs use EXIF from the path.
        // Any other scheme, or a failing query, falls through to 0.
        if (photoUri.getScheme().equals("content")) {
            //try to retrieve rotation information from MediaStore
            String[] projection = {MediaStore.Images.ImageColumns.ORIENTATION};
            try (Cursor cursor = context.getContentResolver().query(photoUri, projection, null, null, null)) {
                // An empty cursor gives 0 rather than an error.
                if (cursor.moveToFirst() && cursor.getColumnCount() > 0) {
                    return cursor.getInt(0);
                } else {
                    return 0;
                }}catch (Exception e){
                e.printStackTrace();

            }
        } else if (photoUri.getScheme().equals("file")) {
            //get the orientation from the EXIF information
            try {
                ExifInterface exifInterface = new ExifInterface(photoUri.getPath());
                float rotation = exifOrientationToDegrees(exifInterface.getAttributeInt(
                        ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL));
                return rotation;
            } catch (IOException e) {
                Log.e("Image", "Error checking exif", e);
                return 0;
            }
        }
        return 0;
    }


    /**
     * Same mapping as in rotationForImage: 90, 180 or 270 for the three rotation tags, and 0 for
     * anything else.
     */
    private float exifOrientationToDegrees(int orientation) {
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return 270;
        }
        return 0;
    }
    /**
     * Returns 0 for an empty path, an unreadable file or a missing tag. The -1 default marks the
     * tag as absent.
     */
    public static int getOrientation(String filePath) {

        if (TextUtils.isEmpty(filePath)) {
            return 0;
        }

        int degree = 0;
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(filePath);
        } catch (IOException ex) {
            return 0;
        }

        if (exif != null) {
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, -1);
            if (orientation != -1) {
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        degree = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        degree = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        degree = 270;
                        break;
                    default:
                        break;
                }
            }
        }

        return degree;
    }

    protected void onPause() {
        super.onPause();
        Log.d("test", "onPause");
    }

    protected void onDestroy() {
        super.onDestroy();
        Log.d("test", "onDestroy");
    }

    boolean isRated() {
        // The rated flag lives under key rate in the private rate preferences file and defaults to
        // false.
        SharedPreferences preferences = getSharedPreferences("rate", MODE_PRIVATE);
        return preferences.getBoolean("rate", false);
    }

    void rated(boolean isRated) {
        SharedPreferences preferences = getSharedPreferences("rate", MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = preferences.edit();
        prefEditor.putBoolean("rate", isRated);
        // commit writes synchronously, so the flag is stored before the activity finishes.
        prefEditor.commit();
    }

    /**
     * All three buttons close the dialog and finish the activity. Only Rate 5 Star and Need Work
     * store the flag, so after Cancel the dialog appears again on a later exit.
     */
    void showRateOption() {
        Log.d("check", "ShowRateOption");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.ic_launcher);
        builder.setTitle("Rate This App");
        builder.setMessage("If you like the application please rate us 5 Star in the market").setCancelable(false).setNegativeButton("Rate 5 Star", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                // Opens the store page for this package through the market scheme. startActivity
                // throws if no app handles that URI.
                Uri uri = Uri.parse(String.format("market://details?id=%s", getPackageName()));
                Intent openMarket = new Intent(Intent.ACTION_VIEW).setData(uri);
                startActivity(openMarket);
                dialog.cancel();
                ImageSelection.this.finish();
                rated(true);
            }
        }).setNeutralButton("Need Work", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                ImageSelection.this.finish();
                rated(true);
            }
        }).setPositiveButton("Cancel", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                ImageSelection.this.finish();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onBackPressed() {

        // gallery being INVISIBLE marks the marker screen as showing. The first back press returns
        // to the picker and drops image1, and the next one asks for a rating, or once rated
        // finishes the activity.
        if (gallery.getVisibility() == View.INVISIBLE) {
            gallery.setVisibility(View.VISIBLE);
            camera.setVisibility(View.VISIBLE);
            markerView.setVisibility(View.INVISIBLE);
            markerView.removeAllViews();
            choose_example.setVisibility(View.VISIBLE);
            image1 = null;
            mainScreenFlipLayout.setVisibility(View.INVISIBLE);
            title.setVisibility(View.VISIBLE);
            parent.setBackgroundResource(R.drawable.bg);
            rotate.startAnimation(topOut);
            rotate.setVisibility(View.INVISIBLE);
            System.gc();

            return;
        } else {
            // Clears Editor's static result image before leaving.
            Editor.finalImage = null;
            if (isRated()) {
                finish();
            } else {
                showRateOption();
            }
        }

    }

    /**
     * The reset mirrors the first branch of onBackPressed. It also shows the ads again, including
     * the container hidden by a camera pick, and puts marker selection back on the eye group.
     * super.onResume runs after the reset.
     */
    protected void onResume() {
        if (resume) {
            gallery.setVisibility(View.VISIBLE);
            camera.setVisibility(View.VISIBLE);
            markerView.setVisibility(View.INVISIBLE);
            markerView.removeAllViews();
            choose_example.setVisibility(View.VISIBLE);
            image1 = null;
            mainScreenFlipLayout.setVisibility(View.INVISIBLE);
            rotate.setVisibility(View.INVISIBLE);
            title.setVisibility(View.VISIBLE);
            parent.setBackgroundResource(R.drawable.bg);
            resume = false;
            findViewById(R.id.iconad).setVisibility(View.VISIBLE);

            currentMarker = set_Eye;
            setMarkerHint(currentMarker);

            ViewGroup adContainer = findViewById(R.id.adContainer);
            // A camera pick hides the container itself.
            adContainer.setVisibility(View.VISIBLE);
            for (int i = 0; i < adContainer.getChildCount(); i++) {
                final View ad = adContainer.getChildAt(i);
                ad.setVisibility(View.VISIBLE);
            }
            System.gc();
        }


        super.onResume();
    }

}
