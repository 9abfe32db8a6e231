/*
 * Shows vehicle positions on a map in three kinds of monitoring: all devices, a single device, and
 * history replay, plus stopped variants of the first two. Other code feeds data in through
 * startAllMode, startSingerMode and setHistoryTracks. Each of these first calls resetForMode to
 * drop the previous mode's data and then stores the new data. For all devices, startAllTrack marks
 * each track shown or hidden from the device ids saved in SharedPreferences and starts a
 * MapUpdateThread, and updateAllTrackOverlays turns the shown tracks into arrow markers in
 * deviceOverlay. The selection fields selectedIndex and popupShown tie those markers to the popup
 * bubble that showTrackDetail fills, and that method starts a geocode request when a track has no
 * address label. The marker pass, startAllTrack, resetForMode, resetState and clearOverlays all
 * synchronize on the activity, so none of them overlaps with another.
 */
package com.synedex.baidu;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;
import com.baidu.mapapi.Projection;
import com.synedex.baidu.map.MapViewControl;
import com.synedex.baidu.model.CarInfo;
import com.synedex.baidu.model.DeviceGroup;
import com.synedex.baidu.model.GpsPoint;
import com.synedex.baidu.model.PositionRequest;
import com.synedex.baidu.utils.AddressResolver;
import com.synedex.baidu.utils.DeviceStatus;
import com.synedex.baidu.utils.GpsState;
import com.synedex.baidu.utils.LogTag;
import com.synedex.baidu.utils.TrackPoint;
import com.synedex.baidu.view.ExpandableSelectDialog;
import com.synedex.baidu.view.TitleBar;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Handles clicks for the previous and next device buttons, the play button and the stop-download
 * layout itself, while the zoom, refresh, popup and seek bar views get separate listener objects
 * in onCreate, bindViews and createPopupView.
 */
public class ECarMapActivity extends MapActivity implements View.OnClickListener
{
	/**
	 * Set by the constructor and cleared in onDestroy, so getInstance returns null before creation
	 * and after destruction.
	 */
	private static ECarMapActivity instance = null;
	Button zoomUpButton; // 放大
	Button zoomDownButton; // 缩小
	private Button prevDeviceButton;
	private Button nextDeviceButton;
	/**
	 * Changed only through setPlayState; onCreate starts it at STOP, and the play button's click
	 * handling switches on it.
	 */
	private PlayState playState = null; // 当前播放回放的状态
	private SimpleDateFormat dateTimeFormat; // 格式化轨迹记录时间 (yyyy/MM/dd HH:mm)
	/**
	 * Pattern HH:mm, used for the seek bar time label and for both ends of the history time range.
	 */
	private SimpleDateFormat timeFormat;
	private SimpleDateFormat dateFormat; // 格式化轨迹记录时间 (yyyy/MM/dd)
	/**
	 * Owns the user-location and vehicle-to-user line overlays; created in onCreate, then released
	 * and nulled in onDestroy.
	 */
	private MapViewControl mapHelper;
	private int markerOffsetX;
	private int markerOffsetY;
	/**
	 * Name written back into the info bar by stopMonitor; set by showTrackDetail and
	 * changeMonitorMode.
	 */
	private String displayName;
	/**
	 * Start time of the last track passed to showTrackDetail, formatted with dateTimeFormat.
	 */
	private String lastUpdateText;
	/**
	 * Device used by single and history monitoring; set through setDeviceId or loadDeviceId.
	 */
	private int deviceId;
	Projection projection;
	/**
	 * At most one address request is kept; loadAddress, changeMonitorMode and onDestroy stop the
	 * old one before dropping it.
	 */
	PositionRequest geocodeTask = null;
	/**
	 * Written only by getMapType, which onCreate calls at its end, so the mapType.equals calls in
	 * later methods see the constant value.
	 */
	private String mapType = null; // 地图类型

	/**
	 * Restored from the "level" preference, with 16 used when nothing is stored; onStop writes the
	 * map's current zoom back under the same key.
	 */
	int zoomLevel = -1; // 地图缩放级别默认
	/**
	 * The map view's own overlay list from mapView.getOverlays(), so adding or removing entries
	 * changes what the map draws; it is null after onDestroy.
	 */
	List overlays = null; // 地图上的覆盖图层集合
	SharedPreferences preferences = null; // 记录用户设置的系统参数
	MapView mapView = null; // 地图视图
	View popupView = null; // 自定义图标点击时的MAPVIEW 弹出气泡
	MapController mapController = null;
	/**
	 * Takes the timer flag given to setHistoryTracks; the STOP play state, the stop-download
	 * layout and a network loss in history mode clear it.
	 */
	boolean downloading = false; // 历史轨迹是否继续下载
	/**
	 * Restored from the "MapMode" preference and saved in onDestroy; toggleMapLayer shows the
	 * normal map when it is true and the satellite map when it is false.
	 */
	private boolean mapMode = true; // 记录MapView显示普通地图还是显示卫星图
	/**
	 * Set by showPopupAt, cleared by clearPopup, and also forced to true when the first shown
	 * track selects item 0 during a marker pass.
	 */
	boolean popupShown = false; // 点击标注点时是否弹出气泡popupView
	/**
	 * drawTrackSegment keeps the previous single-device position in lastPoint and draws a segment
	 * from it on the next call.
	 */
	private GeoPoint lastPoint = null, currentPoint = null; // 地图定位的点
	/**
	 * Holds one item per shown track, in trackList order; each item title starts with that track's
	 * trackList index and a comma, which getTrackIndex parses back.
	 */
	MarkerOverlay deviceOverlay = null; // 用于保存ALL设备OVERLAY
	Bitmap arrowBitmap = null; // 设备轨迹箭头以及当前定位图片
	Bitmap locationBitmap = null;
	private int pollInterval = 5;
	GeoPoint trackPoint = null;
	/**
	 * Points of the current history replay; setHistoryTracks also copies them into the app's
	 * history store.
	 */
	LinkedList<GpsPoint> historyList = null;
	/**
	 * Tracks from startAllMode; entries with isShown false stay in the list but get no marker.
	 */
	LinkedList trackList = null;
	/**
	 * Device groups, fetched lazily from ECarGroupActivity when needed or replaced through
	 * setGroups.
	 */
	private List groupList = null;
	/**
	 * Latest single-device point; startSingerMode converts its coordinates in place before
	 * anything reads them.
	 */
	TrackPoint singerTrack = null;
	/**
	 * Last point whose address showTrackDetail handled; it lets repeated reports for the same
	 * device and coordinates skip a new geocode request.
	 */
	private TrackPoint lastTrack = null;
	OverlayItem trackItem = null;
	/**
	 * Marker for the single or history vehicle; each call to showSingerPoint removes it from the
	 * map and builds a new one.
	 */
	private CarMarkerOverlay singerOverlay = null;
	/**
	 * A value of -1 means no single or history point has been placed yet; focusTrack checks this
	 * before it pans or shows the popup.
	 */
	private double lastLat = -1, lastLng = -1;
	private LinearLayout[] modeLayouts = null;
	/**
	 * The order sets the modeLayouts indexes: 0 holds the zoom controls, 1 the device buttons and
	 * 2 the replay player.
	 */
	private int[] controlLayoutIds =
	{ R.id.lin_zoom, R.id.lin_device, R.id.ecar_lin_player };
	private TextView modeSingleText = null, modeHistoryText = null;
	private Button singerDialogButton = null;
	private Button detailButton = null;

	/**
	 * Index 0 is up, 1 right, 2 down and 3 left, matching offlineDrawableIds and
	 * onlineDrawableIds; loadArrowDrawables fills both arrays.
	 */
	Drawable[] offlineArrows;
	Drawable[] onlineArrows;
	private LinearLayout infoLayout = null;
	private TextView timerText = null;
	private TextView timerOnceText = null;
	private TextView nameText = null;
	private TextView locationText = null;
	/**
	 * Indexes follow popupTextIds: 0 name, 1 status label, 2 status value and 3 speed;
	 * showTrackDetail writes them by these positions.
	 */
	private TextView[] popupTexts = null; // 自定义MapView popupView fields
	TextView addressText = null;
	/**
	 * Position in trackList during a marker pass; startAllTrack sets it to -1, so the first
	 * increment reads entry 0.
	 */
	int playIndex;
	/**
	 * Position in deviceOverlay of the last shown track in a pass; it starts at -1 like playIndex.
	 */
	int overlayIndex = -1;
	/**
	 * Set when single monitoring is started or refreshed; while it is set, changeMonitorMode keeps
	 * the map content when entering single mode instead of calling resetState.
	 */
	private boolean autoRestart = false;
	private LinearLayout modeLayout = null;
	private LinearLayout stopLayout = null;
	private ProgressBar loadingBar = null;
	/**
	 * Vertical offset passed to the popup's layout params: -10 in single and history modes, -25 in
	 * all-device mode.
	 */
	private int popupYOffset = 0;
	private int[] popupTextIds =
	{ R.id.ecar_name_value, R.id.ecar_status_name,
			R.id.ecar_status_value, R.id.ecar_speed_value };
	/**
	 * Item position in deviceOverlay, not a trackList index; -1 means nothing is selected.
	 */
	int selectedIndex = -1;
	/**
	 * Filled in statusStringIds order, so index 0 is not online, 1 static, 2 moving and 3 offline,
	 * and showTrackDetail depends on that order.
	 */
	private String[] statusNames = null;
	private int[] statusStringIds =
	{ R.string.car_notonline, R.string.car_static, R.string.car_movement,
			R.string.car_offline };
	private int[] offlineDrawableIds =
	{ R.drawable.car_offline_up32, R.drawable.car_offline_right32,
			R.drawable.car_offline_down32, R.drawable.car_offline_left32 };
	private int[] onlineDrawableIds =
	{ R.drawable.car_online_up32, R.drawable.car_online_right32,
			R.drawable.car_online_down32, R.drawable.car_online_left32 };
	/**
	 * Created on the first changeMonitorMode call and reused afterwards; while it is showing,
	 * focusTrack ignores requests.
	 */
	private ProgressDialog loadingDialog = null;
	private Dialog selectDialog = null;
	private Dialog errorDialog = null; // 数据错误提示框
	private String deviceName = null;
	private TextView sleepText = null;
	TrackHistoryPlayer historyLoader = null;
	int screenWidth; // 手机屏幕宽度
	int screenHeight; // 手机屏幕高度
	// History track replay

