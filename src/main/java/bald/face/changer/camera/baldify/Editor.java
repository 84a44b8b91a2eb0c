/*
 * Builds the editing screen for a single photo. The Image view is created on a background task
 * while a timer animates a waiting screen, and once the task ends the Image is added to
 * image_view. From then on every toolbar handler drives that shared Image: mustache or sticker
 * thumbnails, painting tools, undo and redo, and a flatten step that renders image_view back into
 * the Image's bitmap. Which panels are visible serves as the current mode, and onClick,
 * onBackPressed and getCondition read it. Entering an effect panel or finishing checks for a star
 * rating stored in the "rate" preferences, and finishing hands the bitmap to ResultScreen through
 * the static finalImage.
 */
package bald.face.changer.camera.baldify;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

/**
 * One onClick handles every toolbar button registered in onCreate and switches on the view id, so
 * a new button needs both a setOnClickListener call and a case here.
 */
public class Editor extends Activity implements OnClickListener {
	ImageButton mustachebtn, stickerbtn, binbtn, colorbtn, finalDonebtn, undo, redo, brush,
			colorDia, picColor, doneEditing, brushSize, brushAlpha;
	HorizontalScrollView horizontalScrollView_mustache, horizontalScrollView_draw, horizontalScrollView_brush;
	Image image;
	RelativeLayout delete_done_layout, image_view;
	LinearLayout linearScrollLayout,buttonLayout;
	Animation leftOutAnim;
	Animation rightInAnim;
	Animation topIn;
	Animation topOut;
	/**
	 * Screen size in pixels, read once in onCreate. It scales the layout margins, is passed to the
	 * Image constructor and sets the default brush size.
	 */
	float screenWidth, screenHeight;
	RelativeLayout waiting_layout;
	ImageView waiting,hi_baldy,progress;
	ProgressDialog dialog;
	SeekBar seek_for_brushSize, seek_for_brushAlpha;
	/**
	 * Brush size in pixels. onCreate sets it to 3.125% of the screen width, so a 1080 px wide
	 * screen gives 33.
	 */
	float brushSizeValue;
	/**
	 * Starts at 200 and is pushed to the alpha bar in onCreate. The Image only receives it when a
	 * drag on that bar ends.
	 */
	float brushAlphaValue = 200;
	/**
	 * Static, so ResultScreen can read the finished bitmap after this activity finishes. It is
	 * assigned just before startActivity in the final_done case.
	 */
	static Bitmap finalImage;
	/**
	 * Stays 0 until a star is tapped. The submit listener turns 0 into 1 before storing it.
	 */
	int rateStarValue;
	Dialog effectRatedialog;
	boolean isEffectRated;
	/**
	 * Twelve mustache thumbnails, shown in this order in the strip.
	 */
	int mustache[] = {R.drawable.mi0,R.drawable.mi1,R.drawable.mi2,R.drawable.mi3,R.drawable.mi4,R.drawable.mi5,R.drawable.mi6,
			R.drawable.mi7,R.drawable.mi8,R.drawable.mi9,R.drawable.mi10,R.drawable.mi11,
	};
	
	/**
	 * Fifteen sticker thumbnails. A thumbnail's array position is the index passed to
	 * image.setSticker.
	 */
	int stickers[]={R.drawable.si0,R.drawable.si1,R.drawable.si2,R.drawable.si3,R.drawable.si4,R.drawable.si5,
			R.drawable.si6,R.drawable.si7,R.drawable.si8,R.drawable.si9,R.drawable.si10,R.drawable.si11,
			R.drawable.si12,R.drawable.si13,R.drawable.si14};
	
	int resultCount;
	
