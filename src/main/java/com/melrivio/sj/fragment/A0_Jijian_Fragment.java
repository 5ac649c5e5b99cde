/*
 * Shows a pull-to-refresh list of orders fetched page by page from a server, using coordinates
 * kept in the "user" preferences. Each response row becomes a map in a list that is shared with
 * the adapter, and the adapter is given a handler for its messages. A message with what 1 carries
 * an order id and triggers a login check. That check opens the order activity only when the server
 * reports a login and the stored isAuth is "1", and otherwise it opens Login or shows a toast. The
 * location icon opens the map activity.
 */
package com.melrivio.sj.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.okhttputils.JsonGenericsSerializator;
import com.okhttputils.OkHttpUtils;
import com.okhttputils.callback.GenericsCallback;
import com.melrivio.sj.R;
import com.melrivio.sj.activity.A0_QiangdanDialogActivity;
import com.melrivio.sj.activity.A1_ForOrdersMapActivity;
import com.melrivio.sj.activity.Login;
import com.melrivio.sj.adapter.A0_ReceiptAdapter;
import com.melrivio.sj.protocol.IsLogin;
import com.melrivio.sj.protocol.Picker;
import com.melrivio.sj.protocol.a0_shoujian;
import com.melrivio.sj.tools.XListView;
import com.melrivio.sj.tools.progressdialog.LoadingDialog;
import com.melrivio.tool.util.ToastView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

@SuppressLint("HandlerLeak") public class A0_Jijian_Fragment extends Fragment implements XListView.IXListViewListener, View.OnClickListener {
	private A0_ReceiptAdapter a0_receiptAdapter;
	public ArrayList<a0_shoujian> a0_shoujians = new ArrayList<a0_shoujian>();
	private XListView xlistView;
	private ImageView localtion;
	
	LoadingDialog dialog;
	/**
	 * Passed to the adapter and changed only in place, so notifyDataSetChanged shows new rows
	 * without creating a new adapter.
	 */
	List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private LinearLayout no_list;
	private String orderId;
	
	private View view;
	/**
	 * Zero-based page index, sent to the server as a string; "0" means the list is replaced rather
	 * than appended to.
	 */
	private int Page = 0;
	
	private AMapLocationClient locationClient = null;
	
	SharedPreferences sharedPreferences;
	private AMapLocationClientOption locationOption = null;
	
	/**
	 * Latitude and longitude fallbacks for the preference lookups; they start empty and keep the
	 * last values read.
	 */
	String WD = "";
	String JD = "";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	
		view = inflater.inflate(R.layout.a0_jijian_fragment, null);
		sharedPreferences = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
		xlistView = (XListView) view.findViewById(R.id.a0_receipt);
		no_list = (LinearLayout) view.findViewById(R.id.no_list);
		// Load-more stays off until a response fills a whole page.
		xlistView.setPullLoadEnable(false);
		xlistView.setPullRefreshEnable(true);
		xlistView.setRefreshTime();
		xlistView.setXListViewListener(this, 1);
		a0_receiptAdapter = new A0_ReceiptAdapter(getActivity(), list, handler);
		xlistView.setAdapter(a0_receiptAdapter);
		
		// The stored values win, and the current fields are used only when the keys are absent.
		String weidu = sharedPreferences.getString("weidu", WD);
		String jingdu = sharedPreferences.getString("jingdu", JD);
		
