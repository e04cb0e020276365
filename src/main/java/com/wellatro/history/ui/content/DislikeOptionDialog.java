/*
 * Lists the dislike reasons from a string array in a bare ListView and closes on the first tap,
 * returning the picked row as a 1-based option number.
 */
package com.wellatro.history.ui.content;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.wellatro.history.R;

/** Why the reader dislikes the document: the chosen reason goes back as "option" (1 = not interested). */
public class DislikeOptionDialog extends Activity implements AdapterView.OnItemClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.dislike_title);
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				getResources().getStringArray(R.array.dislike_options)));
		list.setOnItemClickListener(this);
		setContentView(list);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows count from 0, so the option is one more: the first row gives 1 and the third gives
		// 3.
		setResult(RESULT_OK, new Intent().putExtra("option", position + 1));
		finish();
	}
}
