/*
 * Holds one queued HTTP request: the URL, method, content type and body that
 * HttpRequestQueue.sendReq reads to build a GET or POST. The content type and body are set after
 * construction, which enqueueJson does for JSON posts.
 */
package com.synedex.baidu.utils;

import org.apache.http.HttpEntity;

final class HttpRequestItem {
	private HttpRequestQueue owner;
	private String host;
	private String url;
	private HttpMethod method;
	private String contentType;
	private HttpEntity entity;
	
	public HttpRequestItem(HttpRequestQueue queue, String host, HttpMethod method, String url) {
		this.owner = queue;
		this.host = host;
		this.url = url;
		this.method = method;
	}
	
	public final String getUrl() {
		return url;
	}
	
	public final void setContentType(String type) {
		this.contentType = type;
	}
	
	public final void setEntity(HttpEntity entity) {
		this.entity = entity;
	}
	
	public final HttpEntity getEntity() {
		return this.entity;
	}
	
	public final String getContentType() {
		return this.contentType;
	}
	
	public final HttpMethod getMethod() {
		return this.method;
	}
}
