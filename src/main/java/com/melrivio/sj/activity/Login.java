/*
 * Signs a user in with a phone number and password and saves the session into the "user"
 * preferences. onCreate fills the fields from saved credentials when the ISCHECK flag is set, and
 * the checkbox listener keeps that flag updated. The confirm button checks the input, shows a
 * loading dialog and calls login. When the server returns result "1", login saves or blanks the
 * credentials and records pay amounts, then starts the chat login, the profile fetch and push
 * alias registration. getuserinfo writes profile fields into the same preferences, closes the
 * dialog and finishes the screen.
 */
package com.melrivio.sj.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.okhttputils.JsonGenericsSerializator;
import com.okhttputils.OkHttpUtils;
import com.okhttputils.callback.GenericsCallback;
import com.melrivio.sj.R;
import com.melrivio.sj.jpush.JPushManager;
import com.melrivio.sj.protocol.LoginInfo;
import com.melrivio.sj.protocol.UserInfo;
import com.melrivio.sj.tools.progressdialog.LoadingDialog;
import com.melrivio.sj.util.AppApplication;
import com.melrivio.tool.util.ReflectionUtils;
import com.melrivio.tool.util.ToastView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class Login extends Activity implements View.OnClickListener {

	/**
	 * Tag for the log lines written in getuserinfo.
	 */
	private static final String TAG = "MainActivity";

	private EditText phone_number;
	private EditText et_password;
	private TextView mForgetpwd, mTvBack;
	private TextView mRegister;
	private Button btn_wode_modify_confirm;
	/**
	 * Set in onClick just before login is called; setChat reads these fields rather than login's
	 * parameters, so they must already hold the submitted values.
	 */
	private String phonestr;
	private String passwordstr;
	private CheckBox checkBox1;
	List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	/**
	 * Created on each confirm click and closed by the network callbacks, either on failure or once
	 * the profile response arrives.
	 */
	LoadingDialog dialog;
	SharedPreferences mySharedPreferences;
	/**
	 * One editor shared by the checkbox listener and every network callback; each group of writes
	 * ends with commit, which saves them to the "user" file.
	 */
	SharedPreferences.Editor editor;

	// 恢复记住的账号和密码
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		initviews();
		initlistener();
		// MainWelcomeActivity reads this same "user" file to log in automatically at startup.
		mySharedPreferences = getSharedPreferences("user", Activity.MODE_PRIVATE);
		editor = mySharedPreferences.edit();
		// Defaults to false, so on the first launch the fields start empty and the box is
		// unchecked.
		boolean isCheck = mySharedPreferences.getBoolean("ISCHECK", false);
		if (isCheck) {
			phone_number.setText(mySharedPreferences.getString("username", ""));
			et_password.setText(mySharedPreferences.getString("password", ""));
			checkBox1.setChecked(true);
		} else {
			phone_number.setText("");
			et_password.setText("");
			checkBox1.setChecked(false);
		}
		// The flag is saved as soon as the box changes, whether or not a login follows; the
		// account and password themselves are written only after a successful login.
		checkBox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (checkBox1.isChecked()) {
					editor.putBoolean("ISCHECK", true).commit();
				} else {
					editor.putBoolean("ISCHECK", false).commit();
				}
			}
		});
	}

	private void initviews() {
		mForgetpwd = (TextView) findViewById(R.id.tv_forgetpwd);
		mTvBack = (TextView) findViewById(R.id.tvback);
		mRegister = (TextView) findViewById(R.id.tv_register);
		btn_wode_modify_confirm = (Button) findViewById(R.id.btn_wode_modify_confirm);
		phone_number = (EditText) findViewById(R.id.phone_number);
		et_password = (EditText) findViewById(R.id.et_password);
		checkBox1 = (CheckBox) findViewById(R.id.checkBox1);
	}

	private void initlistener() {
		mForgetpwd.setOnClickListener(this);
		mTvBack.setOnClickListener(this);
		mRegister.setOnClickListener(this);
		btn_wode_modify_confirm.setOnClickListener(this);
		// The checkbox is also routed to onClick, but the switch has no case for its id, so those
		// clicks do nothing there.
		checkBox1.setOnClickListener(this);
	}

	public void onClick(View v) {
		Resources resource = this.getResources();
		switch (v.getId()) {
		case R.id.tvback:
			finish();
			break;
		case R.id.tv_register:
			// Registration replaces this screen, while the forgot-password screen below is opened
			// on top of it, so Back returns here.
			startActivity(new Intent(this, Register.class));
			finish();
			break;
		case R.id.btn_wode_modify_confirm:
			phonestr = phone_number.getText().toString();
			passwordstr = et_password.getText().toString();
			// Checks run in order: empty account, empty password, mobile-number format, then
			// length 6 to 20 inclusive. The first check that fails shows a centred toast and
			// returns before any dialog or request; for example, a 5-character password stops at
			// the too-short check.
			if ("".equals(phonestr)) {
				ToastView toast=new ToastView(this, getString(R.string.warn_no_loginname));
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}
			if ("".equals(passwordstr)) {
				ToastView toast=new ToastView(this, getString(R.string.warn_no_pwd));
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}
			if(!ReflectionUtils.isMobileNO(phonestr)){
				ToastView toast=new ToastView(this, getString(R.string.warn_login_name));
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}
			if (passwordstr.length() < 6) {
				ToastView toast=new ToastView(this, resource.getString(R.string.password_too_short));
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}
			if (passwordstr.length() > 20) {
				ToastView toast=new ToastView(this, resource.getString(R.string.password_too_long));
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}
			// The dialog stays up through both requests; on success it is closed only at the end
			// of getuserinfo.
			dialog = new LoadingDialog(this, getString(R.string.login_ing));
			dialog.show();
			login(phonestr, passwordstr);
			
			break;
		case R.id.tv_forgetpwd:
			startActivity(new Intent(this, C3_PasswordForgetActivity.class));
			break;
		}
	}

	/**
	 * Posts the account and password as form parameters, and the response is parsed into
	 * LoginInfo. Result "1" means success; any other result shows the server's msg.
	 */
	public void login(final String userAccount, final String userPwd) {
		OkHttpUtils.post().url("http://203.0.113.10:8080/app/picker/login.jhtml").addParams("pickerAccount", userAccount).addParams("pickerPwd", userPwd)
				.build().execute(new GenericsCallback<LoginInfo>(new JsonGenericsSerializator()) {
					@Override
					public void onResponse(LoginInfo response, int id) {
						if (response != null) {
							if (response.result.equals("1")) {
								// The checkbox state when the response arrives decides the
								// outcome: the credentials are stored, or overwritten with empty
								// strings. MainWelcomeActivity auto-logs-in only when both values
								// are non-empty.
								if (checkBox1.isChecked()) {
									// 保存密码
									editor.putString("username", userAccount);
									editor.putString("password", userPwd);
									editor.commit();
								} else {
									editor.putString("username", "");
									editor.putString("password", "");
									editor.commit();
								}
								if (!response.data.equals("")) {
									// PayType "1" stores its PayMoney as qiangdanPay and "2" as
									// cancelPay; other types are skipped. If two entries share a
									// type, the later one overwrites the earlier.
									for (int i = 0; i < response.data.size(); i++) {
										String PayType = response.data.get(i).getPayType();
										if (PayType != null) {
											if (PayType.equals("1")) {// 抢单付费
												editor.putString("qiangdanPay",
														response.data.get(i).getPayMoney());
												editor.commit();
											}
											if (PayType.equals("2")) {// 取消单付费
												editor.putString("cancelPay",
														response.data.get(i).getPayMoney());
												editor.commit();
											}

										}
									}
								}
								// These three calls start their own work and are not awaited, so
								// the chat login, profile fetch and push registration can finish
								// in any order.
								setChat();
								getuserinfo();
								// The push alias is the account with an "s" prefix, e.g. account
								// 13800000000 gives alias s13800000000.
								JPushManager.newInstence(getApplicationContext()).setAliasAndTags(
										"s" + userAccount, getString(R.string.tag_jpush));
							} else {
								dialog.close();
								Toast.makeText(Login.this, response.msg, Toast.LENGTH_SHORT).show();
							}
						} else {
							dialog.close();
							Toast.makeText(Login.this, Login.this.getString(R.string.warn_internet), Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onError(Call call, Exception e, int id) {
						dialog.close();
						Toast.makeText(Login.this, Login.this.getString(R.string.warn_internet), Toast.LENGTH_SHORT).show();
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
						Log.e(TAG, String.valueOf(response));
						if (response != null) {
							if ("1".equals(response.result)) {
								editor.putString("isLogin", response.isLogin);
								editor.putString("isVip", response.isVip);
								editor.putString("personAccount", response.personAccount);
								editor.putString("personName", response.personName);
								editor.putString("personPic", response.personPic);
								editor.putString("personGender", response.personGender);
								editor.putString("personBirthday", response.personBirthday);
								// Empty fields get defaults after the raw values are written, and
								// the later put replaces the earlier one: gender becomes "1",
								// birthday "1990-01-01", and an empty name falls back to the
								// account.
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
								editor.putString("isAuth", response.isAuth);
								editor.commit();
								Log.e(TAG, response.toString());
								// The screen closes only when the profile result is "1"; otherwise
								// it stays open with the server message shown.
								finish();
							} else {
								Toast.makeText(Login.this, response.msg, Toast.LENGTH_SHORT).show();
								Log.d(TAG, response.toString());
							}

						} else {
							Toast.makeText(Login.this, Login.this.getString(R.string.warn_internet), Toast.LENGTH_SHORT).show();
						}
						// Reached after both the success and the failure branch, so the dialog
						// opened in onClick is closed either way.
						dialog.close();
					}

					@Override
					public void onError(Call call, Exception e, int id) {
						dialog.close();
						// Uses the application context for the toast and shows the raw exception
						// message.
						Toast.makeText(AppApplication.applicationContext, e.getMessage(), Toast.LENGTH_SHORT).show();
					}

				});
	}

	private void setChat() {
		EMClient.getInstance().login(phonestr, passwordstr, new EMCallBack() {

			@Override
			public void onSuccess() {
				// Conversation loading is posted to the UI thread instead of running inside the
				// SDK callback.
				runOnUiThread(new Runnable() {
					@Override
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
					@Override
					public void run() {
						Log.d("chat_login", "\u9427\u8bf2\u7d8d\u6fb6\u8fab\u89e6 Error code:" + code + ", message:" + message);
						// Only a default branch exists, so every chat login error is just logged.
						switch (code) {
						default:
							break;
						}
					}
				});
			}
		});
	}

	/**
	 * 隐藏键盘
	 */
	public void CloseKeyBoard() {
		// Focus is cleared first, then the keyboard is hidden using the phone field's window
		// token.
		phone_number.clearFocus();// 清除掉焦点
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(phone_number.getWindowToken(), 0);
	}

	/**
	 * 触屏时隐藏键盘
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = getCurrentFocus();
		// With no focused view the touch is not consumed; otherwise the result is whether the
		// keyboard was actually hidden.
		if (focus == null) {
			return false;
		}
		return imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
	}
}
