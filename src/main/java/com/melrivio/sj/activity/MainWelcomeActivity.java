/*
 * Shows a full-screen splash for 2.5 seconds, then opens Z_MainActivity and finishes. If Login
 * saved both a username and a password in the "user" preferences, it also starts a silent login in
 * parallel. On success that login refreshes the profile into the same preferences, logs into chat
 * only if the SDK reports no earlier login, and sets the push alias. Network errors are ignored,
 * and the redirect fires on the timer whatever the login outcome. onDestroy cancels a redirect
 * that has not fired yet.
 */
package com.melrivio.sj.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.okhttputils.JsonGenericsSerializator;
import com.okhttputils.OkHttpUtils;
import com.okhttputils.callback.GenericsCallback;
import com.melrivio.sj.R;
import com.melrivio.sj.jpush.JPushManager;
import com.melrivio.sj.protocol.UserInfo;

import okhttp3.Call;

/**
 * 应用程序启动类 显示一个程序启动的欢迎界面
 */
public class MainWelcomeActivity extends Activity {
	SharedPreferences sp;
	SharedPreferences.Editor editor;
	private String personAccount;
	private String userPwd;
	/**
	 * Created with the activity, so the delayed redirect is posted to the main thread.
	 */
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature is requested before setContentView, which Android requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_welcome);
		sp = getSharedPreferences("user", Activity.MODE_PRIVATE);
		personAccount = sp.getString("username", "");
		userPwd = sp.getString("password", "");
		editor = sp.edit();
		// Login writes empty strings when "remember" is unchecked, so auto-login is skipped if
		// either value is empty.
		if (!TextUtils.isEmpty(personAccount) && !TextUtils.isEmpty(userPwd)) {
			login(personAccount, userPwd);
		}
		final ImageView welcome = (ImageView) findViewById(R.id.welcome);
		/**
		 * 2.5秒后跳转至程序主界面
		 */
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(MainWelcomeActivity.this, Z_MainActivity.class);
				MainWelcomeActivity.this.startActivity(intent);
				MainWelcomeActivity.this.finish();
			}
		}, 2500);

	}

	public void login(final String userAccount, final String userPwd) {
		// Same endpoint and parameters as Login.login, but the body is parsed as UserInfo and only
		// result is read.
		OkHttpUtils.post().url("http://203.0.113.10:8080/app/picker/login.jhtml").addParams("pickerAccount", userAccount).addParams("pickerPwd", userPwd)
				.build().execute(new GenericsCallback<UserInfo>(new JsonGenericsSerializator()) {
					@Override
					public void onResponse(UserInfo response, int id) {
							// 当登录成功时执行
							if (response.result.equals("1")) {
								getuserinfo();
								// Avoids a second chat login when the SDK already has a session
								// from an earlier run.
								if (!EMClient.getInstance().isLoggedInBefore()) {// 之前未登录过聊天服务器时才登录
									setChat();
								}
								JPushManager.newInstence(getApplicationContext()).setAliasAndTags(
										"s" + userAccount, getString(R.string.tag_jpush));
							}
					}

					@Override
					public void onError(Call call, Exception e, int id) {

					}
				});
	}

	// 调用接口获取用户信息
	private void getuserinfo() {
		OkHttpUtils.post().url("http://203.0.113.10:8080/app/picker/general.jhtml").build()
				.execute(new GenericsCallback<UserInfo>(new JsonGenericsSerializator()) {

					@Override
					public void onResponse(UserInfo response, int id) {
						// response 服务器响应的结果，已经解析成了一个自定义Bean（自定义泛型）
						if (response.result.equals("1")) {
							editor.putString("isAuth", response.isAuth);
							editor.putString("isLogin", response.isLogin);
							editor.putString("isVip", response.isVip);
							editor.putString("personAccount", response.personAccount);
							// Also stores the password under "userPwd", a key that Login's profile
							// handler does not write.
							editor.putString("userPwd", userPwd);
							editor.putString("personName", response.personName);
							editor.putString("personPic", response.personPic);
							editor.putString("personGender", response.personGender);
							editor.putString("personBirthday", response.personBirthday);
							// Same fallbacks as in Login: gender "1", birthday "1990-01-01", and
							// the account in place of an empty name.
							if ("".equals(response.personGender)) {
								editor.putString("personGender", "1");
							}
							if ("".equals(response.personBirthday)) {
								editor.putString("personBirthday", "1990-01-01");
							}
							if ("".equals(response.personName)) {
								editor.putString("personName", response.personAccount);
							}
							editor.putString("sfz", response.sfz);
							editor.putString("vipEndDate", response.vipEndDate);
							editor.putString("vipStartDate", response.vipStartDate);
							editor.commit();
						}
					}

					@Override
					public void onError(Call call, Exception e, int id) {

					}

				});
	}

	private void setChat() {
		// Uses the fields read in onCreate, which hold the same values passed to login.
		EMClient.getInstance().login(personAccount, userPwd, new EMCallBack() {
			// 回调
			@Override
			public void onSuccess() {
				runOnUiThread(new Runnable() {
					public void run() {
						EMClient.getInstance().chatManager().loadAllConversations();
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(final int code, final String message) {
				runOnUiThread(new Runnable() {
					public void run() {
						Log.d("chat_login", "\u9427\u8bf2\u7d8d\u6fb6\u8fab\u89e6 Error code:" + code + ", message:" + message);
						switch (code) {
						default:
							break;
						}
					}
				});
			}
		});
	}

	protected void onResume() {
		super.onResume();
		// Paired with onPause so the push SDK is told when this screen becomes visible and when it
		// goes.
		JPushInterface.onResume(this.getApplicationContext());
	}

	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this.getApplicationContext());

	}

	// 离开欢迎界面时不再跳转主界面
	@Override
	protected void onDestroy() {
		// A null token removes every pending callback and message, so leaving the splash early,
		// e.g. with Back, does not launch the main screen.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
