/*
 * Dialog showing a loading layout with the given message; close dismisses it only while showing,
 * so extra calls do nothing.
 */
package com.melrivio.sj.tools.progressdialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.melrivio.sj.R;

/**
 * 加载中对话框
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context, String message) {
		super(context, R.style.loading_dialog);
		setContentView(R.layout.loading_dialog_view);
		((TextView) findViewById(R.id.loading_text)).setText(message);
	}

	public void close() {
		if (isShowing()) {
			dismiss();
		}
	}
}
