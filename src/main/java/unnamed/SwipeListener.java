/*
 * An interface with two callbacks, back and next, both of which an implementer must supply.
 */
package unnamed;

public interface SwipeListener {
	void onSwipeBack();

	void onSwipeNext();
}
