/*
 * Runs the main device list: an expandable list of device groups fed by background requests for
 * the user's info, the device list and the devices' map status. Each request is replaced when
 * restarted and stopped in onDestroy. The screen publishes itself through a static instance so
 * other screens can read its groups, customer values and selection; that instance is null before
 * onCreate and after onDestroy. onCreate and loadDevices set registering and then start the
 * user-info and device-info requests, which report back through listener objects. Child clicks
 * record the chosen device, and openDetail passes a device's list positions to the detail screen.
 */
package com.synedex.baidu;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ExpandableListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.synedex.baidu.model.AllDeviceTrack;
import com.synedex.baidu.model.DeviceGroup;
import com.synedex.baidu.model.DeviceInfoLoader;
import com.synedex.baidu.model.RegisterRequest;
import com.synedex.baidu.model.UserInfoRequest;
import com.synedex.baidu.utils.DeviceStatus;
import com.synedex.baidu.utils.LogTag;
import com.synedex.baidu.utils.TrackManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;

public class ECarGroupActivity extends ExpandableListActivity {
	/**
	 * Set in onCreate and cleared in onDestroy; the account and detail screens read this screen
	 * through it.
	 */
	private static ECarGroupActivity instance = null;
	UserInfoRequest userInfoRequest = null;
	DeviceInfoLoader deviceInfoRequest = null;
	AllDeviceTrack mapRequest = null;
	/**
	 * Null until loaded and again after clearGroups. Each lookup loop below assumes every group's
	 * devices list is non-null.
	 */
	LinkedList<DeviceGroup> groups = null;
	ExpandableListView groupList = null;
	ProgressDialog progressDialog = null;
	Dialog errorDialog = null;
	private Dialog noNetworkDialog = null;
	/**
	 * Gate for startDeviceInfo: the device-info request is only sent after onCreate or loadDevices
	 * has set this true.
	 */
	private boolean registering = false;
	RegisterRequest registerRequest = null;
	SharedPreferences prefs = null;
	private int selectedDeviceId = -1;
	private boolean selectedValid = false;
	private CarListAdapter adapter;
	Drawable groupIcons[] = null;
	int groupIndex;
	int customId;
	int version;
	String customName;
	String customType;
	private DeviceStatus selectedStatus;
	long lastUpdateTime;
	long lastRefreshTime;
	/**
	 * onCreate loads these into groupIcons in this order, so an index into groupIcons picks the
	 * drawable at the same index here.
	 */
	private int[] iconIds = {R.drawable.car_notonline,
			R.drawable.car_static,
			R.drawable.car_online, R.drawable.car_offline,
			R.drawable.car_invalid, R.drawable.map_tracking,
			R.drawable.map_historyplay, R.drawable.map_monitoring,
			R.drawable.bg_list_yellow, R.drawable.bg_list_white};

	public static ECarGroupActivity getInstance() {
		return instance;
	}

	private void startDeviceInfo(int customId, int version) {
		// progressDialog must already exist; onCreate creates it before the first call.
		if (registering) {
			progressDialog.show();
			// Stops any previous loader, so only one loader is active at a time.
			if (deviceInfoRequest != null) {
				deviceInfoRequest.stop();
				deviceInfoRequest = null;
			}
			deviceInfoRequest = new DeviceInfoLoader(customId, version,
					new GroupLoadListener(this));
			TrackManager.logTrack("DeviceInfo start");
			deviceInfoRequest.sendRequest();
		}
	}

	static void logDebug(String msg) {
		ECarApp.getInstance().getLogger()
				.debug(LogTag.ECarGroupActivity, msg);
	}

	final void clearGroups() {
		if (groups != null) {
			// Each group's device list is emptied and dropped before the outer list is. Afterwards
			// groups is null, so the lookup methods return early.
			for (DeviceGroup group : groups) {
				if (group != null && group.devices != null) {
					group.devices.clear();
					group.devices = null;
				}
			}

			groups.clear();
			groups = null;
		}
	}

	/**
	 * Replaces any running user-info request. Results are delivered to GroupDataRefreshListener.
	 */
	void requestUserInfo() {
		if (userInfoRequest != null) {
			userInfoRequest.stop();
			userInfoRequest = null;
		}

		// Uses the customer id held by ECarMain, not this class's customId field, together with
		// this screen's version.
		userInfoRequest = new UserInfoRequest(ECarMain.getInstance()
				.getCustomId(), version, new GroupDataRefreshListener(
				this));
		userInfoRequest.start();
	}

	/**
	 * The user-info request has finished: drop it and show the new values.
	 */
	final void updateStatusDisplay() {
		userInfoRequest = null;
		refreshAdapter();
	}

