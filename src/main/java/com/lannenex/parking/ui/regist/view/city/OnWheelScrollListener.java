package com.lannenex.parking.ui.regist.view.city;

/**
 * Wheel scrolled listener interface.
 * <p> Wheel is considered to be scrolled when it is moving to some of values.
 * The event may be caused by scrolling it or by setting current item.
 * Moving Wheel change it's state from standing to scrolling.
 */
public interface OnWheelScrollListener {
	
	/**
	 * Callback method to be invoked when scrolling started.
	 * @param wheel the wheel view whose state has changed
	 */
	void onScrollingStarted(WheelView wheel);
	
	/**
	 * Callback method to be invoked when scrolling is finished.
	 * @param wheel the wheel view whose state has changed
	 */
	void onScrollingFinished(WheelView wheel);
}
