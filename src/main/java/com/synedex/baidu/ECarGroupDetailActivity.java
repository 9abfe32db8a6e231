/*
 * Shows one device's details under the shared title bar, reading the device by group and child
 * position from the list held by the live group screen. The positions and an optional address come
 * from the intent extras written by openDetail. The back action (id 1) closes the screen.
 */
package com.synedex.baidu;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.synedex.baidu.template.ECarBaseTitleAcy;

public class ECarGroupDetailActivity extends ECarBaseTitleAcy {
	private TextView deviceNameText;
	private TextView deviceImeiText;
	private TextView effectiveText;
	private TextView licenseText;
	private TextView modelText;
	private TextView addressText;
	private TextView addressExtraText;
	private String address;
	private int groupPosition;
	private int childPosition;

	@Override
	protected final void onTitleAction(int id) {
		switch (id) {
			case 1:
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.ecar_detail);
		setTitleText(getResources().getString(R.string.detail_message));
		setBackButtonBackground();
		this.hideSaveButton();
		// Both positions must still point to an existing device in ECarGroupActivity's groups, and
		// that screen must still be alive, because every field below is read from it by position.
		Bundle bundle = this.getIntent().getExtras();
		groupPosition = bundle.getInt("mGroupPosition");
		childPosition = bundle.getInt("mChildPosition");
		address = this.getIntent().getExtras().getString("address");

		deviceNameText = (TextView) findViewById(R.id.devicename);
		deviceImeiText = (TextView) findViewById(R.id.devicenameImei);
		effectiveText = (TextView) findViewById(R.id.boolean_deviceeffc);
		licenseText = (TextView) findViewById(R.id.license_name);
		modelText = (TextView) findViewById(R.id.device_model);
		addressText = (TextView) findViewById(R.id.device_address);
		addressExtraText = (TextView) findViewById(R.id.device_addressaa);
		deviceNameText
				.setText(ECarGroupActivity
						.getInstance().getGroups().get(groupPosition).devices
						.get(childPosition).deviceName);
		deviceImeiText
				.setText(ECarGroupActivity
						.getInstance().getGroups().get(groupPosition).devices
						.get(childPosition).imei);
		// A validated device shows effective_true; any other shows effective_false.
		if (ECarGroupActivity.getInstance()
				.getGroups().get(groupPosition).devices.get(childPosition).validated) {
			effectiveText.setText(getResources().getString(R.string.effective_true));
		} else if (!ECarGroupActivity.getInstance()
				.getGroups().get(groupPosition).devices.get(childPosition).validated) {
			effectiveText.setText(getResources().getString(R.string.effective_false));
		}
		String licenseNumber = ECarGroupActivity.getInstance().getGroups().get(groupPosition).devices.get(childPosition).carNumber;
		// carNumber must be non-null. An empty value or the literal text "null" shows no_car_num
		// instead.
		if (!licenseNumber.equals("") && !licenseNumber.equals("null")) {
			licenseText.setText(ECarGroupActivity.getInstance().getGroups().get(groupPosition).devices.get(childPosition).carNumber);
		} else {
			licenseText.setText(R.string.no_car_num);
		}
		modelText
				.setText(ECarGroupActivity
						.getInstance().getGroups().get(groupPosition).devices
						.get(childPosition).deviceType);
		// Both address views are made visible only for a non-empty address; otherwise they keep
		// the visibility set in the layout.
		if (address != null && address.length() != 0) {
			addressExtraText.setVisibility(View.VISIBLE);
			addressText.setVisibility(View.VISIBLE);
			addressText.setText(address);
		}
	}

	@Override
	protected void onDestroy() {
		Log.e("ECarAccountActivity", "ECarAccountActivity destory");
		super.onDestroy();
	}
}
