/*
 * Payment step for an order cancellation. It takes the order name, payment info, price and order
 * id from its intent and forwards them to PayDemoActivity when ali_pay is tapped, together with a
 * notify URL for cancellation payments. The payment screen reports back a "pay_result" extra.
 * "success" or "fail" (case ignored) each show a centred ToastView and finish with result code 10,
 * while any other value keeps this screen open. Key presses are consumed, so the screen is left
 * only through a payment outcome.
 */
package com.melrivio.sj.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.melrivio.sj.R;
import com.melrivio.tool.alipay.PayDemoActivity;
import com.melrivio.tool.util.ToastView;

public class B1_CancelPayTypeActivity extends Activity implements
		View.OnClickListener {
	private TextView ali_pay;
	private String ordername;
	private String pay_info;
	private String price;
	private String orderId;
	/**
	 * Request code that onActivityResult matches to recognise the payment screen's reply.
	 */
	private static final int REQUEST_ALIPAY = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a0_paytype);
		ali_pay = (TextView) findViewById(R.id.ali_pay);
		ordername=getIntent().getStringExtra("ordername");
		pay_info=getIntent().getStringExtra("pay_info");
		price=getIntent().getStringExtra("price");
		orderId=getIntent().getStringExtra("orderId");
		ali_pay.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ali_pay:
			Intent intent_alipay = new Intent(this, PayDemoActivity.class);
			intent_alipay.putExtra("ordername", ordername);
			intent_alipay.putExtra("pay_info", pay_info);
			intent_alipay.putExtra("price", price);
			intent_alipay.putExtra("orderId", orderId);
			// backurl is the server endpoint handed to the payment screen for the
			// cancellation-payment notification.
			intent_alipay.putExtra("backurl", "http://203.0.113.10:8080/app/picker/cancelpaynotify.jhtml");
			startActivityForResult(intent_alipay, REQUEST_ALIPAY);
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null Intent, as when the payment screen closes without setting data, is ignored and
		// this screen stays open.
		if(requestCode==REQUEST_ALIPAY&&null!=data){
			Bundle bundle=data.getExtras();
			String pay_result=bundle.getString("pay_result");
			if (pay_result.equalsIgnoreCase("success")) {
				ToastView toast = new ToastView(this,
						getResources().getString(R.string.cancel_success));
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				// Both outcomes return code 10, so the caller learns only that the payment step
				// ended.
				setResult(10);
				finish();
				
			} else if (pay_result.equalsIgnoreCase("fail")) {
				ToastView toast = new ToastView(this,
						getResources().getString(R.string.pay_failed));
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				setResult(10);
				finish();
			} 
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Both branches return true, so the back key and every other key are consumed and not
		// passed on.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else
			return true;
	}
}
