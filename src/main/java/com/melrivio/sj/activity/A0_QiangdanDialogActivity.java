/*
 * Shows a confirmation dialog for taking the order whose id arrives as the orderId extra. The
 * button label comes from the "user" shared preferences: the free label when qiangdanPay is "0" or
 * absent, otherwise the stored amount. Confirming runs two requests in sequence. getOrderDetail
 * checks the order, and only when it reports result "1" and isLock "1" does getOrder claim it with
 * the id returned by the server. The loading dialog shown by the first request stays open across
 * both and is closed by whichever request ends the chain.
 */
package com.melrivio.sj.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.okhttputils.JsonGenericsSerializator;
import com.okhttputils.OkHttpUtils;
import com.okhttputils.callback.GenericsCallback;
import com.melrivio.sj.R;
import com.melrivio.sj.protocol.Qiangdan;
import com.melrivio.sj.protocol.Usually;
import com.melrivio.sj.tools.progressdialog.LoadingDialog;
import com.melrivio.sj.util.AppApplication;
import com.melrivio.tool.util.ToastView;

import okhttp3.Call;

public class A0_QiangdanDialogActivity extends Activity implements OnClickListener {

	private ImageView close;
	private LinearLayout linearLayout1;
	private Button make_sure;
	private TextView qiangdan_rule;
	SharedPreferences sharedPreferences;
	/**
	 * Created on each confirm in getOrderDetail and closed either there or in getOrder, so
	 * getOrder relies on getOrderDetail having shown it first.
	 */
	LoadingDialog dialog;
	private String isAuth;
	private static final int REQUEST_ALIPAY = 5;
	private String qiangdanPay;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.qiangdan);
		close = (ImageView) findViewById(R.id.close);
		linearLayout1 = (LinearLayout) findViewById(R.id.linearLayout1);
		make_sure = (Button) findViewById(R.id.make_sure);
		qiangdan_rule = (TextView)findViewById(R.id.qiangdan_rule);
		sharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
		isAuth = sharedPreferences.getString("isAuth", "");
		// Defaults to "0" when the key is absent, which selects the free label.
		qiangdanPay = sharedPreferences.getString("qiangdanPay", "0");
		
		if(qiangdanPay.equals("0")){
			make_sure.setText(getString(R.string.qiangdan_free));
		}else{
			// qiangdan_pay is a format string with a placeholder for the stored amount.
			make_sure.setText(String.format(getString(R.string.qiangdan_pay),qiangdanPay));
		}

		close.setOnClickListener(this);
		make_sure.setOnClickListener(this);
		linearLayout1.setOnClickListener(this);

	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close:
			finish();
			break;
		case R.id.make_sure:
			// The id is read from the launching intent at click time and passed unchanged to the
			// detail request.
			String orderId = getIntent().getStringExtra("orderId");
			getOrderDetail(orderId);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 抢单接口
	 */
	private void getOrder(String orderIds) {
		OkHttpUtils.post().url("http://203.0.113.10:8080/app/picker/getorderfree.jhtml")
		.addParams("orderId",orderIds)
		.build().execute(new GenericsCallback<Usually>(new JsonGenericsSerializator()) {

			@Override
			public void onError(Call call, Exception e, int id) {
				dialog.close();
				Toast.makeText(AppApplication.applicationContext,e.getMessage(), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(Usually response, int id) {
				// Closes the loading dialog opened by getOrderDetail before any outcome is shown.
				dialog.close();
				
				if (response != null) {
					if (response.result.equals("1")) {
						Toast.makeText(A0_QiangdanDialogActivity.this, getString(R.string.qiangdan_success), Toast.LENGTH_SHORT).show();
						// The dialog closes only when the claim succeeds; any other result leaves
						// it open, so the user can try again.
						finish();
					}else{
						Toast.makeText(A0_QiangdanDialogActivity.this, response.msg, Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(A0_QiangdanDialogActivity.this, getString(R.string.warn_internet), Toast.LENGTH_SHORT).show();
				}
				
			}
		});
	}
	
	/**
	 * 订单详情接口
	 */
	private void getOrderDetail(String orderIds) {
		dialog = new LoadingDialog(this,getString(R.string.loading));
		dialog.show();
		OkHttpUtils.post().url("http://203.0.113.10:8080/app/picker/getorder.jhtml")
		.addParams("orderId",orderIds)
		.build().execute(new GenericsCallback<Qiangdan>(new JsonGenericsSerializator()) {

			@Override
			public void onError(Call call, Exception e, int id) {
				dialog.close();
				Toast.makeText(AppApplication.applicationContext,e.getMessage(), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(Qiangdan response, int id) {
				if (response != null) {
					if("1".equals(response.result)){
						// When the lookup succeeds but isLock is not "1", the server message is
						// shown and no claim is made.
						if("1".equals(response.isLock)){
							String orderId = response.orderId;
							
							// Claims with the id the server returned rather than the one sent.
							getOrder(orderId);
							return;// 加载框由抢单接口关闭
						}
						Toast.makeText(A0_QiangdanDialogActivity.this, response.msg, Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(A0_QiangdanDialogActivity.this, response.msg, Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(A0_QiangdanDialogActivity.this, getString(R.string.warn_internet), Toast.LENGTH_SHORT).show();
				}
				// Reached on every path that did not hand over to getOrder.
				dialog.close();
			}
		});
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null intent is ignored, and a pay_result other than success or fail also does nothing.
		if (requestCode == REQUEST_ALIPAY) {
			if (data == null) {
				return;
			}
			Bundle bundle = data.getExtras();
			String pay_result = bundle.getString("pay_result");

			if (pay_result.equalsIgnoreCase("success")) {// 支付成功
				finish();
			} else if (pay_result.equalsIgnoreCase("fail")) {
				ToastView toast = new ToastView(A0_QiangdanDialogActivity.this, getResources().getString(R.string.pay_failed));
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 直接finish当前Activity
	 */
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;// 当里面的控件没能处理Touch事件时,会执行此句
	}
	/**
	 * Span that keeps link text orange without an underline; as an inner class it reads the color
	 * from this activity's resources.
	 */
	public class NoUnderlineSpan extends UnderlineSpan {  
        @Override  
        public void updateDrawState(TextPaint ds) {  
            ds.setColor(getResources().getColor(R.color.orange));  
            ds.setUnderlineText(false);  
        }  
    }

}
