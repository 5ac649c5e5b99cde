/*
 * Static agreement screen whose only behaviour is closing when the back view is tapped; the
 * content comes entirely from the layout.
 */
package com.melrivio.sj.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melrivio.sj.R;

/*
 * 我的界面 - 快递协议 
 */
public class C4_AgreementActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wode_agreement);
		initviews();
		initlistener();
	}
	/**
	 * Must run after initviews, since mtvback is null until that lookup is done.
	 */
	private void initlistener() {
		mtvback.setOnClickListener(this);
	}

	private void initviews() {
		mtvback = (TextView) findViewById(R.id.tvback);
	}

	private TextView mtvback;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvback:
			finish();
			break;
		}

	}

}
