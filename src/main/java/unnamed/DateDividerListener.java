/*
 * A callback interface with one method that receives the divider's date text.
 */
package unnamed;

/** Told the date of the divider that comes up under the sticky header. */
public interface DateDividerListener {
	void onDateChanged(String dateText);
}
