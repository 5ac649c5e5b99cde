/*
 * Themed dialog whose builder inflates its layout and wires the close view to dismiss it.
 */
package com.melrivio.sj.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.melrivio.sj.R;

/**
 * VIP offer dialog, built like its siblings in this package; close dismisses it.
 */
public class Jijian_Vip extends Dialog {

	public Jijian_Vip(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Holds only the context that create passes to the dialog and inflater.
	 */
	public static class Builder {
		private Context context;

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * Each call builds a new dialog with R.style.Dialog; the caller still has to show it.
		 */
		public Jijian_Vip create() {
			final Jijian_Vip dialog = new Jijian_Vip(context, R.style.Dialog);
			View layout = LayoutInflater.from(context).inflate(R.layout.jijian_woyaojijian_vip, null);
			layout.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
