/*
 * A dialog button listener that only dismisses the dialog it was clicked in. The activity passed
 * in is not kept.
 */
package unnamed;

import android.content.DialogInterface;

import com.wellatro.history.test.TestAPIsActivity;

/** OK button of the API result dialog: closes it. */
public class ApiResultDialogClickListener implements DialogInterface.OnClickListener {

	public ApiResultDialogClickListener(TestAPIsActivity act) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
