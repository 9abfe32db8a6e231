/*
 * Hosts three child screens (device groups, map and settings) inside one frame by starting them
 * through the local activity manager, and drives the shared title bar, bottom toolbar and options
 * menu from two pieces of state: currentTab and monitorMode. Tracking calls go through a
 * TrackManager. Each start method first stops whatever tracking is running, records the new
 * monitorMode, updates the map child and menu, then starts the new kind with its own data handler.
 * The title bar's right button toggles monitorMode between running and stopped states. onCreate
 * must run before switchTab or the title helpers, since it loads the icons, container, tab map and
 * TrackManager they use.
 */
package com.synedex.baidu;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.synedex.baidu.map.OffsetCorrector;
import com.synedex.baidu.utils.GpsMonitor;
import com.synedex.baidu.utils.LogActivity;
import com.synedex.baidu.utils.LogTag;
import com.synedex.baidu.utils.TrackManager;
import com.synedex.baidu.utils.TrackingListener;
import com.synedex.baidu.view.TitleBar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * Acts as its own click listener for the title bar buttons; switchTab registers it with TitleBar
 * for the MAP, MORE and GROUP tabs, and onClick dispatches on the button id.
 */
public class ECarMain extends ActivityGroup implements View.OnClickListener {

	/**
	 * 应用程序基类
	 */
	private ECarApp app;
	/** 销毁时是否退出进程 */
	boolean exitAppOnDestroy = false;

	/**
	 * Fallback for getPrefInterval when "pref_time_Interval" is missing or not a valid integer
	 * string.
	 */
	static private int defaultPrefInterval = 10; // 默认偏好设置中的自动更新数据时间间隔

	/**
	 * Fallback for getTrackInterval when "track_time_Interval" is missing or not a valid integer
	 * string.
	 */
	static private int defaultTrackInterval = 10; // 默认当前选中车辆跟踪的时间间隔

	/**
	 * Assigned in the constructor, so getInstance returns the most recently constructed ECarMain,
	 * or null before any exists.
	 */
	private static ECarMain instance = null;

	/**
	 * Opened in onCreate from the private "SysParam" file; addMenuItems reopens it if it is still
	 * null.
	 */
	private SharedPreferences sysPrefs;

	/** 监控模式 */
	private MonitorMode monitorMode = null;

	/**
	 * 容器，用于持有子Activity的视图
	 */
	private FrameLayout container = null;

	/**
	 * Activity之间跳转的Intent
	 */
	private Intent tabIntent = null;

	/**
	 * 当前展示的子Activity tab
	 */
	private MainTab currentTab = null;

	/** 车辆跟踪管理控制器 */
	private TrackManager trackControl = null;

	// 显示日期的EditText
	EditText dateEdit;
	// 显示时间段的EditText
	EditText timeEdit;

	/**
	 * startTime and endTime carry today's date with only the chosen hour and minute, while
	 * startDate and endDate keep the full dates that getStartTime and getEndTime return.
	 */
	Date startTime;
	Date endTime;
	Date startDate;
	Date endDate;

	/**
	 * Captured once per showTimeDialog so all dates built there share the same base day and clock
	 * reading.
	 */
	private long currentMillis = 0L;
	/**
	 * Registered for screen on and off in onCreate and unregistered in onDestroy.
	 */
	private ECarScreenReceiver screenReceiver = null;

	private LinearLayout toolbarLayout = null;
	private Menu optionsMenu = null;

	/** 标题栏按钮图标对象数组 */
	private Drawable[] titleIcons = null;
	/**
	 * Positions are fixed: switchTab and updateTitleIcon pick icons by index 0 to 6, and onCreate
	 * loads each id into titleIcons at the same index, so reordering changes which icon each
	 * button shows.
	 */
	private int[] titleIconIds = new int[] {
			// 0 监控标题图标:
			R.drawable.title_monitor,
			// 1 停止所有车辆监控:
			R.drawable.titlebar_stop_all_monitor,
			// 2 跟踪:
			R.drawable.titlebar_racking,
			// 3 停止单车监控:
			R.drawable.titlebar_stop_single_monitor,
			// 4 地图:
			R.drawable.titlelbar_map,
			// 5 刷新:
			R.drawable.title_reload,
			// 6 返回图标
			R.drawable.title_back };

	/**
	 * Non-null while a GPS monitor exists; startLocation reports -1 in that case instead of
	 * creating a second one.
	 */
	private GpsMonitor gpsLocator = null;
	float zoomLevel = 0f;
	OffsetCorrector offsetCorrector = null;

	/**
	 * Read from the "CustomID" launch extra in onCreate.
	 */
	int customId;

	private boolean started = false;

	/**
	 * One listener shared by the four toolbar buttons wired in onCreate.
	 */
	private View.OnClickListener toolbarClickListener = new ToolbarClickListener(this);
	private final int noNetworkDialogId = 1;

