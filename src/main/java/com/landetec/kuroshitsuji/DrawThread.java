/*
 * Runs the engine's redraw loop on its own thread: each pass may advance one background switch
 * animation by changing the engine's shared size, alpha or position fields, then calls drawScreen
 * and sleeps 28 ms. Step sizes depend on count, which starts at 100 when the thread is built and
 * falls by one every frame, animating or not, down to zero.
 */
package com.landetec.kuroshitsuji;

/**
 * 绘制壁纸的线程
 * @see com.landetec.kuroshitsuji.WoodWallPaperService.WoodWallPaperEngine
 */
public class DrawThread extends Thread {
 private WoodWallPaperService.WoodWallPaperEngine mParent = null;
 /**
  * Volatile so a clear made by stopDrawing on another thread is seen at the next loop check.
  */
 public volatile boolean runFlag = true;
 public boolean isDrawSecond = false;
 public int indexEffects = Constants.BACKGROUND_SWITCH_EFFECTS_SCALE;
 private int count=100;

 /**
  * 设定拥有该线程的引擎
  * @param parent 拥有该实例的引擎
  * @see com.landetec.kuroshitsuji.WoodWallPaperService.WoodWallPaperEngine
  */
 public DrawThread(WoodWallPaperService.WoodWallPaperEngine parent ) {
  mParent = parent;
 }

 public void run() {
  while ( runFlag ) {
   // 当需要绘制动画时进行动画效果绘制
   if( isDrawSecond ){
    switch (indexEffects) {
    case Constants.BACKGROUND_SWITCH_EFFECTS_SCALE:
     scaleEffects();
     break;

    case Constants.BACKGROUND_SWITCH_EFFECTS_ALPHA:
     alphaEffects();
     break;

    case Constants.BACKGROUND_SWITCH_EFFECTS_FLY:
     translateEffects();
     break;
    }
   }
   mParent.drawScreen();
  
   count--;
   if(count<0) count=0;
   // 动画的绘制频率
   try {
	 // About 35 frames a second; an interrupt is only logged and the loop goes on.
	 sleep(28);
   } catch (InterruptedException e) {
	  e.printStackTrace();
   }
  }
 }
 
 /**
  * Clears runFlag and waits for the frame being drawn, so this thread draws nothing after.
  */
 public void stopDrawing() {
  runFlag = false;
  try {
   // Must not be called from this thread itself, since join would wait for its own end.
   join();
  } catch (InterruptedException e) {
   e.printStackTrace();
  }
 }

 void scaleEffects() {
	// At count 100 this adds 20 per frame, falling to a steady 10 once count reaches 0.
	mParent.mCurrentSize+=10+count*0.1;
 }
 
 void alphaEffects() {
	 if ( mParent.mCurrentAlpha <= Constants.MAX_ALPHA ) {
		 mParent.mCurrentAlpha+=2+count*0.1;
	 }
	
 }
 
 void translateEffects() {
	 // Forces full opacity, then moves each coordinate by 10 to 20 per frame only while it is at
	 // or below -5.
	 mParent.mCurrentAlpha = Constants.MAX_ALPHA;
	 if ( mParent.mCurrentX <= -5 ) {
		 mParent.mCurrentX += 10 + count*0.1;
	 }
	 if ( mParent.mCurrentY <= -5 ) {
		 mParent.mCurrentY += 10 + count*0.1;
	 }
 }
 
}
