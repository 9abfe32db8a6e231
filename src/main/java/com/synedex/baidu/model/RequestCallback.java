/*
 * Outcome of an HttpRequest: the response body, or an error type with its message.
 */
package com.synedex.baidu.model;

public interface RequestCallback {
	public abstract void onSuccess(String responseString);

	public abstract void onFailure(ErrorType reason, String errorString);
}
