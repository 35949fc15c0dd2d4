/*
 * Tests the registration form reached from the launcher on a fresh device. A missing field, or a
 * number that is not ten digits, keeps the form open with a toast and stores nothing. A complete
 * entry stores one row and leads to the class list. A missing table keeps the form open with a
 * save-failure toast.
 */
package com.ralnetix.ebook.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubs.StartApp;

public class RegistrationTest extends StoreAppBase {

	private static String storedUsers() {
		SQLiteDatabase database = userDatabase();
		ArrayList<String> users = new ArrayList<String>();
		// Reads the registration table directly, one row per user as number, name and email joined
		// by spaces; try-with-resources closes the cursor before the database is closed.
		try (Cursor c = database.rawQuery("SELECT PhoneNumber, UserName, EmailAddress FROM mobilenoInfo", null)) {
			while (c.moveToNext()) {
				users.add(c.getString(0) + " " + c.getString(1) + " " + c.getString(2));
			}
		}
		database.close();
		return users.toString();
	}

	@Test
	public void registrationNeedsEveryFieldAndATenDigitNumberThenStoresTheUser() throws Exception {
		Activity registration = StartApp.launch();

		assertSame(registration, submit(registration, "9876543210", "", "asha@example.com"));
		assertEquals("Please Provide All Information", ShadowToast.getTextOfLatestToast());
		assertSame(registration, submit(registration, "987654321", "Asha", "asha@example.com"));
		assertEquals("Please Provide Mobile Number of 10 Digit", ShadowToast.getTextOfLatestToast());
		assertEquals("[]", storedUsers());

		assertTrue(submit(registration, "9876543210", "Asha", "asha@example.com") instanceof ClassView);
		assertEquals("[9876543210 Asha asha@example.com]", storedUsers());
	}

	@Test
	public void registrationThatCannotBeStoredStaysOnTheForm() throws Exception {
		Activity registration = StartApp.launch();
		SQLiteDatabase database = userDatabase();
		// Dropping the table makes the insert fail, which sends the form down the save-failure
		// path.
		database.execSQL("DROP TABLE mobilenoInfo");
		database.close();

		assertSame(registration, submit(registration, "9876543210", "Asha", "asha@example.com"));
		assertEquals("Could not save your information. Please try again.", ShadowToast.getTextOfLatestToast());
	}
}
