/*
 * An Android view that overlays a tinted bald texture on the photo held in ImageSelection, then
 * lets the user decorate the result. The constructor samples skin colours from blurred patches
 * near the eyes and brows and fills a gradient with them. It blends that gradient onto a greyscale
 * bald texture and masks it to the bald shape. It then pulls pixels downward in five liquify
 * passes over a padded copy of the photo, blurs the top band, composites the bald and scales
 * everything to fit the screen. Afterwards touch events move stickers, draw brush strokes or pick
 * a colour from the image, all drawn over the image in onDraw.
 */
package bald.face.changer.camera.baldify;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.jabistudio.androidjhlabs.filter.GaussianFilter;

import java.util.ArrayList;

public class Image extends View {

    /**
     * bald_2 is the working bald overlay and is replaced at each constructor step. sourceBald
     * keeps the scaled greyscale texture. image is the photo being edited and shown.
     * colorPicBitmap is the marker drawn while picking a colour and is null otherwise.
     */
    Bitmap bald_2,image,sourceBald,colorPicBitmap;

    /**
     * Skin samples filled by setSampleColor. They stay gray when a sample patch cannot be cut from
     * the photo.
     */
    int colorLeft = Color.GRAY;
    int colorRight = Color.GRAY;
    int colorforeheadLeft = Color.GRAY;
    int colorforeheadRight = Color.GRAY;

    float screenWidth;
    float screenHeight;

    Context context;
    int brushSize;
    private float mX, mY;
    /**
     * initialLeft and initialRight hold the cheek samples before any brow sample replaces
     * colorLeft or colorRight. colorPickerSelectedColor is the pixel under the finger while
     * picking a colour.
     */
    int initialLeft,initialRight,colorPickerSelectedColor;


    /**
     * Minimum finger travel in pixels, on either axis, before touch_move adds a curve segment.
     */
    int TOUCH_TOLERANCE = 4;
    Paint rectPaint = new Paint();

    /**
     * The selected sticker. onTouchEvent moves it to the end of stickers, so it is drawn last and
     * deleteSticker removes it.
     */
    Sticker touchedSticker;

    ArrayList<Sticker> stickers = new ArrayList<>();
    /**
     * Indexed by setMustache; an index outside 0 to 11 throws.
     */
    int[] mustacheIds = {R.drawable.m0,R.drawable.m1,R.drawable.m2,R.drawable.m3,R.drawable.m4,R.drawable.m5,R.drawable.m6,R.drawable.m7,R.drawable.m8, R.drawable.m9,R.drawable.m10,R.drawable.m11};
    /**
     * Indexed by setSticker; an index outside 0 to 14 throws.
     */
    int[] stickerIds = {R.drawable.s0,R.drawable.s1,R.drawable.s2,R.drawable.s3,R.drawable.s4,R.drawable.s5,R.drawable.s6,R.drawable.s7,R.drawable.s8,R.drawable.s9,R.drawable.s10,R.drawable.s11,R.drawable.s12,R.drawable.s13,R.drawable.s14};

    final float PI = (float) Math.PI;


    Paint basePaint = new Paint();
    private Path mPath;
    Canvas mCanvas = new Canvas();
    boolean stickerTouched = false;
    boolean isZoomButtonTouched = false;
    boolean isRotateButtonTouched = false;



    /**
     * paths is the undo stack of strokes drawn in onDraw; remove_paths holds undone strokes for
     * redoPaths.
     */
    private ArrayList<PathMaker> paths = new ArrayList<>();
    private ArrayList<PathMaker> remove_paths = new ArrayList<>();

    /**
     * Applied with Paint.setAlpha, so it is read on a 0 to 255 scale.
     */
    int brushAlpha = 225;
    boolean drawPath = false;
    boolean isPicColorFromImage = false;
    Paint paint = new Paint();
    Paint paint2 = new Paint();
    int drawColor = Color.BLUE;
    int currentColor = Color.BLUE;

     /**
      * Both are compile-time constants, which lets setBrushType use them as switch case labels.
      */
     public final int hard_brush = 0;
     public final int soft_brush = 1;

    int brushType = soft_brush;

    ProgressDialog waiting;

    /**
     * While picking a colour, centerX and centerY are the marker position. They start at the image
     * centre and then follow the finger.
     */
    float centerX,centerY,oldY,displacement,move;

