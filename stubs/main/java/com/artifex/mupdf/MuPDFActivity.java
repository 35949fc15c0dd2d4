/*
 * Stand-in for the MuPDF viewer activity (a PDF renderer is not rebuilt here). It shows the book's
 * title from the "book_title" extra and the name of the PDF file in the intent's data, or says
 * that the file can't be found.
 */
package com.artifex.mupdf;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import java.io.File;

public class MuPDFActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		File file = new File(String.valueOf(getIntent().getData()));
		String title = getIntent().getStringExtra("book_title");
		text.setText(file.isFile()
				? (title == null ? "" : title + "\n") + file.getName()
				: "Cannot find the file " + file.getName());
		setContentView(text);
	}
}
