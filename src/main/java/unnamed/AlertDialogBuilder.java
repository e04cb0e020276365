package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** A two-button dialog. Two call chains from two versions: setTitle/setCancelText/setConfirmText/attach
 * are the other names of setMessage/setNegativeButton/setPositiveButton/setContext. */
public class AlertDialogBuilder {
	private Context context;
	private String message, negative, positive;
	private DialogInterface.OnClickListener listener;

	public AlertDialogBuilder setMessage(String s) { message = s; return this; }
	public AlertDialogBuilder setNegativeButton(String s) { negative = s; return this; }
	public AlertDialogBuilder setPositiveButton(String s) { positive = s; return this; }
	public AlertDialogBuilder setContext(Context c) { context = c; return this; }
	public AlertDialogBuilder setListener(DialogInterface.OnClickListener l) { listener = l; return this; }

	public AlertDialogBuilder setTitle(String s) { return setMessage(s); }
	public AlertDialogBuilder setCancelText(String s) { return setNegativeButton(s); }
	public AlertDialogBuilder setConfirmText(String s) { return setPositiveButton(s); }
	public AlertDialogBuilder attach(Context c) { return setContext(c); }

	public AlertDialog show() {
		return new AlertDialog.Builder(context).setMessage(message)
				.setNegativeButton(negative, listener).setPositiveButton(positive, listener).show();
	}
}