    public Image(Context context,float screenWidth,float screenHeight) {
        super(context);

        this.context = context;
        image = ImageSelection.image1;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        // The default brush is 3.125% of the screen width: 33 px on a 1080 px wide screen.
        brushSize = (int)(screenWidth*0.03125f);


        try {
            // The four patches feed setSampleColor through index 0 to 3: left cheek, right cheek,
            // left brow and right brow. If a patch falls outside the photo, createBitmap throws
            // and the remaining samples keep Color.GRAY.
            setBlurFilter(Bitmap.createBitmap(image,(int)(ImageSelection.eye1x- ImageSelection.eyed*0.25f),(int)(ImageSelection.eye1y+ ImageSelection.eyed*0.2f),(int)(ImageSelection.eyed*0.4f),(int)(ImageSelection.eyed*0.6f)),0,100);
            setBlurFilter(Bitmap.createBitmap(image,(int)(ImageSelection.eye2x- ImageSelection.eyed*0.1f),(int)(ImageSelection.eye2y+ ImageSelection.eyed*0.2f),(int)(ImageSelection.eyed*0.4f),(int)(ImageSelection.eyed*0.6f)),1,100);
            setBlurFilter(Bitmap.createBitmap(image,(int)(ImageSelection.eye1x- ImageSelection.eyed*0.25f),(int)(ImageSelection.eyeBro1y- ImageSelection.eyed*0.4f),(int)(ImageSelection.eyed*0.4f),(int)(ImageSelection.eyed*0.3f)),2,100);
            setBlurFilter(Bitmap.createBitmap(image,(int)(ImageSelection.eye2x- ImageSelection.eyed*0.1f),(int)(ImageSelection.eyeBro2y- ImageSelection.eyed*0.4f),(int)(ImageSelection.eyed*0.4f),(int)(ImageSelection.eyed*0.3f)),3,100);

        }
        catch (Exception e){
            e.printStackTrace();
        }

        // The cheek samples are saved before the brow comparison below can overwrite colorLeft and
        // colorRight.
        initialLeft = colorLeft;
        initialRight = colorRight;

        centerX =image.getWidth()*0.5f;
        centerY = image.getHeight()*0.5f;

        // Clearing alpha leaves the RGB bits as a non-negative value up to 0xFFFFFF, so the
        // comparisons below order colours by red first, then green, then blue.
        int leftalpha = Color.argb(0, Color.red(initialLeft),Color.green(initialLeft),Color.blue(initialLeft));
        int rightAlpha = Color.argb(0, Color.red(initialRight),Color.green(initialRight),Color.blue(initialRight));

        int leftforeheadalpha = Color.argb(0, Color.red(colorforeheadLeft),Color.green(colorforeheadLeft),Color.blue(colorforeheadLeft));
        int rightforeheadAlpha = Color.argb(0, Color.red(colorforeheadRight),Color.green(colorforeheadRight),Color.blue(colorforeheadRight));

        // The brow sample wins when its RGB value is larger. For example, cheek 0x806040 beats
        // brow 0x7FFFFF because its red byte is higher.
        if(leftalpha<leftforeheadalpha){
            leftalpha = leftforeheadalpha;
            colorLeft = colorforeheadLeft;
        }

        if(rightAlpha<rightforeheadAlpha){
            rightAlpha = rightforeheadAlpha;
            colorRight = colorforeheadRight;
        }

        // Absolute difference of the two side values, at most 0xFFFFFF.
        int alphacheck = leftalpha>rightAlpha?leftalpha-rightAlpha:(leftalpha-rightAlpha)*-1;

        // Counts decimal digits, so bald_d is chosen when the left and right difference is below
        // 1,000,000 and bald_b otherwise.
        if((""+alphacheck).length()<=6){
            bald_2 = BitmapFactory.decodeResource(getResources(),R.drawable.bald_d);
        }
        else{
            bald_2 = BitmapFactory.decodeResource(getResources(),R.drawable.bald_b);
        }

        // The texture is desaturated so the tint comes only from the gradient built in
        // setBaldColor.
        bald_2 = convertColorIntoBlackAndWhiteImage(bald_2);
        // Scales the texture so its width matches ImageSelection.requiredWidth, keeping the aspect
        // ratio.
        float scale = ImageSelection.requiredWidth/bald_2.getWidth();

        Matrix m = new Matrix();
        m.setScale(scale,scale);
        bald_2 = Bitmap.createBitmap(bald_2,0,0,bald_2.getWidth(), bald_2.getHeight(),m,true);
        // Keeps the greyscale texture because setBaldColor replaces bald_2 with a plain gradient
        // of the same size.
        sourceBald = Bitmap.createBitmap(bald_2);
        // This moves the shared ImageSelection.pointy up by the scaled bald height, so the bald's
        // bottom edge lands where pointy used to be. The end of the constructor moves it back, so a
        // second Image places the bald where the first did.
        ImageSelection.pointy = ImageSelection.pointy-bald_2.getHeight();
        setBaldColor();
        // overlayEffect uses the greyscale texture as base and the gradient as blend layer;
        // setBaldShape then cuts the result to the mask outline.
        bald_2 = Bitmap.createBitmap(setBaldShape(overlayEffect(sourceBald,bald_2)));


        // Mirrors the bald horizontally when the left side value is the larger one.
        if(leftalpha>rightAlpha) {
            Matrix m3 = new Matrix();
            m3.preScale(-1, 1);
            bald_2 = Bitmap.createBitmap(bald_2, 0, 0, bald_2.getWidth(), bald_2.getHeight(), m3, true);
        }

        // pointy is already lowered here. With pointy 300 and a bald 200 tall, pointy is 100 and
        // addHeight is 100 + 120 = 220.
        float addHeight = ImageSelection.pointy+bald_2.getHeight()*0.6f;

        // The photo is shifted down by addHeight on a canvas filled with its own corner colour, so
        // liquify has rows above the photo to pull from.
        Bitmap rectimg = Bitmap.createBitmap(image.getWidth(),(int)(image.getHeight()+addHeight), Bitmap.Config.ARGB_8888);
        Canvas rectcvs = new Canvas(rectimg);
        rectcvs.drawColor(getRectColor());
        rectcvs.drawBitmap(image,0,addHeight,null);
        image = Bitmap.createBitmap(rectimg);


        // Five liquify passes start at 0.55 of the bald height below pointy and step by 0.10302.
        // The centres fall at about 0.55, 0.653, 0.756, 0.859 and 0.962 of that height.
        float liquifyY = ImageSelection.pointy+bald_2.getHeight()*0.55f;

        for (int i=0;i<5;i++){
            // Each pass is centred horizontally on the bald.
            image = liquify(image ,image,ImageSelection.pointx+bald_2.getWidth()*0.5f,liquifyY);
            liquifyY += bald_2.getHeight()*0.10302f;
        }

        // This crops the padding back off. The slice starts at addHeight and is the original photo
        // height tall, with both values clamped to the padded bitmap.
        int y1  = (int)Math.max(addHeight,0);
        int y = Math.min(y1,image.getHeight());
        int difference = (int)Math.max(image.getHeight()-addHeight,0);
        int y2 = Math.min(difference,image.getHeight());
        image = Bitmap.createBitmap(image,0,y,image.getWidth(),y2);
        // Runs before pointy is restored, so the band blurred inside setGaussianBlurFilter uses
        // the lowered pointy.
        image = Bitmap.createBitmap(setGaussianBlurFilter(image,8));
        // Fits the width and 80% of the screen height. For a 1080×1920 screen and a 2160×1920
        // image, the scale is min(0.5, 1.25) = 0.5.
        float scale2 = Math.min(this.screenWidth/image.getWidth(),this.screenHeight/(0.8f*image.getHeight()));

        Matrix m2 = new Matrix();
        m2.setScale(scale2,scale2);
        // getFinalImage still sees the lowered pointy, so the bald lands 20 px above that point.
        // The composite keeps image's size, so the matrix only scales it.
        image = Bitmap.createBitmap(getFinalImage(),0,0,image.getWidth(), image.getHeight(),m2,true);
        // Restores the shared pointy to its value before this constructor ran.
        ImageSelection.pointy = ImageSelection.pointy+bald_2.getHeight();




        this.measure((int)this.screenWidth,(int)this.screenHeight);
        invalidate();

        System.gc();
    }


