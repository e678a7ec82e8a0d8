/*
 * Extends ListView with a pull-down refresh header and a load-more footer, both added in the
 * constructor, and reports to an IXListViewListener. Dragging down at the top grows the header,
 * and upward drags at the bottom are summed; on release either one starts its action once it
 * reaches mPullThreshold. A footer tap, or reaching the end with auto-load on, also starts a load.
 * mRefreshing and mLoading block repeat callbacks, so the owner must call stopRefresh or
 * stopLoadMore after each onRefresh or onLoadMore.
 */
package com.lannenex.parking.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉（或点击底部）加载更多的列表
 */
public class XListView extends ListView {

	private IXListViewListener mListener;
	private TextView mHeaderText;
	private TextView mFooterText;
	private int mHeaderHeight = 0;
	private int mPullThreshold;
	private float mLastY = -1;
	private float mPullUp = 0;
	private String mRefreshTime = "";
	private boolean mEnablePullRefresh = true;
	private boolean mEnablePullLoad = true;
	private boolean mEnableAutoLoad = false;
	private boolean mRefreshing = false;
	private boolean mLoading = false;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 60 dp in pixels arms both actions, e.g. 120 px at density 2.0. This also makes the
		// footer at least 80 px tall.
		mPullThreshold = (int) (60 * getResources().getDisplayMetrics().density);

		// 头部：文字的高度随下拉距离变化，平时为 0
		mHeaderText = new TextView(context);
		mHeaderText.setGravity(Gravity.CENTER);
		LinearLayout header = new LinearLayout(context);
		header.addView(mHeaderText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		// Header and footer are added as non-selectable items, so getCount counts them and the
		// last position is the footer.
		addHeaderView(header, null, false);

		mFooterText = new TextView(context);
		mFooterText.setGravity(Gravity.CENTER);
		mFooterText.setMinHeight(mPullThreshold * 2 / 3);
		mFooterText.setText("点击加载更多");
		mFooterText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		LinearLayout footer = new LinearLayout(context);
		footer.addView(mFooterText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		addFooterView(footer, null, false);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
	}

	/**
	 * false 表示没有更多数据，隐藏底部
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooterText.setVisibility(enable ? VISIBLE : GONE);
	}

	/**
	 * true 时滚动到底部就加载更多
	 */
	public void setAutoLoadEnable(boolean enable) {
		mEnableAutoLoad = enable;
	}

	public void setRefreshTime(String time) {
		mRefreshTime = time;
		updateHeaderText();
	}

	/**
	 * 显示刷新状态并调用 onRefresh；正在刷新时不重复调用
	 */
	public void autoRefresh() {
		if (!mRefreshing) {
			setHeaderHeight(mPullThreshold);
			startRefresh();
		}
	}

	public void stopRefresh() {
		mRefreshing = false;
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		mLoading = false;
		mFooterText.setText("点击加载更多");
	}

	private void startRefresh() {
		mRefreshing = true;
		updateHeaderText();
		if (mListener != null) {
			mListener.onRefresh();
		}
	}

	private void startLoadMore() {
		if (mEnablePullLoad && !mLoading) {
			mLoading = true;
			mFooterText.setText("正在加载...");
			if (mListener != null) {
				mListener.onLoadMore();
			}
		}
	}

	private void setHeaderHeight(int height) {
		mHeaderHeight = height;
		mHeaderText.getLayoutParams().height = height;
		mHeaderText.requestLayout();
		updateHeaderText();
	}

	private void updateHeaderText() {
		String state = mRefreshing ? "正在刷新..." : mHeaderHeight >= mPullThreshold ? "松开刷新" : "下拉刷新";
		mHeaderText.setText(state + "\n最后更新：" + mRefreshTime);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mPullUp = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			// -1 means no gesture is under way. A move that arrives without a down starts from its
			// own position, so its first delta is 0.
			if (mLastY == -1) {
				mLastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// On the first item the move goes to the header when the finger moves down or the
			// header is already open, so an upward move shrinks it before the list scrolls. The
			// header grows by half the finger travel (30 px down adds 15 px), never below 0, and
			// the event is consumed.
			if (mEnablePullRefresh && !mRefreshing && getFirstVisiblePosition() == 0
					&& (mHeaderHeight > 0 || deltaY > 0)) {
				// 在顶部下拉：拉出头部
				setHeaderHeight(Math.max(0, mHeaderHeight + (int) (deltaY / 2)));
				return true;
			}
			if (getLastVisiblePosition() == getCount() - 1 && deltaY < 0) {
				// deltaY is negative for an upward move, so subtracting adds its size to the
				// total.
				mPullUp -= deltaY;
			}
			break;
		default:
			// ACTION_UP、ACTION_CANCEL
			mLastY = -1;
			// Every action other than down and move lands here. A release past the threshold
			// starts a refresh and keeps the header at its pulled height until stopRefresh. A
			// shorter pull collapses the header, and during a refresh the header is left as it is.
			if (!mRefreshing) {
				if (mEnablePullRefresh && mHeaderHeight >= mPullThreshold) {
					startRefresh();
				} else {
					setHeaderHeight(0);
				}
			}
			if (mPullUp >= mPullThreshold) {
				startLoadMore();
			}
			mPullUp = 0;
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Fires on every scroll change that shows the last item; mLoading limits this to one
		// onLoadMore until stopLoadMore.
		if (mEnableAutoLoad && getCount() > 0 && getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
