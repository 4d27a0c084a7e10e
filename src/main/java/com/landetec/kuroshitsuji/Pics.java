/*
 * Keeps the app's pictures in one lazily created instance and offers static helpers that redraw a
 * picture as a thumbnail, a framed crop or a double-width wallpaper. The instance holds three
 * bitmap lists: main pictures, random pictures and gallery thumbnails. The first two are only
 * appended to, while thumbnails are built on demand by loadGalleryItem, which decodes the asset
 * named in PICNAME, shrinks and crops it with cropImage, and stores it at the same index. The
 * indexed getters return null for positions past the end instead of throwing.
 */
package com.landetec.kuroshitsuji;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class Pics {
	private static Pics instance = null;
	private ArrayList<Bitmap> pics = null;
	private ArrayList<Bitmap> randomPics = null;
	private ArrayList<Bitmap> gallery_items = null;
    public final static String[] PICNAME = {"heizhishi_01.jpg",
                                            "heizhishi_02.jpg",
                                            "heizhishi_03.jpg",
                                            "heizhishi_04.jpg",
                                            "heizhishi_05.jpg",
                                            "heizhishi_06.jpg",
                                            "heizhishi_07.jpg",
                                            "heizhishi_08.jpg",
                                            "heizhishi_09.jpg",
                                            "heizhishi_10.jpg",
                                            "heizhishi_11.jpg",
                                            "heizhishi_12.jpg",
                                            "heizhishi_13.jpg",
                                            "heizhishi_14.jpg",
                                            "heizhishi_15.jpg",
                                            "heizhishi_16.jpg",
                                            "heizhishi_17.jpg",
                                            "heizhishi_18.jpg",
                                            "heizhishi_19.jpg",
                                            "heizhishi_20.jpg",
                                            "heizhishi_21.jpg",
                                            "heizhishi_22.jpg",
                                            "heizhishi_23.jpg",
                                            "heizhishi_24.jpg",
                                            "heizhishi_25.jpg",
                                            "heizhishi_26.jpg",
                                            "heizhishi_27.jpg",
                                            "heizhishi_28.jpg",
                                            "heizhishi_29.jpg",
                                            "heizhishi_30.jpg",
                                            "heizhishi_31.jpg",
                                            "heizhishi_32.jpg",
                                            "heizhishi_33.jpg",
                                            "heizhishi_34.jpg",
                                            "heizhishi_35.jpg",
                                            "heizhishi_36.jpg",
                                            "heizhishi_37.jpg",
                                            "heizhishi_38.jpg",
                                            "heizhishi_39.jpg"};
	
	private Pics() {
		pics = new ArrayList<Bitmap>();
		randomPics = new ArrayList<Bitmap>();
		gallery_items = new ArrayList<Bitmap>();
	}
	
	public static Pics getInstance() {
		if(instance == null) {
			instance = new Pics();
		}
		return instance;
	}
	
	/**
	 * Recycles only the bitmaps in pics; the list still holds them afterwards, and random pictures
	 * and gallery thumbnails are left as they are.
	 */
	public void destroy() {
		if ( pics != null ) {
			for(Bitmap b : pics) {
				b.recycle();
			}
		}
	}
	
	public void addPic(Bitmap b) {
		pics.add(b);
	}

	public void addRandomPic(Bitmap b) {
		randomPics.add(b);
	}
	
	public void addGalleryItem(Bitmap b) {
		gallery_items.add(b);
	}
	
	/**
	 * Puts the thumbnail at position, first filling any gap before it with empty (null) slots.
	 */
	public void addGalleryItem(Bitmap b, int position) {
		// Example: with size 2 and position 5, nulls are added at 2 to 5 and then slot 5 is set,
		// so slots 2 to 4 stay null until loaded.
		while (gallery_items.size() <= position) {
			gallery_items.add(null);
		}
		gallery_items.set( position, b);
	}
	
	public ArrayList<Bitmap> getPics() {
		return pics;
	}
	
	public ArrayList<Bitmap> getRandomPics() {
		return randomPics;
	}
	
	public ArrayList<Bitmap> getGalleryItems() {
		return gallery_items;
	}
	
	public Bitmap getPics(int position) {
		// The test means position < size; past the end the result is null.
		return (pics.size() >= position + 1) ? pics.get(position) : null;
	}
	
	public Bitmap getRandomPics(int position) {
		return (randomPics.size() >= position + 1) ? randomPics.get(position) : null;
	}
	
	public Bitmap getGalleryItems(int position) {
		return (gallery_items.size() >= position + 1) ? gallery_items.get(position) : null;
	}
	
	
	/**
	 * Decodes the named asset with opts (null for the defaults) and closes its stream.
	 */
	public static Bitmap decodeAsset(AssetManager am, String name, BitmapFactory.Options opts) throws IOException {
		// An IOException from open reaches the caller; decodeStream reports a bad image by
		// returning null.
		InputStream in = am.open(name);
		Bitmap b = BitmapFactory.decodeStream(in, null, opts);
		in.close();
		return b;
	}
	
	/**
	 * The gallery thumbnail of picture index, decoded, cropped and cached at that index on first
	 * use. Nothing is cached when decoding fails, so the next call tries again.
	 */
	public Bitmap loadGalleryItem(Context context, int index) throws IOException {
		// A null here, whether the slot is missing or still empty, means the thumbnail must be
		// built.
		Bitmap b = getGalleryItems(index);
		if (b == null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Decodes a reduced image to save memory before cropping it to a thumbnail. The
			// decoder rounds this down to a power of two, so thumbnails come out at a quarter of
			// each dimension.
			options.inSampleSize = 5;
			b = cropImage(context, decodeAsset(context.getAssets(), PICNAME[index], options));
			addGalleryItem(b, index);
		}
		return b;
	}
	
	public static Bitmap cropImage(Context context, Bitmap bitmap) 
	{
		int w = 0;
		int h = 0;
		int linehigh = 0;
		// The screen width picks the thumbnail side and white frame width, e.g. a 480-pixel-wide
		// screen gives a 100 by 100 picture with a 5-pixel frame, 110 by 110 in all.
		int ww = context.getResources().getDisplayMetrics().widthPixels;
		
		if( ww <= 240 ){
			w = 65;
	        h = 65;
	        linehigh = 2;
		}else if( ww <= 320 && ww > 240 ){
			w = 75;
	        h = 75;
	        linehigh = 3;
		}else if( ww <= 480 && ww > 320 ){
			w = 100;
	        h = 100;
	        linehigh = 5;	
		}else if( ww > 480 ){
			w = 120;
	        h = 120;
	        linehigh = 7;	
		}
		// Scales so the shorter side becomes w; e.g. a 160 by 240 source with w 100 gets scale
		// 0.625, giving 100 by 150, and the clip keeps its top-left 100 by 100.
		int oWidth = (bitmap.getWidth() > bitmap.getHeight()) ? bitmap.getHeight() : bitmap.getWidth();
		int nw = w + linehigh * 2;
		int nh = h + linehigh * 2 ;
		
		float scaleWidth = w / (float) oWidth;
        float scaleHeight = scaleWidth;
        
        Matrix matrix = new Matrix();
        matrix.setScale(scaleWidth, scaleHeight);
        
        // RGB_565 has no alpha channel; the white fill left outside the clipped square forms a
        // frame linehigh pixels wide on every side.
        Bitmap newBp =  Bitmap.createBitmap(nw, nh, Bitmap.Config.RGB_565);
  	    Canvas canvas = new Canvas(newBp);
  	    
  	    canvas.drawColor(Color.WHITE);
        canvas.save();
        // Translating before clipping puts the clip rectangle in shifted coordinates, so it covers
        // exactly the inner w by h square.
        canvas.translate(linehigh, linehigh);
        canvas.clipRect(0, 0, w, h);
    	canvas.drawBitmap(bitmap, matrix, null);
        canvas.restore();
        canvas.save(Canvas.ALL_SAVE_FLAG);
        
        return newBp;
    }
	
	public static Bitmap cropWallPaperImage(Context context, Bitmap oribp) 
	{
		int w = 0;
		int h = 0;
		int linehigh = 0;
		int ww = context.getResources().getDisplayMetrics().widthPixels;
		
		if( ww <= 240 ){
			w = 200;
	        h = 200;
	        linehigh = 2;
		}else if( ww <= 320 && ww > 240 ){
			w = 250;
	        h = 250;
	        linehigh = 3;
		}else if( ww <= 480 && ww > 320 ){
			w = 330;
	        h = 330;
	        linehigh = 5;	
		}else if( ww > 480 ){
			w = 350;
	        h = 350;
	        linehigh = 7;	
		}
		// Same geometry as cropImage with larger squares; e.g. a screen wider than 480 gives 350
		// plus two 7-pixel frames, 364 by 364.
		int oWidth = (oribp.getWidth() > oribp.getHeight()) ? oribp.getHeight() : oribp.getWidth();
		int nw = w + linehigh * 2;
		int nh = h + linehigh * 2 ;
		
		float scaleWidth = w / (float) oWidth;
        float scaleHeight = scaleWidth;
        
        Matrix matrix = new Matrix();
        matrix.setScale(scaleWidth, scaleHeight);
        
        Bitmap newBp =  Bitmap.createBitmap(nw, nh, Bitmap.Config.RGB_565);
  	    Canvas canvas = new Canvas(newBp);
  	    
  	    // Turns on anti-aliasing and bitmap filtering for every draw on this canvas, for smoother
  	    // scaling.
  	    PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG);
  	    canvas.setDrawFilter(pfd);
  	    
  	    canvas.drawColor(Color.WHITE);
        canvas.save();
        canvas.translate(linehigh, linehigh);
        canvas.clipRect(0, 0, w, h);
    	canvas.drawBitmap(oribp, matrix, null);
        canvas.restore();
        canvas.save(Canvas.ALL_SAVE_FLAG);
        
        return newBp;
    }
	
	/**
	 * Draws the picture scaled to the screen height on a gray canvas twice the screen width. If
	 * the scaled picture is wider than the canvas it starts at the left edge and its right part is
	 * cut off; otherwise it is centred.
	 */
	public static Bitmap createWallPaper(Context context, Bitmap b)
	{
		int ph = context.getResources().getDisplayMetrics().heightPixels;
		int pw = context.getResources().getDisplayMetrics().widthPixels;
		pw *= 2;
		
		Bitmap newBP =  Bitmap.createBitmap(pw, ph, Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(newBP);
		
		int hh = b.getHeight();
		int ww = b.getWidth();
		
		float scal = ( (float) ph / hh );
		
		Matrix matrix = new Matrix();
        matrix.setScale(scal, scal);
		
		canvas.drawColor( Color.GRAY );
		
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		
		PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG);
  	    canvas.setDrawFilter(pfd);
		
		if( pw < ( ww * scal ) )
		{ 
		    canvas.drawBitmap(b, matrix, paint);	
		}  
		else
		{	
			// Example: a 480 by 800 screen gives a 960 by 800 canvas; a 600 by 1000 picture scales
			// by 0.8 to 480 wide, so margin is (960 - 480) / 2 = 240, truncated to an int.
			int margin = (int) ( (pw - (ww * scal)) / 2.0f);
			canvas.save();
			canvas.translate(margin, 0);    
			canvas.drawBitmap(b, matrix, paint);
            canvas.restore();
		}
		return newBP;
	}
}