	/**
	 * Intervals are stored as strings (saveIntervalPref writes String.valueOf), so the value is
	 * parsed here: "15" gives 15, while a missing key or "abc" gives defaultval.
	 */
	private static int readIntPref(SharedPreferences sharedPreferences, String key, int defaultval) {
		int value = defaultval;
		String stringValue = sharedPreferences.getString(key, null);
		if (stringValue != null) {
			try {
				value = Integer.parseInt(stringValue);
			} catch (NumberFormatException e) {
				value = defaultval;
			}
		}
		return value;
	}

	/**
	 * Returns null until the constructor has run once.
	 */
	public static ECarMain getInstance() {
		return instance;
	}

	/**
	 * Item ids are string resource ids, which onOptionsItemSelected switches on. Group 0 holds
	 * only the device selector item, whose visibility updateMenuVisibility controls. The log item
	 * is added on any tab that reaches this method when isDebugEnabled passes.
	 */
	private void addMenuItems(Menu menu) {
		if (MainTab.MAP == currentTab) {
			menu.addSubMenu(0, R.string.car_infalter_dialog, 0, R.string.car_infalter_dialog)
					.setIcon(android.R.drawable.ic_menu_save);
			menu.addSubMenu(2, R.string.main_menu_my_location, 2,
					R.string.main_menu_my_location).setIcon(android.R.drawable.ic_menu_mylocation);

			if (sysPrefs == null) {
				sysPrefs = this.getSharedPreferences("SysParam", Context.MODE_PRIVATE);
			}

			// The item's title follows ECarMapActivity's current map mode, and
			// onOptionsItemSelected flips both the title and the mode when it is picked.
			SubMenu maps = menu.addSubMenu(3, R.string.car_map_mode, 3,
					R.string.main_menu_map);
			if (!ECarMapActivity.getInstance().isMapMode()) {
				maps.getItem().setTitle(R.string.main_menu_map);
			} else {
				maps.getItem().setTitle(R.string.main_menu_setallite);
			}
			maps.setIcon(android.R.drawable.ic_menu_mapmode);

			if (ECarMapActivity.getInstance() != null) {
				updateMenuVisibility(monitorMode);
			}
		}

		if (isDebugEnabled()) {
			SubMenu menulog = menu.addSubMenu(4, R.string.main_menu_log, 4, R.string.main_menu_log);
			menulog.setIcon(android.R.drawable.ic_menu_edit);
		}
	}

	/**
	 * Returns a boxed Boolean that callers unbox in their conditions.
	 */
	public static Boolean isNetworkAvailable() {
		if (!ECarApp.instance.getNetworkMonitor().isConnected()) {
			return false;
		}
		return true;
	}

	/**
	 * 构造函数
	 */
	public ECarMain() {
		// Assigning here makes getInstance usable before onCreate, though fields set in onCreate
		// are still null at that point.
		instance = this;
		// Initial capacity comes from the ordinal of MAX_REGISTER_COUNT; keys are the MainTab
		// names as returned by toString.
		tabClasses = new HashMap(MainTab.MAX_REGISTER_COUNT.ordinal());
	}

	static void logDebug(String msg) {
		ECarApp.instance.getLogger().debug(LogTag.ECarMain, msg);
	}

	/**
	 * Only menu group 0 changes. AllMonitorMode leaves it visible, and every other mode ends with
	 * it hidden; in StopAllMonitorMode the later call wins. Nothing happens until
	 * onCreateOptionsMenu has stored optionsMenu.
	 */
	private void updateMenuVisibility(MonitorMode deviceMode) {
		if (optionsMenu != null) {
			switch (deviceMode) {
			case HistoryMonitorMode: {
				optionsMenu.setGroupVisible(0, false);
				break;
			}
			case AllMonitorMode: {
				optionsMenu.setGroupVisible(0, true);
				break;
			}
			case SingleMonitorMode: {
				optionsMenu.setGroupVisible(0, false);
				break;
			}
			case StopAllMonitorMode: {
				optionsMenu.setGroupVisible(0, true);
				optionsMenu.setGroupVisible(0, false);
				break;
			}
			default: {
				optionsMenu.setGroupVisible(0, false);
				break;
			}
			}
		}
	}

	/**
	 * Logs at debug level through the same logger and tag as logDebug.
	 */
	private static void logInfo(String msg) {
		ECarApp.instance.getLogger().debug(LogTag.ECarMain, msg);
	}

	/**
	 * True only for exactly 00:00 to 23:59; a range of 00:00 to 23:58 returns false. It reads the
	 * fields set by showTimeDialog, so it must run after them.
	 */
	final boolean isAllDay() {
		return startTime.getHours() == 0 && startTime.getMinutes() == 0 && endTime.getHours() == 23
				&& endTime.getMinutes() == 59;
	}

