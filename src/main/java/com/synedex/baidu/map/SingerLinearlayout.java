/*
 * Provides the on-map pair of buttons that switch location on and off and toggle centring on my
 * position, and exposes the last inflated instance as a static singleton for MapViewControl. The
 * switch state is loaded from the SysParam preferences on inflation and written back by saveState;
 * the my-location flag starts false each time. Clicks toggle the flags and call applyLocationState
 * or applyMyLocationState, which start or stop location through ECarMain, update ECarMapActivity
 * when it exists and swap button backgrounds. The query methods report false while the view is
 * hidden.
 */
package com.synedex.baidu.map;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.synedex.baidu.ECarApp;
import com.synedex.baidu.ECarMain;
import com.synedex.baidu.ECarMapActivity;
import com.synedex.baidu.MainTab;
import com.synedex.baidu.MonitorMode;
import com.synedex.baidu.R;
import com.synedex.baidu.ToastHelper;

public class SingerLinearlayout extends LinearLayout implements View.OnClickListener {

    public SingerLinearlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        m_context = context;
        // Each inflation replaces the singleton, so getInstance returns the most recently built
        // layout, or null before any.
        instance = this;
        rootView = LayoutInflater.from(m_context).inflate(
                R.layout.ecar_map_singer_layoug, this, true);
        initViews();
        bindClickListeners();

    }

    public static SingerLinearlayout getInstance() {
        return instance;
    }

    private static SingerLinearlayout instance = null;
    private final int[] buttonIds = { R.id.map_bt_location_on_off,
            R.id.map_bt_my_location };
    /**
     * Indexes 0 and 1 are the switch backgrounds, 2 and 3 the my-location backgrounds; the apply
     * methods pick from buttonIcons by these positions.
     */
    private final int[] iconIds = { R.drawable.btn_switch_off,
            R.drawable.btn_switch_on, R.drawable.btn_my_location,
            R.drawable.btn_car_location };
    private View rootView = null;
    private Context m_context = null;
    private Button[] buttons = null;
    private Drawable[] buttonIcons = null;
    private SharedPreferences m_SharedPreferences = null;
    private boolean locationOn = false;
    private boolean myLocationOn = false;
    private boolean visible = false;

    private void applyLocationState(boolean turnOn) {
        Log.e("debug", "location is on!");
        // Hint toasts show only while the flagged setting is true and the map tab is current in
        // single monitor mode.
        if (ECarApp.getInstance().getBooleanSetting("2130837541") &&
                isSingleMonitorMode()) {
            ToastHelper.show(m_context,
                    getResources().getString(R.string.ecar_map_location_switch_onoff),
                    Toast.LENGTH_LONG);
        }
        ECarMain main = ECarMain.getInstance();
        if (main != null) {
            if (turnOn) {
                if (ECarApp.getInstance()
                        .getBooleanSetting("2130837528") &&
                        isSingleMonitorMode()) {
                    ToastHelper.show(
                            m_context,
                            getResources().getString(
                                    R.string.ecar_map_my_or_car_location),
                            Toast.LENGTH_LONG);
                }
                // A start result below -1 counts as failure: the switch shows off and the
                // my-location button is hidden, but locationOn itself is not changed here.
                if (main.startLocation() < -1) {
                    turnOn = false;
                    ToastHelper.show(m_context,
                            getResources().getString(
                                    R.string.ecar_open_gps_error),
                            Toast.LENGTH_SHORT);
                } else {
                    if (ECarMapActivity.getInstance() != null) {
                        ECarMapActivity.getInstance().updatePrompt(true);
                    }
                }
            } else {
                main.stopLocation();
                if (ECarMapActivity.getInstance() != null) {
                    ECarMapActivity.getInstance().clearLocation();
                }
            }
        }

        // Reached even when ECarMain is absent, so the buttons always follow turnOn; my-location
        // is visible only while on.
        buttons[0].setBackgroundDrawable(buttonIcons[turnOn ? 0 : 1]);
        buttons[1].setVisibility(turnOn ? View.VISIBLE : View.GONE);
    }

    private void applyMyLocationState(final boolean turnOn) {
        boolean onMyLocation = turnOn;

        if (ECarMapActivity.getInstance() != null) {
            // The activity's answer, not the request, picks the icon, while myLocationOn keeps the
            // requested value.
            onMyLocation = ECarMapActivity.getInstance().moveToLocation(onMyLocation);
        }
        buttons[1].setBackgroundDrawable(buttonIcons[onMyLocation ? 3 : 2]);
    }

    private void bindClickListeners() {
        int count = buttonIds.length;
        for (int i = 0; i < count; i++) {
            buttons[i].setOnClickListener(this);
        }
    }

    private void initViews() {
        m_SharedPreferences = m_context.getSharedPreferences("SysParam",
                Context.MODE_PRIVATE);
        locationOn = m_SharedPreferences.getBoolean("location_on_off_key",
                false);
        int count = buttonIds.length;
        buttons = new Button[count];
        for (int i = 0; i < count; i++) {
            // Buttons follow buttonIds order: 0 is the location switch, 1 the my-location button.
            final Button button = (Button) rootView.findViewById(buttonIds[i]);
            buttons[i] = button;
            button.setOnClickListener(this);
        }

        count = iconIds.length;
        buttonIcons = new Drawable[count];
        for (int i = 0; i < count; i++) {
            buttonIcons[i] = m_context.getResources().getDrawable(
                    iconIds[i]);
        }

        // Applying the saved state at inflation starts location at once if it was left on.
        applyLocationState(locationOn);
        applyMyLocationState(myLocationOn);
    }

    private static boolean isSingleMonitorMode() {
        boolean flag = false;
        if (ECarMain.getInstance() != null
                && ECarMain.getInstance().getMonitorMode() == MonitorMode.SingleMonitorMode
                && ECarMain.getInstance().isCurrentTab(MainTab.MAP)) {
            flag = true;
        }
        return flag;
    }

    final boolean isLocationTracking() {
        if (!visible) {
            return false;
        }
        // Tracking needs the view visible, the switch on and my-location on.
        if (!locationOn) {
            return locationOn;
        }
        return myLocationOn;
    }

    final boolean isLocationOn() {
        if (!visible) {
            return false;
        }
        return locationOn;
    }

    public final void show() {
        rootView.setVisibility(View.VISIBLE);
        visible = true;
        // Reapplies the switch so location starts or stops to match it when shown.
        applyLocationState(locationOn);
        Log.e("dubeg", "singer is start!");
    }

    public final void hide() {
        rootView.setVisibility(View.GONE);
        visible = false;
        if (ECarMapActivity.getInstance() != null) {
            ECarMapActivity.getInstance().updatePrompt(false);
        }
    }

    public final void saveState() {
        if (m_SharedPreferences == null) {
            m_SharedPreferences = m_context.getSharedPreferences("SysParam",
                    Context.MODE_PRIVATE);
        }
        final SharedPreferences.Editor edit = m_SharedPreferences.edit();
        edit.putBoolean("location_on_off_key", locationOn);
        // Commit writes the preference synchronously.
        edit.commit();
    }

    @Override
    public void onClick(final View v) {
        boolean newState = false;
        switch (v.getId()) {
        case R.id.map_bt_location_on_off:
            // Sets the same flag key that applyLocationState checks for its hint toast.
            ECarApp.getInstance().putDefaultFlag("2130837541");
            boolean newLocationOn;
            if (locationOn) {
                newLocationOn = false;
            } else {
                newLocationOn = true;
            }
            locationOn = newLocationOn;
            applyLocationState(newLocationOn);
            // Turning location on also resets my-location to off; turning it off returns early and
            // leaves myLocationOn as it was.
            if (locationOn) {
                newState = false;
            } else {
                return;
            }
            break;
        case R.id.map_bt_my_location:
            ECarApp.getInstance().putDefaultFlag("2130837528");

            if (myLocationOn) {
                newState = false;
            } else {
                newState = true;
            }
            break;
        default:
            return;
        }
        // Both paths that reach here store and apply the new my-location flag.
        myLocationOn = newState;
        applyMyLocationState(newState);
    }
}
