/*
 * Short toast whose default view is replaced by an inflated custom layout showing the same text;
 * gravity can be set before show.
 */
package com.melrivio.tool.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.melrivio.sj.R;

/**
 * 自定义样式的Toast
 */
public class ToastView {

	private final Toast toast;

	public ToastView(Context context, String text) {
		toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		View view = LayoutInflater.from(context).inflate(R.layout.toast_view, null);
		((TextView) view.findViewById(R.id.toast_text)).setText(text);
		// Once the view is replaced, the custom TextView carries the text that is drawn.
		toast.setView(view);
	}

	public void setGravity(int gravity, int xOffset, int yOffset) {
		toast.setGravity(gravity, xOffset, yOffset);
	}

	public void show() {
		toast.show();
	}
}
