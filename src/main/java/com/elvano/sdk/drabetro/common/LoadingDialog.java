package com.elvano.sdk.drabetro.common;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The app's full-screen loading dialog with a line of text centred over it.
 */
public class LoadingDialog extends com.game.LoadingDialog {

	private TextView mTextView;

	public LoadingDialog(Activity context) {
		super(context);
		mTextView = new TextView(context);
	}

	/**
	 * May be called before or after the dialog is first shown.
	 */
	public void setText(String text) {
		mTextView.setText(text);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(mTextView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}
}