		WD = weidu;
		JD = jingdu;
		localtion = (ImageView) view.findViewById(R.id.localtion);
		localtion.setOnClickListener(this);
		return view;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.localtion:
			startActivity(new Intent(getActivity(), A1_ForOrdersMapActivity.class));
		break;
		default:
			break;
		}
		
	}

	@Override
	public void onRefresh(int id) {
		// Refresh restarts at page 0 and rereads the coordinates, since they may have changed in
		// the preferences since the view was created.
		Page = 0;
		String weidu = sharedPreferences.getString("weidu", WD);
		String jingdu = sharedPreferences.getString("jingdu", JD);
		WD = weidu;
		JD = jingdu;
		getListInfo(String.valueOf(Page));
	}

	@Override
	public void onLoadMore(int id) {
		// The page is advanced before the request, so the request asks for the next page.
		Page++;
		getListInfo(String.valueOf(Page));
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Each return to the screen reloads from the first page, replacing the list.
		Page = 0;// 回到界面时从第一页重新加载
		getListInfo(String.valueOf(Page));
	}
	
	/***
	 * 请求数据
	 */
	private synchronized void getListInfo(final String pageIndex) {
		// Each call makes a new loading dialog and stores it in the shared field, which the
		// callbacks close.
		dialog = new LoadingDialog(getActivity(), getString(R.string.loading));
		dialog.show();
	    // Sends latitude, longitude and page index as form parameters and parses the JSON reply
	    // into a Picker.
	    OkHttpUtils
		  .post()
		  .url("http://203.0.113.10:8080/app/picker/post.jhtml")
		  .addParams("locationG", WD)
		  .addParams("locationL", JD)
		  .addParams("pageIndex", pageIndex)
		  .build()
		  .execute(new GenericsCallback<Picker>(new JsonGenericsSerializator()) {

			  @Override
			  public void onError(Call call, Exception e, int id) {
				  // After the fragment is detached, getActivity() and getString() cannot be used,
				  // so the callback exits early.
				  if (!isAdded()) return;// 已离开界面
				  dialog.close();
				  xlistView.stopRefresh();
				  xlistView.stopLoadMore();
				  Toast.makeText(getActivity(), getString(R.string.warn_internet), Toast.LENGTH_SHORT).show();
			  }

			  @Override
			  public void onResponse(Picker response, int id) {
				  if (!isAdded()) return;
				  if (response!=null) {
					  if ("1".equals(response.result)) {
						  // Page "0" clears the old rows first, so a refresh replaces the list
						  // while later pages append to it.
						  if ("0".equals(pageIndex)) {
							  list.clear();
						  }
						  
						  xlistView.setRefreshTime();
		                	if (response.data.size()!=0) {
		                    	for (int i = 0; i < response.data.size(); i++) {
		                    		Map<String, Object> map = new HashMap<String, Object>();
	                  				map.put("locationG", response.data.get(i).getLocationG());
	                  				map.put("locationL", response.data.get(i).getLocationL());
	                  				map.put("orderDuration", response.data.get(i).getOrderDuration());
	                  				map.put("orderId", response.data.get(i).getOrderId());
	                  				map.put("orderPickerAddress", response.data.get(i).getOrderPickerAddress());
	                  				map.put("orderTip", response.data.get(i).getOrderTip());
	                  				map.put("orderToAddress", response.data.get(i).getOrderToAddress());
		                    		list.add(map);
								}
		                    	// Exactly 10 rows suggests another page exists, e.g. 10 enables
		                    	// load-more while 7 or 0 disables it.
		                    	if (response.data.size()==10) { //如果返回的一页的数据长度为10  则继续上拉加载
		                    		xlistView.setPullLoadEnable(true);
								}else {  //否则不加载
									xlistView.setPullLoadEnable(false);
								}
		                	}else {
								xlistView.setPullLoadEnable(false);
							}
		                	
		                	a0_receiptAdapter.notifyDataSetChanged();
		                	// The empty-state view is shown only when no rows remain after the
		                	// update.
		                	if (list.size()>0) {
			                	no_list.setVisibility(View.GONE);
		                	}else {
		                		no_list.setVisibility(View.VISIBLE);
							}
				  }
				  } else {
					  Toast.makeText(getActivity(), getString(R.string.warn_internet), Toast.LENGTH_SHORT).show();
				  }
				  // Runs for any response that reaches this point, so the refresh and load
				  // animations and the dialog close even when result is not "1".
				  xlistView.stopRefresh();
				  xlistView.stopLoadMore();
				  dialog.close();
			  }
		  });
	}
	
	
	/**
	 * The adapter was given this handler, and what 1 means an order was chosen, with its id under
	 * the bundle key "orderId".
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				
				//跳转到抢单页面
				orderId = msg.getData().getString("orderId");
				checkLogin();
				break;

			}
		}
	};
	
	/**
	 * Asks the server whether the session is logged in, then routes by the reply and the stored
	 * isAuth flag.
	 */
	private void checkLogin() {
		

		dialog = new LoadingDialog(getActivity(), getString(R.string.loading));
		dialog.show();
		OkHttpUtils
		  .post()
		  .url("http://203.0.113.10:8080/app/common/checklogin.jhtml")
		  .build()
		  .execute(new GenericsCallback<IsLogin>(new JsonGenericsSerializator()) {

			  @Override
			  public void onError(Call call, Exception e, int id) {
				  if (!isAdded()) return;
				  dialog.close();
				  Toast.makeText(getActivity(), getString(R.string.warn_internet), Toast.LENGTH_SHORT).show();
			  }

			@Override
			  public void onResponse(IsLogin response, int id) {
				  if (!isAdded()) return;
				  if (response!=null) {
					  // When result and isLogin are both "1", the stored isAuth decides the route,
					  // defaulting to "0"; any other result or isLogin value opens Login.
					  if (response.result.equals("1")) {
			                  if ("1".equals(response.isLogin)) { //已登录
			        			String isAuth = sharedPreferences.getString("isAuth", "0");
			        			if ("1".equals(isAuth)) { //已实名认证
			        				Intent intent = new Intent(getActivity(), A0_QiangdanDialogActivity.class);
			        				// Passes the stored order id to the order activity.
			        				intent.putExtra("orderId", orderId);
			        				startActivity(intent);
								}else {
				    				ToastView toast = new ToastView(getActivity(), getString(R.string.isauth_please));
				    				toast.setGravity(Gravity.CENTER, 0, 0);
				    				toast.show();
								}
			                  }else {
			                	  startActivity(new Intent(getActivity(), Login.class));
			                  }
					  }else {
						  startActivity(new Intent(getActivity(), Login.class));
					  }
				  } else {
					  Toast.makeText(getActivity(), getString(R.string.warn_internet), Toast.LENGTH_SHORT).show();
				  }
				  // Closes the loading dialog after any non-error response, whichever branch ran.
				  dialog.close();
			  }
		  });
	}


}
