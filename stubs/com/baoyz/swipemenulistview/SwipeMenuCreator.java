// Replaces SwipeMenuListView's SwipeMenuCreator: fills the menu a row shows after a left swipe.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}
