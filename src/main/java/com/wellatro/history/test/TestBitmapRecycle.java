/*
 * Adds a 320 by 180 view with a placeholder drawable, passes it to BitmapManager.releaseImage,
 * then adds a second view that loads the same resource, exercising a load after a release.
 */
package com.wellatro.history.test;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.wellatro.history.R;

import unnamed.BitmapManager;

public class TestBitmapRecycle extends Activity {

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView image = new ImageView(this);
		// One params object is shared by both views.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(320, 180);
		image.setLayoutParams(params);

		image.setImageResource(R.drawable.placeholder_320x180);

		addContentView(image, params);

		BitmapManager.getInstance().releaseImage(image);

		ImageView image2 = new ImageView(this);

		image2.setImageResource(R.drawable.placeholder_320x180);

		addContentView(image2, params);

	}
}
