/*
 * Sends queued HTTP requests one at a time with the Apache HttpClient and passes each outcome to a
 * ResponseHandler. enqueueJson turns a JSON object into a POST item and appends it. When that item
 * is the only entry, enqueueJson either starts an HttpThread or, once a thread exists, posts
 * codeSend to handler. sendReq, guarded by state, executes the head item, gives the result and
 * response to the listener, shuts the client down and posts codeNext. Until handler is set,
 * sendReq posts nothing.
 */
package com.synedex.baidu.utils;

import android.os.Handler;
import android.os.Looper;

import com.synedex.baidu.ECarApp;
import com.synedex.baidu.model.HttpRequest;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.LinkedList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONObject;

public final class HttpRequestQueue {
	private final int bufferSize = 4096;
	/**
	 * 50 seconds, used for both the connection timeout and the socket read timeout.
	 */
	private final int timeoutMillis = 50000;
	
	// message types
	static final int codeSend = 1;
	static final int codeRetry = 2;
	static final int codeNext = 3;
	
	ResponseHandler listener;
	LinkedList<HttpRequestItem> requestQueue = null;
	HttpThread thread = null;
	Looper looper = null;
	Handler handler = null;
	/**
	 * NOTHING means idle; sendReq switches to REQUESTING, so another call returns at once while
	 * one is in progress.
	 */
	RequestState state = RequestState.NOTHING;
	
	public HttpRequestQueue(ResponseHandler listener) {
		this.listener = listener;
	}
	
	// sends the first queued request and passes the result to the listener
	void sendReq() {
		logInfo("sendReq");
		if (state != RequestState.NOTHING) {
			logInfo("sendReq->requesting,not request agin.");
			return;
		}
		state = RequestState.REQUESTING;
		// The head is only read here, not removed from requestQueue.
		HttpRequestItem item = requestQueue.getFirst();
		if (item == null) {
			logInfo("sendReq->request list is null");
			state = RequestState.NOTHING;
			return;
		}
		// A new client with these parameters is built for each request and shut down after the
		// listener has run.
		BasicHttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, timeoutMillis);
		HttpConnectionParams.setSoTimeout(params, timeoutMillis);
		HttpConnectionParams.setSocketBufferSize(params, bufferSize);
		HttpClientParams.setRedirecting(params, true);
		HttpProtocolParams.setUserAgent(params, "Mozilla/5.0");
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, "UTF-8");
		HttpClient client = new DefaultHttpClient(params);
		HttpRequestBase request;
		// Only POST carries the item's entity as its body; GET sends the URL alone.
		switch (item.getMethod()) {
			case POST:
				request = new HttpPost(item.getUrl());
				((HttpPost) request).setEntity(item.getEntity());
				break;
			case GET:
				request = new HttpGet(item.getUrl());
				break;
			default:
				logError("sendReq->unknow request type!");
				if (handler != null) {
					// drop this request and go on with the next one
					handler.sendMessage(handler.obtainMessage(codeNext));
				}
				return;
		}
		HttpResponse response = null;
		// SERVER_RESPONSE is set whenever execute returns, whatever the HTTP status; protocol and
		// I/O failures give COMM_ERROR with a null response.
		ResponseResult result;
		try {
			request.setHeader("Accept", "*/*");
			request.setHeader("Content-Type", item.getContentType());
			logInfo("httpclient execute");
			response = client.execute(request);
			result = ResponseResult.SERVER_RESPONSE;
		} catch (ClientProtocolException e) {
			logError("ClientProtocolException:" + e.getMessage());
			result = ResponseResult.COMM_ERROR;
		} catch (IOException e) {
			logError("IOException:" + e.getMessage());
			result = ResponseResult.COMM_ERROR;
		}
		logInfo("httpResponse");
		// The listener runs before the connection manager is shut down, so it has to read the
		// response body during this call.
		listener.handleResponse(result, response);
		client.getConnectionManager().shutdown();
		if (handler != null) {
			// codeNext is posted only once the worker thread has created the handler.
			handler.sendMessage(handler.obtainMessage(codeNext));
		}
	}
	
	/**
	 * Prefixing toString lets log lines from different queues be told apart.
	 */
	final void logInfo(String info) {
		ECarApp.getInstance().getLogger().debug(LogTag.HttpComm, this.toString() + "=>" + info);
	}
	
	final void logError(String info) {
		ECarApp.getInstance().getLogger().error(LogTag.HttpComm, this.toString() + "=>" + info);
	}
	
	/**
	 * Wraps the JSON text, in UTF-8, as a POST body and appends it to the queue. Returns 0 when
	 * queued, or -1 if the entity cannot be built.
	 */
	public final int enqueueJson(String host, String url, JSONObject object) {
		try {
			ByteArrayEntity entity = new ByteArrayEntity(object.toString().getBytes("UTF-8"));
			// The list is created on the first enqueue.
			if (requestQueue == null)
				requestQueue = new LinkedList<HttpRequestItem>(); 
			// The url passes through HttpRequest.serverUrl before it is stored.
			HttpRequestItem item = new HttpRequestItem(this, host, HttpMethod.POST, HttpRequest.serverUrl(url));
			item.setContentType("application/json");
			item.setEntity(entity);
			requestQueue.add(item);
			// Only the step from empty to one item triggers a send; items added later wait in the
			// list.
			if (requestQueue.size() == 1) {
				if (thread == null) {
					thread = new HttpThread(this);
					thread.start();
				}
				else
					handler.sendMessage(handler.obtainMessage(codeSend));
			}
			return 0;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return -1;
		}		
	}
	
}
