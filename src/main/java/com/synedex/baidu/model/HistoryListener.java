/*
 * Receives HistoryPlayer output: the whole accumulated point list and whether another page exists.
 */
package com.synedex.baidu.model;

import java.util.LinkedList;

public interface HistoryListener {
	
	public abstract void onFailure();

	public abstract void onDataReceived(final LinkedList trackList, final boolean hasMorePage);

}
