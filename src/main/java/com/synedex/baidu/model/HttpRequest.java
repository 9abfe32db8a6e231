/*
 * Runs one HTTP call away from the calling thread and hands the outcome back through a Handler.
 * start rewrites the url with serverUrl, creates a ResponseDispatcher and starts a RequestThread.
 * The static execute methods send a GET with query parameters, a POST with a raw body or a form
 * POST, and each ends in postResult. postResult stores the result, status and message, then posts
 * the dispatcher to the Handler.
 */
package com.synedex.baidu.model;

import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public final class HttpRequest {

	HttpMethod method = null;
	String body = null;
	/**
	 * Shared by all instances. It holds the last cookie received on a GET and is sent on every
	 * later GET; the POST paths neither send nor update it.
	 */
	static String cookie = null;
	String url = null;
	Map paramMap = null;
	List paramList = null;
	RequestCallback callback = null;

	boolean running = false;
	private Thread thread = null;
	private String tag = "TrackerHttp";
	/**
	 * The no-argument Handler binds to the looper of the constructing thread, which is where the
	 * dispatcher task runs.
	 */
	private Handler handler = new Handler();
	private Runnable task = null;
	private int statusCode = 0;
	RequestResult result = null;
	String message = null;
	private boolean retryEnabled = true;

	/**
	 * executeGet casts each map key and value to String.
	 */
	public HttpRequest(String url, HttpMethod method, Map paramMap,
			RequestCallback callback) {
		this.url = url;
		this.paramMap = paramMap;
		this.callback = callback;
		this.method = method;
		running = true;
	}

	/**
	 * A raw body like this is sent by executePost as a UTF-8 StringEntity.
	 */
	public HttpRequest(String url, HttpMethod method, String body,
			RequestCallback callback) {
		this.url = url;
		this.body = body;
		this.callback = callback;
		this.method = method;
		running = true;
	}

	/**
	 * Any status other than 200, other 2xx codes included, posts HTTP_STATUS_ERROR with the status
	 * line. Exceptions post their own result code with status 0.
	 */
	static void executePost(HttpRequest request, HttpClient client,
			String url, String body) {
		HttpPost post = new HttpPost(url);
		try {
			post.setEntity(new StringEntity(body, "UTF-8"));
			HttpResponse response = client.execute(post);
			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode == HttpStatus.SC_OK) {
				String content = EntityUtils.toString(response.getEntity());
				request.postResult(RequestResult.RECEIVED_SUCCESSFUL,
						statusCode, content);
			} else {
				request.postResult(RequestResult.HTTP_STATUS_ERROR,
						statusCode, "Error:"
								+ response.getStatusLine().toString());
			}
		} catch (ClientProtocolException e) {
			request.postResult(RequestResult.CLIENT_PROTOCOL_EXCEPTION, 0,
					"ClientProtocolException");
		} catch (IOException e) {
			request.postResult(RequestResult.IO_EXCEPTION, 0, "IOException");
		} catch (Exception e) {
			request.postResult(RequestResult.EXCEPTION, 0, "Exception");
		}
	}

	/**
	 * Uses the same result mapping as executePost; params is encoded as UTF-8 form fields.
	 */
	static void executeFormPost(HttpRequest request, HttpClient client,
			String url, List params) {
		HttpPost post = new HttpPost(url);
		try {
			post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse response = client.execute(post);
			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode == HttpStatus.SC_OK) {
				String content = EntityUtils.toString(response.getEntity());
				request.postResult(RequestResult.RECEIVED_SUCCESSFUL,
						statusCode, content);
			} else {
				request.postResult(RequestResult.HTTP_STATUS_ERROR,
						statusCode, "Error:"
								+ response.getStatusLine().toString());
			}
		} catch (ClientProtocolException e) {
			request.postResult(RequestResult.CLIENT_PROTOCOL_EXCEPTION, 0,
					"ClientProtocolException");
		} catch (IOException e) {
			request.postResult(RequestResult.IO_EXCEPTION, 0, "IOException");
		} catch (Exception e) {
			request.postResult(RequestResult.EXCEPTION, 0, "Exception");
		}
	}

	static void executeGet(HttpRequest request, HttpClient client,
			String url, Map params) {
		// Each parameter is added as &key=value because the url already has a query: {version=0}
		// turns ?method=x into ?method=x&version=0. The order follows the map's iteration.
		String query = "";
		for (Map.Entry entry : (Set<Map.Entry>) params.entrySet()) {
			String key = (String) entry.getKey();
			String value = (String) entry.getValue();
			String encodedValue;
			try {
				encodedValue = URLEncoder.encode(value, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				// One unencodable value ends the call with PARAM_ERROR before any request is sent.
				request.postResult(RequestResult.PARAM_ERROR, 0, "Error:"
						+ e.getMessage());
				return;
			}
			Log.d("HTTP", "param :" + key);
			query = query + "&" + key + "=" + encodedValue;
		}
		String fullUrl;
		if (!query.equals("")) {
			fullUrl = url + query;
		} else {
			fullUrl = url;
		}
		Log.d("HTTP", "URL=========" + url);
		HttpGet get = new HttpGet(fullUrl);
		if (cookie != null) {
			get.addHeader("Cookie", cookie);
		}
		try {
			HttpResponse response = client.execute(get);
			Header cookieHeader = response.getFirstHeader("Set-Cookie");
			if (cookieHeader != null) {
				// keep only the name=value part of the session cookie
				String value = cookieHeader.getValue();
				// Only the first Set-Cookie header is read: "sid=abc; Path=/" is stored as
				// "sid=abc", and a value without ';' is kept whole.
				int end = value.indexOf(";");
				cookie = end >= 0 ? value.substring(0, end) : value;
			}
			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode == HttpStatus.SC_OK) {
				String content = EntityUtils.toString(response.getEntity(),
						"UTF-8");
				request.postResult(RequestResult.RECEIVED_SUCCESSFUL,
						statusCode, content);
			} else {
				request.postResult(RequestResult.HTTP_STATUS_ERROR,
						statusCode, "Error:"
								+ response.getStatusLine().toString());
			}
		} catch (ClientProtocolException e) {
			request.postResult(RequestResult.CLIENT_PROTOCOL_EXCEPTION, 0,
					"ClientProtocolException");
		} catch (IOException e) {
			request.postResult(RequestResult.IO_EXCEPTION, 0, "IOException");
			e.printStackTrace();
		} catch (Exception e) {
			request.postResult(RequestResult.EXCEPTION, 0, "Exception");
		}
	}

	/**
	 * Sets 40-second connect and read timeouts, an 81920-byte socket buffer and followed
	 * redirects. Every call builds a new client.
	 */
	static HttpClient createHttpClient() {
		BasicHttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, 40000);
		HttpConnectionParams.setSoTimeout(params, 40000);
		HttpConnectionParams.setSocketBufferSize(params, 81920);
		HttpClientParams.setRedirecting(params, true);
		HttpProtocolParams.setUserAgent(params, "android newttl");
		return new DefaultHttpClient(params);
	}

	/**
	 * Owners call this when they cancel; nothing here stops the network call itself.
	 */
	public final void clearCallback() {
		callback = null;
	}

	/**
	 * With the system property ecar.server set (e.g. "http://127.0.0.1:8089"), the scheme, host and
	 * port of the url are replaced by it; path and query stay. Unset, the url is returned as written.
	 */
	public static String serverUrl(String url) {
		String server = System.getProperty("ecar.server");
		// The pattern matches letters, "://" and everything up to the first '/', '?' or '#', so
		// only the leading scheme and authority change. quoteReplacement keeps any '$' or '\' in
		// the property literal.
		return server == null ? url : url.replaceFirst("^[a-zA-Z]+://[^/?#]*",
				java.util.regex.Matcher.quoteReplacement(server));
	}

	public final void start() {
		// The property is read when the request starts, not when it is built.
		url = serverUrl(url);
		task = new ResponseDispatcher(this);
		thread = new RequestThread(this);
		thread.start();
	}

	final void postResult(RequestResult result, int statusCode,
			String message) {
		this.result = result;
		this.message = message;
		this.statusCode = statusCode;
		// The fields are written before the post so the dispatched task sees this outcome. A
		// second call before the task runs would overwrite them.
		handler.post(task);
	}
}
