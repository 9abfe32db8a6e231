/*
 * Groups custom attribute resource ids into arrays, one per set of related attributes: list item,
 * title bar, year range and tab.
 */
package com.synedex.baidu;

public final class ResourceIds {
	
	public static final int[] itemAttrs = { 
			R.attr.itemIcon, 
			R.attr.titleText,
			R.attr.leftBackground,
			R.attr.rightBackground, 
			R.attr.leftTag, 
			R.attr.rightTag
	};
	
	private static int[] barAttrs = {
			R.attr.barTitle, 
			R.attr.barLeft, 
			R.attr.barRight
	};
	
	public static final int[] statusAttrs = {
			R.attr.minYear, 
			R.attr.maxYear
	};
	
	private static int[] tabAttrs = {
			R.attr.tabText, 
			R.attr.tabIcon
	};
}
