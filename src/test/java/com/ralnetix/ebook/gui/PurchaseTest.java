/*
 * Tests what a tap on class five's first book offers for buying. Not bought and online offers a
 * sample download, and bought offers the book. Offline gives the local wording, and a file already
 * in the originals folder offers opening it. A web view shadow records what the app posts, so the
 * payment form can be checked with no network.
 */
package com.ralnetix.ebook.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Paint;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralnetix.ebook.constant.Constant;
import com.souvenir.store.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@Config(shadows = PurchaseTest.ShadowPostingWebView.class)
public class PurchaseTest extends StoreAppBase {

	/** Keeps what the app posts into a web view. */
	@Implements(WebView.class)
	public static class ShadowPostingWebView extends ShadowWebView {
		/**
		 * Filled by postUrl, with the post body decoded in the platform's default charset.
		 */
		String postedUrl;
		String postedData;

		@Implementation
		protected void postUrl(String url, byte[] postData) {
			postedUrl = url;
			postedData = new String(postData);
		}
	}

	/** Taps the first book (Maths Magic, INR 250) and returns the dialog it opens. */
	private static Dialog tapMathsMagic(BooksGridView grid) {
		return tapBook(grid, 0);
	}

	@Test
	public void bookTapShowsTheDialogForItsPurchaseStatus() throws Exception {
		BooksGridView grid = openClass(R.id.linearlayoutclassfive);

		assertEquals("DOWNLOAD SAMPLE", text(tapMathsMagic(grid), R.id.btnopensample));

		store.markBought("store.book101-9876543210");
		assertEquals("DOWNLOAD BOOK", text(tapMathsMagic(grid), R.id.btnbuy));

		goOffline();
		assertEquals("Download Sample", text(tapMathsMagic(grid), R.id.btnopensample));

		// An empty file in the originals folder is enough for the dialog to treat the book as
		// downloaded.
		assertTrue(appFile(Constant.originalpdfbookfolder, "maths5.pdf").createNewFile());
		assertEquals("Open Book", text(tapMathsMagic(grid), R.id.btnbuy));
	}

	@Test
	public void bookTapWithNoStoredUserStillAsksTheStore() throws Exception {
		BooksGridView grid = openClass(R.id.linearlayoutclassfive);
		// With every stored user deleted, the tap must still ask the store and get the not-bought
		// state rather than fail.
		SQLiteDatabase database = userDatabase();
		database.execSQL("DELETE FROM mobilenoInfo");
		database.close();

		assertEquals("DOWNLOAD SAMPLE", text(tapMathsMagic(grid), R.id.btnopensample));
	}

	@Test
	public void purchaseDialogShowsBothPricesAndTheStoreRefusesTheVoucher() throws Exception {
		Dialog dialog = tapMathsMagic(openClass(R.id.linearlayoutclassfive));

		TextView higherPrice = (TextView) dialog.findViewById(R.id.textViewdiscountprice);
		// The crossed-out price has two spaces after INR and the actual price one; the assertions
		// match these exact texts.
		assertEquals("INR  325", higherPrice.getText().toString());
		assertTrue((higherPrice.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		assertEquals("INR 250", text(dialog, R.id.textVieworiginalprice));

		tap(dialog.findViewById(R.id.buy_online));
		// The store refuses the voucher request, and the dialog reports it with the generic
		// server-error toast.
		assertEquals("Server Error. Please try after sometimes.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void purchasePostsThePaymentFormInAWebViewOnTheGridScreen() throws Exception {
		BooksGridView grid = openClass(R.id.linearlayoutclassfive);
		tap(tapMathsMagic(grid).findViewById(R.id.btnbuy));

		// The web view is the first child of the grid's content frame and must be the same
		// instance the adapter keeps.
		WebView webView = (WebView) ((ViewGroup) grid.findViewById(android.R.id.content)).getChildAt(0);
		assertSame(grid.customGridAdapter.webView, webView);
		ShadowPostingWebView posted = Shadow.extract(webView);
		assertEquals("https://secure.payu.in/_payment", posted.postedUrl);
		assertTrue(posted.postedData.contains("&amount=250&"));
		assertTrue(posted.postedData.contains("&firstname=Asha&email=asha@example.com&phone=9876543210&"));
		// The posted form must carry the 250 price, the registered user's details and a hash of
		// 128 lowercase hex digits.
		assertTrue(posted.postedData.matches(".*&hash=[0-9a-f]{128}&.*"));
	}
}
