/*
 * Backs a list of search results in which each row shows a book title and a thumbnail loaded
 * through ImageLoader, and a tap on a row opens a dialog with the book's price and Cancel, Buy and
 * Sample buttons. The constructor's lists run in parallel, and one row position indexes each of
 * them. Buy opens the full PDF from the original-PDF folder on external storage in MuPDFActivity.
 * Sample opens the sample PDF if it is already stored, downloads it through DownloadSamplePdf when
 * a connection is reported, and otherwise shows a toast.
 */
package com.ralnetix.ebook.gui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnetix.ebook.constant.Constant;
import com.artifex.mupdf.MuPDFActivity;
import com.dp.mcq.lazyloader.ImageLoader;
import com.souvenir.store.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Lazy load list images
 * Images are downloaded from the url 
 */
public class SearchCustomAdapter extends BaseAdapter{

	Context context;
	/**
	 * getCount uses the size of bookTitle, so each of the other lists must hold at least that many
	 * entries, or getView and the click handler throw IndexOutOfBoundsException.
	 */
	ArrayList<String> bookTitle;
	ArrayList<String> bookBitmap;
	ArrayList<String> bookCost;
	ArrayList<String> samplePdfName;
	ArrayList<String> originalPdfName;
	ArrayList<String> productId;

	private int layoutResourceId;        // Layout Resource Id 


	public static class ViewHolder
	{

		TextView pname;
		ImageView image1;
	}

	String[] data_text,data_image;

	Integer dialog_image; 

	boolean internetPresent=false;

	/**
	 * Built once when the adapter is created and ends with a separator, so showPdfFromSdCard can
	 * append a bare file name.
	 */
	private String originalPdfPath=Environment.getExternalStorageDirectory()+File.separator+Constant.rootFolderName+File.separator+Constant.originalpdfbookfolder+File.separator;
	private String thumbNailImagepath=null;


	LayoutInflater inflater;

	AlertDialog alertDialog;
	private ImageLoader _image_loader;
	/**
	 * Keeps references to the caller's lists rather than copies, so later changes to those lists
	 * show up the next time rows are bound.
	 */
	public SearchCustomAdapter(Context context, int layoutResourceId,ArrayList<String> bookTitle,ArrayList<String> bookBitmap, ArrayList<String> samplePdfName,ArrayList<String> originalPdfName,ArrayList<String> bookCost,ArrayList<String> productId, Integer dialog_image) 
	{
		this.context = context;
		this.bookTitle = bookTitle;
		this.bookBitmap=bookBitmap;
		this.bookCost=bookCost;
		this.samplePdfName=samplePdfName;
		this.originalPdfName=originalPdfName;
		this.productId=productId;
		this.layoutResourceId = layoutResourceId;
		this.dialog_image=dialog_image;

		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		_image_loader = new ImageLoader(context.getApplicationContext());
		thumbNailImagepath=Constant.imageDownloadUrl+File.separator;

	}

	/**
	 * Only bookTitle is replaced, and the row count changes with it; the other lists stay as they
	 * were and must still cover the new size.
	 */
	public void setBookTitle(ArrayList<String> bookTitle)
	{
		this.bookTitle = bookTitle;

	}

	public void setBookBitmap(ArrayList<String> bookBitmap)
	{
		this.bookBitmap= bookBitmap;
	}

	@Override	 

	public int getCount()
	{
		return bookTitle.size();
	}
	@Override
	public Object getItem(int position)
	{
		return null;
	}

	public long getItemId(int pos) 
	{
		return pos;
	}

