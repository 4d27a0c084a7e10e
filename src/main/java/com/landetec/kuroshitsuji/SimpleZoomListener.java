/*
 * Turns touch gestures on a view into changes of a ZoomState and show/hide signals to a
 * ShowMenuListener. One finger pans, two fingers pinch-zoom, and a tap without movement asks for
 * all views to be shown. setZoomState and setShowMenuListener must be called before touches
 * arrive, because onTouch uses both directly.
 */
package com.landetec.kuroshitsuji;

import android.view.MotionEvent;
import android.view.View;

public class SimpleZoomListener implements View.OnTouchListener {

    public enum ControlType {
        PAN, ZOOM
    }

    private ControlType mControlType = ControlType.ZOOM;
    
    /**
     * Stays true from the second finger going down until the last finger lifts, so lifting one
     * finger of a pinch does not turn the remaining finger into a pan.
     */
    private boolean isZoom = false;

    private float oldZoom = 0;

    private float mX, mY;

    private float mX_one, mY_one;

    private float newZoom = 0;
    
    private ZoomState mState;
    
    private ShowMenuListener mShow = null;
    
    public void setShowMenuListener(ShowMenuListener mShow) {
		this.mShow = mShow;
	}
    
    /**
     * isDown, isShow and isUp together track a tap. DOWN sets down and show, any move or second
     * finger clears show, and every event except DOWN sets up.
     */
    private boolean isShow = false;
    
    private boolean isDown = false;
    
    private boolean isUp = false;
    
    public void setZoomState(ZoomState state) {
        mState = state;
    }

    public void setControlType(ControlType controlType) {
        mControlType = controlType;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
		final float x = event.getX();
		final float y = event.getY(); 
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                setControlType(ControlType.PAN);
                mX = x;
                mY = y;
                isDown = true;
                isShow = true;
                isUp = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                setControlType(ControlType.ZOOM);
                isShow = false;
                isUp = true;
                isZoom = true;
                if (event.getPointerCount() >= 2) {
					mX = event.getX(0);
					mY = event.getY(0);
					mX_one = event.getX(1);
					mY_one = event.getY(1);
					// The distance between the first two pointers becomes the baseline that later
					// moves compare against.
					oldZoom = (float) Math.hypot(mX_one - mX, mY_one - mY);
				}
                break;
            case MotionEvent.ACTION_POINTER_UP:
            	isShow = false;
            	isUp = true;
                setControlType(ControlType.PAN);
                break;
            case MotionEvent.ACTION_UP:
                isZoom = false;
                isUp = true;
                break;
            case MotionEvent.ACTION_MOVE:
                isShow = false;
                isUp = true;
                // Moves are converted to fractions of the view size. A 50-pixel drag on a
                // 500-pixel-wide view gives dx = 0.1, and panX drops by 0.1.
                float dx = (x - mX) / v.getWidth();
                float dy = (y - mY) / v.getHeight();
                if (mControlType == ControlType.ZOOM) {
                	if(event.getPointerCount() >= 2) {
						mX = event.getX(0);
						mY = event.getY(0);
						mX_one = event.getX(1);
						mY_one = event.getY(1);
						newZoom = (float) Math.hypot(mX_one - mX, mY_one - mY);
                	}
					// Zoom is multiplied by 20 raised to the change in finger spread over the view
					// height. Fingers moving 100 pixels apart on a 1000-pixel-tall view multiply
					// zoom by 20^0.1, about 1.35.
					mState.setZoom(mState.getZoom()* (float)Math.pow(20,(newZoom - oldZoom)/v.getHeight()));
					// Resetting the baseline makes each move apply only its own spread change
					// instead of compounding from the start of the gesture.
					oldZoom = newZoom;
                	mState.notifyObservers();
                } else if (!isZoom) {
                    mState.setPanX(mState.getPanX() - dx);
                    mState.setPanY(mState.getPanY() - dy);
                    mState.notifyObservers();
                }
                mX = x;
                mY = y;
                break;
            case MotionEvent.ACTION_CANCEL:
            	isShow = false;
            	isZoom = false;
            	isUp = true;
            	break;
        }
        // A plain tap (down then up without moving) shows the views; anything else hides them.
        if (isDown && isShow && isUp) {
        	mShow.onAllViewStateChanged(ShowMenuListener.SHOWALLVIEW);
        	isDown = false;
        	isShow= false;
        	isUp = false;
        } else if (isDown && !isShow && isUp) {
        	// Reached on the first move or second finger after DOWN. The flags are cleared without
        	// a callback, so later events of the same gesture have isDown false and fall to the
        	// last branch, which sends NOTSHOWALLVIEW.
        	isDown = false;
        	isShow= false;
        	isUp = false;
        } else if (isDown && isShow && !isUp) {
        } else {
        	mShow.onAllViewStateChanged(ShowMenuListener.NOTSHOWALLVIEW);
        }
        
        
        // Returning true consumes the event, which keeps the gesture's later events coming to this
        // listener.
        return true;
    }

}
