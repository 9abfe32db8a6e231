/*
 * Receives history playback data and passes it to the group list and the map. An empty or null
 * list first makes ECarMain check the history data. The list is refreshed and the map still
 * receives the list and hasData flag in either case. Failures log a message and show the map's
 * error dialog.
 */
package com.synedex.baidu;

import com.synedex.baidu.model.HistoryListener;

import java.util.LinkedList;

final class HistoryDataHandler implements HistoryListener {
    private ECarMain mainActivity;

    HistoryDataHandler(final ECarMain mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public final void onFailure() {
        ECarMain.logDebug("StartPlayHistory error");
        ECarMapActivity.getInstance().showErrorDialog();
    }

    @Override
    public final void onDataReceived(final LinkedList list, final boolean hasData) {
        ECarMain.logDebug("HistoryDataList=" + list + "HistoryDataList.size()=" + list.size() + " bHaveData=" + hasData);
        if (list == null || list.size() <= 0) {
            // An empty result does not stop the method: the refresh and map update below still run
            // with the same list.
            this.mainActivity.checkHistoryData();
        }
        ECarGroupActivity.getInstance().refreshAdapter();
        if (ECarMapActivity.getInstance() != null) {
            ECarMapActivity.getInstance().setHistoryTracks(list, hasData);
        }
    }
}
