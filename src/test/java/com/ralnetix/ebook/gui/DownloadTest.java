/*
 * Tests sample and full downloads against the store server started by the base class, with
 * AsyncTasks run inline. A sample download first posts a progress notification. Once the looper is
 * idled, the server's bytes must be in the sample folder and the temp folder must be empty. A
 * bought book lands in the originals folder, and a sample already on disk opens the viewer
 * offline. A name the store lacks, or one that climbs out of the temp folder, gives the not-found
 * toast.
 */
package com.ralnetix.ebook.gui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.artifex.mupdf.MuPDFActivity;
import com.ralnetix.ebook.constant.Constant;
import com.souvenir.store.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.StartApp;

public class DownloadTest extends StoreAppBase {

	/**
	 * The store serves this file; tests compare downloaded bytes with it, or copy it into place as
	 * if it had been downloaded earlier.
	 */
	private static final File STORE_SAMPLE = new File("stubs/catalogue/samplepdf/maths5-sample.pdf");

	@Test
	public void sampleDownloadShowsProgressAndMovesTheFileIntoTheSampleFolder() throws Exception {
		BooksGridView grid = openClass(R.id.linearlayoutclassfive);
		tapBook(grid, 0).findViewById(R.id.btnopensample).performClick();

		NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The progress notification is looked up by id 101 and checked before the looper is idled,
		// while the download is still running.
		Notification progress = shadowOf(notifications).getNotification(101);
		assertNotNull(progress);
		assertEquals("Downloading Maths Magic", shadowOf(progress).getContentTitle().toString());

		shadowOf(Looper.getMainLooper()).idle();
		assertArrayEquals(Files.readAllBytes(STORE_SAMPLE.toPath()),
				Files.readAllBytes(appFile(Constant.samplepdfbookfolder, "maths5-sample.pdf").toPath()));
		assertEquals(0, appFile(Constant.tempFolderName, "").list().length);
		assertEquals("Maths Magic Download Successfully", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void fullBookDownloadLandsInTheOriginalFolder() throws Exception {
		// Marking this book id joined with the registered phone number as bought makes the buy
		// button download the full book instead of starting a purchase.
		store.markBought("store.book101-9876543210");
		tap(tapBook(openClass(R.id.linearlayoutclassfive), 0).findViewById(R.id.btnbuy));

		assertTrue(appFile(Constant.originalpdfbookfolder, "maths5.pdf").isFile());
		assertEquals(0, appFile(Constant.tempFolderName, "").list().length);
	}

	@Test
	public void openSampleStartsTheViewerWithTheFileAndTitle() throws Exception {
		BooksGridView grid = openClass(R.id.linearlayoutclassfive);
		Files.copy(STORE_SAMPLE.toPath(), appFile(Constant.samplepdfbookfolder, "maths5-sample.pdf").toPath());
		// Going offline after the sample is on disk makes the dialog offer Open Sample, so tapping
		// it opens the file without a download.
		goOffline();
		Dialog dialog = tapBook(grid, 0);
		assertEquals("Open Sample", text(dialog, R.id.btnopensample));

		tap(dialog.findViewById(R.id.btnopensample));
		MuPDFActivity viewer = (MuPDFActivity) StartApp.follow(grid);
		assertEquals(appFile(Constant.samplepdfbookfolder, "maths5-sample.pdf").getPath(),
				viewer.getIntent().getData().getPath());
		assertEquals("Maths Magic", viewer.getIntent().getStringExtra("book_title"));
	}

	@Test
	public void aBookTheStoreLacksOrANameLeavingTheTempFolderIsNotDownloaded() throws Exception {
		BooksGridView grid = openClass(R.id.linearlayoutclasseight);
		tap(tapBook(grid, 1).findViewById(R.id.btnopensample));
		assertEquals("No Book Found on the Server", ShadowToast.getTextOfLatestToast());

		// The store serves this name, but it would be written outside the temp folder.
		ShadowToast.reset();
		// The task is started directly with a name that contains a parent-directory step. It must
		// give the same toast and write nothing into the sample folder.
		new DownloadSamplePdf(grid, "../samplepdf/maths5-sample.pdf", "store.book101", "Maths Magic").execute();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("No Book Found on the Server", ShadowToast.getTextOfLatestToast());
		assertFalse(appFile(Constant.samplepdfbookfolder, "maths5-sample.pdf").exists());
	}
}
