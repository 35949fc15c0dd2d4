package com.ralnetix.ebook.handler;

import org.apache.http.client.methods.HttpUriRequest;

/**
 * The Class HttpHandler2 to Handle AsyncTask Applicant's Http Request and
 * Response.
 */
public abstract class HttpHandler2 extends HttpHandler {
	
	/**
	 * Returns the HTTP Request Method.
	 *
	 * @return HttpUriRequest GET or POST as per the request.
	 */
	public abstract HttpUriRequest getHttpRequestMethod();

	/**
	 * On response.
	 *
	 * @param response the response
	 */
	public abstract void onResponse(String response);

	/**
	 * Execute.
	 */
	public void execute() {
		// A new task object is created on every call, so execute can be called again for a repeat
		// request. The subclass supplies the request and gets the response as a string.
		AsyncHttpTask2 task = new AsyncHttpTask2(this);
		task.execute();

	}
}
