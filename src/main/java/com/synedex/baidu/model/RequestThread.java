/*
 * Runs one HttpRequest on its own thread. It creates a client and picks the executor by method,
 * and each method needs its matching payload: paramMap for GET, paramList for POST, body for
 * POST_STRING. If that payload is null, nothing is sent. running is set to false afterwards in
 * every case.
 */
package com.synedex.baidu.model;

import org.apache.http.client.HttpClient;

final class RequestThread extends Thread {
	private HttpRequest request;

	RequestThread(HttpRequest req) {
		super();
		this.request = req;
	}

	@Override
	public final void run() {
		super.run();

		HttpClient client = HttpRequest.createHttpClient();
		if (request.method == HttpMethod.GET && request.paramMap != null) {
			HttpRequest.executeGet(this.request, client, this.request.url,
					this.request.paramMap);
		} else if (request.method == HttpMethod.POST && request.paramList != null) {
			HttpRequest.executeFormPost(this.request, client, this.request.url,
					this.request.paramList);
		} else if (request.method == HttpMethod.POST_STRING && request.body != null) {
			HttpRequest.executePost(this.request, client, this.request.url,
					this.request.body);
		}

		request.running = false;
	}

	@Override
	public final synchronized void start() {
		super.start();
	}
}
