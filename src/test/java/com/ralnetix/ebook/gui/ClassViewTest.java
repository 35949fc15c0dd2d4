package com.ralnetix.ebook.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.souvenir.store.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClassViewTest {

	@Test
	public void classFiveOpensItsBooksAndClosesTheList() {
		ClassView classView = Robolectric.setupActivity(ClassView.class);
		classView.findViewById(R.id.linearlayoutclassfive).performClick();

		Intent next = shadowOf(classView).getNextStartedActivity();
		assertEquals(BooksGridView.class.getName(), next.getComponent().getClassName());
		assertEquals("class5", next.getStringExtra("ClassValue"));
		assertTrue(classView.isFinishing());
	}
}
