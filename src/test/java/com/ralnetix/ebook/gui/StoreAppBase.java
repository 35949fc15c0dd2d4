package com.ralnetix.ebook.gui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralnetix.ebook.constant.Constant;
import com.souvenir.store.R;

import java.io.File;
import java.net.ResponseCache;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubs.StartApp;
import stubs.StoreServer;

/** Runs the app from its launcher against the store stand-in; AsyncTasks run inline. */
@RunWith(RobolectricTestRunner.class)
public abstract class StoreAppBase {

	static StoreServer store;

	@Before
	public void startStore() throws Exception {
		store = new StoreServer();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void stopStore() {
		store.stop();
		ResponseCache.setDefault(null);
	}

	static File appFile(String folder, String name) {
		return new File(Environment.getExternalStorageDirectory() + File.separator
				+ Constant.rootFolderName + File.separator + folder, name);
	}

	/** Opens the app's user database (the registration table). */
	static SQLiteDatabase userDatabase() {
		return SQLiteDatabase.openOrCreateDatabase(appFile(Constant.databaseFolder, "mobileinfo"), null);
	}

	/** Clicks a view and runs what the click handed to the main thread (dialog buttons, tasks). */
	static void tap(View view) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps a book in the grid and returns the dialog it opens. */
	static Dialog tapBook(BooksGridView grid, int position) {
		tap(grid.customGridAdapter.getView(position, null, grid.gridView));
		return ShadowDialog.getLatestDialog();
	}

	static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	static void goOffline() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(null);
	}

	/** Fills the registration screen and submits it; returns the screen the app goes to. */
	static Activity submit(Activity registration, String mobile, String name, String email) throws Exception {
		((EditText) registration.findViewById(R.id.et_mobile)).setText(mobile);
		((EditText) registration.findViewById(R.id.et_username)).setText(name);
		((EditText) registration.findViewById(R.id.et_email)).setText(email);
		registration.findViewById(R.id.et_submit).performClick();
		return StartApp.follow(registration);
	}

	/** From the app's start on a fresh device: registers and opens a class's books. */
	static BooksGridView openClass(int classButtonId) throws Exception {
		Activity classView = submit(StartApp.launch(), "9876543210", "Asha", "asha@example.com");
		classView.findViewById(classButtonId).performClick();
		return (BooksGridView) StartApp.follow(classView);
	}
}
