package com.ralnetix.ebook.handler;

import android.os.AsyncTask;

import org.apache.http.HttpResponse;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Executes the handler's request in the background and hands the response body, as text, to
 * onResponse on the main thread.
 */
public class AsyncHttpTask extends AsyncTask<Void, Void, String> {

	private HttpHandler httpHandler;

	public AsyncHttpTask(HttpHandler httpHandler) {
		this.httpHandler = httpHandler;
	}

	@Override
	protected String doInBackground(Void... params) {
		try {
			HttpResponse response = new DefaultHttpClient().execute(httpHandler.getHttpRequestMethod());
			return EntityUtils.toString(response.getEntity());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(String result) {
		httpHandler.onResponse(result);
	}
}
