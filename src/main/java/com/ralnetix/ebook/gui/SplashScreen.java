package com.ralnetix.ebook.gui;

import android.app.Activity;
import android.os.Bundle;

/**
 * Launcher: runs the catalogue sync, which opens the next screen and finishes this one.
 */
public class SplashScreen extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new MastersUpdationTask(this).execute();
	}
}
