package com.lannenex.parking.ui.regist.view.city;

/**
 * Wheel item clicked listener.
 * <p>The onItemClicked() method is called whenever WheelView item is clicked
 * <li> New item became selected
 * <li> Item which was already selected is clicked
 */
public interface OnWheelClickedListener {
	/**
	 * Callback method to be invoked when current item clicked
	 * @param wheel the wheel view
	 * @param itemIndex the index of clicked item
	 */
	void onItemClicked(WheelView wheel, int itemIndex);
}