	private SeekBar progressBar = null;
	private Button playButton = null;
	private Button stopButton = null;
	private TextView timeText = null;
	private CarInfo deviceInfo = null;
	/**
	 * historyThread and historyHandler are created together in setHistoryTracks, and every place
	 * that cancels the pending runnable removes historyThread from historyHandler.
	 */
	private Thread historyThread = null;
	Handler historyHandler = null;
	int pickedInterval = -1;
	/**
	 * Last user location fix, or null when there is none; clearLocation resets it.
	 */
	private Location lastLocation = null;
	private LinearLayout promptLayout = null;
	private BMapManager mapManager = null;
	/**
	 * onCreate sends it empty message 0 after 300 ms; the marker pass only uses it to build
	 * messages that uiHandler then sends.
	 */
	Handler refreshHandler = new ZoomLevelHandler(this);
	Matrix matrix = new Matrix();
	final ItemizedOverlay.OnFocusChangeListener focusListener = new MarkerFocusListener(this); // 处理Overlay
																								// Focus
																								// 改变事件
	boolean stopPass = false;
	Handler uiHandler = new MapMessageHandler(this);

	/**
	 * Each new activity object replaces the static reference that other classes read through
	 * getInstance.
	 */
	public ECarMapActivity()
	{
		instance = this;
	}

	/**
	 * Changes the title bar only while the main screen exists and the map tab is current, and then
	 * makes all three title buttons visible.
	 */
	private static void showTitleBar()
	{
		if (ECarMain.getInstance() != null
				&& ECarMain.getInstance().isCurrentTab(MainTab.MAP))
		{
			TitleBar.getInstance().setButtonsVisible(true, true, true);
		}
	}

	/**
	 * Runs only with a nonzero single-device position and a user location fix. The first call adds
	 * the line overlay from the vehicle to the user, and later calls move that line in place. The
	 * location overlay is added here only when it is missing; onLocationChanged keeps it up to
	 * date afterwards.
	 */
	private void drawCurrentLocation()
	{
		if (singerTrack != null && singerTrack.getLatitude() != 0
				&& singerTrack.getLongitude() != 0 && lastLocation != null)
		{
			if (mapHelper.getLineOverlay() == null)
			{
				overlays.add(mapHelper.updateLineOverlay(
						toGeoPoint(singerTrack.getLatitude(),
								singerTrack.getLongitude()),
						toGeoPoint(lastLocation.getLatitude(),
								lastLocation.getLongitude())));
			}
			else
			{
				mapHelper.updateLineOverlay(
						toGeoPoint(singerTrack.getLatitude(),
								singerTrack.getLongitude()),
						toGeoPoint(lastLocation.getLatitude(),
								lastLocation.getLongitude()));
			}

			if (mapHelper.getLocationOverlay() == null)
			{
				overlays.add(mapHelper.updateLocationOverlay(
						toGeoPoint(lastLocation.getLatitude(),
								lastLocation.getLongitude()),
						lastLocation.getAccuracy()));
				mapView.invalidate();
			}
		}
	}

	/**
	 * Returns null before the activity is created and after onDestroy, so callers have to check
	 * the result.
	 */
	public static ECarMapActivity getInstance()
	{
		return instance;
	}

	/**
	 * Stops and drops any outstanding request first, so only the newest PositionRequest can report
	 * through a GeoAddressCallback for the given track.
	 */
	private void loadAddress(double latitude, double longitude, String mapType,
			TrackPoint track)
	{
		if (geocodeTask != null)
		{
			geocodeTask.stop();
			geocodeTask = null;
		}

		geocodeTask = new PositionRequest(latitude, longitude, mapType,
				new GeoAddressCallback(this, track));

		if (geocodeTask != null)
		{
			geocodeTask.start();
		}
	}

	/** 显示地址信息(仅当该轨迹点属于当前显示的设备时) */
	void showAddress(TrackPoint track)
	{
		// In the all-device modes the text changes only when the track belongs to the selected
		// marker; selectedIndex is an overlay position, so it is mapped to a trackList entry
		// through getTrackIndex first.
		if ((ECarMain.getInstance().getMonitorMode() == MonitorMode.AllMonitorMode
				|| ECarMain.getInstance().getMonitorMode() == MonitorMode.StopAllMonitorMode)
				&& trackList != null
				&& selectedIndex >= 0
				&& trackList.size() > selectedIndex
				&& track.getDeviceId() == ((TrackPoint) trackList
						.get(getTrackIndex(selectedIndex))).getDeviceId())
		{
			if (track.getLabel() != null)
			{
				// A label longer than 20 characters is cut, so a 25-character label shows its
				// first 20 characters followed by "...".
				addressText.setText(track.getLabel().length() > 20 ? track
						.getLabel().substring(0, 20) + "..." : track.getLabel());
			}
			else
			{
				addressText.setText(R.string.ecar_map_loading_address);
			}
		}
		// In the single modes only one vehicle is shown, so the address always applies and no
		// device check is made.
		if (ECarMain.getInstance().getMonitorMode() == MonitorMode.SingleMonitorMode
				|| ECarMain.getInstance().getMonitorMode() == MonitorMode.StopSingleMonitory)
		{
			if (track.getLabel() != null)
			{
				addressText.setText(track.getLabel().length() > 20 ? track
						.getLabel().substring(0, 20) + "..." : track.getLabel());
			}
			else
			{
				addressText.setText(R.string.ecar_map_loading_address);
			}
		}
	}

	/** 保存选中的设备id */
	void saveDeviceIds(String ids)
	{
		if (preferences == null)
		{
			preferences = getSharedPreferences("SysParam", Context.MODE_PRIVATE);
		}
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("device info", ids);
		editor.commit();
	}

	private void setNameAndLocation(String name, String location)
	{
		nameText.setText(name);
		locationText.setText(location);
	}

	private static GeoPoint toGeoPoint(double latitude, double longitude)
	{
		// Converts degrees to microdegrees with truncation, so a latitude of 39.9087654 becomes
		// 39908765.
		return new GeoPoint((int) (latitude * 1E6), (int) (longitude * 1E6));
	}