	/**
	 * Replaces any running map request. Results are delivered to GroupStatusUpdateListener.
	 */
	final void startMapRequest() {
		if (mapRequest != null) {
			mapRequest.stop();
			mapRequest = null;
		}
		// Built from ECarMain's customer id, like the user-info request.
		mapRequest = new AllDeviceTrack(ECarMain.getInstance().getCustomId(),
				"map", 0, new GroupStatusUpdateListener(this));
		mapRequest.start();
	}

	/**
	 * The one-shot status request has finished: drop it and close the progress dialog. Nothing is
	 * sent again.
	 */
	final void endMapRequest() {
		mapRequest = null;
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.cancel();
	}

	public final void setSelectedDeviceId(int deviceId) {
		selectedDeviceId = deviceId;
	}

	/**
	 * The first device whose id matches receives the status. Nothing happens when groups is null
	 * or no id matches. Every group's devices list must be non-null here.
	 */
	public final void setChildStatus(int deviceId, DeviceStatus deviceStatus) {
		// The return after the first match ends both loops, so a later device with the same id
		// keeps its old status.
		if (groups != null) {
			int groupSize = groups.size();
			for (int groupPosition = 0; groupPosition < groupSize; groupPosition++) {
				int childSize = groups.get(groupPosition).devices.size();
				for (int childPosition = 0; childPosition < childSize; childPosition++) {
					if (deviceId == groups.get(groupPosition).devices
							.get(childPosition).deviceId) {
						groups.get(groupPosition).devices.get(childPosition).status = deviceStatus;
						return;
					}
				}

			}

		}
	}

