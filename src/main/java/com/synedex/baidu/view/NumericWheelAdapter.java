/*
 * Wheel adapter over the integers min to max inclusive, formatted with an optional String.format
 * pattern; the no-argument form covers 0 to 9.
 */
package com.synedex.baidu.view;

/**
 * 数据适配器。
 *
 */
public final class NumericWheelAdapter implements WheelAdapter {
    private int min;
    private int max;
    private String format;

    public NumericWheelAdapter() {
        super();
        min = 0;
        max = 9;
    }

    public NumericWheelAdapter(int min, int max) {
        this(min, max, null);
    }

    public NumericWheelAdapter(int min, int max, String format) {
        this.min = min;
        this.max = max;
        this.format = format;
    }

    @Override
    public final int getCount() {
        // 0 to 23 gives 24 items.
        return (max - min) + 1;
    }

    @Override
    public final String getItem(int index) {
    	String item = null;
    	if (index < 0 || index >= getCount()) {
			item = null;
		} else {
	        int value = min + index;
	        if (format != null) {
	        	// With "%02d", value 5 becomes "05".
	        	item = String.format(format, value);
			} else {
				item = Integer.toString(value);
			}
		}
        return item;
    }

    @Override
    public final int getMaxLength() {
        // Digits of the larger absolute bound, plus one for a minus sign: -10 to 5 gives 2 + 1 =
        // 3.
        int length = Integer.toString(Math.max(Math.abs(max), Math.abs(min))).length();
        if (min < 0) {
            length++;
        }
        return length;
    }
}
