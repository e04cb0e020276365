package unnamed;

import android.content.DialogInterface;

import com.wellatro.history.test.TestAPIsActivity;

/** OK button of the API result dialog: closes it. */
public class ApiResultDialogClickListener implements DialogInterface.OnClickListener {

	final TestAPIsActivity act;

	public ApiResultDialogClickListener(TestAPIsActivity act) {
		this.act = act;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
