/*
 * Routes HttpRequest results to HistoryPlayer: success resets the retry count and parses the
 * reply, while failure counts up and either retries or gives up.
 */
package com.synedex.baidu.model;

final class HistoryRequestCallback implements RequestCallback {
	private HistoryPlayer player = null;

	@Override
	public final void onSuccess(String responseString) {
		// Reset so that a later failure gets the full retry allowance again.
		this.player.retryCount = 0;
		this.player.parseData(responseString);
		this.player.request = null;
	}

	@Override
	public final void onFailure(ErrorType reason, String errorString) {
		com.synedex.baidu.utils.TrackManager.logTrack("HistoryPlay reasion="
				+ reason.toString() + ",error_string=" + errorString);
		this.player.retryCount++;
		// Example: the count reaches 4 on the fourth straight failure, which exceeds 3 and ends
		// the retries.
		if (this.player.retryCount > this.player.maxRetries) {
			this.player.listener.onFailure();
		} else {
			this.player.scheduleRetry();
		}
		this.player.request = null;
	}

	HistoryRequestCallback(HistoryPlayer player) {
		this.player = player;
	}
}
