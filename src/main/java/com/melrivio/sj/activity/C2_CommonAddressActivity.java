/*
 * Lists saved recipient addresses and routes to the add and edit screens. onCreate builds
 * hard-coded entries in getData, hands them to the list adapter, wires row taps to the edit screen
 * and the add button to the add screen. Neither intent carries a position or any entry data, so
 * the target screens get nothing from this list. The back button closes the list.
 */
package com.melrivio.sj.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.melrivio.sj.R;
import com.melrivio.sj.adapter.wode_changyongsjdzAdspter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 我的界面 -常用收件人地址界面
*/
public class C2_CommonAddressActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wode_changyongsjdz);
		initview();
		initlistener();

		mlist = (ListView) findViewById(R.id.lv_cysjdz);
		List<Map<String, Object>> list = getData();
		wode_changyongsjdzAdspter adapter = new wode_changyongsjdzAdspter(this,
				list); 
		mlist.setAdapter(adapter);
		
		mlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The tapped position and id are ignored, so every row opens the same edit screen
				// with no extras.
				Intent intent = new Intent(C2_CommonAddressActivity.this,
						C2_AddressChangeActivity.class);
				startActivity(intent); 
			} 
		}); 
	}

	/**
	 * Builds rows keyed by image, name, phone and address, the keys handed to the adapter. The
	 * loop runs for i = 0 and 1 and each branch fires once, so the result is always two rows: the
	 * home drawable first, then the company drawable.
	 */
	public List<Map<String, Object>> getData() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < 2; i++) {
			if (i == 0) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("image", R.drawable.home);
				map.put("name", "Mia");
				map.put("phone", "13900000000");
				map.put("address",
						"\u9365\ue15e\u5c2f\u6d93\u6ec3\u94a9\u741b\ufffd299\u9359\u950b\ue0c2\u941f\u70b2\u3047\u9358\ufffd407\u7039\ufffd");
				list.add(map);
			}
			if (i == 1) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("image", R.drawable.company);
				map.put("name", "Mia");
				map.put("phone", "13900000000");
				map.put("address",
						"\u9365\ue15e\u5c2f\u947e\u8336\u59f3\u93c2\u7248\u6f59\u6d93\u590a\u5c2f8\u93cd\u5b29\u7b01\u9357\u66de\u5393208\u9359\ufffd");
				list.add(map);
			}
		}
		return list;
	}

	private void initlistener() {
		mtvback.setOnClickListener(this);
		mtvadd.setOnClickListener(this);
	}

	private void initview() {
		mtvback = (TextView) findViewById(R.id.tvback);
		mtvadd = (TextView) findViewById(R.id.tvadd);
	}
	private ListView mlist;
	private TextView mtvback, mtvadd;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvback:
			finish();
			break;
		case R.id.tvadd:
			Intent intent = new Intent(C2_CommonAddressActivity.this,
					C2_AddressAddActivity.class);
			startActivity(intent);
			break;

		}

	}

}
