/*
 * A vertical LinearLayout that shows visibleItems rows centred on currentItem, rebuilding its
 * children from a WheelViewAdapter whenever the index, adapter, its data, row count or cyclic mode
 * changes. Touches never reach the rows: a GestureDetector turns drags, flings and taps into new
 * indexes, and every change goes through setCurrentItem, which wraps or rejects the index and then
 * tells the listeners. Row height comes from the first child, so gestures do nothing before
 * layout.
 */
package com.lannenex.parking.ui.regist.view.city;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.lannenex.parking.ui.regist.view.city.adapter.WheelViewAdapter;

/**
 * 滚轮选择控件：显示当前项及其上下各项，竖直拖动、快速滑动或点击改变当前项
 */
public class WheelView extends LinearLayout {

	private WheelViewAdapter viewAdapter;
	private int currentItem = 0;
	private int visibleItems = 3;
	private boolean isCyclic = false;
	/**
	 * Drag distance not yet used for a whole row; onScroll keeps the remainder so slow drags still
	 * add up.
	 */
	private float scrollDistance;
	private GestureDetector gestureDetector;
	private Paint centerPaint = new Paint();

	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	private DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			rebuildItems();
		}

		@Override
		public void onInvalidated() {
			rebuildItems();
		}
	};

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		centerPaint.setColor(0x3033B5E5);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true here is needed for GestureDetector to go on reporting scroll and
				// fling for this gesture.
				scrollDistance = 0;
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				int itemHeight = getItemHeight();
				if (itemHeight == 0) {
					return false;
				}
				// 手指上移一个条目的高度，当前项加一
				scrollDistance += distanceY;
				// The cast truncates toward zero, e.g. 60 px rows and 150 px in total give 2 steps
				// with 30 px left; a further -40 leaves -10 and no step.
				int steps = (int) (scrollDistance / itemHeight);
				if (steps != 0) {
					scrollDistance -= steps * itemHeight;
					moveItems(steps);
				}
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Example: an upward fling at -2400 px/s with 60 px rows moves 2400 / 4 / 60 = 10
				// items forward; the minus turns upward flings into later items.
				int itemHeight = getItemHeight();
				if (itemHeight != 0) {
					// 按四分之一秒内滑过的距离继续滚动
					moveItems((int) (-velocityY / 4 / itemHeight));
				}
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				int itemHeight = getItemHeight();
				int count = getItemsCount();
				if (itemHeight == 0 || count == 0) {
					return false;
				}
				// Tapped row minus the middle row is the offset from the current item, e.g. with 3
				// rows and current 5, the top row gives 4 and the bottom 6.
				int index = currentItem + (int) (e.getY() / itemHeight) - visibleItems / 2;
				if (isCyclic) {
					index = (index % count + count) % count;
				} else if (index < 0 || index >= count) {
					return false;
				}
				setCurrentItem(index);
				return true;
			}
		});
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		if (this.viewAdapter != null) {
			this.viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		this.viewAdapter = viewAdapter;
		if (viewAdapter != null) {
			viewAdapter.registerDataSetObserver(dataObserver);
		}
		// currentItem is kept across adapter changes, so a caller switching adapters must set a
		// valid index itself.
		rebuildItems();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		rebuildItems();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		rebuildItems();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 设置当前项；下标越界时（非循环）忽略，下标改变时通知 OnWheelChangedListener
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (isCyclic) {
			// Wraps into 0 to count - 1 even for negatives, e.g. with count 12, -1 gives 11 and 13
			// gives 1.
			index = (index % count + count) % count;
		} else if (index < 0 || index >= count) {
			return;
		}
		// An unchanged index causes no rebuild and no listener calls; otherwise listeners run
		// after the rebuild, in the order added.
		if (index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		rebuildItems();
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, old, index);
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	private int getItemHeight() {
		View first = getChildAt(0);
		return first == null ? 0 : first.getHeight();
	}

	private void moveItems(int steps) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		int index = currentItem + steps;
		if (!isCyclic) {
			// Clamping makes a long fling stop at the end instead of being ignored, e.g. current
			// 2, steps 10, count 5 gives 4.
			index = Math.max(0, Math.min(count - 1, index));
		}
		setCurrentItem(index);
	}

	/**
	 * 按当前项重建可见的条目，旧条目交给适配器复用
	 */
	private void rebuildItems() {
		View[] oldViews = new View[getChildCount()];
		for (int i = 0; i < oldViews.length; i++) {
			oldViews[i] = getChildAt(i);
		}
		// Old rows are detached before the adapter reuses them, since adding a view that still has
		// a parent throws.
		removeAllViews();
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		for (int i = 0; i < visibleItems; i++) {
			// With 3 rows and current 0, non-cyclic gives -1, 0, 1 with -1 blank; cyclic with 12
			// items gives 11, 0, 1.
			int index = currentItem - visibleItems / 2 + i;
			if (isCyclic) {
				index = (index % count + count) % count;
			}
			View convertView = i < oldViews.length ? oldViews[i] : null;
			View view = index >= 0 && index < count ? viewAdapter.getItem(index, convertView, this)
					: viewAdapter.getEmptyItem(convertView, this);
			if (view != null) {
				addView(view);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
			// Stops a scrolling parent from taking over a vertical drag that starts on the wheel.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		gestureDetector.onTouchEvent(event);
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// 高亮中间的当前项
		View center = getChildAt(visibleItems / 2);
		if (center != null) {
			canvas.drawRect(0, center.getTop(), getWidth(), center.getBottom(), centerPaint);
		}
	}
}
