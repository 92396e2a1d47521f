/*
 * Wraps HttpURLConnection for the SDK's requests. Both public calls get a connection from open,
 * which sets equal connect and read timeouts and turns off caching. Each call then sends its
 * request and hands the connection to readBody, which turns any non-2xx status into an IOException
 * and otherwise returns the body as UTF-8 text. Each call disconnects its connection in a finally
 * block, whether it succeeds or throws.
 */
package com.valrebex.framework.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * Blocking HTTP calls; run it off the UI thread. Both calls return the response body, and throw
 * IOException when the server cannot be reached or answers with an error status.
 */
public class NetworkConnector {

	/**
	 * Used for both the connect timeout and the read timeout, so either phase can fail with an
	 * IOException after 15 seconds.
	 */
	private static final int TIMEOUT_MS = 15000;
	private static final String UTF_8 = "UTF-8";

	/**
	 * @param fullUrl the URL with its query string already appended
	 */
	public String sendGetRequest(String fullUrl) throws IOException {
		// The callers do not encode their values, so a space would break the request line.
		HttpURLConnection connection = open(fullUrl.replace(" ", "%20"));
		try {
			connection.setRequestMethod("GET");
			return readBody(connection);
		} finally {
			connection.disconnect();
		}
	}

	/**
	 * Posts the pairs as an application/x-www-form-urlencoded form.
	 */
	public String sendPostRequest(String url, ArrayList<BasicNameValuePair> params) throws IOException {
		StringBuilder form = new StringBuilder();
		if (params != null) {
			for (BasicNameValuePair pair : params) {
				// The separator goes only between pairs. For (a,"1") and (b,null) the body is
				// a=1&b=, so a null value leaves the name with an empty value. A null or empty
				// list posts an empty body.
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(pair.getName(), UTF_8)).append('=');
				if (pair.getValue() != null) {
					form.append(URLEncoder.encode(pair.getValue(), UTF_8));
				}
			}
		}
		// The body is encoded to bytes first so that its exact length is known for fixed-length
		// streaming mode.
		byte[] body = form.toString().getBytes(UTF_8);
		HttpURLConnection connection = open(url);
		try {
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			connection.setFixedLengthStreamingMode(body.length);
			OutputStream out = connection.getOutputStream();
			try {
				out.write(body);
			} finally {
				out.close();
			}
			return readBody(connection);
		} finally {
			connection.disconnect();
		}
	}

	private HttpURLConnection open(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(TIMEOUT_MS);
		connection.setReadTimeout(TIMEOUT_MS);
		connection.setUseCaches(false);
		return connection;
	}

	private String readBody(HttpURLConnection connection) throws IOException {
		int status = connection.getResponseCode();
		// Any status outside 200 to 299 becomes an IOException that names the status and the URL.
		// The body of an error response is never read.
		if (status < 200 || status >= 300) {
			throw new IOException("HTTP " + status + " from " + connection.getURL());
		}
		InputStream in = connection.getInputStream();
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, read);
			}
			// The whole body is gathered before it is decoded, so a multibyte UTF-8 character
			// split across two 4096-byte reads still decodes intact.
			return bytes.toString(UTF_8);
		} finally {
			in.close();
		}
	}
}
