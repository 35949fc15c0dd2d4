/*
 * Tests the class list screen started on its own by Robolectric, with no registration or sync.
 * Tapping class five starts the book grid with class value class5 and finishes the list. Back
 * raises an exit prompt.
 */
package com.ralnetix.ebook.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.souvenir.store.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ClassViewTest {

	@Test
	public void classFiveOpensItsBooksAndClosesTheList() {
		// setupActivity takes the activity through create, start and resume, so its click handlers
		// are in place before the click.
		ClassView classView = Robolectric.setupActivity(ClassView.class);
		classView.findViewById(R.id.linearlayoutclassfive).performClick();

		Intent next = shadowOf(classView).getNextStartedActivity();
		assertEquals(BooksGridView.class.getName(), next.getComponent().getClassName());
		assertEquals("class5", next.getStringExtra("ClassValue"));
		assertTrue(classView.isFinishing());
	}

	@Test
	public void backAsksBeforeExiting() {
		ClassView classView = Robolectric.setupActivity(ClassView.class);

		classView.onBackPressed();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you sure. You want to exit?", shadowOf(prompt).getMessage().toString());
		// In this prompt the positive button only dismisses it and keeps the screen; the negative
		// button is the one that finishes the activity.
		StoreAppBase.tap(prompt.getButton(AlertDialog.BUTTON_POSITIVE));
		assertFalse(classView.isFinishing());

		classView.onBackPressed();
		StoreAppBase.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE));
		assertTrue(classView.isFinishing());
	}
}