	/**
	 * While dragging, only the field changes. The Image gets the new size once, when the finger
	 * lifts, and the bar then hides itself with the slide-out animation.
	 */
	SeekBar.OnSeekBarChangeListener sizeChangeSeek=new SeekBar.OnSeekBarChangeListener() {
		
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			
			seek_for_brushSize.startAnimation(leftOutAnim);
			seek_for_brushSize.setVisibility(View.INVISIBLE);
			image.setBrushSize((int) brushSizeValue);
			
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			// Sets the bar to the stored value before a drag starts. The change callback then
			// writes the same value back.
			seekBar.setProgress((int) brushSizeValue);
		}
		
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			
			brushSizeValue = progress;
		}
	};
	
	
	/**
	 * Same pattern as sizeChangeSeek, for brush alpha: the value is stored while dragging and
	 * applied to the Image on release.
	 */
	SeekBar.OnSeekBarChangeListener alphaChangeSeek=new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
				seek_for_brushAlpha.startAnimation(leftOutAnim);
				seek_for_brushAlpha.setVisibility(View.INVISIBLE);
				image.setBrushAlpha((int)brushAlphaValue);
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				seekBar.setProgress((int)brushAlphaValue);
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				
				brushAlphaValue=progress;
				
			}
		};
	
		@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editor);
		
		
		// The "rate" preferences are also read by getRateStars and written by the rating dialog's
		// submit button.
		SharedPreferences pref=getSharedPreferences("rate",MODE_PRIVATE);
		resultCount	=pref.getInt("resultcount",0);
		buttonLayout=findViewById(R.id.button_layout);
		image_view = findViewById(R.id.image_view);
		
		// Margins below are fractions of the screen height. On a 2000 px high screen, 0.0489 gives
		// a bottom margin of 97 px, because 97.8 is truncated by the int cast.
		screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		
		//layouts
		linearScrollLayout = findViewById(R.id.linearScrollLayout);
		delete_done_layout = findViewById(R.id.delete_done_layout);
		binbtn = findViewById(R.id.bin);
		horizontalScrollView_mustache = findViewById(R.id.horizontalScrollView_mustache);
		horizontalScrollView_draw = findViewById(R.id.horizontalScrollView_draw);
		horizontalScrollView_brush = findViewById(R.id.horizontalScrollView_brushOption);
		brush = findViewById(R.id.brush);
			
			
		//layout margins dependent on device resolution
		RelativeLayout.LayoutParams layoutparam1 = (RelativeLayout.LayoutParams) buttonLayout.getLayoutParams();
		layoutparam1.bottomMargin = (int) (screenHeight * 0.0489f);
		
		RelativeLayout.LayoutParams layoutparam = (RelativeLayout.LayoutParams) image_view.getLayoutParams();
		// Left and right margins are 1.024% of the height and the bottom is 8.196%. A 2000 px high
		// screen gives 20, 0, 20, 163.
		layoutparam.setMargins((int) (screenHeight * 0.01024f), 0,(int) (screenHeight * 0.01024f), (int)(screenHeight * 0.08196f));
		image_view.setLayoutParams(layoutparam);
		
		RelativeLayout.LayoutParams layoutparam2 = (RelativeLayout.LayoutParams) horizontalScrollView_mustache.getLayoutParams();
		layoutparam2.bottomMargin = (int) (screenHeight * 0.0489f);		
		
		RelativeLayout.LayoutParams layoutparam3 = (RelativeLayout.LayoutParams) horizontalScrollView_draw.getLayoutParams();
		layoutparam3.bottomMargin = (int) (screenHeight * 0.0489f);				
		
		waiting_layout = findViewById(R.id.Waiting_animation);
		waiting = findViewById(R.id.Waiting_animation_images);
		hi_baldy=findViewById(R.id.hi_baldy);
		progress=findViewById(R.id.progressBar);
		// The waiting views and the progress image must be looked up before this call, because the
		// task and the timer use them at once.
		baldify();
		
		mustachebtn = findViewById(R.id.mustache);
		stickerbtn = findViewById(R.id.sticker);
		colorbtn = findViewById(R.id.color);
		finalDonebtn=findViewById(R.id.final_done);
			
		seek_for_brushAlpha=findViewById(R.id.seek_for_brush_alpha);
		seek_for_brushSize=findViewById(R.id.seek_for_brush_size);

		//click listener
		mustachebtn.setOnClickListener(this);
		stickerbtn.setOnClickListener(this);
		binbtn.setOnClickListener(this);
		colorbtn.setOnClickListener(this);
		finalDonebtn.setOnClickListener(this);

		//animations
		rightInAnim = AnimationUtils.loadAnimation(this, R.anim.push_left_in);
		leftOutAnim = AnimationUtils.loadAnimation(this, R.anim.push_left_out);
		topIn = AnimationUtils.loadAnimation(this, R.anim.top_in);
		topOut = AnimationUtils.loadAnimation(this, R.anim.top_up);		
		// Fills the strip with mustaches at start-up. The mustache and sticker buttons clear the
		// strip and refill it later.
		setMustache();
		
		
		//Draw icons
		redo = findViewById(R.id.redo);
		undo = findViewById(R.id.undo);
		colorDia = findViewById(R.id.color_dialog);
		picColor = findViewById(R.id.pic_color);
		doneEditing = findViewById(R.id.done_editing);

		brushSize = findViewById(R.id.brush_size);
		brushAlpha = findViewById(R.id.brush_alpha);

		redo.setOnClickListener(this);
		undo.setOnClickListener(this); 
		colorDia.setOnClickListener(this);
		picColor.setOnClickListener(this);
		doneEditing.setOnClickListener(this);
		brush.setOnClickListener(this);
		brushAlpha.setOnClickListener(this);
		brushSize.setOnClickListener(this);
		findViewById(R.id.brush_type).setOnClickListener(this);
		seek_for_brushAlpha.setOnSeekBarChangeListener(alphaChangeSeek);
		seek_for_brushSize.setOnSeekBarChangeListener(sizeChangeSeek);
		// Must be set before the bar's progress below. setProgress fires onProgressChanged, which
		// would otherwise overwrite the field with the bar's old value.
		brushSizeValue = (int) (0.03125f * screenWidth);
		seek_for_brushAlpha.setProgress((int) brushAlphaValue);
		seek_for_brushSize.setProgress((int) brushSizeValue);
	}
	
	/**
	 * Adds one thumbnail per sticker resource to linearScrollLayout. All thumbnails share one
	 * LayoutParams sized 14.522% of the width by 10.522% of the height, so a 1080x2000 screen
	 * gives 156x210 px with 4 px side gaps. The method appends and does not clear, so callers
	 * empty the strip first.
	 */
	void setSticker(){
		float width=getWindowManager().getDefaultDisplay().getWidth();
		float height=getWindowManager().getDefaultDisplay().getHeight();
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams((int)(width*0.14522f),(int)(height*0.10522f));
		params.setMargins(4, 0, 4, 0);
		for(int i=0;i<stickers.length;i++){
			ImageView tmp=new ImageView(this);
			tmp.setLayoutParams(params);
			tmp.setImageBitmap(BitmapFactory.decodeResource(getResources(), stickers[i]));
			// The loop variable changes on each pass, so each listener captures its own final copy
			// of the position.
			final int index=i;
			tmp.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					image.setSticker(index);
				}
			});
			linearScrollLayout.addView(tmp);
		}
	}
	
	/**
	 * The hard-brush row sets type 0 and the soft row sets type 1. The dialog closes after either
	 * choice. The transparent window background lets only the layout itself show.
	 */
	public void brushTypePopUp() {
		final Dialog d = new Dialog(Editor.this);
		// A window feature has to be requested before setContentView, so this order is required.
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		d.setContentView(R.layout.brush_type);
		LinearLayout hardbrush=d.findViewById(R.id.hardbrush_layout);
		LinearLayout softbrush=d.findViewById(R.id.softbrush_layout);
		hardbrush.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						image.setBrushType(image.hard_brush);
						d.dismiss();
						
					}
		});
		softbrush.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						image.setBrushType(image.soft_brush);
						d.dismiss();
					}
		});
		d.show();
	}
	
	/**
	 * Same layout as setSticker. The array position is the index passed to image.setMustache, and
	 * the strip is appended to rather than replaced.
	 */
	void setMustache(){
		float width=getWindowManager().getDefaultDisplay().getWidth();
		float height=getWindowManager().getDefaultDisplay().getHeight();
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams((int)(width*0.14522f),(int)(height*0.10522f));
		params.setMargins(4, 0, 4, 0);
		for(int i=0;i<mustache.length;i++){
			ImageView tmp=new ImageView(this);
			tmp.setLayoutParams(params);
			tmp.setImageBitmap(BitmapFactory.decodeResource(getResources(), mustache[i]));
			final int index=i;
			tmp.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					image.setMustache(index);
				}
			});
			linearScrollLayout.addView(tmp);
		}
	}
	
	/**
	 * State shared by baldify's task and timer. countdown turns false once the Image exists, and
	 * the timer cancels itself on its next tick.
	 */
	CountDownTimer ct=null;
	/**
	 * Counts timer ticks from 0 and drives getWaitingImage's frame thresholds.
	 */
	int i=0;
	boolean countdown=true;
	 
	/**
	 * Cycles through 0 to 7 for progressupdate, which resets it to -1 after frame 7.
	 */
	int progresscount=0;
	/**
	 * Starts two things at once: an AsyncTask that builds the Image off the main thread, and a 10
	 * s timer ticking every 100 ms that animates the waiting screen. onPostExecute hides the
	 * waiting layout and attaches the Image whether or not the timer is still running. The timer
	 * stops on the first tick after countdown turns false, or when its 10 s run out.
	 */
	void baldify(){
		new AsyncTask<Integer, Integer, Integer>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				progress.setVisibility(View.VISIBLE);
			}
			@Override
			protected Integer doInBackground(Integer... params) {
				image = new Image(Editor.this, screenWidth, screenHeight);
				// Tells the timer the Image is built. The timer reads this flag on the main thread
				// at its next tick.
				countdown=false;
				return i;
			}
			@Override
			protected void onPostExecute(Integer result) {
				progress.setVisibility(View.INVISIBLE);
				waiting_layout.setVisibility(View.GONE);
				// onPostExecute runs on the main thread, so the view can be added to the layout
				// here.
				image_view.addView(image);
				super.onPostExecute(result);
			}
		}.execute(1);

		// animates the waiting screen until the image has been created
		ct=	new CountDownTimer(10000, 100) {
			@Override
			public void onTick(long millisUntilFinished) {
				i++;
				progresscount++;
				progressupdate(progresscount);
				getWaitingImage(i);
				if(!countdown){
					// Clearing ct after cancel means this block runs only once, even if a tick is
					// already queued.
					if(ct!=null){
						ct.cancel();
						ct=null;
					}
				}
			}
			@Override
			public void onFinish() {}
		};
		
		ct.start();
	}
	
	
	/**
	 * Shows progress frame p0 to p7 for the given count. Any other count changes nothing. At 7 the
	 * counter is set to -1, so the next tick's increment makes it 0. Ticks 1 to 7 show p1 to p7,
	 * tick 8 shows p0, and the loop repeats every 800 ms.
	 */
	public void progressupdate(int count){
		
		switch (count) {
		case 0:
		
			progress.setImageResource(R.drawable.p0);
			break;
		case 1:
			progress.setImageResource(R.drawable.p1);
			break;
		case 2:
			progress.setImageResource(R.drawable.p2);
			break;
		case 3:
			progress.setImageResource(R.drawable.p3);
			break;
		case 4:
			progress.setImageResource(R.drawable.p4);
			break;
		case 5:
			progress.setImageResource(R.drawable.p5);
			break;
		case 6:
			progress.setImageResource(R.drawable.p6);
			break;
		case 7:
			progress.setImageResource(R.drawable.p7);
			progresscount=-1;
			break;
		}
	}

	/**
	 * Every 12 ticks (1.2 s) the waiting image moves to the next of b_1 to b_8, and hi_baldy's
	 * alpha rises by 0.1, from 0.2 at tick 12 to 0.9 at tick 96. Past 108 it shows b_9 at full
	 * opacity. Between thresholds nothing changes. View.setAlpha(float) exists only from
	 * Honeycomb, which is why each call is guarded by the version check.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void getWaitingImage(int i){
		if (i==12) {
			
			waiting.setImageResource(R.drawable.b_1);
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
				hi_baldy.setAlpha(.2f);
			}
		}
		if (i==24) {
			waiting.setImageResource(R.drawable.b_2);
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
				hi_baldy.setAlpha(.3f);
			}
		}
		if (i==36) {
			waiting.setImageResource(R.drawable.b_3);
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
				hi_baldy.setAlpha(.4f);
			}
		}
		if (i==48) {
			waiting.setImageResource(R.drawable.b_4);
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
				hi_baldy.setAlpha(.5f);
			}
		}
		if (i==60) {
			waiting.setImageResource(R.drawable.b_5);
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
				hi_baldy.setAlpha(.6f);
			}
		}
		if (i==72) {
			waiting.setImageResource(R.drawable.b_6);
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
				hi_baldy.setAlpha(.7f);
			}
		}
		if (i==84) {
			waiting.setImageResource(R.drawable.b_7);
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
				hi_baldy.setAlpha(.8f);
			}
		}
		if (i==96) {
			waiting.setImageResource(R.drawable.b_8);
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
				hi_baldy.setAlpha(.9f);
			}
		}
		if(i>108){

			waiting.setImageResource(R.drawable.b_9);
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
				hi_baldy.setAlpha(1f);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.mustache:
			
			// The rating dialog opens on top, but the mustache panel still opens below it, so the
			// user is not blocked.
			if(getRateStars()==0){
				effectRatePopUp();
			}
			
			buttonLayout.startAnimation(leftOutAnim);
			buttonLayout.setVisibility(View.INVISIBLE);
			delete_done_layout.setVisibility(View.VISIBLE);
			delete_done_layout.startAnimation(topIn);
			// setMustache only appends, so the strip is emptied first. Without this, each press
			// would add another set of thumbnails.
			linearScrollLayout.removeAllViews();
			setMustache();
			horizontalScrollView_mustache.setVisibility(View.VISIBLE);
			horizontalScrollView_mustache.startAnimation(rightInAnim);
			break;
		case R.id.sticker:
			
			if(getRateStars()==0){
				effectRatePopUp();
			}
			
			buttonLayout.startAnimation(leftOutAnim);
			buttonLayout.setVisibility(View.INVISIBLE);
			delete_done_layout.setVisibility(View.VISIBLE);
			delete_done_layout.startAnimation(topIn);
			linearScrollLayout.removeAllViews();
			// Stickers reuse the mustache scroll view and strip, so only one set shows at a time.
			setSticker();
			horizontalScrollView_mustache.setVisibility(View.VISIBLE);
			horizontalScrollView_mustache.startAnimation(rightInAnim);
			break;
		case R.id.bin:
			image.deleteSticker();
			break;
		case R.id.color:
			
			if(getRateStars()==0){
				effectRatePopUp();
				// Set only on this path, when the rating dialog was shown for painting.
				isEffectRated=true;
			}
				
			buttonLayout.startAnimation(leftOutAnim);
			buttonLayout.setVisibility(View.INVISIBLE);
			delete_done_layout.setVisibility(View.VISIBLE);
			delete_done_layout.startAnimation(topIn);
			// The delete button is hidden while painting and shown again by done_editing and
			// onBackPressed.
			binbtn.setVisibility(View.INVISIBLE);
			horizontalScrollView_draw.setVisibility(View.VISIBLE);
			horizontalScrollView_draw.startAnimation(rightInAnim);
			image.setPicColorButtonColor();
			image.setBrushButtonColor(); 
			image.drawPath(true);
			break;  
		case R.id.redo:
			// Turns off color picking and then closes at most one open brush panel, checking the
			// option row, then alpha, then size, before redoing.
			image.picColorFromImage(false);
			image.invalidate();
			if(horizontalScrollView_brush.getVisibility()==View.VISIBLE){
				horizontalScrollView_brush.startAnimation(leftOutAnim);
				horizontalScrollView_brush.setVisibility(View.INVISIBLE);	}
			else if (seek_for_brushAlpha.getVisibility()==View.VISIBLE) {
				seek_for_brushAlpha.startAnimation(leftOutAnim);
				seek_for_brushAlpha.setVisibility(View.INVISIBLE);	}
			else if (seek_for_brushSize.getVisibility()==View.VISIBLE) {
				seek_for_brushSize.startAnimation(leftOutAnim);
				seek_for_brushSize.setVisibility(View.INVISIBLE);	}
			image.redoPaths();
			break;
		case R.id.undo:
			// Same panel-closing sequence as redo, followed by an undo.
			image.picColorFromImage(false);
			image.invalidate();
			if(horizontalScrollView_brush.getVisibility()==View.VISIBLE){
				horizontalScrollView_brush.startAnimation(leftOutAnim);
				horizontalScrollView_brush.setVisibility(View.INVISIBLE);	}
			else if (seek_for_brushAlpha.getVisibility()==View.VISIBLE) {
				seek_for_brushAlpha.startAnimation(leftOutAnim);
				seek_for_brushAlpha.setVisibility(View.INVISIBLE);	}
			else if (seek_for_brushSize.getVisibility()==View.VISIBLE) {
				seek_for_brushSize.startAnimation(leftOutAnim);
				seek_for_brushSize.setVisibility(View.INVISIBLE);	}

			image.undoPaths();
			break;
		case R.id.color_dialog:
			// Always hides the brush option row, then opens the Image's color chooser.
			horizontalScrollView_brush.startAnimation(leftOutAnim);
			horizontalScrollView_brush.setVisibility(View.INVISIBLE);
			image.selectColor();
			break;
		case R.id.pic_color:
			if(horizontalScrollView_brush.getVisibility()==View.VISIBLE){
				horizontalScrollView_brush.startAnimation(leftOutAnim);
				horizontalScrollView_brush.setVisibility(View.INVISIBLE);	}
			else if (seek_for_brushAlpha.getVisibility()==View.VISIBLE) {
				seek_for_brushAlpha.startAnimation(leftOutAnim);
				seek_for_brushAlpha.setVisibility(View.INVISIBLE);	}
			else if (seek_for_brushSize.getVisibility()==View.VISIBLE) {
				seek_for_brushSize.startAnimation(leftOutAnim);
				seek_for_brushSize.setVisibility(View.INVISIBLE);	}

			// Closes any open brush panel first, then switches the Image into picking a color from
			// the picture.
			image.picColorFromImage(true);
			break;
			
		case R.id.brush:
			
			image.picColorFromImage(false);
			image.invalidate();
			
			// Brush acts as a toggle. An open slider is closed first, otherwise the option row is
			// closed if it is open, and only when nothing is open does the row slide in.
			if (seek_for_brushAlpha.getVisibility()==View.VISIBLE) {
				seek_for_brushAlpha.startAnimation(leftOutAnim);
				seek_for_brushAlpha.setVisibility(View.INVISIBLE);	}
			else if (seek_for_brushSize.getVisibility()==View.VISIBLE) {
				seek_for_brushSize.startAnimation(leftOutAnim);
				seek_for_brushSize.setVisibility(View.INVISIBLE);	}
			else if(horizontalScrollView_brush.getVisibility()==View.VISIBLE){
				horizontalScrollView_brush.startAnimation(leftOutAnim);
				horizontalScrollView_brush.setVisibility(View.INVISIBLE);
			}else {
				horizontalScrollView_brush.setVisibility(View.VISIBLE);
				horizontalScrollView_brush.startAnimation(rightInAnim);
			}
			
			break;

		case R.id.brush_alpha:
			// Swaps the option row for the alpha slider. The slider hides itself when a drag ends.
			horizontalScrollView_brush.startAnimation(leftOutAnim);
			horizontalScrollView_brush.setVisibility(View.INVISIBLE);
			
			seek_for_brushAlpha.setVisibility(View.VISIBLE);
			seek_for_brushAlpha.startAnimation(rightInAnim);
			break;
			
		case R.id.brush_size:
			// Swaps the option row for the size slider. The slider hides itself when a drag ends.
			horizontalScrollView_brush.startAnimation(leftOutAnim);
			horizontalScrollView_brush.setVisibility(View.INVISIBLE);
			
			seek_for_brushSize.setVisibility(View.VISIBLE);
			seek_for_brushSize.startAnimation(rightInAnim);
			break;
		case R.id.brush_type:
			if(horizontalScrollView_brush.getVisibility()==View.VISIBLE){
				horizontalScrollView_brush.startAnimation(leftOutAnim);
				horizontalScrollView_brush.setVisibility(View.INVISIBLE);
			}
			brushTypePopUp();
			break;
		case R.id.done_editing:
			// Clears the selected sticker and redraws, so no selection state shows in the capture
			// below.
			image.picColorFromImage(false);
			image.setTouchedSticker(null);
			image.setStickerTouched(false);
			image.invalidate();
			
			// The capture bitmap takes the size of the Image's current bitmap, and drawing
			// image_view into it includes every child view. Anything beyond that size is clipped
			// by the canvas. The result becomes the Image's new base bitmap, so added overlays
			// become part of the picture.
			Bitmap finalImage_view = Bitmap.createBitmap(image.getImage().getWidth(),image.getImage().getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(finalImage_view);
			 image_view.draw(canvas);
			 image.setImage(finalImage_view);
			 image.resetValues();
			 image.invalidate();
				// The strip to animate out is chosen before both strips are hidden below. The
				// check must stay ahead of those visibility changes.
				if (horizontalScrollView_mustache.getVisibility() == View.VISIBLE) {
					horizontalScrollView_mustache.startAnimation(leftOutAnim);
				} else {
					horizontalScrollView_draw.startAnimation(leftOutAnim);
				}
			horizontalScrollView_draw.setVisibility(View.INVISIBLE);	
			delete_done_layout.startAnimation(topOut);
			image.resetValues();
			delete_done_layout.setVisibility(View.INVISIBLE);
			horizontalScrollView_mustache.setVisibility(View.INVISIBLE);
			buttonLayout.setVisibility(View.VISIBLE);
			buttonLayout.startAnimation(rightInAnim);
			binbtn.setVisibility(View.VISIBLE);
			// Only asks the runtime to collect garbage, after the old bitmap has been replaced.
			System.gc();
			break;

		case R.id.final_done:
			// With no stored rating this shows the rating dialog and stays on the screen. Once a
			// rating exists, the next press saves the bitmap to the static field and finishes, so
			// Back does not return here.
			if(getRateStars()==0){
				effectRatePopUp();
			}else{
				//sending image to save
				finalImage=image.getFinalImageForSave();
				startActivity(new Intent(this,ResultScreen.class));
				finish();
			}
			
			break;

		}
	}
	/**
	 * Returns 0 when the mustache or sticker strip is visible and 1 when the brush option row is
	 * visible. Otherwise it returns -1. The strip is checked first, so if both are visible the
	 * result is 0.
	 */
	public int getCondition() { 
		if (horizontalScrollView_mustache.getVisibility() == View.VISIBLE)
			return 0;
		else if (horizontalScrollView_brush.getVisibility() == View.VISIBLE)
			return 1;
		else
			return -1;

	}
	/**
	 * The dialog raised on Back during editing, and it can't be dismissed without a choice. Save
	 * flattens image_view into the Image exactly as done_editing does. Cancel only resets the
	 * Image's editing values and redraws, without capturing.
	 */
	void alertDialog(){
		AlertDialog.Builder alertDialog=new AlertDialog.Builder(this);
		alertDialog.setTitle("Message");
		alertDialog.setMessage("save the change").setCancelable(false)
		.setPositiveButton("Save", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				image.picColorFromImage(false);
				binbtn.setVisibility(View.VISIBLE);
				image.setTouchedSticker(null);
				image.setStickerTouched(false);
				image.invalidate();
				
				Bitmap finalImage_view = Bitmap.createBitmap(image.getImage().getWidth(),image.getImage().getHeight(), Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(finalImage_view);
				 image_view.draw(canvas);
				 image.setImage(finalImage_view);
				 image.resetValues();
				 image.invalidate();
				System.gc();
				dialog.cancel();
			}
		})
		.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				image.picColorFromImage(false);
				image.resetValues();
				binbtn.setVisibility(View.VISIBLE);
				image.invalidate();
				dialog.cancel();
			}
		});
		AlertDialog alert = alertDialog.create();
		alert.show();
	}
	
	/**
	 * Returns the stored rating, or 0 when no rating has been submitted. Submitting always stores
	 * at least 1, so after one submission the checks in onClick stop opening the dialog.
	 */
	int getRateStars(){
		SharedPreferences pref=getSharedPreferences("rate",MODE_PRIVATE);
		return pref.getInt("rating", 0);
	}
	@Override
	public void onBackPressed() {
		// An invisible main button row means an editing panel is open. All panels close straight
		// away while the save dialog decides whether to keep the changes. On the main screen, Back
		// asks whether to leave instead.
		if(buttonLayout.getVisibility()==View.INVISIBLE){
			alertDialog();
			seek_for_brushAlpha.setVisibility(View.INVISIBLE);	
			seek_for_brushSize.setVisibility(View.INVISIBLE);	
			horizontalScrollView_brush.setVisibility(View.INVISIBLE);
			// Picks which strip gets the slide-out animation before both are hidden below.
			if (horizontalScrollView_mustache.getVisibility() == View.VISIBLE) {
				horizontalScrollView_mustache.startAnimation(leftOutAnim);
			} else {
				horizontalScrollView_draw.startAnimation(leftOutAnim);
			}
			horizontalScrollView_draw.setVisibility(View.INVISIBLE);	
			delete_done_layout.startAnimation(topOut);
			delete_done_layout.setVisibility(View.INVISIBLE);
			binbtn.setVisibility(View.VISIBLE);
			horizontalScrollView_mustache.setVisibility(View.INVISIBLE);
			buttonLayout.setVisibility(View.VISIBLE);
			buttonLayout.startAnimation(rightInAnim);
			image.invalidate();
		}else{
			backpressAlertDialog();
		}
		}
	/**
	 * Continue sets ImageSelection.resume and finishes this activity. Cancel only closes the
	 * dialog.
	 */
	void backpressAlertDialog(){
		AlertDialog.Builder alertDialog=new AlertDialog.Builder(this);
		alertDialog.setTitle("Message");
		alertDialog.setMessage("On Going back,all the progress will be lost").setCancelable(false)
		.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				
				ImageSelection.resume=true;
				
				finish();
				System.gc();
				dialog.cancel();
			}
		})
		.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		AlertDialog alert = alertDialog.create();
		alert.show();
	}
	
	public void effectRatePopUp() {
		// A new dialog is built on each call, but rateStarValue is a field, so a star chosen in an
		// earlier dialog carries over if the user submits without tapping one.
		effectRatedialog = new Dialog(Editor.this);
		effectRatedialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		effectRatedialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		effectRatedialog.setContentView(R.layout.rate_popup);
		// Only touches outside are ignored. The back key can still cancel a Dialog, and in that
		// case nothing is stored.
		effectRatedialog.setCanceledOnTouchOutside(false);

		Button submitButton=effectRatedialog.findViewById(R.id.submit_response);
		final ImageButton rate1=effectRatedialog.findViewById(R.id.rate1);
		final ImageButton rate2=effectRatedialog.findViewById(R.id.rate2);
		final ImageButton rate3 =effectRatedialog.findViewById(R.id.rate3);
		final ImageButton rate4=effectRatedialog.findViewById(R.id.rate4);
		final ImageButton rate5=effectRatedialog.findViewById(R.id.rate5);
		
		submitButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Submitting without a star stores 1, so a submitted rating is never 0.
				if(rateStarValue==0){
					rateStarValue=1;
				}
				SharedPreferences pref=getSharedPreferences("rate",MODE_PRIVATE);
				SharedPreferences.Editor editor=pref.edit();
				editor.putInt("rating", rateStarValue);
				// commit writes synchronously, so the next getRateStars call already sees the new
				// rating.
				editor.commit();
				
				effectRatedialog.dismiss();
			}
		});
		
		// Each star sets the value to its own number, fills stars 1 through that number and
		// empties the rest. For example, tapping rate3 fills three stars and leaves two empty.
		rate1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				rateStarValue=1;
				rate1.setImageResource(R.drawable.star_clickstate);
				rate2.setImageResource(R.drawable.stardifault);
				rate3.setImageResource(R.drawable.stardifault);
				rate4.setImageResource(R.drawable.stardifault);
				rate5.setImageResource(R.drawable.stardifault);
			}
		});
		rate2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				rateStarValue=2;
				rate1.setImageResource(R.drawable.star_clickstate);
				rate2.setImageResource(R.drawable.star_clickstate);
				rate3.setImageResource(R.drawable.stardifault);
				rate4.setImageResource(R.drawable.stardifault);
				rate5.setImageResource(R.drawable.stardifault);
			}
		});
		rate3.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				rateStarValue=3;
				rate1.setImageResource(R.drawable.star_clickstate);
				rate2.setImageResource(R.drawable.star_clickstate);
				rate3.setImageResource(R.drawable.star_clickstate);
				rate4.setImageResource(R.drawable.stardifault);
				rate5.setImageResource(R.drawable.stardifault);
			}
		});
		rate4.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				rateStarValue=4;
				rate1.setImageResource(R.drawable.star_clickstate);
				rate2.setImageResource(R.drawable.star_clickstate);
				rate3.setImageResource(R.drawable.star_clickstate);
				rate4.setImageResource(R.drawable.star_clickstate);
				rate5.setImageResource(R.drawable.stardifault);
			}
		});
		rate5.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				rateStarValue=5;
				rate1.setImageResource(R.drawable.star_clickstate);
				rate2.setImageResource(R.drawable.star_clickstate);
				rate3.setImageResource(R.drawable.star_clickstate);
				rate4.setImageResource(R.drawable.star_clickstate);
				rate5.setImageResource(R.drawable.star_clickstate);
			}
		});
		
		effectRatedialog.show();

		}
}
