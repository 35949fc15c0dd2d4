/*
 * Checks that both request handler types run their request against the store server and pass the
 * response body, unparsed, to onResponse on the main thread. Each anonymous handler builds a GET
 * of the versions endpoint. StartApp.settle waits for the queued tasks and idles the main looper,
 * so both callbacks have run before the assertion.
 */
package com.ralnetix.ebook.handler;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.StartApp;
import stubs.StoreServer;

@RunWith(RobolectricTestRunner.class)
public class HttpHandlerTest {

	private static final String VERSIONS = "http://www.ebookstore.example/cms/webservices/versions.php";
	private final List<String> responses = new ArrayList<String>();
	private StoreServer store;

	@Before
	public void startStore() throws Exception {
		store = new StoreServer();
	}

	@After
	public void stopStore() {
		store.stop();
	}

	/** Keeps the response and whether it arrived on the main thread. */
	private void received(String response) {
		// The suffix records the calling thread, so a callback delivered off the main looper would
		// show up as "elsewhere" in the compared string.
		responses.add(response + (Looper.myLooper() == Looper.getMainLooper() ? " on main" : " elsewhere"));
	}

	@Test
	public void bothHandlersDeliverTheResponseBodyOnTheMainThread() throws Exception {
		new HttpHandler() {
			public HttpUriRequest getHttpRequestMethod() {
				return new HttpGet(VERSIONS);
			}

			public void onResponse(String response) {
				received(response);
			}
		}.execute();
		new HttpHandler2() {
			public HttpUriRequest getHttpRequestMethod() {
				return new HttpGet(VERSIONS);
			}

			public void onResponse(String response) {
				received(response);
			}
		}.execute();
		StartApp.settle();

		String body = "{\"response\":{\"version\":\"1\"}} on main";
		assertEquals("[" + body + ", " + body + "]", responses.toString());
	}
}
