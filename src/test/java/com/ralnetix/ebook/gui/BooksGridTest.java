/*
 * Robolectric tests of the book grid. Each starts from the launcher on a fresh device, registers a
 * user and opens a class through the shared helpers. The tests then read titles off the adapter's
 * rows, change the action bar's subject, type into the search view, and follow a search result's
 * price dialog to the viewer intent.
 */
package com.ralnetix.ebook.gui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.ralnetix.ebook.constant.Constant;
import com.souvenir.store.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import stubs.StartApp;

public class BooksGridTest extends StoreAppBase {

	/** The titles the grid's rows show. */
	private static String titles(BooksGridView grid) {
		// Each row is built from the grid adapter with no recycled view and read through its text
		// view, which gives a string such as [Maths Magic, Maths Workbook].
		ArrayList<String> titles = new ArrayList<String>();
		for (int i = 0; i < grid.customGridAdapter.getCount(); i++) {
			titles.add(((TextView) grid.customGridAdapter.getView(i, null, grid.gridView)
					.findViewById(R.id.text)).getText().toString());
		}
		return titles.toString();
	}

	@Test
	public void gridListsTheClassBooksAndBackLeadsToAnEmptyClass() throws Exception {
		BooksGridView grid = openClass(R.id.linearlayoutclassfive);
		assertEquals("[Maths Magic, Maths Workbook, Science Today]", titles(grid));

		grid.onBackPressed();
		ClassView classView = (ClassView) StartApp.follow(grid);
		classView.findViewById(R.id.linearlayoutclasszero).performClick();
		// Class zero has no books, so the grid is empty and a toast reports it.
		assertEquals("[]", titles((BooksGridView) StartApp.follow(classView)));
		assertEquals("No Books Found", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void choosingASubjectListsJustItsBooks() throws Exception {
		BooksGridView grid = openClass(R.id.linearlayoutclassfive);
		// Item 1 is class five's second subject, Maths, after All. The selection is handed to the
		// main looper, which must be idled before the rows change.
		grid.getActionBar().setSelectedNavigationItem(1);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("[Maths Magic, Maths Workbook]", titles(grid));
	}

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

		// In this dialog it is the negative button that starts the viewer on the book's file in
		// the originals folder.
		tap(dialog.getButton(AlertDialog.BUTTON_NEGATIVE));
		Intent viewer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(appFile(Constant.originalpdfbookfolder, "science5.pdf").getPath(), viewer.getData().getPath());
	}
}
