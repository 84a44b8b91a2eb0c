/*
 * Shows the finished picture from Editor.finalImage and lets the user save it, share it, go back
 * to edit again or open a promotional screen. Each visit increments a counter in the "rate"
 * preferences. Its parity decides whether an interstitial shows on arrival (even) or on leaving
 * through retry (odd). Saving writes one PNG, named from the creation time, into the "Bald Face"
 * folder on external storage, and the saved flag lets save and share reuse that file. The Back
 * button goes through retry, which clears Editor.finalImage before finishing.
 */
package bald.face.changer.camera.baldify;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdSize;
import com.wrapper.PromoActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ResultScreen extends PromoActivity implements
		android.view.View.OnClickListener {
	ImageView imageView;
	HorizontalScrollView hsv;
	ImageButton retry, store, share, save;
	float screenHeight;
	LinearLayout buttonLayout;
	int resultCount;
	/**
	 * Ends in a slash so that file_name can be appended directly when the file is written and
	 * scanned.
	 */
	final String local_path = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/Bald Face/";
	/**
	 * Becomes true once the PNG has been written; save and share skip writing after that.
	 */
	boolean saved;
	/**
	 * Set once per screen from the current time in milliseconds, so each visit writes its own file
	 * and repeated saves within one visit hit the same file.
	 */
	String file_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.result_screen);

		// empty VM policy so file:// URIs can be shared
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
		loadAdmobBanner(R.id.adViewbanner, AdSize.MEDIUM_RECTANGLE);
		screenHeight = getWindowManager().getDefaultDisplay().getHeight();

		buttonLayout = findViewById(R.id.horizontalScrollView_layout);
		imageView = findViewById(R.id.imageView);
		FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) buttonLayout
				.getLayoutParams();
		// The button bar's bottom margin is about 2 percent of the screen height; a 1920 px
		// display gives 39 px after truncation.
		params1.bottomMargin = (int) (0.02049f * screenHeight);

		if (Editor.finalImage != null) {
			imageView.setImageBitmap(Editor.finalImage);
		}
		file_name = System.currentTimeMillis() + ".png";
		save = findViewById(R.id.save);
		share = findViewById(R.id.share);
		retry = findViewById(R.id.retry);
		store = findViewById(R.id.store);

		save.setOnClickListener(this);
		share.setOnClickListener(this);
		retry.setOnClickListener(this);
		store.setOnClickListener(this);
		SharedPreferences shPr = getSharedPreferences("rate", MODE_PRIVATE);
		SharedPreferences.Editor editor = shPr.edit();
		// The count is committed before it is read back, so the first visit sees 1, not 0.
		editor.putInt("resultcount", shPr.getInt("resultcount", 0) + 1);
		editor.commit();
		resultCount = shPr.getInt("resultcount", 0);
		Log.d("check", "result count " + resultCount);

		loadIconad(R.id.iconad);
		// Even counts show an interstitial here and odd counts show one in retry, so with count 1
		// the ad comes on leaving and with count 2 on arrival. After an ad is shown, the same slot
		// is loaded again.
		if (resultCount % 2 == 0) {
			if (interstitial != null && interstitial.isLoaded()) {
				interstitial.show();
				loadAdmobInterstitial();
			} else if (fbInterstitialAd != null && fbInterstitialAd.isAdLoaded()) {
				fbInterstitialAd.show();
				loadFBInterstitialAd();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.retry:
			retry();
			break;

		case R.id.share:
			share();
			break;

		case R.id.save:
			saveFinalImage();
			break;
		// The store button tries moreapp first, then the two interstitials in turn, and shows a
		// toast only when none of them is loaded.
		case R.id.store:
			if (moreapp != null && moreapp.isAdLoaded()) {
				moreapp.show();
			} else if (interstitial != null && interstitial.isLoaded()) {
				interstitial.show();
				loadAdmobInterstitial();
			} else if (fbInterstitialAd != null && fbInterstitialAd.isAdLoaded()) {
				fbInterstitialAd.show();
				loadFBInterstitialAd();
			} else {
				Toast.makeText(this, "Store Unable to Load", Toast.LENGTH_LONG)
						.show();
			}
			break;
		}
	}

	/**
	 * Every branch ends in finish. An interstitial is shown first only on odd counts, and
	 * fbInterstitialAd is tried before interstitial.
	 */
	void retry() {
		ImageSelection.resume = true;
		Editor.finalImage = null;
		SharedPreferences shPr = getSharedPreferences("rate", MODE_PRIVATE);
		Log.d("check",
				"rate " + shPr.getInt("rating", 0) + " resultcount "
						+ resultCount);
			if (resultCount % 2 == 1) {
				if (fbInterstitialAd != null && fbInterstitialAd.isAdLoaded()) {
					fbInterstitialAd.show();
					loadFBInterstitialAd();
					finish();
				} else if (interstitial != null && interstitial.isLoaded()) {
					interstitial.show();
					loadAdmobInterstitial();
					finish();
				}else {
					finish();
				}
			} else {
				finish();
			}
	}

	/**
	 * The dialog can't be dismissed without pressing a button. Both "Rate 5 Star" and "Need Work"
	 * record rated(true) and close the screen, while "Cancel" closes it without recording
	 * anything.
	 */
	void showRateOption() {
		Log.d("check", "ShowRateOption");
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.ic_launcher);
		builder.setTitle("Rate This App");
		builder.setMessage(
				"If you like the application please rate us 5 Star in the market")
				.setCancelable(false)
				.setNegativeButton("Rate 5 Star",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								final Uri uri = Uri
										.parse(String.format(
												"market://details?id=%s",
												getPackageName()));
								final Intent intent = new Intent(
										Intent.ACTION_VIEW).setData(uri);
								startActivity(intent);
								dialog.cancel();
								ResultScreen.this.finish();
								rated(true);

							}
						})
				.setNeutralButton("Need Work",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
								Toast.makeText(ResultScreen.this,
										"Thanks for your Feedback",
										Toast.LENGTH_SHORT).show();
								ResultScreen.this.finish();

								rated(true);
							}

						})
				.setPositiveButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
								ResultScreen.this.finish();
							}
						});

		builder.create().show();
	}

	/**
	 * Reads the flag that rated writes; it shares the "rate" preferences file with the visit
	 * counter but uses its own key.
	 */
	boolean isRated() {
		SharedPreferences shPr = getSharedPreferences("rate", MODE_PRIVATE);
		return shPr.getBoolean("rate", false);
	}

	void rated(boolean b) {
		SharedPreferences shPr = getSharedPreferences("rate", MODE_PRIVATE);
		SharedPreferences.Editor editor = shPr.edit();
		editor.putBoolean("rate", b);
		editor.commit();
	}

	public void saveFinalImage() {
		save();
	}

	void save() {
		if (!saved) {
			saved = saveBitmapToSDCard(Editor.finalImage);
		}
		if (saved) {
			// Build.VERSION.SDK is a string, so it is parsed before the comparison. Only below
			// KitKat does a mount broadcast rescan the whole storage; the single-file scan follows
			// in every case.
			if (Integer.valueOf(Build.VERSION.SDK) < Build.VERSION_CODES.KITKAT) {
				sendBroadcast(new Intent(
						Intent.ACTION_MEDIA_MOUNTED,
						Uri.parse("file://" + Environment.getExternalStorageDirectory())));
			}
			scanNewImageAdded();
			Toast.makeText(this,
					"Image Saved to SD Card in Bald Face Folder",
					Toast.LENGTH_LONG).show();
		}
	}

	private void scanNewImageAdded() {
		// The anonymous client connects in its initializer, scans the saved file once connected
		// and disconnects when the scan completes.
		new MediaScannerConnection.MediaScannerConnectionClient() {
			private MediaScannerConnection con;
			{
				con = new MediaScannerConnection(getApplicationContext(), this);
				con.connect();
			}

			@Override
			public void onMediaScannerConnected() {
				con.scanFile(local_path + file_name, "image/png");
			}

			@Override
			public void onScanCompleted(String path, Uri uri) {
				con.disconnect();
			}
		};
	}

	/**
	 * Returns whatever compress reports. Any exception, including a NullPointerException from a
	 * null bitmap, ends in false with no message; unmounted storage gives a toast and false.
	 */
	boolean saveBitmapToSDCard(Bitmap b) {
		if ((Environment.getExternalStorageState())
				.equals(Environment.MEDIA_MOUNTED)) {

			File saveDirectory = new File(local_path);
			if (!saveDirectory.exists()) {
				saveDirectory.mkdirs();
			}
			// try-with-resources closes the stream on every path, including when compress throws.
			try (FileOutputStream out = new FileOutputStream(local_path
						+ file_name)) {
				boolean compressResult = b.compress(
						Bitmap.CompressFormat.PNG,
						100, out);
				out.flush();
				return compressResult;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(this,
					"Please insert SD Card", Toast.LENGTH_LONG)
					.show();
		}
		return false;
	}

	/**
	 * Writes the file first if needed and returns with a toast if that fails, so the chooser only
	 * starts once the file is on disk.
	 */
	void share() {
		if (!saved) {
			saved = saveBitmapToSDCard(Editor.finalImage);
		}
		if (!saved) {
			Toast.makeText(this, "Could not save to temporary location...\nPlease insert SD card", Toast.LENGTH_SHORT).show();
			return;
		}
		scanNewImageAdded();
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("image/*");
		share.putExtra(Intent.EXTRA_STREAM,
				Uri.fromFile(new File(local_path, file_name)));
		share.putExtra(Intent.EXTRA_SUBJECT, "Bald Face");
		share.putExtra(Intent.EXTRA_TEXT, "");
		startActivity(Intent.createChooser(share, "Choose"));
	}

	@Override
	public void onBackPressed() {
		// Back goes through retry, so the same ad and cleanup rules apply as for the retry button.
		retry();
	}
}
