/*
 * Gives every screen the app object as config and a copy of its night mode, and keeps the requests
 * a screen registers so that onDestroy can detach their callbacks before the screen is gone.
 */
package com.wellatro.history.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.wellatro.history.HipuApplication;

import java.util.ArrayList;

import unnamed.ListenerHandle;

/** Base of the app's screens: the app settings, the theme, and the requests a screen waits for. */
public class HipuBaseActivity extends Activity {
	public HipuApplication config;
	public boolean nightMode = false;
	private final ArrayList<ListenerHandle> listeners = new ArrayList<ListenerHandle>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		config = HipuApplication.getInstance();
		// A copy taken at creation; initTheme reads it again after the setting changes.
		nightMode = config.nightMode;
	}

	/**
	 * Must be called before setContentView, since window features can't be requested after content
	 * is set.
	 */
	public void initWindow() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public void initTheme() {
		nightMode = config.nightMode;
	}

	/** Keeps a request this screen waits for; its callback is cleared when the screen goes. */
	public void addListener(ListenerHandle handle) {
		listeners.add(handle);
	}

	public void registerRequest(ListenerHandle handle) {
		addListener(handle);
	}

	public void removeListener(ListenerHandle handle) {
		listeners.remove(handle);
	}

	@Override
	protected void onDestroy() {
		for (ListenerHandle handle : listeners) {
			handle.setCallback(null);
		}
		listeners.clear();
		super.onDestroy();
	}
}
