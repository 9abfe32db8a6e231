/*
 * Delivers a finished HttpRequest's result to its callback. It maps each result code either to
 * onSuccess or to an ErrorType for onFailure. A request whose callback is null is dropped without
 * any call.
 */
package com.synedex.baidu.model;

final class ResponseDispatcher implements Runnable {
	private HttpRequest request;

	ResponseDispatcher(HttpRequest req) {
		this.request = req;
	}

	@Override
	public final void run() {
		if (null == this.request.callback) {
			return;
		}

		switch (request.result) {
		case RECEIVED_SUCCESSFUL:
			request.callback.onSuccess(request.message);
			break;
		case CLIENT_PROTOCOL_EXCEPTION:
		case HTTP_STATUS_ERROR:
			request.callback.onFailure(ErrorType.SERVICE_ERROR, request.message);
			break;
		case IO_EXCEPTION:
		case EXCEPTION:
			request.callback.onFailure(ErrorType.UNKNOW_ERROR, request.message);
			break;
		case PARAM_ERROR:
			request.callback.onFailure(ErrorType.PARAM_ERROR, request.message);
			break;
		// Any other result calls nothing, so the owner hears neither success nor failure.
		default:
			break;
		}
	}
}
