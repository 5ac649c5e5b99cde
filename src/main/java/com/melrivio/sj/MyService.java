/*
 * Starts a GPS-only location client when the service is created and, on each successful fix,
 * writes latitude to "weidu" and longitude to "jingdu" in the "user" preferences as strings;
 * onDestroy stops and releases the client.
 */
package com.melrivio.sj;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * 定位服务：把快递员当前位置存为 user 中的 weidu/jingdu
 */
public class MyService extends Service implements AMapLocationListener {

	/**
	 * Stays null if construction fails, which onDestroy checks for.
	 */
	private AMapLocationClient locationClient;

	@Override
	public void onCreate() {
		super.onCreate();
		// Privacy flags are set first so the client can be constructed.
		AMapLocationClient.updatePrivacyShow(this, true, true);
		AMapLocationClient.updatePrivacyAgree(this, true);
		try {
			locationClient = new AMapLocationClient(getApplicationContext());
		} catch (Exception e) {
			Log.e("MyService", "location client", e);
			return;
		}
		AMapLocationClientOption option = new AMapLocationClientOption();
		// Device_Sensors mode takes fixes from the device's own positioning hardware only.
		option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Device_Sensors);
		option.setOffset(false);
		locationClient.setLocationOption(option);
		locationClient.setLocationListener(this);
		locationClient.startLocation();
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		// Error code 0 marks a usable fix; failed fixes leave the last stored values untouched.
		if (location != null && location.getErrorCode() == 0) {
			SharedPreferences.Editor editor = getSharedPreferences("user", Context.MODE_PRIVATE).edit();
			editor.putString("weidu", String.valueOf(location.getLatitude()));
			editor.putString("jingdu", String.valueOf(location.getLongitude()));
			editor.commit();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		if (locationClient != null) {
			locationClient.stopLocation();
			locationClient.onDestroy();
		}
		super.onDestroy();
	}
}
