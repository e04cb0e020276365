/*
 * Builds a radio group of font sizes and a night-mode check box in code, each preset from the
 * app's fields. Either change writes straight to the app object and closes the dialog at once,
 * with a result naming what changed. A font change also sends a broadcast limited to this package.
 */
package com.wellatro.history.ui.content;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.wellatro.history.HipuApplication;
import com.wellatro.history.R;

/** Font size and night mode. One change per opening: it is set on the app and answered as fontSizeChanged or nightModeChanged. */
public class FontOptionDialog extends Activity implements RadioGroup.OnCheckedChangeListener,
		CompoundButton.OnCheckedChangeListener {
	private HipuApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = HipuApplication.getInstance();
		setTitle(R.string.font_option_title);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		RadioGroup sizes = new RadioGroup(this);
		String[] names = getResources().getStringArray(R.array.font_sizes);
		for (int i = 0; i < names.length; i++) {
			RadioButton b = new RadioButton(this);
			// Button ids are the index plus one, so the id and fontSize differ by one: the third
			// size has id 3 and stores fontSize 2.
			b.setId(i + 1);
			b.setText(names[i]);
			sizes.addView(b);
		}
		sizes.check(app.fontSize + 1);
		// Listeners are attached after the preset check, so presetting doesn't fire them and close
		// the dialog.
		sizes.setOnCheckedChangeListener(this);
		CheckBox night = new CheckBox(this);
		night.setText(R.string.night_mode);
		night.setChecked(app.nightMode);
		night.setOnCheckedChangeListener(this);
		root.addView(sizes);
		root.addView(night);
		setContentView(root);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int id) {
		app.fontSize = id - 1;
		// Limited to this package, so only the app's own receivers get it.
		sendBroadcast(new Intent("com.wellatro.history.news_activity.font_size_changed").setPackage(getPackageName()));
		answer("fontSizeChanged");
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean on) {
		app.nightMode = on;
		answer("nightModeChanged");
	}

	private void answer(String key) {
		setResult(RESULT_OK, new Intent().putExtra(key, 1));
		finish();
	}
}
