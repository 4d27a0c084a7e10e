/*
 * An Android live wallpaper whose engine paints each frame from bitmap assets. It paints a
 * background that every few seconds changes to a newly loaded random picture through a scale, fade
 * or fly transition. On top come a circle system, optional snow, small pictures shown at timed
 * random intervals, and a picture that follows the finger while the screen is touched. onCreate
 * loads the bitmaps and onSurfaceChanged builds the circle and snow systems. A DrawThread, started
 * on visibility, calls drawScreen, and drawBackground shares the transition state with it through
 * mThread.isDrawSecond and mThread.indexEffects. Settings are read from the PreferenceLoad
 * singleton on every frame.
 */
package com.landetec.kuroshitsuji;

import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Holds the list of small pictures in the outer instance, so every engine this service creates
 * reads whichever list onCreateEngine assigned last.
 */
public class WoodWallPaperService extends WallpaperService{
	public static final String SHARED_PREFS_NAME="wallpapersettings";
	private  WoodWallPaperEngine mEngine=null;
	private ArrayList<LittlePic>wallPapers=null;
	
	@Override
	public Engine onCreateEngine() {
		// A fresh list on each engine request; the engine's onCreate fills it through loadPics, so
		// it has to exist before the framework calls that.
		wallPapers=new ArrayList<LittlePic>();
		return new WoodWallPaperEngine();
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Draws on the surface only from drawScreen, and answers framework callbacks by changing size,
	 * offset, touch and thread state that the next frame reads.
	 */
	class WoodWallPaperEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener{
		private Bitmap background=null;
		private Bitmap background1=null;
		/**
		 * Outside preview, width is twice the surface width, while visibleWidth keeps the real
		 * surface width for the snow and circle iterations.
		 */
		int width ;
		int height;
		int visibleWidth;
        private Paint paint=null;
        private Paint paint2=null;
        /**
         * State of the incoming background during a transition: offset, alpha and size, where size
         * divided by screen height gives the scale.
         */
        public int mCurrentX=-500;
        public int mCurrentY=-500;
        public int mCurrentAlpha=Constants.MIN_ALPHA;
        public int mCurrentSize=getResources().getDisplayMetrics().heightPixels;
        /**
         * Start of the current background phase; drawBackground compares elapsed time against it
         * and resets it at each phase change.
         */
        public long mCurrentTimeOffset=System.currentTimeMillis();
        /**
         * True while background1 is painted over background during a transition.
         */
        public boolean isDrawSecond=false;
        AssetManager mAssetManager=null;
        /**
         * Horizontal translate applied to both backgrounds and handed to the circle system's
         * iteration.
         */
        private int mXPixelOffset=0;
        private LittlePic mCurrentPaper=null;
        private boolean isTouch=false;
        private float mTouchX=0;
        private float mTouchY=0;
        private DrawThread mThread=null;
        
        /**
         * Three slots for timed random pictures. The flag says a slot should show, and the field
         * holds its picture once one is picked.
         */
        private LittlePic mRandomPaper1=null;
        private LittlePic mRandomPaper2=null;
        private LittlePic mRandomPaper3=null;
        public boolean isStartmRandomPaper1=false;
        public boolean isStartmRandomPaper2=false;
        public boolean isStartmRandomPaper3=false;
        private long mCurrentRandomTime=System.currentTimeMillis();
        
        private SharedPreferences mPrefs;
    	
        //圈圈的形成的随机图片
        private BokehRainbowCircleSystem mCircleSystem=null;
        SnowSystem mSnowSystem=null;
        
        @Override
        public Bundle onCommand(String action, int x, int y, int z,
        		Bundle extras, boolean resultRequested) {
        	 // mCircleSystem is null until the first onSurfaceChanged, so it only forwards
        	 // commands after that and only when isFive is set.
        	 if(PreferenceLoad.getInstance().isFive())
        	       mCircleSystem.onCommand(action, x, y, z, extras, resultRequested); 
        	return super.onCommand(action, x, y, z, extras, resultRequested);
        }
		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			
			System.out.println("onCreate");
			paint=new Paint();
			paint.setAntiAlias(true);
			paint2=new Paint();
			paint2.setAntiAlias(true);
			// Must be set before the three loads below, since each reads assets through it.
			mAssetManager=getAssets();
			loadSnowBitmap();
			loadBackGround();
			loadPics();
			setTouchEventsEnabled(true); //the onTouch event,is set true,then,we can feel the ontouch event
			// Created here but not started; onVisibilityChanged starts a thread when the wallpaper
			// becomes visible.
			mThread=new DrawThread(this);
			
			
	         mPrefs=getSharedPreferences(SHARED_PREFS_NAME, MODE_PRIVATE);
	         mPrefs.registerOnSharedPreferenceChangeListener(this);
	         // Passing a null key works because the listener ignores the key and reloads every
	         // preference, giving the initial load.
	         onSharedPreferenceChanged(mPrefs, null);
		}
		/**
		 * Returns the display height, not the surface height stored in the height field.
		 */
		public int getHeight() {
			
			return getResources().getDisplayMetrics().heightPixels;
		}
        Bitmap snowBitmap=null;
        void loadSnowBitmap()
        {
        	try {
				// On IOException snowBitmap stays null and that null is what SnowSystem receives.
				snowBitmap=Pics.decodeAsset(mAssetManager,"anim/snow.png",null);
			} catch (IOException e) {
				e.printStackTrace();
			}
        }
		//随机加载屏保背景图
		void loadBackGround()
		{
			// Uniform index in [0, PICNAME.length).
			int index=(int) (Math.random()*Pics.PICNAME.length);
			// The outgoing background1 is kept in the Pics list instead of being dropped. At three
			// or more entries, the oldest is removed and recycled first, so adding here never
			// pushes the list past three.
			if(background1!=null){
				if(Pics.getInstance().getRandomPics().size()>=3)
				{
                   System.out.println("recycle");
					Bitmap back=Pics.getInstance().getRandomPics().get(0);
					Pics.getInstance().getRandomPics().remove(0);
					if(!back.isRecycled())
					{
						System.out.println("recycle1");
						back.recycle();
					}
				}
				Pics.getInstance().addRandomPic(background1);
			}
		try {
			 // If decoding fails, background1 keeps its old bitmap, which was just added to the
			 // list above.
			 background1=Pics.createWallPaper(getBaseContext(),Pics.decodeAsset(mAssetManager,Pics.PICNAME[index],null));
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		}
		//随机取一张小图
		LittlePic getRandomWallPaper()
		{
		    	// Index comes from the gallery size but is used on wallPapers, which loadPics
		    	// fills with one entry per PICNAME, so the two sizes must match.
		    	int index=(int) (Math.random()*Pics.getInstance().getGalleryItems().size());
		    	return wallPapers.get(index);
		}
		
		//图片偏移
		public void onOffsetsChanged(float xOffset, float yOffset,
				float xOffsetStep, float yOffsetStep, int xPixelOffset,
				int yPixelOffset) {
			System.out.println("onOffsetsChanged"+xPixelOffset);
			super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep,
					xPixelOffset, yPixelOffset);
			// A zero offset moves the picture one pixel left on each call; any other offset is
			// taken as is, e.g. -360 shifts both backgrounds 360 pixels left.
			if(xPixelOffset==0){
			mXPixelOffset--;//图片移动
		}else{
			mXPixelOffset=xPixelOffset;
			}
		}
		
		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format,
				int width, int height) {
			System.out.println("onSurfaceChanged");
			
			// A 720-wide surface gives width 720 in preview and 1440 on the home screen, while
			// visibleWidth stays 720 in both.
			if(isPreview()){
				this.width=width;
				this.height=height;
			}
			else{
				this.width=width*2;
				this.height=height;
			}
			this.visibleWidth=width;
			
			
		    // Rebuilt on every size change. onCommand, drawCircleSystem and the snow in drawScreen
		    // use them, so they need a surface change to have happened first.
		    this.mCircleSystem=new BokehRainbowCircleSystem(height,this.width);
		    this.mSnowSystem=new SnowSystem(height,this.width,snowBitmap);
		    
			
			super.onSurfaceChanged(holder, format, width, height);
			
		}
		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
			System.out.println("onSurfaceCreated");
		}
		
		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			System.out.println("onSurfaceDestroyed");
			// Waits for the frame being drawn, so no frame uses the surface or mThread after this.
			mThread.stopDrawing();
			mThread=null;
			// Recycled only once and only if it was loaded.
			if(snowBitmap!=null&&!snowBitmap.isRecycled())
				snowBitmap.recycle();
			
			
		}
		@Override
		public void onVisibilityChanged(boolean visible) {
			System.out.println("onVisibilityChanged");
			if(visible){
			
				// A thread that is already running is stopped and dropped. Otherwise a new thread
				// replaces the old one and is started.
				if(mThread!=null&&mThread.isAlive()){
					mThread.stopDrawing();
					mThread=null;
				}else{
					if(mThread!=null)
						mThread.runFlag=false;
					mThread=new DrawThread(this);
				mThread.runFlag=true;
				mThread.start();
				}
				
				
			}
			else{
				// The stopped thread finishes its frame before mThread is replaced.
				mThread.stopDrawing();
				// Left unstarted; it is not alive, so the next visible call replaces and starts a
				// thread.
				mThread=new DrawThread(this);
				// Releases the touch picture and all random slots, so fresh ones are picked after
				// the wallpaper shows again.
				if(mCurrentPaper!=null){
				    mCurrentPaper.stopThread();
				    mCurrentPaper=null;
				}
				if(isStartmRandomPaper1||isStartmRandomPaper2||isStartmRandomPaper3){
					System.out.println("if(isStartmRandomPaper1||isStartmRandomPaper2||isStartmRandomPaper3){");
					if(mRandomPaper1!=null){
						mRandomPaper1.stopRandomThread();
						isStartmRandomPaper1=false;
						mRandomPaper1=null;
					}
					if(mRandomPaper2!=null){
						mRandomPaper2.stopRandomThread();
						isStartmRandomPaper2=false;
						mRandomPaper2=null;
					}
					if(mRandomPaper3!=null){
						mRandomPaper3.stopRandomThread();
						isStartmRandomPaper3=false;
						mRandomPaper3=null;
					}
				}
				
				
			}
			
			super.onVisibilityChanged(visible);
			
		}
		@Override
		public void onTouchEvent(MotionEvent event) {
			super.onTouchEvent(event);
            
			final int action=event.getAction();
			mTouchX=event.getX();
			mTouchY=event.getY();
			
			// Masking drops the pointer index bits. Only down and up change isTouch; moves only
			// refresh the coordinates that drawScreen uses.
			switch(action&MotionEvent.ACTION_MASK){
			case MotionEvent.ACTION_DOWN:{
			
				isTouch=true;
				break;
			}
			
			case MotionEvent.ACTION_UP:{
				
				isTouch=false;
				break;
			}
			}
			
		}
		
		void loadPics(){
			for( int i=0;i<Pics.PICNAME.length;i++){
			
				Bitmap temp=null;
			    // Gallery bitmaps live in the Pics singleton and are reused by later engines.
			    // Each is kept at its picture's index i.
			    try {
			    	// On IOException the LittlePic is still added, with a null bitmap, so
			    	// positions stay aligned with PICNAME.
			    	temp=Pics.getInstance().loadGalleryItem(getBaseContext(),i);
			    } catch (IOException e) {
			    	e.printStackTrace();
			    }
				LittlePic wallPaper=new LittlePic();
				wallPaper.setBitmap(temp);
			    wallPaper.setIndex(i);
				wallPaper.setPosition(i);
				wallPapers.add(wallPaper);
			}
		}
		
		//drawScreen由绘图线程调用
		public void drawScreen()
		{
			// Paints back to front: white, background, random pictures, circles, snow, then the
			// touch picture on top.
			SurfaceHolder holder=getSurfaceHolder();
			Canvas canvas=null;
			try{
				canvas=holder.lockCanvas();
				// No canvas while the surface is not there, so there is no frame to draw.
				if(canvas==null)
					return;
				canvas.drawColor(Color.WHITE);
				drawBackground(canvas);
				if(PreferenceLoad.getInstance().isRandomPics()){
					drawRandomPic(canvas); //随机图片
				}
				drawCircleSystem(canvas);
				if(PreferenceLoad.getInstance().isFour()){
					mSnowSystem.draw(canvas);
					mSnowSystem.iteration(isPreview(), visibleWidth);
				}
				
				// A random picture is picked once per touch and follows the finger. It is stopped
				// when the touch ends or the setting is off.
				if(isTouch&&PreferenceLoad.getInstance().isClickEffects()){
				
					if(mCurrentPaper==null)
					{
						mCurrentPaper=getRandomWallPaper();
						mCurrentPaper.startThread();
					}
					// Exceptions from drawSelf are caught so the frame is still posted in finally.
					try{
				        mCurrentPaper.drawSelf(canvas, mTouchX, mTouchY);
					}catch(Exception e)
					{
						e.printStackTrace();
					}
				      
				}else{
					if(mCurrentPaper!=null){
						mCurrentPaper.stopThread();
						mCurrentPaper=null;
					}
				}
				}finally{
				
					if(canvas!=null)
						holder.unlockCanvasAndPost(canvas);
				}
		}
		void drawCircleSystem(Canvas canvas){
			
				// Runs on every frame whatever isFive says, so onSurfaceChanged must have built
				// mCircleSystem first.
				mCircleSystem.draw(canvas);
				mCircleSystem.iteration(isPreview(), mXPixelOffset, 0, visibleWidth);
			
			
		}
		void drawBackground(Canvas canvas) 
		{
			//背景图像
			if(System.currentTimeMillis()-mCurrentTimeOffset>=PreferenceLoad.getInstance().getBackgroundSwitchSpeed()){
				isDrawSecond=true;
				mThread.isDrawSecond=true;
				mCurrentTimeOffset=System.currentTimeMillis();
				
					switch(PreferenceLoad.getInstance().getBackgroundEffects())
					{
					case Constants.BACKGROUND_SWITCH_EFFECTS_RANDOM:{
						// Picks 0, 1 or 2 and sets the same starting values as the scale, fade and
						// fly cases below.
						int offset=(int) (Math.random()*3);
						switch(offset){
						case 0:{
							mThread.indexEffects=Constants.BACKGROUND_SWITCH_EFFECTS_SCALE;
						mCurrentAlpha=Constants.MAX_ALPHA;
						mCurrentX=0;
						mCurrentY=0;
						// Starts tiny: on a 1920-pixel-high screen the scale is 100/1920, about
						// 0.05.
						mCurrentSize=100;
							break;
						}
						case 1:{
							mThread.indexEffects=Constants.BACKGROUND_SWITCH_EFFECTS_ALPHA;
						    mCurrentAlpha=Constants.MIN_ALPHA;
						    mCurrentX=0;
						    mCurrentY=0;
						   
						    mCurrentSize=getResources().getDisplayMetrics().heightPixels;
						    break;
						    }
						case 2:{
							mThread.indexEffects=Constants.BACKGROUND_SWITCH_EFFECTS_FLY;
							mCurrentAlpha=Constants.MAX_ALPHA;
						    // The fly effect starts 400 pixels up and left of the resting
						    // position.
						    mCurrentX=-400;
						    mCurrentY=-400;
						    
						    mCurrentSize=getResources().getDisplayMetrics().heightPixels;
						    break;
						    }
						}
						break;
					
					}
					case Constants.BACKGROUND_SWITCH_EFFECTS_SCALE:{
						mThread.indexEffects=Constants.BACKGROUND_SWITCH_EFFECTS_SCALE;
						mCurrentAlpha=Constants.MAX_ALPHA;
						mCurrentX=0;
						mCurrentY=0;
						mCurrentSize=100;
						break;
					}
					case Constants.BACKGROUND_SWITCH_EFFECTS_ALPHA:{
						    mCurrentAlpha=Constants.MIN_ALPHA;
						    mCurrentX=0;
						    mCurrentY=0;
						   
						    mCurrentSize=getResources().getDisplayMetrics().heightPixels;
						    mThread.indexEffects=Constants.BACKGROUND_SWITCH_EFFECTS_ALPHA;
						    break;
					}
					case Constants.BACKGROUND_SWITCH_EFFECTS_FLY:{
						mThread.indexEffects=Constants.BACKGROUND_SWITCH_EFFECTS_FLY;
						mCurrentAlpha=Constants.MAX_ALPHA;
					    mCurrentX=-400;
					    mCurrentY=-400;
					    
					    mCurrentSize=getResources().getDisplayMetrics().heightPixels;
						break;
					}
					}
			}else
			if(System.currentTimeMillis()-mCurrentTimeOffset>=8000)
			{
				if(isDrawSecond){
				isDrawSecond=false;
				mThread.isDrawSecond=false;
				// background1 can still be null if earlier loads failed, so it is loaded before
				// being promoted.
				if(background1==null)
					loadBackGround();
				background=background1;
				loadBackGround();
				//预加载下一张背景
				mCurrentTimeOffset=System.currentTimeMillis();
			}
			}
			canvas.save();
			canvas.translate(mXPixelOffset, 0);
			// On the first frame the first picture is promoted and a second one preloaded as
			// background1.
			if(background==null)
			{
				if(background1==null)
					loadBackGround();
				background=background1;
				loadBackGround();
			}
			canvas.drawBitmap(background, new Matrix(), paint);
			canvas.restore();
			
			if(isDrawSecond){
				// Caps alpha at MAX_ALPHA before it is applied to paint2.
				if(mCurrentAlpha>=Constants.MAX_ALPHA)
					mCurrentAlpha=Constants.MAX_ALPHA;
				paint2.setAlpha(mCurrentAlpha);
				Matrix m=new Matrix();
				
				// Scale is size over screen height, capped at 1; size 960 on a 1920-high screen
				// gives 0.5.
				float scale=(float)mCurrentSize/getResources().getDisplayMetrics().heightPixels;
				if(scale>=1)
					scale=1;
				m.setScale(scale, scale);
				canvas.save();
					// The scale effect keeps the scaled picture centered on screen. The other
					// effects follow the page offset plus mCurrentX and mCurrentY.
					if(mThread.indexEffects==Constants.BACKGROUND_SWITCH_EFFECTS_SCALE){
				canvas.translate(getResources().getDisplayMetrics().widthPixels/2-background1.getWidth()*scale/2, getResources().getDisplayMetrics().heightPixels/2-background1.getHeight()*scale/2);
				}else{
					canvas.translate(mXPixelOffset+mCurrentX, mCurrentY);
				}
				canvas.drawBitmap(background1, m, paint2);
				canvas.restore();
			}
		}
		//每隔一段时间画出随机图片
		void drawRandomPic(Canvas canvas)
		{
              // Every RANDOMPICTIME ms it turns on one, two or three slots: 0 gives slot 1, 1
              // gives slots 1 and 2, and 2 gives all three.
              if(System.currentTimeMillis()-mCurrentRandomTime>=Constants.RANDOMPICTIME){
            	  int index=(int) (Math.random()*3);
                  switch(index){
                   case 0:{
                	   isStartmRandomPaper1=true;
                	   break;
                   } 
                   case 1:{
                	   isStartmRandomPaper1=true;
                	   isStartmRandomPaper2=true;
                	 
                	   break;
                   }
                   case 2:{
                	   isStartmRandomPaper1=true;
                	   isStartmRandomPaper2=true;
                	   isStartmRandomPaper3=true;
                	   
                	   break;
                   }
                   default:{
                	   isStartmRandomPaper1=true;
                	   break;
                   }
                   }
                  mCurrentRandomTime=System.currentTimeMillis();
              }else
           
            	  if(System.currentTimeMillis()-mCurrentRandomTime>=6000)  
            	  {
            		  if(isStartmRandomPaper1||isStartmRandomPaper2||isStartmRandomPaper3){
            				
            				if(mRandomPaper1!=null){
            					mRandomPaper1.stopRandomThread();
            					isStartmRandomPaper1=false;
            					mRandomPaper1=null;
            				}
            				if(mRandomPaper2!=null){
            					mRandomPaper2.stopRandomThread();
            					isStartmRandomPaper2=false;
            					mRandomPaper2=null;
            					
            					
            				}
            				if(mRandomPaper3!=null){
            					mRandomPaper3.stopRandomThread();
            					isStartmRandomPaper3=false;
            					mRandomPaper3=null;
            				}
            				
            			}
            	  }
						// Each slot picks its picture on the first frame its flag is on and draws
						// it each frame after that. Slots pick independently, so two can hold the
						// same LittlePic.
						if(isStartmRandomPaper1){
							if(mRandomPaper1==null){
								mRandomPaper1=getRandomWallPaper();
								mRandomPaper1.setmParent(WoodWallPaperService.this);
								mRandomPaper1.stopRandomThread();
								mRandomPaper1.startRandomThread();
								
								
							}
							mRandomPaper1.drawRandomSelf(canvas);
					
					}else
						if(mRandomPaper1!=null){
							mRandomPaper1.stopRandomThread();
							isStartmRandomPaper1=false;
							mRandomPaper1=null;
						}
					if(isStartmRandomPaper2){
						if(mRandomPaper2==null){
							mRandomPaper2=getRandomWallPaper();
							mRandomPaper2.setmParent(WoodWallPaperService.this);
							mRandomPaper2.stopRandomThread();
							mRandomPaper2.startRandomThread();
						
						}
						mRandomPaper2.drawRandomSelf(canvas);
				
					}else{
						if(mRandomPaper2!=null){
							mRandomPaper2.stopRandomThread();
							mRandomPaper2=null;
							isStartmRandomPaper2=false;
						}
					}
				
				
					
					if(isStartmRandomPaper3){
						
						if(mRandomPaper3==null){
							mRandomPaper3=getRandomWallPaper();
							mRandomPaper3.setmParent(WoodWallPaperService.this);
							mRandomPaper3.stopRandomThread();
							mRandomPaper3.startRandomThread();
							
						}
						mRandomPaper3.drawRandomSelf(canvas);
					
					}else{
						if(mRandomPaper3!=null){
							mRandomPaper3.stopRandomThread();
							mRandomPaper3=null;
							isStartmRandomPaper3=false;
						}
					}
				
		
		     
		}
		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
				String key) {
			// Reloads all settings for any key; drawing reads PreferenceLoad on each frame, so a
			// change shows on the next frame.
			PreferenceLoad.getInstance().loadPreference(WoodWallPaperService.this);
		}
	}
}
