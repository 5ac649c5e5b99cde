/*
 * Dialog-style activity that posts to the company endpoint on creation, fills its list with the
 * returned company names, and on a tap returns that company's name and id as result extras with
 * RESULT_OK; the close button finishes without a result. The companies field is shared between the
 * network callback and the click handler.
 */
package com.melrivio.sj.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.okhttputils.JsonGenericsSerializator;
import com.okhttputils.OkHttpUtils;
import com.okhttputils.callback.GenericsCallback;
import com.melrivio.sj.R;
import com.melrivio.sj.protocol.Company;
import com.melrivio.sj.protocol.Company_info;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 选择所属快递公司弹框，返回 company_name 和 company_id
 */
public class C1_CompanyDialogActivity extends Activity {

	private ListView mlist;
	/**
	 * Replaced wholesale by the reply's data; its order must match the adapter rows so a position
	 * picks the right company.
	 */
	private List<Company_info> companies = new ArrayList<Company_info>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_company);
		mlist = (ListView) findViewById(R.id.list);
		findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("company_name", companies.get(position).getCompanyName());
				intent.putExtra("company_id", companies.get(position).getCompanyId());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		getCompanies();
	}

	private void getCompanies() {
		OkHttpUtils.post().url("http://203.0.113.10:8080/app/common/company.jhtml").build()
				.execute(new GenericsCallback<Company>(new JsonGenericsSerializator()) {
					@Override
					public void onError(Call call, Exception e, int id) {
						Toast.makeText(C1_CompanyDialogActivity.this, getString(R.string.warn_internet), Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResponse(Company response, int id) {
						// Only result "1" fills the list; any other result shows the server's msg,
						// and a network failure shows warn_internet.
						if ("1".equals(response.result)) {
							// The name list is built from this same list in the same order, so row
							// position N maps to companies.get(N).
							companies = response.data;
							List<String> names = new ArrayList<String>();
							for (Company_info company : companies) {
								names.add(company.getCompanyName());
							}
							mlist.setAdapter(new ArrayAdapter<String>(C1_CompanyDialogActivity.this,
									android.R.layout.simple_list_item_1, names));
						} else {
							Toast.makeText(C1_CompanyDialogActivity.this, response.msg, Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
}
