/*
 * Names the tabs of the main screen that switchTab selects between.
 */
package com.synedex.baidu;

public enum MainTab {

	GROUP,
	MAP,
	MAX_REGISTER_COUNT,
	MORE,
}
