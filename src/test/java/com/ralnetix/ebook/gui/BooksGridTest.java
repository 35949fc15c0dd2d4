package com.ralnetix.ebook.gui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.ralnetix.ebook.constant.Constant;
import com.souvenir.store.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class BooksGridTest extends StoreAppBase {

	@Test
	public void searchListsTheClassBooksWhoseTitlesMatchIgnoringCase() throws Exception {
		BooksGridView grid = openClass(R.id.linearlayoutclassfive);
		grid.searchView.setQuery("mAtHs", false);

		assertEquals("[Maths Magic, Maths Workbook]", grid.searchAdapter.bookTitle.toString());
	}

	@Test
	public void buyOnASearchResultOpensThatBooksFullPdf() throws Exception {
		BooksGridView grid = openClass(R.id.linearlayoutclassfive);
		grid.searchView.setQuery("science", false);
		tap(grid.searchAdapter.getView(0, null, grid.gridView));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("INR 180.00", shadowOf(dialog).getMessage().toString());

		tap(dialog.getButton(AlertDialog.BUTTON_NEGATIVE));
		Intent viewer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(appFile(Constant.originalpdfbookfolder, "science5.pdf").getPath(), viewer.getData().getPath());
	}
}
