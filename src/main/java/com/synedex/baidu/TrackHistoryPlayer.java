/*
 * Replays stored track history on a Baidu map in batches of up to 50 rows from the history table.
 * load() stores the caller's records and the auto-refresh flag, and if no batch is held yet it
 * posts the playback runnable to the handler. loadNextRecords() removes drawn points judged off
 * screen, then reads the next batch after lastRecordId, recording where it ended. pause, stop,
 * reset and clear differ in what they discard: pause keeps the current record id, stop and clear
 * drop the lists and the id, and clear also drops the handler and runnable.
 */
package com.synedex.baidu;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Projection;
import com.synedex.baidu.model.GpsPoint;
import com.synedex.baidu.utils.LogTag;

import java.util.LinkedList;

public final class TrackHistoryPlayer {
	MapTaskType task = null;
	/**
	 * Both indices use -1 for no record; currentIndex indexes historyList and is bounds-checked
	 * before use in pause and currentTimeSeconds.
	 */
	int lastIndex = -1;
	int currentIndex = -1;
	/**
	 * the size of the loaded history batch
	 */
	int count = 0;
	/**
	 * track records passed to load()
	 */
	LinkedList records = null;
	GeoPoint anchorPoint = null;
	Message message = null;
	/**
	 * map view reference
	 */
	MapView mapView = null;
	/**
	 * map controller reference
	 */
	MapController mapController = null;
	Projection projection = null;
	/**
	 * Set by updateLastPoint: 10 when the newest point is inside the map view, 600 when it is
	 * outside.
	 */
	int stepDelay = 0;
	GeoPoint lastPoint = null;
	/**
	 * The current batch from the history table. Null means nothing has been loaded since
	 * construction, stop or clear, and the next query then starts from the first row unless
	 * lastRecordId is already set.
	 */
	LinkedList<TrackPoint> historyList = null;
	private LinkedList pendingList = null; 
	/**
	 * Points already drawn; index i here matches overlay index i on the map activity, so the two
	 * are always removed together.
	 */
	LinkedList pointList = null;
	GeoPoint startGeoPoint = null;
	GeoPoint endGeoPoint = null;
	/**
	 * pixel point of start point
	 */
	Point startPixel = null; 
	/**
	 * pixel point of end point
	 */
	Point endPixel = null;
	/**
	 * specified start record id
	 */
	int lastRecordId = -1;
	/** time of the last loaded history record */
	long lastLoadedTime = 0L;
	/**
	 * replay thread
	 */
	Thread playThread = new PlaybackThread(this);
	/**
	 * The playback runnable is posted to this handler, not started as a thread, so it runs on the
	 * handler's looper; clear() sets both to null.
	 */
	Handler messageHandler = new PlaybackHandler(this);
	/**
	 * map track margin 
	 */
	int margin = 0;
	private Message pendingMessage = null;
	/** effective width of map display for track tracing */
	int screenWidth;
	/** effective height of map display for track tracing */
	int screenHeight; 
	
	private Handler auxHandler = null;
	private Thread workerThread = null;
	/** whether to refresh automatically */
	boolean autoRefresh;
	/** whether the history display is in waiting state */
	boolean waiting = false;
	/** whether the history display is stopped */
	boolean stopped = false;
	/** latest track history record time */
	long latestDateTime = -1;
	/** earliest track history record time */
	private long earliestDateTime = -1;
		
	Context context = null;
	
	static void logMessage(final String message) {
		ECarApp.instance.getLogger().debug(LogTag.ECarMain, message);
	}
	
	public TrackHistoryPlayer(final Context context, final MapView view) {
		mapView = view;	 
		this.context = context;

		mapController = mapView.getController();
		 
		projection = mapView.getProjection();
		 
		pointList = new LinkedList();
		
		// The map activity instance must already exist; its map size is read once here and never
		// refreshed.
		screenWidth = ECarMapActivity.getInstance().getMapWidth();
		screenHeight = ECarMapActivity.getInstance().getMapHeight();
	}

