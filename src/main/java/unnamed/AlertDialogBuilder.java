/*
 * Collects a context, a message, two button texts and one listener through chained setters, then
 * builds and shows the platform dialog.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** A two-button dialog: a message, the two button texts and one listener for both. */
public class AlertDialogBuilder {
	private Context context;
	private String message, negative, positive;
	private DialogInterface.OnClickListener listener;

	public AlertDialogBuilder setMessage(String s) { message = s; return this; }
	public AlertDialogBuilder setNegativeButton(String s) { negative = s; return this; }
	public AlertDialogBuilder setPositiveButton(String s) { positive = s; return this; }
	public AlertDialogBuilder setContext(Context c) { context = c; return this; }
	public AlertDialogBuilder setListener(DialogInterface.OnClickListener l) { listener = l; return this; }

	/**
	 * The context must be set before this call. The shared listener tells the buttons apart by its
	 * which argument, BUTTON_POSITIVE or BUTTON_NEGATIVE.
	 */
	public AlertDialog show() {
		return new AlertDialog.Builder(context).setMessage(message)
				.setNegativeButton(negative, listener).setPositiveButton(positive, listener).show();
	}
}
