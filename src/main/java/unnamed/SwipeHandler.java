/*
 * Receives every touch event of the container. It records the down point, starts a swipe once a
 * move goes right past the touch slop by more than twice the vertical distance, and on up or
 * cancel reports finished or reset. The swiping flag carries the state between events.
 */
package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/** Detects a horizontal swipe to the right: past the threshold it is finished, shorter it is reset. */
public class SwipeHandler {
	private OnSwipingListener listener;
	private final int slop, threshold;
	private float downX, downY;
	private boolean swiping;

	public SwipeHandler(Context c) {
		slop = ViewConfiguration.get(c).getScaledTouchSlop();
		// 80 dp converted to pixels: at density 2.0 the threshold is 160 px.
		threshold = (int) (80 * c.getResources().getDisplayMetrics().density);
	}

	public void setListener(OnSwipingListener l) {
		listener = l;
	}

	/** Returns true while a swipe is under way, so the container takes the touch. */
	public boolean onTouch(MotionEvent e) {
		// The offsets are measured from the last down point; on ACTION_DOWN they are stale and are
		// not used.
		float dx = e.getX() - downX, dy = e.getY() - downY;
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = e.getX();
			downY = e.getY();
			swiping = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// With slop 16: dx 30 and dy 10 start a swipe (30 > 16 and 30 > 20); dx 30 and dy 20
			// do not (30 ≤ 40). A leftward move never starts one.
			if (!swiping && dx > slop && dx > 2 * Math.abs(dy)) {
				swiping = true;
				if (listener != null)
					listener.onSwipeStart();
			} else if (swiping && listener != null) {
				listener.onSwipeMove();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A gesture that never became a swipe returns false, leaving the touch to the
			// children.
			if (!swiping)
				return false;
			swiping = false;
			if (listener != null) {
				// Only a real ACTION_UP beyond the threshold finishes the swipe; a cancel always
				// resets, even past the threshold.
				if (e.getActionMasked() == MotionEvent.ACTION_UP && dx > threshold)
					listener.onSwipeFinished();
				else
					listener.onSwipeReset();
			}
			return true;
		}
		// DOWN and MOVE return the flag: false until a swipe starts, true once it has.
		return swiping;
	}
}
