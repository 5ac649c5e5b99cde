/*
 * Map screen that shows the user's orders around a stored position. getLocation reads "weidu" and
 * "jingdu" from the "user" preferences and posts them to the orders-map endpoint. On a result of
 * "1" it rebuilds list with one map per order and places the markers. Each order marker's title is
 * its index in list, which render parses to fill the custom info window. Tapping a0_qiangdan there
 * opens B0_QuerenDialogActivity with request code 0, and its return clears the map and runs
 * getLocation again, so the markers are rebuilt from fresh server data.
 */
package com.melrivio.sj.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.okhttputils.JsonGenericsSerializator;
import com.okhttputils.OkHttpUtils;
import com.okhttputils.callback.GenericsCallback;
import com.melrivio.sj.R;
import com.melrivio.sj.protocol.MyOrderMap;
import com.melrivio.sj.util.AppApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 我的订单地图模式<br>
 *
 */
public class B3_OrdersMapActivity extends Activity implements AMap.OnMarkerDragListener,
		AMap.OnMapLoadedListener, AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener,
		AMap.InfoWindowAdapter, AMap.OnMapClickListener {

	private SharedPreferences sharedPreferences;
	private TextView tvback;
	private TextView title;

	private MapView mapView;
	private AMap aMap;
	private LatLng latlng;
	private Marker currentMarker;

	/**
	 * One map per order, keyed by field name. The position of each entry matters because marker
	 * titles store indexes into this list. It is cleared and refilled only on a successful
	 * response.
	 */
	List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

	/**
	 * Latitude (WD) and longitude (JD) as strings; empty means no position has been saved. They
	 * also serve as the defaults when the preferences are read.
	 */
	String WD = "";
	String JD = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.marker_activity);
		mapView = (MapView) findViewById(R.id.map);
		// MapView must receive onCreate with the saved state before getMap is used; the lifecycle
		// overrides below forward the other events the same way.
		mapView.onCreate(savedInstanceState);
		sharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
		title = (TextView) findViewById(R.id.title);
		tvback = (TextView) findViewById(R.id.tvback);
		tvback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title.setText(getString(R.string.my_get));

		getLocation();
	}

	
	/** 获取经纬度 */
	private void getLocation() {
		// On the first call WD and JD are empty, so missing keys yield ""; on later calls the
		// previous values are the fallback.
		String weidu = sharedPreferences.getString("weidu", WD);
		String jingdu = sharedPreferences.getString("jingdu", JD);
		WD = weidu;
		JD = jingdu;
		// Only a pair of non-empty strings is parsed, e.g. "30.5" and "114.3" give LatLng(30.5,
		// 114.3); otherwise latlng keeps its earlier value.
		if (!"".equals(WD) && !"".equals(JD)) {// 尚未定位时没有自己的位置
			double weid = Double.parseDouble(WD);
			double jingd = Double.parseDouble(JD);
			latlng = new LatLng(weid, jingd);
		}

		// The request is asynchronous, so init runs right after it and aMap is set before the
		// callback calls addMarkersToMap.
		getListInfo(WD, JD);

		init();

	}

	private void init() {
		// This guard keeps the listeners from being registered twice; once set, aMap stays
		// non-null for the activity's lifetime.
		if (aMap == null) {
			aMap = mapView.getMap();
			setUpMap();
		}
	}

	private void setUpMap() {
		aMap.setOnMarkerDragListener(this);// 设置marker可拖拽事件监听器
		aMap.setOnMapLoadedListener(this);// 设置amap加载成功事件监听器
		aMap.setOnMarkerClickListener(this);// 设置点击marker事件监听器
		aMap.setOnInfoWindowClickListener(this);// 设置点击infoWindow事件监听器
		aMap.setInfoWindowAdapter(this);// 设置自定义InfoWindow样式
		aMap.setOnMapClickListener(this);// 设置点击map事件监听器

	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}


	// 加入所有标记
	private void addMarkersToMap() {

		aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
		if (list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				MarkerOptions markerOptions = new MarkerOptions();
				double weidu = Double
						.parseDouble((String) list.get(i).get("locationG"));
				double jingdu = Double
						.parseDouble((String) list.get(i).get("locationL"));
				LatLng latlng = new LatLng(weidu, jingdu);
				markerOptions.position(latlng);
				markerOptions.draggable(true);
				// Title and snippet hold the list index, e.g. the third order gets "2"; render
				// parses the title back to an integer to find the order.
				markerOptions.title(String.valueOf(i));
				markerOptions.snippet(String.valueOf(i));
				markerOptions.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.jijianren));
				aMap.addMarker(markerOptions);
			}
		}

		// The own-position marker alternates between two frames with period 2 and is anchored at
		// its centre so the icon sits on latlng.
		ArrayList<BitmapDescriptor> giflist = new ArrayList<BitmapDescriptor>();
		giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.lo1));
		giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.lo3));
		aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
				.position(latlng).icons(giflist).draggable(true).period(2));

	}

	public void drawMarkers() {
		Marker marker = aMap.addMarker(new MarkerOptions()
				.position(latlng)
				.title("\u6fc2\u85c9\u30bd\u701b\ufe3f\u7bc4").icon(
						BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE))
				.draggable(true));
		marker.showInfoWindow();
	}

	@Override
	public void onMarkerDrag(Marker marker) {
		String curDes = marker.getTitle() + "\u93b7\u6827\u59e9\u93c3\u8dfa\u7d8b\u9353\u5d84\u7d85\u7f03\ufffd:(lat,lng)\n("
				+ marker.getPosition().latitude + ","
				+ marker.getPosition().longitude + ")";
	}

	@Override
	public void onMarkerDragEnd(Marker marker) {

	}

	@Override
	public void onMarkerDragStart(Marker marker) {

	}

	@Override
	public void onMapLoaded() {
		// 设置所有maker显示在View中
		LatLngBounds.Builder bounds = new LatLngBounds.Builder()
				.include(latlng);
		for (int i = 0; i < list.size(); i++) {
			double weidu = Double
					.parseDouble((String) list.get(i).get("locationG"));
			double jingdu = Double
					.parseDouble((String) list.get(i).get("locationL"));
			LatLng latlng = new LatLng(weidu, jingdu);
			bounds.include(latlng);
		}
		aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 10));

	}

	/**
	 * 对marker标注点点击响应事件
	 */
	@Override
	public boolean onMarkerClick(final Marker marker) {

		// The marker is remembered so onMapClick can hide its info window; returning false keeps
		// the map's default handling, which shows that window.
		currentMarker = marker;

		return false;
	}

	/**
	 * 监听点击infowindow窗口事件回调
	 */
	@Override
	public void onInfoWindowClick(Marker marker) {
	}

	/**
	 * 监听自定义infowindow窗口的infocontents事件回调
	 */
	@Override
	public View getInfoContents(Marker marker) {
		// Null here leaves the whole window to getInfoWindow.
		return null;
	}

	/**
	 * 监听自定义infowindow窗口事件回调
	 */
	@Override
	public View getInfoWindow(Marker marker) {

		// A fresh view is inflated each time a window is shown and filled by render.
		View infoWindow = getLayoutInflater().inflate(
				R.layout.custom_info_window_2, null);
		render(marker, infoWindow);
		return infoWindow;
	}

	/**
	 * 自定义infowinfow窗口
	 */
	public void render(Marker marker, View view) {
		// The index comes from the title set in addMarkersToMap; e.g. title "0" selects
		// list.get(0).
		int index = Integer.parseInt(marker.getTitle());

		TextView a0_explain = (TextView) view.findViewById(R.id.a0_explain);
		TextView a0_time = (TextView) view.findViewById(R.id.a0_time);
		TextView a0_address_send = (TextView) view
				.findViewById(R.id.a0_address_send);
		TextView a0_address_receive = (TextView) view
				.findViewById(R.id.a0_address_receive);
		TextView a0_tel = (TextView) view.findViewById(R.id.a0_tel);
		TextView a0_name = (TextView) view.findViewById(R.id.a0_name);
		ImageView a0_qiangdan = (ImageView) view.findViewById(R.id.a0_qiangdan);

		// String.valueOf turns a missing or null field into the text "null" instead of throwing.
		String explain = String.valueOf(list.get(index).get("orderTip"));
		String addres_send = String
				.valueOf(list.get(index).get("orderPickerAddress"));
		String addres_receive = String
				.valueOf(list.get(index).get("orderToAddress"));

		// Declared final so the click listener below can capture the order id.
		final String orderid = String.valueOf(list.get(index).get("orderId"));
		String time = String.valueOf(list.get(index).get("orderArrtime"));
		String tel = String.valueOf(list.get(index).get("orderTel"));
		String name= String.valueOf(list.get(index).get("orderName"));
		
		a0_explain.setText(explain);
		a0_time.setText(time);
		a0_address_send.setText(addres_send);
		a0_address_receive.setText(addres_receive);
		a0_tel.setText(tel);
		a0_name.setText(name);
		

		a0_qiangdan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent_queren = new Intent(B3_OrdersMapActivity.this,
						B0_QuerenDialogActivity.class);
				intent_queren.putExtra("orderId", orderid);
				// Request code 0 makes onActivityResult reload the map whatever result the dialog
				// returns.
				startActivityForResult(intent_queren, 0);
			}
		});
	}

	@Override
	public void onMapClick(LatLng latlng) {

		// Only the last clicked marker is tracked, so a map click hides at most that one window.
		if (currentMarker != null && currentMarker.isInfoWindowShown()) {
			currentMarker.hideInfoWindow();
		}
	}

	/** 获取我的订单信息 */
	private void getListInfo(String locationG, String locationL) {
		// The coordinates are sent as strings, which are empty if no position is stored.
		OkHttpUtils.post().url("http://203.0.113.10:8080/app/picker/myordersmap.jhtml")
				.addParams("locationG", locationG)
				.addParams("locationL", locationL)
				.build()
				.execute(
						new GenericsCallback<MyOrderMap>(new JsonGenericsSerializator()) {

							@Override
							public void onError(Call call, Exception e,
									int id) {
								Toast.makeText(
										AppApplication.applicationContext,
										e.getMessage(),
										Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onResponse(MyOrderMap response, int id) {
								if (response != null) {
									// Results other than "1" leave list and the markers untouched
									// and show nothing.
									if (response.result.equals("1")) {
										list.clear();
										// An empty data list still leads to addMarkersToMap, which
										// then draws only the own-position marker.
										if (response.data.size() != 0) {
											for (int i = 0; i < response.data.size(); i++) {
												Map<String, Object> map = new HashMap<String, Object>();
												map.put("locationG",
														response.data.get(i)
																.getLocationG());
												map.put("locationL",
														response.data.get(i)
																.getLocationL());
												map.put("orderId",
														response.data.get(i)
																.getOrderId());
												map.put("orderPickerAddress",
														response.data.get(i)
																.getOrderPickerAddress());
												map.put("orderToAddress",
														response.data.get(i)
																.getOrderToAddress());
												map.put("orderArrtime",
														response.data.get(i)
																.getOrderArrtime());
												map.put("orderName",
														response.data.get(i)
																.getOrderName());
												map.put("orderTel",
														response.data.get(i)
																.getOrderTel());
												map.put("orderTip",
														response.data.get(i)
																.getOrderTip());
												list.add(map);
											}
										}
										addMarkersToMap();

									}
								} else {
									Toast.makeText(
											B3_OrdersMapActivity.this,
											getString(R.string.warn_internet),
											Toast.LENGTH_SHORT).show();
								}
							}
						});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0) {
			// Clearing removes every marker before getLocation fetches again; aMap stays non-null,
			// so init does not register the listeners again.
			aMap.clear();
			getLocation();
		}
	}

}
