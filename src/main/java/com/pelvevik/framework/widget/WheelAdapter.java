package com.pelvevik.framework.widget;

/**
 * Supplies the items a wheel shows, by index, with their count and text length limit.
 */
public interface WheelAdapter {
	/**
	 * Gets items count
	 * 
	 * @return the count of wheel items
	 */
	int getItemsCount();

	/**
	 * Returns maximum length of text
	 * 
	 * @return the maximum length of text
	 */
	int getMaximumLength();

	/**
	 * Gets a wheel item by index.
	 * 
	 * @param index
	 *            the item's index
	 * @return the wheel item text or null
	 */
	String getItem(int index);
}
