/*
 * Stand-in for the ad library's HttpRequestTask, a part of com.rentanix.adlib that no reachable
 * registry serves. execute(url, Uri.Builder, HttpMethod) sends the builder's query to url and
 * answers the handler 2 with the response body, or 1 with the error text.
 */
package com.rentanix.adlib.util;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.rentanix.adlib.platform.AdNetworkConstants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpRequestTask extends AsyncTask<Object, Void, Void> {

	public enum HttpMethod { GET, POST }

	private final Handler handler;

	public HttpRequestTask(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected Void doInBackground(Object... params) {
		String url = (String) params[0];
		String query = ((Uri.Builder) params[1]).build().getEncodedQuery();
		boolean post = params[2] == HttpMethod.POST;
		try {
			if (!post && query != null)
				url = url + "?" + query;
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(AdNetworkConstants.HTTP_CONNECTION_TIMEOUT);
			connection.setReadTimeout(AdNetworkConstants.HTTP_READ_TIMEOUT);
			if (post) {
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = connection.getOutputStream();
				out.write((query == null ? "" : query).getBytes("UTF-8"));
				out.close();
			}
			int code = connection.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK)
				throw new IOException("HTTP " + code);

			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0; )
				body.write(buffer, 0, n);
			in.close();
			handler.sendMessage(Message.obtain(handler, 2, body.toString("UTF-8")));
		} catch (Exception e) {
			handler.sendMessage(Message.obtain(handler, 1, e.toString()));
		}
		return null;
	}
}
