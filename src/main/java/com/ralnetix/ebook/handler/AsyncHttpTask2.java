package com.ralnetix.ebook.handler;

/**
 * The task behind HttpHandler2, which is an HttpHandler.
 */
public class AsyncHttpTask2 extends AsyncHttpTask {

	public AsyncHttpTask2(HttpHandler2 httpHandler) {
		super(httpHandler);
	}
}
