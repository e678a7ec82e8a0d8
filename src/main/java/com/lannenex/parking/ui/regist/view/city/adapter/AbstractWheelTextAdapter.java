/*
 * Base for text wheel adapters: a subclass supplies getItemsCount and getItemText, and this class
 * makes or reuses a row view, finds its TextView and sets the text, showing null text as empty.
 * Observers register with an internal DataSetObservable; WheelView registers one so it can rebuild
 * its rows.
 */
package com.lannenex.parking.ui.regist.view.city.adapter;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 文字滚轮适配器基类：子类提供条目数和条目文字，条目视图由 itemResource 布局生成
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	/** 没有布局或文字控件 id；没有布局时条目是一个居中的 TextView */
	public static final int NO_RESOURCE = 0;

	protected Context context;
	protected int itemResource;
	protected int itemTextResource;
	private DataSetObservable observable = new DataSetObservable();

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		this.itemResource = itemResource;
		this.itemTextResource = itemTextResource;
	}

	protected void setItemTextResource(int itemTextResource) {
		this.itemTextResource = itemTextResource;
	}

	/**
	 * 返回下标为 index 的条目文字
	 */
	protected abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		// Out-of-range indexes give null; WheelView asks getEmptyItem for those rows instead.
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		// A convertView is reused as it is, so it must have the same shape as views made from
		// itemResource.
		View view = convertView != null ? convertView : getView(itemResource, parent);
		TextView textView = getTextView(view);
		if (textView != null) {
			CharSequence text = getItemText(index);
			textView.setText(text == null ? "" : text);
		}
		return view;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : getView(itemResource, parent);
		TextView textView = getTextView(view);
		if (textView != null) {
			textView.setText("");
		}
		return view;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		// DataSetObservable throws IllegalStateException on registering an observer twice or
		// unregistering an unknown one; WheelView unregisters from the old adapter before
		// registering with a new one.
		observable.registerObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observable.unregisterObserver(observer);
	}

	/**
	 * 生成条目视图
	 */
	protected View getView(int resource, ViewGroup parent) {
		if (resource == NO_RESOURCE) {
			TextView textView = new TextView(context);
			textView.setGravity(Gravity.CENTER);
			// 8 dp of vertical padding in pixels, e.g. density 2.0 gives 16 px.
			int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
			textView.setPadding(0, padding, 0, padding);
			return textView;
		}
		// attachToRoot false lets parent supply layout params without adding the view; WheelView
		// adds it in rebuildItems.
		return LayoutInflater.from(context).inflate(resource, parent, false);
	}

	private TextView getTextView(View view) {
		if (itemTextResource == NO_RESOURCE) {
			// Without a text id the row view itself must be a TextView, or no text is set.
			return view instanceof TextView ? (TextView) view : null;
		}
		return (TextView) view.findViewById(itemTextResource);
	}
}
