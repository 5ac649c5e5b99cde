/*
 * Lets the user pick a payment method for a membership order opened from A0_OpenVipDialogActivity.
 * It keeps the order extras it was started with. When the Alipay option is tapped, it forwards
 * them, with a server notification address, to PayDemoActivity. The pay_result it gets back
 * decides whether it shows success or failure, and it returns result code 10 to its caller in both
 * cases.
 */
package com.melrivio.sj.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.melrivio.sj.R;
import com.melrivio.tool.alipay.PayDemoActivity;
import com.melrivio.tool.util.ToastView;

/**
 * 选择支付类型
 * 
 */
public class A0_VipPayTypeActivity extends Activity implements OnClickListener {

	private TextView ali_pay;
	private String ordername;
	private String pay_info;
	private String price;
	private String orderId;
	private static final int REQUEST_ALIPAY = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a0_paytype);
		ali_pay = (TextView) findViewById(R.id.ali_pay);
		ordername = getIntent().getStringExtra("ordername");
		pay_info = getIntent().getStringExtra("pay_info");
		price = getIntent().getStringExtra("price");
		orderId = getIntent().getStringExtra("orderId");
		ali_pay.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ali_pay:
			Intent intent = new Intent(A0_VipPayTypeActivity.this,PayDemoActivity.class);
			intent.putExtra("ordername", ordername);
			intent.putExtra("pay_info", pay_info);
			intent.putExtra("price", price);
			intent.putExtra("orderId",orderId);
			// The server address under backurl is handed to the payment screen along with the
			// order fields.
			intent.putExtra("backurl","http://203.0.113.10:8080/app/picker/vippaynotify.jhtml");
			startActivityForResult(intent, REQUEST_ALIPAY);
			break;

		default:
			break;
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_ALIPAY) {
			// A null intent leaves this screen open; because onKeyDown swallows keys, the user
			// stays here until a payment ends with success or fail.
			if (data == null) {
				return;
			}
			Bundle bundle = data.getExtras();
			String pay_result = bundle.getString("pay_result");

			if (pay_result.equalsIgnoreCase("success")) {// 支付成功
				ToastView toast = new ToastView(A0_VipPayTypeActivity.this, getResources().getString(R.string.openvip_success));
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				// Result code 10 is set for both success and failure; the caller finishes on any
				// result for its request code, so it does not tell them apart.
				setResult(10);
				finish();
			} else if (pay_result.equalsIgnoreCase("fail")) {
				ToastView toast = new ToastView(A0_VipPayTypeActivity.this, getResources().getString(R.string.pay_failed));
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				setResult(10);
				finish();
			}
		}
	}

	/**
	 * 屏蔽所有按键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true without calling super also stops the back key from closing the screen, so
		// only a payment outcome ends it.
		return true;
	}

}