	/**
	 * Reads up to 1024 characters from the file "CoomixSetting" at the external storage root. It
	 * needs "DEBUG" in the first five characters, the first '=' at index 5, and a trimmed value of
	 * "ON". "DEBUG=ON" passes, while "DEBUG = ON" fails because its '=' sits at index 6. Any read
	 * error leaves configstr null and returns false.
	 */
	private static boolean isDebugEnabled() {
		File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
				+ "CoomixSetting");
		String configstr = null;
		if (file.exists()) {
			try {
				Reader read = new InputStreamReader(new FileInputStream(file));
				char[] buf = new char[1024];
				// A single read call is made, so only the first chunk returned is examined.
				int len = read.read(buf);
				if (len > 0) {
					configstr = new String(buf, 0, len);
				}
				read.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// 长度至少为8
			if (configstr == null || configstr.length() < 8) {
				return false;
			}

			// 索引5的字符为=
			if (configstr.indexOf('=') != 5) {
				return false;
			}

			String key = configstr.substring(0, 5);
			String value = configstr.substring(configstr.indexOf('=') + 1, configstr.length());

			if (key.trim().equals("DEBUG") && value.trim().equals("ON")) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Restores the last history range from "SysParam" (format "yyyy-MM-dd HH:mm") into the date
	 * and time fields. The confirm button hands source on to HistoryQueryClickListener, which
	 * performs the query.
	 */
	public final void showTimeDialog(final int source) {

		LayoutInflater factory = LayoutInflater.from(this);
		View timeLayout = factory.inflate(R.layout.setting_time, null);
		dateEdit = (EditText) timeLayout.findViewById(R.id.et_date_display);
		timeEdit = (EditText) timeLayout.findViewById(R.id.et_time_display);
		String strStartDate = null;
		String strEndDate = null;

		SharedPreferences sharedPreferences = getSharedPreferences("SysParam", Context.MODE_PRIVATE);

		strStartDate = sharedPreferences.getString("HistoryQueryStartDate", null);
		strEndDate = sharedPreferences.getString("HistoryQueryEndDate", null);

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		currentMillis = System.currentTimeMillis();

		// Without a saved range, the default runs from today at 00:00 to now; opened at 14:30, it
		// shows "00:00 - 14:30". Seconds and milliseconds from currentMillis stay on both dates.
		if (strStartDate == null || strStartDate.length() == 0 || strEndDate == null || strEndDate.length() == 0) {
			startDate = new Date(currentMillis);
			endDate = new Date(currentMillis);

			// 设置初始的时间
			startDate.setHours(0);
			startDate.setMinutes(0);

		} else {
			// If parsing fails, startDate and endDate keep whatever values they held before.
			try {
				startDate = sdf.parse(strStartDate);
				endDate = sdf.parse(strEndDate);

			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		// Only the hour and minute are carried over onto today's date, so the time-of-day span is
		// kept apart from the calendar day.
		if (startDate != null && endDate != null) {
			startTime = new Date(currentMillis);
			startTime.setHours(startDate.getHours());
			startTime.setMinutes(startDate.getMinutes());

			endTime = new Date(currentMillis);
			endTime.setHours(endDate.getHours());
			endTime.setMinutes(endDate.getMinutes());
		}

		// The same formatter is reused with new patterns: first the date alone, showing only the
		// start day, then hours and minutes for the time field.
		sdf.applyLocalizedPattern("yyyy-MM-dd");

		// 时间格式化字符串
		String startStr = sdf.format(startDate);
		dateEdit.setText(startStr);

		// 设置时间段的格式
		sdf.applyLocalizedPattern("HH:mm");

		if (isAllDay()) {
			timeEdit.setText(getResources().getString(R.string.all_day));
		} else {
			timeEdit.setText(String.format("%s - %s", sdf.format(startTime), sdf.format(endTime)));
		}
		// 为时间选择框添加事件监听
		dateEdit.setOnClickListener(new DateBeginClickListener(this));
		timeEdit.setOnClickListener(new SettingsDialogClickListener(this));

		new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_lock_idle_alarm).setTitle(R.string.time_set)
				.setView(timeLayout)// 设置日期时间的layout
				.setPositiveButton(R.string.pub_sure, new HistoryQueryClickListener(this, source))
				.setNegativeButton(R.string.pub_cancel, new MainDialogCancelListener(this)).show();
	}

	/**
	 * Maps MainTab names to child activity classes; onCreate fills it, and switchTab returns false
	 * for any tab without an entry.
	 */
	private HashMap tabClasses;

	/**
	 * 保存刷新间隔
	 */
	public final void saveIntervalPref(int interval, int monitorType) {

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		String key = "pref_time_Interval";
		if (monitorType > 0) {
			key = "track_time_Interval";
		}

		SharedPreferences.Editor edit = pref.edit();
		edit.putString(key, String.valueOf(interval));
		edit.commit();
	}

	/**
	 * An interval of 0 or less resets the map's timer text to 0. The order is: record the mode,
	 * update the map and menu, stop any running tracking, then start single-device tracking with
	 * CarSelectHandler. No tracking starts once onDestroy has cleared trackControl.
	 */
	public final void startSingleTrack(int deviceId, String mapType, int interval) {
		monitorMode = MonitorMode.SingleMonitorMode;
		if (ECarMapActivity.getInstance() != null) {
			if (interval <= 0) {
				ECarMapActivity.getInstance().setTimerText(0);
			}
			ECarMapActivity.getInstance().setDeviceId(deviceId);
			ECarMapActivity.getInstance().changeMonitorMode(MonitorMode.SingleMonitorMode);
		}

		// 切换子菜单
		updateMenuVisibility(MonitorMode.SingleMonitorMode);
		// 先中止其他
		stopTracking();
		if (trackControl != null) {
			trackControl.startTrackSingleDevice(deviceId, mapType, interval, new CarSelectHandler(this));
		}
	}

	/**
	 * The progress maximum is the span in milliseconds: a one-day range gives 86,400,000. The
	 * progress starts at 0, showing the start time.
	 */
	public final void startHistoryTrack(int deviceId, String mapType, long startDate, long endDate) {
		stopTracking();
		monitorMode = MonitorMode.HistoryMonitorMode;
		if (ECarMapActivity.getInstance() != null) {
			ECarMapActivity.getInstance().changeMonitorMode(MonitorMode.HistoryMonitorMode);
			ECarMapActivity.getInstance().setMaxProgress(endDate - startDate);
			ECarMapActivity.getInstance().setProgress(0L, startDate);
			ECarMapActivity.getInstance().setPlayState(PlayState.STATR);
			ECarMapActivity.getInstance().setDeviceId(deviceId);
		}

		updateMenuVisibility(MonitorMode.HistoryMonitorMode);
		// 先中止其他
		stopTracking();
		if (trackControl != null) {
			// Results go to HistoryDataHandler. restartHistoryTrack uses HistoryDataUpdater
			// instead and leaves the progress bar untouched.
			trackControl.startPlayHistory(deviceId, mapType, startDate, endDate, new HistoryDataHandler(this));
		}
	}

	/**
	 * Running modes show a stop icon (index 1 for all devices, 3 for a single device); history and
	 * stopped-all show the monitor icon 0; stopped-single shows the track icon 2. Any other mode
	 * leaves the title bar as it is.
	 */
	public final void updateTitleIcon(MonitorMode deviceMode) {
		switch (deviceMode) {
		case AllMonitorMode: {
			TitleBar.getInstance().setRightBackground(titleIcons[1]);
			TitleBar.getInstance().setRightText(R.string.title_stop);
			break;
		}
		case HistoryMonitorMode: {
			TitleBar.getInstance().setRightBackground(titleIcons[0]);
			TitleBar.getInstance().setRightText(R.string.title_monitor);
			break;
		}
		case StopAllMonitorMode: {
			TitleBar.getInstance().setRightBackground(titleIcons[0]);
			TitleBar.getInstance().setRightText(R.string.title_monitor);
			break;
		}
		case SingleMonitorMode: {
			// 切换停止单车辆跟踪
			TitleBar.getInstance().setRightBackground(titleIcons[3]);
			TitleBar.getInstance().setRightText(R.string.title_stop);
			break;
		}
		case StopSingleMonitory: {
			// 当前监控的是单车辆，需要停止单车时间更改图标为“启动单车跟踪”
			TitleBar.getInstance().setRightBackground(titleIcons[2]);
			TitleBar.getInstance().setRightText(R.string.title_track);
			break;
		}

		default: {
			break;
		}
		}

	}

	/**
	 * Looks up the tab's class, clears the container, starts the child through the local activity
	 * manager with the tab name as its id, and shows that child's decor view. It then configures
	 * the title bar for the tab. It relies on container and titleIcons from onCreate.
	 */
	final public boolean switchTab(MainTab tab) {
		Class clz = (Class) tabClasses.get(tab.toString());
		if (clz == null) {
			return false;
		}

		container.removeAllViews();
		// By using the Activity to display the screen
		Intent intent = new Intent(this, clz);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		Window window = getLocalActivityManager().startActivity(tab.toString(), intent);

		View view = window.getDecorView();

		container.addView(view);
		currentTab = tab;

		// MAP and MORE hide the bottom toolbar and use the back icon on the left, while GROUP
		// shows the toolbar with the map (4) and reload (5) icons on the right.
		switch (currentTab) {
		case MAP: {
			TitleBar.getInstance().setButtonsVisible(true, true, true);
			TitleBar.getInstance().setTitle(getResources().getString(R.string.pub_confirm));
			TitleBar.getInstance().setButtonClickListener(this);
			TitleBar.getInstance().setLeftBackground(titleIcons[6]);
			TitleBar.getInstance().showReloadButton();

			updateTitle();

			Log.e("ECarMain", "DeviceMode=" + monitorMode);
			if (toolbarLayout != null) {
				toolbarLayout.setVisibility(View.GONE);
			}
			break;
		}
		case MORE: {
			TitleBar.getInstance().setTitle(getResources().getString(R.string.setting));
			TitleBar.getInstance().setButtonsVisible(true, false, false);
			TitleBar.getInstance().setLeftBackground(titleIcons[6]);
			TitleBar.getInstance().setButtonClickListener(this);
			if (toolbarLayout != null) {
				toolbarLayout.setVisibility(View.GONE);
			}
			break;
		}
		case GROUP: {
			TitleBar.getInstance().setTitle(getResources().getString(R.string.group_car_state));
			TitleBar.getInstance().setRightInnerBackground(titleIcons[5]);
			TitleBar.getInstance().setRightBackground(titleIcons[4]);
			TitleBar.getInstance().setRightText(R.string.title_map);
			TitleBar.getInstance().setButtonsVisible(false, true, true);
			TitleBar.getInstance().setButtonClickListener(this);

			if (toolbarLayout != null) {
				toolbarLayout.setVisibility(View.VISIBLE);
			}
			break;
		}
		default:
			break;
		}
		return true;
	}

	/**
	 * 坐标转换
	 * 
	 * @param longitude
	 *            经度
	 * @param latitude
	 *            纬度
	 * @return 转换后的百度地址
	 */
	public final double[] convertCoordinate(double latitude, double longitude) {
		if (offsetCorrector != null) {
			offsetCorrector.queryOffset(longitude, latitude);
		}

		return offsetCorrector == null ? null : offsetCorrector.correctCoordinate(longitude, latitude);
	}

	/**
	 * The customId parameter shadows the field of the same name, so the caller's value is what
	 * reaches TrackManager. The mode is recorded after the map child is told to switch, and
	 * TrackDataHandler receives the results.
	 */
	public final void startAllTrack(int customId, String mapType, int interval) {
		Log.i("ECarMain", "mapType=" + mapType);
		if (ECarMapActivity.getInstance() != null) {
			if (interval <= 0) {
				ECarMapActivity.getInstance().setTimerText(0);
			}

			ECarMapActivity.getInstance().changeMonitorMode(MonitorMode.AllMonitorMode);
		}
		monitorMode = MonitorMode.AllMonitorMode;

		updateMenuVisibility(MonitorMode.AllMonitorMode);
		// 先中止其他
		stopTracking();
		if (trackControl != null) {
			trackControl.startTrackAllDevice(customId, mapType, interval, new TrackDataHandler(this));
		}
	}

	/**
	 * Does nothing at all when the map child is absent, not even stopping current tracking.
	 * Otherwise it restarts playback without touching the progress bar or menu.
	 */
	public final void restartHistoryTrack(int deviceId, String mapType, long startDate, long endDate) {
		if (ECarMapActivity.getInstance() != null) {
			monitorMode = MonitorMode.HistoryMonitorMode;
			ECarMapActivity.getInstance().setStopButtonVisible(View.VISIBLE);
			stopTracking();
			if (trackControl != null) {
				trackControl.startPlayHistory(deviceId, mapType, startDate, endDate, new HistoryDataUpdater(this));
			}
		}

	}

	public final void setMonitorMode(MonitorMode monitorMode) {
		this.monitorMode = monitorMode;
	}

	final public boolean isCurrentTab(MainTab tab) {
		return (tab == currentTab);
	}

	/**
	 * Both getters read startDate and endDate, which showTimeDialog sets.
	 */
	final public long getStartTime() {
		return startDate.getTime();
	}

	final public long getEndTime() {
		return endDate.getTime();
	}

	/**
	 * A back key press is consumed on key down for every tab. On GROUP it asks for confirmation
	 * before exiting, and on MAP or MORE it returns to GROUP, refreshing the group list first when
	 * leaving MAP. Other keys and key-up events go to the default dispatch.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// 按下按键的动作
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK: {
				if (MainTab.GROUP == currentTab) {
					AlertDialog.Builder dialog = new AlertDialog.Builder(this);
					dialog.setTitle(R.string.pub_notice);
					dialog.setMessage(R.string.confirm_quit);
					dialog.setPositiveButton(R.string.pub_sure, new ExitDialogListener(this));

					dialog.setNegativeButton(R.string.pub_cancel, new DialogDismissListener(this));

					dialog.show();
				} else if (MainTab.MAP == currentTab) {
					ECarGroupActivity.getInstance().refreshAdapter();
					switchTab(MainTab.GROUP);
				} else if (MainTab.MORE == currentTab) {
					switchTab(MainTab.GROUP);
				}

				return true;
			}
			default:
				break;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Both interval getters read the default shared preferences that saveIntervalPref writes.
	 */
	public final int getPrefInterval() {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		return readIntPref(sharedPreferences, "pref_time_Interval", defaultPrefInterval);
	}

	public final int getTrackInterval() {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		return readIntPref(sharedPreferences, "track_time_Interval", defaultTrackInterval);
	}

	public final int getCustomId() {
		return customId;
	}

	/**
	 * With the map child present, the empty-history toast and hiding of the loading indicator
	 * happen only in history mode. Without the map child, a different toast reports missing device
	 * information.
	 */
	public final void checkHistoryData() {
		if (ECarMapActivity.getInstance() != null) {
			if (monitorMode == MonitorMode.HistoryMonitorMode) {
				ToastHelper.show(this, getResources().getString(R.string.ecar_device_inf_history_isnull),
						Toast.LENGTH_SHORT);
				ECarMapActivity.getInstance().setLoadingVisible(View.INVISIBLE);
			}
		} else {
			ToastHelper.show(this, getResources().getString(R.string.ecar_device_inf_isnull), Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Stops all three kinds of tracking regardless of which is running, so each start method can
	 * call it without knowing the current mode.
	 */
	public final void stopTracking() {
		// 关闭当前跟踪
		logInfo("stop monitor");
		if (trackControl != null) {
			trackControl.stopPlayHistory();
			trackControl.stopAllDeviceTracking();
			trackControl.stopSingleDeviceTracking();
		}
	}

	/**
	 * 跟新标题
	 */
	public final void updateTitle() {
		Log.e("ECarMapActivtiy", "mode=" + instance.monitorMode + "  " + instance.monitorMode);

		// With no mode yet, the title is emptied and the middle button hidden. Every listed mode
		// shows all three buttons and differs only in the title text.
		if (instance.monitorMode != null) {
			switch (instance.monitorMode) {
			case SingleMonitorMode: {
				TitleBar.getInstance().setButtonsVisible(true, true, true);
				TitleBar.getInstance().setTitle(getString(R.string.ecar_map_title_singer));
				break;
			}
			case HistoryMonitorMode: {
				TitleBar.getInstance().setButtonsVisible(true, true, true);
				TitleBar.getInstance().setTitle(getString(R.string.ecar_map_title_history));
				break;
			}
			case AllMonitorMode: {
				TitleBar.getInstance().setTitle(getString(R.string.ecar_map_title_all_device));
				TitleBar.getInstance().setButtonsVisible(true, true, true);
				break;
			}
			case StopSingleMonitory: {
				TitleBar.getInstance().setButtonsVisible(true, true, true);
				TitleBar.getInstance().setTitle(getString(R.string.ecar_map_title_singer));
				break;
			}
			case StopAllMonitorMode: {
				TitleBar.getInstance().setTitle(getString(R.string.ecar_map_title_all_device));
				TitleBar.getInstance().setButtonsVisible(true, true, true);
				break;
			}
			default: {
				break;
			}
			}
		} else {
			TitleBar.getInstance().setButtonsVisible(true, false, true);
			TitleBar.getInstance().setTitle("");
		}
	}

	public final MonitorMode getMonitorMode() {
		return monitorMode;
	}

	public final TrackManager getTrackControl() {
		return trackControl;
	}

	/**
	 * Returns -1 if a locator already exists and -2 if the device has no GPS provider; otherwise
	 * it returns startMonitor's result. GPS being switched off only produces a warning, and
	 * monitoring still starts.
	 */
	public final int startLocation() {
		int resultCode = 0;

		if (gpsLocator != null) {
			resultCode = -1;
		} else {
			gpsLocator = new GpsMonitor(this);
			if (!gpsLocator.isGpsProviderAvailable()) {
				ToastHelper.show(this, getResources().getString(R.string.main_notexist_gpsdevice), Toast.LENGTH_LONG);
				resultCode = -2;
			} else {
				if (!gpsLocator.isGpsEnabled()) {
					ToastHelper.show(this, getResources().getString(R.string.main_gps_notenabled), Toast.LENGTH_LONG);
				}
				resultCode = gpsLocator.startMonitor(gpsCallback);
			}

		}

		return resultCode;
	}

	/**
	 * Clearing gpsLocator lets the next startLocation build a fresh monitor.
	 */
	public final void stopLocation() {
		if (gpsLocator != null) {
			gpsLocator.stopMonitor();
			gpsLocator.reset();
			gpsLocator = null;
		}
	}

	/**
	 * The network is checked before any monitoring toggle or refresh. noNetworkDialogId is 1, the only
	 * dialog id that onCreateDialog builds.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_title_right: {
			if (currentTab == MainTab.MAP) {
				if (!isNetworkAvailable()) {
					showDialog(noNetworkDialogId);
					return;
				}
				if (ECarMapActivity.getInstance() != null) {
					logDebug("getDeivceMode()=" + monitorMode);

					// 关闭对话框
					if (ECarMapActivity.getInstance() != null) {
						ECarMapActivity.getInstance().dismissDialogs();
					}

					// Toggles between running and stopped states: Single goes to StopSingle, All
					// to StopAll, StopSingle back to Single, and both StopAll and History go to
					// All. The map child is started or stopped to match before the new mode and
					// icon are stored.
					MonitorMode mode = monitorMode;
					switch (mode) {
					case SingleMonitorMode: {
						// 当前为单车监控模式—— 切换为停止单车监控模式
						mode = MonitorMode.StopSingleMonitory;
						ECarMapActivity.getInstance().stopMonitor();
						break;
					}
					case HistoryMonitorMode: {
						// 当前为历史监控模式—— 切换为开始全车监控模式
						mode = MonitorMode.AllMonitorMode;
						ECarMapActivity.getInstance().startMonitor(MonitorMode.AllMonitorMode);
						break;
					}
					case AllMonitorMode: {
						// 当前为开始全车监控——切换为停止全车监控模式
						mode = MonitorMode.StopAllMonitorMode;
						ECarMapActivity.getInstance().stopMonitor();
						break;
					}
					case StopSingleMonitory: {
						// 当前为停止单车监控模式——切换为单车监控模式
						mode = MonitorMode.SingleMonitorMode;
						ECarMapActivity.getInstance().startMonitor(MonitorMode.SingleMonitorMode);

						break;
					}
					case StopAllMonitorMode: {
						// 当前为停止全车监控模式——切换为全车监控模式
						mode = MonitorMode.AllMonitorMode;
						ECarMapActivity.getInstance().startMonitor(MonitorMode.AllMonitorMode);
						break;
					}
					default: {
						break;
					}
					}

					monitorMode = mode;
					updateTitleIcon(monitorMode);
					ECarGroupActivity.getInstance().refreshAdapter();
				}
			} else if (currentTab == MainTab.GROUP) {
				// The map opens only when the group list holds at least one group; otherwise a
				// toast reports that there is no information.
				LinkedList groups = ECarGroupActivity.getInstance().getGroups();
				if (groups != null && groups.size() != 0) {
					switchTab(MainTab.MAP);
					updateTitleIcon(monitorMode);
				} else {
					ToastHelper.show(this, getResources().getString(R.string.information_empty), Toast.LENGTH_SHORT);
				}
			}
			break;
		}
		// The left button behaves like back on MAP and MORE, except that GROUP ignores it.
		case R.id.bt_title_left: {
			if (currentTab == MainTab.MAP) {
				ECarGroupActivity.getInstance().refreshAdapter();
				switchTab(MainTab.GROUP);
			} else if (currentTab == MainTab.MORE) {
				switchTab(MainTab.GROUP);
			}
			break;
		}
		// The inner right button refreshes the tracks on MAP or reloads the device list on GROUP,
		// after the same network check.
		case R.id.bt_title_right_inner: {
			if (!isNetworkAvailable()) {
				showDialog(noNetworkDialogId);
				return;
			}
			Log.e("dubeg", currentTab + "===============");
			if (currentTab == MainTab.MAP) {
				if (ECarMapActivity.getInstance() != null) {
					ECarMapActivity.getInstance().refreshTracks();
				}
			} else if (currentTab == MainTab.GROUP) {
				ECarGroupActivity.getInstance().loadDevices();
			}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Order matters here. Icons load before switchTab(GROUP) uses indexes 4 and 5, and tabClasses
	 * is filled before the lookup. The toolbar is inflated afterwards, so that first switchTab
	 * skips setting its visibility. Bundle.getInt yields 0 when "CustomID" is absent.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("ECarMain", "EcarMain Create");

		setContentView(R.layout.main_group);

		int len = titleIconIds.length;
		titleIcons = new Drawable[len];
		for (int i = 0; i < len; i += 1) {
			Resources res = getResources();
			titleIcons[i] = res.getDrawable(titleIconIds[i]);
		}

		app = (ECarApp) getApplication();
		app.setInitialized(true);

		Bundle bundle = getIntent().getExtras();
		customId = bundle.getInt("CustomID");

		logDebug(" new TrackControl() ");

		trackControl = new TrackManager();
		offsetCorrector = new OffsetCorrector();

		sysPrefs = this.getSharedPreferences("SysParam", Context.MODE_PRIVATE);

		currentTab = MainTab.GROUP;
		container = (FrameLayout) findViewById(R.id.main_container);

		// Record the group and class name map relationships
		tabClasses.put(MainTab.GROUP.toString(), ECarGroupActivity.class);
		tabClasses.put(MainTab.MAP.toString(), ECarMapActivity.class);
		tabClasses.put(MainTab.MORE.toString(), ECarMoreActivity.class);

		this.switchTab(MainTab.GROUP);

		toolbarLayout = (LinearLayout) findViewById(R.id.toolbar);
		LayoutInflater inflater = LayoutInflater.from(this);
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.toolbar_main, null);
		LinearLayout toolbarmain = (LinearLayout) layout.findViewById(R.id.toolbarmain);
		toolbarmain.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		RelativeLayout tracking = (RelativeLayout) layout.findViewById(R.id.toolbar_car_tracking);
		tracking.setOnClickListener(toolbarClickListener);
		RelativeLayout history = (RelativeLayout) layout.findViewById(R.id.toolbar_car_history);
		history.setOnClickListener(toolbarClickListener);
		RelativeLayout moniter = (RelativeLayout) layout.findViewById(R.id.toolbar_car_monitoring);
		moniter.setOnClickListener(toolbarClickListener);
		RelativeLayout more = (RelativeLayout) layout.findViewById(R.id.toolbar_car_more);
		more.setOnClickListener(toolbarClickListener);

		toolbarLayout.removeAllViews();
		toolbarLayout.addView(layout);

		screenReceiver = new ECarScreenReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		registerReceiver(screenReceiver, filter);
	}

	/**
	 * Builds the no-network dialog for noNetworkDialogId; every other id goes to the default
	 * implementation.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case noNetworkDialogId:
			return new AlertDialog.Builder(this).setTitle(R.string.no_network)
					.setMessage(R.string.network_setting_confirm)
					.setPositiveButton(R.string.pub_setting, new WifiSettingsClickListener(this))
					.setNegativeButton(android.R.string.cancel, new MainDialogCancelListener(this)).show();
		default:
			break;
		}
		return super.onCreateDialog(id);
	}

	/**
	 * Keeps the menu for updateMenuVisibility. MAP and GROUP add items through addMenuItems, while
	 * MORE gets none.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		optionsMenu = menu;
		switch (currentTab) {
		case MAP: {
			addMenuItems(menu);
			break;
		}

		case GROUP: {
			addMenuItems(menu);
			break;
		}
		default:
			break;
		}

		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Tracking is stopped before trackControl is dropped, and the screen receiver is unregistered.
	 * The app is marked uninitialized, mirroring onCreate. The process exits only after
	 * super.onDestroy, and only when exitAppOnDestroy is set.
	 */
	@Override
	protected void onDestroy() {
		logInfo("ECarMain onDestroy");

		if (offsetCorrector != null) {
			offsetCorrector = null;
		}

		if (screenReceiver != null) {
			unregisterReceiver(screenReceiver);
		}

		app.setInitialized(false);

		stopTracking();

		trackControl = null;

		titleIcons = null;

		super.onDestroy();

		if (exitAppOnDestroy) {
			System.exit(0);
		}
	}

	/**
	 * Ids here are the string resource ids given in addMenuItems. focusTrack is passed -1 for the
	 * my-location item. The method always returns true after the default handling.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		super.onOptionsItemSelected(item);

		switch (item.getItemId()) {

		case R.string.main_menu_log: {
			startActivity(new Intent(this, LogActivity.class));
			break;
		}
		case R.string.car_map_mode: {
			if (ECarMapActivity.getInstance().isMapMode()) {
				item.setTitle(R.string.main_menu_map);
				ECarMapActivity.getInstance().setMapMode(false);
			} else {
				item.setTitle(R.string.main_menu_setallite);
				ECarMapActivity.getInstance().setMapMode(true);
			}

			ECarMapActivity.getInstance().toggleMapLayer();
			break;
		}
		case R.string.car_infalter_dialog: {
			if (ECarMapActivity.getInstance() != null) {
				ECarMapActivity.getInstance().showDeviceSelector();
			}
			break;
		}
		case R.string.main_menu_my_location: {
			if (ECarMapActivity.getInstance() != null) {
				ECarMapActivity.getInstance().focusTrack(-1);
			}
			break;
		}
		default: {
			break;
		}
		}

		return true;
	}

	private float accuracy = 0.0f;

	/**
	 * Passed to GpsMonitor.startMonitor by startLocation to receive location updates.
	 */
	private TrackingListener gpsCallback = new MapLocationListener(this);

	private final int delayMillis = 500;

}
