/*
 * Dialog that shows the VIP start and end dates passed in the "vipStartDate" and "vipEndDate"
 * intent extras. The close button, the make_sure button and any tap that no view consumes each
 * finish it.
 */
package com.melrivio.sj.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrivio.sj.R;

/**
 * VIP到期时间弹窗
 */
public class C0_VipendDateActivity extends Activity implements View.OnClickListener {

	private ImageView close;
	private LinearLayout ll_openvip;
	private Button make_sure;
	private TextView tx_vipstartdate;
	private TextView tx_vipenddate;
	private String vipStartDate;
	private String vipEndDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.c0_vipenddate);
		close = (ImageView) findViewById(R.id.close);
		make_sure = (Button) findViewById(R.id.make_sure);
		ll_openvip = (LinearLayout) findViewById(R.id.ll_openvip);
		tx_vipenddate = (TextView) findViewById(R.id.tx_vipenddate);
		tx_vipstartdate = (TextView) findViewById(R.id.tx_vipstartdate);
		vipStartDate = getIntent().getStringExtra("vipStartDate");
		vipEndDate = getIntent().getStringExtra("vipEndDate");
		tx_vipstartdate.setText(vipStartDate);
		tx_vipenddate.setText(vipEndDate);

		close.setOnClickListener(this);
		make_sure.setOnClickListener(this);
		// ll_openvip has no case in onClick, so its clicks are consumed by the default branch
		// instead of reaching onTouchEvent.
		ll_openvip.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close:
			finish();
			break;
		case R.id.make_sure:
			finish();
			break;

		default:
			break;
		}
	}

	// 点击空白处，取消
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Runs only for touches outside clickable views, so tapping the blank area dismisses the
		// dialog.
		finish();
		return true;
	}

}
