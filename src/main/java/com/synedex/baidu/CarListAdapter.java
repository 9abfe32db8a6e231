/*
 * Builds the two-level vehicle list from the groups held by ECarGroupActivity, with one header row
 * per group and one row per CarInfo device. The adapter keeps no copy of the data: every count and
 * row is read live from groupActivity.groups, so callers change that list and then ask the list to
 * redraw. Rows also reflect state held elsewhere, namely the device id and saved track ids of the
 * ECarMapActivity singleton and the monitor mode of ECarMain. Those values decide the status
 * icons, the mode indicators and the selection background. All drawables come from
 * groupActivity.groupIcons by fixed index, so that array must hold at least ten entries.
 */
package com.synedex.baidu;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synedex.baidu.model.CarInfo;
import com.synedex.baidu.utils.DeviceStatus;

public final class CarListAdapter extends BaseExpandableListAdapter {
    /**
     * Package-visible so the click listeners created here can reach the activity. It supplies
     * groups, icons, resources and the selected device id.
     */
    final ECarGroupActivity groupActivity;

    public CarListAdapter(final ECarGroupActivity groupActivity) {
        this.groupActivity = groupActivity;
    }

    /**
     * Returns true when any device in the group has the device id the map activity currently
     * shows. With groups null the size is 0 and the result is false. Example: devices with ids 4,
     * 9 and map id 9 give true on the second pass.
     */
    private boolean isGroupMatched(final int groupPosition) {
        final int mapDeviceId = ECarMapActivity.getInstance().getDeviceId();
        int size;
        if (this.groupActivity.groups != null) {
            size = this.groupActivity.groups.get(groupPosition).devices.size();
        } else {
            size = 0;
        }
        for (int i = 0; i < size; ++i) {
            if (mapDeviceId == this.groupActivity.groups.get(groupPosition).devices.get(i).deviceId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true when there are no saved track ids at all, so every child counts as visible.
     * Otherwise a child is visible only if its id appears in the array. Example: saved {3, 7} and
     * a child id of 5 give false.
     */
    private boolean isChildVisible(final int groupPosition, final int childPosition) {
        final int[] savedTrackIds = ECarMapActivity.getInstance().getSavedTrackIds();
        if (savedTrackIds != null) {
            for (int length = savedTrackIds.length, i = 0; i < length; ++i) {
                if (savedTrackIds[i] == this.groupActivity.groups.get(groupPosition).devices.get(childPosition).deviceId) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final Object getChild(final int groupPosition, final int childPosition) {
        // Indexes straight into the live lists, so positions must be within range for the current
        // groups.
        return this.groupActivity.groups.get(groupPosition).devices.get(childPosition);
    }

    @Override
    public final long getChildId(final int groupPosition, final int childPosition) {
        // The id is just the position within the group, so it follows the row and not the device.
        return childPosition;
    }

    @Override
    public final View getChildView(final int groupPosition, final int childPosition, final boolean isLastChild, final View view, final ViewGroup viewGroup) {
        // The car is read before the view is bound so that every field below describes the same
        // device.
        final CarInfo carInfo = this.groupActivity.getGroups().get(groupPosition).devices.get(childPosition);
        View itemView = view;
        // Views are recycled: a layout is inflated only when the list hands in no old row.
        // Everything below therefore has to overwrite what the previous car left in it.
        if (view == null) {
            itemView = LayoutInflater.from(this.groupActivity).inflate(R.layout.children_list, null);
        }
        ((LinearLayout) itemView.findViewById(R.id.child_list)).setOnTouchListener(new DoubleTapListener(this, carInfo));
        ((LinearLayout) itemView.findViewById(R.id.car_status)).setOnClickListener(new ChildClickListener(this, groupPosition, childPosition));
        final ImageView imageView = (ImageView) itemView.findViewById(R.id.car_icon);
        final TextView textView = (TextView) itemView.findViewById(R.id.tv_car_state);
        final DeviceStatus status = carInfo.status;
        // Each status picks the icon at index 0 to 3 and a matching text. A null status skips this
        // step entirely.
        if (status != null) {
            switch (status) {
                case DEVICE_NOTONLINE:
                    imageView.setBackgroundDrawable(this.groupActivity.groupIcons[0]);
                    textView.setText(this.groupActivity.getResources().getString(R.string.car_notonline));
                    break;
                case DEVICE_STOP:
                    imageView.setBackgroundDrawable(this.groupActivity.groupIcons[1]);
                    textView.setText(this.groupActivity.getResources().getString(R.string.car_static));
                    break;
                case DEVICE_MOVEMENT:
                    imageView.setBackgroundDrawable(this.groupActivity.groupIcons[2]);
                    textView.setText(this.groupActivity.getResources().getString(R.string.car_movement));
                    break;
                case DEVICE_OFFLINE:
                    imageView.setBackgroundDrawable(this.groupActivity.groupIcons[3]);
                    textView.setText(this.groupActivity.getResources().getString(R.string.car_offline));
                    break;
            }
        }
        final boolean valid = carInfo.validated;
        // This runs after the status switch, so an unvalidated car always shows icon 4 and the
        // invalid text, whatever its status.
        if (!valid) {
            imageView.setBackgroundDrawable(this.groupActivity.groupIcons[4]);
            textView.setText(this.groupActivity.getResources().getString(R.string.car_invalid));
        }
        ((TextView) itemView.findViewById(R.id.tv_carName)).setText(carInfo.deviceName);
        final TextView carNumText = (TextView) itemView.findViewById(R.id.tv_carNum);
        final String carNumber = carInfo.carNumber;
        // Both an empty plate and the literal text "null" count as having no plate and show the
        // no_car_num placeholder.
        if (!carNumber.equals("") && !carNumber.equals("null")) {
            carNumText.setText(carInfo.carNumber);
        } else {
            carNumText.setText(this.groupActivity.getResources().getString(R.string.no_car_num));
        }
        final LinearLayout linearLayout = (LinearLayout) itemView.findViewById(R.id.rl_carMap);
        // Device id, status and validity are stored on the row under view-id keys, so the listener
        // attached next gets them from the clicked view.
        linearLayout.setTag(R.id.rl_carMap, carInfo.deviceId);
        linearLayout.setTag(R.id.car_icon, status);
        linearLayout.setTag(R.id.tv_carName, valid);
        linearLayout.setOnClickListener(new MonitorModeClickListener(this));
        final ImageView modeIcon = (ImageView) itemView.findViewById(R.id.map_model);
        // Single and History modes mark only the device shown on the map, with icons 5 and 6. The
        // two All modes mark validated cars that isChildVisible accepts, with icon 7. Any other
        // case hides the block.
        if (ECarMain.getInstance() != null && ECarMain.getInstance().getMonitorMode() != null) {
            switch (ECarMain.getInstance().getMonitorMode()) {
                case SingleMonitorMode:
                    if (ECarMapActivity.getInstance().getDeviceId() == this.groupActivity.getGroups().get(groupPosition).devices.get(childPosition).deviceId) {
                        modeIcon.setBackgroundDrawable(this.groupActivity.groupIcons[5]);
                        linearLayout.setVisibility(View.VISIBLE);
                        break;
                    } else {
                        linearLayout.setVisibility(View.GONE);
                        modeIcon.setBackgroundDrawable(null);
                        break;
                    }
                case HistoryMonitorMode:
                    if (ECarMapActivity.getInstance().getDeviceId() == this.groupActivity.getGroups().get(groupPosition).devices.get(childPosition).deviceId) {
                        modeIcon.setBackgroundDrawable(this.groupActivity.groupIcons[6]);
                        linearLayout.setVisibility(View.VISIBLE);
                        break;
                    } else {
                        linearLayout.setVisibility(View.GONE);
                        modeIcon.setBackgroundDrawable(null);
                        break;
                    }
                case AllMonitorMode:
                    if (carInfo.validated) {
                        if (this.isChildVisible(groupPosition, childPosition)) {
                            modeIcon.setBackgroundDrawable(this.groupActivity.groupIcons[7]);
                            linearLayout.setVisibility(View.VISIBLE);
                            break;
                        } else {
                            linearLayout.setVisibility(View.GONE);
                            break;
                        }
                    } else {
                        linearLayout.setVisibility(View.GONE);
                        break;
                    }
                case StopAllMonitorMode:
                    if (carInfo.validated) {
                        if (this.isChildVisible(groupPosition, childPosition)) {
                            modeIcon.setBackgroundDrawable(this.groupActivity.groupIcons[7]);
                            linearLayout.setVisibility(View.VISIBLE);
                            break;
                        } else {
                            linearLayout.setVisibility(View.GONE);
                            break;
                        }
                    } else {
                        linearLayout.setVisibility(View.GONE);
                        break;
                    }
                default:
                    linearLayout.setVisibility(View.GONE);
                    break;
            }
        }
        // The car matching the group activity's selected device id gets background 8, and every
        // other car gets 9. This overwrites any recycled background.
        if (carInfo.deviceId == this.groupActivity.getSelectedDeviceId()) {
            itemView.setBackgroundDrawable(this.groupActivity.groupIcons[8]);
        } else {
            itemView.setBackgroundDrawable(this.groupActivity.groupIcons[9]);
        }
        return itemView;
    }

    @Override
    public final int getChildrenCount(final int groupPosition) {
        // Null groups yield zero children, just as getGroupCount yields zero groups, so the list
        // simply shows empty.
        if (this.groupActivity.groups != null) {
            return this.groupActivity.groups.get(groupPosition).devices.size();
        }
        return 0;
    }

    @Override
    public final Object getGroup(final int groupPosition) {
        return this.groupActivity.groups.get(groupPosition);
    }

    @Override
    public final int getGroupCount() {
        if (this.groupActivity.groups != null) {
            return this.groupActivity.groups.size();
        }
        return 0;
    }

    @Override
    public final long getGroupId(final int groupPosition) {
        // Like child ids, group ids are their positions.
        return groupPosition;
    }

    @Override
    public final View getGroupView(final int groupPosition, final boolean isExpanded, final View view, final ViewGroup viewGroup) {
        View itemView = view;
        if (view == null) {
            // The group row is reused in the same way, and its name is rewritten on every bind.
            itemView = LayoutInflater.from(this.groupActivity).inflate(R.layout.groups_list, null);
        }
        ((TextView) itemView.findViewById(R.id.parent_group)).setText(this.groupActivity.getGroups().get(groupPosition).groupName);
        final ImageView imageView = (ImageView) itemView.findViewById(R.id.group_model);
        // Only Single and History modes put an icon on the group header. It appears when
        // isGroupMatched finds the map's device in that group, and every other case clears it.
        if (ECarMain.getInstance() != null && ECarMain.getInstance().getMonitorMode() != null) {
            switch (ECarMain.getInstance().getMonitorMode()) {
                case SingleMonitorMode:
                    if (this.isGroupMatched(groupPosition)) {
                        imageView.setBackgroundDrawable(this.groupActivity.groupIcons[5]);
                        break;
                    } else {
                        imageView.setBackgroundDrawable(null);
                        break;
                    }
                case HistoryMonitorMode:
                    if (this.isGroupMatched(groupPosition)) {
                        imageView.setBackgroundDrawable(this.groupActivity.groupIcons[6]);
                        break;
                    } else {
                        imageView.setBackgroundDrawable(null);
                        break;
                    }
                default:
                    imageView.setBackgroundDrawable(null);
                    break;
            }
        }
        return itemView;
    }

    @Override
    public final boolean hasStableIds() {
        // Reports ids as stable, though the ids returned above are plain positions.
        return true;
    }

    @Override
    public final boolean isChildSelectable(final int groupPosition, final int childPosition) {
        // Every child row can be selected.
        return true;
    }
}
