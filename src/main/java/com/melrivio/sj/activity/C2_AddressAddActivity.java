/*
 * Add-address screen that only toggles the highlight between the company and home type buttons and
 * closes on back or save; nothing typed is read or stored. onCreate inflates the layout, then
 * initviews fills the view fields before initlistener attaches this activity as their click
 * handler, so those two calls must stay in that order.
 */
package com.melrivio.sj.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melrivio.sj.R;

/*
 * 我的界面 -常用收件人地址的添加
*/
public class C2_AddressAddActivity extends Activity implements View.OnClickListener {
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wode_changyongsjdz_add);
		initviews();
		initlistener();
	}

	private void initlistener() {
		mtvback.setOnClickListener(this);// 返回
		mtvsave.setOnClickListener(this);// 保存地址
		mTvcompany.setOnClickListener(this);// 公司地址
		mTvhome.setOnClickListener(this);// 家庭地址
	}

	private void initviews() {
		// 头布局
		mtvback = (TextView) findViewById(R.id.tvback);// 返回
		mtvsave = (TextView) findViewById(R.id.tvsave);// 保存地址按钮
		// 地址类型 家庭| 公司
		mTvcompany = (TextView)findViewById(R.id.tv_add_company);//公司地址
		mTvhome = (TextView)findViewById(R.id.tv_add_home);//家庭地址
		
	}

	private TextView mtvback;// 返回
	private TextView mtvsave;// 保存地址按钮
	private TextView mTvcompany,mTvhome;//地址类型

	/**
	 * Tapping a type paints that view red and the other grey, so after any type tap exactly one of
	 * the pair looks selected; before the first tap the layout's own backgrounds apply.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvback:// 返回
			finish();
			break;
		case R.id.tvsave:// 保存地址按钮
			finish();
			break; 
		case R.id.tv_add_company://常用公司地址
			mTvcompany.setBackgroundResource(R.color.xiugai_red);
			mTvhome.setBackgroundResource(R.color.xiugai_grey);
			break;
		case R.id.tv_add_home://常用家庭地址
			mTvcompany.setBackgroundResource(R.color.xiugai_grey);
			mTvhome.setBackgroundResource(R.color.xiugai_red);
		default:
			break;
		}

	}

}
