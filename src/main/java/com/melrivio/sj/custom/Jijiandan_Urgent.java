/*
 * Builds a themed dialog from an inflated layout that has a close icon, a rule text with an inline
 * link, and a code-request link with a 180-second countdown. create() inflates the layout, builds
 * the rule text as a SpannableString, and wires the close, link and dismiss listeners. Characters
 * 13 to 18 of the rule text are drawn orange with no underline, and tapping them opens a dialog
 * built by Jijian_Vip.Builder. The countdown locks the code link while it runs and restores the
 * link when it finishes, and dismissing the dialog cancels it.
 */
package com.melrivio.sj.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrivio.sj.R;

public class Jijiandan_Urgent extends Dialog {
	
	public Jijiandan_Urgent(Context context) {
		super(context);
	}
	
	public Jijiandan_Urgent(Context context,int theme) {
		super(context,theme);
	}
	
	@Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);    
	}
	
	/**
	 * Holds the views and the single countdown timer that create() wires together for each dialog
	 * it builds.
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
		private TextView mTvQueren;

//		定时器
		private CountDownTimer timer = new CountDownTimer(180000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				getcode.setClickable(false);
				getcode.setPressed(true);
				// Seconds left by integer division, e.g. 59999 ms shows 59, then a fixed text
				// suffix.
				getcode.setText((millisUntilFinished / 1000) + "\u7ec9\u6391\u6097\u9359\ue21e\u5678\u9359\ufffd");
			}
			@Override
			public void onFinish() {
				// Returns the link to its clickable, unpressed state with the label from
				// resources.
				getcode.setEnabled(true);
				getcode.setPressed(false);
				getcode.setText(context.getResources().getString(R.string.achieve_code));
				getcode.setClickable(true);
			}
		};

		private DialogInterface.OnClickListener positiveButtonClickListener,negativeButtonClickListener;
		private EditText mYanzhengma;
		private ImageView mClean;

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
			// Resolves the resource id through the builder's context when this is called.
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
		public Jijiandan_Urgent create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			final Jijiandan_Urgent dialog = new Jijiandan_Urgent(context, R.style.Dialog);
			// Inflated without a parent, so the layout params passed to addContentView set the
			// width and height.
			View layout = inflater.inflate(R.layout.jijiandan_urgent, null);
			mClean = (ImageView) layout.findViewById(R.id.close);
			mClean.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			
			
//			设置订单取消规则
	        cancel_rule = (TextView) layout.findViewById(R.id.cancel_rule);
	        
	        // The span ranges below are character offsets into this string and must stay within
	        // its length, or setSpan throws.
	        String prompt = "\u9354\u72b3\ufffd\u30e5\u5f47\u6d60\u8235\u6e47\u9354\u00a4\u5782\u93c4\ufffd0.1\u934f\ufffd,\u5bee\ufffd\u95ab\u6c33\u79f4\u7efe\u0442\u7d30\u935b\u6a3a\u5f72\u6d60\u30e5\u53a4\u7490\u7470\u59de\u93ac\u30ef\u7d12";
			SpannableString spannableString = new SpannableString(prompt);
			// Offsets 13 to 19 with exclusive flags cover six characters (13 through 18), and text
			// typed at either edge does not extend the span.
			spannableString.setSpan(new ClickableSpan() {
									@Override
									public void onClick(View widget) {
										// Builds and shows a separate dialog on top of this one
										// each time the linked text is tapped.
										Jijian_Vip.Builder builder = new Jijian_Vip.Builder(
												context);
										builder.create().show();
									}

								}, 13, 19,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// A transparent highlight stops the tapped text from flashing a background colour.
			cancel_rule.setHighlightColor(context.getResources().getColor(R.color.transparent)); //设置点击后的颜色为透明  
			// Same range as the clickable span, so the linked characters are drawn orange with no
			// underline.
			spannableString.setSpan(new NoUnderlineSpan(), 13, 19,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			cancel_rule.setText(spannableString);
			// LinkMovementMethod sends taps on the TextView to the ClickableSpan, so without it
			// the link would not react.
			cancel_rule.setMovementMethod(LinkMovementMethod.getInstance());
			
	        
	        
			
	        getcode=(TextView) layout.findViewById(R.id.getcode);
	        getcode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The first tick makes the link unclickable, so repeated taps do not restart the
				// countdown.
				timer.start();
			}
		});
			// 关闭弹框时停止倒计时
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface d) {
					// Cancels the countdown on any dismissal so it stops writing to the link's
					// views.
					timer.cancel();
				}
			});
			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
			dialog.setContentView(layout);
			return dialog;
		}
		
		/**   
		* 去除下划线
		*/
		public class NoUnderlineSpan extends UnderlineSpan {
			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setColor(context.getResources().getColor(R.color.orange));
				ds.setUnderlineText(false);
			}
		}
		

	}

}