	/**
	 * Finds the first device with this id and starts the detail screen with the device's group and
	 * child positions, not its id, plus the address string. For a device third in the second
	 * group, the extras are mGroupPosition 1 and mChildPosition 2. Does nothing when groups is
	 * null or no id matches.
	 */
	public final void openDetail(int deviceId, String address) {
		logDebug("deviceId = " + deviceId);
		if (groups == null)
			return;
		int groupSize = groups.size();

		for (int groupPosition = 0; groupPosition < groupSize; groupPosition++) {
			int childSize = groups.get(groupPosition).devices.size();
			for (int childPosition = 0; childPosition < childSize; childPosition++) {
				if (deviceId == groups.get(groupPosition).devices
						.get(childPosition).deviceId) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					intent.setClass(ECarGroupActivity.this,
							ECarGroupDetailActivity.class);

					bundle.putInt("mGroupPosition", groupPosition);
					bundle.putInt("mChildPosition", childPosition);
					intent.putExtra("address", address);
					intent.putExtras(bundle);
					startActivity(intent);

					return;
				}
			}

		}
	}

	public final void setSelectedStatus(DeviceStatus status) {
		selectedStatus = status;
	}

	public final void setSelectedValid(boolean valid) {
		selectedValid = valid;
	}

	public final LinkedList<DeviceGroup> getGroups() {
		return groups;
	}

	/**
	 * Returns the validated flag of the first device whose id matches, and false when groups is
	 * null or no device matches.
	 */
	public final boolean isChildEffective(int deviceId) {
		if (groups != null) {
			int groupSize = groups.size();
			for (int groupPosition = 0; groupPosition < groupSize; groupPosition++) {
				int childSize = groups.get(groupPosition).devices.size();
				for (int childPosition = 0; childPosition < childSize; childPosition++) {
					if (deviceId == groups.get(groupPosition).devices.get(childPosition).deviceId) {
						return groups.get(groupPosition).devices.get(childPosition).validated;
					}
				}
			}

			return false;
		} else {
			return false;
		}
	}

	public final int getSelectedDeviceId() {
		return selectedDeviceId;
	}

	public final boolean isSelectedValid() {
		return selectedValid;
	}

	/**
	 * Skips registration when the saved RegisterDate equals today's date in yyyy-MM-dd form; an
	 * absent key gives the empty default, which never matches. Otherwise a connected network is
	 * also required before the register request is created. The request is kept in registerRequest
	 * so onDestroy can stop it.
	 */
	public final void registerDevice() {
		long currentTimeMillis = System.currentTimeMillis();
		SimpleDateFormat sdsFormat = new SimpleDateFormat("yyyy-MM-dd");
		String registerDate = prefs.getString("RegisterDate", "");
		if (registerDate.equals(sdsFormat.format(new Date(currentTimeMillis)))) {
			logDebug("Today registered");
		} else {
			if (!ECarApp.getInstance().getNetworkMonitor().isConnected()) {
				logDebug("Register->Network not connected!");
				return;
			}

			logDebug("register");
			registerRequest = new RegisterRequest(this, new UpdateResultHandler(
					this));
		}
	}

	public final void refreshAdapter() {
		// The adapter is null after onDestroy, and the call then does nothing.
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	/**
	 * groups must be non-null here; every group index from 0 to size-1 is expanded.
	 */
	final void refreshExpandedGroups() {
		for (int i = 0; i < groups.size(); i++)
			groupList.expandGroup(i);
	}

	/**
	 * Starts the same requests as onCreate, without building the progress dialog; startDeviceInfo
	 * shows the existing one.
	 */
	public final void loadDevices() {
		registering = true;
		requestUserInfo();
		startDeviceInfo(ECarMain.getInstance().getCustomId(), version);
	}

	public final int getCustomId() {
		return customId;
	}

	public final String getCustomName() {
		return customName;
	}

	public final String getCustomType() {
		return customType;
	}

	public final void dismissDialogs() {
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.cancel();
		if (errorDialog != null && errorDialog.isShowing())
			errorDialog.dismiss();
		if (noNetworkDialog != null && noNetworkDialog.isShowing())
			noNetworkDialog.dismiss();
	}

	/**
	 * Closes the progress and error dialogs, then shows the no-network dialog if it has been
	 * built.
	 */
	public final void showErrorDialogs() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.cancel();
		}
		if (errorDialog != null && errorDialog.isShowing()) {
			errorDialog.dismiss();
		}
		if (noNetworkDialog != null) {
			noNetworkDialog.show();
		}
	}

	/**
	 * When offline, shows the no-network dialog and reports the click as unhandled. Otherwise it
	 * records the clicked device's id, validated flag and status before the default handling
	 * runs.
	 */
	@Override
	public boolean onChildClick(ExpandableListView parent,
								View view, int groupPosition, int childPosition, long id) {
		boolean handled;
		// Network state comes from ECarMain; when offline the click counts as unhandled.
		if (!ECarMain.isNetworkAvailable()) {
			noNetworkDialog.show();
			handled = false;
		} else {
			adapter.notifyDataSetChanged();
			if (groups.get(groupPosition).devices != null) {
				selectedDeviceId = groups.get(groupPosition).devices
						.get(childPosition).deviceId;
			}
			selectedValid = groups.get(groupPosition).devices
					.get(childPosition).validated;
			selectedStatus = groups.get(groupPosition).devices
					.get(childPosition).status;
			handled = super.onChildClick(parent, view, groupPosition, childPosition, id);
		}
		return handled;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group);
		// Read before registerDevice, which looks up RegisterDate in these preferences.
		prefs = getSharedPreferences("SysParam", MODE_PRIVATE);
		instance = this;
		groupIcons = new Drawable[iconIds.length];
		for (int i = 0; i < iconIds.length; i++) {
			groupIcons[i] = getResources().getDrawable(iconIds[i]);
		}

		groupList = getExpandableListView();
		groupList.setGroupIndicator(getResources().getDrawable(R.drawable.expand_icon_selector));
		adapter = new CarListAdapter(this);
		setListAdapter(adapter);

		// Built before startDeviceInfo, which calls show on it.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(getResources().getString(R.string.read_location_data));
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(true);
		}
		progressDialog.show();
		registering = true;
		requestUserInfo();
		startDeviceInfo(ECarMain.getInstance().getCustomId(), version);

		// Runs after both requests have started. It returns early when there is no network or the
		// device was already registered today.
		registerDevice();
		if (errorDialog == null) {
			errorDialog = new AlertDialog.Builder(this)
					.setTitle(R.string.pub_error)
					.setMessage(R.string.get_location_failure)
					.setPositiveButton(android.R.string.ok, new GroupDialogCancelListener(this))
					.create();
		}
		if (noNetworkDialog == null) {
			noNetworkDialog = new AlertDialog.Builder(this)
					.setTitle(R.string.no_network)
					.setMessage(R.string.network_setting_confirm)
					.setPositiveButton(R.string.pub_setting, new GroupWirelessSettingsListener(this))
					.setNegativeButton(android.R.string.cancel, new GroupExitDialogListener(this)).create();
		}
	}

	@Override
	protected void onDestroy() {
		ECarApp.getInstance().getLogger().error(LogTag.ECarGroupActivity, "ECarGroupActivity onDestroy");
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		if (errorDialog != null) {
			errorDialog.dismiss();
			errorDialog = null;
		}
		if (noNetworkDialog != null) {
			noNetworkDialog.dismiss();
			noNetworkDialog = null;
		}
		// Each pending request is stopped and dropped before the groups are cleared.
		if (userInfoRequest != null) {
			userInfoRequest.stop();
			userInfoRequest = null;
		}
		if (registerRequest != null) {
			registerRequest.stop();
			registerRequest = null;
		}
		if (deviceInfoRequest != null) {
			deviceInfoRequest.stop();
			deviceInfoRequest = null;
		}
		if (mapRequest != null) {
			mapRequest.stop();
			mapRequest = null;
		}
		clearGroups();
		if (adapter != null)
			adapter = null;
		if (groupIcons != null)
			groupIcons = null;
		// From here on getInstance returns null, so the account screen only logs an error instead
		// of filling in its views.
		instance = null;
		super.onDestroy();
	}

}
