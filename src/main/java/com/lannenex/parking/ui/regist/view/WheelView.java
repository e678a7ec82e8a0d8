/*
 * Adapts the city WheelView to the date picker: setAdapter wraps a plain string WheelAdapter in an
 * AbstractWheelTextAdapter whose rows are bare TextViews, and addChangingListener forwards
 * base-class change events to this package's listener type, passing this subclass as the wheel.
 */
package com.lannenex.parking.ui.regist.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannenex.parking.ui.regist.view.city.adapter.AbstractWheelTextAdapter;

/**
 * 日期时间滚轮：city 包的滚轮，用字符串 WheelAdapter 填充，并通知本包的 OnWheelChangedListener
 */
public class WheelView extends com.lannenex.parking.ui.regist.view.city.WheelView {

	private int textSize;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 条目文字大小（像素），在 setAdapter 之前设置
	 */
	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public void setAdapter(final WheelAdapter adapter) {
		setViewAdapter(new AbstractWheelTextAdapter(getContext(), AbstractWheelTextAdapter.NO_RESOURCE,
				AbstractWheelTextAdapter.NO_RESOURCE) {
			@Override
			public int getItemsCount() {
				return adapter.getItemsCount();
			}

			@Override
			protected CharSequence getItemText(int index) {
				return adapter.getItem(index);
			}

			@Override
			protected View getView(int resource, ViewGroup parent) {
				// The cast holds because both resources are NO_RESOURCE, so the base class creates
				// a TextView; a textSize of 0 keeps its default size.
				TextView view = (TextView) super.getView(resource, parent);
				if (textSize > 0) {
					view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
				}
				return view;
			}
		});
	}

	public void addChangingListener(final OnWheelChangedListener listener) {
		// Each call wraps and adds a new listener, so adding the same one twice makes it fire
		// twice.
		addChangingListener(new com.lannenex.parking.ui.regist.view.city.OnWheelChangedListener() {
			@Override
			public void onChanged(com.lannenex.parking.ui.regist.view.city.WheelView wheel, int oldValue,
					int newValue) {
				listener.onChanged(WheelView.this, oldValue, newValue);
			}
		});
	}
}