	/**
	 * Drop drawn points that are off screen, then load the next batch of
	 * up to 50 history records after the last loaded record id.
	 */
	static void loadNextRecords(final TrackHistoryPlayer player) {
		player.waiting = false;
		player.count = 0;
		if (player.pointList != null) {
			int size = player.pointList.size();
			// size is decremented together with each removal below, so the loop bound always
			// matches the list.
			for (int i = 0; i < size; i++) {
				double lat = ((TrackPoint) player.pointList.get(i)).latitude;
				double lng = ((TrackPoint) player.pointList.get(i)).longitude;
				if (player.startPixel == null) {
					player.startPixel = new Point();
				}
				// Only rebuilt when null: after a point is kept, this still holds that kept
				// point's position, so the next point's visibility test uses it rather than the
				// new point's own position.
				if (player.startGeoPoint == null) {
					player.startGeoPoint = new GeoPoint((int) (lat * 1E06), (int) (lng * 1E06));
				}
				player.projection.toPixels(player.startGeoPoint, player.startPixel);
				boolean visible;
				// The bounds are inclusive and start at margin: with margin 0 and a 480x800 map,
				// pixel (480,800) counts as visible and (481,0) does not.
				if (player.startPixel.x >= player.margin && player.startPixel.x <= player.screenWidth
						&& player.startPixel.y >= player.margin && player.startPixel.y <= player.screenHeight) {
					player.startGeoPoint = null;
					visible = true;
				} else {
					player.startGeoPoint = null;
					visible = false;
				}
				if (visible) {
					double pointLat = ((TrackPoint) player.pointList.get(i)).latitude;
					double pointLng = ((TrackPoint) player.pointList.get(i)).longitude;
					if (player.startPixel == null || player.endPixel == null) {
						player.startPixel = new Point();
						player.endPixel = new Point();
					}
					boolean moved;
					// startGeoPoint was just set to null, so a visible point always takes this
					// branch, stores its position and is kept.
					if (player.startGeoPoint == null) {
						if (player.endGeoPoint != null) {
							player.endGeoPoint = null;
						}
						player.startGeoPoint = new GeoPoint((int) (pointLat * 1E06), (int) (pointLng * 1E06));
						moved = false;
					} else {
						player.endGeoPoint = new GeoPoint((int) (pointLat * 1E06), (int) (pointLng * 1E06));
						if (player.startGeoPoint == null || player.endGeoPoint == null
								|| player.startPixel == null || player.endPixel == null) {
							moved = false;
						} else {
							player.projection.toPixels(player.startGeoPoint, player.startPixel);
							player.projection.toPixels(player.endGeoPoint, player.endPixel);
							if (Math.abs(player.startPixel.x - player.endPixel.x) > 0
									|| Math.abs(player.endPixel.y - player.startPixel.y) > 0) {
								player.startGeoPoint = null;
								moved = true;
							} else {
								player.startGeoPoint = null;
								moved = false;
							}
						}
					}
					if (!moved) {
						continue;
					}
				}
				// The overlay and the list entry are removed at the same index to stay aligned.
				// Stepping i and size back means the element that shifts into slot i is tested
				// next: removing index 2 of 5 leaves 4 items, and the loop resumes at index 2.
				ECarMapActivity.getInstance().removeOverlayAt(i);
				player.pointList.remove(i);
				i--;
				size--;
			}
		}
		// The playback position is reset because historyList is about to be replaced.
		player.lastIndex = -1;
		player.currentIndex = -1;
		// The first query reads from the start of the table; later ones continue after
		// lastRecordId. For example, lastRecordId 120 reads up to 50 rows with id above 120.
		String sql = player.historyList == null && player.lastRecordId < 0 ? "select * from history  limit 50 "
				: "select * from history  where id>" + player.lastRecordId + " limit 50";
		final Cursor cursor = ECarApp.instance.getDatabase().query(sql);
		if (player.historyList == null) {
			player.historyList = new LinkedList();
		} else {
			// The existing list is cleared and refilled in place rather than replaced.
			player.historyList.clear();
		}
		if (cursor != null && cursor.getCount() != 0) {
			while (cursor.moveToNext()) {
				final TrackPoint point = new TrackPoint(player);
				point.id = cursor.getInt(cursor.getColumnIndex("id"));
				point.timestamp = cursor.getLong(cursor.getColumnIndex("dateTime"));
				point.longitude = cursor.getDouble(cursor.getColumnIndex("lng"));
				point.latitude = cursor.getDouble(cursor.getColumnIndex("lat"));
				point.speed = cursor.getInt(cursor.getColumnIndex("speed"));
				player.historyList.add(point);
			}
			if (cursor != null) {
				cursor.close();
			}
			player.count = player.historyList.size();
			if (player.count > 0) {
				// lastLoadedTime and lastRecordId come from the final row of the batch; the next
				// query continues from that id, and hasNewerRecords compares against that time.
				player.lastLoadedTime = player.historyList.get(player.count - 1).timestamp;
				player.lastRecordId = player.historyList.get(player.historyList.size() - 1).id;
			}
			return;
		}
		// The no-history toast appears only when nothing has ever been loaded; an empty batch
		// later in playback returns silently.
		if (player.lastRecordId < 0) {
			ToastHelper.show(player.context,
					player.context.getResources().getString(R.string.ecar_device_inf_history_isnull), Toast.LENGTH_SHORT);
		}
		if (cursor != null) {
			cursor.close();
		}
	}

