/*
 * Fills the grid in the duplicate-download layout with cells from DuplicateBitmapGridAdapter.
 */
package com.wellatro.history.test;

import android.os.Bundle;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.wellatro.history.R;
import com.wellatro.history.ui.HipuBaseActivity;

import unnamed.DuplicateBitmapGridAdapter;

public class TestDuplicateBitmapLoading extends HipuBaseActivity {

	/**
	 * Built at field initialization, before onCreate, so the adapter gets the activity before any
	 * content view exists.
	 */
	BaseAdapter adapter = new DuplicateBitmapGridAdapter(this);

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_duplicate_download_layout);
		GridView gridView = (GridView) findViewById(R.id.gridView1);
		gridView.setAdapter(adapter);
	}
}
