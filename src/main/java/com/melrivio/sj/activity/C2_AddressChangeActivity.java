/*
 * Edit-address screen built like the add screen: back and save both just close it, and the company
 * and home buttons toggle a red-versus-grey highlight without reading or writing any address data.
 */
package com.melrivio.sj.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melrivio.sj.R;

/*
 * 我的界面 -常用收件人地址的修改
*/
public class C2_AddressChangeActivity extends Activity implements View.OnClickListener{
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wode_changyongsjdz_xiugai);
		initviews();
		initlistener();
	}
	/**
	 * Must run after initviews because it dereferences the fields set there; the save view is
	 * looked up inline since no field holds it.
	 */
	private void initlistener() {
		mTvback.setOnClickListener(this);//返回
		findViewById(R.id.tvsave).setOnClickListener(this);//保存
		mCompany.setOnClickListener(this);//常用地址类型 公司
		mHome.setOnClickListener(this);//常用地址类型 家庭
		
	}
	private void initviews() {
		mTvback = (TextView) findViewById(R.id.tvback);//返回
		mCompany = (TextView)findViewById(R.id.tv_xiugai_company);//常用地址类型 公司
		mHome = (TextView)findViewById(R.id.tv_xiugai_home);//常用地址类型 家庭
	}
	private TextView mTvback;//返回
	private TextView mCompany,mHome;//常用地址类型
	@Override
	public void onClick(View v) {
		// After a type tap only one of the two type views is red; ids not listed here are ignored.
		switch(v.getId()){
		case R.id.tvback://返回
			finish();
			break;	
		case R.id.tvsave://保存
			
			finish();
			break;
		case R.id.tv_xiugai_company://公司地址
			mCompany.setBackgroundResource(R.color.xiugai_red);
			mHome.setBackgroundResource(R.color.xiugai_grey);
			break;
		case R.id.tv_xiugai_home://家庭地址
			mCompany.setBackgroundResource(R.color.xiugai_grey);
			mHome.setBackgroundResource(R.color.xiugai_red);
			break;
		}
		
	}

}
