/*
 * Holds one bookmark picture's drawing state, draws it onto a canvas and owns the two worker
 * threads that animate it. The start methods reuse a live worker by setting its runFlag, or else
 * build and start a fresh one; the stop methods reset alpha and size to their maxima, clear the
 * worker's flag and swap in a new unstarted worker. Both draw methods share one transform: scale
 * the bitmap to mSizeBitmap pixels wide, then translate and rotate about the top-left corner.
 * drawRandomSelf uses the stored x and y, drawSelf takes the position as arguments.
 */
package com.landetec.kuroshitsuji;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * 墙纸上显示的书签图片对象
 * One bookmark picture: bitmap, position, rotation, alpha and display width. TouchPicThread
 * and RandomPicThread work on this state.
 */
public class LittlePic 
{
	private Bitmap bitmap;
	private float degree = 0;
	private float x;
	private float y;
	/** 图片对象显示的绘制对象 */
	private Paint mPaint = null;
	private int mAlpha = Constants.MAX_ALPHA;
	private int mSizeBitmap = Constants.MAX_SIZE_BITMAP;
	
	private int index;
	private int position;
	
	/**	对每个书签对象进行绘制的线程 */
	private TouchPicThread mThread = null;
	private RandomPicThread mRandomThread = null;
	
	/**
	 * Read by startRandomThread for the display size; the no-argument constructor leaves it null,
	 * so setmParent must be called before that method there.
	 */
	WoodWallPaperService mParent = null;
	
	public LittlePic() 
	{
		mPaint = new Paint();
		// Never started here; an unstarted thread is not alive, so the start methods replace it
		// with a new one.
		this.mThread = new TouchPicThread(this);
		this.mRandomThread = new RandomPicThread(this);
	}
	
	public LittlePic(WoodWallPaperService parent) 
	{
		this.mParent = parent;
		mPaint = new Paint();
		this.mThread = new TouchPicThread(this);
		this.mRandomThread = new RandomPicThread(this);
	}
	

	public void startRandomThread()
	{
		// x is uniform over the screen width, but y multiplies two random fractions by the height,
		// so it leans toward the top: on an 800-pixel-high screen y averages about 200.
		x = (float) (Math.random() * mParent.getResources().getDisplayMetrics().widthPixels);
		y = (float) ( (float)Math.random() * (Math.random() * mParent.getResources().getDisplayMetrics().heightPixels) );
		if( mRandomThread != null && mRandomThread.isAlive() )
		{
			// 线程已在运行，不能再次启动
			mRandomThread.runFlag = true;
		}
		else
		{	
			if( mRandomThread != null ){
				mRandomThread.runFlag = false;
			}
			// A Thread can be started only once, so a finished or unstarted worker is replaced
			// rather than restarted.
			mRandomThread = new RandomPicThread(this);
			mRandomThread.runFlag = true;
			mRandomThread.start();
		}
	}
	
	public void stopRandomThread()
	{	
		if(mRandomThread!=null)
		{			
			mAlpha = Constants.MAX_ALPHA;
			mSizeBitmap = Constants.MAX_SIZE_BITMAP;
			mRandomThread.runFlag=false;
			// The replacement is not started; being not alive, it is replaced again by the next
			// startRandomThread call.
			mRandomThread = new RandomPicThread(this);
		}
	}
	
	public void drawRandomSelf(Canvas canvas)
	{
		Matrix m = new Matrix();
		// Scale that makes the drawn width equal mSizeBitmap with the aspect ratio kept: a
		// 600-pixel-wide bitmap at size 300 gives 0.5. Needs a bitmap set first; a size of 0 draws
		// nothing visible.
		float s = (float) mSizeBitmap / bitmap.getWidth();
		
		m.setScale(s, s);
		
		mPaint.setAlpha(mAlpha);
		// save and restore keep this translate and rotate from carrying over to later draws on the
		// same canvas.
		canvas.save();
		canvas.translate(x, y);
		// Canvas.rotate takes degrees and turns about the current origin, which after the
		// translate is the picture's top-left corner.
		canvas.rotate(degree);
		canvas.drawBitmap(bitmap, m, mPaint);
		canvas.restore();
	}
	
	public void startThread()
	{
		if( mThread != null && mThread.isAlive() )
		{
			// 线程已在运行，不能再次启动
			mThread.runFlag = true;
		}
		else
		{	
			if( mThread != null ){
				mThread.runFlag = false;
			}
			mThread = new TouchPicThread(this);
			mThread.runFlag = true;
			mThread.start();
		}
	}
	
	public void stopThread()
	{	
		if(mThread!=null)
		{			
			mAlpha = Constants.MAX_ALPHA;
			mSizeBitmap = Constants.MAX_SIZE_BITMAP;
			mThread.runFlag=false;
			mThread = new TouchPicThread(this);
		}
	}
	
	/**
	 * Same transform as drawRandomSelf, but the position comes from the caller and the stored x
	 * and y are not used.
	 */
	public void drawSelf( Canvas canvas, float sourceX, float sourceY ) 
	{	
		Matrix m = new Matrix();
		float s = (float) mSizeBitmap / bitmap.getWidth();
		
		m.setScale(s, s);
		
		// Both draw methods share this paint, so its alpha is set again on every draw.
		mPaint.setAlpha(mAlpha);
		canvas.save();
		canvas.translate(sourceX, sourceY);
		canvas.rotate(degree);
		canvas.drawBitmap(bitmap, m, mPaint);
		canvas.restore();
	}
	
	public WoodWallPaperService getmParent() {
		return mParent;
	}

	public void setmParent(WoodWallPaperService mParent) {
		this.mParent = mParent;
	}

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}
	
	public int getmAlpha() {
		return mAlpha;
	}

	public int getmSizeBitmap() {
		return mSizeBitmap;
	}

	public void setmAlpha(int mAlpha) {
		this.mAlpha = mAlpha;
	}

	public void setmSizeBitmap(int mSizeBitmap) {
		this.mSizeBitmap = mSizeBitmap;
	}
	
	public int getPosition() {
		return position;
	}
	
	public void setPosition(int position) {
		this.position = position;
	}
	
	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public float getDegree() {
		return degree;
	}

	public void setDegree(float degree) {
		this.degree = degree;
	}
	
	public Bitmap getBitmap() {
		return bitmap;
	}


	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
	
	
}
