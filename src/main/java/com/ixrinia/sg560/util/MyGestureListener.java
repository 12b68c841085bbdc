/*
 * Connects a GestureDetector to a View's touch events: onTouch passes each event to the detector,
 * which calls back into this listener's gesture methods.
 */
package com.ixrinia.sg560.util;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class MyGestureListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener{
	private GestureDetector detector;
	public MyGestureListener(){}
	public MyGestureListener(Context context,GestureDetector detector){
		// A null detector is replaced by one bound to this object.
		this.detector=detector==null?new GestureDetector(context, this):detector;
	}
	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		return super.onSingleTapConfirmed(e);
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return detector.onTouchEvent(event);
	}
	public GestureDetector getDetector(){
		return detector;
	}
	
}
