/*
 * Dialog-style activity that confirms the order named by the "orderId" intent extra. The user
 * either types a barcode or fills it by launching CaptureActivity, whose result comes back through
 * onActivityResult into the text field. Pressing make_sure copies the field into mbarcode and
 * posts it with the order id. A server result of "1" shows the message and closes the dialog; any
 * other result only shows the message. The close button or a tap outside the clickable content
 * also closes it.
 */
package com.melrivio.sj.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import com.melrivio.sj.protocol.Usually;
import com.melrivio.sj.util.AppApplication;
import com.melrivio.tool.zxing.activity.CaptureActivity;

import okhttp3.Call;

/**
 * 确认弹框
 */

public class B0_QuerenDialogActivity extends Activity implements View.OnClickListener {
	private ImageView close;
	private TextView cancel_rule;
	private LinearLayout linearLayout1;
	private Button make_sure;
	private ImageView barcode;
	private EditText et_barcode;
	/**
	 * Barcode text captured when make_sure is pressed; querenSend reads this field rather than the
	 * EditText, so it must be set before the request is built.
	 */
	String mbarcode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jijiandan_queren);
		close = (ImageView) findViewById(R.id.close);
		linearLayout1 = (LinearLayout) findViewById(R.id.linearLayout1);
		make_sure = (Button) findViewById(R.id.make_sure);
		cancel_rule = (TextView) findViewById(R.id.cancel_rule);
		barcode = (ImageView) findViewById(R.id.barcode);
		et_barcode = (EditText) findViewById(R.id.et_barcode);
		close.setOnClickListener(this);
		make_sure.setOnClickListener(this);
		// Clicks on linearLayout1 reach onClick but fall to the default branch, which keeps taps
		// on the dialog body from reaching onTouchEvent and closing it.
		linearLayout1.setOnClickListener(this);
		barcode.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close:
			finish();
			break;
		case R.id.make_sure:
			mbarcode = et_barcode.getText().toString();
			querenSend(getIntent().getStringExtra("orderId"));

			break;
		case R.id.barcode:
			scanning();
			break;

		default:
			break;
		}
	}

	/** 二维码扫描界面跳转 */
	private void scanning() {
		Intent intent = new Intent(B0_QuerenDialogActivity.this,
				CaptureActivity.class);
		// onActivityResult does not check this request code 0, so it treats any RESULT_OK reply as
		// a scan.
		startActivityForResult(intent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled scan leaves the field unchanged; the scanner's decoded text is read from the
		// "result" extra.
		if (resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			String scanResult = bundle.getString("result");
			et_barcode.setText(scanResult);
		}
	}

	/** 确认提交 */
	private void querenSend(String orderId) {

		// Sends orderId and barcode as form parameters; the callback parses the JSON body into
		// Usually, whose result field is "1" on success.
		OkHttpUtils.post().url("http://203.0.113.10:8080/app/picker/confirm.jhtml")
				.addParams("orderId", orderId)
				.addParams("barcode", mbarcode).build()
				.execute(new GenericsCallback<Usually>(new JsonGenericsSerializator()) {
					@Override
					public void onError(Call call, Exception e, int id) {
						Toast.makeText(AppApplication.applicationContext,
								e.getMessage(), Toast.LENGTH_SHORT).show();
					}
					@Override
					public void onResponse(Usually response, int id) {
						if (response != null) {
							if (response.result.equals("1")) {
								Toast.makeText(
										B0_QuerenDialogActivity.this,
										response.msg,
										Toast.LENGTH_SHORT).show();
								finish();
							} else {
								Toast.makeText(
										B0_QuerenDialogActivity.this,
										response.msg,
										Toast.LENGTH_SHORT).show();
							}
						} else {
							// A null parsed body is reported with the network warning string
							// instead of the error path.
							Toast.makeText(
									B0_QuerenDialogActivity.this,
									getString(R.string.warn_internet),
									Toast.LENGTH_SHORT).show();
						}

					}
				});

	}

	// 点击空白处，取消
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Called only for touches that no child view consumed, so a tap on the blank area
		// dismisses the dialog.
		finish();
		return true;
	}

}
