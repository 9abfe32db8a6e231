/*
 * Seeks history playback to the time the user drops the seek bar on. It looks up the first stored
 * history row at or after that time and the highest row id in the table. If nothing matches, or
 * the match is the last row, the loader is stopped. A match then repositions the loader according
 * to the map's play state. Nothing happens while no loader exists or data is still downloading.
 */
package com.synedex.baidu;

import android.database.Cursor;
import android.widget.SeekBar;

final class HistorySeekBarListener implements SeekBar.OnSeekBarChangeListener {
    private ECarMapActivity mapActivity;

    HistorySeekBarListener(final ECarMapActivity mapActivity) {
        this.mapActivity = mapActivity;
    }

    @Override
    public final void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
    }

    @Override
    public final void onStartTrackingTouch(final SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(final SeekBar seekBar) {
        if (this.mapActivity.historyLoader != null && !this.mapActivity.downloading) {
            // Find the first stored point at or after the chosen time
            final Cursor cursor = ECarApp.instance.getDatabase().query("select id from history  where dateTime>=" +
                    (seekBar.getProgress() * 1000 + ECarMain.getInstance().getStartTime()) + " limit 1");
            int targetId;
            // A null or empty cursor goes to the else branch, where targetId becomes -1 and the
            // loader is stopped.
            if (cursor != null && cursor.getCount() != 0) {
                if (cursor.moveToFirst()) {
                    targetId = cursor.getInt(0);
                } else {
                    targetId = -1;
                }
                if (cursor != null) {
                    cursor.close();
                }
                // The highest id marks the end of the stored history. It is -1 when the table has
                // no rows.
                final Cursor lastCursor = ECarApp.instance.getDatabase().query("select id from history  order by id desc limit 1");
                int lastId;
                if (lastCursor != null && lastCursor.getCount() != 0) {
                    if (lastCursor.moveToFirst()) {
                        lastId = lastCursor.getInt(0);
                    } else {
                        lastId = -1;
                    }
                    if (lastCursor != null) {
                        lastCursor.close();
                    }
                } else {
                    if (lastCursor != null) {
                        lastCursor.close();
                    }
                    lastId = -1;
                }
                // Reaching or passing the last row stops the loader. targetId stays valid, so the
                // repositioning below still runs.
                if (targetId >= lastId) {
                    this.mapActivity.historyLoader.stop();
                }
            } else {
                if (cursor != null) {
                    cursor.close();
                }
                targetId = -1;
                if (this.mapActivity.historyLoader != null) {
                    this.mapActivity.historyLoader.stop();
                }
            }
            // Only a real match repositions playback. Other play states leave the loader as it is.
            if (targetId >= 0) {
                switch (this.mapActivity.getPlayState()) {
                    case STATR: {
                        if (this.mapActivity.historyLoader != null) {
                            this.mapActivity.historyLoader.pause();
                            // The last record id is set one below the matched row. Example:
                            // matching id 120 stores 119. scheduleNext(1000) then runs only in the
                            // STATR state.
                            this.mapActivity.historyLoader.setLastRecordId(targetId - 1);
                            this.mapActivity.historyLoader.scheduleNext(1000);
                            break;
                        }
                        break;
                    }
                    case PAUSE: {
                        if (this.mapActivity.historyLoader != null) {
                            this.mapActivity.historyLoader.pause();
                            // While paused, the loader is only repositioned and is not scheduled
                            // again.
                            this.mapActivity.historyLoader.setLastRecordId(targetId - 1);
                            break;
                        }
                        break;
                    }
                }
            }
        }
    }
}