	static void updateLastPoint(final TrackHistoryPlayer player, final GeoPoint geoPoint) {
		int width = player.mapView.getWidth();
		int height = player.mapView.getHeight();
		Point pixel = new Point();
		Point lastPixel = new Point();
		player.projection.toPixels(geoPoint, pixel);
		// On the first call there is no previous point, so stepDelay keeps its value and only
		// lastPoint is set.
		if (player.lastPoint != null) {
			player.projection.toPixels(player.lastPoint, lastPixel);
			// This test uses the map view's own size starting at 0, not the margin and cached
			// screen size that loadNextRecords uses.
			if (pixel.x >= 0 && pixel.x <= width && pixel.y >= 0 && pixel.y <= height) {
				player.stepDelay = 10;
			} else {
				player.stepDelay = 600;
			}
		}
		player.lastPoint = geoPoint;
	}

	/**
	 * Retrieve latest track history record time
	 * 
	 * @return time value
	 */
	final long latestRecordTime() {
		// The cached value is reset first, so an empty table yields -1, and hasNewerRecords then
		// queries again on its next call.
		latestDateTime = -1;
		String sql = "select dateTime from history  order by id desc limit 1";
		final Cursor cursor = ECarApp.instance.getDatabase().query(sql);
		if (cursor == null || cursor.getCount() == 0) {
			if (cursor != null) {
				cursor.close();
			}
			return latestDateTime;
		}
		if (cursor.moveToFirst()) {
			latestDateTime = cursor.getLong(0);
		}

		if (cursor != null) {
			cursor.close();
		}

		return latestDateTime;
	}

	static boolean hasNewerRecords(final TrackHistoryPlayer player) {
		// Evaluated as (auto-refresh on, records non-empty and their last timestamp after
		// lastLoadedTime) ? true : lastLoadedTime before the newest table time. For example,
		// lastLoadedTime 1000 with a last passed record at 1200 gives true at once; otherwise a
		// cached latestDateTime of 1500 also gives true. The table is queried only when no time is
		// cached.
		return player.autoRefresh && player.records != null && player.records.size() > 0
				&& player.lastLoadedTime < ((GpsPoint) player.records.get(player.records.size() - 1)).timestamp ? true
				: player.lastLoadedTime < (player.latestDateTime < 0L ? player.latestRecordTime() : player.latestDateTime);
	}

	/**
	 * Pause playback, remembering the id of the current record.
	 */
	public final void pause() {
		// Does nothing unless currentIndex points at a loaded record, so a pause before the first
		// step leaves playback scheduled.
		if (historyList != null && historyList.size() > currentIndex
	                && currentIndex >= 0) {
	            final TrackPoint recordPoint = historyList
	                    .get(currentIndex);
	            // Storing the current id makes the next batch query start with the record after
	            // it.
	            lastRecordId = recordPoint.id; 
	            stopped = true;
	            waiting = false;
	            messageHandler.removeCallbacks(playThread); 
		}			
	}

	public final void setLastRecordId(final int recordId) {
		lastRecordId = recordId;
	}