    /**
     * Pulls pixels downward in the band above centerY and returns a new bitmap; src itself is left
     * unchanged. The region spans the full bitmap width centred on centerX, clamped at the left
     * and top edges.
     */
    public Bitmap liquify(Bitmap mask, Bitmap src,float centerX, float centerY) {

        int regionWidth = mask.getWidth();
        // The region height depends on the lowered pointy and the bald height.
        int regionHeight = (int)(ImageSelection.pointy+bald_2.getHeight()*0.85f);
        int regionLeft = (int)(centerX-regionWidth / 2); // left boundary for liquify area
        int halfHeight = regionHeight / 2;
        int regionTop = (int)(centerY-halfHeight); // top boundary for liquify area
        regionLeft = regionLeft < 0 ? 0 : regionLeft;
        regionTop = regionTop < 0 ? 0 : regionTop;

        int width = mask.getWidth();
        int height = mask.getHeight();

        // pixels of src are shifted downwards in place
        int[] pixels = new int[width * height];
        src.getPixels(pixels, 0, width,
                0, 0, width, height);

        int[] posOffset = new int[2]; // source pixel position

        // generalMaxDisp caps the shift at 20% of the bald height, and mindispY is its floor at 4%
        // of the bald height.
        displacement = centerY / 2;
        float generalMaxDisp = bald_2.getHeight()*0.2f;
        float mindispY = generalMaxDisp*0.2f;

        float mradius = regionWidth/2f;

        // Walks rows bottom-up in steps of 2, skipping every row below the region's vertical
        // middle. Going bottom-up means each source row above has not yet been overwritten by this
        // pass.
        for (int yi = regionTop + regionHeight - 1; yi > regionTop; yi-=2) {
            if (yi > regionTop + halfHeight - 1) {
                continue;
            }

            displacement = generalMaxDisp;

            for (int xi = regionLeft; xi < Math.min(regionLeft + regionWidth, width); xi++) {
                // displacement grows with the horizontal distance from the left boundary
                float value = (float) Math.sin(PI / 2 * (Math.abs(regionLeft-xi)/mradius)) / 2;

                posOffset[0] = xi;
                int shift = (int) Math.max(mindispY, displacement*value);
                posOffset[1] = yi - shift;
                // Sources above the top row are clamped to row 0.
                posOffset[1] = posOffset[1] < 0 ? 0 : posOffset[1];

                int from = posOffset[1] * width + posOffset[0];
                // Copies the one pixel from shift rows up into the shift rows ending at yi. A
                // target index outside the array is caught and skipped.
                for (int n = 0; n < shift; n++){
                    int to = (yi - n) * width + xi;
                    try {
                        pixels[to] = pixels[from];
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }

        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Adds value to each RGB channel of bald_2 in place and keeps alpha. For example, (200, 250,
     * 10) with value 20 becomes (220, 255, 30). bald_2 must be mutable.
     */
    public Bitmap doBrightness(int value){
        // image size

        int width = this.bald_2.getWidth();
        int height = this.bald_2.getHeight();
        // color information
        int A, R, G, B;
        int pixel;

        // scan through every single pixel
        for(int x = 0; x < width; ++x) {
            for(int y = 0; y < height; ++y) {
                // get one pixel color
                pixel = bald_2.getPixel(x, y);
                // retrieve color of all channels
                A = Color.alpha(pixel);
                R = Color.red(pixel);
                G = Color.green(pixel);
                B = Color.blue(pixel);
                // increase/decrease each channel
                R += value;
                if(R > 255) { R = 255; }
                else if(R < 0) { R = 0; }

                G += value;
                if(G > 255) { G = 255; }
                else if(G < 0) { G = 0; }

                B += value;
                if(B > 255) { B = 255; }
                else if(B < 0) { B = 0; }

                // apply new pixel color to the bitmap
                bald_2.setPixel(x, y, Color.argb(A, R, G, B));
            }
        }

        return bald_2;
    }

    /**
     * The pixel at (5, 5) fills the padding above the photo, so image must be at least 6 px in
     * each direction.
     */
    public int getRectColor(){
        return image.getPixel(5,5);
    }

    /**
     * Angle of the line from the left eye to the right eye in degrees. Eyes at (100, 200) and
     * (200, 300) give 45.
     */
    private float rotationAngle(float eyelx, float eyerx, float eyely, float eyery) {
        float deltaX = (eyerx - eyelx);
        float deltaY = (eyery - eyely);
        double radians = Math.atan2(deltaY, deltaX);
        return (float) Math.toDegrees(radians);
    }

    /**
     * alpha is a percentage mapped to 0 to 255: 50 gives 127.
     */
    public Bitmap setAlpha(Bitmap bitmap,int alpha){
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(),bitmap.getHeight(),Bitmap.Config.ARGB_8888);
        Paint p=new Paint();
        p.setAlpha((int)(alpha*0.01f*255));

        Canvas c = new Canvas(result);
        c.drawBitmap(bitmap, 0, 0,p);
        return result;
    }

    /**
     * Replaces bald_2 with a horizontal gradient of the same size between the two side colours.
     * When colorLeft is the larger signed int, colorLeft goes at the right edge; otherwise
     * colorLeft is at the left edge.
     */
    public void setBaldColor(){

        Bitmap bitmap = Bitmap.createBitmap(bald_2.getWidth(),bald_2.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas c = new Canvas(bitmap);
        c.save();

        Paint p = new Paint();

        if(colorLeft>colorRight){
            Shader shader = new LinearGradient(bald_2.getWidth(), 0, 0, 0, colorLeft, colorRight,Shader.TileMode.MIRROR);
            p.setShader(shader);

        }else {
            Shader shader = new LinearGradient(0, 0, bald_2.getWidth(), 0, colorLeft, colorRight, Shader.TileMode.MIRROR);
            p.setShader(shader);
        }

        c.drawRect(0,0,bald_2.getWidth(),bald_2.getHeight(),p);
        c.restore();
        bald_2 = Bitmap.createBitmap(bitmap);

    }

    /**
     * The mask is stretched to source's size, and SRC_IN keeps source pixels only where the mask
     * has alpha.
     */
    public Bitmap setBaldShape(Bitmap source){
        Bitmap mask = BitmapFactory.decodeResource(getResources(),R.drawable.mask);
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas mCanvas = new Canvas(result);

        mCanvas.drawBitmap(Bitmap.createScaledBitmap(mask,source.getWidth(),source.getHeight(),true), 0, 0,null);
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        mCanvas.drawBitmap(source, 0, 0, paint);

        return result;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public Bitmap overlay(Bitmap imgBald, Bitmap imgHair) {


        Bitmap resultBitmap = Bitmap.createBitmap(imgBald.getWidth(), imgBald.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas mCanvas = new Canvas(resultBitmap);

        mCanvas.drawBitmap(imgBald, 0, 0, null);
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));
        mCanvas.drawBitmap(imgHair, 0, 0, paint);

        return resultBitmap;
    }


    /**
     * Per-channel overlay blend over two same-sized bitmaps; alpha is blended the same way. For a
     * base below 128 the result is hair × base / 127.5, so base 64 and hair 200 give 100. For a
     * base above 127, base 200 and hair 100 give about 43 + 145 = 188.
     */
    public Bitmap overlayEffect(Bitmap imgBald, Bitmap imgHair) {


        int[] baldArray = new int[imgBald.getHeight() * imgBald.getWidth()];
        imgBald.getPixels(baldArray, 0, imgBald.getWidth(),0,0, imgBald.getWidth(), imgBald.getHeight());

        int[] hairArray = new int[imgHair.getHeight() * imgHair.getWidth()];
        imgHair.getPixels(hairArray, 0, imgHair.getWidth(),0,0, imgHair.getWidth(), imgHair.getHeight());

        int[] resultPix =  new int[imgBald.getWidth() * imgBald.getHeight()];


        for (int i=0;i<imgBald.getHeight() * imgBald.getWidth();i++){
            int c = baldArray[i];
            int brighterAlpha  = c >> 24 & 0xff;
            int brighterRed   = c >> 16 & 0xff;
            int brighterGreen = c >> 8 & 0xff;
            int brighterBlue  = c & 0xff;

            int clr2 = hairArray[i];
            int mAlpha  = clr2 >> 24 & 0xff;
            int mRed   = clr2 >> 16 & 0xff;
            int mGreen = clr2 >> 8 & 0xff;
            int mBlue  = clr2& 0xff;

            int oAlpha = brighterAlpha > 127 ? clamp((int)(mAlpha * ((255 - brighterAlpha)/127.5f) + 2*brighterAlpha -255.0f)):clamp((int)(mAlpha * (brighterAlpha/127.5f)));
            int oRed = brighterRed > 127 ? clamp((int)(mRed * ((255 - brighterRed)/127.5f) + 2*brighterRed -255.0f)):clamp((int)(mRed * (brighterRed/127.5f)));
            int oGreen = brighterGreen > 127 ? clamp((int)(mGreen * ((255 - brighterGreen)/127.5f) + 2*brighterGreen -255.0f)):clamp((int)(mGreen * (brighterGreen/127.5f)));
            int oBlue = brighterBlue > 127 ? clamp((int)(mBlue * ((255 - brighterBlue)/127.5f) + 2*brighterBlue -255.0f)):clamp((int)(mBlue * (brighterBlue/127.5f)));

            oAlpha = oAlpha<<24 & 0xff000000;
            oRed = (oRed<<16) & 0xff0000;
            oGreen = (oGreen<<8) & 0xff00;
            oBlue = oBlue & 0xff;


            resultPix[i] = oAlpha | oRed | oGreen | oBlue;

        }

        return Bitmap.createBitmap(resultPix,imgBald.getWidth(),imgBald.getHeight(),Bitmap.Config.ARGB_8888);
    }


    /**
     * Limits a channel value to 0 to 255.
     */
    static int clamp(int a){
        if(a>255)
            a = 255;
        else if(a<0)
            a = 0;
        return a;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Green shows only where the image does not cover the view.
        canvas.drawColor(Color.GREEN);
        canvas.drawBitmap(image,0, 0,null);

        // The selected sticker is skipped here and drawn afterwards, so it always appears on top.
        for(int i=0; i<stickers.size(); i++){
            if(stickers.get(i)==touchedSticker)
                continue;
            stickers.get(i).doDraw(canvas);
        }

        if(touchedSticker!=null){
            canvas.save();
            // Rotation and scale are applied about the sticker centre, so the sticker and both
            // handles transform together.
            canvas.rotate(touchedSticker.getAngle(),touchedSticker.getcX(),touchedSticker.getcY());
            canvas.scale(touchedSticker.getScaleFactor(),touchedSticker.getScaleFactor(), touchedSticker.getcX(),touchedSticker.getcY());

            canvas.drawBitmap(touchedSticker.getSticker(), touchedSticker.getcX() - touchedSticker.getStickerWidth()*0.5f, touchedSticker.getcY()- touchedSticker.getStickerHeight()*0.5f,null);
            // The rotate handle sits on the sticker's top-left corner and the zoom handle on its
            // top-right corner.
            canvas.drawBitmap(touchedSticker.rotateButton, touchedSticker.getcX() - touchedSticker.getStickerWidth()*0.5f - touchedSticker.rotateButton.getWidth()*0.5f, touchedSticker.getcY()- touchedSticker.getStickerHeight()*0.5f-  touchedSticker.rotateButton.getHeight()*0.5f,null);
            canvas.drawBitmap(touchedSticker.zoomButton, touchedSticker.getcX() + touchedSticker.getStickerWidth()*0.5f-  touchedSticker.zoomButton.getWidth()*0.5f, touchedSticker.getcY()- touchedSticker.getStickerHeight()*0.5f-  touchedSticker.zoomButton.getHeight()*0.5f,null);

            canvas.restore();
        }



        canvas.save();
        // Strokes are drawn after the stickers, so they cover them.
        for(int i=0; i<paths.size(); i++){
            canvas.drawPath(paths.get(i).getPath(),paths.get(i).getPaint());
        }
        canvas.restore();



        if(isPicColorFromImage){

            paint.setColor(colorPickerSelectedColor);
            paint2.setColor(Color.GRAY);
            canvas.drawBitmap(colorPicBitmap,centerX - colorPicBitmap.getWidth()*0.5f,centerY - colorPicBitmap.getHeight()*0.5f,null);
            // The gray circle is slightly larger than the coloured one and forms a rim. Both sit
            // above the marker, with the coloured one showing the picked colour.
            canvas.drawCircle(centerX,centerY - (screenWidth*0.08833f + colorPicBitmap.getHeight()*0.5f),screenWidth*0.08833f,paint2);
            canvas.drawCircle(centerX,centerY - (screenWidth*0.0883f + colorPicBitmap.getHeight()*0.5f),screenWidth*0.08333f,paint);

        }

        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()){

            case MotionEvent.ACTION_DOWN :

                isZoomButtonTouched = false;
                isRotateButtonTouched = false;

                // When a sticker is already selected, its handles are tested before any hit test.
                // A failure here, such as a null touchedSticker, clears the selection.
                if(stickerTouched){

                    try {
                        if (touchedSticker.isZoomButtonTouch(event.getX(), event.getY())) {
                            isZoomButtonTouched = true;
                            return true;
                        } else if (touchedSticker.isRotateButtonTouch(event.getX(), event.getY())) {
                            isRotateButtonTouched = true;
                            return true;
                        }
                    }catch (Exception e){stickerTouched = false;}
                }

                stickerTouched = false;
                touchedSticker = null;

                // Tests from the end of the list, which is the topmost sticker. The hit sticker is
                // moved to the end so it draws last and stays the one deleteSticker removes.
                for(int i=stickers.size()-1; i >= 0; i--){
                    if(stickers.get(i).isTouched(event.getX(),event.getY())){
                        stickerTouched = true;
                        stickers.add(stickers.remove(i));
                        touchedSticker = stickers.get(stickers.size()-1);
                        return true;
                    }
                }

                // Colour picking takes priority over drawing. Touches outside the bitmap are
                // caught and keep the last colour.
                if(isPicColorFromImage){
                    try{
                        colorPickerSelectedColor = image.getPixel((int)event.getX(),(int) event.getY());
                    }catch (Exception e){e.printStackTrace();}
                    centerX = event.getX();
                    centerY = event.getY();
                    return true;
                }
                else if(drawPath){
                    touch_start(event.getX(),event.getY());
                    return true;
                }

                // Reached only when nothing claimed the touch. The result of super.onTouchEvent
                // then decides whether later events of this gesture arrive.
                invalidate();
                break;

            case MotionEvent.ACTION_MOVE:

                if(isPicColorFromImage){
                    try{
                        colorPickerSelectedColor = image.getPixel((int)event.getX(),(int) event.getY());
                    }catch (Exception e){e.printStackTrace();}
                    centerX = event.getX();
                    centerY = event.getY();
                }
               else if(drawPath && !stickerTouched){
                    touch_move(event.getX(),event.getY());
                }
                else if(isZoomButtonTouched){
                    touchedSticker.setScale(event.getX(),event.getY());
                }
                else if(isRotateButtonTouched){
                    touchedSticker.setAngle(event.getX(),event.getY());
                }
                else
                    touchedSticker.setCenterXY(event.getX(), event.getY());

                invalidate();
                break;

            case MotionEvent.ACTION_UP:

                // Lifting the finger commits the picked colour to the brush and the button icons,
                // then leaves pick mode.
                if(isPicColorFromImage){
                    drawColor = colorPickerSelectedColor;
                    setPicColorButtonColor();
                    setBrushButtonColor();
                    picColorFromImage(false);
                }
                else
                    touch_up();
                break;
        }

            return super.onTouchEvent(event);
    }

    /**
     * Draws a copy onto itself through a zero-saturation filter, so the input bitmap is left
     * untouched.
     */
    public Bitmap convertColorIntoBlackAndWhiteImage(Bitmap originalBitmap) {
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0);

        ColorMatrixColorFilter colorMatrixFilter = new ColorMatrixColorFilter(colorMatrix);

        Bitmap blackAndWhiteBitmap = originalBitmap.copy(
                Bitmap.Config.ARGB_8888, true);

        Paint paint = new Paint();
        paint.setColorFilter(colorMatrixFilter);

        Canvas canvas = new Canvas(blackAndWhiteBitmap);
        canvas.drawBitmap(blackAndWhiteBitmap, 0, 0, paint);

        return blackAndWhiteBitmap;
    }

    /**
     * Rotates the bald by the eye-line angle around its top-left corner, onto a canvas the size of
     * bald_2.
     */
    Bitmap getRotateBald(Bitmap source){

        Bitmap finalBaldBitmap = Bitmap.createBitmap(bald_2.getWidth(),bald_2.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas mcanvas = new Canvas(finalBaldBitmap);


        float rotationAngle = rotationAngle(ImageSelection.eye1x,
                ImageSelection.eye2x, ImageSelection.eye1y, ImageSelection.eye2y);

        mcanvas.rotate(rotationAngle,0,0);
        mcanvas.drawBitmap(source, 0, 0,null);

        return finalBaldBitmap;
    }

    public Bitmap getFinalImage(){
        Bitmap result = Bitmap.createBitmap(this.image.getWidth(),this.image.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(result);
        c.drawBitmap(this.image,0,0,null);
        c.drawBitmap(bald_2, ImageSelection.pointx, ImageSelection.pointy-20,null);
        return result;
    }

    /**
     * Unlike getFinalImage, this adds the stickers rather than the bald.
     */
    public Bitmap getFinalImageForSave(){
        Bitmap result = Bitmap.createBitmap(this.image.getWidth(),this.image.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(result);
        c.drawBitmap(this.image,0,0,null);
        for(int i=0; i<stickers.size(); i++){
            stickers.get(i).doDraw(c);
        }
        return result;
    }

    public Bitmap getRectFillBitmap(Bitmap source){
        Bitmap result = Bitmap.createBitmap(source.getWidth(),source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(result);
        c.drawBitmap(source, 0, 0,null);

        c.drawBitmap(getRectBitmap(getRectangle()),0,0,null);

        return result;
    }

    /**
     * Its height is pointy plus 15% of the bald height, and it is filled with rectPaint.
     */
    Bitmap getRectangle(){
        Bitmap rect = Bitmap. createBitmap(this.image.getWidth(),(int) (ImageSelection.pointy+bald_2.getHeight()*0.15f), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(rect);
        canvas.drawRect(0,0,this.image.getWidth(),ImageSelection.pointy+bald_2.getHeight()*0.15f,rectPaint);
        return rect;
    }

    /**
     * Same masking as setBaldShape, but with the rectmask resource.
     */
    public Bitmap getRectBitmap( Bitmap source){


        Bitmap mask = BitmapFactory.decodeResource(getResources(),R.drawable.rectmask);
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas mCanvas = new Canvas(result);

        mCanvas.drawBitmap(Bitmap.createScaledBitmap(mask,source.getWidth(),source.getHeight(),true), 0, 0,null);
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        mCanvas.drawBitmap(source, 0, 0, paint);


        return result;
    }

    /**
     * Blurs the top band, pointy plus 35% of the bald height tall, with radius. It copies that
     * band into the first rows of the full pixel array, which works because rows are stored top to
     * bottom. It then blurs the whole image again with radius 3. The band must not be taller than
     * source.
     */
    public Bitmap setGaussianBlurFilter(Bitmap source,int radius){

        int width = source.getWidth();
        int height = (int)(ImageSelection.pointy+bald_2.getHeight()*0.35f);
        int[] pixelsArray = new int[width*height];

        // createBitmap throws if the computed band is taller than source or has a height of 0 or
        // less.
        Bitmap hairBitmap = Bitmap.createBitmap(source,0,0,width,height);
        hairBitmap.getPixels(pixelsArray, 0, width, 0, 0, width, height);


        GaussianFilter gaussianFilter = new GaussianFilter();
        gaussianFilter.setRadius(radius);

        int[] pix = gaussianFilter.filter(pixelsArray, width, height);

        int[] sourcePixelsArray = new int[width*source.getHeight()];
        source.getPixels(sourcePixelsArray, 0, width, 0, 0, width, source.getHeight());


        for (int i=0;i<pix.length;i++)
            sourcePixelsArray[i] = pix[i];

        gaussianFilter.setRadius(3f);
        int[] pixfinal = gaussianFilter.filter(sourcePixelsArray, width, source.getHeight());

        return Bitmap.createBitmap(pixfinal,width,source.getHeight(), Bitmap.Config.ARGB_8888);
    }

    /**
     * Blurs a patch and passes the result to setSampleColor, so the sampled colour is an average
     * over its neighbours.
     */
    public void setBlurFilter(Bitmap source,int index,int radius){

        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixelsArray = new int[width*height];

        source.getPixels(pixelsArray, 0, width, 0, 0, width, height);


        GaussianFilter gaussianFilter = new GaussianFilter();
        gaussianFilter.setRadius(radius);

        int[] pix = gaussianFilter.filter(pixelsArray, width, height);

        setSampleColor(pix,width,height,index);
    }

    /**
     * Takes the pixel at the halfway index of the row-major array; for a 40 by 60 patch that is
     * index 1200, row 30, column 0. Any index other than 0 to 2 sets the right brow colour.
     */
    public void setSampleColor(int[] pixels,int width ,int height,int index){

        if(index == 0)
            colorLeft = pixels[(int)(pixels.length*0.5f)];
        else if(index == 1)
            colorRight = pixels[(int)(pixels.length*0.5f)];
        else if(index == 2)
            colorforeheadLeft = pixels[(int)(pixels.length*0.5f)];
        else
            colorforeheadRight = pixels[(int)(pixels.length*0.5f)];
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Uses the same fit rule as the constructor. Since image was already scaled to fit, the
        // measured size is normally the image's own size.
        float scale = Math.min(this.screenWidth/image.getWidth(),this.screenHeight/(0.8f*image.getHeight()));
        setMeasuredDimension((int)(image.getWidth()*scale),(int)(image.getHeight()*scale));

    }

    public void deleteSticker(){
        // Removes the last sticker, which onTouchEvent keeps as the selected one.
        if(stickerTouched && stickers.size()>0){

            stickers.remove(stickers.size()-1);
            touchedSticker = null;
            stickerTouched = false;
        }
        else{
            Toast.makeText(context,"first select a sticker to delete",Toast.LENGTH_SHORT).show();
        }
        invalidate();
    }

    /**
     * The new sticker is centred on the screen midpoint and clears the selection flag.
     */
    public void setMustache(Integer i){
        stickerTouched = false;
        Bitmap sticker = BitmapFactory.decodeResource(getResources(),mustacheIds[i]);
        stickers.add(new Sticker(context,sticker,this.screenWidth*0.5f,this.screenHeight*0.5f,this));
        invalidate();
    }

    public void setSticker(Integer i){
        stickerTouched = false;
        Bitmap sticker = BitmapFactory.decodeResource(getResources(),stickerIds[i]);
        stickers.add(new Sticker(context,sticker,this.screenWidth*0.5f,this.screenHeight*0.5f,this));
        invalidate();
    }

    /**
     * Opens a colour wheel preset to the current brush colour. OK sets the brush colour and
     * retints both buttons; cancel does nothing.
     */
    public void selectColor(){


        ColorPickerDialogBuilder
                .with(context)
                .setTitle("Choose color")
                .initialColor(getCurrentColor())
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setPositiveButton("ok", new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {

                        drawColor = selectedColor;
                        setPicColorButtonColor();
                        setBrushButtonColor();

                    }
                })
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .build()
                .show();
    }

    /**
     * SRC_IN paints drawColor only over the opaque pixels of the icon. context must be an Editor
     * holding a color_dialog button.
     */
    public void setPicColorButtonColor(){

        Paint paint1 = new Paint();
        paint1.setColor(drawColor);
        paint1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        Bitmap mask = BitmapFactory.decodeResource(getResources(),R.drawable.color);
        Bitmap result = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas mCanvas = new Canvas(result);
        mCanvas.drawBitmap(mask, 0, 0,null);
        mCanvas.drawRect(0,0,mask.getWidth(),mask.getHeight(),paint1);
        ImageButton bt = ((Editor)context).findViewById(R.id.color_dialog);
        bt.setImageBitmap(result);
    }

    /**
     * Same tinting as setPicColorButtonColor for the brush button.
     */
    public void setBrushButtonColor(){

        Paint paint = new Paint();
        paint.setColor(drawColor);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        Bitmap mask = BitmapFactory.decodeResource(getResources(),R.drawable.brush);
        Bitmap result = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas mCanvas = new Canvas(result);
        mCanvas.drawBitmap(mask, 0, 0,null);
        mCanvas.drawRect(0,0,mask.getWidth(),mask.getHeight(),paint);
        ImageButton bt = ((Editor)context).findViewById(R.id.brush);
        bt.setImageBitmap(result);
    }

    private int getCurrentColor(){
        return drawColor;
    }

    /**
     * Each stroke gets its own Path and Paint, so later brush size, alpha or colour changes leave
     * earlier strokes unchanged. The path is stored before its points are added, and onDraw sees
     * the points as they arrive because the object is shared.
     */
    private void touch_start(float x, float y) {
        mPath = new Path();

        Paint temp = new Paint();
        temp.setStrokeWidth(brushSize);
        temp.setAntiAlias(true);
        temp.setDither(true);
        temp.setStyle(Paint.Style.STROKE);
        temp.setStrokeJoin(Paint.Join.ROUND);
        temp.setStrokeCap(Paint.Cap.ROUND);
        temp.setColor(drawColor);
        temp.setAlpha(brushAlpha);

        // The soft brush blurs by brushSize plus about 1% of the screen width. With a 33 px brush
        // on a 1080 px screen, that is about 44 px.
        if(brushType == soft_brush)
            temp.setMaskFilter(new BlurMaskFilter(brushSize+ this.screenWidth*0.01041f, BlurMaskFilter.Blur.NORMAL));

        paths.add(new PathMaker(mPath,temp));

        mPath.reset();
        mPath.moveTo(x, y);

        mX = x;
        mY = y;
    }

    private void touch_move(float x, float y) {
        float dx = Math.abs(x - mX);
        float dy = Math.abs(y - mY);
        // Moves under 4 px on both axes are ignored. Otherwise a quadratic curve ends at the
        // midpoint of the old and new points: from (100, 100), a touch at (106, 100) ends the
        // curve at (103, 100).
        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
            mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
            mX = x;
            mY = y;
        }
        invalidate();
    }

    /**
     * Finishes the stroke at its last accepted point; without a started path it does nothing.
     */
    private void touch_up() {
        if (mPath == null) {
            // no stroke has been started yet
            return;
        }
        mPath.lineTo(mX, mY);
        mCanvas.drawPath(mPath, basePaint);
        invalidate();
    }

    public void drawPath(boolean status){
        drawPath = true;
        invalidate();
    }

    public void  clearPath(){
        paths.clear();
        invalidate();
    }

    /**
     * Moves the newest stroke to the redo stack; with no strokes nothing changes.
     */
    public void undoPaths(){

        if(paths.size()>0)
            remove_paths.add(paths.remove(paths.size()-1));

        invalidate();
    }

    /**
     * Restores the most recently undone stroke.
     */
    public void redoPaths(){

        if(remove_paths.size()>0)
            paths.add(remove_paths.remove(remove_paths.size()-1));

        invalidate();
    }
    
    /**
     * Turning picking on loads the marker and seeds the colour from the image centre. Turning it
     * off drops the marker.
     */
    public void picColorFromImage(boolean status){

        isPicColorFromImage = status;

        if(isPicColorFromImage){
            colorPicBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.markers_eye);
            colorPickerSelectedColor = image.getPixel((int) (image.getWidth()*0.5f),(int)(image.getHeight()*0.5f));
        }

        else {
            colorPicBitmap = null;
            System.gc();
        }
        invalidate();
    }

    public void setBrushSize(int size){
        this.brushSize =size;
        invalidate();
    }

    public void setBrushAlpha(int alpha){
        this.brushAlpha = alpha;
        invalidate();
    }

    /**
     * Restores the brush defaults and empties all strokes, undo history and stickers. It does not
     * redraw; callers invalidate.
     */
    public void resetValues(){
        brushAlpha = 225;
        brushSize = (int)(screenWidth*0.03125f);
        drawPath = false;
        isPicColorFromImage = false;
        stickerTouched = false;
        brushType = soft_brush;
        touchedSticker = null;
        paths.clear();
        remove_paths.clear();
        stickers.clear();
    }
    
    /**
     * Burns stickers and then strokes into image, so image must be mutable. Afterwards all editing
     * state is cleared.
     */
    public void saveChanges(int index){
        Canvas cvs = new Canvas(image);

        for(int i=0;i<stickers.size();i++){
            stickers.get(i).doDraw(cvs);
        }

        for(int i=0;i<paths.size();i++){
            cvs.drawPath(paths.get(i).getPath(), paths.get(i).getPaint());
        }

        resetValues();
        invalidate();
    }

    public Bitmap getImage(){
        return image;
    }

    public void setTouchedSticker(Sticker touchedSticker) {
        this.touchedSticker = touchedSticker;
    }

    public void setStickerTouched(boolean stickerTouched) {
        this.stickerTouched = stickerTouched;
    }

    public void setImage(Bitmap img){
        this.image = Bitmap.createBitmap(img);
    }

    /**
     * Values other than hard_brush and soft_brush leave the current type unchanged.
     */
    public void setBrushType(int type){

        switch(type){

            case hard_brush:
                brushType = hard_brush;
                break;

            case soft_brush:
                brushType = soft_brush;
                break;
        }

        invalidate();
    }

}
