/*
 * Builds a fixed-height title bar in code out of four children of a RelativeLayout: a transparent
 * left button with icon and text, a centred title, a square right icon button, and a text button
 * placed just left of that icon. Screens fill the children through the resource-id setters and
 * choose which ones show with setCommonTitle. Click listeners can be attached only to the two
 * outer buttons.
 */
package com.lannenex.parking.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 标题栏：左按钮（图标和文字）、标题、右侧文字按钮（各界面都隐藏）、右按钮（图标）
 */
public class TitleBarView extends RelativeLayout {

	private Button btnLeft;
	private TextView tvTitle;
	private Button btnRightText;
	private ImageButton btnRight;

	public TitleBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Bar height is 48 dp converted to pixels and truncated, so density 2.0 gives 96 px. Both
		// side buttons take this height, and the right icon button is a square of it.
		int height = (int) (48 * getResources().getDisplayMetrics().density);
		setBackgroundColor(0xFF1E88E5);

		btnLeft = new Button(context);
		btnLeft.setBackgroundColor(Color.TRANSPARENT);
		btnLeft.setTextColor(Color.WHITE);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
		params.addRule(ALIGN_PARENT_LEFT);
		addView(btnLeft, params);

		tvTitle = new TextView(context);
		tvTitle.setTextColor(Color.WHITE);
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(CENTER_IN_PARENT);
		addView(tvTitle, params);

		btnRight = new ImageButton(context);
		// The text button below is laid out LEFT_OF this button, which needs its id, so the icon
		// button is given a generated id and added first.
		btnRight.setId(View.generateViewId());
		btnRight.setBackgroundColor(Color.TRANSPARENT);
		params = new LayoutParams(height, height);
		params.addRule(ALIGN_PARENT_RIGHT);
		addView(btnRight, params);

		btnRightText = new Button(context);
		btnRightText.setBackgroundColor(Color.TRANSPARENT);
		btnRightText.setTextColor(Color.WHITE);
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
		params.addRule(LEFT_OF, btnRight.getId());
		addView(btnRightText, params);
	}

	/**
	 * 依次设置左按钮、标题、右侧文字按钮、右按钮的可见性（View.VISIBLE / View.GONE）
	 */
	public void setCommonTitle(int leftVisibility, int titleVisibility, int rightTextVisibility,
			int rightVisibility) {
		btnLeft.setVisibility(leftVisibility);
		tvTitle.setVisibility(titleVisibility);
		btnRightText.setVisibility(rightTextVisibility);
		btnRight.setVisibility(rightVisibility);
	}

	public void setBtnLeft(int iconResId, int textResId) {
		// The icon sits left of the text at its own size. Passing 0 as the icon leaves the button
		// with text only.
		btnLeft.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
		btnLeft.setText(textResId);
	}

	public void setBtnRight(int iconResId) {
		btnRight.setImageResource(iconResId);
	}

	public void setTitleText(int textResId) {
		tvTitle.setText(textResId);
	}

	public void setBtnLeftOnclickListener(OnClickListener listener) {
		btnLeft.setOnClickListener(listener);
	}

	public void setBtnRightOnclickListener(OnClickListener listener) {
		btnRight.setOnClickListener(listener);
	}
}
