/*
 * Shows a grid of book covers and titles, and on a tap sends the user to one of two dialogs. The
 * choice depends on whether the full PDF is already on external storage, on connectivity, and on a
 * code the server returns for the book and the user's phone number. The dialogs open a PDF in
 * MuPDFActivity, start a background download, or start a payment. A payment reads the user's
 * phone, name and email from a local SQLite table, builds a hashed form post for the payment
 * gateway, and loads it in a WebView that replaces the activity's content. Several fields carry
 * state between these steps: the last bound or clicked item, the views of the latest purchase
 * dialog, the connectivity flag and the server status.
 */
package com.ralnetix.ebook.gui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnetix.ebook.constant.Constant;
import com.ralnetix.ebook.handler.HttpHandler;
import com.artifex.mupdf.MuPDFActivity;
import com.dp.mcq.lazyloader.ImageLoader;
import com.souvenir.store.R;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EncodingUtils;
import org.json.JSONObject;

/**
 * Grid adapter that also registers as a key listener; its rows and dialogs all work through the
 * hosting BooksGridView activity.
 */
public class BooksGridAdapter extends ArrayAdapter<ImageItem> implements
		OnKeyListener {

	private Context context;
	private int layoutResourceId;
	private ArrayList<ImageItem> data = new ArrayList<ImageItem>();
	public BooksGridView bookGridView;
	/**
	 * Overwritten on every getView bind and refreshed on every row click; both dialogs load their
	 * cover from whatever this holds when they are built.
	 */
	ImageItem item;
	/**
	 * Side length in pixels passed to Picasso's resize, so dialog covers are scaled to fit inside
	 * a square of this size.
	 */
	Integer dialog_image_size;
	/**
	 * buy_online, pay_section, book_main_section, book_promo_section, book_cost and promo_cost are
	 * reassigned each time showCustomDialog runs, so they refer to the most recently built
	 * purchase dialog.
	 */
	Button redeem_btn, buy_online;
	LinearLayout redeem_section, button_section, pay_section,
			book_main_section, book_promo_section;
	int density;
	WebView webView;
	/**
	 * Filled from the partial-voucher confirmation response; being fields, they start as null and
	 * keep an earlier response's values if a later parse fails.
	 */
	String status_code, status_msg;
	boolean internetPresent;
	/**
	 * Voucher text forwarded to the voucher payment and appended to the voucher success and
	 * confirmation URLs.
	 */
	String voucher_input;
	TextView book_cost, promo_cost;
	SQLiteDatabase sampleDB;
	/**
	 * Balance left after a voucher: a positive value sends the buy-online button into a
	 * voucher-backed payment, and zero or less sends it into a direct confirmation request.
	 */
	int bal_amount_to_be_paid = 0;
	/**
	 * Sent as the last dash-separated part of the partial-voucher confirmation URL.
	 */
	int promo_bal_amount = 0;
	/**
	 * Built from the external storage root plus the app's root and database folder names; both
	 * user-info lookups open the database through this path.
	 */
	final String SAMPLE_DB_NAME = Environment.getExternalStorageDirectory()
			+ File.separator + Constant.rootFolderName + File.separator
			+ Constant.databaseFolder + File.separator + "mobileinfo";
	final String SAMPLE_TABLE_NAME = "mobilenoInfo";
	/**
	 * Built with the application context, so the loader does not keep a reference to the activity.
	 */
	private ImageLoader _image_loader;

	/**
	 * context must be a BooksGridView (getView also casts it to Activity), or the cast throws
	 * ClassCastException. The caller's list is kept by reference, not copied.
	 */
	public BooksGridAdapter(Context context, int layoutResourceId,
			ArrayList<ImageItem> data, Integer dialog_image_size) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.dialog_image_size = dialog_image_size;
		this.context = context;
		this.data = data;
		bookGridView = (BooksGridView) context;
		_image_loader = new ImageLoader(context.getApplicationContext());
	}

	/**
	 * Binds the title and the lazily loaded cover for one position and attaches a click listener
	 * that captures that position.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		ViewHolder holder = null;

		// Inflates only when there is no recycled view; attachToRoot is false because the grid
		// adds the row itself.
		if (rowView == null) {
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			rowView = inflater.inflate(layoutResourceId, parent, false);
			rowView.setTag(holder);
		} else {
			holder = (ViewHolder) rowView.getTag();
		}
		holder = new ViewHolder();
		holder.imageTitle = (TextView) rowView.findViewById(R.id.text);
		holder.image = (ImageView) rowView.findViewById(R.id.image);

		// Shared field updated on every bind, which is why the click handler re-reads it.
		item = data.get(position);
		holder.imageTitle.setText(item.getTitle());
		int require_size = 200;
		int loader_image_id = R.drawable.book_default;

		// Spaces are encoded as %20 so the image URL stays valid; 200 is the size requested from
		// the loader and book_default is the placeholder drawable id.
		this._image_loader.DisplayImage(item.getImage().replaceAll(" ", "%20"),
				holder.image, require_size, loader_image_id);

		// Routing: if the full PDF is on disk, the open-book dialog is shown even when offline; if
		// online, the server decides through GetVersionTask; if offline, the purchase dialog is
		// shown with a sample button labelled by whether the sample file exists.
		rowView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reloads the item for this row, because later binds will have overwritten the
				// shared field since the listener was attached.
				item = data.get(position);
				ConnectionDetector cd = new ConnectionDetector(context);
				Boolean isInternetPresent = cd.isConnectingToInternet();
				java.io.File originalPdfPath = new java.io.File(Environment
						.getExternalStorageDirectory()
						+ File.separator
						+ Constant.rootFolderName
						+ File.separator
						+ Constant.originalpdfbookfolder
						+ File.separator
						+ item.getOriginalPdfName());
				// The file name comes from the item, so an empty name makes this test the folder
				// itself.
				if (originalPdfPath.exists()) {
					showCustomDialogOpenBook(item.getProductId(),
							item.getOriginalPdfName(), item.getSamplePdfName(),
							item.getImage(), item.getBookCost(),
							item.getTitle(), "Open Book");
				} else if (isInternetPresent) {
					// getMobileNumber queries SQLite on the UI thread; any exception, such as a
					// missing table, is only printed and no dialog appears.
					try {
						String mobileNumber = getMobileNumber();
						GetVersionTask tasks = new GetVersionTask(context,
								item.getProductId(), mobileNumber,
								item.getOriginalPdfName(),
								item.getSamplePdfName(), item.getImage(),
								item.getBookCost(), item.getTitle());
						tasks.execute();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// Offline and without the full book, only the sample can be offered; its label
					// tells the user whether it is already downloaded.
					java.io.File samplePdfPath = new java.io.File(
							Environment.getExternalStorageDirectory()
									+ File.separator
									+ Constant.rootFolderName
									+ File.separator
									+ Constant.samplepdfbookfolder
									+ File.separator
									+ item.getSamplePdfName());
					if (samplePdfPath.exists()) {

						showCustomDialog(item.getProductId(),
								item.getOriginalPdfName(),
								item.getSamplePdfName(), item.getImage(),
								item.getBookCost(), item.getTitle(),
								"Open Sample");
					} else {
						showCustomDialog(item.getProductId(),
								item.getOriginalPdfName(),
								item.getSamplePdfName(), item.getImage(),
								item.getBookCost(), item.getTitle(),
								"Download Sample");
					}
				}
			}
		});
		return rowView;
	}

	/**
	 * Single-button dialog for a book that is owned: the price views are hidden, and the button
	 * opens the full PDF or downloads it when the file is missing.
	 */
	@SuppressLint({ "NewApi", "ResourceAsColor" })
	protected void showCustomDialogOpenBook(final String productId,
			final String originalPdfName, final String samplePdfName,
			String imageBitmap, final String bookCost, final String bookTitle,
			String buttonTitle) {
		final Dialog dialog = new Dialog(context);
		dialog.setContentView(R.layout.custom_dialog_open_book);
		dialog.setTitle("E-Book Store");

		TextView textViewTitle = (TextView) dialog
				.findViewById(R.id.textviewtitle);
		TextView textViewDiscountPrice = (TextView) dialog
				.findViewById(R.id.textViewdiscountprice);
		TextView textViewOriginalPrice = (TextView) dialog
				.findViewById(R.id.textVieworiginalprice);
		textViewDiscountPrice.setVisibility(View.GONE);
		textViewOriginalPrice.setVisibility(View.GONE);
		ImageView imageViewBookLogo = (ImageView) dialog
				.findViewById(R.id.imageViewlogo);
		Button btnBuy = (Button) dialog.findViewById(R.id.btnbuy);
		btnBuy.setText(buttonTitle);
		btnBuy.setTypeface(null, Typeface.BOLD);

		textViewTitle.setText(bookTitle);

		// Shows book_default while loading and on failure; resize followed by centerInside scales
		// the cover to fit the square and keeps its aspect ratio.
		Picasso.with(context)
				.load(item.getImage())
				.placeholder(R.drawable.book_default)
				.resize(dialog_image_size, dialog_image_size).error(R.drawable.book_default)
				.centerInside().into(imageViewBookLogo);

		btnBuy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks for the file again at click time, since a download may have finished or
				// the file may be gone after the dialog was built.
				java.io.File originalPdfPath = new java.io.File(Environment
						.getExternalStorageDirectory()
						+ File.separator
						+ Constant.rootFolderName
						+ File.separator
						+ Constant.originalpdfbookfolder
						+ File.separator
						+ originalPdfName);
				if (originalPdfPath.exists()) {
					// The Uri is parsed from a plain file path, so it has no scheme; the viewer
					// also receives the title under the book_title extra.
					Uri uri = Uri.parse(originalPdfPath.getPath());
					Intent intent = new Intent(context, MuPDFActivity.class);
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(uri);
					intent.putExtra("book_title", bookTitle);
					context.startActivity(intent);
				} else {
					DownloadFullBook(originalPdfName, productId, bookTitle);
				}
				// The dialog is dismissed in both branches; a download keeps running in its
				// AsyncTask after that.
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * Purchase dialog with three actions: PURCHASE starts a full-price payment, buy online follows
	 * one of the voucher paths, and the sample button opens or downloads the sample PDF.
	 */
	@SuppressLint({ "NewApi", "ResourceAsColor" })
	protected void showCustomDialog(final String productId,
			final String originalPdfName, final String samplePdfName,
			String imageBitmap, final String bookCost, final String bookTitle,
			String sampleTitle) {
		final Dialog dialog = new Dialog(context);
		dialog.setContentView(R.layout.custom_dialog);
		// Colours the whole dialog window background, not only the content layout.
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.parseColor("#00abea")));
		dialog.setTitle("E-Book Store");
		dialog.getWindow().setTitleColor(R.color.black);
		TextView textViewTitle = (TextView) dialog
				.findViewById(R.id.textviewtitle);
		TextView textViewDiscountPrice = (TextView) dialog
				.findViewById(R.id.textViewdiscountprice);
		TextView textViewOriginalPrice = (TextView) dialog
				.findViewById(R.id.textVieworiginalprice);
		ImageView imageViewBookLogo = (ImageView) dialog
				.findViewById(R.id.imageViewlogo);
		Button btnBuy = (Button) dialog.findViewById(R.id.btnbuy);
		// Assigns the shared view fields from this dialog's layout, replacing any references held
		// from a previous dialog.
		buy_online = (Button) dialog.findViewById(R.id.buy_online);
		pay_section = (LinearLayout) dialog.findViewById(R.id.pay_section);
		book_main_section = (LinearLayout) dialog
				.findViewById(R.id.book_main_section);
		book_promo_section = (LinearLayout) dialog
				.findViewById(R.id.book_promo_section);
		book_cost = (TextView) dialog.findViewById(R.id.book_cost);
		promo_cost = (TextView) dialog.findViewById(R.id.promo_cost);
		buy_online.setTextColor(R.color.black);
		buy_online.setTypeface(null, Typeface.BOLD);
		btnBuy.setText("PURCHASE");
		btnBuy.setTextColor(R.color.black);
		btnBuy.setTypeface(null, Typeface.BOLD);
		Button btnSample = (Button) dialog.findViewById(R.id.btnopensample);
		btnSample.setText(sampleTitle);
		btnSample.setTextColor(R.color.black);
		btnSample.setTypeface(null, Typeface.BOLD);
		textViewTitle.setText(bookTitle);

		Picasso.with(context)
				.load(item.getImage())
				.placeholder(R.drawable.book_default)
				.resize(dialog_image_size, dialog_image_size).error(R.drawable.book_default)
				.centerInside().into(imageViewBookLogo);

		// The higher price is shown struck through next to the actual cost
		int originalPrice = Integer.parseInt(bookCost);
		// Integer arithmetic: a cost of 150 gives a markup of 150*30/100 = 45 and a struck-through
		// price of 195, while 99 gives 2970/100 = 29 and 128. parseInt throws
		// NumberFormatException if bookCost is not a plain integer, so the dialog is never shown
		// in that case.
		int increasedPrice = (originalPrice * 30) / 100;
		int discountedPrice = originalPrice + increasedPrice;

		textViewDiscountPrice.setText("INR  " + String.valueOf(discountedPrice));
		// Strike-through and underline are combined with OR and set in one call.
		textViewDiscountPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG
				| Paint.UNDERLINE_TEXT_FLAG);
		textViewOriginalPrice.setText("INR " + bookCost);

		// Payment needs connectivity; when offline, only a toast appears, yet the dialog is still
		// dismissed.
		btnBuy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				BuyFullVersion(bookCost, productId, bookTitle);
				dialog.dismiss();
			}
		});

		// The branch is chosen by bal_amount_to_be_paid when the button is clicked, not when the
		// dialog is built.
		buy_online.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A positive balance pays that remainder through the gateway, with the voucher
				// text carried in the success URL.
				if (bal_amount_to_be_paid > 0) {
					BuyFullVersionWithVoucher(String.valueOf(bal_amount_to_be_paid),
							productId, bookTitle, voucher_input);
					dialog.dismiss();
				} else {
					ConnectionDetector cd = new ConnectionDetector(context);
					internetPresent = cd.isConnectingToInternet();
					if (internetPresent) {
						// An anonymous HttpHandler supplies the GET request and handles the
						// response text; execute starts the request.
						new HttpHandler() {
							@Override
							public HttpUriRequest getHttpRequestMethod() {
								// The query value is productId-mobile-cost-voucher-promoBalance
								// joined by dashes, and getMobileNumber reads the database again
								// to build it.
								String surl = "http://ebookstore.example/cms/pages/success_with_partial_voucher.php?bookphone="
										+ productId
										+ "-"
										+ getMobileNumber()
										+ "-"
										+ bookCost
										+ "-"
										+ voucher_input
										+ "-" + promo_bal_amount;
								return new HttpGet(surl);

							}

							@Override
							public void onResponse(String result) {
								try {
									// The top-level response member is itself a JSON string, so it
									// is parsed a second time to read code and msg.
									String response = new org.json.JSONObject(
											result).getString("response");
									org.json.JSONObject resultObject = new org.json.JSONObject(
											response);
									status_code = resultObject
											.getString("code");
									status_msg = resultObject.getString("msg");
								} catch (Exception ex) {
									ex.printStackTrace();
								}
								// The constant comes first in equals, so a null status_code takes
								// the error branch instead of throwing.
								if ("200".equals(status_code)) {
									Toast.makeText(
											BooksGridAdapter.this.getContext(),
											"You have successfully purchased the book. Now you can download the book and enjoy reading.",
											Toast.LENGTH_SHORT).show();

									// The dialog closes only on success, so after a server error
									// the user can try again from the same dialog.
									dialog.dismiss();
								} else {
									Toast.makeText(BooksGridAdapter.this.getContext(),
											"Server Error. Please try after sometimes.", Toast.LENGTH_SHORT)
											.show();
								}
							}
						}.execute();
					} else {
						Toast.makeText(context,
								"No Internet Connection Avaliable", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		// Like the full-book button, this checks the sample file when clicked and falls back to a
		// download.
		btnSample.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				java.io.File samplePdfPath = new java.io.File(Environment
						.getExternalStorageDirectory()
						+ File.separator
						+ Constant.rootFolderName
						+ File.separator
						+ Constant.samplepdfbookfolder
						+ File.separator
						+ samplePdfName);
				if (samplePdfPath.exists()) {
					Uri uri = Uri.parse(samplePdfPath.getPath());
					Intent intent = new Intent(context, MuPDFActivity.class);
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(uri);
					intent.putExtra("book_title", bookTitle);
					context.startActivity(intent);
				} else {
					DownloadSampleBook(samplePdfName, productId, bookTitle);
				}
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * Holds the title and cover views of one grid cell.
	 */
	static class ViewHolder {
		TextView imageTitle;
		ImageView image;
	}

	private Bitmap convertBitmap(String path) {
		Bitmap bitmap = null;
		BitmapFactory.Options bfOptions = new BitmapFactory.Options();
		bfOptions.inDither = false;
		bfOptions.inPurgeable = true;
		bfOptions.inInputShareable = true;
		bfOptions.inTempStorage = new byte[4 * 1024];

		File file = new File(path);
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

	/**
	 * Two passes: the first decode with inJustDecodeBounds returns no bitmap and only fills
	 * outWidth and outHeight; the second decodes with the computed sample size. If the file cannot
	 * be read, the bounds stay 0, the sample size stays 1 and the second decode returns null.
	 */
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

	/**
	 * Scales down by the shorter side: for 1600x1200 with a request of 400x300, width is larger,
	 * so the result is round(1200/300) = 4; for 1000x3000 with 250x750 it is round(1000/250) = 4.
	 * An image within both limits keeps 1.
	 */
	public int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			if (width > height) {
				inSampleSize = Math.round((float) height / (float) reqHeight);
			} else {
				inSampleSize = Math.round((float) width / (float) reqWidth);
			}
		}
		return inSampleSize;
	}

	/**
	 * Full-price path: checks connectivity, then opens the payment page for this cost and book id.
	 */
	protected void BuyFullVersion(String bookCost, String bookId,
			String bookTitle) {
		fetchUserInformation(bookCost, bookId, bookTitle);
	}

	/**
	 * Voucher path: the cost passed here is the remaining balance, and the voucher text goes into
	 * the success URL.
	 */
	protected void BuyFullVersionWithVoucher(String bookCost, String bookId,
			String bookTitle, String voucher_input) {
		fetchUserInformationWithVoucher(bookCost, bookId, bookTitle, voucher_input);
	}

	/**
	 * Offline, only a toast is shown and no payment page is built.
	 */
	private void fetchUserInformationWithVoucher(String bookCost, String bookId,
			String bookTitle, String voucher_input) {
		ConnectionDetector cd = new ConnectionDetector(context);
		if (cd.isConnectingToInternet()) {
			openWebViewWithVoucher(bookCost, bookId, voucher_input);
		} else {
			Toast.makeText(context, "You are not Connected To the Internet", Toast.LENGTH_SHORT)
					.show();
		}
	}

	private void fetchUserInformation(String bookCost, String bookId,
			String bookTitle) {
		ConnectionDetector cd = new ConnectionDetector(context);
		if (cd.isConnectingToInternet()) {
			openWebView(bookCost, bookId);
		} else {
			Toast.makeText(context, "You are not Connected To the Internet", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Returns the digest as lowercase hex, two characters per byte: a SHA-256 gives 64 characters
	 * and a SHA-512 gives 128. Masking with 0xFF stops sign extension, so byte -1 becomes "ff" and
	 * not "ffffffff"; a byte like 0x0A becomes "a" and is padded to "0a". An unknown algorithm
	 * name returns an empty string, and the input is encoded with the platform default charset.
	 */
	private String hashCal(String type, String str) {
		byte[] hashseq = str.getBytes();
		StringBuffer hexString = new StringBuffer();
		try {
			MessageDigest algorithm = MessageDigest.getInstance(type);
			algorithm.reset();
			algorithm.update(hashseq);
			byte messageDigest[] = algorithm.digest();

			for (int i = 0; i < messageDigest.length; i++) {
				String hex = Integer.toHexString(0xFF & messageDigest[i]);
				if (hex.length() == 1)
					hexString.append("0");
				hexString.append(hex);
			}
		} catch (NoSuchAlgorithmException nsae) {
		}
		return hexString.toString();
	}

	/**
	 * Folder prefixes that end in a separator, so a file name can be appended directly.
	 */
	private String samplePdfPath = Environment.getExternalStorageDirectory()
			+ File.separator + Constant.rootFolderName + File.separator
			+ Constant.samplepdfbookfolder + File.separator;
	private String originalPdfPath = Environment.getExternalStorageDirectory()
			+ File.separator + Constant.rootFolderName + File.separator
			+ Constant.originalpdfbookfolder + File.separator;

	private void showPdfFromSdCard() {
		File file = new java.io.File(samplePdfPath + "1.pdf");
		Uri uri = Uri.parse(file.getPath());
		Intent intent = new Intent(context, MuPDFActivity.class);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(uri);
		context.startActivity(intent);
	}

	private void launchPDFIntent() {

	}

	/**
	 * Checks connectivity first; the download task then runs on the thread pool executor, so it
	 * does not wait behind other AsyncTasks on the default serial executor.
	 */
	protected void DownloadSampleBook(String samplePdfName, String productId,
			String bookTitle) {

		ConnectionDetector cd = new ConnectionDetector(context);
		internetPresent = cd.isConnectingToInternet();

		if (internetPresent) {
			new DownloadSamplePdf(context, samplePdfName, productId, bookTitle)
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
							new Boolean[0]);
		} else {
			Toast.makeText(context, "No Internet Connection Avaliable", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Same flow as the sample download, for the full book's file.
	 */
	protected void DownloadFullBook(String originalPdfName, String productId,
			String bookTitle) {

		ConnectionDetector cd = new ConnectionDetector(context);
		internetPresent = cd.isConnectingToInternet();

		if (internetPresent) {
			new DownloadOriginalPdf(context, originalPdfName, productId,
					bookTitle).executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, new Boolean[0]);
		} else {
			Toast.makeText(context, "No Internet Connection Avaliable", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Returns false, so the key event is not consumed and normal back handling continues.
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {

		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			Toast.makeText(context, "Back Clicked Yipee", Toast.LENGTH_SHORT).show();
		}
		return false;
	}

	/**
	 * Reads every row of the user table, keeps the values of the last row, and returns them joined
	 * by "~". An empty table leaves all three null, and string concatenation then yields
	 * "null~null~null".
	 */
	private String getValueFromDatabase() {

		String mobileNumber = null, userName = null, emailAddress = null;
		SQLiteDatabase database = this.context.openOrCreateDatabase(SAMPLE_DB_NAME, Context.MODE_PRIVATE, null);
		Cursor c = database.rawQuery("Select * from " + SAMPLE_TABLE_NAME, null);

		int mobileNo = c.getColumnIndex("PhoneNumber");
		int userNames = c.getColumnIndex("UserName");
		int emailAddresses = c.getColumnIndex("EmailAddress");

		// Walks the cursor to the end; the isLast break ends the loop at the same row the
		// isAfterLast test would, so the last row's values are the ones kept.
		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {

			mobileNumber = c.getString(mobileNo);

			userName = c.getString(userNames);

			emailAddress = c.getString(emailAddresses);

			if (c.isLast()) {
				break;
			}
		}

		c.close();
		database.close();
		// Callers split on "~", so a value containing "~" shifts the fields, and an empty email is
		// dropped by split as a trailing empty string.
		String userMobileNameEmail = mobileNumber + "~" + userName + "~"
				+ emailAddress;

		return userMobileNameEmail;
	}

	/**
	 * Returns the PhoneNumber of the last row, or null when the table has no rows.
	 */
	private String getMobileNumber() {
		String mobileNumber = null;
		SQLiteDatabase database = this.context.openOrCreateDatabase(SAMPLE_DB_NAME, Context.MODE_PRIVATE, null);
		Cursor c = database.rawQuery("Select * from " + SAMPLE_TABLE_NAME, null);

		int mobileNo = c.getColumnIndex("PhoneNumber");
		int userNames = c.getColumnIndex("UserName");
		int emailAddresses = c.getColumnIndex("EmailAddress");

		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {

			mobileNumber = c.getString(mobileNo);

			if (c.isLast()) {
				break;
			}
		}
		c.close();
		database.close();
		return mobileNumber;
	}

	/**
	 * Builds a signed payment form for the voucher remainder, posts it from a new WebView, and
	 * shows that WebView in place of the activity's content.
	 */
	private void openWebViewWithVoucher(String bookCost, String bookId, String voucher_input) {
		webView = new WebView(context);
		String base_url = "https://secure.payu.in/_payment";
		String hashString = "";
		String key = null;
		String salt = "YOUR_PAYU_VOUCHER_SALT";
		String merchant_key = "YOUR_PAYU_VOUCHER_MERCHANT_KEY";
		key = merchant_key;
		// Expects exactly three "~"-separated parts; with an empty trailing email the array has
		// two elements and reading index 2 throws ArrayIndexOutOfBoundsException.
		String data = getValueFromDatabase();
		String[] mobileNumberUserNameEmailAddress = data.split("~");
		String mobileNumber = mobileNumberUserNameEmailAddress[0];
		String userName = mobileNumberUserNameEmailAddress[1];
		String emailAddress = mobileNumberUserNameEmailAddress[2];
		String productinfo = "{\u0093paymentParts\u0094:[{\"name\":\"abc\",\"description\":\"abcd\",}]}";
		// The success URL carries bookId-mobile-cost-voucher joined by dashes, and getMobileNumber
		// opens the database again to build it.
		String surl = "http://ebookstore.example/cms/pages/success_voucher.php?bookphone="
				+ bookId
				+ "-"
				+ getMobileNumber()
				+ "-"
				+ bookCost
				+ "-" + voucher_input;
		String furl = "http://ebookstore.example/cms/pages/error.php";
		Random rand = new Random();
		// Concatenates the decimal digits of a random int, which may be negative, with the epoch
		// seconds: for example, -42 and 1000 give "-421000".
		String rndm = Integer.toString(rand.nextInt()) + (System.currentTimeMillis() / 1000L);
		// Keeps the first 20 hex characters of the SHA-256, so the transaction id is 20 lowercase
		// hex characters; if hashCal returns an empty string, substring throws.
		String txnid = hashCal("SHA-256", rndm).substring(0, 20);

		Map<String, String> params = new HashMap<String, String>();
		params.put("key", key);
		params.put("txnid", txnid);
		params.put("amount", bookCost);
		params.put("firstname", userName);
		params.put("email", emailAddress);
		params.put("phone", mobileNumber);
		params.put("surl", surl);
		params.put("furl", furl);
		params.put("productinfo", productinfo);

		// Request hash: the listed fields joined by '|', followed by the salt
		String hashSequence = "key|txnid|amount|productinfo|firstname|email|udf1|udf2|udf3|udf4|udf5|udf6|udf7|udf8|udf9|udf10";
		String[] hashVarSeq = hashSequence.split("\\|");

		// Only key, txnid, amount, productinfo, firstname and email are in params, so udf1 to
		// udf10 become ten empty slots; every slot is still followed by "|", giving 16 separators
		// before the salt.
		for (String part : hashVarSeq) {
			if (empty(params.get(part))) {
				hashString = hashString.concat("");
			} else {
				hashString = hashString.concat(params.get(part));
			}
			hashString = hashString.concat("|");
		}

		// The salt follows the final "|" directly, with no extra separator.
		hashString = hashString.concat(salt);
		String hash = hashCal("SHA-512", hashString);
		// phone, surl, furl and service_provider are posted but are not part of the hashed
		// sequence.
		String postData = "key=" + key + "&txnid=" + txnid + "&amount="
				+ bookCost + "&productinfo=" + productinfo + "&firstname="
				+ userName + "&email=" + emailAddress + "&phone=" + mobileNumber
				+ "&surl=" + surl + "&furl=" + furl + "&hash=" + hash + "&service_provider=payu_paisa";

		// postUrl sends the body as a POST and loads the response; setContentView then swaps the
		// grid out for the WebView.
		webView.postUrl(base_url, EncodingUtils.getBytes(postData, "BASE64"));
		bookGridView.setContentView(webView);
	}

	/**
	 * Same flow as the voucher version, but with its own key and salt, a success URL of
	 * bookId-mobile-cost without a voucher part, and its own productinfo literal.
	 */
	private void openWebView(String bookCost, String bookId) {
		webView = new WebView(context);
		String base_url = "https://secure.payu.in/_payment";
		String hashString = "";
		String key = null;
		String salt = "YOUR_PAYU_SALT";
		String merchant_key = "YOUR_PAYU_MERCHANT_KEY";
		key = merchant_key;
		String data = getValueFromDatabase();
		String[] mobileNumberUserNameEmailAddress = data.split("~");
		String mobileNumber = mobileNumberUserNameEmailAddress[0];
		String userName = mobileNumberUserNameEmailAddress[1];
		String emailAddress = mobileNumberUserNameEmailAddress[2];
		String productinfo = "{paymentParts:[{\"name\":\"abc\",\"description\":\"abcd\",}]}";
		String surl = "http://ebookstore.example/cms/pages/success.php?bookphone="
				+ bookId + "-" + getMobileNumber() + "-" + bookCost;
		String furl = "http://ebookstore.example/cms/pages/error.php";
		Random rand = new Random();
		String rndm = Integer.toString(rand.nextInt())
				+ (System.currentTimeMillis() / 1000L);
		String txnid = hashCal("SHA-256", rndm).substring(0, 20);

		Map<String, String> params = new HashMap<String, String>();
		params.put("key", key);
		params.put("txnid", txnid);
		params.put("amount", bookCost);
		params.put("firstname", userName);
		params.put("email", emailAddress);
		params.put("phone", mobileNumber);
		params.put("surl", surl);
		params.put("furl", furl);
		params.put("productinfo", productinfo);

		// Request hash: the listed fields joined by '|', followed by the salt
		String hashSequence = "key|txnid|amount|productinfo|firstname|email|udf1|udf2|udf3|udf4|udf5|udf6|udf7|udf8|udf9|udf10";
		String[] hashVarSeq = hashSequence.split("\\|");

		for (String part : hashVarSeq) {
			if (empty(params.get(part))) {
				hashString = hashString.concat("");
			} else {
				hashString = hashString.concat(params.get(part));
			}
			hashString = hashString.concat("|");
		}
		hashString = hashString.concat(salt);
		String hash = hashCal("SHA-512", hashString);
		String postData = "key=" + key + "&txnid=" + txnid + "&amount="
				+ bookCost + "&productinfo=" + productinfo + "&firstname="
				+ userName + "&email=" + emailAddress + "&phone=" + mobileNumber
				+ "&surl=" + surl + "&furl=" + furl + "&hash=" + hash + "&service_provider=payu_paisa";

		webView.postUrl(base_url, EncodingUtils.getBytes(postData, "BASE64"));
		bookGridView.setContentView(webView);
	}

	/**
	 * Treats null and whitespace-only strings as empty, so those fields add nothing to the hash
	 * string.
	 */
	private boolean empty(String s) {
		return s == null || s.trim().equals("");
	}

	/**
	 * Asks the server for a status code for this book and phone number off the UI thread, then
	 * picks the dialog on the UI thread from that code.
	 */
	public class GetVersionTask extends AsyncTask<Void, Void, Integer> {

		private ProgressDialog dialog;
		private Context context;
		private String mobileNumber, productId, samplePdfName, originalPdfName,
				imageBitmap, bookCost, bookTitle;
		private ImageItem imageItem;

		public GetVersionTask(Context context, String productId,
				String mobileNumber, String originalPdfName,
				String samplePdfName, String imageBitmap, String bookCost,
				String bookTitle) {
			this.context = context;
			this.mobileNumber = mobileNumber;
			this.productId = productId;
			this.samplePdfName = samplePdfName;
			this.originalPdfName = originalPdfName;
			this.imageBitmap = imageBitmap;
			this.bookCost = bookCost;
			this.bookTitle = bookTitle;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A non-cancellable progress dialog at the bottom of the screen blocks input until
			// onPostExecute dismisses it.
			dialog = new ProgressDialog(context);
			dialog.setCancelable(false);
			dialog.setMessage("Please Wait...");
			dialog.getWindow().setGravity(Gravity.BOTTOM);
			dialog.show();
		}

		@Override
		protected Integer doInBackground(Void... params) {
			int code = 0;
			try {
				// The product id and mobile number are sent as one dash-joined query value in a
				// POST.
				String url = "http://www.ebookstore.example/cms/webservices/getflag.php?bookphone="
						+ productId + "-" + mobileNumber;
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(url);
				HttpResponse response = httpclient.execute(httppost);
				HttpEntity entity = response.getEntity();
				InputStream is = entity.getContent();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(is, "iso-8859-1"), 8);
				StringBuilder sb = new StringBuilder();
				String line = null;

				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
				}

				is.close();

				String result = sb.toString().trim();
				JSONObject jObj = new JSONObject(result);
				// The code is read as a string from the nested response object and parsed as an
				// int; any network, JSON or number failure leaves the result at 0.
				code = Integer.parseInt(jObj.getJSONObject("response")
						.getString("code"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return code;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			dialog.dismiss();
			// Code 200 leads to the open-book dialog labelled DOWNLOAD BOOK, and 300 and every
			// other code, including the 0 from a failure, lead to the purchase dialog. Only 300
			// checks for an existing sample to offer OPEN SAMPLE.
			if (result == 300) {
				java.io.File samplePdfFile = new java.io.File(
						Environment.getExternalStorageDirectory()
								+ File.separator + Constant.rootFolderName
								+ File.separator + Constant.samplepdfbookfolder
								+ File.separator + samplePdfName);
				if (samplePdfFile.exists()) {
					showCustomDialog(productId, originalPdfName, samplePdfName,
							imageBitmap, bookCost, bookTitle, "OPEN SAMPLE");
				} else {
					showCustomDialog(productId, originalPdfName, samplePdfName,
							imageBitmap, bookCost, bookTitle,
							"DOWNLOAD SAMPLE");
				}
			} else if (result == 200) {
				showCustomDialogOpenBook(productId, originalPdfName,
						samplePdfName, imageBitmap, bookCost, bookTitle,
						"DOWNLOAD BOOK");
			} else {
				showCustomDialog(productId, originalPdfName, samplePdfName,
						imageBitmap, bookCost, bookTitle, "DOWNLOAD SAMPLE");
			}
		}
	};

	AlertDialog alertDialog = null;

}
