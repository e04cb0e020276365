/*
 * Every method defaults to doing nothing, so a page overrides only the events it needs.
 * onSwipeFinished forwards to onSwipeBack unless the page overrides it.
 */
package unnamed;

/**
 * Swipe-to-close events of SwipableVerticalLinearLayout. Pages implement either the
 * start/move/finished names or the back/reset names; a finished swipe means back.
 */
public interface OnSwipingListener {
	default void onSwipeStart() {
	}

	default void onSwipeMove() {
	}

	default void onSwipeFinished() {
		onSwipeBack();
	}

	default void onSwipeBack() {
	}

	default void onSwipeReset() {
	}
}
