/*
 * Checks that loading the catalogue fails while the config folder is absent and succeeds once
 * books.xml is copied into it. It also checks that every book sharing a category or id key is
 * kept.
 */
package com.ralnetix.ebook.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.ralnetix.ebook.constant.Constant;

import java.io.File;
import java.nio.file.Files;
import java.util.Collection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EbookSingletonTest {

	@Test
	public void loadFailsWithoutAConfigFolderAndKeepsEveryBookOfAKey() throws Exception {
		assertFalse(EbookSingleton.loadXmlConfiguration());

		File config = new File(Environment.getExternalStorageDirectory(),
				Constant.rootFolderName + File.separator + Constant.configfolder);
		assertTrue(config.mkdirs());
		Files.copy(new File("stubs/catalogue/xmlfiles/books.xml").toPath(), new File(config, "books.xml").toPath());
		assertTrue(EbookSingleton.loadXmlConfiguration());

		EbookSingleton catalogue = EbookSingleton.getEbookSharedInstance();
		// The class5-All category holds three books and the class5-Maths id key two, so each key
		// maps to a collection of books rather than a single book.
		assertEquals(3, ((Collection<?>) catalogue.getEBookCategory().get("class5-All")).size());
		assertEquals(2, ((Collection<?>) catalogue.getEBookId().get("class5-Maths")).size());
	}
}
