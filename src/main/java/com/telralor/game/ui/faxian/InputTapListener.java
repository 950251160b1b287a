/*
 * Passes a click on another view on to the comment box by dispatching a synthetic touch down and
 * then a touch up, 5 pixels inside the box's left and top edges.
 */
package com.telralor.game.ui.faxian;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.telralor.game.ui.faxian.ShareHappyFgtHelper.ShareHappyAdapter;

class InputTapListener implements View.OnClickListener {
	final ShareHappyAdapter owner;
	final EditText input;
	
	InputTapListener(ShareHappyAdapter owner, EditText input) {
		this.owner = owner;
		this.input = input;
	}
	
	@Override
	public void onClick(View view) {
		// The down must come before the up so the box receives one complete tap; both events use
		// the current uptime.
		input.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, input.getLeft() + 5, input.getTop() + 5, 0));
	    input.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, input.getLeft() + 5, input.getTop() + 5, 0));
	}
}
