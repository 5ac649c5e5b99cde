/*
 * Builds a themed dialog from the jijian_woyaojijian layout through a nested Builder. The setters
 * store values and return the Builder, and create inflates the layout, fills in and wires its
 * views, and attaches it to a new dialog. The phone label gets a fixed number and the clean image
 * dismisses the dialog. Confirm hands the dialog to the positive listener without closing it, and
 * the vip label opens a further dialog, built by Jijian_Vip.Builder, on top.
 */
package com.melrivio.sj.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrivio.sj.R;

public class Jijian_IWantSend extends Dialog {

	public Jijian_IWantSend(Context context) {
		super(context);
	}

	/**
	 * create calls this constructor with R.style.Dialog.
	 */
	public Jijian_IWantSend(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Like the company Builder, the title, message, button texts and negative listener are stored
	 * but create ignores them; confirm calls the positive listener.
	 */
	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private String positiveButtonText;
		private String negativeButtonText;
		private View contentView;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;
		/**
		 * These point into the layout from the latest create and are null until create runs.
		 */
		private TextView mPhone,mVip;
		private ImageView mClean;
		private Button mQueRen;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setMessage(int message) {
			this.message = context.getString(message);
			return this;
		}

		public Builder setTitle(int title) {
			this.title = context.getString(title);
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		public Builder setPositiveButton(int positiveButtonText,
										 DialogInterface.OnClickListener listener) {
			this.positiveButtonText = context
					.getString(positiveButtonText);
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText,
										 DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(int negativeButtonText,
										 DialogInterface.OnClickListener listener) {
			this.negativeButtonText = context
					.getString(negativeButtonText);
			this.negativeButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText,
										 DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		public Jijian_IWantSend create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			final Jijian_IWantSend dialog = new Jijian_IWantSend(context, R.style.Dialog);
			// The layout is inflated with a null root, so the root's own layout attributes are not
			// applied; a size is supplied when it is added below.
			View layout = inflater.inflate(R.layout.jijian_woyaojijian, null);

			// A missing id here leaves the field null, and the call right after it throws.
			mPhone = (TextView) layout.findViewById(R.id.tv_lxdh);
			// The label always shows this fixed number.
			mPhone.setText("13800000000");
			mClean = (ImageView) layout.findViewById(R.id.iv_clean);
			mClean.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			mQueRen = (Button) layout.findViewById(R.id.btn_jijian_queren);
			// Confirm only calls the positive listener, which decides whether the dialog closes.
			mQueRen.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Without setPositiveButton, tapping confirm does nothing and the dialog stays
					// open.
					if (positiveButtonClickListener != null) {
						positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
					}
				}
			});
			mVip = (TextView) layout.findViewById(R.id.tv_vip);
			mVip.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each tap makes a new Builder and dialog from this Builder's context; this
					// dialog is not dismissed and stays underneath.
					Jijian_Vip.Builder customBuilder = new Jijian_Vip.Builder(context);
					customBuilder.create().show();

				}
			});
			// setContentView on the next line replaces the window's content with this same layout.
			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
