/*
 * Builds a themed dialog from an inflated layout that has a close icon, a rule text, a
 * code-request link, a code input and a confirm button. The Builder keeps the views and a single
 * countdown timer, and create() wires their listeners before returning the dialog. Tapping the
 * code link starts a 180-second countdown: each tick locks the link and shows the seconds left,
 * and the finish restores its label. Dismissing the dialog cancels the countdown. Typing in the
 * code field switches the confirm button between an orange and a grey background.
 */
package com.melrivio.sj.custom;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrivio.sj.R;

/**
 * Dialog with no behaviour of its own; the Builder supplies its layout and listeners.
 */
public class Jijiandan_Cancel extends Dialog {

	public Jijiandan_Cancel(Context context) {
		super(context);
	}
	
	/**
	 * create() uses this constructor with R.style.Dialog so the dialog gets the custom theme.
	 */
	public Jijiandan_Cancel(Context context,int theme) {
		super(context,theme);
	}
	
	@Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);    
	}
	
	/**
	 * Collects settings and builds one dialog per create() call; the view fields and the timer are
	 * reassigned or reused by each call.
	 */
	public static class Builder {
		private Context context;
		private String message;
		private String title;
		private String positiveButtonText;
		private String negativeButtonText;
		private View contentView;
		private TextView cancel_rule;
		private TextView getcode;
		private Button mTvQueren;
//		定时器
		private CountDownTimer timer = new CountDownTimer(180000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Locking the link on every tick means further taps are ignored while the
				// countdown runs, so start() is not re-entered.
				getcode.setClickable(false);
				getcode.setPressed(true);
				// Whole seconds left come from integer division, e.g. 179400 ms shows 179,
				// followed by a fixed text suffix.
				getcode.setText((millisUntilFinished / 1000) + "\u7ec9\u6391\u6097\u9359\ue21e\u5678\u9359\ufffd");
			}
			@Override
			public void onFinish() {
				// Restores enabled, unpressed and clickable state and the original label from
				// resources, so the link can start a new countdown.
				getcode.setEnabled(true);
				getcode.setPressed(false);
				getcode.setText(context.getResources().getString(R.string.achieve_code));
				getcode.setClickable(true);
			}
		};

		private DialogInterface.OnClickListener positiveButtonClickListener,negativeButtonClickListener;
		private ImageView mClean;
		private EditText phone_code;

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * Set the Dialog message from String
		 * 
		 * @param message
		 * @return
		 */
		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		/**
		 * Set the Dialog message from resource
		 * 
		 * @param message
		 * @return
		 */
		public Builder setMessage(int message) {
			// The resource id is resolved to text at call time through the builder's context.
			this.message = context.getString(message);
			return this;
		}

		/**
		 * Set the Dialog title from resource
		 * 
		 * @param title
		 * @return
		 */
		public Builder setTitle(int title) {
			this.title = context.getString(title);
			return this;
		}

		/**
		 * Set the Dialog title from String
		 * 
		 * @param title
		 * @return
		 */

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		/**
		 * Set a custom content view for the Dialog.
		 * 
		 * @param v
		 * @return
		 */
		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		/**
		 * Set the positive button resource and it's listener
		 * 
		 * @param positiveButtonText
		 * @return
		 */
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

		/**
		 * Set the negative button resource and it's listener
		 * 
		 * @param negativeButtonText
		 * @return
		 */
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

		/**
		 * Create the custom dialog
		 */
		public Jijiandan_Cancel create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			final Jijiandan_Cancel dialog = new Jijiandan_Cancel(context, R.style.Dialog);
			// Inflated with no parent, so the root's own layout params are not applied; params are
			// given when the view is added to the dialog below.
			View layout = inflater.inflate(R.layout.jijiandan_cancel, null);
			mClean = (ImageView) layout.findViewById(R.id.close);
			// The close icon only dismisses, and the dismiss listener below then stops the
			// countdown.
			mClean.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			
			
//			设置订单取消规则
	        cancel_rule = (TextView) layout.findViewById(R.id.cancel_rule);
	        // Html.fromHtml turns the font and b tags into spans, so the number in the middle is
	        // shown bold and in the given colour.
	        cancel_rule.setText(Html.fromHtml("\u93b7\u3126\u58a6\u7039\u3221\u6e47\u9411\ue160\u568e<font color=\"#e94716\"><b>0000-0000000</b></font>\u7487\u5b58\u69d1\u9358\u71b7\u6d1c\u934f\u5d88\u5782\u9359\u6828\u79f7\u951b\u5c83\u569c\u5bb8\u8fa9\u6d3f\u93ba\u30e5\u5f47\u5a11\u581d\u760e\u6d60\u60f0\ue6e6\u93b5\uff49\u6ace0.1\u934f\u51a9\u6e47\u9354\u00a4\u5782"));
			
	        getcode=(TextView) layout.findViewById(R.id.getcode);
	        getcode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The countdown starts from the full 180 s, and the first tick locks the link.
				timer.start();
			}
		});
	        mTvQueren = (Button) layout.findViewById(R.id.tv_jijian_queren);
	        mTvQueren.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirm only dismisses the dialog, and the code typed in the field is not read
				// here.
				dialog.dismiss();
			}
		});
	        phone_code = (EditText) layout.findViewById(R.id.phone_code);
			phone_code.addTextChangedListener(new TextWatcher() {// 为验证码输入设置监听器，当文本发生变化时进行监听
				// Holds the latest text from onTextChanged so afterTextChanged can check its
				// length.
				private CharSequence temp;
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					temp = s;
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				// setBackground needs API level 16, which this annotation declares for the method.
				@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
				@Override
				public void afterTextChanged(Editable s) {
					// Any non-empty text gives the orange background; deleting back to zero
					// characters gives grey again.
					if (temp.length() > 0) {
						mTvQueren.setBackground(context.getResources().getDrawable(R.drawable.btn_bg_orange));
					} else {
						mTvQueren.setBackground(context.getResources().getDrawable(R.drawable.btn_bg_grey));
					}

				}
			});
			// 关闭弹框时停止倒计时
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface d) {
					// Stops the timer on any dismissal so ticks no longer update the link after
					// the dialog is gone.
					timer.cancel();
				}
			});
			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
			dialog.setContentView(layout);
			return dialog;
		}

	}

}
