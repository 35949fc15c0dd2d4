/*
 * Activity that shows one class's books in a staggered grid, with an action-bar spinner to pick a
 * subject and a search box that filters by title. onCreate reads the class key from the
 * "ClassValue" extra and picks an image size from screen density. It fills the grid from the "All"
 * entry, then fills the spinner from the singleton's class-to-subject map. The grid, spinner and
 * search paths all look books up in singleton multimaps under classValue + "-" + subject, and each
 * swaps in a new adapter instead of updating the old one. Back and home both finish this activity
 * and start ClassView.
 */
package com.ralnetix.ebook.gui;

import android.app.ActionBar;
import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Toast;

import com.ralnetix.ebook.constant.Constant;
import com.ralnetix.ebook.data.EBookData;
import com.ralnetix.ebook.util.EbookSingleton;
import com.etsy.android.grid.StaggeredGridView;
import com.souvenir.store.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.commons.collections4.MultiMap;

/**
 * bookDataResult, booksData and the two multimap fields are overwritten by every getData and
 * getDataForSearch call, so they only ever hold the most recent lookup.
 */
@SuppressWarnings({ "deprecation", "rawtypes" })
public class BooksGridView extends Activity implements
		ActionBar.OnNavigationListener, SearchView.OnQueryTextListener {

	public BooksGridAdapter customGridAdapter;
	public StaggeredGridView gridView;
	private SubjectSpinnerNavigationAdapter adapter;
	private ArrayList<SubjectSpinnerNavigationData> navSpinner;
	private String thumbNailImagepath = null;
	File f = null;
	// Size in pixels passed to each adapter. It is 200 until onCreate sets it from the screen
	// density.
	Integer dialog_image = 200;

	MultiMap<String, EBookData> eBookAllSubjectData;
	ArrayList<EBookData> bookDataResult;
	Iterator<EBookData> booksData;
	ArrayList<String> subjectsList;
	ListView listView;
	private SearchCustomAdapter defaultAdapter;
	SearchView searchView;
	String classValue;
	ActionBar actionBar;
	MultiMap<String, EBookData> eBookSubjectWiseData;
	String className;
	HashMap<String, ArrayList<String>> classSubjectMap;
	int density;
	SearchCustomAdapter searchAdapter;
	SearchManager searchManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gridmainlandscape);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Must be read before intialiseViews, because getData builds its lookup key from it. A
		// missing extra makes the key "null-All", since Java concatenates a null String as "null".
		classValue = getIntent().getStringExtra("ClassValue");
		this.density = getResources().getDisplayMetrics().densityDpi;

		// Maps the density bucket to a size. For example, xhdpi gives 300 and xxxhdpi gives 600.
		// Low, medium and any bucket not listed here, such as tvdpi, fall back to 200.
		switch (density) {
		case DisplayMetrics.DENSITY_LOW:
			dialog_image = 200;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			dialog_image = 200;

			break;
		case DisplayMetrics.DENSITY_HIGH:
			dialog_image = 250;
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			dialog_image = 300;
			break;
		case DisplayMetrics.DENSITY_XXHIGH:
			dialog_image = 400;

			break;
		case DisplayMetrics.DENSITY_XXXHIGH:

			dialog_image = 600;
			break;
		default:
			dialog_image = 200;
			break;

		}
		// Order matters here: dialog_image is already set when the first adapter is built, and the
		// action bar is styled before list navigation is attached to it.
		intialiseViews();

		initialiseActionBar();
		initialiseSubjectsAccordingToClass();
		setUpSearchview();
	}

	
	// Enables the grid's own text filter. Title search in this class is done by applySearch, which
	// onQueryTextChange calls.
	public void setUpSearchview() {
		gridView.setTextFilterEnabled(true);
	}

	// Adds one spinner entry per subject listed for this class. onNavigationItemSelected uses the
	// spinner position as an index into subjectsList, so navSpinner must keep the same order. If
	// the map has no entry for classValue, subjectsList is null and size() throws
	// NullPointerException.
	private void initialiseSubjectsAccordingToClass() {

		classSubjectMap = EbookSingleton.getEbookSharedInstance()
				.getClassSubjecMap();
		subjectsList = classSubjectMap.get(classValue);

		ActionBar actionBar = getActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);

		navSpinner = new ArrayList<SubjectSpinnerNavigationData>();

		for (int i = 0; i < subjectsList.size(); i++) {
			navSpinner.add(new SubjectSpinnerNavigationData(subjectsList.get(i)));

		}
		adapter = new SubjectSpinnerNavigationAdapter(getApplicationContext(), navSpinner);

		actionBar.setListNavigationCallbacks(adapter, this);

	}

	private void initialiseActionBar() {
		ActionBar actionBar;
		actionBar = getActionBar();
		actionBar.setHomeButtonEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar
				.setBackgroundDrawable(new ColorDrawable(
						Color.parseColor("#00abea")));

		// A transparent drawable replaces the icon, so with the title also hidden the bar shows
		// only the spinner and the menu items.
		getActionBar().setIcon(
				new ColorDrawable(getResources().getColor(
						android.R.color.transparent)));
		actionBar.show();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		// Keeps the SearchView so that every change to its text reaches onQueryTextChange.
		searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
		searchView.setOnQueryTextListener(this);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {

		// Finishes and starts a new ClassView instead of going back, because ClassView finishes
		// itself when it opens this screen and so is not on the back stack.
		case android.R.id.home:

			finish();
			Intent intent = new Intent(this, ClassView.class);
			startActivity(intent);

			break;

		}

		return super.onOptionsItemSelected(item);
	}

	private void intialiseViews() {
		try {
			listView = new ListView(getBaseContext());
			// File.separator is added here because imageDownloadUrl has no trailing slash. Each
			// thumbnail name is appended to this prefix, for example ".../thumbnail/" + "a.jpg".
			thumbNailImagepath = Constant.imageDownloadUrl + File.separator;
			gridView = (StaggeredGridView) findViewById(R.id.gridView);

			customGridAdapter = new BooksGridAdapter(this,
					R.layout.row_grid, getData("All"), dialog_image);

			gridView.setAdapter(customGridAdapter);

		} catch (Exception objException) {
			objException.printStackTrace();
		}
	}

	// Builds the grid items for one subject of the class, or for all subjects
	private ArrayList<ImageItem> getData(String categoryValue) {

		// With classValue "class5" and subject "All", the key is "class5-All". The test below
		// ignores case, but the key uses the argument as given, so "all" would look up
		// "class5-all".
		String valueBookSubject = classValue + "-" + categoryValue;
		ArrayList<ImageItem> imageItems = new ArrayList<ImageItem>();

		// retrieve all titlename,bitmap and cost of the books

		if (categoryValue.equalsIgnoreCase("ALL")) {

			// The two branches differ only in the multimap they read: "All" uses getEBookCategory
			// and any other subject uses getEBookId. The cast needs the stored value collection to
			// be an ArrayList.
			eBookAllSubjectData = EbookSingleton.getEbookSharedInstance()
					.getEBookCategory();
			bookDataResult = (ArrayList<EBookData>) eBookAllSubjectData
					.get(valueBookSubject);
			// A missing key shows a "No Books Found" toast and returns an empty list, so the
			// caller's new adapter empties the grid.
			if (bookDataResult != null) {
				booksData = bookDataResult.iterator();

				while (booksData.hasNext()) {
					try {
						EBookData bookData = booksData.next();

						// Each item takes the full thumbnail URL plus title, price, original and
						// sample PDF names and product id. If one book throws, the exception is
						// logged and only that book is skipped.
						imageItems.add(new ImageItem(thumbNailImagepath
								+ bookData.getImageThumbnail(), bookData
								.getTitle(),bookData.getPrice(), bookData.getOriginalpdfName(),bookData.getSamplePdfName(),bookData.getProductId()));
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			} else {
				Toast.makeText(getBaseContext(), "No Books Found",
						Toast.LENGTH_SHORT).show();
			}
		} else {
			eBookSubjectWiseData = EbookSingleton.getEbookSharedInstance()
					.getEBookId();
			bookDataResult = (ArrayList<EBookData>) eBookSubjectWiseData
					.get(valueBookSubject);
			if (bookDataResult != null) {
				booksData = bookDataResult.iterator();
				while (booksData.hasNext()) {

					EBookData bookData = booksData.next();

					try {

						imageItems.add(new ImageItem(thumbNailImagepath
								+ bookData.getImageThumbnail(), bookData
								.getTitle(), bookData.getPrice(),bookData.getOriginalpdfName(),bookData.getSamplePdfName(),bookData.getProductId()));

					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			} else {
				Toast.makeText(getBaseContext(), "No Books Found",
						Toast.LENGTH_SHORT).show();
			}
		}
		return imageItems;

	}

	// Returns null when the file cannot be opened, because fs stays null and decoding is skipped.
	// The stream is closed in finally whether or not decoding succeeds.
	private Bitmap convertBitmap(String bookPath) {
		Bitmap bitmap = null;
		BitmapFactory.Options bfOptions = new BitmapFactory.Options();
		bfOptions.inDither = false; // Disable Dithering mode
		bfOptions.inPurgeable = true; // Tell to gc that whether it needs free
										// memory, the Bitmap can be cleared
		bfOptions.inInputShareable = true; // Which kind of reference will be
											// used to recover the Bitmap data
											// after being clear, when it will
											// be used in the future
		bfOptions.inTempStorage = new byte[4096];

		File file = new File(bookPath);
		FileInputStream fs = null;
		try {
			fs = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		try {
			if (fs != null)
				bitmap = BitmapFactory.decodeFileDescriptor(fs.getFD(), null,
						bfOptions);

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fs != null) {
				try {
					fs.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}

	// Rebuilds the grid for the subject at the spinner position. The position indexes
	// subjectsList, which has the same order as navSpinner.
	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {

		customGridAdapter = new BooksGridAdapter(this,
				R.layout.row_grid, getData(subjectsList.get(itemPosition)),
				dialog_image);
		gridView.setAdapter(customGridAdapter);
		return true;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		// Returning false leaves submit to the SearchView's default handling; the results were
		// already updated on each text change.
		return false;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		// Runs on every keystroke. The text is trimmed first, so "  alg " searches for "alg".
		applySearch(newText.trim());
		return true;
	}

	// Always reads the category multimap, whatever the argument. It returns copies of the books
	// whose image field is set to the full thumbnail URL, and returns an empty list with no toast
	// when the key is missing.
	private ArrayList<EBookData> getDataForSearch(String categoryValue) {

		String valueCategory = classValue + "-" + categoryValue;
		ArrayList<EBookData> eBookData = new ArrayList<EBookData>();
		eBookAllSubjectData = EbookSingleton.getEbookSharedInstance()
				.getEBookCategory();
		bookDataResult = (ArrayList<EBookData>) eBookAllSubjectData
				.get(valueCategory);
		if (bookDataResult != null) {
			booksData = bookDataResult.iterator();

			while (booksData.hasNext()) {
				try {
					EBookData bookData = booksData.next();

					eBookData.add(new EBookData(bookData.getTitle(), bookData
							.getPublisher(), bookData.getAuthor(), bookData
							.getPrice(), bookData.geteBookCategory(), bookData
							.geteBookId(), bookData.getImageThumbnail(),
							bookData.getOriginalpdfName(), bookData
									.getSamplePdfName(), bookData
									.getProductId(), bookData
									.isPurchaseStatus(), thumbNailImagepath
									+ bookData.getImageThumbnail()));

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
		return eBookData;
	}

	private void applySearch(String titleName) {

		// Builds six parallel lists, with entry i of each list belonging to the same matching
		// book. The adapter takes them in a different order than they are declared here, so both
		// orders must be kept in step.
		ArrayList<String> bookName = new ArrayList<String>();
		ArrayList<String> bookBitmap = new ArrayList<String>();
		ArrayList<String> samplePdfName = new ArrayList<String>();
		ArrayList<String> bookCost = new ArrayList<String>();
		ArrayList<String> originalPdfName = new ArrayList<String>();
		ArrayList<String> productId = new ArrayList<String>();
		ArrayList<EBookData> ebookData = getDataForSearch("All");
		for (int index = 0; index < ebookData.size(); index++) {
			// A case-insensitive substring test: the title "Algebra Basics" matches "GEBRA"
			// through the lower-case comparison. An empty query matches every title, because
			// contains("") is true.
			if (ebookData.get(index).getTitle().toLowerCase()
					.contains(titleName.toLowerCase())
					|| ebookData.get(index).getTitle().toUpperCase()
							.contains(titleName.toUpperCase())) {
				bookName.add(ebookData.get(index).getTitle());
				bookBitmap.add(ebookData.get(index).getImage());
				samplePdfName.add(ebookData.get(index).getSamplePdfName());
				bookCost.add(ebookData.get(index).getPrice());
				originalPdfName.add(ebookData.get(index).getOriginalpdfName());
				productId.add(ebookData.get(index).getProductId());
			}
		}

		// Replaces the grid's adapter. Clearing the search box therefore shows every book from the
		// class's "All" entry, not the subject picked in the spinner.
		gridView = (StaggeredGridView) findViewById(R.id.gridView);
		searchAdapter = new SearchCustomAdapter(this, R.layout.row_grid,
				bookName, bookBitmap, samplePdfName, originalPdfName, bookCost,
				productId, dialog_image);
		gridView.setAdapter(searchAdapter);
		searchAdapter.notifyDataSetChanged();

	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed already finishes this activity. A new ClassView is started because
		// ClassView finished itself when it opened this screen.
		super.onBackPressed();
		finish();
		Intent intent = new Intent(this, ClassView.class);
		startActivity(intent);
	}

	
	// Decodes in two passes. The first pass reads only the image bounds into options. The second
	// decodes pixels with the inSampleSize computed from those bounds, to reduce memory use.
	public Bitmap decodeSampledBitmapFromUri(String path, int reqWidth,
			int reqHeight) {

		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, reqWidth,
				reqHeight);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);

	}

	// Scales by the shorter side. For a 2000x1000 image and a 400x400 request, width > height, so
	// the factor is round(1000/400) = round(2.5) = 3. It returns 1 when neither side exceeds the
	// request, and can round to 0, which BitmapFactory treats as 1.
	public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
			int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			// Calculate ratios of height and width to requested height and
			// width
			if (width > height) {

				inSampleSize = Math.round((float) height / (float) reqHeight);
			} else {
				inSampleSize = Math.round((float) width / (float) reqWidth);
			}
		}
		return inSampleSize;
	}

}