	/**
	 * Load track history list and set autoRefresh flag to set whether schedule
	 * next display or not
	 * 
	 * @param list
	 *            Track history list to play
	 * @param schedule
	 *            Scheduling next history display or not
	 */	 
	public final void load(final LinkedList list, final boolean schedule) {
		autoRefresh = schedule;
		records = list;
		// Playback is only posted when no batch is held; if history is already loaded, only the
		// records and the flag change.
		if (historyList == null) {
			scheduleNext(200);
		}
	}

	public final void setAutoRefresh(final boolean flag) {
		autoRefresh = flag;
	}

	/**
	 * Stop playing history
	 */
	public final void stop() {
		
		
		autoRefresh = false;
		stopped = true;
		waiting = false;
		// cancel pending playback
		if (messageHandler != null && playThread != null) {
			messageHandler.removeCallbacks(playThread);
		}
		 
        // Resetting lastRecordId and dropping historyList makes the next load start again from the
        // first history row.
        lastRecordId = -1;
        lastIndex = -1;
        currentIndex = -1;
        ECarMapActivity.getInstance().setPlayState(PlayState.STOP);
        if (pointList != null) {
        	pointList.clear();
        }
        if (historyList != null) {
        	historyList.clear();
        }
        records = null;
        historyList = null;
	}

	public final void scheduleNext(final int delay) {
		// Each call posts one more run, and removeCallbacks in pause, stop, reset and clear
		// removes every pending one.
		stopped = false;
		waiting = true;
		messageHandler.postDelayed(playThread, delay);
	}

	/**
	 * Reset track replay history data
	 */
	public final void reset() {
		ECarMapActivity.getInstance().resetState();
		if (pointList != null) {
        	pointList.clear();
        }
        lastIndex = -1;
        currentIndex = -1;
        // historyList is cleared but stays non-null, and lastRecordId is kept. A later load()
        // therefore does not post playback on its own, and the next batch continues after the last
        // loaded id.
        if (historyList != null) {
        	historyList.clear();
        }
        stopped = true;
        waiting = false;
        
		messageHandler.removeCallbacks(playThread);
	}

	/**
	 * Reset track list and parameters
	 */
	public final void clear() {
		lastIndex = -1;
		currentIndex = -1;
		if (pointList != null) {
        	pointList.clear();
        }
        
        if (historyList != null) {
        	historyList.clear();
        }
        records = null;
        historyList = null;
        if (messageHandler != null && playThread != null) {
        	messageHandler.removeCallbacks(playThread);
        }
        // After this point, scheduleNext, pause and reset must not be called, because they use
        // messageHandler and playThread without null checks; stop checks first.
        messageHandler = null;
        playThread = null;
        lastRecordId = -1;
        logMessage("histroy clear");		
	}

	/**
	 * Retrieve earliest track history record time
	 * 
	 * @return Time value
	 */
	public final long earliestRecordTime() {
		earliestDateTime = -1;
		String sql = "select dateTime from history  order by id asc limit 1";
		final Cursor cursor = ECarApp.instance.getDatabase().query(sql);
		if (cursor == null || cursor.getCount() == 0) { 
			if (cursor != null) {
				cursor.close();
			}
			return earliestDateTime;
		}
		
		if (cursor.moveToFirst()) {
			earliestDateTime = cursor.getLong(0); 
		}

		if (cursor != null) {
			cursor.close();
		}

		return earliestDateTime;
	}
	
	public final int currentTimeSeconds() {
		if (historyList != null && currentIndex >= 0 
				&& currentIndex < historyList.size()) {
			final TrackPoint point = 
				historyList.get(currentIndex);
			// Seconds from the main activity's start time to the current record: a timestamp of
			// 1,065,000 ms with a start of 1,000,000 ms gives 65.
			return (int) ((point.timestamp - ECarMain.getInstance().getStartTime()) / 1000);  
		}
		return -1;
	}
	
	/**
	 * Calculate history time span 
	 * 
	 * @return Time span value in milliseconds
	 */
	public final long intervalTime() {
		// Both helpers return -1 for an empty table, so with no history the span is 0.
		long interval = latestRecordTime() - earliestRecordTime();
		final String msg = "intervalTime" + interval;
		ECarApp.instance.getLogger().debug(LogTag.ECarMain, msg);
		return (latestRecordTime() - earliestRecordTime());
	}	
}