	@Override
	public View getView(final int position, View row, final ViewGroup parent)
	{


		// A recycled row passed in by the list is reused, and the layout is inflated only when
		// none is given.
		if(row==null)
		{
			row = inflater.inflate(layoutResourceId, parent, false);
		}
		ViewHolder holder= new ViewHolder();
		holder.pname=(TextView) row.findViewById(R.id.text);
		holder.image1 = (ImageView) row.findViewById(R.id.image);
		row.setTag(holder);

		holder.pname.setText(bookTitle.get(position));



		// The size goes to ImageLoader unchanged, and book_default is the placeholder shown while
		// the image at the URL loads.
		int require_size = 200;
		int loader_image_id = R.drawable.book_default;  

		// Spaces in the image URL become %20 before loading, so 'my book.jpg' is requested as
		// 'my%20book.jpg'; other characters pass through as they are.
		_image_loader.DisplayImage(bookBitmap.get(position).replaceAll(" ", "%20"), holder.image1,require_size,loader_image_id);

		// A new listener is set each time a row is bound and captures that call's position, so a
		// tap on a recycled row uses its current item.
		row.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(final View v) 
			{

				showPurchaseDialog(bookTitle.get(position), bookBitmap.get(position), bookCost.get(position),originalPdfName.get(position),samplePdfName.get(position),productId.get(position),context);

			}
		});

		return row;

	}

	/**
	 * Shows the price as 'INR ' + cost + '.00', so a cost of '150' reads 'INR 150.00'. Any
	 * exception while building or showing the dialog is caught and printed, and no dialog appears
	 * then.
	 */
	protected void showPurchaseDialog(String title, String bitmap,String cost, String originalPdfName, String samplePdfName,String productId,Context context) {

		try
		{
			InputMethodManager inputManager = (InputMethodManager)
					context.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Toggles the soft keyboard's visibility before the dialog opens.
			inputManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);


			// Replaces the adapter's context with the one passed in, and the Buy and Sample
			// actions later start their activities from it.
			this.context=context;
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

			alertDialogBuilder.setTitle(title);
			alertDialog = alertDialogBuilder.create();

			alertDialog.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);


		
			

			// With setCancelable(false), neither the back key nor an outside tap closes the
			// dialog, so it closes only through one of its buttons.
			alertDialogBuilder
			.setMessage("INR "+cost+".00")
			.setCancelable(false)
			.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// if this button is clicked, just close
					// the dialog box and do nothing

					if(dialog!=null)
					{
						// Dismisses the dialog held in the field, which by then is the last one
						// created and shown.
						alertDialog.dismiss();
					}
				}
			})
			.setNegativeButton("Buy", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// Buy goes straight to opening the full PDF from local storage.
					BuyFullVersion(originalPdfName);

				}

			});
			alertDialogBuilder.setNeutralButton("Sample", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					DownloadSampleBook(samplePdfName,productId,title);
				}
			});



			// create alert dialog
			alertDialog = alertDialogBuilder.create();
			alertDialog.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

			// show it
			alertDialog.show();


			alertDialog.show();
		}
		catch(Exception e)
		{
			e.printStackTrace();

		}



	}


	/**
	 * Passes the full-version file name on to showPdfFromSdCard.
	 */
	protected void BuyFullVersion(String originalPdfName) {

		showPdfFromSdCard(originalPdfName);

	}
	private void showPdfFromSdCard(String originalPdfName) {

		// Opens the book's full PDF from the original-PDF folder in MuPDFActivity, passing the
		// plain file path as the intent data.
		File file = new File(originalPdfPath+originalPdfName);

		// The Uri is parsed from a bare path with no scheme, so MuPDFActivity receives the plain
		// file path as its data.
		Uri uri = Uri.parse(file.getPath());

		Intent intent = new Intent(context, MuPDFActivity.class);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(uri);

		context.startActivity(intent);

	}
	private void launchPDFIntent() {
	}

	/**
	 * Opens the sample PDF if it is already on the SD card, otherwise downloads it.
	 */
	protected void DownloadSampleBook(String samplebookname,String productId,String subjectName) {

		// Sample PDFs sit in samplepdfbookfolder under the same root folder as the full PDFs.
		File file=new File(Environment.getExternalStorageDirectory() +File.separator+Constant.rootFolderName+File.separator+Constant.samplepdfbookfolder+File.separator+samplebookname);

		if(file.exists())
		{

			// Launches the file the same way as showPdfFromSdCard, with the plain path as the
			// intent data.
			Uri uri = Uri.parse(file.getPath());
			Intent intent = new Intent(context, MuPDFActivity.class);
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(uri);
			context.startActivity(intent);
		}else
		{
			ConnectionDetector cd=new ConnectionDetector(context);
			// The field keeps the outcome of the latest connectivity check.
			internetPresent=cd.isConnectingToInternet();
			if(internetPresent)
			{
				// The product id and subject title go along with the file name, and the download
				// is started with execute().
				new DownloadSamplePdf(context,samplebookname,productId,subjectName).execute();
			}else
			{
				// With no connection nothing is downloaded, and only a short toast is shown.
				Toast.makeText(context, "No Internet Connection Avaliable", Toast.LENGTH_SHORT).show();
			}
		}

	}

}
