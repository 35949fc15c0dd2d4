/*
 * Tests what the launcher does on each start: sync the catalogue, then open registration or, once
 * a user is stored, the class list. The first sync writes books.xml, subjects.xml and the version
 * file and fills the shared catalogue. Later starts download again only on a version change, and
 * load local files offline or when the store is down. A failed first sync, or a file that does not
 * parse, leaves the app on the splash screen.
 */
package com.ralnetix.ebook.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.ralnetix.ebook.constant.Constant;
import com.ralnetix.ebook.data.EBookData;
import com.ralnetix.ebook.util.EbookSingleton;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.StartApp;

public class StartTest extends StoreAppBase {

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	private static ArrayList<String> titles(String category) {
		ArrayList<String> titles = new ArrayList<String>();
		// Category keys join class and subject with a hyphen, as in class5-All.
		for (Object book : (Collection<?>) EbookSingleton.getEbookSharedInstance().getEBookCategory().get(category)) {
			titles.add(((EBookData) book).getTitle());
		}
		return titles;
	}

	@Test
	public void freshDeviceSyncsTheCatalogueAndOpensRegistrationThenAStoredUserGetsTheClassList() throws Exception {
		assertTrue(StartApp.launch() instanceof MobileNumberInformation);

		assertTrue(appFile(Constant.configfolder, "books.xml").isFile());
		assertTrue(appFile(Constant.configfolder, "subjects.xml").isFile());
		assertEquals("Version=1", read(appFile(Constant.configfolder, "version.txt")));
		assertEquals("[Maths Magic, Maths Workbook, Science Today]", titles("class5-All").toString());
		assertEquals("[All, Maths, Science]",
				EbookSingleton.getEbookSharedInstance().getClassSubjecMap().get("class5").toString());

		// The second launch registers a user; the third finds that user and goes straight to the
		// class list, still syncing first.
		assertTrue(submit(StartApp.launch(), "9876543210", "Asha", "asha@example.com") instanceof ClassView);
		assertTrue(StartApp.launch() instanceof ClassView);
	}

	@Test
	public void aFailedSyncClosesTheApp() throws Exception {
		// On a fresh device with the store down there is no local catalogue to fall back on, so
		// the splash finishes without starting another screen.
		store.stop();
		SplashScreen splash = Robolectric.setupActivity(SplashScreen.class);
		StartApp.settle();

		assertTrue(splash.isFinishing());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void aFirstSyncCutOffPartwayIsDoneAgainOnTheNextStart() throws Exception {
		File subjects = appFile(Constant.configfolder, "subjects.xml");
		// A directory where subjects.xml belongs makes writing that file fail, so the first sync
		// stops partway and writes no version file. Once the directory is removed, the next start
		// syncs again in full.
		assertTrue(subjects.mkdirs());
		assertTrue(StartApp.launch() instanceof SplashScreen);
		assertFalse(appFile(Constant.configfolder, "version.txt").exists());

		assertTrue(subjects.delete());
		assertTrue(StartApp.launch() instanceof MobileNumberInformation);
		assertTrue(subjects.isFile());
	}

	@Test
	public void aLaterStartUsesTheLocalCatalogueWhenTheStoreIsDownAndFailsOnAMalformedFile() throws Exception {
		StartApp.launch();
		store.stop();
		assertTrue(StartApp.launch() instanceof MobileNumberInformation);

		for (String name : new String[] { "books.xml", "subjects.xml" }) {
			File xml = appFile(Constant.configfolder, name);
			String good = read(xml);
			// Cutting a file to half its text makes it malformed XML, so loading fails and the app
			// stays on the splash screen; the good text is put back before the next file.
			Files.write(xml.toPath(), good.substring(0, good.length() / 2).getBytes(StandardCharsets.UTF_8));
			assertTrue(name, StartApp.launch() instanceof SplashScreen);
			Files.write(xml.toPath(), good.getBytes(StandardCharsets.UTF_8));
		}
	}

	@Test
	public void laterStartsDownloadOnlyWhenTheVersionChanges() throws Exception {
		StartApp.launch();
		File versionFile = appFile(Constant.configfolder, "version.txt");
		File books = appFile(Constant.configfolder, "books.xml");

		// Same version: the local catalogue is loaded, nothing is downloaded.
		Files.write(books.toPath(), read(books).replace("Maths Magic", "Local &amp; Maths").getBytes(StandardCharsets.UTF_8));
		File subjects = appFile(Constant.configfolder, "subjects.xml");
		Files.write(subjects.toPath(), read(subjects).replace(">Science<", ">Science &amp; Nature<").getBytes(StandardCharsets.UTF_8));
		// Only the versions request may reach the store, and the &amp; entities must come through
		// decoded, which checks that text split across character callbacks is joined.
		store.requests.clear();
		assertTrue(StartApp.launch() instanceof MobileNumberInformation);
		assertEquals("[/cms/webservices/versions.php]", store.requests.toString());
		assertTrue(titles("class5-All").contains("Local & Maths"));
		assertEquals("[All, Maths, Science & Nature]",
				EbookSingleton.getEbookSharedInstance().getClassSubjecMap().get("class5").toString());

		// Another version: the catalogue is downloaded again.
		Files.write(versionFile.toPath(), "Version=0".getBytes(StandardCharsets.UTF_8));
		// The file now says Version=0 while the store reports 1, so this start downloads the
		// catalogue again and overwrites the local edit.
		store.requests.clear();
		StartApp.launch();
		assertTrue(store.requests.contains("/cms/webservices/xmlfiles/books.xml"));
		assertEquals("Version=1", read(versionFile));
		assertTrue(titles("class5-All").contains("Maths Magic"));

		// Offline: the local catalogue is loaded without asking the store.
		Files.write(books.toPath(), read(books).replace("Maths Magic", "Offline Maths").getBytes(StandardCharsets.UTF_8));
		goOffline();
		store.requests.clear();
		assertTrue(StartApp.launch() instanceof MobileNumberInformation);
		assertTrue(store.requests.isEmpty());
		assertTrue(titles("class5-All").contains("Offline Maths"));
		// The store's title is gone because the local file was edited before this offline start.
		assertFalse(titles("class5-All").contains("Maths Magic"));
	}
}
