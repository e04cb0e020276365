/*
 * Passes every touch to a SwipeHandler, which reports to the OnSwipingListener.
 */
package com.wellatro.history.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import unnamed.OnSwipingListener;
import unnamed.SwipeHandler;

/** A LinearLayout page root that a swipe to the right closes (through its OnSwipingListener). */
public class SwipableVerticalLinearLayout extends LinearLayout {
	private final SwipeHandler handler;

	public SwipableVerticalLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		handler = new SwipeHandler(context);
	}

	public void setOnSwipingListener(OnSwipingListener l) {
		handler.setListener(l);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// When the handler claims the gesture, the children get a cancel and the rest of the
		// gesture arrives in onTouchEvent.
		return handler.onTouch(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		handler.onTouch(ev);
		// Always true, so the layout keeps receiving the gesture it took.
		return true;
	}
}
