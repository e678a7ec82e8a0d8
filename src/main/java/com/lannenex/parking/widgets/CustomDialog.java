/*
 * Builds a simple dialog in code: Builder collects a title, a message or content view and up to
 * two buttons, and create stacks them in a white vertical LinearLayout. A button click only calls
 * its listener with the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE, so each listener must
 * dismiss the dialog itself; setCancelable(false) also blocks the back key.
 */
package com.lannenex.parking.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 自定义对话框：标题、消息或内容视图、确定和取消按钮；不能用返回键或点外部关闭
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
		// Must come before setContentView, which create calls later; Android rejects window
		// features requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCancelable(false);
	}

	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private View contentView;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setContentView(View contentView) {
			this.contentView = contentView;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		public CustomDialog create() {
			CustomDialog dialog = new CustomDialog(context);
			// 12 dp in pixels, e.g. density 3.0 gives 36 px, used on every side of the title and
			// message.
			int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setBackgroundColor(Color.WHITE);

			TextView titleView = new TextView(context);
			// The title row is always added, so a null title leaves an empty padded row.
			titleView.setText(title);
			titleView.setTextColor(Color.BLACK);
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			titleView.setTypeface(Typeface.DEFAULT_BOLD);
			titleView.setPadding(padding, padding, padding, padding);
			layout.addView(titleView);

			if (contentView != null) {
				// A content view replaces the message; it must not already have a parent, or
				// addView throws.
				layout.addView(contentView);
			} else {
				TextView messageView = new TextView(context);
				messageView.setText(message);
				messageView.setTextColor(Color.DKGRAY);
				messageView.setPadding(padding, padding, padding, padding);
				layout.addView(messageView);
			}

			LinearLayout buttons = new LinearLayout(context);
			// Positive is added first, so it sits on the left; a null text skips that button and
			// its listener.
			addButton(buttons, dialog, positiveButtonText, positiveButtonClickListener,
					DialogInterface.BUTTON_POSITIVE);
			addButton(buttons, dialog, negativeButtonText, negativeButtonClickListener,
					DialogInterface.BUTTON_NEGATIVE);
			layout.addView(buttons);

			dialog.setContentView(layout);
			// 90 percent of screen width, e.g. 1080 px gives 972 px; height follows the content.
			dialog.getWindow().setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.9),
					ViewGroup.LayoutParams.WRAP_CONTENT);
			return dialog;
		}

		private void addButton(LinearLayout buttons, final CustomDialog dialog, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			if (text == null) {
				return;
			}
			Button button = new Button(context);
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Passing which lets one listener shared by both buttons tell them apart.
					listener.onClick(dialog, which);
				}
			});
			// Width 0 with weight 1 splits the row equally, so a lone button takes the full width.
			buttons.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
	}
}
