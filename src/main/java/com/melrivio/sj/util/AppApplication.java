/*
 * Application start-up: keeps itself in a static context field and sets up the shared HTTP client
 * and the image loader before any activity runs. The cookie manager is held in memory only, so the
 * session ends with the process.
 */
package com.melrivio.sj.util;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.okhttputils.OkHttpUtils;

import java.net.CookieManager;

import okhttp3.JavaNetCookieJar;
import okhttp3.OkHttpClient;

public class AppApplication extends Application {

	/**
	 * Null until onCreate runs.
	 */
	public static Context applicationContext;

	@Override
	public void onCreate() {
		super.onCreate();
		applicationContext = this;
		// 服务器以会话识别登录用户，需要保存Cookie
		OkHttpUtils.initClient(new OkHttpClient.Builder()
				.cookieJar(new JavaNetCookieJar(new CookieManager())).build());
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
