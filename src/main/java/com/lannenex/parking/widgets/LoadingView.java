/*
 * Centred spinner followed by a text label, side by side because LinearLayout defaults to
 * horizontal. setText swaps in a string resource and hides the spinner with GONE, so the text
 * re-centres alone; nothing here shows the spinner again.
 */
package com.lannenex.parking.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中视图：转圈和文字；setText 换成提示文字（如暂无数据）并停止转圈
 */
public class LoadingView extends LinearLayout {

	private ProgressBar progressBar;
	private TextView textView;

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		progressBar = new ProgressBar(context);
		addView(progressBar);
		textView = new TextView(context);
		textView.setText("正在加载...");
		addView(textView);
	}

	public void setText(int resId) {
		progressBar.setVisibility(GONE);
		textView.setText(resId);
	}
}
