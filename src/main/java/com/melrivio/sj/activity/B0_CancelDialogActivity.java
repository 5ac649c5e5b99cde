/*
 * Confirms cancellation of an order with an SMS code and routes to payment when a cancel fee
 * applies. The fee comes from the "cancelPay" preference and decides the button label up front.
 * "Get code" posts the stored phone and the order id and, on success, starts a 60-second countdown
 * on that text. Confirming posts the typed code; if the server accepts it and the fee is non-zero,
 * the pay screen opens for result 5 and this dialog closes when it returns. Otherwise a second
 * request cancels for free and closes the dialog on success.
 */
package com.melrivio.sj.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.okhttputils.JsonGenericsSerializator;
import com.okhttputils.OkHttpUtils;
import com.okhttputils.callback.GenericsCallback;
import com.melrivio.sj.R;
import com.melrivio.sj.protocol.CancelSend;
import com.melrivio.sj.protocol.Usually;
import com.melrivio.sj.util.AppApplication;
import com.melrivio.tool.util.ToastView;

import okhttp3.Call;

public class B0_CancelDialogActivity extends Activity implements
		View.OnClickListener {
	private ImageView close;

	private LinearLayout ll_cancel;

	private Button make_sure;

	private TextView cancel_rule,getcode;
	
	private EditText phone_code;
	
	SharedPreferences sharedPreferences;
	SharedPreferences.Editor editor;

	private String orderid;
	
	private String mphone,mcode;

	/**
	 * Fee as text, "0" when unset; only the exact strings "0", "0.0" and "0.00" count as free, so
	 * "0.000" would be treated as a paid cancel.
	 */
	private String cancelPay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jijiandan_cancel);

		sharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
		// Read before the views are set up, so the rule text and button label below can use it.
		cancelPay = sharedPreferences.getString("cancelPay", "0");

		close = (ImageView) findViewById(R.id.close);
		ll_cancel = (LinearLayout) findViewById(R.id.ll_cancel);
		make_sure = (Button) findViewById(R.id.make_sure);
		cancel_rule = (TextView) findViewById(R.id.cancel_rule);
		getcode = (TextView) findViewById(R.id.getcode);
		phone_code = (EditText) findViewById(R.id.phone_code);

		close.setOnClickListener(this);
		make_sure.setOnClickListener(this);
		ll_cancel.setOnClickListener(this);
		getcode.setOnClickListener(this);

		// Read once here; both the code request and the cancel request send it.
		orderid = getIntent().getStringExtra("orderId");

		// The code goes to the stored account number, or "" if none is saved.
		mphone = sharedPreferences.getString("personAccount", "");	
		
		cancel_rule.setText(String.format(getString(R.string.cancel_info), cancelPay));
		
		if ("0".equals(cancelPay) || "0.0".equals(cancelPay)
				|| "0.00".equals(cancelPay)) {
			make_sure.setText(getString(R.string.cancel_free));
		}else{
			make_sure.setText(String.format(getString(R.string.pay_cancel), cancelPay));
		}
		
		phone_code.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Holds the latest text for afterTextChanged.
                this.temp = s;
            }

            public void beforeTextChanged(CharSequence s, int start,int count, int after) {

            }

            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			public void afterTextChanged(Editable s) {
                // Orange when any code is typed, grey when empty; the colour only signals input,
                // and the empty check itself happens in onClick.
                if (temp.length() > 0) {
                	make_sure.setBackground(getResources().getDrawable(R.drawable.btn_bg_orange));
                } else {
                	make_sure.setBackground(getResources().getDrawable(R.drawable.btn_bg_grey));
                }
            }
        });
		
	}

	/**
	 * 1，直接提交
	 * 2，获取验证码
	 * 
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close:
			finish();
			break;
		case R.id.make_sure:
			mcode = phone_code.getText().toString();
			// An empty code stops here with a centered toast, so no request is sent.
			if("".equals(mcode)){
				ToastView toast = new ToastView(this, getString(R.string.warn_code));
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();				
			}else{
				cancelSend(mcode, orderid, cancelPay);
			}
			break;
		case R.id.getcode:		
			getcode(mphone,orderid);
			break;
		// ll_cancel lands here and does nothing, but having a click listener makes it consume its
		// touches, so taps inside the dialog body do not reach onTouchEvent and close it.
		default:
			break;
		}
	}
	
	private static final int REQUEST_ALIPAY = 5;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);	
		// Any return from the pay screen closes this dialog, whether or not the payment went
		// through.
		if( requestCode == REQUEST_ALIPAY ){
			finish();
		}
	}

	/**
	 * Counts down 60000 ms in 1000 ms steps; onTick shows whole seconds left (e.g. 45300 ms shows
	 * 45) while the label is unclickable, and onFinish restores the label and re-enables it.
	 */
	private CountDownTimer timer = new CountDownTimer(60000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			getcode.setClickable(false);
			getcode.setPressed(true);  
			getcode.setText((millisUntilFinished / 1000)+ getString(R.string.chongfa));  
		}

		@Override
		public void onFinish() {
			getcode.setEnabled(true);
			getcode.setPressed( false );  
			getcode.setClickable(true);   
			getcode.setText(getResources().getString(R.string.achieve_code)); 
		}
	};

	@Override
	protected void onDestroy() {
		// Stops pending ticks so they do not update the views of a closed activity.
		timer.cancel();
		super.onDestroy();
	}

	private void getcode(String cancelTel,String orderId){
		OkHttpUtils
		.post()
		.url("http://203.0.113.10:8080/app/post/cancelcode.jhtml")
		.addParams("cancelTel",cancelTel)
		.addParams("orderId",orderId)
		.build()
		.execute(new GenericsCallback<Usually>(new JsonGenericsSerializator()) {
			@Override
			public void onError(Call call, Exception e, int id) {
				Toast.makeText(AppApplication.applicationContext,e.getMessage() , Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onResponse(Usually response, int id) {
				if (response != null) {
					if (response.result.equals("1")) {		
						// The countdown starts only after the server accepts the request, so a
						// failed send leaves the label usable at once.
						timer.start();
					}else{
						Toast.makeText(B0_CancelDialogActivity.this, response.msg, Toast.LENGTH_SHORT).show();
					}
					
				} else {
					Toast.makeText(B0_CancelDialogActivity.this, getString(R.string.warn_internet), Toast.LENGTH_SHORT).show();
				}
			}				
		});
	}
	
	/***
	 * 确认取消提交订单
	 * @param orderCancelCode 验证码
	 * @param orderId 订单id
	 * @param cancelpay 取消费用
	 */
	private void cancelSend(String orderCancelCode,String orderId,final String cancelpay){
		OkHttpUtils
		.post()
		.url("http://203.0.113.10:8080/app/picker/cancel.jhtml")
		.addParams("orderCancelCode", orderCancelCode)
		.addParams("orderId", orderId)
		.build()
		.execute(new GenericsCallback<CancelSend>(new JsonGenericsSerializator()) {
			@Override
			public void onError(Call call, Exception e, int id) {
				Toast.makeText(AppApplication.applicationContext,e.getMessage() , Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(CancelSend response, int id) {
				if (response != null) {
					if (response.result.equals("1")) {
						// Uses the same three zero strings as the label choice in onCreate, so the
						// label and the flow agree.
						if (!"0".equals(cancelPay) && !"0.0".equals(cancelPay)
								&& !"0.00".equals(cancelPay)) {
							Intent intent = new Intent(B0_CancelDialogActivity.this, B1_CancelPayTypeActivity.class);							
							intent.putExtra("ordername", getString(R.string.cancel_free));							
							intent.putExtra("pay_info", getString(R.string.shuangyue));
							// The fee goes to the pay screen as "price", and the order id passed
							// on is the one the server returned rather than the local one.
							intent.putExtra("price", cancelpay);
							intent.putExtra("orderId", response.orderId);	
							startActivityForResult(intent,REQUEST_ALIPAY);
						}else{
							// Free case: a second request completes the cancel for the returned
							// order id.
							sendCancel(response.orderId);
						}
					}else{
						Toast.makeText(B0_CancelDialogActivity.this, response.msg, Toast.LENGTH_SHORT).show();
					}
					
				} else {
					Toast.makeText(B0_CancelDialogActivity.this, getString(R.string.warn_internet), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void sendCancel(String orderid){
		OkHttpUtils
		.post()
		.url("http://203.0.113.10:8080/app/picker/cancelfree.jhtml")
		.addParams("orderId", orderid)
		.build()
		.execute(new GenericsCallback<Usually>(new JsonGenericsSerializator()) {
			@Override
			public void onError(Call call, Exception e, int id) {
				Toast.makeText(AppApplication.applicationContext,e.getMessage() , Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onResponse(Usually response, int id) {
				if (response != null) {
					if (response.result.equals("1")) {							
							Toast.makeText(B0_CancelDialogActivity.this, getString(R.string.cancel_suc), Toast.LENGTH_SHORT).show();		
							finish();
					}else{
						Toast.makeText(B0_CancelDialogActivity.this, response.msg, Toast.LENGTH_SHORT).show();
					}
					
				} else {
					Toast.makeText(B0_CancelDialogActivity.this, getString(R.string.warn_internet), Toast.LENGTH_SHORT).show();
				}
			}
			
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that no view consumes, such as those outside the dialog content, close it.
		finish();
		return true;
	}
}
