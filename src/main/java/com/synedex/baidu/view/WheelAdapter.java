package com.synedex.baidu.view;

/**
 * Supplies wheel text by index, plus a count and maximum length used for sizing.
 */
public interface WheelAdapter {
	/**
	 * Gets items count
	 * @return the count of wheel items
	 */
	public int getCount();
	
	/**
	 * Gets a wheel item by index.
	 *
	 * @param index the item index
	 * @return the wheel item text or null
	 */
	public String getItem(int index);
	
	/**
	 * Gets maximum item length.
	 *
	 * @return the maximum item length
	 */
	public int getMaxLength();
}
