/*
 * Start screen that lists class levels 0 to 12 as thirteen TextViews. Tapping one opens
 * BooksGridView with the extra "ClassValue" set to "class" plus the number, then finishes this
 * activity. onCreate must request the no-title feature before setContentView, and must look up the
 * views before registering this activity as their click listener. Pressing back shows a
 * confirmation dialog instead of leaving at once.
 */
package com.ralnetix.ebook.gui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.souvenir.store.R;

public class ClassView extends Activity implements View.OnClickListener {

	/**
	 * One field per class level from 0 to 12. initialiseViews binds each field to the layout id
	 * with the same number word.
	 */
	private TextView linearLayoutClassZero;
	private TextView linearLayoutClassOne;
	private TextView linearLayoutClassTwo;
	private TextView linearLayoutClassThree;
	private TextView linearLayoutClassFour;
	private TextView linearLayoutClassFive;
	private TextView linearLayoutClassSix;
	private TextView linearLayoutClassSeven;
	private TextView linearLayoutClassEight;
	private TextView linearLayoutClassNine;
	private TextView linearLayoutClassTen;
	private TextView linearLayoutClassEleven;
	private TextView linearLayoutClassTwelve;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView; Android throws an AndroidRuntimeException if a window
		// feature is requested after content is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.classview);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		initialiseViews();
		// Must follow initialiseViews. A view id missing from the layout would leave its field
		// null, and the setOnClickListener call here would then throw.
		initialiseListener();
	}

	private void initialiseListener() {
		linearLayoutClassZero.setOnClickListener(this);
		linearLayoutClassOne.setOnClickListener(this);
		linearLayoutClassTwo.setOnClickListener(this);
		linearLayoutClassThree.setOnClickListener(this);
		linearLayoutClassFour.setOnClickListener(this);
		linearLayoutClassFive.setOnClickListener(this);
		linearLayoutClassSix.setOnClickListener(this);
		linearLayoutClassSeven.setOnClickListener(this);
		linearLayoutClassEight.setOnClickListener(this);
		linearLayoutClassNine.setOnClickListener(this);
		linearLayoutClassTen.setOnClickListener(this);
		linearLayoutClassEleven.setOnClickListener(this);
		linearLayoutClassTwelve.setOnClickListener(this);
	}

	private void initialiseViews() {
		linearLayoutClassZero = (TextView) findViewById(R.id.linearlayoutclasszero);
		linearLayoutClassOne = (TextView) findViewById(R.id.linearlayoutclassone);
		linearLayoutClassTwo = (TextView) findViewById(R.id.linearlayoutclasstwo);
		linearLayoutClassThree = (TextView) findViewById(R.id.linearlayoutclassthree);
		linearLayoutClassFour = (TextView) findViewById(R.id.linearlayoutclassfour);
		linearLayoutClassFive = (TextView) findViewById(R.id.linearlayoutclassfive);
		linearLayoutClassSix = (TextView) findViewById(R.id.linearlayoutclasssix);
		linearLayoutClassSeven = (TextView) findViewById(R.id.linearlayoutclassseven);
		linearLayoutClassEight = (TextView) findViewById(R.id.linearlayoutclasseight);
		linearLayoutClassNine =(TextView) findViewById(R.id.linearlayoutclassnine);
		linearLayoutClassTen = (TextView) findViewById(R.id.linearlayoutclassten);
		linearLayoutClassEleven = (TextView) findViewById(R.id.linearlayoutclasseleven);
		linearLayoutClassTwelve = (TextView) findViewById(R.id.linearlayoutclasstwelve);
	}

	@Override
	public void onClick(View v) {
		// Each known id passes its class number to showBooksView. Any other id falls to the
		// default case and does nothing.
		switch (v.getId()) {

		case R.id.linearlayoutclasszero:
			showBooksView(0);
			break;
		case R.id.linearlayoutclassone:
			showBooksView(1);
			break;
		case R.id.linearlayoutclasstwo:
			showBooksView(2);
			break;
		case R.id.linearlayoutclassthree:
			showBooksView(3);
			break;
		case R.id.linearlayoutclassfour:
			showBooksView(4);
			break;
		case R.id.linearlayoutclassfive:
			showBooksView(5);
			break;
		case R.id.linearlayoutclasssix:
			showBooksView(6);
			break;
		case R.id.linearlayoutclassseven:
			showBooksView(7);
			break;
		case R.id.linearlayoutclasseight:
			showBooksView(8);
			break;
		case R.id.linearlayoutclassnine:
			showBooksView(9);
		break;
		case R.id.linearlayoutclassten:
			showBooksView(10);
		break;
		case R.id.linearlayoutclasseleven:
			showBooksView(11);
		break;
		case R.id.linearlayoutclasstwelve:
			showBooksView(12);
		break;

		default:
			break;
		}

	}

	private void showBooksView(int classNumber) {
		Intent subjectsIntent = new Intent(this, BooksGridView.class);
		// Builds the key prefix that BooksGridView uses for lookups: 7 gives "class7", which
		// becomes "class7-All" there.
		String className = "class" + classNumber;
		subjectsIntent.putExtra("ClassValue", className);
		startActivity(subjectsIntent);
		// Removes this screen from the back stack, which is why BooksGridView starts a new
		// ClassView on back.
		finish();

	}

	/**
	 * Stored in a field so the "No" listener, which is defined before the dialog is created, can
	 * still dismiss it.
	 */
	AlertDialog alertDialog = null;
	@Override
	public void onBackPressed() {
		// Replaces the default back behaviour, since super.onBackPressed is never called.
		// setCancelable(false) means the user must tap a button. The positive button, labelled
		// "No", only dismisses the dialog, and the negative button, labelled "Yes", finishes the
		// activity.
		android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(
				this);
		alertDialogBuilder.setTitle("Example Bookstore");
		alertDialogBuilder
				.setMessage("Are you sure. You want to exit?")
				.setCancelable(false)
				.setPositiveButton("No", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						alertDialog.dismiss();
					}
				})
				.setNegativeButton("Yes", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						finish();
					}
				});

		// The field must be assigned here, before show(), so it is non-null when the "No" listener
		// runs.
		alertDialog = alertDialogBuilder.create();
		alertDialog.show();

	}
}