	/**
	 * The title depends on isSingleMonitorMode, and checkedItem is the row shown as preselected; a
	 * click goes to IntervalPickClickListener.
	 */
	void showIntervalDialog(int checkedItem)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(
				!isSingleMonitorMode() ? R.string.auto_refresh_time_interval
						: R.string.track_refresh_time_interval)
				.setSingleChoiceItems(R.array.track_Interval, checkedItem,
						new IntervalPickClickListener(this));
		builder.create().show();
	}

	/**
	 * Closes the error and loading dialogs, shows the info bar again and drops the given mode's
	 * data before the caller stores new data. The stopped modes fall through to default and get
	 * only the common part.
	 */
	private synchronized void resetForMode(MonitorMode mode)
	{
		if (errorDialog != null && errorDialog.isShowing())
		{
			errorDialog.dismiss();
		}
		if (infoLayout.getVisibility() != View.VISIBLE)
		{
			infoLayout.setVisibility(View.VISIBLE);
		}
		if (loadingDialog != null && loadingDialog.isShowing())
		{
			loadingDialog.dismiss();
		}
		switch (mode)
		{
		case SingleMonitorMode:
			if (singerTrack != null)
			{
				singerTrack = null;
			}
			break;
		case HistoryMonitorMode:
			setStopButtonVisible(View.GONE);
			if (historyList != null)
			{
				// clear empties the list object itself, not only this reference, so any other
				// holder of the same list also sees it empty.
				historyList.clear();
				historyList = null;
			}
			break;
		case AllMonitorMode:
			if (trackList != null)
			{
				trackList.clear();
				trackList = null;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Fills the popup fields and the info bar for one track in every mode except history; it does
	 * not position or show the popup.
	 */
	private void showTrackDetail(TrackPoint trackPoint)
	{
		if ((ECarMain.getInstance().getMonitorMode() == MonitorMode.SingleMonitorMode
				|| ECarMain.getInstance().getMonitorMode() == MonitorMode.AllMonitorMode
				|| ECarMain.getInstance().getMonitorMode() == MonitorMode.StopAllMonitorMode || ECarMain
				.getInstance().getMonitorMode() == MonitorMode.StopSingleMonitory)
				&& trackPoint != null)
		{
			Date date = new Date(trackPoint.getStartTime());
			// Speed is shown only while the vehicle moves; any other status fills the field with
			// spaces.
			if (trackPoint.getStatus() != DeviceStatus.DEVICE_MOVEMENT)
			{
				popupTexts[3].setText("        ");
			}
			else
			{
				popupTexts[3].setText(String.valueOf(trackPoint.getSpeed())
						+ "km/h");
			}
			popupTexts[1].setText(R.string.ecar_map_popup_status_name);
			// The single modes use deviceName, while the all-device modes look the name up by
			// device id; when no device matches, the name field and displayName keep their
			// previous values.
			if (ECarMain.getInstance().getMonitorMode() != MonitorMode.AllMonitorMode
					&& ECarMain.getInstance().getMonitorMode() != MonitorMode.StopAllMonitorMode)
			{
				popupTexts[0].setText(String.valueOf(deviceName));
				displayName = deviceName;
			}
			else
			{
				deviceInfo = findDeviceInfo(trackPoint.getDeviceId());
				if (deviceInfo != null)
				{
					popupTexts[0].setText(String.valueOf(deviceInfo.deviceName));
					displayName = deviceInfo.deviceName;
				}

			}
			DeviceStatus status = trackPoint.getStatus();
			popupTexts[2]
					.setText(String.valueOf(status == DeviceStatus.DEVICE_NOTONLINE ? statusNames[0]
							: status == DeviceStatus.DEVICE_STOP ? statusNames[1]
									: status == DeviceStatus.DEVICE_MOVEMENT ? statusNames[2]
											: status == DeviceStatus.DEVICE_OFFLINE ? statusNames[3]
													: null));
			lastUpdateText = dateTimeFormat.format(date);
			setNameAndLocation(String.valueOf(displayName), lastUpdateText);
			TrackPoint lastPoint = lastTrack;
			// True when the new point has the same device and coordinates as the last handled one;
			// then no new geocode request is made.
			boolean equal = lastPoint != null
					&& trackPoint != null
					&& lastPoint.getDeviceId() == trackPoint.getDeviceId()
					&& lastPoint.getLatitude() == trackPoint.getLatitude()
					&& lastPoint.getLongitude() == trackPoint.getLongitude();
			if (!equal)
			{
				lastTrack = trackPoint;
				if (trackPoint.getLabel() != null)
				{
					// The popup limit is 10 characters, so a 14-character label shows 10
					// characters followed by "...", while showAddress allows 20.
					addressText
							.setText(trackPoint.getLabel().length() > 10 ? trackPoint
									.getLabel().substring(0, 10) + "..."
									: trackPoint.getLabel());
				}
				else
				{
					addressText.setText(R.string.ecar_map_loading_address);
					// The loading text stays until GeoAddressCallback reports back; the satellite
					// map type constant is sent as "BAIDU".
					loadAddress(trackPoint.getLongitude(),
							trackPoint.getLatitude(),
							mapType.equals("G_SATELLITE_MAP") ? "BAIDU" : mapType,
							trackPoint);
				}
			}
			else
			{
				// 更新相同坐标上的数据,将地址信息保存至新的对象
				if (trackPoint.getDeviceId() == lastTrack.getDeviceId())
				{
					// The address found for the earlier object is copied onto the new one, so
					// later refreshes of this point keep its label.
					trackPoint.setLabel(lastTrack.getLabel());
				}
			}
		}
	}

	/**
	 * Sets the title only while the main screen exists and the map tab is current.
	 */
	private static void showTitle(String title)
	{
		if (ECarMain.getInstance() != null
				&& ECarMain.getInstance().isCurrentTab(MainTab.MAP))
		{
			TitleBar.getInstance().setTitle(title);
		}
	}

	int getDeviceIdAt(int position)
	{
		// Reads the marker title, whose text before the first comma is the trackList index;
		// "3,116.39" gives 3, and trackList.get(3) supplies the device id. A title with no comma
		// makes substring throw.
		String strindex = ((OverlayItem) deviceOverlay.items.get(position))
				.getTitle().trim();
		int index = Integer.parseInt(strindex.substring(0,
				strindex.indexOf(",")));
		return ((TrackPoint) trackList.get(index)).getDeviceId();
	}

	/**
	 * The converter's result holds longitude at index 0 and latitude at index 1; null leaves the
	 * point as it is. The point is changed in place, so every call converts whatever values it
	 * already holds.
	 */
	private static void convertCoordinates(TrackPoint trackPoint)
	{
		double[] offset = ECarMain.getInstance().convertCoordinate(
				trackPoint.getLatitude(), trackPoint.getLongitude());
		if (offset != null)
		{
			trackPoint.setLatitude(offset[1]);
			trackPoint.setLongitude(offset[0]);
		}
	}

	/**
	 * Turns a null name into an empty string, so later String.valueOf calls never print the text
	 * null.
	 */
	private void setDeviceName(String name)
	{
		deviceName = name == null ? "" : name;
	}

	static void logDebug(String str)
	{
		ECarApp.instance.getLogger().debug(LogTag.ECarMapActivity, str);
	}

	/**
	 * Writes at debug level through the same logger and tag as logDebug.
	 */
	static void logInfo(String str)
	{
		ECarApp.instance.getLogger().debug(LogTag.ECarMapActivity, str);
	}

	/** 按当前监控模式保存并应用新的刷新间隔 */
	static void changeInterval(int interval)
	{
		// Single modes store the track interval and all-device modes store the general interval.
		// The second argument to saveIntervalPref picks the key: 1 track, 0 general.
		if (ECarMain.getInstance().getMonitorMode() != null)
		{
			// History mode reaches default, so it neither applies nor stores an interval.
			switch (ECarMain.getInstance().getMonitorMode())
			{
			case SingleMonitorMode:
				ECarMain.getInstance().getTrackControl()
						.setSingleDeviceInterval(interval);
				ECarMain.getInstance().saveIntervalPref(interval, 1);
				break;
			case AllMonitorMode:
				ECarMain.getInstance().getTrackControl()
						.setAllDeviceInterval(interval);
				ECarMain.getInstance().saveIntervalPref(interval, 0);
				break;
			case StopSingleMonitory:
				ECarMain.getInstance().getTrackControl()
						.setSingleDeviceInterval(interval);
				ECarMain.getInstance().saveIntervalPref(interval, 1);
				break;
			case StopAllMonitorMode:
				ECarMain.getInstance().getTrackControl()
						.setAllDeviceInterval(interval);
				ECarMain.getInstance().saveIntervalPref(interval, 0);
				break;
			default:
				break;
			}
		}
	}

	/** Something is selected with its popup, and the overlay has an item at that position. */
	final boolean isSelectionShown()
	{
		return selectedIndex >= 0 && popupShown && deviceOverlay != null
				&& deviceOverlay.size() > selectedIndex;
	}

	/**
	 * position is an item index in deviceOverlay and must be below its size, or items.get throws.
	 * selectedIndex changes only when the parsed trackList index is in range; otherwise the method
	 * only logs.
	 */
	final void selectTrack(int position)
	{
		logDebug("set tag index=" + position + " position =" + selectedIndex);
		String strindex = ((OverlayItem) deviceOverlay.items.get(position))
				.getTitle().trim();
		int index = Integer.parseInt(strindex.substring(0,
				strindex.indexOf(",")));
		if (trackList != null && trackList.size() > index)
		{
			logDebug("AllDeviceTrackDataList size=" + trackList.size());
			selectedIndex = position;
			TrackPoint track = (TrackPoint) trackList.get(index);
			showTrackDetail(track);
		}
		else
		{
			logInfo("AllDeviceTrackDataList=" + trackList);
		}
	}

	final int getTrackIndex(int position)
	{
		// Parses the trackList index from the marker title: "5,116.40" gives 5.
		String strindex = ((OverlayItem) deviceOverlay.items.get(position))
				.getTitle().trim();
		return Integer.parseInt(strindex.substring(0,
				strindex.indexOf(",")));
	}

	/** 根据设备id从设备树中找到设备信息 */
	private CarInfo findDeviceInfo(int deviceId)
	{
		if (groupList == null && ECarGroupActivity.getInstance() != null)
		{
			groupList = ECarGroupActivity.getInstance().getGroups();
		}
		if (groupList != null)
		{
			int size = groupList.size();
			logDebug("size=" + size);
			for (int i = 0; i < size; i++)
			{
				for (int j = 0; j < ((DeviceGroup) groupList.get(i)).devices
						.size(); j++)
				{
					if (deviceId == ((DeviceGroup) groupList.get(i)).devices
							.get(j).deviceId)
					{
						return ((DeviceGroup) groupList.get(i)).devices
								.get(j);
					}
				}
			}
		}
		else
		{
			return null;
		}
		return null;
	}

	/** 根据设备ID选中设备 */
	private void focusDeviceById(int deviceId)
	{
		int size;
		// Does nothing while no track list is loaded.
		if (trackList != null)
		{
			if (deviceId != -1)
			{
				size = trackList.size();
				int filterIndex = -1; // 记录在过滤后的轨迹中的下标
				// filterIndex counts only shown tracks, which matches the item positions in
				// deviceOverlay. A deviceId of -1 keeps the current selectedIndex.
				for (int i = 0; i < size; i++)
				{
					if (((TrackPoint) trackList.get(i)).isShown())
					{
						filterIndex++;
						if (deviceId == ((TrackPoint) trackList.get(i))
								.getDeviceId())
						{
							selectedIndex = filterIndex;
							break;
						}
					}
				}
				logInfo(selectedIndex + " " + filterIndex);
			}
			// If the id is not found among the shown tracks, selectedIndex keeps its old value and
			// that item is focused instead. With tracks A hidden, B shown and C shown, asking for
			// C sets filterIndex to 0 at B and 1 at C, so item 1 is selected.
			if (deviceOverlay != null && deviceOverlay.size() >= 0
					&& selectedIndex >= 0
					&& selectedIndex < deviceOverlay.size())
			{
				logInfo("position=" + selectedIndex);
				selectTrack(selectedIndex);
				deviceOverlay.setFocus(deviceOverlay.getItem(selectedIndex));
			}
		}
	}

	/** 当前刷新间隔在R.array.track中的下标, 找不到时为0 */
	int getIntervalIndex()
	{
		int interval;
		if (!isSingleMonitorMode())
		{
			interval = ECarMain.getInstance().getPrefInterval();
		}
		else
		{
			interval = ECarMain.getInstance().getTrackInterval();
		}
		// Compares the interval numerically with each R.array.track entry and returns the first
		// match. If the array held 5, 10 and 30, an interval of 10 would give 1 and 15 would give
		// 0. An entry that is not a number throws NumberFormatException.
		int length = getResources().getStringArray(R.array.track).length;
		for (int i = 0; i < length; i++)
		{
			logDebug(interval
					+ " "
					+ Integer.parseInt(getResources().getStringArray(
							R.array.track)[i]));
			if (interval == Integer.parseInt(getResources().getStringArray(
					R.array.track)[i]))
			{
				return i;
			}
		}
		return 0;
	}

	private void loadStatusNames()
	{
		// Resolves the strings once in onCreate, so showTrackDetail can index them without
		// touching resources.
		statusNames = new String[statusStringIds.length];
		for (int i = 0; i < statusStringIds.length; i++)
		{
			statusNames[i] = getResources().getString(statusStringIds[i]);
		}
	}

	private void bindViews()
	{
		// Must run after setContentView, since every lookup searches the inflated layout; the
		// fields bound here are used without null checks in the rest of the class.
		prevDeviceButton = (Button) findViewById(R.id.bt_prev_device);
		nextDeviceButton = (Button) findViewById(R.id.bt_next_device);
		zoomUpButton = (Button) findViewById(R.id.bt_zoom_up);
		zoomDownButton = (Button) findViewById(R.id.bt_zoom_down);
		timerText = (TextView) findViewById(R.id.tv_timer);
		timerOnceText = (TextView) findViewById(R.id.tv_timer_once);
		nameText = (TextView) findViewById(R.id.tv_ecar_name);
		locationText = (TextView) findViewById(R.id.tv_eacar_location);
		infoLayout = (LinearLayout) findViewById(R.id.rl_ecar_info);
		// History Play
		progressBar = (SeekBar) findViewById(R.id.ecar_sbr);
		playButton = (Button) findViewById(R.id.ecar_bt_start);
		stopButton = (Button) findViewById(R.id.ecar_bt_stop);
		stopLayout = (LinearLayout) findViewById(R.id.ecar_lin_stop);
		loadingBar = (ProgressBar) findViewById(R.id.ecar_pb_bar);
		timeText = (TextView) findViewById(R.id.ecar_tv_time);
		sleepText = (TextView) findViewById(R.id.tv_sleep);
		promptLayout = (LinearLayout) findViewById(R.id.lin_map_prompt);
		modeLayouts = new LinearLayout[controlLayoutIds.length];
		for (int i = 0; i < modeLayouts.length; i++)
		{
			modeLayouts[i] = (LinearLayout) findViewById(controlLayoutIds[i]);
		}
		singerDialogButton = (Button) findViewById(R.id.bt_singer_dialog);
		singerDialogButton
				.setOnClickListener(new MapRefreshClickListener(this));
	}

	/**
	 * 在后台线程中逐个把所有设备的轨迹点放到地图图层上
	 * <p>
	 * The pass holds the activity's lock, as startAllTrack and the resets on the UI thread do, so
	 * they wait for it to return, and a new pass starts only after it.
	 */
	synchronized void updateAllTrackOverlays()
	{
		// Clearing the flag lets this pass run.
		stopPass = false;
		try
		{
			// Waits 100 ms before reading trackList; an interrupt is only printed and the pass
			// goes on.
			Thread.sleep(100);
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
		if (trackList == null)
		{
			return;
		}
		// Each turn handles one trackList entry. The loop ends when playIndex runs past the list.
		while (!stopPass)
		{
			playIndex++;
			// playIndex starts at 0, so message 1 goes out and the thread sleeps 50 ms at entries
			// 0, 100, 200 and so on. Handler.sendMessage makes the sending handler the target, so
			// uiHandler receives these codes rather than refreshHandler.
			if (playIndex % 100 == 0)
			{
				uiHandler.sendMessage(refreshHandler.obtainMessage(1));
				try
				{
					Thread.sleep(50);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
			// The first test means playIndex is below the list size; when it fails, the pass ends
			// below.
			if (trackList != null && playIndex - trackList.size() < 0
					&& playIndex >= 0)
			{
				TrackPoint track = (TrackPoint) trackList.get(playIndex);
				// The trackPoint field is updated for every entry, shown or not.
				trackPoint = new GeoPoint((int) (track.getLatitude() * 1E6),
						(int) (track.getLongitude() * 1E6));
				if (track.isShown())
				{
					// overlayIndex counts only shown tracks, so it is the item position in
					// deviceOverlay. playIndex is the position in trackList. The two differ as
					// soon as any track is not shown.
					overlayIndex++;
					double latitude = track.getLatitude();
					double longitude = track.getLongitude();
					int index = playIndex;
					int itemIndex = overlayIndex;
					logInfo("2 lat=" + track.getLatitude() + " lng="
							+ track.getLongitude());
					// The overlay is created on the first shown track; loadArrowDrawables also
					// fills the arrow arrays that setMarker below reads.
					if (deviceOverlay == null)
					{
						deviceOverlay = new MarkerOverlay(this,
								loadArrowDrawables());
						deviceOverlay.setOnFocusChangeListener(focusListener);
					}
					if (trackItem != null)
					{
						trackItem = null;
					}
					GeoPoint point = new GeoPoint((int) (1E6 * latitude),
							(int) (1E6 * longitude));
					// The title is "trackIndex,longitude" and the snippet is the latitude;
					// getTrackIndex and selectTrack depend on the index coming before the first
					// comma.
					trackItem = new OverlayItem(point, index + ","
							+ longitude, String.valueOf(latitude));
					// 按方向选择上、右、下、左箭头
					int direction = track.getDirection();
					int arrow;
					// Headings in degrees map to arrows: 350 gives 0 (up), 90 gives 1 (right), 180
					// gives 2 (down) and 270 gives 3 (left); 45 already counts as right and 315 as
					// up.
					if (direction < 45 || direction >= 315)
					{
						arrow = 0;
					}
					else if (direction < 135)
					{
						arrow = 1;
					}
					else if (direction < 225)
					{
						arrow = 2;
					}
					else
					{
						arrow = 3;
					}
					// Moving vehicles use the online arrows, and any other status uses the offline
					// ones.
					trackItem.setMarker(MarkerOverlay
							.withBottomCenterBounds(track.getStatus() == DeviceStatus.DEVICE_MOVEMENT ? onlineArrows[arrow]
									: offlineArrows[arrow]));
					if (overlays.size() > 0 && deviceOverlay != null
							&& overlays.get(0) != null)
					{
						// The overlay is removed here and added again below, so it appears once in
						// the list and always at its end.
						overlays.remove(deviceOverlay);
					}
					// On a later pass over the same overlay, an item already at this position is
					// replaced in place; otherwise the new item is appended.
					if (deviceOverlay.size() > itemIndex
							&& deviceOverlay.getItem(itemIndex) != null)
					{
						deviceOverlay.items.set(itemIndex, trackItem);
						deviceOverlay.refresh();
					}
					else
					{
						deviceOverlay.addItem(trackItem, point);
					}
					overlays.add(deviceOverlay);
					// With nothing selected yet, the first shown track becomes the selection and
					// is marked as having its popup shown.
					if (selectedIndex < 0)
					{
						selectedIndex = 0;
						popupShown = true;
					}
				}
				// The device status goes to the group list for every entry, hidden ones included.
				if (ECarGroupActivity.getInstance() != null)
				{
					ECarGroupActivity.getInstance().setChildStatus(
							track.getDeviceId(), track.getStatus());
				}
				continue;
			}
			// Reached once playIndex is past the list. The popup message goes out only when
			// something is selected and the overlay has an item at that position.
			if (isSelectionShown())
			{
				uiHandler.sendMessage(refreshHandler.obtainMessage(2));
			}
			// Message 1 is sent at the end of every pass that reaches the end of the list.
			uiHandler.sendMessage(refreshHandler.obtainMessage(1));
			return;
		}
	}

	/**
	 * True for single or stopped single mode and false for everything else, history included.
	 */
	static boolean isSingleMonitorMode()
	{
		return ECarMain.getInstance().getMonitorMode() == MonitorMode.SingleMonitorMode || ECarMain
				.getInstance().getMonitorMode() == MonitorMode.StopSingleMonitory;
	}

	/**
	 * The returned car_offline_left32 drawable is the overlay's default marker; the loop fills
	 * both arrow arrays in up, right, down and left order.
	 */
	final Drawable loadArrowDrawables()
	{
		Drawable statusMark = getResources().getDrawable(
				R.drawable.car_offline_left32);
		offlineArrows = new Drawable[4];
		onlineArrows = new Drawable[4];
		for (int i = 0; i < 4; i++)
		{
			offlineArrows[i] = getResources().getDrawable(
					offlineDrawableIds[i]);
			onlineArrows[i] = getResources().getDrawable(
					onlineDrawableIds[i]);
		}
		return statusMark;
	}

	/**
	 * Inflated once in onCreate; after this the popup text views, addressText and the popup's
	 * three click listeners are all bound.
	 */
	private View createPopupView()
	{
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		popupView = inflater.inflate(R.layout.ecar_map_overlay_popup, null);
		popupTexts = new TextView[popupTextIds.length];
		for (int i = 0; i < popupTexts.length; i++)
		{
			popupTexts[i] = (TextView) popupView.findViewById(popupTextIds[i]);
		}

		modeLayout = (LinearLayout) popupView.findViewById(R.id.ecar_lin_mode);
		modeSingleText = (TextView) popupView
				.findViewById(R.id.ecar_tv_mode_single);
		modeHistoryText = (TextView) popupView
				.findViewById(R.id.ecar_tv_mode_history);
		detailButton = (Button) popupView.findViewById(R.id.ecar_detail);
		addressText = (TextView) popupView
				.findViewById(R.id.ecar_tv_address_values);
		modeSingleText.setOnClickListener(new TrackStartClickListener(this));
		modeHistoryText.setOnClickListener(new HistoryPlayClickListener(this));
		detailButton.setOnClickListener(new TrackClickListener(this));
		return popupView;
	}

	/**
	 * With no saved selection (ids null) every track is shown; otherwise a track is shown only
	 * when its device id is saved. With saved "3,7", a track for device 7 is shown and one for
	 * device 5 is hidden. Only shown tracks get converted coordinates.
	 */
	final synchronized void startAllTrack()
	{
		int size;

		if (trackList != null)
		{
			size = trackList.size();
			int[] ids = getSavedTrackIds();
			if (trackList != null)
			{
				int savedCount = ids == null ? 0 : ids.length;
				boolean flag = ids == null;
				for (int i = 0; i < size; i++)
				{
					for (int j = 0; j < savedCount; j++)
					{
						if (((TrackPoint) trackList.get(i)).getDeviceId() == ids[j])
						{
							flag = true;
							break;
						}
						else
						{
							flag = false;
						}
					}
					if (flag)
					{
						convertCoordinates((TrackPoint) trackList.get(i));
					}
					((TrackPoint) trackList.get(i)).setShown(flag);
				}
			}
			// Both indexes restart at -1 so the new pass begins at entry 0 and item 0.
			playIndex = -1;
			overlayIndex = -1;
			// Set before the thread starts; the new pass clears it once it has the lock.
			stopPass = true;
			new MapUpdateThread(this).start();
		}
	}

	/**
	 * The first call only stores the point; each later call draws a RouteOverlay from the stored
	 * point to the new one and then stores the new one. Calls at A, B and C give the segments A to
	 * B and B to C.
	 */
	public final void drawTrackSegment(double latitude, double longitude)
	{
		if (lastPoint != null)
		{
			currentPoint = toGeoPoint(latitude, longitude);
			RouteOverlay routeOverlay = new RouteOverlay(this);
			routeOverlay.setEndpoints(lastPoint, currentPoint);
			// 加入overlay
			if (overlays == null)
			{
				overlays = mapView.getOverlays();
			}
			overlays.add(routeOverlay);
			overlays.remove(lastPoint);
			lastPoint = null;
			currentPoint = null;
		}
		lastPoint = toGeoPoint(latitude, longitude);
	}

	/**
	 * The popup is removed before it is added again because a view that already has a parent
	 * cannot be added a second time. It is anchored at the point with bottom and center gravity,
	 * shifted by popupYOffset, and the map animates to the point only when isCenter is true.
	 */
	public final void showPopupAt(double latitude, double longitude,
			boolean isCenter)
	{
		if (popupView == null)
		{
			logInfo("popView is null");
			return;
		}
		if (mapView == null)
		{
			logInfo("mapview is null");
			return;
		}
		popupShown = true;
		popupView.setVisibility(View.VISIBLE);
		mapView.removeView(popupView);
		GeoPoint point = new GeoPoint((int) (latitude * 1E6),
				(int) (longitude * 1E6));
		mapView.addView(popupView, new MapView.LayoutParams(
				MapView.LayoutParams.WRAP_CONTENT,
				MapView.LayoutParams.WRAP_CONTENT, point, 0, popupYOffset,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		if (isCenter)
			mapController.animateTo(point);
	}

	/** 隐藏气泡, 由showPopupAt重新加入 */
	void clearPopup()
	{
		popupShown = false;
		mapView.removeView(popupView);
	}

	/**
	 * interval is in seconds, as callers divide milliseconds by 1000; 30000 ms shows "30 " with
	 * the timer label, and 0 or less shows the one-time refresh label.
	 */
	public final void setTimerText(long interval)
	{
		if (interval > 0)
		{
			timerText.setText(interval + " ");
			timerOnceText.setText(getResources().getString(R.string.ecar_map_timer));
		}
		else
		{
			timerText.setText(" ");
			timerOnceText.setText(getResources().getString(R.string.ecar_map_once_refresh));
		}
	}

	public final void setMaxProgress(long max)
	{
		// Millisecond values become whole seconds on the seek bar: 3600000 gives a maximum of
		// 3600.
		progressBar.setMax((int) max / 1000);
		timeText.setText("");
	}

	public final void setProgress(long progress, long time)
	{
		progressBar.setProgress((int) progress / 1000);
		// The label shows the HH:mm of time, a millisecond timestamp.
		timeText.setText(timeFormat.format(time));
	}

	public final void onLocationChanged(Location location)
	{
		// Ignored unless the helper exists, location display is on and a fix is given.
		if (mapHelper == null || !MapViewControl.isLocationOn()
				|| location == null)
		{
			return;
		}
		lastLocation = location;
		drawCurrentLocation();
		GeoPoint point = toGeoPoint(location.getLatitude(),
				location.getLongitude());
		// drawCurrentLocation creates the location overlay only in its own conditions, so this
		// call updates it when it already exists.
		if (mapHelper.getLocationOverlay() != null)
		{
			mapHelper.updateLocationOverlay(toGeoPoint(location.getLatitude(),
					location.getLongitude()), location.getAccuracy());
		}
		// The map follows the user only while location tracking is on.
		if (MapViewControl.isLocationTracking())
		{
			mapController.animateTo(point);
		}
	}

	public final void setPlayState(PlayState state)
	{
		playState = state;
		switch (state)
		{
		// During replay the zoom controls are hidden and map interaction is turned off.
		case STATR:
			playButton
					.setBackgroundResource(R.drawable.play_pause);
			playButton.setText(R.string.play_pause);
			modeLayouts[0].setVisibility(View.GONE);
			mapView.setEnabled(false);
			break;

		case PAUSE:
			playButton
					.setBackgroundResource(R.drawable.play_start);
			playButton.setText(R.string.play_start);
			modeLayouts[0].setVisibility(View.VISIBLE);
			mapView.setEnabled(true);
			break;

		// STOP also ends the download state and hides the loading bar and the stop button.
		case STOP:
			logInfo("STOP.");
			playButton
					.setBackgroundResource(R.drawable.play_start);
			playButton.setText(R.string.play_start);
			modeLayouts[0].setVisibility(View.VISIBLE);
			mapView.setEnabled(true);
			downloading = false;
			setLoadingVisible(View.INVISIBLE);
			setStopButtonVisible(View.GONE);
			break;

		default:
			mapView.setEnabled(true);
			break;
		}
	}

	public final void showSingerPoint(com.synedex.baidu.TrackPoint pointInfo, double latitude,
			double longitude)
	{
		// Any earlier marker is removed and a new one is built. In the single modes it points
		// along singerTrack's direction, fills the popup and centers on the point unless location
		// tracking already moves the map. In history mode it has direction -1 and shows
		// pointInfo's speed. lastLat and lastLng record the point for focusTrack.
		GeoPoint point = toGeoPoint(latitude, longitude);
		if (mapView == null || overlays == null)
		{
			return;
		}
		mapView.invalidate();
		if (singerOverlay != null)
		{
			overlays.remove(singerOverlay);
		}
		if (ECarMain.getInstance().getMonitorMode() == MonitorMode.SingleMonitorMode
				|| ECarMain.getInstance().getMonitorMode() == MonitorMode.StopSingleMonitory)
		{
			singerOverlay = new CarMarkerOverlay(this, point,
					singerTrack.getDirection());
			showTrackDetail(singerTrack);
			showPopupAt(latitude, longitude,
					!MapViewControl.isLocationTracking());
		} else if (ECarMain.getInstance().getMonitorMode() == MonitorMode.HistoryMonitorMode)
		{
			singerOverlay = new CarMarkerOverlay(this, point, -1);
			sleepText.setText(pointInfo.speed + "km/h");
		}
		overlays.add(singerOverlay);
		lastLat = latitude;
		lastLng = longitude;
	}

	public final void changeMonitorMode(MonitorMode mode)
	{
		// Tears down the history loader, geocoding, the history store and dialogs, shows the
		// loading dialog when the map tab is current and hides the info bar. A null mode returns
		// right after that, leaving the loading dialog open.
		MonitorMode deviceMode = mode;
		mapView.setEnabled(true);
		if (historyLoader != null)
		{
			historyLoader.clear();
			historyLoader = null;
		}
		if (geocodeTask != null)
		{
			geocodeTask.stop();
			geocodeTask = null;
		}
		ECarApp.instance.getHistoryStore().clearHistory();
		dismissDialogs();
		if (loadingDialog == null)
		{
			loadingDialog = new ProgressDialog(this);
			loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			loadingDialog.setMessage(getResources().getString(
					R.string.ecar_map_loading)
					+ "....");
			loadingDialog.setIndeterminate(false);
			loadingDialog.setCancelable(true);
		}
		if (ECarMain.getInstance() != null
				&& ECarMain.getInstance().isCurrentTab(MainTab.MAP))
		{
			loadingDialog.show();
		}
		infoLayout.setVisibility(View.INVISIBLE);
		if (deviceMode == null)
		{
			return;
		}
		modeLayout.setVisibility(View.GONE);
		setLoadingVisible(View.INVISIBLE);
		logDebug("reMode getDeviceId()" + deviceId);
		Log.e("debug", "mode=" + deviceMode + "!");
		switch (deviceMode)
		{
		case SingleMonitorMode:
			deviceInfo = findDeviceInfo(deviceId);
			setDeviceName(deviceInfo == null ? "" : deviceInfo.deviceName);
			mapView.setEnabled(true);
			setStopButtonVisible(View.GONE);
			modeLayouts[0].setVisibility(View.VISIBLE);
			modeLayouts[1].setVisibility(View.GONE);
			modeLayouts[2].setVisibility(View.GONE);
			singerDialogButton.setVisibility(View.VISIBLE);
			popupYOffset = -10;
			sleepText.setText("");
			setNameAndLocation("", "");
			displayName = deviceName;
			showTitleBar();
			showTitle(getString(R.string.ecar_map_title_singer));
			// Single mode keeps the map content when autoRestart was set by startMonitor or
			// refreshTracks; otherwise it calls resetState like the other modes.
			if (!autoRestart)
			{
				resetState();
			}
			MapViewControl.setSingerVisible(true);
			break;
		case HistoryMonitorMode:
			deviceInfo = findDeviceInfo(deviceId);
			setDeviceName(deviceInfo == null ? "" : deviceInfo.deviceName);
			// The info bar shows the device name and the range as "yyyy/MM/dd HH:mm - HH:mm",
			// built from ECarMain's start and end times.
			setNameAndLocation(deviceName,
					dateFormat.format(ECarMain.getInstance().getStartTime())
							+ " "
							+ timeFormat.format(ECarMain.getInstance()
									.getStartTime())
							+ " - "
							+ timeFormat.format(ECarMain.getInstance()
									.getEndTime()));
			mapView.getController().setZoom(16);
			mapView.setEnabled(true);
			setStopButtonVisible(View.VISIBLE);
			setLoadingVisible(View.VISIBLE);
			MapViewControl.setSingerVisible(false);
			timerText.setText("");
			timerOnceText.setText("");
			sleepText.setText("");
			displayName = deviceName;
			modeLayouts[0].setVisibility(View.GONE);
			modeLayouts[1].setVisibility(View.GONE);
			modeLayouts[2].setVisibility(View.VISIBLE);
			singerDialogButton.setVisibility(View.GONE);
			popupYOffset = -10;
			showTitleBar();
			showTitle(getString(R.string.ecar_map_title_history));
			resetState();
			break;
		case AllMonitorMode:
			setDeviceName("");
			mapView.setEnabled(true);
			setStopButtonVisible(View.GONE);
			MapViewControl.setSingerVisible(false);
			modeLayouts[0].setVisibility(View.VISIBLE);
			modeLayouts[1].setVisibility(View.VISIBLE);
			modeLayouts[2].setVisibility(View.GONE);
			modeLayout.setVisibility(View.VISIBLE);
			singerDialogButton.setVisibility(View.VISIBLE);
			popupYOffset = -25;
			sleepText.setText("");
			setNameAndLocation("", "");
			showTitle(getString(R.string.ecar_map_title_all_device));
			showTitleBar();
			resetState();
			displayName = deviceName;
			break;
		default:
			break;
		}
	}

	public final void onLocationFixed(GpsState state)
	{
		// Only a FIXED state hides the no-location prompt; other states leave it as it is.
		if (state == GpsState.FIXED)
		{
			updatePrompt(false);
		}
	}

	public final void startSingerMode(TrackPoint singerTrack)
	{
		logDebug("startSingerMode.");
		// The order matters: the old point is dropped, the new one is stored and converted in
		// place, and only then does geocoding, segment drawing, marker placement and the location
		// line read its coordinates.
		resetForMode(ECarMain.getInstance().getMonitorMode());
		this.singerTrack = singerTrack;
		convertCoordinates(singerTrack);
		loadAddress(singerTrack.getLongitude(), singerTrack.getLatitude(),
				mapType.equals("G_SATELLITE_MAP") ? "BAIDU" : mapType,
				singerTrack);
		drawTrackSegment(singerTrack.getLatitude(), singerTrack.getLongitude());
		showSingerPoint(null, singerTrack.getLatitude(),
				singerTrack.getLongitude());
		if (MapViewControl.isLocationOn())
		{
			drawCurrentLocation();
		}
	}

	/**
	 * Replaces the group tree that findDeviceInfo and showDeviceSelector search.
	 */
	public final void setGroups(LinkedList groups)
	{
		groupList = groups;
		logDebug("size=" + groupList.size());
	}

	public final void setHistoryTracks(LinkedList trackList, boolean timer)
	{
		// A null list forces timer off and counts as zero points. The points are inserted into the
		// history store inside one transaction, committed and then ended.
		if (trackList == null)
		{
			timer = false;
		}
		downloading = timer;
		resetForMode(ECarMain.getInstance().getMonitorMode());
		historyList = trackList;
		if (historyLoader == null)
		{
			historyLoader = new TrackHistoryPlayer(this, mapView);
		}
		int count = trackList == null ? 0 : trackList.size();
		ECarApp.instance.getHistoryStore().beginTransaction();
		for (int i = 0; i < count; i++)
		{
			ECarApp.instance.getHistoryStore().insertHistory((GpsPoint) trackList.get(i));
		}
		ECarApp.instance.getHistoryStore().commitTransaction();
		ECarApp.instance.getHistoryStore().endTransaction();
		historyLoader.load(trackList, timer);
		// The pair is rebuilt only when either one is missing.
		if (historyHandler == null || historyThread == null)
		{
			historyThread = new MessageThread(this);
			historyHandler = new TrackHandler(this);
		}
		// While downloading, historyThread is posted after 50 ms; otherwise the pending runnable
		// is cancelled, both references are dropped and the loading controls are hidden.
		if (timer)
		{
			historyHandler.postDelayed(historyThread, 50);
		}
		else
		{
			historyHandler.removeCallbacks(historyThread);
			historyHandler = null;
			historyThread = null;
			Log.e("ECarMap", "HistoryDataList" + trackList);
			setLoadingVisible(View.INVISIBLE);
			setStopButtonVisible(View.GONE);
			setTimerText(historyLoader.intervalTime() / 1000);
		}
	}

	public final void setMapMode(boolean mode)
	{
		// Only stores the flag; toggleMapLayer applies it.
		mapMode = mode;
	}

	public final void showDeviceSelector()
	{
		// groupList is fetched from ECarGroupActivity if needed; without groups no dialog is
		// shown, and a selection goes to TrackIdsListener.
		if (groupList == null)
		{
			groupList = ECarGroupActivity.getInstance().getGroups();
		}
		if (groupList != null)
		{
			View view = getLayoutInflater().inflate(R.layout.select_dialog,
					null);
			LayoutInflater inflater = getLayoutInflater();
			ExpandableSelectDialog dialog = new ExpandableSelectDialog();
			selectDialog = dialog.create(ECarMapActivity.this, groupList, view,
					inflater, new TrackIdsListener(this));
			selectDialog.show();
		}
	}

	public final void focusTrack(int trackId)
	{
		// Ignored when no mode is set or while the loading dialog is showing.
		if (ECarMain.getInstance().getMonitorMode() == null
				|| (loadingDialog != null && loadingDialog.isShowing()))
		{
			return;
		}
		switch (ECarMain.getInstance().getMonitorMode())
		{
		case SingleMonitorMode:
			if (singerTrack != null && lastLat != -1 && lastLng != -1)
			{
				showTrackDetail(singerTrack);
				showPopupAt(lastLat, lastLng, true);
			}
			break;
		// History mode only pans to the last placed point and shows no popup.
		case HistoryMonitorMode:
			if (historyList != null && lastLat != -1 && lastLng != -1)
			{
				GeoPoint point = new GeoPoint((int) (lastLat * 1E6),
						(int) (lastLng * 1E6));
				mapController.animateTo(point);
			}
			break;
		case AllMonitorMode:
			focusDeviceById(trackId);
			break;
		case StopSingleMonitory:
			if (singerTrack != null && lastLat != -1 && lastLng != -1)
			{
				showTrackDetail(singerTrack);
				showPopupAt(lastLat, lastLng, true);
			}
			break;
		case StopAllMonitorMode:
			focusDeviceById(trackId);
			break;
		default:
			break;
		}
	}

	public final void startMonitor(MonitorMode deviceMode)
	{
		// autoRestart is true only after a single-mode start. Each mode starts tracking through
		// ECarMain with its own interval, while the stopped modes reach default and start nothing.
		autoRestart = false;
		switch (deviceMode)
		{
		case SingleMonitorMode:
			autoRestart = true;
			if (ECarMain.getInstance() != null
					&& ECarGroupActivity.getInstance() != null)
			{
				ECarMain.getInstance().startSingleTrack(deviceId, getMapType(),
						ECarMain.getInstance().getTrackInterval());
			}
			break;
		case HistoryMonitorMode:
			if (ECarMain.getInstance() != null)
			{
				ECarMain.getInstance().startHistoryTrack(deviceId, getMapType(),
						ECarMain.getInstance().getStartTime(),
						ECarMain.getInstance().getEndTime());
			}
			break;
		case AllMonitorMode:
			if (ECarMain.getInstance() != null)
			{
				ECarMain.getInstance().startAllTrack(
						ECarMain.getInstance().getCustomId(), getMapType(),
						ECarMain.getInstance().getPrefInterval());
			}
			break;
		default:
			break;
		}
	}

	public final void requestAddress(TrackPoint trackPoint)
	{
		// Passes latitude and then longitude, and reports through the same callback type as
		// loadAddress.
		AddressResolver addressResolver = new AddressResolver();
		addressResolver.requestAddress(trackPoint.getLatitude(),
				trackPoint.getLongitude(), new GeoAddressCallback(this,
						trackPoint));
	}

	public final void startAllMode(LinkedList list)
	{
		// The old mode's data is dropped before the new list is stored, and startAllTrack then
		// marks, converts and draws it.
		resetForMode(ECarMain.getInstance().getMonitorMode());
		trackList = list;
		logDebug("startAllMode.");
		startAllTrack();
	}

	public final boolean moveToLocation(boolean currentPoint)
	{
		// Returns the target actually used: true when the map centered on the user. If the user
		// position was asked for but there is no fix, a toast appears when location display is on,
		// the flag flips to false and the map centers on the vehicle instead, after a 5-pixel
		// scroll.
		if (lastLocation != null)
		{
			updatePrompt(false);
		}
		if (currentPoint && lastLocation != null)
		{
			mapController.animateTo(toGeoPoint(lastLocation.getLatitude(),
					lastLocation.getLongitude()));
		}
		else if (currentPoint && lastLocation == null)
		{
			if (mapHelper != null && MapViewControl.isLocationOn())
			{
				ToastHelper.show(this, getResources().getString(
						R.string.track_gps_not_location), Toast.LENGTH_LONG);
			}
			currentPoint = !currentPoint;
		}
		if (!currentPoint && singerTrack != null
				&& singerTrack.getLatitude() != 0
				&& singerTrack.getLongitude() != 0)
		{
			mapController.scrollBy(0, 5);
			mapController.animateTo(toGeoPoint(singerTrack.getLatitude(),
					singerTrack.getLongitude()));
		}
		return currentPoint;
	}

	public final synchronized void clearOverlays()
	{
		// postInvalidate lets this run off the UI thread; the lock keeps it from overlapping a
		// marker pass.
		if (deviceOverlay != null)
		{
			deviceOverlay.items.clear();
			deviceOverlay = null;
		}
		if (overlays != null)
		{
			overlays.clear();
		}
		mapView.postInvalidate();
	}

	public final void setStopButtonVisible(int visibility)
	{
		// GONE becomes INVISIBLE, so the button always keeps its space in the layout.
		visibility = visibility == View.GONE ? View.INVISIBLE : visibility;
		stopButton.setVisibility(visibility);
	}

	public final void updatePrompt(boolean show)
	{
		if (promptLayout != null)
		{
			// Acts only when the requested state differs from the current one, and the prompt
			// becomes visible only while there is no location fix.
			if ((promptLayout.getVisibility() == View.VISIBLE && !show)
					|| (promptLayout.getVisibility() != View.VISIBLE && show))
			{
				promptLayout
						.setVisibility(show && lastLocation == null ? View.VISIBLE
								: View.INVISIBLE);
			}
		}
	}

	public final synchronized void resetState()
	{
		// Drops the marker overlay, both data lists, every map overlay and the helper's overlays,
		// forgets the segment start point and hides the popup; the lock keeps it from overlapping
		// a marker pass.
		if (deviceOverlay != null)
		{
			deviceOverlay.items.clear();
			deviceOverlay.refresh();
			deviceOverlay = null;
		}
		if (historyList != null)
		{
			historyList.clear();
			historyList = null;
		}
		if (trackList != null)
		{
			trackList.clear();
			trackList = null;
		}
		if (overlays != null)
		{
			overlays.clear();
		}
		mapHelper.clearOverlays();
		lastPoint = null;
		currentPoint = null;
		popupView.setVisibility(View.GONE);
		mapView.invalidate();
	}

	public final void setLoadingVisible(int visibility)
	{
		stopLayout.setVisibility(visibility);
		// The stop layout takes any visibility, while the loading bar is either VISIBLE or GONE.
		loadingBar.setVisibility(visibility == View.VISIBLE ? visibility
				: View.GONE);
	}

	public final void toggleMapLayer()
	{
		if (mapMode)
		{
			mapView.setSatellite(false);
		}
		else
		{
			mapView.setSatellite(true);
		}
	}

	public final void removeOverlayAt(int index)
	{
		// An index out of range is ignored.
		if (overlays != null && overlays.size() > index && index >= 0)
		{
			overlays.remove(index);
		}
	}

	public final void setDeviceId(int deviceId)
	{
		this.deviceId = deviceId;
	}

	public final boolean isMapMode()
	{
		return mapMode;
	}

	public final int[] getSavedTrackIds()
	{
		if (preferences == null)
		{
			preferences = getSharedPreferences("SysParam", Context.MODE_PRIVATE);
		}

		// "-2" marks a missing selection and returns null, which startAllTrack treats as all
		// devices shown. Otherwise the value is split on commas and trimmed, so "3, 7" gives [3,
		// 7], and an entry that is not a number throws NumberFormatException.
		String strValue = preferences.getString("device info", "-2");
		int[] nValue = null;
		if (strValue != null && !strValue.equals("-2"))
		{
			String[] strArray = strValue.split(",");
			int count = strArray.length;
			nValue = new int[count];

			for (int i = 0; i < count; i++)
			{
				nValue[i] = Integer.parseInt(strArray[i].trim());
			}
		}
		else
		{
			nValue = null;
		}
		return nValue;
	}

	public final String getMapType()
	{
		// Always returns the satellite constant, whatever mapMode holds.
		mapType = "G_SATELLITE_MAP";
		return mapType;
	}

	public final void refreshTracks()
	{
		Log.e("--", "----------");
		// Restarts the current mode's tracking. The stopped modes ask for one update with interval
		// 0 and then set the stopped mode again, and history drops its loader before asking again.
		if (ECarMain.getInstance().getMonitorMode() != null)
		{
			logDebug("onRefresh getDeivceMode="
					+ ECarMain.getInstance().getMonitorMode());
			switch (ECarMain.getInstance().getMonitorMode())
			{
			case SingleMonitorMode:
				autoRestart = true;
				if (ECarMain.getInstance() != null
						&& ECarGroupActivity.getInstance() != null)
				{
					ECarMain.getInstance().startSingleTrack(deviceId,
							getMapType(),
							ECarMain.getInstance().getTrackInterval());
				}
				break;

			case HistoryMonitorMode:
				if (historyLoader != null)
				{
					historyLoader.clear();
					historyLoader = null;
				}
				if (ECarMain.getInstance() != null
						&& ECarGroupActivity.getInstance() != null)
				{
					ECarMain.getInstance().startHistoryTrack(deviceId,
							getMapType(),
							ECarMain.getInstance().getStartTime(),
							ECarMain.getInstance().getEndTime());
				}
				break;

			case AllMonitorMode:
				if (ECarMain.getInstance() != null)
				{
					ECarMain.getInstance().startAllTrack(
							ECarMain.getInstance().getCustomId(),
							getMapType(),
							ECarMain.getInstance().getPrefInterval());
				}
				break;

			case StopAllMonitorMode:
				ECarMain.getInstance().startAllTrack(
						ECarMain.getInstance().getCustomId(), getMapType(), 0);
				ECarMain.getInstance().setMonitorMode(
						MonitorMode.StopAllMonitorMode);
				timerOnceText.setText(R.string.ecar_map_stop_all_monitor);
				timerText.setText("");
				break;
			case StopSingleMonitory:
				autoRestart = true;
				if (ECarMain.getInstance() != null
						&& ECarGroupActivity.getInstance() != null)
				{
					ECarMain.getInstance().startSingleTrack(deviceId,
							getMapType(), 0);
				}
				ECarMain.getInstance().setMonitorMode(
						MonitorMode.StopSingleMonitory);
				timerOnceText.setText(R.string.ecar_map_stop_singer_monitor);
				timerText.setText("");
				break;
			default:
				ToastHelper.show(this, getResources().getString(R.string.ecar_map_pl_start_monitor),
						Toast.LENGTH_SHORT);
				break;
			}
			logDebug("onRefresh getDeivceMode="
					+ ECarMain.getInstance().getMonitorMode());
		}
	}

	@Override
	protected boolean isRouteDisplayed()
	{
		return false;
	}

	public final void stopMonitor()
	{
		// Stops tracking through ECarMain, shows the stop labels and a toast for single or
		// all-device mode, then writes the last name and update time back into the info bar.
		logDebug("stopMonitor getDeivceMode()="
				+ ECarMain.getInstance().getMonitorMode());
		if (ECarMain.getInstance() != null)
		{
			logInfo("=============" + trackList);
		}
		ECarMain.getInstance().stopTracking();
		logInfo("=============stop" + trackList);
		switch (ECarMain.getInstance().getMonitorMode())
		{
		case SingleMonitorMode:
			timerOnceText.setText(R.string.ecar_map_stop_singer_monitor);
			timerText.setText("");
			ToastHelper.show(this, getResources().getString(R.string.ecar_map_stop_singer_toast),
					Toast.LENGTH_SHORT);
			break;

		case AllMonitorMode:
			timerOnceText.setText(R.string.ecar_map_stop_all_monitor);
			timerText.setText("");
			ToastHelper.show(this, getResources().getString(R.string.ecar_map_stop_all_monitor_toast),
					Toast.LENGTH_SHORT);
			break;

		default:
			break;
		}
		setNameAndLocation(String.valueOf(displayName), lastUpdateText);
	}

	public final void showErrorDialog()
	{
		// The dialog is built once and reused; it and its toast appear only while the map tab is
		// current, but the info bar is hidden in every case.
		setStopButtonVisible(View.GONE);
		dismissDialogs();
		if (errorDialog == null)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(
					ECarMapActivity.this);
			errorDialog = builder.setTitle(getResources().getString(R.string.ecar_map_delog_title))
					.setMessage(getResources().getString(R.string.ecar_map_delog_error))
					.setPositiveButton(android.R.string.ok,
							new DismissDialogListener(ECarMapActivity.this))
					.create();
		}
		if (ECarMain.getInstance() != null
				&& ECarMain.getInstance().isCurrentTab(MainTab.MAP))
		{
			errorDialog.show();
			ToastHelper.show(ECarMapActivity.this,
					getResources().getString(R.string.ecar_map_delog_error_check),
					Toast.LENGTH_SHORT);
		}
		infoLayout.setVisibility(View.INVISIBLE);
	}

	public final PlayState getPlayState()
	{
		return playState;
	}

	public final void loadDeviceId()
	{
		// Copies the device selected in the group activity, which has to exist.
		deviceId = ECarGroupActivity.getInstance().getSelectedDeviceId();
		logDebug("getItemId()=" + deviceId + "  getDeviceName()=" + deviceName);
	}

	public final void clearLocation()
	{
		// Forgets the fix, removes the location and line overlays from the map, lets the helper
		// drop them and recenters on the vehicle.
		updatePrompt(false);
		lastLocation = null;
		if (mapHelper != null)
		{
			if (mapHelper.getLocationOverlay() != null)
			{
				overlays.remove(mapHelper.getLocationOverlay());
			}
			if (mapHelper.getLineOverlay() != null)
			{
				overlays.remove(mapHelper.getLineOverlay());
			}
			mapHelper.clearOverlays();
			mapView.invalidate();
			moveToLocation(false);
		}
	}

	public final int getDeviceId()
	{
		return deviceId;
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.bt_prev_device:
		{
			if (deviceOverlay != null && deviceOverlay.size() > 0)
			{
				// Previous wraps around: with 3 items, index 0 goes to 2, and an index of -1 after
				// a reset becomes -2 and also goes to the last item.
				selectedIndex--;
				if (selectedIndex < 0 || selectedIndex >= deviceOverlay.size())
				{
					selectedIndex = deviceOverlay.size() - 1;
				}
				selectTrack(selectedIndex);
				deviceOverlay.setFocus(deviceOverlay.getItem(selectedIndex));
			}
			else
			{
				ToastHelper.show(ECarMapActivity.this, getResources().getString(R.string.ecar_map_not_find_data),
						Toast.LENGTH_SHORT);
			}
		}
			break;
		case R.id.bt_next_device:
		{
			if (deviceOverlay != null && deviceOverlay.size() > 0)
			{
				// Next wraps around: with 3 items, index 2 goes to 3 and becomes 0.
				selectedIndex++;
				if (selectedIndex < 0 || selectedIndex >= deviceOverlay.size())
				{
					selectedIndex = 0;
				}
				selectTrack(selectedIndex);
				deviceOverlay.setFocus(deviceOverlay.getItem(selectedIndex));
			}
			else
			{
				ToastHelper.show(ECarMapActivity.this, getResources().getString(R.string.ecar_map_not_find_data),
						Toast.LENGTH_SHORT);
			}
		}
			break;
		case R.id.ecar_bt_start:
		{
			// Pause stops the loader; resuming schedules the next step after 100 ms; from STOP the
			// map is cleared and the loader restarts from its beginning at zoom 16.
			switch (playState)
			{
			case STATR:
			{
				if (historyLoader != null)
				{
					historyLoader.pause();
				}
				setPlayState(PlayState.PAUSE);
			}
				break;
			case PAUSE:
			{
				if (historyLoader != null)
				{
					historyLoader.scheduleNext(100);
				}
				setPlayState(PlayState.STATR);
				mapView.getController().setZoom(16);
			}
				break;
			case STOP:
			{
				resetState();
				if (historyLoader != null)
				{
					historyLoader.stop();
					setTimerText(historyLoader.intervalTime() / 1000);
					historyLoader.scheduleNext(100);
				}
				setPlayState(PlayState.STATR);
				mapView.getController().setZoom(16);
			}
				break;
			default:
				break;
			}
		}
			break;
		case R.id.ecar_lin_stop:
			// Ends the download: tracking stops, the loader stops refreshing, the seek bar moves
			// to the loader's current second and the pending history runnable is cancelled.
			downloading = false;
			ToastHelper.show(this, getResources().getString(R.string.ecar_map_history_stop_download),
					Toast.LENGTH_LONG);
			setLoadingVisible(View.INVISIBLE);
			ECarMain.getInstance().stopTracking();
			setStopButtonVisible(View.GONE);
			if (historyLoader != null)
			{
				historyLoader.setAutoRefresh(downloading);
				setTimerText(historyLoader.intervalTime() / 1000);
				if (historyLoader.currentTimeSeconds() >= 0)
				{
					progressBar.setProgress(historyLoader
							.currentTimeSeconds());
				}
			}
			if (historyHandler != null)
			{
				historyHandler.removeCallbacks(historyThread);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ecar_map);

		// The map manager is initialized with the key and listener before initMapActivity receives
		// it; onResume and onPause start and stop it, and onDestroy destroys it.
		mapManager = new BMapManager(ECarMapActivity.this);
		mapManager
				.init("YOUR_BAIDU_MAP_KEY",
						new MapGeneralListener());
		super.initMapActivity(mapManager);

		logInfo(Locale.getDefault().getCountry() + "====");
		playState = PlayState.STOP;
		loadStatusNames();
		arrowBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.arrow);
		locationBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.my_location_icon);
		
		int width = getWindow().getWindowManager().getDefaultDisplay()
				.getWidth();
		int height = getWindow().getWindowManager().getDefaultDisplay()
				.getHeight();
		// Screens of at least 480 by 800 get 45 and 22, others 30 and 15, and both values are then
		// multiplied by R.dimen.offset truncated to an int; a dimension of 2.0 px gives 90 and 44.
		if (width >= 480 && height >= 800)
		{
			markerOffsetX = 45;
			markerOffsetY = 22;
		}
		else
		{
			markerOffsetX = 30;
			markerOffsetY = 15;
		}
		int offset = (int) getResources().getDimension(R.dimen.offset);
		markerOffsetX *= offset;
		markerOffsetY = offset * markerOffsetY;
		bindViews();
		dateTimeFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		timeFormat = new SimpleDateFormat("HH:mm");
		dateFormat = new SimpleDateFormat("yyyy/MM/dd");
		groupList = ECarGroupActivity.getInstance().getGroups();

		preferences = this.getSharedPreferences("SysParam",
				Context.MODE_PRIVATE);
		zoomLevel = preferences.getInt("level", zoomLevel);
		if (zoomLevel < 0)
		{
			zoomLevel = 16;
		}
		mapView = (MapView) findViewById(R.id.track_map);
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		mapHelper = new MapViewControl(mapView, this);
		createPopupView();
		overlays = mapView.getOverlays();
		mapController = mapView.getController();
		projection = mapView.getProjection();
		// Message 0 goes to refreshHandler 300 ms after creation.
		refreshHandler.sendEmptyMessageDelayed(0, 300);
		zoomUpButton.setOnClickListener(new ZoomClickListener(this));
		zoomDownButton.setOnClickListener(new ZoomOutClickListener(this));
		mapMode = preferences.getBoolean("MapMode", true);
		logInfo(mapMode + "");
		toggleMapLayer();

		nextDeviceButton.setOnClickListener(this);
		prevDeviceButton.setOnClickListener(this);
		playButton.setOnClickListener(this);
		stopLayout.setOnClickListener(this);
		progressBar.setOnSeekBarChangeListener(new HistorySeekBarListener(this));
		// The title icon changes only when the previous mode was unset or an all-device mode, but
		// every launch then switches to all-device mode and starts its tracking.
		if (ECarMain.getInstance().getMonitorMode() == null
				|| ECarMain.getInstance().getMonitorMode() == MonitorMode.AllMonitorMode
				|| ECarMain.getInstance().getMonitorMode() == MonitorMode.StopAllMonitorMode)
		{
			ECarMain.getInstance().updateTitleIcon(MonitorMode.AllMonitorMode);
		}
		ECarMain.getInstance().setMonitorMode(MonitorMode.AllMonitorMode);
		ECarMain.getInstance().updateTitle();
		ECarMain.getInstance().startAllTrack(
				ECarMain.getInstance().getCustomId(), getMapType(),
				ECarMain.getInstance().getPrefInterval());
	}

	@Override
	protected void onDestroy()
	{
		// Saves mapMode first, then stops geocoding, clears the history store and overlays, drops
		// handlers and bitmaps, stops the history loader, releases the map helper and manager, and
		// clears the static instance before super.onDestroy.
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("MapMode", mapMode);
		editor.commit();
		if (geocodeTask != null)
		{
			geocodeTask.stop();
			geocodeTask = null;
		}
		logInfo("ECarMapActivity destory~!");
		ECarApp.instance.getHistoryStore().clearHistory();
		if (overlays != null)
		{
			overlays.clear();
		}
		overlays = null;
		if (deviceOverlay != null)
		{
			if (deviceOverlay.items != null)
			{
				deviceOverlay.items.clear();
			}
			deviceOverlay.items = null;
		}
		deviceOverlay = null;
		offlineArrows = null;
		onlineArrows = null;
		loadingDialog = null;
		uiHandler = null;
		refreshHandler = null;
		if (arrowBitmap != null)
		{
			arrowBitmap.recycle();
		}
		arrowBitmap = null;
		if (historyLoader != null)
		{
			historyLoader.stop();
			historyLoader.clear();
			historyLoader = null;
		}
		if (historyHandler != null)
		{
			historyHandler.removeCallbacks(historyThread);
		}
		historyThread = null;
		historyHandler = null;
		if (mapHelper != null)
		{
			mapHelper.release();
		}
		if (mapManager != null)
		{
			mapManager.destroy();
			mapManager = null;
		}
		mapHelper = null;
		instance = null;
		super.onDestroy();
	}

	@Override
	public void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// Hands the same map manager to initMapActivity again.
		super.initMapActivity(mapManager);
	}

	@Override
	protected void onPause()
	{
		// The map manager stops before the activity pauses and starts before it resumes.
		mapManager.stop();
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		mapManager.start();
		super.onResume();
	}

	@Override
	protected void onStop()
	{
		logDebug("TrackActivity stop.");
		if (preferences == null)
		{
			preferences = this.getSharedPreferences("SysParam",
					Context.MODE_PRIVATE);
		}
		SharedPreferences.Editor editor = preferences.edit();
		// Saves the current zoom under "level", which onCreate reads on the next launch.
		editor.putInt("level", mapView.getZoomLevel());
		editor.commit();
		selectDialog = null;
		System.gc();
		super.onStop();
	}

	public final int getMapWidth()
	{
		// Both sizes are the display size recorded in onCreate, not the size of the map view.
		return screenWidth;
	}

	public final int getMapHeight()
	{
		return screenHeight;
	}

	public final void clearAutoRestart()
	{
		autoRestart = false;
	}

	public final void onNetworkDisconnected()
	{
		logInfo("NetworkDisConnection");
		// Acts only in history mode; like the stop layout it ends the download, and it also stops
		// the loader and fills the seek bar to its maximum.
		if (ECarMain.getInstance().getMonitorMode() == MonitorMode.HistoryMonitorMode)
		{
			downloading = false;
			ToastHelper.show(this, getResources().getString(R.string.ecar_map_history_stop_download),
					Toast.LENGTH_LONG);
			setLoadingVisible(View.INVISIBLE);
			setStopButtonVisible(View.GONE);
			if (historyLoader != null)
			{
				historyLoader.stop();
				setTimerText(historyLoader.intervalTime() / 1000);
			}
			progressBar.setProgress(progressBar.getMax());
			if (historyHandler != null)
			{
				historyHandler.removeCallbacks(historyThread);
			}
		}
	}

	public final void dismissDialogs()
	{

		// Closes only dialogs that exist and are showing; both objects stay cached for reuse.
		if (loadingDialog != null && loadingDialog.isShowing())
		{
			loadingDialog.dismiss();
		}
		if (errorDialog != null && errorDialog.isShowing())
		{
			errorDialog.dismiss();
		}
	}
}
