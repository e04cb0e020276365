/*
 * Feeds every touch to a GestureDetector and turns a clearly horizontal fling into onSwipeNext or
 * onSwipeBack on the listener set by setOnSwipingListener.
 */
package com.wellatro.history.ui.content;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ViewSwitcher;

import unnamed.SwipeListener;

/** The page switcher: a horizontal fling to the left shows the next item, to the right goes back. */
public class SwipableViewSwitcher extends ViewSwitcher {
	private SwipeListener listener;
	private final GestureDetector detector;

	public SwipableViewSwitcher(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 60 dp in pixels: at density 2 a fling must move at least 120 px sideways.
		final float minDistance = 60 * getResources().getDisplayMetrics().density;
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				if (listener == null || e1 == null) {
					return false;
				}
				float dx = e2.getX() - e1.getX();
				// Sideways movement must also be at least twice the vertical: dx of -150 with dy
				// of 50 passes, but dx of -150 with dy of 80 does not.
				if (Math.abs(dx) < minDistance || Math.abs(dx) < 2 * Math.abs(e2.getY() - e1.getY())) {
					return false;
				}
				if (dx < 0) {
					listener.onSwipeNext();
				} else {
					listener.onSwipeBack();
				}
				return true;
			}
		});
	}

	public void setOnSwipingListener(SwipeListener listener) {
		this.listener = listener;
	}

	/** Every touch also goes to the fling detector, whichever child handles it. */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		detector.onTouchEvent(ev);
		super.dispatchTouchEvent(ev);
		// Returning true keeps the rest of each gesture coming to this view, even if no child
		// takes it.
		return true;
	}
}
